/*
 * Covers three screens: the poster share page, the share-choice overlay and the guide covers. Each
 * test calls the screen's static start on the host activity, takes the intent the host recorded
 * and builds the activity from it, so the extras are exactly those start wrote. The poster page
 * and the overlay are checked through the requests the backend records, and the guide covers
 * through synthetic touch events.
 */
package com.obroto.activity;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obroto.bean.CoverBean;
import com.obroto.bean.PosterShareBean;
import com.obroto.dolly.R;
import com.obroto.view.CoverView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The poster share page, the share-array overlay and the guide covers. */
@RunWith(RobolectricTestRunner.class)
public class PosterShareActivityTest {

    private BackendServer backend;
    private Application app;
    private android.app.Activity host;

    @Before
    public void setUp() throws Exception {
        backend = ContentBackend.start("stubs/backend/data");
        app = RuntimeEnvironment.getApplication();
        // The host only receives started intents, which each test then uses to build the screen
        // under test.
        host = ContentBackend.host();
        // @SingleClick's last tap is static and on the wall clock: an earlier test's onClick less than 500 ms ago would swallow this test's first tap
        org.robolectric.util.ReflectionHelpers.setStaticField(com.obroto.aop.SingleClickUtil.class, "mLastMethodName", null);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void posterShareListsPostersAndHandsTheChosenOneToTheFriendShare() throws Exception {
        PosterShareBean bean = new PosterShareBean();
        bean.source = "ARTICLE";
        String first = backend.baseUrl() + "poster/first.png";
        String second = backend.baseUrl() + "poster/second.png";
        // imageUrlList is a JSON array string. With two URLs on the backend's base URL, the page
        // takes its multi-picture layout.
        bean.imageUrlList = "[\"" + first + "\",\"" + second + "\"]";
        PosterShareActivity.start(host, bean);
        PosterShareActivity activity = Robolectric.buildActivity(PosterShareActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        // Two images show the pager box and hide the single-image scroll view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_pictures_box).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.single_scroll_view).getVisibility());
        ViewPager posters = activity.findViewById(R.id.pictures_view_pager);
        assertEquals(2, posters.getAdapter().getCount());

        RecyclerView channels = activity.findViewById(R.id.rv_full_share);
        // The share channels come from a request, so the list is filled asynchronously. The wait
        // holds until all three rows are present.
        ContentBackend.waitFor("the channels", () -> channels.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("微信", "站内好友", "保存到相册"), ContentBackend.rows(channels));
        // bean.source is sent as the request's shareSource.
        assertEquals("ARTICLE", ContentBackend.calls(backend, "api/queryPosterShareList").get(0).params.get("shareSource"));

        posters.setCurrentItem(1);
        channels.getChildAt(1).findViewById(R.id.iv_share_logo).performClick();
        // After the pager moves to page 1 and the friends channel (row 1) is tapped, the second
        // poster's URL is left in StationFriendsActivity's static field. That field is how the
        // chosen poster reaches the next screen.
        assertEquals(second, StationFriendsActivity.sShareImageInfo);
        assertEquals(StationFriendsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareArrayOverlayListsItsEntriesAndHandsTheChosenOneToTheShareDialog() throws Exception {
        // The JSON gives two entries, a tip and an index. The rows follow the array's order.
        ShareArrayCoverActivity.start(host, "{\"shareInfoArr\":[{\"type\":\"分享文章\",\"contentId\":\"C1\"},"
                + "{\"type\":\"分享海报\",\"contentId\":\"C2\"}],\"tips\":\"选一种分享\",\"index\":1}");
        ShareArrayCoverActivity activity = Robolectric.buildActivity(ShareArrayCoverActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ViewGroup rows = activity.findViewById(R.id.layout_share_choose);
        assertEquals(2, rows.getChildCount());
        assertEquals("分享海报", ((TextView) rows.getChildAt(1)).getText().toString());
        TextView tip = activity.findViewById(R.id.tv_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("选一种分享", tip.getText().toString());

        rows.getChildAt(1).performClick();
        // Choosing an entry hides both the rows and the shadow behind them.
        assertEquals(View.GONE, rows.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.shadow).getVisibility());
        ContentBackend.waitFor("the share dialog's request", () -> !ContentBackend.calls(backend, "api/queryShareChannel").isEmpty());
        BackendServer.Call call = ContentBackend.calls(backend, "api/queryShareChannel").get(0);
        // The chosen entry's contentId, C2, is sent together with the APP_SHARE source.
        assertEquals("C2", call.params.get("contentId"));
        assertEquals("APP_SHARE", call.params.get("queryChannelSource"));
    }

    @Test
    public void guideCoversStepThroughTheGivenCoversAndThenClose() {
        ArrayList<CoverBean> covers = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            CoverView.NoticeImageBean image = new CoverView.NoticeImageBean();
            image.setImageResId(R.drawable.default_square);
            // Each cover holds one local image and the number 8. Only left differs between the two
            // covers, so both have a valid target rectangle.
            CoverBean cover = new CoverBean(new ArrayList<>(Collections.singletonList(image)), 8);
            cover.setLeft(10 * i);
            cover.setTop(20);
            cover.setRight(100);
            cover.setBottom(200);
            covers.add(cover);
        }
        GuideActivity.start(host, covers, true);
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        CoverView cover = activity.findViewById(R.id.cover_view);
        // The cover shows a position counter: 1/2 first, then 2/2 after one tap.
        assertTrue(texts(cover).contains("1/2"));
        tap(cover);
        assertTrue(texts(cover).contains("2/2"));
        // The first tap moves to the next cover. Only a tap on the last cover finishes the
        // activity.
        assertTrue(!activity.isFinishing());
        tap(cover);
        assertTrue(activity.isFinishing());
    }

    /**
     * Joins the text of the group's direct TextView children, each followed by '|', so contains
     * can find a counter like "2/2". Nested views are not searched.
     */
    private static String texts(ViewGroup group) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                out.append(((TextView) group.getChildAt(i)).getText()).append('|');
            }
        }
        return out.toString();
    }

    private static void tap(View view) {
        // Down and up at the same instant and point (5, 5) make a tap, not a drag or a long press.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }
}
