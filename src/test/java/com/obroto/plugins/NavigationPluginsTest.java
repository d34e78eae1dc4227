/*
 * Calls the navigation and page plugins through HyTestPage and checks where each call lands: a
 * LiveDataBus post, flags on the page's web view, an activity started with extras, static
 * audio-room fields, the page's plugin handler, or capture settings in HyWebViewInfo. Activity
 * starts are read one at a time from Robolectric's queue with nextStarted, so each call is
 * followed by exactly one read of its own start.
 */
package com.obroto.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.hy.HyTestPage;
import com.hy.hywebview.HyWebViewInfo;
import com.obroto.DollyApplication;
import com.obroto.activity.AskActivity;
import com.obroto.activity.AudioRoomActivity;
import com.obroto.activity.ChatActivity;
import com.obroto.bean.ContactBean;
import com.obroto.live.AudioRoomData;
import com.obroto.utils.LiveDataBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The navigation and page plugins, called through the bridge as a page calls them. */
@RunWith(RobolectricTestRunner.class)
public class NavigationPluginsTest {
    static final String PAGE = "https://m.host-one.example/page.html";

    private static JSONObject json(String text) {
        return JSONObject.parseObject(text);
    }

    /**
     * Pops the oldest activity start recorded by the application and not yet read, or null when
     * none is left.
     */
    private static Intent nextStarted() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void currentPageSwitchesTheHomeTab() {
        List<Object> pages = new ArrayList<>();
        // Observing forever needs no lifecycle owner, and the observer is added before the call so
        // the post is seen.
        LiveDataBus.get().with("tag_set_home_page").observeForever(pages::add);
        HyTestPage page = new HyTestPage("nav", PAGE);
        // LiveData hands a new observer its last value, and the page's setup may post too.
        // Clearing leaves only what this call posts, so pages.get(0) is its value.
        pages.clear();
        page.call("insur.setCurrentPage", "c1", json("{\"page\":\"2\"}"));
        // The page arrives as the string "2" and is posted as the Integer 2.
        assertEquals(2, pages.get(0));

        page.call("insur.setCurrentPage", "c2", new JSONObject());
        // Without a page value, the plugin answers with an error message.
        assertEquals("跳转页面失败", page.reply("c2").getString("errmsg"));
    }

    @Test
    public void backSettingMarksThePageToCloseOnBack() {
        HyTestPage page = new HyTestPage("nav", PAGE);
        // isClose sets the close-on-back flag and noClose the keep-open flag; each flag is checked
        // right after its own call.
        page.call("insur.backSetting", "c1", json("{\"isClose\":true}"));
        assertTrue(page.hyWebView.getHyAndroidWebView().isCloseHyView());
        page.call("insur.backSetting", "c2", json("{\"noClose\":true}"));
        assertTrue(page.hyWebView.getHyAndroidWebView().isNoCloseHyView());
    }

    @Test
    public void nativePushOpensTheConsultPageWithItsParameters() {
        HyTestPage page = new HyTestPage("nav", PAGE);
        page.call("native.push", "c1", json("{\"type\":\"consult\",\"param\":{\"questionId\":\"Q1\"}}"));
        Intent started = nextStarted();
        assertEquals(AskActivity.class.getName(), started.getComponent().getClassName());
        // The keys of the param object become string extras of the started intent.
        assertEquals("Q1", started.getStringExtra("questionId"));

        // With no param, the consult page still opens, only without a question id.
        page.call("native.push", "c2", json("{\"type\":\"consult\"}"));
        assertEquals(AskActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void consultPageOpensTheChatWithTheDoctor() {
        HyTestPage page = new HyTestPage("nav", PAGE);
        page.call("insur.openConsultPage", "c1", json("{\"doctorUserNo\":\"D1\",\"doctorUserName\":\"王医生\","
                + "\"questionClosed\":true}"));
        // questionClosed true becomes the ContactBean's chat validity value inValid, and
        // doctorUserNo becomes its userNo.
        Intent started = nextStarted();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        ContactBean contact = (ContactBean) started.getSerializableExtra(ChatActivity.CHAT_BEAN);
        assertEquals("D1", contact.getUserNo());
        assertEquals("inValid", contact.getChatValid());
    }

    @Test
    public void chatPageOpensTheChatWithTheUserOrTheAdviser() {
        HyTestPage page = new HyTestPage("nav", PAGE);
        page.call("insur.openChatPage", "c1", json("{\"userNo\":\"U9\",\"userName\":\"李\"}"));
        Intent started = nextStarted();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("U9", ((ContactBean) started.getSerializableExtra(ChatActivity.CHAT_BEAN)).getUserNo());

        // With no user given, the chat still opens but carries no ChatActivity.CHAT_BEAN extra.
        page.call("insur.openChatPage", "c2", new JSONObject());
        started = nextStarted();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        assertNull(started.getSerializableExtra(ChatActivity.CHAT_BEAN));
    }

    @Test
    public void talkDetailEntersTheRoomAsAGuestWhenLoggedOut() {
        // Logged out, the room is entered with role NOT_LOGIN; the room number and role are kept
        // in static AudioRoomData fields, which the test reads back.
        DollyApplication.isLogin = false;
        HyTestPage page = new HyTestPage("nav", PAGE);
        page.call("insur.openTALDetailPage", "c1", json("{\"roomNo\":\"R7\"}"));
        assertEquals("R7", AudioRoomData.sRoomNo);
        assertEquals("NOT_LOGIN", AudioRoomData.sRoleType);
        assertEquals(AudioRoomActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void navigationStyleGoesToThePagesHeader() {
        List<Object[]> received = new ArrayList<>();
        HyTestPage page = new HyTestPage("nav", PAGE);
        // HyView is its page's PluginHandler
        page.hyWebView.setPluginHandler((method, handle) -> received.add(new Object[]{method, handle}));
        // The recording handler captures, in call order, the method name and arguments that the
        // plugin forwards.
        page.call("insur.navigationTransparent", "c1", json("{\"alpha\":0.5}"));
        assertEquals("insur.navigationTransparent", received.get(0)[0]);
        // A delta of 0f means alpha must arrive as exactly 0.5.
        assertEquals(0.5f, ((JSONObject) received.get(0)[1]).getFloatValue("alpha"), 0f);
        page.call("insur.navigationDefault", "c2", new JSONObject());
        assertEquals("insur.navigationDefault", received.get(1)[0]);
    }

    @Test
    public void backTrackStartsAndEndsThePagesCapture() {
        HyTestPage page = new HyTestPage("nav", PAGE);
        page.call("insur.backTrack", "c1", json("{\"type\":\"start\",\"backTrackId\":\"B1\",\"interval\":3}"));
        HyWebViewInfo info = page.hyWebView.getHyWebViewInfo();
        assertTrue(info.isAllowCapture());
        assertEquals("B1", info.getBackTrackId());
        // interval is given in seconds and kept in milliseconds: 3 becomes 3000.
        assertEquals(3000L, info.getInterval());

        page.call("insur.backTrack", "c2", json("{\"type\":\"end\",\"backTrackId\":\"B1\"}"));
        // info is the object read before the end call; end with the same id turns its capture off.
        assertFalse(info.isAllowCapture());
    }
}
