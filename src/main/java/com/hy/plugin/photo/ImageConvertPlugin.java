/*
 * Turns an image path sent by the web page into a URL under the "//imghy" prefix, and can swap it
 * for a thumbnail built by ThumbnailUtil from maxPixel and quality. receiveJsMsg stores the prefix
 * in the view's user data and keeps the context that thumbnailImage needs later. Validation errors
 * are sent from thumbnailImage and success from convertImgPath. A thumbnail request sets a flag so
 * that onDestroy clears the thumbnail directory.
 */
package com.hy.plugin.photo;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.hy.context.IHyWebView;
import com.hy.plugin.ContextParam;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;
import com.hy.plugin.photo.utils.QWebUtil;
import com.hy.plugin.photo.utils.ThumbnailUtil;
import com.hy.util.FileUtil;

public class ImageConvertPlugin implements HyPlugin {
	private Context context;
	/**
	 * Set once any thumbnail is requested and never reset, so onDestroy then deletes the whole
	 * thumbnail directory.
	 */
	private boolean isThumbnailFile;

	@Override
	public void onCreate() {

	}

	@Override
	public void onDestroy() {
		if (isThumbnailFile) {
			QWebUtil.deleteDir(ThumbnailUtil.getThumbnailDir());
		}
	}

	/**
	 * 转换web传递过来的图片路径<br/>
	 */
	@Override
	@PluginAnnotation(name = "image.convertPath")
	public void receiveJsMsg(JSResponse jsResponse, String name) {
		ContextParam contextParam = jsResponse.getContextParam();
		context = contextParam.hyView.getContext();
		IHyWebView webView = jsResponse.getContextParam().hyView;
		webView.getHyWebViewInfo().setUserData("hy_img_identifier:", "//imghy");
		try {
			convertImgPath(jsResponse, contextParam);
		} catch (Exception e) {
			jsResponse.error(10011, "解析异常", null);
			e.printStackTrace();
		}
	}

	private void convertImgPath(JSResponse jsResponse, ContextParam contextParam) {
		JSONObject dataJson = contextParam.data;
		if (dataJson == null) {
			return;
		}
		String url = thumbnailImage(dataJson, jsResponse);
		// A null result after a failed check means the error reply has already been sent.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		JSONObject json = new JSONObject();
		json.put("url", "//imghy" + url);
		jsResponse.success(json);
	}

	private String thumbnailImage(JSONObject jsonObject, JSResponse jsResponse) {
		String path = jsonObject.getString("path");
		if (TextUtils.isEmpty(path)) {
			jsResponse.error(10003, "path 不能为空", null);
			return null;
		}

		if (!FileUtil.isFileExists(path)) {
			jsResponse.error(10002, "path 对应的图片不存在", null);
			return null;
		}

		// Without a thumbnail key the path is returned unchanged, e.g. {"path":"/sdcard/a.jpg"}
		// yields "//imghy/sdcard/a.jpg".
		if (!jsonObject.containsKey("thumbnail")) {// 不是缩略图
			return path;
		}

		JSONObject thumbJson = jsonObject.getJSONObject("thumbnail");
		int maxLen = -1;
		int quality = 100;
		if (thumbJson.containsKey("maxPixel")) {
			maxLen = ThumbnailUtil.parseMaxPixel(thumbJson.getString("maxPixel"));
			// -1 is the default when maxPixel is absent, and the parser may also return it; only
			// smaller values are rejected.
			if (maxLen < -1) {
				jsResponse.error(10002, "maxPixel 参数异常", null);
				return null;
			}
		}
		if (thumbJson.containsKey("quality")) {
			quality = ThumbnailUtil.parseQuality(thumbJson.getString("quality"));
			if (quality < 0 || quality > 100) {
				jsResponse.error(10002, "quality 参数异常", null);
				return null;
			}
		}
		isThumbnailFile = true;
		return ThumbnailUtil.getThumbnailImagePath(context, path, maxLen, quality);
	}
}
