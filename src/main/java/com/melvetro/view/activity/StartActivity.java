/*
 * Splash screen that starts LogService, reads optional page and url values from a VIEW deep link,
 * and after one second opens HomeActivity with them as extras. The extras also carry a wrapped
 * hybrid scheme, chosen by whether the stored first-login flag is still true. Before the hand-off,
 * a line with device, carrier, version and channel details is logged.
 */
package com.melvetro.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.melvetro.log.CLog;
import com.melvetro.log.LogService;
import com.obroto.dolly.R;
import com.lantalio.core.basectx.application.QApplication;

import java.net.URLEncoder;

public class StartActivity extends BaseActivity {
	/**
	 * Static reference that is reset on every create, so other code can reach the most recently
	 * created splash activity.
	 */
	public static Activity instance = null;
	private SharedPreferences sharedPreferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_start);
		instance = this;
		startService(new Intent(this, LogService.class));

		Intent intent = getIntent();
		String page = null,url = null;
		// Only VIEW intents carry the deep-link query; a normal launcher start leaves page and url
		// null, so no page or url extras are added.
		if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())){
			Uri uri = intent.getData();
			if (uri != null){
				page = uri.getQueryParameter("page");
				url = uri.getQueryParameter("url");
				String suburl = uri.getQueryParameter("suburl");
				// A suburl is joined to url as a fragment only when url is also present; for
				// example, url "a" and suburl "b" give "a#b". A suburl on its own is dropped.
				if(url!=null && suburl!=null){
					url = url+"#"+suburl;
				}

				CLog.d("External url start app, url = "+url+" page = "+page, true);
			}
		}

		Handler handler = new Handler();
		final Intent intent1 = new Intent(StartActivity.this, HomeActivity.class);

		if(page!=null){
			intent1.putExtra("page",page);
		}
		if(url!=null){
			intent1.putExtra("url",url);
		}
		// With no stored value the flag defaults to true. A fresh install therefore takes the
		// login branch and also asks HomeActivity to hide its bottom layout.
		if(isFirstLogIn()){
			intent1.putExtra("params", generateParams("https://web.example/app/home/index?hybridid=nb_imall/#/IndexLogin"));
			intent1.putExtra("hideBottomLayout",true);

		}else{
			intent1.putExtra("params", generateParams("https://web.example/app/home/index?hybridid=nb_imall"));

		}
		PackageManager pm = getPackageManager();
		PackageInfo pi = null;
		int version = 0;
		String versionName =null;
		// If the package lookup fails, version stays 0 and versionName stays null, and the log
		// line below still prints.
		try {
			pi = pm.getPackageInfo(getPackageName(), 0);
			version =pi.versionCode;
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		CLog.i("APP start，","U01 =  "+"/romInfo："+ Build.PRODUCT+" "
				+ Build.DISPLAY+" "+ Build.DEVICE+" "+ Build.BRAND+" "+ Build.HARDWARE+" " +
				"/carrier："+getOperatorName()+ " /systemVersion："+ Build.VERSION.RELEASE + " "
				+"/versioncode："+version+" /versionName："+versionName + " "
				+ "/channel = " + getChannel(this),true);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(intent1);
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		}, 1000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes only the first back-key event (repeat count 0), so a single back press cannot
		// leave the splash before the delayed start.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * The target address is URL-encoded so that its own ?, # and / characters stay inside the
	 * scheme's url parameter instead of being parsed as parts of the scheme.
	 */
	private String generateParams(String param) {
		return String.format("dolly://hy?statusstyle=light&url=%s&type=navibar-none",
				URLEncoder.encode(param));
	}

	private boolean isFirstLogIn(){
		// Mode 0 is MODE_PRIVATE, and the preferences file is named after the package.
		sharedPreferences=getSharedPreferences(getPackageName(), 0);
		boolean user_first=sharedPreferences.getBoolean("isFirstLogIn", true);
		if(user_first){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * 获取运营商信息
	 */
	public static String getOperatorName() {
		// Any Throwable, including a missing telephony service, yields an empty string, so the
		// start-up log line never throws here.
		try {
			TelephonyManager manager = (TelephonyManager) QApplication.getContext().getSystemService(
					Context.TELEPHONY_SERVICE);
			return manager.getSimOperatorName();
		} catch (Throwable e) {
			return "";
		}
	}
	/**
	 * Reads the CHANNEL meta-data entry from the manifest; it returns an empty string only when
	 * the package lookup fails.
	 */
	private String getChannel(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return appInfo.metaData.getString("CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
