package com.obroto.log.core;

import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.http.core.ICallback;
import com.obroto.log.DLog;
import com.obroto.log.NativeLog;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.FileUtils;
import com.obroto.utils.SPUtils;
import com.hy.util.UploadUtil;

import java.io.File;
import java.util.HashMap;

/**
 * Queue of captured screenshots stored as ".jpg" files. Only the upload side of the base class
 * applies here, since the temp extension, keys and limits are null or zero.
 */
public class CaptureImagesManager extends BaseLogManager {

    private static CaptureImagesManager instance;

    private CaptureImagesManager() {}

    /**
     * Lazily created single instance.
     */
    public static CaptureImagesManager getInstance() {

        if (instance == null) {

            synchronized (CaptureImagesManager.class) {

                if (instance == null) {
                    instance = new CaptureImagesManager();
                }

            }
        }
        return instance;
    }

    @Override
    public void uploadSingleLogFile(final File file) {

        String fileName = file.getName();
        // Names must look like "<userId>_<time>.jpg"; e.g. "12_34.jpg" gives userId "12" and time
        // "34". A name without an underscore makes files[1] throw.
        String[] files = fileName.split("\\.")[0].split("_");
        final String userId = files[0];
        final String screenShotTime = files[1];

        DLog.d("===>capture", "重新上传" + file.getAbsolutePath());

        // Empty images are deleted instead of uploaded, and the deletion is logged with the user
        // number.
        if(file.length() <= 0){
            file.delete();
            DLog.d("===>capture", "删除空的截图文件");
            NativeLog.builder().context("CaptureImagesManager")
                    .value("删除空的截图文件")
                    .put("userNo", SPUtils.getInstance().getUserNo()).behavior();
            return;
        }
        HashMap<String, String> keyValues = new HashMap<>();
        keyValues.put("behaviorId", userId);
        keyValues.put("screenShotTime", String.valueOf(screenShotTime));

        UploadUtil.upload(DollyUtils.wrapBaseUrl("api/uploadPicture"), keyValues, "uploadImageName", file, new ICallback() {
            @Override
            public void onSuccess(String result) {

                DLog.d("===>capture", result);

                // The image is deleted only when the response carries "success": true. Any other
                // response or a failure leaves it for the next round.
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject != null) {
                    if (jsonObject.containsKey("success")) {
                        boolean isSuccess = jsonObject.getBooleanValue("success");
                        if (isSuccess) {
                            file.delete();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                DLog.d("===>capture", "重新上传出错" + msg);
            }
        });

    }

    /**
     * Overrides the base directory, so getLogDir() is not consulted here.
     */
    @Override
    public String getAppLogsPath() {
        return FileUtils.getAppCapturePath(DollyApplication.getContext());
    }

    @Override
    public String getLogFileExt() {
        return ".jpg";
    }

    @Override
    public String getLogFileTmp() {
        return null;
    }

    @Override
    public String getLogDir() {
        return null;
    }

    @Override
    public String getLogDateKey() {
        return null;
    }

    @Override
    public String getLogIndexKey() {
        return null;
    }

    @Override
    public int getUploadLogCount() {
        // At most two images per upload round.
        return 2;
    }

    @Override
    public long getLogFileMaxSize() {
        return 0;
    }

    @Override
    public long getLogFileMaxCount() {
        return 0;
    }


}
