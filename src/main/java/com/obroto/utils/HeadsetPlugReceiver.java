/*
 * Forwards only plug-in headset broadcasts onto EventBus, for whichever subscriber handles the
 * key.
 */
package com.obroto.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obroto.bean.BaseEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts "key_text_room_headset" when a headset is plugged in, so a running call or audio room
 * turns the speaker off.
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // State 1 is a plug-in; an unplug (state 0) posts nothing.
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) && intent.getIntExtra("state", 0) == 1) {
            EventBus.getDefault().post(new BaseEvent("key_text_room_headset", true));
        }
    }
}
