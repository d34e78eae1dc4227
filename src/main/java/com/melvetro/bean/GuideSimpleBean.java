/*
 * Holds one url and a raw-typed textList, both null until assigned.
 */
package com.melvetro.bean;

import java.util.ArrayList;

public class GuideSimpleBean {
    public String url;
    public ArrayList textList;
}
