package com.obroto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.im.DollyIMManager;
import com.im.state.ChatType;
import com.hy.contacts.HyUtils;
import com.hy.util.HyWebSynCookieUtil;
import com.obroto.DollyApplication;
import com.obroto.bean.ContactBean;
import com.obroto.config.HttpConfig;
import com.obroto.dolly.R;
import com.obroto.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.ImServer;

/** The chat and the conversation list, against the backend and IM stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private BackendServer backend;
    private ImServer im;
    private WebSocketClient adviser;

    @Before
    public void setUp() throws Exception {
        freshEventBus();
        im = new ImServer();
        backend = new BackendServer(new File("stubs/backend/data"));
        backend.set("imServer", im.begin());
        HttpConfig.BASE_URL = backend.start();
        // The user logs in through the login screen; the server's answer sets its userNo cookie.
        LoginActivity login = LoginActivityTest.openLogin(new ArrayList<>());
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13912345678");
        ((EditText) login.findViewById(R.id.et_login_code)).setText("531642");
        login.findViewById(R.id.tv_login_button).performClick();
        settleUntil(login::isFinishing);
        assertEquals("U10086", SPUtils.getInstance().getUserNo());
        assertEquals("U10086", HyUtils.getUserNo());
        // as the home screen does on the reconnect a login posts
        DollyIMManager.getInstance().requestAskAccount();
        settleUntil(() -> DollyIMManager.getInstance().getSocketStatus());
        assertTrue("connected to the IM stand-in", DollyIMManager.getInstance().getSocketStatus());
    }

    @After
    public void tearDown() throws Exception {
        if (adviser != null) {
            adviser.closeBlocking();
        }
        DollyIMManager.sAiAccount = null;
        leave(im, backend);
    }

    /** Ends a signed-in IM test: its screens closed, the IM client stopped and its queue emptied, the user logged out. */
    static void leave(ImServer im, BackendServer backend) throws Exception {
        closeAll();
        // Messages the server never confirmed would be retried (and reported failed) in later tests.
        DollyIMManager.getInstance().clearCacheMessages();
        DollyIMManager.getInstance().stop();
        im.stop(1000);
        backend.stop();
        // what the IM client posted to the main thread is delivered here, not lost with this test's main looper
        shadowOf(Looper.getMainLooper()).idle();
        // The login is process state (statics, the cached preferences, cookies): later tests start logged out.
        DollyApplication.isLogin = false;
        SPUtils.getInstance().remove(SPUtils.KEY_USER_NO);
        HyWebSynCookieUtil.removeAllCookie();
    }

    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    /**
     * A new default EventBus, for tests that wait for what the IM client posts from its own thread to
     * the main thread. Robolectric empties the main looper at the end of each test; a message the old
     * bus had queued there for an earlier test's post is lost with it, and that bus then delivers
     * nothing more to the main thread.
     */
    static void freshEventBus() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Starts the activity as the system would; closeAll() destroys it, so it leaves EventBus. */
    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    static void closeAll() {
        for (ActivityController<?> controller : OPEN) {
            controller.pause().stop().destroy();
        }
        OPEN.clear();
    }

    /** Runs the main looper while the app's network threads answer, until the condition holds. */
    static void settleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
    }

    /** The first frame of that event type the IM stand-in received, waiting for it a while. */
    static JSONObject frame(ImServer im, String eventType) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (String frame : im.received()) {
                JSONObject json = JSONObject.parseObject(frame);
                if (eventType.equals(json.getString("eventType"))) {
                    return json;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void dump(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName() + " " + (view.isShown() ? "shown " : "hidden ")
                + (view instanceof TextView ? ((TextView) view).getText() : "") + " h=" + view.getHeight());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }

    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** The row of the list at that position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static ContactBean adviser() {
        ContactBean bean = new ContactBean();
        bean.setChatId("c1");
        bean.setUserNo("adv1");
        bean.setUserName("Adviser Lin");
        bean.setChatType(2);
        bean.setChatTypeName("consult");
        return bean;
    }

    private ChatActivity openChat() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.CHAT_BEAN, adviser());
        ChatActivity chat = launch(ChatActivity.class, intent);
        settleUntil(() -> shows(chat, "你好，我是你的保险顾问。"));
        assertTrue("history of the chat shows", shows(chat, "你好，我是你的保险顾问。"));
        return chat;
    }

    private ContactActivity openContacts() throws InterruptedException {
        ContactActivity contacts = launch(ContactActivity.class, null);
        settleUntil(() -> shows(contacts, "王医生"));
        return contacts;
    }

    @Test
    public void sentTextIsConfirmedAndAMessageFromASecondClientShowsInTheListAndTheChat() throws Exception {
        ContactActivity contacts = openContacts();
        RecyclerView list = contacts.findViewById(R.id.contact_recycler_view);
        TextView count = row(list, 0).findViewById(R.id.tv_contact_count);
        assertEquals("1", count.getText().toString());
        ChatActivity chat = openChat();
        EditText input = chat.findViewById(R.id.et_ask_input);
        input.setText("Is my mother covered?");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        long sent = System.currentTimeMillis();

        JSONObject frame = frame(im, "SEND");
        assertNotNull("the IM stand-in got the message", frame);
        assertEquals("Is my mother covered?", frame.getString("context"));
        assertEquals("adv1", frame.getString("toUserId"));
        assertEquals("c1", frame.getString("chatId"));
        assertEquals("U10086", frame.getString("fromUserId"));
        settleUntil(() -> shows(chat, "Is my mother covered?"));
        assertTrue(shows(chat, "Is my mother covered?"));
        assertEquals("", input.getText().toString());

        // the adviser's app, a second client of the IM stand-in, answers the user
        adviser = new WebSocketClient(URI.create(im.url())) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        assertTrue(adviser.connectBlocking(10, TimeUnit.SECONDS));
        adviser.send("{\"eventType\":\"SEND\",\"msgType\":\"1\",\"msgSourceCd\":\"1\",\"tokenId\":\"adv1_U10086_2\","
                + "\"fromUserId\":\"adv1\",\"toUserId\":\"U10086\",\"deviceCode\":\"d-adv\",\"chatId\":\"c1\","
                + "\"needAck\":true,\"context\":\"Yes, up to 70.\"}");
        settleUntil(() -> shows(chat, "Yes, up to 70."));
        assertTrue("shows in the open chat", shows(chat, "Yes, up to 70."));
        TextView countNow = row(list, 0).findViewById(R.id.tv_contact_count);
        assertEquals("2", countNow.getText().toString());
        assertTrue(shows(contacts, "Yes, up to 70."));
        assertEquals("the user's app confirms it", "adv1_U10086_2", frame(im, "ACK_SEND").getString("tokenId"));

        // the stand-in confirmed the user's text: no resend after 5 s
        Thread.sleep(Math.max(0, sent + 6000 - System.currentTimeMillis()));
        int sends = 0;
        for (String received : im.received()) {
            sends += received.contains(frame.getString("tokenId")) ? 1 : 0;
        }
        assertEquals(1, sends);
    }

    @Test
    public void conversationListLoadsSeveralConversationsAndOpensAChat() throws Exception {
        ContactActivity contacts = openContacts();
        assertTrue(shows(contacts, "林顾问"));
        RecyclerView list = contacts.findViewById(R.id.contact_recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());

        row(list, 1).findViewById(R.id.ll_contact_label).performClick();
        Intent started = shadowOf(contacts).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        ContactBean bean = (ContactBean) started.getSerializableExtra(ChatActivity.CHAT_BEAN);
        assertEquals("c2", bean.getChatId());
        assertEquals("doc1", bean.getUserNo());

        View system = row(list, 2);
        assertEquals("系统通知", ((TextView) system.findViewById(R.id.tv_contact_name)).getText().toString());
        system.findViewById(R.id.ll_contact_label).performClick();
        started = shadowOf(contacts).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(6, started.getIntExtra(MessageActivity.PARAMS_CHAT_TYPE, -1));
    }

    @Test
    public void aQuestionCardShowsInARobotChat() throws Exception {
        ContactBean robot = new ContactBean();
        robot.setChatId("c7");
        robot.setUserNo("robot");
        robot.setChatType(ChatType.INTELLIGENT_CONSULT);
        ChatActivity chat = launch(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra(ChatActivity.CHAT_BEAN, robot));
        // a robot chat loads the welcome after the person card
        settleUntil(() -> shows(chat, "你好，想问些什么？"));
        assertTrue(shows(chat, "你好，想问些什么？"));

        im.broadcast("{\"eventType\":\"RECEIVE\",\"msgType\":\"1\",\"msgSourceCd\":\"4\",\"tokenId\":\"robot_U10086_1\","
                + "\"fromUserId\":\"robot\",\"toUserId\":\"U10086\",\"chatId\":\"c7\","
                + "\"context\":\"{\\\"questionType\\\":\\\"text\\\",\\\"startContent\\\":\\\"先说说你的家庭情况。\\\"}\"}");
        settleUntil(() -> shows(chat, "先说说你的家庭情况。"));
        assertTrue("the question card shows as one", shows(chat, "先说说你的家庭情况。"));
    }

    @Test
    public void imageInTheChatOpensFullScreen() throws Exception {
        ChatActivity chat = openChat();
        String image = new File("src/main/res/drawable/head_login.png").getAbsolutePath();
        im.broadcast("{\"eventType\":\"RECEIVE\",\"msgType\":\"3\",\"msgSourceCd\":\"1\",\"tokenId\":\"adv1_u100_3\","
                + "\"fromUserId\":\"adv1\",\"toUserId\":\"u100\",\"chatId\":\"c1\",\"context\":\"" + image + "\"}");
        RecyclerView list = chat.findViewById(R.id.conversation_recycler_view);
        settleUntil(() -> list.getAdapter().getItemCount() > 0
                && list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1) != null
                && list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.iv_share_image) != null);
        row(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.iv_share_image).performClick();

        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(CheckImageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(image, started.getStringExtra("imageUrl"));
        CheckImageActivity full = launch(CheckImageActivity.class, started);
        android.widget.ImageView shown = full.findViewById(R.id.iv_check_image);
        settleUntil(() -> shown.getDrawable() != null);
        assertNotNull("the image shows", shown.getDrawable());
        shown.performClick();
        assertTrue("a tap closes it", full.isFinishing());
    }
}
