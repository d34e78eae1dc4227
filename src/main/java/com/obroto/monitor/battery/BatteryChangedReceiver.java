/*
 * Listens for battery broadcasts and writes a monitor log entry each time the battery percentage
 * changes. A low-battery broadcast is always logged, even when the percentage has not changed.
 */
package com.obroto.monitor.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.obroto.log.MonitorLog;

/**
 * 电量监控：电量百分比变化或低电量时写入监控日志
 */
public class BatteryChangedReceiver extends BroadcastReceiver {
    /**
     * -1 means nothing has been logged yet, so the first valid broadcast is always logged. The
     * value lasts only as long as this receiver instance.
     */
    private int mLastLevel = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Drops broadcasts that lack a level or carry a scale of 0 or less. A missing scale
        // defaults to 100.
        if (level < 0 || scale <= 0) {
            return;
        }
        // Integer percentage, truncated. For example, level 45 on scale 50 gives 90, and level 7
        // on scale 9 gives 77.
        int percent = level * 100 / scale;
        if (percent == mLastLevel && !Intent.ACTION_BATTERY_LOW.equals(intent.getAction())) {
            return;
        }
        mLastLevel = percent;
        MonitorLog.builder()
                .contextName("BatteryChangedReceiver")
                .action("adr_behavior")
                .count(String.valueOf(percent))
                .logName(MonitorLog.NAME_APP_BATTERY)
                .build()
                .save();
    }
}
