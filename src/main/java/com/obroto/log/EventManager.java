/*
 * Builds analytics events and sends them to Flurry. EventSender.create starts a map holding the
 * user number, UUID and full user agent, chained setters add more string pairs, and send passes
 * the event name and map to FlurryAgent.logEvent. An exception from that call is recorded through
 * BehaviorLog rather than thrown. endEvent closes a timed event by its name.
 */
package com.obroto.log;

import com.obroto.utils.DollyUtils;
import com.flurry.android.FlurryAgent;
import com.hy.ProjectManager;
import com.hy.contacts.HyUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * App 统计日志上传
 */

public class EventManager {
    public static void endEvent(String name) {
        FlurryAgent.endTimedEvent(name);
    }

    public static class EventSender {
        /**
         * A later put with a key such as userNo replaces the value set in the constructor, since
         * the map keeps one value per key.
         */
        private Map<String, String> map = new HashMap<String, String>();
        private String mEventName;

        private EventSender(String eventName) {

            map.put("userNo", HyUtils.getUserNo());
            map.put("uuid", HyUtils.getUUID());
            map.put("userAgent", ProjectManager.getInstance().getWholeUserAgent());
            this.mEventName = eventName;
        }

        public static EventSender create(String eventName) {
            return new EventSender(eventName);
        }

        public EventSender setContext(String context) {
            map.put("context", context);
            return this;
        }


        public EventSender setUrl(String url) {
            url = DollyUtils.wrapBaseUrl(url);
            map.put("url", url);
            return this;
        }

        public EventSender put(String key, String value) {
            map.put(key, value);
            return this;
        }

        public EventSender put(String key, int value) {
            // Values are stored as decimal strings, so 42 becomes "42".
            map.put(key, value + "");
            return this;
        }

        public EventSender putAll(Map<String, String> map) {
            this.map.putAll(map);
            return this;
        }

        public void send() {
            try {
                FlurryAgent.logEvent(mEventName, map);
            } catch (Exception e) {
                // Records the event name and exception message, so a failed upload leaves a trace
                // without reaching the caller.
                BehaviorLog.doMark(BehaviorLog.ACTION_BEHAVIOR, "EventManager", "上传flurry数据失败",
                        new BehaviorLog.LogBuilder().add("EventName", mEventName).add(BehaviorLog.ERROR, e.getMessage()));
            }
        }
    }


}
