/*
 * Callbacks a hybrid page receives on show and hide transitions and on delivery of permission
 * results, activity results and new intents.
 */
package com.hy.context;

import android.content.Intent;

/**
 * Hybrid界面状态接口
 *
 */
public interface IHyPageStatus {

	void onShow();

	void onHide();

	void onBeforeHide();

	void onBeforeShow();
	
	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	
	void onActivityResult(int requestCode, int resultCode, Intent data);
	
	void onNewIntent(Intent intent);
}
