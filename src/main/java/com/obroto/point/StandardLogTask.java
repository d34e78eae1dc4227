/*
 * Queued by StandardLog.save, it turns one record into a flat JSON object and writes it through
 * StandardLogManager. It copies the record's fields at run time, adds fixed app identifiers and
 * the channel, and nests the data map under data.
 */
package com.obroto.point;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.obroto.utils.DollyUtils;

public class StandardLogTask implements Runnable {

    private StandardLog standardLog;

    public StandardLogTask(StandardLog standardLog) {
        this.standardLog = standardLog;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        // appCode and project are fixed here, not taken from the record's setAppcode or setProject
        // values.
        json.put("appCode", "fe_client_bee_insurance_Android");
        json.put("project", "fe_client_bee_insurance_Android");

        String refer = standardLog.getRefer();
        // An empty refer or url is left out rather than written as an empty string, so stayPoint's
        // blank refer is dropped here.
        if (!TextUtils.isEmpty(refer)) {
            json.put("refer", refer);
        }

        String url = standardLog.getUrl();
        if (!TextUtils.isEmpty(url)) { 
            json.put("url", url);
        }

        json.put("ip", standardLog.getIp());
        json.put("external", standardLog.getExternal());
        json.put("tid", standardLog.getTid());
        json.put("sourceChannel", DollyUtils.getChannel());
        json.put("eventType", standardLog.getEventType());
        json.put("data", standardLog.getData());
        json.put("userTimestamp", standardLog.getUserTimestamp());
        // previousPage repeats refer and is written even when refer is empty.
        json.put("previousPage", standardLog.getRefer());

        // A failed write is only printed, and the record is not retried.
        try {
            StandardLogManager.getInstance().writeLog(json.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
