/*
 * Opens RiskLessonActivity from a host and checks three things against ContentBackend: the first
 * index tab's topics, the hot article list with its second page, and the serious illness tab's
 * list after a tap. setUp clears the static LiveDataBus so the article fragments load each page
 * exactly once. The test then reads the backend's recorded calls to see which type and page each
 * request asked for.
 */
package com.obroto.activity;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obroto.dolly.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RiskLessonActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = ContentBackend.start("stubs/backend/data");
        // the bus is static: a refresh posted by an earlier test would reach the article lists as they start and load their pages again
        com.obroto.utils.LiveDataBus.get().release();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Topics of the first index tab, the article tabs (hot, then serious illness), and a second page of articles. */
    @Test
    public void riskLessonsShowTopicsAndArticleTabsAndAnArticleListPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.app.Activity host = ContentBackend.host();
        RiskLessonActivity.start(host);
        RiskLessonActivity activity = Robolectric.buildActivity(RiskLessonActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        ViewGroup topics = activity.findViewById(R.id.ll_index_tab0);
        // The check also requires the first row's text to be non-empty, so the wait covers rows
        // being added before their text is bound.
        ContentBackend.waitFor("the topics", () -> topics.getChildCount() == 2 && !ContentBackend.rows(topics).get(0).isEmpty());
        assertEquals(Arrays.asList("第一次买保险 先保大人", "家庭保障清单 四类保险配齐"), ContentBackend.rows(topics));
        BackendServer.Call topicCall = ContentBackend.calls(backend, "api/getArticleTopicList").get(0);
        // The topics request asks for queryType insurance_guide.
        assertEquals("insurance_guide", topicCall.params.get("queryType"));

        Fragment lessons = activity.getSupportFragmentManager().findFragmentById(R.id.risk_lesson_container);
        List<Fragment> articles = lessons.getChildFragmentManager().getFragments();
        // At first only the hot tab's fragment exists. The others are added when their tab is
        // chosen.
        assertEquals(1, articles.size());
        RecyclerView hot = articles.get(0).getView().findViewById(R.id.article_recycler_view);
        ContentBackend.waitFor("the hot articles", () -> ContentBackend.rows(hot).size() == 2);
        assertEquals(Arrays.asList("重疾险的三个误区 保额不是越低越好", "医疗险怎么报销 先看免赔额"), ContentBackend.rows(hot));

        // the next page is appended to the list
        SmartRefreshLayout refresh = articles.get(0).getView().findViewById(R.id.refresh_layout);
        // a pull at the list's end ends in the listener the fragment gave the refresh layout
        java.lang.reflect.Field pull = SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
        // The listener is private, so it is read by reflection and called directly instead of
        // dragging the list.
        pull.setAccessible(true);
        ((OnLoadMoreListener) pull.get(refresh)).onLoadMore(refresh);
        // The new page is appended, so the two rows become four.
        ContentBackend.waitFor("the second page", () -> hot.getAdapter().getItemCount() == 4);
        List<BackendServer.Call> pages = ContentBackend.calls(backend, "api/selectByType");
        assertEquals("evaluation_hot", pages.get(1).params.get("bean"));
        // The second selectByType call is the next page: the same type with pageIndex "1".
        assertEquals("1", pages.get(1).params.get("pageIndex"));

        // tapping the article tab 重疾 shows its own list
        View articleTabs = activity.findViewById(R.id.article_tab_layout);
        // Index 1 of 5 tabs is the serious illness tab.
        tapTab(articleTabs, 1, 5);
        ContentBackend.waitFor("the serious illness tab", () -> lessons.getChildFragmentManager().getFragments().size() == 2);
        Fragment serious = lessons.getChildFragmentManager().getFragments().get(1);
        ContentBackend.waitFor("its articles", () -> serious.getView() != null
                && ((RecyclerView) serious.getView().findViewById(R.id.article_recycler_view)).getAdapter().getItemCount() == 2);
        // The tab's own request is the third selectByType call, after the two hot pages.
        assertEquals("serious_illness", ContentBackend.calls(backend, "api/selectByType").get(2).params.get("bean"));
        // The hot tab's fragment is hidden, not removed, when the new tab is shown.
        assertEquals(true, articles.get(0).isHidden());
    }

    /** The tab bar builds its tabs on its first draws, then takes a tap on the cell of the given tab. */
    private static void tapTab(View tabs, int index, int count) {
        // Measures and lays the bar out at exactly 1000 by 100, so each of the count cells is an
        // equal slice of the width.
        tabs.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        tabs.layout(0, 0, 1000, 100);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1000, 100, Bitmap.Config.ARGB_8888));
        tabs.draw(canvas);
        // Drawing twice gives the bar the first draws it needs to build its tabs before a touch
        // can find one.
        tabs.draw(canvas);
        // With index 1 and count 5, x is 1000 / 5 × 1 + 10 = 210, just inside the second cell,
        // which spans 200 to 400.
        float x = 1000f / count * index + 10;
        long now = SystemClock.uptimeMillis();
        tabs.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 50, 0));
        tabs.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 50, 0));
    }
}
