/*
 * Turns a page's event data into a calendar insert intent and starts it. Success is replied once
 * the calendar app has opened, not once the user has saved the event. Missing required fields give
 * error 10003, and a device with no calendar app gives 10011.
 */
package com.hy.plugin.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;

/**
 * calendar.addEvent {title, description, location, startTime, endTime (ms since 1970)}: opens
 * the calendar app with the event filled in for the user to save.
 */
public class CalendarEventPlugin implements HyPlugin {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    @PluginAnnotation(name = "calendar.addEvent")
    public void receiveJsMsg(JSResponse resp, String handlerName) {
        JSONObject data = resp.getContextParam().data;
        String title = data.getString("title");
        Long start = data.getLong("startTime");
        // Checks title and startTime before building the intent. A missing or empty title, or a
        // missing startTime, gets 10003.
        if (TextUtils.isEmpty(title) || start == null) {
            resp.error(10003, "title、startTime 不能为空", null);
            return;
        }
        Long end = data.getLong("endTime");
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.Events.TITLE, title);
        intent.putExtra(CalendarContract.Events.DESCRIPTION, data.getString("description"));
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, data.getString("location"));
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start.longValue());
        // Without endTime the event lasts one hour. For example a startTime of 1000 gives an end
        // of 3601000.
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end == null ? start.longValue() + 3600000L : end.longValue());
        Context context = resp.getContextParam().hyView.getContext();
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // startActivity throws when no app handles the insert intent. That exception becomes error
        // 10011 instead of crashing the call.
        try {
            context.startActivity(intent);
            resp.success(null);
        } catch (Exception e) {
            resp.error(10011, "没有可用的日历应用", null);
        }
    }
}
