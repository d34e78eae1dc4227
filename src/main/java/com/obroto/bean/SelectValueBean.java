/*
 * A label and value pair for one drop-down choice, with no checks.
 */
package com.obroto.bean;

/**
 * An option of a drop-down question; the wheel shows toString(), the label.
 */
public class SelectValueBean {

    private String label;
    private String value;

    /**
     * Returns label directly, so an unset label gives null.
     */
    @Override
    public String toString() {
        return label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
