/*
 * Process-wide singleton that owns one WebSocket client and a background send-and-retry pipeline.
 * Login is a chain of HTTP posts: requestAskAccount stores an account, then requestAskLogout, then
 * requestAskLogin, whose success passes the returned server to start, which builds the client,
 * connects and starts the heartbeat; a failure at any step sets the state to CONNECT_FAILURE. Two
 * endless loops on a cached pool drain sendMessageQueue in order and run DelayTasks that come due
 * in mDelayQueue. cacheMessageQueue holds unacknowledged messages, and removeMessage or
 * clearCacheMessages mark them abandoned so the retry loop drops them.
 */
package com.im;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.obroto.bean.BaseEvent;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.DLog;
import com.obroto.log.NativeLog;
import com.obroto.sync.SyncData;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.SPUtils;
import com.im.bean.DelayTask;
import com.im.bean.SyncScreenSignal;
import com.im.message.PingMessageTask;
import com.im.message.SyncScreenMessage;
import com.im.state.MsgSendState;

import java.net.Socket;
import java.net.URI;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.client.WebSocketClient;

public class DollyIMManager {
    public static final String sContextName = "DollyIMManager";

    //单例
    private static DollyIMManager instance;
    /**
     * Connection states kept in mState; the values only need to differ from each other, and
     * callers compare against them.
     */
    private final static int NOT_CONNECTTED = 256;
    private final static int CONNECTING = 512;
    private final static int CONNECT_FAILURE = 1024;
    private final static int RECONNECTING = 1280;
    //心跳间隔，每次心跳检查重连
    private final static long HEART_BEAT_RATE = 10 * 1000L;
    //ai账号
    public static String sAiAccount;

    private DollyWebSocketClient socketClient;
    /**
     * Written both from caller threads and from pool tasks inside connect and reconnect.
     */
    private int mState = NOT_CONNECTTED;
    /**
     * These flags are only read and written through their accessors; mState does not update them.
     */
    private boolean connecting = false;
    private boolean reconnecting = false;
    private boolean heartRunning = false;
    private int delayTime = 2000;
    private int retryCount = 0;
    public static final String SYNC_START_PAGE = "screenShareStartPage";
    public static final String TYPE_CALL_IN = "call_in";

    /**
     * Runs on the main looper every 10 seconds: reconnect acts only on a closed socket and ping
     * only on an open one, so a single tick does one of them. It posts itself again, and stop
     * removes it.
     */
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            reconnect();
            ping();
            handler.postDelayed(this, HEART_BEAT_RATE);
        }
    };
    //发送消息队列
    private LinkedBlockingQueue<Runnable> sendMessageQueue = new LinkedBlockingQueue<>();
    //重试消息队列
    private DelayQueue<DelayTask> mDelayQueue = new DelayQueue<>();
    //用于缓存重复消息，判断是否返回，直接删除
    private LinkedList<DelayTask> cacheMessageQueue = new LinkedList<>();

    /**
     * The only consumer of sendMessageQueue, so queued send tasks run one at a time in FIFO order
     * on a single pool thread.
     */
    private Runnable coreThread = new Runnable() {
        Runnable currentRunnable = null;

        @Override
        public void run() {
            while (true) {
                try {
                    currentRunnable = sendMessageQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Each task is run in its own try block so that one failing task does not end the
                // loop.
                try {
                    currentRunnable.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * take() blocks until a DelayTask's delay has passed, then handles it in one of three ways:
     * drop it if abandoned, run it again if its retry budget remains, or mark it failed and notify
     * listeners.
     */
    public Runnable delayThread = new Runnable() {
        DelayTask delayRun = null;

        @Override
        public void run() {
            while (true) {
                try {
                    DLog.d("===>queue", "重试队列的长度为" + mDelayQueue.size());
                    delayRun = mDelayQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (delayRun.isAbandon()) {
                    DLog.d("===>queue", "消息丢弃 = " + delayRun.getTokenId());
                    continue;
                } else {
                    // Example: with totalCount 20, the task is re-run while retryCount is 0
                    // through 19, and the task that comes due after that is marked failed.
                    if (delayRun.getRetryCount() < delayRun.getTotalCount()) {
                        DLog.d("===>queue", "重试消息 = " + delayRun.getTokenId());
                        execute(delayRun);
                        delayRun.setRetryCount(delayRun.getRetryCount() + 1);
                    } else {
                        DLog.d("===>queue", "发送失败消息 = " + delayRun.getTokenId());
                        delayRun.setSendState(MsgSendState.STATE_SEND_FAILED);
                        EventBus.getDefault().post(new BaseEvent("key_notify_conversation_list", null));
                        //消息发送失败修改为失败状态
                        synchronized (cacheMessageQueue) {
                            cacheMessageQueue.remove(delayRun);
                        }
                    }
                }
            }
        }
    };

    private Handler handler;
    //线程池
    private Executor messageExecutor;

    private DollyIMManager() {
        // Posts go to the main looper, so the heartbeat runs on the UI thread, while blocking work
        // is sent to messageExecutor.
        handler = new Handler(Looper.getMainLooper());
        // A cached pool grows as needed, which lets the two endless loops hold threads forever
        // while connect tasks still get their own threads.
        messageExecutor = Executors.newCachedThreadPool();
        execute(coreThread);
        execute(delayThread);
    }

    /**
     * The first call builds the instance, which starts both loops.
     */
    public static DollyIMManager getInstance() {
        if (instance == null) {
            synchronized (DollyIMManager.class) {
                if (instance == null) {
                    instance = new DollyIMManager();
                }
            }
        }
        return instance;
    }

    //初始化IM连接
    public void initClient(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return;
        }
        ip = checkHost(ip);
        if (TextUtils.isEmpty(ip)) {
            return;
        }
        URI uri = URI.create(ip);
        // Closes any old client before replacing it so two sockets do not stay open.
        if (socketClient != null) {
            socketClient.close();
        }
        socketClient = new DollyWebSocketClient(uri);
        // For wss, a socket from a TLS factory is set on the client before any connect.
        if ("wss".equals(uri.getScheme())) {
            trustAll();
        }
        // A new client starts out unconnected, which lets connect go ahead.
        mState = NOT_CONNECTTED;
    }

    private void trustAll() {
        try {
            //采用默认的信任管理器初始化该对象(SSLContext)
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key and trust managers make JSSE use its default ones.
            sslContext.init(null, null, new SecureRandom());
            SSLSocketFactory factory = sslContext.getSocketFactory();
            //根据信任方式创建Socket
            Socket socket = factory.createSocket();
            socketClient.setSocket(socket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String checkHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        String userNo = SPUtils.getInstance().getUserNo();
        host = host.startsWith("ws://") || host.startsWith("wss://") ? host : String.format("wss://%s/websocket?userNo=%s&deviceCode=%s", host, userNo, DollyUtils.getDeviceId());
        return host;
    }

    public WebSocketClient getSocketClient() {
        return socketClient;
    }

    public void sendMessage(String message) {
        // A message is sent only on an open socket; otherwise it is logged and dropped, with no
        // queueing.
        if (socketClient != null && socketClient.isOpen()) {
            DLog.d("===>socket", String.format("发送IM消息 => %s", message));
            try {
                socketClient.send(message);
            } catch (Exception e) {
                e.printStackTrace();
                NativeLog.builder().context(sContextName).value("同屏_发送报错，重新发送").put("message", message).behavior();
            }
        } else {
            NativeLog.builder().context(sContextName).value("同屏_socket关闭").put("message", message).behavior();
        }
    }

    public void connect() {
        // Setting CONNECTING before handing off the task stops a second call from starting a
        // parallel blocking connect. Success leaves mState at CONNECTING here; only failure
        // changes it.
        if (mState == CONNECTING) {
            return;
        }
        if (socketClient != null && !socketClient.isOpen()) {
            // 如果没有连接，连接IM
            mState = CONNECTING;
            execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // connectBlocking waits for the handshake, which is why it runs on the
                        // pool instead of the caller's thread.
                        if (!socketClient.connectBlocking()) {
                            mState = CONNECT_FAILURE;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mState = CONNECT_FAILURE;
                    }
                }
            });
        }
    }

    public void reconnect() {
        if (mState == RECONNECTING) {
            return;
        }
        // Only a closed socket is reconnected, so a socket that is still connecting or open is
        // left alone.
        if (socketClient != null && socketClient.isClosed()) {
            // 重连IM
            mState = RECONNECTING;
            execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!socketClient.reconnectBlocking()) {
                            mState = CONNECT_FAILURE;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mState = CONNECT_FAILURE;
                    }
                }
            });
        }
    }

    public void closeConnect() {
        try {
            if (socketClient != null && socketClient.isOpen()) {
                socketClient.close();
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        } finally {
            // The field is cleared even if close throws; connect, reconnect, ping and sendMessage
            // then do nothing until initClient makes a new client.
            socketClient = null;
        }
    }

    public void ping() {
        if (socketClient != null && socketClient.isOpen()) {
            // The ping goes to the pool, not to sendMessageQueue, so it does not wait behind
            // queued messages.
            execute(new PingMessageTask());
        }
    }

    public void startHeartBeat() {
        // Any pending tick is removed first so repeated calls keep a single heartbeat chain.
        handler.removeCallbacks(heartBeatRunnable);
        handler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
        heartRunning = true;
    }

    /**
     * Null tasks are ignored, because coreThread would fail when running them.
     */
    public void addMessageTask(Runnable task) {
        if (task != null) {
            sendMessageQueue.add(task);
        }
    }

    /**
     * Records a message awaiting acknowledgement so removeMessage can later match it by tokenId.
     */
    public void addCacheMessageTask(DelayTask task) {
        if (task != null) {
            synchronized (cacheMessageQueue) {
                cacheMessageQueue.add(task);
                DLog.d("===>queue", String.format("当前缓存重试消息数 = %s", cacheMessageQueue.size()));
            }
        }
    }

    /**
     * The task comes out of take() in delayThread only once its delay has passed.
     */
    public void addDelayMessageTask(DelayTask task) {
        if (task != null) {
            mDelayQueue.offer(task);
        }
    }

    /**
     * Marks the matching message as abandoned and successful, so its copy still waiting in
     * mDelayQueue is dropped rather than retried. Only the first match is removed.
     */
    public void removeMessage(String tokenId) {
        DLog.d("===>queue", "发送成功" + tokenId);
        synchronized (cacheMessageQueue) {
            for (DelayTask task : cacheMessageQueue) {
                if (tokenId.equals(task.getTokenId())) {
                    task.setAbandon(true);
                    task.setSendState(MsgSendState.STATE_SEND_SUCCESS);
                    cacheMessageQueue.remove(task);
                    EventBus.getDefault().post(new BaseEvent("key_notify_conversation_list", null));
                    // The break is needed because the list was just changed, and the for-each
                    // would fail on its next step.
                    break;
                }
            }
        }
    }

    /**
     * Abandoning each task before clearing stops delayThread from retrying or failing any of them
     * later.
     */
    public void clearCacheMessages() {
        synchronized (cacheMessageQueue) {
            if (cacheMessageQueue.size() > 0) {
                for (DelayTask delayTask : cacheMessageQueue) {
                    delayTask.setAbandon(true);
                }
                cacheMessageQueue.clear();
            }
        }
    }

    public void execute(Runnable task) {
        messageExecutor.execute(task);
    }

    public boolean isReconnecting() {
        return reconnecting;
    }

    public void setReconnecting(boolean reconnecting) {
        this.reconnecting = reconnecting;
    }

    public void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }

    public void stop() {
        //关闭心跳
        heartRunning = false;
        handler.removeCallbacks(heartBeatRunnable);
        //关闭连接
        closeConnect();
        // Marks the manager as failed after a deliberate stop; state is reset only by initClient
        // or setState.
        mState = CONNECT_FAILURE;
    }

    /**
     * Order matters: connect needs the client from initClient, and the heartbeat then covers any
     * later drop.
     */
    public void start(String server) {
        //初始化客户端
        initClient(server);
        // 连接客户端
        connect();
        //启动心跳
        startHeartBeat();

    }

    public boolean isHeartStop() {
        return !heartRunning;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        this.mState = state;
    }

    //请求ai信息
    public void requestAskAccount() {
        // Without a saved user number, the login chain does not start and the state is set to
        // failure.
        if (TextUtils.isEmpty(SPUtils.getInstance().getUserNo())) {
            DollyIMManager.getInstance().setState(DollyIMManager.CONNECT_FAILURE);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("bizType", "common");
        HttpHelper.getInstance().post("api/imAccount", params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject json = JSONObject.parseObject(response);
                String aiAccount = json.getJSONObject("data").getString("account");
                DollyIMManager.sAiAccount = aiAccount;
                // The logout step runs only after the account is stored, which keeps the three
                // requests in sequence.
                requestAskLogout();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                DollyIMManager.getInstance().setState(DollyIMManager.CONNECT_FAILURE);
            }
        });
    }

    //请求ai下线
    public void requestAskLogout() {
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceCode", DollyUtils.getDeviceId());
        HttpHelper.getInstance().post("api/imLogout", params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                requestAskLogin();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                DollyIMManager.getInstance().setState(DollyIMManager.CONNECT_FAILURE);
            }
        });
    }

    //发起ai上线
    private void requestAskLogin() {
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceCode", DollyUtils.getDeviceId());
        HttpHelper.getInstance().post("api/imLogin", params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject json = JSONObject.parseObject(response);
                JSONObject data = json.getJSONObject("data");
                JSONObject loginResult = data.getJSONObject("loginResult");
                // No connection is made when loginResult is missing, and the state is left
                // unchanged in that case.
                if (loginResult != null) {
                    String ip = loginResult.getString("server");
                    //连接到AI服务器
                    DollyIMManager.getInstance().start(ip);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                DollyIMManager.getInstance().setState(DollyIMManager.CONNECT_FAILURE);
            }
        });
    }

    /**
     * 发送注册IM消息
     * 记录消息的tokenId，用于队列重试
     */
    public void sendRegisterMessage() {
        SyncScreenSignal registerSignal = new SyncScreenSignal();
        registerSignal.setStatus("register");
        registerSignal.setSessionId(SyncData.sSessionId);
        registerSignal.setUrl(SyncData.sPageUrl);
        registerSignal.setPageTitle(SyncData.sPageTitle);
        registerSignal.setAudioVideoType(SyncData.sSyncType);
        registerSignal.setTimeStamp(String.valueOf(System.currentTimeMillis()));
        registerSignal.setJanusRegisterName(SyncData.sJanusRegisterName);
        registerSignal.setCallType(TYPE_CALL_IN);
        SyncScreenMessage syncScreenMessage = new SyncScreenMessage();
        syncScreenMessage.setContext(JSONObject.toJSONString(registerSignal));
        syncScreenMessage.setToUserId(SyncData.sRemoteUserNo);
        syncScreenMessage.setFromUserId(SyncData.sMyUserNo);
        // Gives the register message up to 60 retries from delayThread before it is marked failed.
        syncScreenMessage.setTotalCount(60);
        syncScreenMessage.createTokenId();
        // The tokenId is saved so the acknowledgement for this register can be matched later.
        SyncData.sCallerRegisterToken = syncScreenMessage.getTokenId();
        NativeLog.builder().context(sContextName).value("同屏_socket发出register").put("socket", getInstance().getSocketStatus()).put("syncData", SyncData.stringify()).behavior();
        syncScreenMessage.send();
    }

    /**
     * 发送注册成功消息
     */
    public void sendRegisterSuccessMessage() {
        SyncScreenSignal registerSuccessSignal = new SyncScreenSignal();
        registerSuccessSignal.setAudioVideoType(SyncData.sSyncType);
        registerSuccessSignal.setStatus("registerSuccess");
        registerSuccessSignal.setSessionId(SyncData.sSessionId);
        registerSuccessSignal.setJanusRegisterName(SyncData.sJanusRegisterName);
        SyncScreenMessage syncScreenMessage = new SyncScreenMessage();
        syncScreenMessage.setContext(JSONObject.toJSONString(registerSuccessSignal));
        syncScreenMessage.setToUserId(SyncData.sRemoteUserNo);
        syncScreenMessage.setFromUserId(SyncData.sMyUserNo);
        // The registerSuccess reply gets a smaller budget of 20 retries.
        syncScreenMessage.setTotalCount(20);
        syncScreenMessage.createTokenId();
        SyncData.sCalledRegisterToken = syncScreenMessage.getTokenId();
        NativeLog.builder().context(sContextName).value("同屏_socket发出registerSuccess").put("socket", getInstance().getSocketStatus()).put("syncData", SyncData.stringify()).behavior();
        syncScreenMessage.send();
    }

    /**
     * True only when a client exists and its socket is open; used in the log entries above.
     */
    public boolean getSocketStatus() {
        return (socketClient != null && socketClient.isOpen());
    }

    public boolean isSocketClientInit() {
        return socketClient != null;
    }
}
