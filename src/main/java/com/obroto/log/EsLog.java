/*
 * Describes one user interaction: target, event type and name, current and previous page, and
 * time. Builder records it in one of two ways. save() queues an EsLogTask on LogPoolManager, which
 * later writes the JSON through EsLogManager. upload() builds the same JSON at once and posts it
 * asynchronously with OkHttp, queuing an EsLogTask only when the request fails. Both take the time
 * when they are called, not when the builder was made.
 */
package com.obroto.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.log.core.LogPoolManager;
import com.obroto.utils.DollyUtils;
import com.hy.contacts.EnvUtils;
import com.hy.util.HyWebSynCookieUtil;
import com.meituan.android.walle.WalleChannelReader;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class EsLog {
    private String target;
    private String eventType;
    private String eventTypeName;
    private long timeStamp;
    private String currentPage;
    private String previousPage;

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getEventTypeName() {
        return eventTypeName;
    }

    public void setEventTypeName(String eventTypeName) {
        this.eventTypeName = eventTypeName;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public String getPreviousPage() {
        return previousPage;
    }

    public void setPreviousPage(String previousPage) {
        this.previousPage = previousPage;
    }

    /**
     * The six event-type methods overwrite one another, so the last one called wins. If none is
     * called, eventType stays null. The builder keeps its fields after save or upload, so calling
     * either again records another event with a fresh time.
     */
    public static class Builder {
        private String target;
        private String eventType;
        private String eventTypeName;
        private String currentPage;
        private String previousPage;

        public Builder target(String target) {
            this.target = target;
            return this;
        }

        public Builder eventTypeName(String eventTypeName) {
            this.eventTypeName = eventTypeName;
            return this;
        }

        public Builder currentPage(String currentPage) {
            this.currentPage = currentPage;
            return this;
        }

        public Builder previousPage(String previousPage) {
            this.previousPage = previousPage;
            return this;
        }

        public Builder appState() {
            eventType = "application_state";
            return this;
        }

        public Builder visit() {
            eventType = "VISIT";
            return this;
        }

        public Builder userState() {
            eventType = "user_state";
            return this;
        }

        public Builder changeTab() {
            eventType = "CHANGE_TAB";
            return this;
        }
        public Builder click() {
            eventType = "CLICK";
            return this;
        }
        public Builder onFocus() {
            eventType = "ON_FOCUS";
            return this;
        }
        /**
         * Only queues the event; JSON building and writing happen when EsLogTask runs on the pool.
         */
        public void save() {
            Log.d("===>EVENT","保存了一个事件");
            EsLog esLog = new EsLog();
            esLog.setTarget(target);
            esLog.setEventTypeName(eventTypeName);
            esLog.setTimeStamp(System.currentTimeMillis());
            esLog.setEventType(eventType);
            esLog.setCurrentPage(currentPage);
            esLog.setPreviousPage(previousPage);
            LogPoolManager.getInstance().addWriterTask(new EsLogTask(esLog));
        }

        /**
         * Builds the same JSON as EsLogTask.run field for field, so a change to the event shape
         * belongs in both.
         */
        public void upload() {
            EsLog esLog = new EsLog();
            esLog.setTarget(target);
            esLog.setEventTypeName(eventTypeName);
            esLog.setTimeStamp(System.currentTimeMillis());
            esLog.setEventType(eventType);
            esLog.setCurrentPage(currentPage);
            esLog.setPreviousPage(previousPage);
            // Only target and eventTypeName go under "data"; the page and type fields sit at the
            // top level.
            JSONObject data  = new JSONObject();
            data.put("target",esLog.getTarget());
            data.put("eventTypeName",esLog.getEventTypeName());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("project", "obroto_app_android");
            jsonObject.put("sourceChannel", getAppChannel(DollyApplication.getContext()));
            jsonObject.put("deviceId", DollyUtils.getDeviceId());
            jsonObject.put("previousPage", esLog.getPreviousPage());
            jsonObject.put("currentPage", esLog.getCurrentPage());
            jsonObject.put("eventType",esLog.getEventType());
            jsonObject.put("data", data);
            jsonObject.put("currentTime", esLog.getTimeStamp());
            String logStr  = jsonObject.toJSONString();
            if (!TextUtils.isEmpty(logStr)){
                DLog.d("===>eslog","上传日志"+logStr);
                // Builds a new client on every call, with 30 seconds each to connect, read and
                // write.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .build();
                FormBody.Builder builder = new FormBody.Builder();
                // The "_logs" form field carries a JSON array holding this one event, e.g.
                // [{"project":...}].
                builder.add("_logs", String.format("[%s]",logStr));

                String cookie = HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl());
                // A missing cookie becomes "" before DollyUtils.addOaidAndIMEI builds the Cookie
                // header from it.
                cookie = TextUtils.isEmpty(cookie) ? "" : cookie;
                okhttp3.Request.Builder builders = new okhttp3.Request.Builder()
                        .url(DollyUtils.wrapBaseUrl("api/chloroFp_sdk"))
                        .header("Cookie", DollyUtils.addOaidAndIMEI(cookie))
                        .header("User-Agent", DollyUtils.getUserAgent())
                        .post(builder.build());
                Request request = builders.build();

                // enqueue returns at once and the callbacks run on an OkHttp thread.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        DLog.d("===>eslog","上传日志失败");
                        // On a transport failure the same EsLog, keeping its original time, is
                        // queued for local writing.
                        LogPoolManager.getInstance().addWriterTask(new EsLogTask(esLog));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Any response, whatever its HTTP status, ends the attempt with nothing
                        // queued; closing it releases the connection.
                        response.close();
                        DLog.d("===>eslog","上传日志成功");
                    }
                });
            }
        }
    }

    /**
     * Channel from the APK, "other" when none is found.
     */
    private static String getAppChannel(Context context) {
        return WalleChannelReader.getChannel(context, "other");
    }
}
