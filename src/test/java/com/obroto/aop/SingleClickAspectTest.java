/*
 * Builds an AdLoadingViewController over a FrameLayout with a proxy web view that counts reload
 * calls. The controller is put into its failed state to expose the retry button. The test then
 * checks the @SingleClick woven onto that button: two immediate taps reload once, and a tap after
 * 600 ms reloads again.
 */
package com.obroto.aop;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.hy.context.IHyWebView;
import com.hy.controller.AdLoadingViewController;
import com.hy.controller.LoadingViewManager;
import com.obroto.dolly.R;
import com.selleren.view.QAdLoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The retry button of the ad loading view carries @SingleClick: once woven, a quick second tap is
 * dropped and a tap after the window goes through.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleClickAspectTest {

    @Test
    public void aQuickSecondTapOnRetryIsSwallowed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final AtomicInteger reloads = new AtomicInteger();
        // Every call other than reload returns null, which would throw if the controller invoked a
        // method with a primitive return type.
        IHyWebView webView = (IHyWebView) Proxy.newProxyInstance(IHyWebView.class.getClassLoader(),
                new Class<?>[]{IHyWebView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("reload")) {
                        reloads.incrementAndGet();
                    }
                    return null;
                });
        // Sets the ad view on the shared LoadingViewManager before the controller is built.
        LoadingViewManager.getInstance().setAdView(new QAdLoadingView());
        FrameLayout layout = new FrameLayout(app);
        AdLoadingViewController controller = new AdLoadingViewController(layout, webView);
        // The failed state adds the network-failed container whose retry button is tapped below.
        controller.setFailedState();
        View retry = ((com.selleren.view.NetworkFailedContainer) layout.findViewById(R.id.bf_network_failed))
                .getBtnNetworkFailed();

        // the last tap is static and on the wall clock: an earlier test's onClick less than 500 ms ago would swallow the first one
        org.robolectric.util.ReflectionHelpers.setStaticField(SingleClickUtil.class, "mLastMethodName", null);
        retry.performClick();
        retry.performClick();
        // The second tap falls inside the window and is dropped.
        assertEquals(1, reloads.get());

        // @SingleClick's default window is 500 ms
        Thread.sleep(600);
        retry.performClick();
        // Past the window, the tap reloads again.
        assertEquals(2, reloads.get());
    }
}
