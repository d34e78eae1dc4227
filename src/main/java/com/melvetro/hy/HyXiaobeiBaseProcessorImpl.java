/*
 * A web page processor. On creation it attaches a state listener to the current hybrid web view,
 * which logs page start, page finish and load errors, and it supplies the home layout as the page
 * layout.
 */
package com.melvetro.hy;

import android.os.Bundle;

import com.obroto.log.DLog;
import com.obroto.dolly.R;
import com.garralia.HyWebBaseActivity;
import com.garralia.HyWebBaseProcessorImpl;
import com.hy.context.AbstractWebViewState;
import com.hy.context.IHyWebView;

public class HyXiaobeiBaseProcessorImpl extends HyWebBaseProcessorImpl {

    public static int loadJS;

    @Override
    public void onCreate(Bundle savedInstanceState, HyWebBaseActivity activity) {
        super.onCreate(savedInstanceState, activity);
        helper.getCurrentHyView().getHyIWebView().addWebViewState(new AbstractWebViewState() {
            @Override
            public void onPageStarted(IHyWebView view, String url) {
                super.onPageStarted(view, url);

                DLog.d("webView:", "webView load url is started, url = " + url);
            }

            @Override
            public void onPageStopped(IHyWebView view, String url) {
                super.onPageStopped(view, url);

                DLog.d("webView:", "webView load url is complete, url = " + url);
            }

            // Unlike the other two callbacks, this one does not call super, so logging the warning
            // is all that happens on a load error here.
            @Override
            public void onReceivedError(IHyWebView view, int errorCode, String description, String failingUrl) {
                DLog.w("webView", "webView load url is error, failingUrl = " + failingUrl + "errorCoed = " + errorCode + "\ndescription = " + description, true);
            }
        });
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.a_home;
    }
}
