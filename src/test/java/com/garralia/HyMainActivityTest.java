package com.garralia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garralia.view.title.BrowserTitle;
import com.garralia.view.title.CQTitleView;
import com.garralia.view.title.ITitleView;
import com.garralia.view.title.NonTitleView;
import com.garralia.view.title.NormalTitleView;
import com.garralia.view.title.RightsTitleView;
import com.garralia.view.title.SegmentTitleView;
import com.hy.HyTestPage;
import com.obroto.dolly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HyMainActivityTest {
    private static final String PAGE = "https://m.host-one.example/policy.html";

    private static ITitleView titleOf(String query, Bundle extras) throws Exception {
        HyWebBaseActivity activity = HyTestPage.open("dolly://hy?url=" + Uri.encode(PAGE) + query, extras);
        assertTrue(activity.getClass().getSimpleName().matches("HyWebActivity(0[1-9]|1[0-9]|20)"));
        assertEquals(PAGE, HyTestPage.topView(activity).getWebViewInfo().getUrl());
        return HyTestPage.topView(activity).getiTitleView();
    }

    @Test
    public void aHyLinkOpensItsPageInAWebActivityUnderTheTitleBarItsTypeAsksFor() throws Exception {
        Bundle titled = new Bundle();
        titled.putString("showTitle", "show");
        titled.putString("titleName", "保单详情");
        ITitleView normal = titleOf("&type=navibar-normal", titled);
        assertTrue(normal instanceof NormalTitleView);
        assertEquals(View.VISIBLE, normal.getTitleView().getVisibility());
        assertEquals("保单详情", ((TextView) normal.getTitleView().findViewById(R.id.toolbar_title)).getText().toString());
        // a title object without a style still gets the page's own title
        ITitleView unstyled = titleOf("&type=navibar-normal&navigation=" + Uri.encode("{\"title\":{\"color\":{}}}"), titled);
        assertEquals("保单详情", ((TextView) unstyled.getTitleView().findViewById(R.id.toolbar_title)).getText().toString());

        assertTrue(titleOf("&type=navibar-none", new Bundle()) instanceof NonTitleView);
        assertTrue(titleOf("&type=navibar-transparent", new Bundle()) instanceof RightsTitleView);
        assertTrue(titleOf("&type=navibar-cq", new Bundle()) instanceof CQTitleView);

        ITitleView segment = titleOf("&type=navibar-normal&navigation=" + Uri.encode("{\"title\":{\"style\":\"segment\","
                + "\"segments\":[{\"style\":\"text\",\"text\":\"保障中\",\"name\":\"on\"},{\"style\":\"text\",\"text\":\"已失效\",\"name\":\"off\"}]}}"), new Bundle());
        assertTrue(segment instanceof SegmentTitleView);
        RadioGroup segments = segment.getTitleView().findViewById(R.id.browser_radio_group);
        assertEquals(2, segments.getChildCount());
        assertEquals("已失效", ((TextView) segments.getChildAt(1)).getText().toString());

        // a page whose own url asks for the browser bar gets it through HyMainActivity
        HyWebBaseActivity browser = HyTestPage.open("dolly://hy?url=" + Uri.encode(PAGE + "?hytype=browser") + "&type=x", new Bundle());
        assertTrue(HyTestPage.topView(browser).getiTitleView() instanceof BrowserTitle);
    }
}
