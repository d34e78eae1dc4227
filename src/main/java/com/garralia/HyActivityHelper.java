/*
 * Manages a stack of HyView pages inside one FrameLayout for a HyWebBaseActivity: add() pushes,
 * back() pops and backTo() unwinds to a named page. The LinkedList is the stack, with the visible
 * top at its tail. add() keeps only the top two pages attached to the layout, and back() and
 * backTo() re-attach the page that will sit under the new top. Pushes and pops mirror each page's
 * web-view info into the activity item and drive the hide and show callbacks. Leaving pages are
 * removed and destroyed after their exit animation, through the handler.
 */
package com.garralia;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.obroto.bean.CapturedPage;
import com.obroto.log.DLog;
import com.obroto.sync.SyncData;
import com.obroto.utils.ActivityManager;
import com.obroto.view.videocall.VideoAudioManager;
import com.garralia.view.HyView;
import com.hy.ProjectManager;
import com.hy.hywebview.HyWebViewInfo;
import com.hy.util.LogUtil;

import java.util.LinkedList;

public class HyActivityHelper {
	private LinkedList<HyView> list = new LinkedList<>();
	private FrameLayout layout = null;
	private boolean animationEnable = true;

	private HyWebBaseActivity activity = null;

	public HyActivityHelper(FrameLayout layout, HyWebBaseActivity activity) {
		this.layout = layout;
		this.activity = activity;
	}

	/**
	 * Bound to the looper of the thread that constructs the helper, so deferred view removals run
	 * on that thread.
	 */
	private Handler handler = new Handler();

	public void add(HyView item) {
		this.layout.addView(item);
		this.addWebViewInfo(item.getWebViewInfo());
		// For the first page there is nothing to hide, so no lifecycle callbacks fire.
		if (this.list.size() == 0) {
			this.list.add(item);
		} else {
			// The current top is told it is hiding before the new page is appended, because the
			// notify methods act on the list's last element.
			this.notifyBeforeHide();
			this.notifyHide();
			this.list.add(item);
			final int size = this.list.size();
			// With A,B,C after the push, size is 3 and A at index 0 is detached from the layout
			// but stays in the list.
			if (size > 2) {
				HyView oldItem = this.list.get(size - 3);
				this.layout.removeView(oldItem);
			}
		}
		if (this.animationEnable) {
			try {
				this.openAnimation(item);
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
		}
		// Records the page by URL in ActivityManager; back() later removes it by the top view's
		// web-view URL.
		CapturedPage capturedPage = new CapturedPage(false,item.getUrl());
		ActivityManager.getInstance().addPage(capturedPage);


	}

	public void setAnimationable(boolean enable) {
		this.animationEnable = enable;
	}

	/**
	 * Returns true when a page was popped and false when the stack held one page or none; the last
	 * page is never popped here.
	 */
	public boolean back() {
		// 关闭声音
		closeVoice(this.list.peekLast());
		final int size = this.list.size();
		// Re-attaches, at the bottom of the layout, the page that will sit under the new top: with
		// A,B,C, A is re-added so that B and A stay attached once C leaves.
		if (size > 2) {
			final HyView item = this.list.get(size - 3);
			this.layout.addView(item, 0);

		}
		if (list.size()>0){
			String url = list.peekLast().getWebViewInfo().getUrl();
			ActivityManager.getInstance().removePage(url);
		}

		// The leaving page gets only onHide, not onBeforeHide. The new top then gets focus and its
		// show callbacks before the exit animation starts.
		if (size > 1) {
			this.notifyHide();
			final HyView item = this.list.pollLast();
			this.removeWebViewInfo(item.getWebViewInfo());
			HyView _item = this.list.peekLast();
			this.requestFocus(_item);
			try {
				_item.onBeforeShow();
				_item.onShow();
				DLog.d("===>um",getCurrentHyView().getName() + " onShow");
				this.exitAnimation(item);
			} catch (Throwable throwable) {
				throwable.printStackTrace();
				// If showing or the animation throws, the popped page is removed and destroyed at
				// once instead of after its animation.
				this.removeAndDestroy(item);
			}
			LogUtil.i("TEST", toString());
		}else
		if (size == 1) {
			// With one page the view stays in the list and only its web-view info is dropped. An
			// active sync link resets the service-control flag and switches the remote-operate
			// label to the user text.
			removeWebViewInfo(this.list.peekLast().getWebViewInfo());
			if (SyncData.sSyncLinkSuccess){
				SyncData.sServiceControl = false;
				VideoAudioManager.getInstance().displayRemoteOperate(SyncData.sServiceControl);
			}
			return false;
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 关闭页面音频
	 */
	private void closeVoice(HyView item) {
		// Loads a javascript: URL into the page's loading view that pauses every audio and video
		// element, with script errors caught inside the page. A page with no loading view is
		// skipped.
		if (item!=null&&item.getHyLoadingView()!=null){
			StringBuilder voiceInfo = new StringBuilder();
			voiceInfo.append("javascript: (function(){");
			voiceInfo.append("try{");
			voiceInfo.append(" var audios = document.getElementsByTagName('audio');");
			voiceInfo.append(" var videos = document.getElementsByTagName('video');");
			voiceInfo.append("for(var i=0;i<audios.length;i++){audios[i].pause();}");
			voiceInfo.append("for(var i=0;i<videos.length;i++){videos[i].pause();}");
			voiceInfo.append("}catch(err){}");
			voiceInfo.append(" })()");
			item.getHyLoadingView().loadUrl(voiceInfo.toString());
		}
	}

	private void requestFocus(HyView item) {
		if (item == null) {
			return;
		}
		item.requestFocus(View.FOCUS_DOWN);
	}

	/**
	 * The name is matched case-insensitively, searching from the top, so the highest matching page
	 * wins. An unknown name, or the name of the current top, changes nothing.
	 */
	public void backTo(final String name) {
		if (this.isCurrentWebView(name)) {
			return;
		}
		int index = this.indexWebView(name);
		if (index == -1) {
			return;
		}
		if (this.list.size() > 1) {
			this.notifyHide();
		}
		HyView item = this.list.get(index);
		if (item.getParent() == null) {
			this.layout.addView(item, 0);
		}

		// Re-attaches the page beneath the target at the bottom of the layout, so two levels are
		// shown once the top leaves.
		if (index != 0) {
			HyView onTopItem = this.list.get(index - 1);
			this.layout.addView(onTopItem, 0);
		}

		// Pages strictly between the target and the top are destroyed immediately, and the top is
		// kept for its exit animation. Example: A,B,C,D with backTo("B") gives index 1, the loop
		// runs once and removes C, then D is taken out and animated away, leaving A,B.
		int size = this.list.size();
		for (int i = index + 1; i < size - 1; i++) {
			HyView rmItem = this.list.remove(index + 1);
			this.removeWebViewInfo(rmItem.getWebViewInfo());
			this.removeAndDestroy(rmItem);
			LogUtil.i("TEST", "HyView Name=" + rmItem.getName());
		}

		HyView exitItem = this.list.remove(index + 1);
		this.removeWebViewInfo(exitItem.getWebViewInfo());

		requestFocus(item);
		try {
			item.onBeforeShow();
			item.onShow();
			DLog.d("===>um",getCurrentHyView().getName() + " onShow");
			exitAnimation(exitItem);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
			removeAndDestroy(exitItem);
		}
		LogUtil.i("TEST", toString());
	}

	public HyView getCurrentHyView() {
		return this.list.peekLast();
	}

	public void notifyBeforeShow() {
		HyView item = this.list.peekLast();
		if (item != null) {
			item.onBeforeShow();
		}
		LogUtil.i("TEST", "onBeforeShow-->" + this.getClass().getName());
	}

	public void notifyShow() {
		HyView item = this.list.peekLast();
		if (item != null) {
			item.onShow();
			DLog.d("===>um",getCurrentHyView().getName() + " onShow");
		}
	}

	public void notifyBeforeHide() {
		HyView item = this.list.peekLast();
		if (item != null) {
			item.onBeforeHide();
			LogUtil.i("TEST", "onBeforeHide-->" + this.getClass().getName());
		}
	}

	public void notifyHide() {
		HyView item = this.list.peekLast();
		if (item != null) {
			item.onHide();
			LogUtil.i("TEST", "onHide-->" + this.getClass().getName());
		}
	}

	private int indexWebView(final String name) {
		for (int i = this.list.size() - 1; i >= 0; i--) {
			if (this.list.get(i).getName().equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Dereferences the top page, so it needs a non-empty stack.
	 */
	private boolean isCurrentWebView(final String name) {
		if (this.getCurrentHyView().getName().equalsIgnoreCase(name)) {
			return true;
		}
		return false;
	}

	private void openAnimation(final HyView item) {
		Animation animation = AnimationUtils.loadAnimation(
				ProjectManager.getInstance().getContext(),
				item.getOpenAnimate());
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		item.startAnimation(animation);
	}

	private void exitAnimation(final HyView item) {
		Animation animation = AnimationUtils.loadAnimation(
				ProjectManager.getInstance().getContext(),
				item.getExitAnimate());
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removal is posted rather than done inside the animation callback, so the view is
				// detached on a later pass of the handler's looper.
				LogUtil.i("TEST", "HyView name=" + item.getName());
				// 动画结束后再移除
				HyActivityHelper.this.handler.post(new Runnable() {
					@Override
					public void run() {
						HyActivityHelper.this.removeAndDestroy(item);
					}
				});
			}
		});
		item.startAnimation(animation);
	}

	private void removeAndDestroy(HyView item) {
		this.layout.removeView(item);
		item.onDestroy();
	}

	/**
	 * Returns the live stack, so a caller's edits change this helper's state.
	 */
	public LinkedList<HyView> getHyViewList() {
		return this.list;
	}

	/**
	 * Calls onDestroy on every page but leaves the views in the layout, then empties the stack.
	 */
	public void destroy() {
		int size = this.list.size();
		for (int i = 0; i < size; i++) {
			HyView hyView = this.list.get(i);
			hyView.onDestroy();
		}
		LogUtil.i("TEST", toString());
		this.list.clear();
	}

	private void addWebViewInfo(HyWebViewInfo info) {
		this.activity.getActivityItem().addHyWebViewInfo(info);
	}

	private void removeWebViewInfo(HyWebViewInfo info) {
		this.activity.getActivityItem().removeHyWebViewInfo(info);
	}

}
