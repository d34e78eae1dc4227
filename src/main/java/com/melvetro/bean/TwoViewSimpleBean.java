/*
 * Holds a list of url strings that starts empty rather than null.
 */
package com.melvetro.bean;

import java.util.ArrayList;

public class TwoViewSimpleBean {
    public ArrayList<String> urlList = new ArrayList<>();
}
