/*
 * Wraps the Umeng MobclickAgent calls for custom events and page timing. Callers chain context,
 * eventId and put on a Builder, then call send to post only the event id, or sendMap to post the
 * id with the collected key/value map. Each send builds a new UMAgent to make the call. The static
 * onPageStart and onPageEnd write the page name to DLog before passing it on, and Umeng times a
 * page between a start and an end that use the same name.
 */
package com.obroto.monitor.umeng;

import android.content.Context;

import com.obroto.log.DLog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UMAgent {

    private Context context;
    private String eventId;
    private HashMap<String, Object> map;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public HashMap<String, Object> getMap() {
        return map;
    }

    public void setMap(HashMap<String, Object> map) {
        this.map = map;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void send() {
        MobclickAgent.onEvent(context, eventId);
    }

    public void sendMap() {
        MobclickAgent.onEventObject(context, eventId, map);
    }

    public static void onPageStart(String pageName) {
        DLog.d("===>mob", String.format("页面%s开始计时", pageName));
        MobclickAgent.onPageStart(pageName);
    }

    public static void onPageEnd(String pageName) {
        DLog.d("===>mob", String.format("页面%s停止计时", pageName));
        MobclickAgent.onPageEnd(pageName);
    }

    public static class Builder {

        private Context context;
        private String eventId;
        /**
         * Starts empty, so a Builder's sendMap always passes a map. The same instance goes to
         * every UMAgent the builder creates, so entries added after one send still appear in later
         * sendMap calls from that builder.
         */
        private HashMap<String, Object> map = new HashMap<>();

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder eventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder put(String key, Object value) {
            map.put(key, value);
            return this;
        }

        /**
         * Entries added with put are dropped here; only the context and event id reach Umeng.
         */
        public void send() {
            UMAgent agent = new UMAgent();
            agent.setContext(context);
            agent.setEventId(eventId);
            agent.send();
        }

        public void sendMap() {
            UMAgent agent = new UMAgent();
            agent.setContext(context);
            agent.setEventId(eventId);
            agent.setMap(map);
            agent.sendMap();
        }
    }
}
