/*
 * Holds a phone-charge code and URL in public fields, which the constructor sets.
 */
package com.obroto.bean;

public class HomeSpecialBean {
    public String phoneChargeCode;
    public String phoneChargeUrl;

    public HomeSpecialBean(String phoneChargeCode, String phoneChargeUrl) {
        this.phoneChargeCode = phoneChargeCode;
        this.phoneChargeUrl = phoneChargeUrl;
    }
}
