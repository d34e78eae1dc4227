/*
 * Request fields naming a toggle and its flag; the constructor defaults the flag to 0 and the name
 * to a fixed literal.
 */
package com.hy.contacts.net.model.param;

public class NBRnToggleParam extends NBBaseParam {

    public static final String TAG = "NBRnToggleParam";

    private static final long serialVersionUID = 1L;

    public String toggleName;

    public int toggleFlag;

    public NBRnToggleParam() {
        toggleFlag = 0;
        toggleName = "dfas";
    }
}
