/*
 * String constants shared across the hybrid code, used as literal names and keys.
 */
package com.hy.constants;

public class HyConstants {
	public static final String WEBVIEW_JS_BRIDGE = "WebViewJavascriptBridgeNative";
	public static final String ASSETS_ROOT = "hybrid";
	public static final String HY_HEADER_LEFT_TAGNAME = "hy_header_left_tagname";

}
