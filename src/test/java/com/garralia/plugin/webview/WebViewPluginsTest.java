/*
 * Calls bridge handlers from the top page of a web activity through HyTestPage and checks each
 * reply and its effect. The handlers covered are the title refresh, open, push and back on the
 * activity's page stack, and opening a PDF in PdfActivity. Replies are read from the last script
 * the page received, so each reply is checked right after its own call.
 */
package com.garralia.plugin.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garralia.HyWebBaseActivity;
import com.garralia.pdf.PdfActivity;
import com.garralia.view.title.CQTitleView;
import com.garralia.view.title.ITitleView;
import com.hy.HyTestPage;
import com.hy.hywebview.HyWebViewInfo;
import com.obroto.dolly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The page-stack and title plugins, called by a page of a web activity of the container. */
@RunWith(RobolectricTestRunner.class)
public class WebViewPluginsTest {
    private static final String PAGE = "https://m.host-one.example/list.html";

    private static JSONObject json(String text) {
        return JSONObject.parseObject(text);
    }

    /**
     * Lists the activity's page stack from bottom to top as name@path, leaving the host out.
     */
    private static List<String> stack(HyWebBaseActivity activity) {
        List<String> names = new ArrayList<>();
        for (HyWebViewInfo info : activity.hyWebBaseProcessor.getActivityItem().getHyWebViews()) {
            names.add(info.getName() + "@" + Uri.parse(info.getUrl()).getPath());
        }
        return names;
    }

    @Test
    public void titleRefreshSetsTheTitleOfThePage() throws Exception {
        Bundle titled = new Bundle();
        titled.putString("showTitle", "show");
        HyWebBaseActivity activity = HyTestPage.open("dolly://hy?url=" + Uri.encode(PAGE) + "&type=navibar-normal", titled);
        HyTestPage page = new HyTestPage(activity);

        // A text-style title in the refresh data sets the browser title text and makes it visible.
        page.call("navigator.refresh", "t1", json("{\"title\":{\"style\":\"text\",\"text\":\"我的保单\"}}"));

        assertTrue(page.reply("t1").getBooleanValue("ret"));
        ITitleView title = HyTestPage.topView(activity).getiTitleView();
        TextView text = title.getTitleView().findViewById(R.id.browser_title_text);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("我的保单", text.getText().toString());
    }

    @Test
    public void pagesAreOpenedPushedAndTakenBackOnTheStack() throws Exception {
        HyWebBaseActivity activity = HyTestPage.open("dolly://hy?url=" + Uri.encode(PAGE) + "&name=list", new Bundle());

        // HyTestPage takes the top page when it is built, so a new one is made after each open or
        // push to talk to the new top.
        new HyTestPage(activity).call("webview.open", "o1", json("{\"url\":\"https://m.host-one.example/detail.html\",\"name\":\"detail\"}"));
        HyTestPage detail = new HyTestPage(activity);
        // A url with only a path is accepted and lands on the stack with that path.
        detail.call("webview.push", "p1", json("{\"url\":\"/pay.html\",\"name\":\"pay\"}"));
        assertTrue(detail.reply("p1").getBooleanValue("ret"));
        assertEquals("[list@/list.html, detail@/detail.html, pay@/pay.html]", stack(activity).toString());
        // After the open and the push, the top page has the CQ title bar.
        assertTrue(HyTestPage.topView(activity).getiTitleView() instanceof CQTitleView);

        HyTestPage pay = new HyTestPage(activity);
        // A push to another host is refused with errcode -1 and leaves the stack as it was, and a
        // back to a name not on the stack replies errcode 20401.
        pay.call("webview.push", "p2", json("{\"url\":\"https://elsewhere.example/x.html\"}"));
        assertEquals(-1, pay.reply("p2").getIntValue("errcode"));
        pay.call("webview.back", "b1", json("{\"name\":\"nowhere\"}"));
        assertEquals(20401, pay.reply("b1").getIntValue("errcode"));

        // A back with no name removes only the top page.
        pay.call("webview.back", "b2", new JSONObject());
        assertEquals("[list@/list.html, detail@/detail.html]", stack(activity).toString());
        new HyTestPage(activity).call("webview.open", "o2", json("{\"url\":\"https://m.host-one.example/pay.html\",\"name\":\"pay\"}"));
        // A back to a name pops every page above that page: pay and detail go, and list stays.
        new HyTestPage(activity).call("webview.back", "b3", json("{\"name\":\"list\"}"));
        assertEquals("[list@/list.html]", stack(activity).toString());
    }

    @Test
    public void aPdfIsOpenedInThePdfScreenWithItsTitleAndUrl() throws Exception {
        HyWebBaseActivity activity = HyTestPage.open("dolly://hy?url=" + Uri.encode(PAGE), new Bundle());
        HyTestPage page = new HyTestPage(activity);

        // Type pdf starts PdfActivity instead of a web page, passing title as titleName and url as
        // pdfUrl.
        page.call("webview.open", "o1", json("{\"type\":\"pdf\",\"url\":\"https://m.host-one.example/terms.pdf\",\"title\":\"保险条款\"}"));

        assertTrue(page.reply("o1").getBooleanValue("ret"));
        Intent pdf = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("保险条款", pdf.getStringExtra("titleName"));
        assertEquals("https://m.host-one.example/terms.pdf", pdf.getStringExtra("pdfUrl"));
    }
}
