/*
 * A province option: a label to show, a value behind it, and the CityBean list under it.
 */
package com.obroto.bean;

import java.util.List;

/**
 * A province option with its cities; the wheel shows toString(), the label.
 */
public class ProvinceBean {

    private String label;
    private String value;
    /**
     * Stays null until set, so a province with no cities must be handled by the caller before its
     * children are listed.
     */
    private List<CityBean> children;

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

    public List<CityBean> getChildren() {
        return children;
    }

    public void setChildren(List<CityBean> children) {
        this.children = children;
    }
}
