/*
 * Routes the two photo handler names to the camera or the gallery through PhotoUtil, passing one
 * shared callback that turns the chosen path into the reply.
 */
package com.hy.plugin.photo;

import com.alibaba.fastjson.JSONObject;
import com.hy.data.HyConstent;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;
import com.hy.util.photo.PhotoCallback;
import com.hy.util.photo.PhotoUtil;

/**
 * photo.takePhoto / photo.pickPhoto: a photo from the camera or the gallery; the reply is
 * {path, url} where url ("//imghy" + path) is what the page can show it with.
 */
public class PhotoPlugin implements HyPlugin {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        // Lets PhotoUtil release what it holds when the plugin is dropped.
        PhotoUtil.onDestory();
    }

    @Override
    @PluginAnnotation(name = "photo.takePhoto|photo.pickPhoto")
    public void receiveJsMsg(final JSResponse resp, String handlerName) {
        PhotoCallback callback = new PhotoCallback() {
            @Override
            public void choosePhoto(String photoPath) {
                JSONObject result = new JSONObject();
                result.put("path", photoPath);
                // HY_IMG_IDENTIFITION_NEW is put in front of the local path to form the url.
                result.put("url", HyConstent.HY_IMG_IDENTIFITION_NEW + photoPath);
                resp.success(result);
            }
        };
        // Only an exact "photo.takePhoto" opens the camera. Any other name, which means
        // photo.pickPhoto, opens the gallery.
        if ("photo.takePhoto".equals(handlerName)) {
            PhotoUtil.takePhoto(resp.getContextParam().hyView.getContext(), false, callback);
        } else {
            PhotoUtil.pickPhoto(resp.getContextParam().hyView.getContext(), false, callback);
        }
    }
}
