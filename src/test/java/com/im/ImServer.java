package com.im;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The IM server of the tests: a plain WebSocket server on 127.0.0.1 that records the connections it
 * accepts and the frames it receives.
 */
public class ImServer extends WebSocketServer {
    public final BlockingQueue<WebSocket> opened = new LinkedBlockingQueue<>();
    public final BlockingQueue<String> frames = new LinkedBlockingQueue<>();
    private final CountDownLatch started = new CountDownLatch(1);

    public ImServer() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    public ImServer begin() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
        return this;
    }

    public String url() {
        return "ws://127.0.0.1:" + getPort() + "/websocket";
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        opened.add(conn);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        frames.add(message);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    /** The next frame whose eventType is the given one, skipping others (pings, acks). */
    public String nextFrame(String eventType) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        String frame;
        while ((frame = frames.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            if (frame.contains("\"eventType\":\"" + eventType + "\"")) {
                return frame;
            }
        }
        return null;
    }
}
