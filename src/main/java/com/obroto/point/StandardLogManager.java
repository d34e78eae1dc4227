/*
 * Configures the shared BaseLogManager pipeline for behavior records. Files live under
 * standard_logs with the .standLog extension, are capped at 10 KB each, and are uploaded one file
 * per request. uploadSingleLogFile turns a file's contents into a JSON array, posts it to
 * api/userBehavior, and deletes the file only when the response has status 0.
 */
package com.obroto.point;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.DLog;
import com.obroto.log.core.BaseLogManager;

import java.io.File;
import java.util.HashMap;

public class StandardLogManager extends BaseLogManager {

    private static StandardLogManager instance;

    private StandardLogManager() {
    }

    public static StandardLogManager getInstance() {
        if (instance == null) {
            synchronized (StandardLogManager.class) {
                if (instance == null) {
                    instance = new StandardLogManager();
                }
            }
        }
        return instance;
    }

    @Override
    public String getLogDir() {
        return "standard_logs";
    }

    @Override
    public String getLogIndexKey() {
        return "key_standard_log_index";
    }

    @Override
    public int getUploadLogCount() {
        // One file per upload call, matching uploadSingleLogFile, which posts a single file.
        return 1;
    }

    @Override
    public void uploadSingleLogFile(File logFile) {
        HashMap<String, String> reqMap = new HashMap<>();
        String logStr = getInstance().readLogFromFile(logFile.getAbsolutePath());
        //去掉最后一个“,”英文逗号，拼成json数组
        logStr = logStr.substring(0, logStr.length() - 1);
        DLog.d("===>record", String.format("上传日志%s", logStr));
        logStr = String.format("[%s]", logStr);
        reqMap.put("_logs", logStr);
        HttpHelper.getInstance().post("api/userBehavior", reqMap, new ICallback() {
            @Override
            public void onSuccess(String response) {
                DLog.d("===>record", response);

                JSONObject respObj = JSON.parseObject(response);
                // A null response object, a missing status, or any status other than 0 leaves the
                // file on disk.
                if (respObj != null && respObj.containsKey("status") && respObj.getIntValue("status") == 0) {
                    logFile.delete();
                }
            }

            @Override
            public void onFailure(int code, String errMsg) {

            }
        });

    }

    @Override
    public String tagLogByFilename(String tag, String filename) {
        // The tag is ignored and the filename is returned unchanged.
        return filename;
    }

    @Override
    public long getLogFileMaxSize() {
        //10K
        return 10 * 1024;
    }

    @Override
    public long getLogFileMaxCount() {
        return -1;
    }

    @Override
    public String getLogFileExt() {
        return ".standLog";
    }

    @Override
    public String getLogFileTmp() {
        return ".standTmp";
    }

    @Override
    public String getLogDateKey() {
        return "key_standard_log_date";
    }
}
