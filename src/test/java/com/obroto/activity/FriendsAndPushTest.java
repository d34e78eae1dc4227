/*
 * Drives the friend list, the friend search and the push banner against a BackendServer on the
 * data directory under stubs, and checks that each path ends by starting ChatActivity with the
 * right ContactBean. setUp points HttpConfig.BASE_URL at the server and stores a user number
 * before any screen is launched. tearDown closes the screens, stops the server and removes the
 * number, so later tests in the same JVM start clean. chatOpened is the shared end check: it takes
 * the next started intent and returns its chat bean.
 */
package com.obroto.activity;

import static com.obroto.activity.ChatTest.row;
import static com.obroto.activity.ChatTest.settleUntil;
import static com.obroto.activity.ChatTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.obroto.bean.ContactBean;
import com.obroto.bean.InnerPushMessage;
import com.obroto.config.HttpConfig;
import com.obroto.dolly.R;
import com.obroto.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import backend.BackendServer;

/** Friend picking and search, and the in-app push banner: each ends in a chat. */
@RunWith(RobolectricTestRunner.class)
public class FriendsAndPushTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Every test gets a fresh server with its own call log, so the "last call" checks below
        // see only this test's requests.
        backend = new BackendServer(new File("stubs/backend/data"));
        HttpConfig.BASE_URL = backend.start();
        // The screens run as this logged-in user number; tearDown removes it because SPUtils keeps
        // it beyond the test.
        SPUtils.getInstance().save(SPUtils.KEY_USER_NO, "u100");
        // nothing is waiting to be shared (static, and earlier tests of this JVM may have set it)
        StationFriendsActivity.sShareImageInfo = null;
        StationFriendsActivity.sShareCardInfo = null;
    }

    @After
    public void tearDown() {
        ChatTest.closeAll();
        backend.stop();
        SPUtils.getInstance().remove(SPUtils.KEY_USER_NO);
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so a second call in the
     * same test looks at the start after it; null means nothing was started. The cast holds only
     * if the CHAT_BEAN extra is a ContactBean.
     */
    private static ContactBean chatOpened(android.app.Activity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("a chat opens", started);
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        return (ContactBean) started.getSerializableExtra(ChatActivity.CHAT_BEAN);
    }

    @Test
    public void pickingAFriendOpensAChatWithThem() throws Exception {
        // No share waits to be handed on (a share would ask first).
        StationFriendsActivity.sShareCardInfo = "";
        StationFriendsActivity.sShareImageInfo = "";
        StationFriendsActivity activity = ChatTest.launch(StationFriendsActivity.class, null);
        settleUntil(() -> shows(activity, "李涛"));
        assertTrue(shows(activity, "陈梅"));

        RecyclerView list = activity.findViewById(R.id.contact_recycler_view);
        // Row 1 is the second friend of the server's list, which is why the expected user and chat
        // ids are fr2 and f2.
        row(list, 1).findViewById(R.id.ll_contact_label).performClick();
        ContactBean friend = chatOpened(activity);
        assertEquals("fr2", friend.getUserNo());
        assertEquals("f2", friend.getChatId());
    }

    @Test
    public void searchingForAFriendListsThemAndOpensAChat() throws Exception {
        StationSearchActivity activity = ChatTest.launch(StationSearchActivity.class, null);
        EditText search = activity.findViewById(R.id.et_search_contact);
        // The spaces around the word are there on purpose: the recorded query below shows the name
        // reaches the server trimmed, as "Mei".
        search.setText(" Mei ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settleUntil(() -> shows(activity, "陈梅"));

        List<BackendServer.Call> calls = backend.calls();
        // The newest recorded call is the search, since it came after the screen's own start-up
        // requests.
        BackendServer.Call query = calls.get(calls.size() - 1);
        assertEquals("api/queryGoodFriend", query.path);
        assertEquals("Mei", query.params.get("userName"));
        assertTrue(activity.findViewById(R.id.tv_search_title).isShown());

        RecyclerView list = activity.findViewById(R.id.contact_recycler_view);
        row(list, 0).findViewById(R.id.ll_contact_label).performClick();
        assertEquals("fr1", chatOpened(activity).getUserNo());
    }

    @Test
    public void pushBannerShowsTheMessageAndATapOpensItsChat() throws Exception {
        // As HomeActivity starts it for an IM message that arrives off the ask tab.
        InnerPushMessage message = new InnerPushMessage();
        // The sender id and chat id set here are what the tap must carry through: adv1 into the
        // server query and c1 into the opened chat.
        message.setNickName("Adviser Lin");
        message.setContext("Your quote is ready.");
        message.setFromUserId("adv1");
        message.setChatId("c1");
        Bundle bundle = new Bundle();
        bundle.putSerializable(PushTransparentActivity.PUSH_MODEL, message);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushTransparentActivity.class)
                .putExtra(PushTransparentActivity.PUSH_BUNDLE, bundle);
        PushTransparentActivity banner = ChatTest.launch(PushTransparentActivity.class, intent);
        assertTrue(shows(banner, "Adviser Lin"));
        assertTrue(shows(banner, "Your quote is ready."));

        View push = banner.findViewById(R.id.ll_push);
        long now = SystemClock.uptimeMillis();
        // A real down and up pair at (10, 10), 50 ms apart, rather than performClick, so the
        // banner's own touch handling decides what a tap is.
        push.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        push.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(banner.isFinishing());
        // The chat starts only after the banner has finished and the server has answered, so this
        // waits for a started intent instead of asserting at once.
        settleUntil(() -> shadowOf(banner).peekNextStartedActivity() != null);

        List<BackendServer.Call> calls = backend.calls();
        BackendServer.Call query = calls.get(calls.size() - 1);
        assertEquals("api/queryMessageVo", query.path);
        assertEquals("adv1", query.params.get("anotherUserNo"));
        ContactBean chat = chatOpened(banner);
        assertEquals("c1", chat.getChatId());
        // The expected name differs from the nickname in the push message, so the chat's user name
        // comes from the server's answer to queryMessageVo.
        assertEquals("林顾问", chat.getUserName());
    }
}
