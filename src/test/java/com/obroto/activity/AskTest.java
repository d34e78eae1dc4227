/*
 * Signs in as user u100 against a BackendServer, both in SPUtils and in the web cookie, and
 * connects DollyIMManager to an ImServer. It then opens AskActivity with the extras the settings
 * page uses for feedback. The test types a question, checks the SEND frame the IM server received,
 * and broadcasts a RECEIVE frame whose answer items must each appear on screen. The ChatTest
 * helpers do the waiting, frame lookup and teardown.
 */
package com.obroto.activity;

import static com.obroto.activity.ChatTest.frame;
import static com.obroto.activity.ChatTest.settleUntil;
import static com.obroto.activity.ChatTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.hy.util.HyWebSynCookieUtil;
import com.im.DollyIMManager;
import com.obroto.DollyApplication;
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

import backend.BackendServer;
import backend.ImServer;

/** The ask page: a question goes to the IM stand-in and the answer's cards show. */
@RunWith(RobolectricTestRunner.class)
public class AskTest {
    private BackendServer backend;
    private ImServer im;

    @Before
    public void setUp() throws Exception {
        ChatTest.freshEventBus();
        backend = new BackendServer(new File("stubs/backend/data"));
        HttpConfig.BASE_URL = backend.start();
        // The saved user number and the cookie both use u100, matching the toUserId of the answer
        // frame broadcast below.
        SPUtils.getInstance().save(SPUtils.KEY_USER_NO, "u100");
        HyWebSynCookieUtil.setCookie(HttpConfig.BASE_URL, "userNo=u100");
        DollyApplication.isLogin = true;
        im = new ImServer();
        im.begin();
    }

    @After
    public void tearDown() throws Exception {
        ChatTest.leave(im, backend);
    }

    @Test
    public void questionIsSentAndTheAnswerCardsShow() throws Exception {
        DollyIMManager.getInstance().start(im.url());
        // The page is opened only after the socket reports connected, so the question goes over a
        // live connection.
        settleUntil(() -> DollyIMManager.getInstance().getSocketStatus());
        // As the settings page opens it for feedback.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AskActivity.class)
                .putExtra("source", "advice_feedback").putExtra("title", "Feedback");
        AskActivity ask = ChatTest.launch(AskActivity.class, intent);
        settleUntil(() -> shows(ask, "你好，想问些什么？"));
        assertTrue("the welcome shows", shows(ask, "你好，想问些什么？"));

        EditText input = ask.findViewById(R.id.et_ask_input);
        input.setText("How long does a claim take?");
        // The editor action stands in for the keyboard's send key; no button is clicked.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        JSONObject frame = frame(im, "SEND");
        assertNotNull("the question reaches the IM server", frame);
        assertEquals("How long does a claim take?", frame.getString("context"));
        // fb1 is the chat id that the answer frame below reuses, so the reply belongs to this
        // conversation.
        assertEquals("fb1", frame.getString("chatId"));
        settleUntil(() -> shows(ask, "How long does a claim take?"));
        assertTrue(shows(ask, "How long does a claim take?"));

        // the robot's answer, as the IM server delivers it
        im.broadcast("{\"eventType\":\"RECEIVE\",\"msgType\":\"1\",\"msgSourceCd\":\"3\",\"tokenId\":\"bot_u100_1\","
                + "\"fromUserId\":\"robot\",\"toUserId\":\"u100\",\"chatId\":\"fb1\",\"nickName\":\"Bei\",\"context\":"
                + JSONObject.toJSONString("{\"answer\":[{\"itemType\":0,\"context\":\"Most claims are paid within 30 days.\"},"
                + "{\"itemType\":0,\"context\":\"Send the hospital bills with the form.\"}]}") + "}");
        settleUntil(() -> shows(ask, "Send the hospital bills with the form."));
        assertTrue(shows(ask, "Most claims are paid within 30 days."));
        assertTrue(shows(ask, "Send the hospital bills with the form."));
    }
}
