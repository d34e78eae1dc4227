package com.hy.plugin.uploadpic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;
import com.hy.util.photo.PhotoCallback;
import com.hy.util.photo.PhotoUtil;

import java.io.File;

/**
 * image.uploadHeadImage {url, camera (bool), name = "file", params {}}: the user takes or picks a
 * photo, which is uploaded as image.upload does.
 */
public class UploadHeadImagePlugin implements HyPlugin {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        PhotoUtil.onDestory();
    }

    @Override
    @PluginAnnotation(name = "image.uploadHeadImage")
    public void receiveJsMsg(final JSResponse resp, String handlerName) {
        final JSONObject data = resp.getContextParam().data;
        final String url = data.getString("url");
        if (TextUtils.isEmpty(url)) {
            resp.error(10003, "url 不能为空", null);
            return;
        }
        PhotoCallback callback = new PhotoCallback() {
            @Override
            public void choosePhoto(String photoPath) {
                ImageUploadPlugin.uploadInBackground(resp, url, new File(photoPath), ImageUploadPlugin.fieldName(data),
                        data.getJSONObject("params"));
            }
        };
        if (data.getBooleanValue("camera")) {
            PhotoUtil.takePhoto(resp.getContextParam().hyView.getContext(), false, callback);
        } else {
            PhotoUtil.pickPhoto(resp.getContextParam().hyView.getContext(), false, callback);
        }
    }
}
