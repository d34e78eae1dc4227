/*
 * A Serializable label with an id, title, base text and its list of selections.
 */
package com.obroto.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 标签
 */

public class Label implements Serializable {

    public String base;
    public int id;
    public String title;
    public List<Selection> selections;

}
