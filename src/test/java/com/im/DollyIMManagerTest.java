package com.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.im.bean.AskMessage;
import com.obroto.bean.BaseEvent;
import com.obroto.config.HttpConfig;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.java_websocket.WebSocket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class DollyIMManagerTest {
    private MockWebServer http;
    private ImServer im;
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final BlockingQueue<BaseEvent> events = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        im = new ImServer().begin();
        http = new MockWebServer();
        http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                calls.add(path + " " + request.getBody().readUtf8());
                String body = "{\"status\":200,\"data\":{}}";
                if (path.endsWith("api/imAccount")) {
                    body = "{\"status\":200,\"data\":{\"account\":\"robot_1\"}}";
                } else if (path.endsWith("api/imLogin")) {
                    body = "{\"status\":200,\"data\":{\"loginResult\":{\"server\":\"" + im.url() + "\"}}}";
                }
                return new MockResponse().setBody(body);
            }
        });
        http.start(InetAddress.getByName("127.0.0.1"), 0);
        HttpConfig.BASE_URL = http.url("/").toString();
        SPUtils.getInstance().save(SPUtils.KEY_USER_NO, "u100");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        DollyIMManager.getInstance().stop();
        im.stop(1000);
        http.shutdown();
        SPUtils.getInstance().remove(SPUtils.KEY_USER_NO);
    }

    @Subscribe
    public void onEvent(BaseEvent event) {
        events.add(event);
    }

    private BaseEvent nextEvent(String key) throws InterruptedException {
        BaseEvent event;
        while ((event = events.poll(10, TimeUnit.SECONDS)) != null) {
            if (key.equals(event.getKey())) {
                return event;
            }
        }
        return null;
    }

    private void heartBeat() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @Test
    public void logsInConnectsPingsAndReconnectsAfterADrop() throws Exception {
        DollyIMManager.getInstance().requestAskAccount();

        WebSocket first = im.opened.poll(10, TimeUnit.SECONDS);
        assertNotNull("connects to the server that api/imLogin names", first);
        assertEquals("robot_1", DollyIMManager.sAiAccount);
        assertEquals(3, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("/api/imAccount") && calls.get(0).contains("common"));
        assertTrue(calls.get(1), calls.get(1).startsWith("/api/imLogout") && calls.get(1).contains(DollyUtils.getDeviceId()));
        assertTrue(calls.get(2), calls.get(2).startsWith("/api/imLogin") && calls.get(2).contains(DollyUtils.getDeviceId()));

        // start() schedules the heartbeat on the HTTP thread, possibly after the socket opened.
        long scheduled = System.currentTimeMillis() + 10000;
        while (DollyIMManager.getInstance().isHeartStop() && System.currentTimeMillis() < scheduled) {
            Thread.sleep(20);
        }
        // the tick pings only an open client; the client may see the handshake end after the server does
        for (int i = 0; i < 500 && !DollyIMManager.getInstance().getSocketClient().isOpen(); i++) {
            Thread.sleep(20);
        }
        heartBeat();
        JSONObject ping = JSONObject.parseObject(im.nextFrame("PING"));
        assertEquals("", ping.getString("context"));
        assertEquals(DollyUtils.getDeviceId(), ping.getString("deviceCode"));

        first.close();
        long end = System.currentTimeMillis() + 10000;
        while (!DollyIMManager.getInstance().getSocketClient().isClosed() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        heartBeat();
        assertNotNull("reconnects on the next heartbeat", im.opened.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void receivedMessageIsAckedAndPostedAndSentMessageIsConfirmed() throws Exception {
        DollyIMManager.getInstance().start(im.url());
        WebSocket conn = im.opened.poll(10, TimeUnit.SECONDS);
        assertNotNull(conn);

        conn.send("{\"eventType\":\"RECEIVE\",\"msgType\":\"1\",\"msgSourceCd\":\"6\",\"tokenId\":\"doc1_u100_1\","
                + "\"fromUserId\":\"doc1\",\"toUserId\":\"u100\",\"deviceCode\":\"d-doc\",\"chatId\":\"c1\",\"context\":\"hello\"}");
        JSONObject ack = JSONObject.parseObject(im.nextFrame("ACK_SEND"));
        assertEquals("doc1_u100_1", ack.getString("tokenId"));
        assertEquals("doc1", ack.getString("toUserId"));
        assertEquals("d-doc", ack.getString("toUserDeviceCode"));
        AskMessage received = (AskMessage) nextEvent("key_receive_MESSAGE").getData();
        assertEquals("hello", received.getContext());
        assertEquals("c1", received.getChatId());

        AskMessage sent = AskMessage.createTextMessage("hi", "doc1", "c1");
        sent.send();
        JSONObject frame = JSONObject.parseObject(im.nextFrame("SEND"));
        assertEquals("hi", frame.getString("context"));
        assertEquals(sent.getTokenId(), frame.getString("tokenId"));
        conn.send("{\"eventType\":\"ACK_RECEIVE\",\"tokenId\":\"" + sent.getTokenId() + "\"}");
        assertNotNull(nextEvent("key_notify_conversation_list"));
        assertEquals(200, sent.getSendState());
    }
}
