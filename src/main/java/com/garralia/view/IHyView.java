/*
 * Contract for a view that exposes its page URL and its web view.
 */
package com.garralia.view;

import com.hy.context.IHyWebView;

public interface IHyView {

    String getUrl();

    IHyWebView getHyIWebView();
}
