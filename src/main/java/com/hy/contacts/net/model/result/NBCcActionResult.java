/*
 * Common result fields plus one extraInfo string preset to a literal.
 */
package com.hy.contacts.net.model.result;

public class NBCcActionResult extends NBBaseResult {

    public static final long serialVersionUID = 1L;
    private static final String TAG = "NBCcActionResult";

    public String extraInfo = "fdasfds";

}
