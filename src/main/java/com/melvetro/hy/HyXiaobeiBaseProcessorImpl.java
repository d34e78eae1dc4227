package com.melvetro.hy;

import android.os.Bundle;

import com.melvetro.log.CLog;
import com.obroto.dolly.R;
import com.lantalio.hy.browser.HyWebBaseActivity;
import com.lantalio.hy.browser.HyWebBaseProcessorImpl;
import com.lantalio.hy.context.AbstractWebViewState;
import com.lantalio.hy.context.IHyWebView;

public class HyXiaobeiBaseProcessorImpl extends HyWebBaseProcessorImpl {

    public static int loadJS;

    @Override
    public void onCreate(Bundle savedInstanceState, HyWebBaseActivity activity) {
        super.onCreate(savedInstanceState, activity);
        helper.getCurrentHyView().getHyIWebView().addWebViewState(new AbstractWebViewState() {
            @Override
            public void onPageStarted(IHyWebView view, String url) {
                super.onPageStarted(view, url);

                CLog.d("webView:", "webView load url is started, url = " + url);
            }

            @Override
            public void onPageStopped(IHyWebView view, String url) {
                super.onPageStopped(view, url);

                CLog.d("webView:", "webView load url is complete, url = " + url);
            }

            @Override
            public void onReceivedError(IHyWebView view, int errorCode, String description, String failingUrl) {
                CLog.w("webView", "webView load url is error, failingUrl = " + failingUrl + "errorCoed = " + errorCode + "\ndescription = " + description, true);
            }
        });
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.a_home;
    }
}
