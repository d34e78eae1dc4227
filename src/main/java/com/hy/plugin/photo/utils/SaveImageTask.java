/*
 * Downloads an image URL on a background thread into the HyPhoto folder under the Hy path,
 * registers the file with the system gallery, and answers the JS response with a
 * "//imghy"-prefixed local id or an error. doInBackground builds a result text, and onPostExecute
 * shows it as a toast on the UI thread.
 */
package com.hy.plugin.photo.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.hy.plugin.JSResponse;
import com.hy.util.PathUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

/**
 * 图片保存异步类
 */
public class SaveImageTask extends AsyncTask<String, Void, String> {

	public static final String SAVE_DIR = "HyPhoto";

	private Context context;
	private String imgurl = "";

	public SaveImageTask(Context context, String imgUrl, JSResponse response) {
		this.imgurl = imgUrl;
		this.context = context;
		this.jsResponse = response;
	}

	private JSResponse jsResponse = null;

	@Override
	protected String doInBackground(String... params) {

		File file = null;
		String res;
		try {
			File cameraFile = new File(PathUtil.getInstance().getHyPath(), SAVE_DIR);
			if (!cameraFile.exists())
				cameraFile.mkdirs();

			// The extension comes from the URL's last path segment and the name from the current
			// time in milliseconds, e.g. .../pics/b.png becomes <millis>.png; if the segment has
			// no dot, no extension is added.
			String lastSegment = Uri.parse(imgurl).getLastPathSegment();
			String fileEnd = "";
			if (lastSegment != null && lastSegment.lastIndexOf(".") >= 0)
				fileEnd = lastSegment.substring(lastSegment.lastIndexOf("."));
			String fileName = new Date().getTime() + fileEnd;
			file = new File(cameraFile.getAbsolutePath(), fileName);

			URL url = new URL(imgurl);
			URLConnection con = url.openConnection();
			HttpURLConnection connection = (HttpURLConnection) con;
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(20000);
			InputStream inStream = null;
			// For any status other than 200, inStream stays null, so the read below throws and the
			// catch reports failure.
			if (connection.getResponseCode() == 200) {
				inStream = connection.getInputStream();
			}
			byte[] buffer = new byte[1024 * 4];
			int len = -1;
			FileOutputStream outStream = new FileOutputStream(file);
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			outStream.close();
			res = "图片已保存至：" + file.getAbsolutePath();
			JSONObject json = new JSONObject();
			json.put("localId", "//imghy" + file.getAbsolutePath());
			refreshMedia(file, fileName, context);
			jsResponse.success(json);
		} catch (Exception e) {

			// Any exception, including one from refreshMedia, deletes the file and sends an error
			// reply instead of success.
			if (file != null)
				file.delete();

			res = "保存失败！" + e.getLocalizedMessage();
			jsResponse.error(20508, "保存图片失败!", null);
		}

		return res;
	}

	/**
	 * Inserts the file into MediaStore images and broadcasts a media scan for its path so gallery
	 * apps can list it; a missing file is only logged.
	 */
	public static void refreshMedia(File file, String fileName, Context context) {

		/* 把文件插入到系统图库 */
		try {
			MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		/* 保存文件后刷新相册 */
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file
				.getAbsolutePath()))));

	}

	@Override
	protected void onPostExecute(String str) {

		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();

	}
}
