package com.hy.plugin.uploadpic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;

import java.io.File;
import java.io.IOException;

/**
 * image.uploadV1 {url, paths [...], name = "file", params {}}: uploads several images one after
 * the other as image.upload does; the reply is {list: [answer of each]}.
 */
public class ImageUploadPluginV1 implements HyPlugin {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    @PluginAnnotation(name = "image.uploadV1")
    public void receiveJsMsg(final JSResponse resp, String handlerName) {
        final JSONObject data = resp.getContextParam().data;
        final String url = data.getString("url");
        final JSONArray paths = data.getJSONArray("paths");
        if (TextUtils.isEmpty(url) || paths == null || paths.isEmpty()) {
            resp.error(10003, "url、paths 不能为空", null);
            return;
        }
        final File[] files = new File[paths.size()];
        for (int i = 0; i < files.length; i++) {
            files[i] = ImageUploadPlugin.localFile(paths.getString(i));
            if (!files[i].isFile()) {
                resp.error(10002, "path 对应的图片不存在：" + paths.getString(i), null);
                return;
            }
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                JSONArray list = new JSONArray();
                try {
                    for (File file : files) {
                        list.add(ImageUploadPlugin.upload(url, file, ImageUploadPlugin.fieldName(data), data.getJSONObject("params")));
                    }
                } catch (IOException e) {
                    resp.error(10011, "上传失败：" + e.getMessage(), null);
                    return;
                }
                JSONObject result = new JSONObject();
                result.put("list", list);
                resp.success(result);
            }
        }, "hy-upload");
        thread.setDaemon(true);
        thread.start();
    }
}
