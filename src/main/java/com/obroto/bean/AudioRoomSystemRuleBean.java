/*
 * Holds one system rule string, set through the constructor and changeable by its setter.
 */
package com.obroto.bean;

public class AudioRoomSystemRuleBean {
    private String systemRule;

    public AudioRoomSystemRuleBean(String systemRule) {
        this.systemRule = systemRule;
    }

    public String getSystemRule() {
        return systemRule;
    }

    public void setSystemRule(String systemRule) {
        this.systemRule = systemRule;
    }
}
