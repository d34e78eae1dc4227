/*
 * One immutable form field. CrossConductor URL-encodes it, and sends a null value as an empty
 * string.
 */
package com.obroto.libtask;

/**
 * 表单中的一个字段
 */
public class FormPart {
    private final String name;
    private final String value;

    public FormPart(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
