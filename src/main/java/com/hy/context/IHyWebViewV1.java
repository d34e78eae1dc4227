/*
 * Joins the hybrid web view contract with event listener registration and adds nothing else.
 */
package com.hy.context;

public interface IHyWebViewV1 extends IHyWebView,EventListener {
	
}
