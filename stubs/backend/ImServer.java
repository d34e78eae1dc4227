/*
 * Stand-in for the IM server, which can't be had here: a WebSocket server on 127.0.0.1 (free port)
 * that does the server's part of what DollyIMManager and DollyWebSocketClient send and read.
 * A client is known by the fromUserId of its frames (its heartbeat PING carries it, as does each
 * message it sends). A SEND frame that asks for it (needAck) is confirmed to its sender with an
 * ACK_RECEIVE frame carrying its tokenId, which takes the message off the client's retry queue;
 * the message then goes on as a RECEIVE frame to the client of its toUserId (a group message
 * without one, to every other known client), kept until that user's client is known. The client's
 * own acks (ACK_SEND), read receipts and pings need no answer. Every frame received is recorded.
 * The backend stand-in names its address in the answer of api/imLogin (BackendServer.set).
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ImServer extends WebSocketServer {

    private final CountDownLatch started = new CountDownLatch(1);
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, WebSocket> users = new HashMap<>();
    private final Map<String, List<String>> waiting = new HashMap<>();

    public ImServer() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    /** Starts on a free port of 127.0.0.1 and returns the address clients connect to. */
    public String begin() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
        return url();
    }

    public String url() {
        return "ws://127.0.0.1:" + getPort() + "/websocket";
    }

    /** The frames received so far, oldest first. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        users.values().remove(conn);
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String message) {
        received.add(message);
        JSONObject frame = JSONObject.parseObject(message);
        String from = frame.getString("fromUserId");
        if (from != null && !from.isEmpty()) {
            users.put(from, conn);
            List<String> held = waiting.remove(from);
            for (int i = 0; held != null && i < held.size(); i++) {
                conn.send(held.get(i));
            }
        }
        if (!"SEND".equals(frame.getString("eventType"))) {
            return;
        }
        if (frame.getBooleanValue("needAck")) {
            JSONObject ack = new JSONObject();
            ack.put("eventType", "ACK_RECEIVE");
            ack.put("tokenId", frame.getString("tokenId"));
            ack.put("fromUserId", from);
            ack.put("toUserId", frame.getString("toUserId"));
            ack.put("msgType", frame.getString("msgType"));
            conn.send(ack.toJSONString());
        }
        frame.put("eventType", "RECEIVE");
        String to = frame.getString("toUserId");
        if (to != null && !to.isEmpty()) {
            deliver(to, frame.toJSONString());
        } else if ("GROUP".equals(frame.getString("chatCategory"))) {
            for (String user : new ArrayList<>(users.keySet())) {
                if (!user.equals(from)) {
                    deliver(user, frame.toJSONString());
                }
            }
        }
    }

    private void deliver(String userNo, String frame) {
        WebSocket conn = users.get(userNo);
        if (conn != null && conn.isOpen()) {
            conn.send(frame);
        } else {
            if (!waiting.containsKey(userNo)) {
                waiting.put(userNo, new ArrayList<String>());
            }
            waiting.get(userNo).add(frame);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }
}
