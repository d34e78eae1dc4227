/*
 * Single mutable String value with a getter and setter, null until set.
 */
package com.obroto.bean;

/**
 * A label of an AI answer.
 */
public class AskLabelBean {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
