/*
 * Holds shared string constants: three domain names and three identifier prefixes, none of which
 * this class uses itself.
 */
package com.hy.data;

public class HyConstent {

    public static final String CTRIP_DOMAIN = "ctrip.com";

    public static final String CTRIPCORP_DOMAIN = "test.intranet.example";

    public static final String QUNAR_DOMAIN = "qunar.com";

    public static final String HY_IMG_IDENTIFIER = "hy_img_identifier:";

    public static final String HY_IMG_IDENTIFITION_OLD = "hylocalresource:";

    public static final String HY_IMG_IDENTIFITION_NEW = "//imghy";
}
