/*
 * Tracks the app's activities and whether the app is in the foreground, and reacts when that
 * switches. Created and destroyed activities are mirrored into its own stack, into ActivityUtils
 * and into ActivityManager. Start and stop callbacks keep a count of started activities and flip
 * the static sIsBackground flag at the edges. Going to the foreground logs a hot launch, starts
 * LogPoolManager's upload loop, stops KeepJanusService and shows the float view. Going to the
 * background logs the exit and stops the loop. It also starts KeepJanusService during a call or
 * after joining an audio room, and hides the float view.
 */
package com.obroto.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.obroto.bean.CapturedPage;
import com.obroto.live.AudioRoomData;
import com.obroto.log.EsLog;
import com.obroto.log.MonitorLog;
import com.obroto.log.core.LogPoolManager;
import com.obroto.monitor.start.AppStarterTimeUtil;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.sync.KeepJanusService;
import com.obroto.utils.ActivityManager;
import com.obroto.view.videocall.VideoAudioManager;
import com.garralia.HyWebBaseActivity;
import com.hy.contacts.ActivityUtils;

import java.util.Stack;

import rx.functions.Action1;

/**
 * @description APP生命周期监听
 */
public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static AppLifecycleCallbacks sInstance;
    /**
     * Activities in creation order. getCurActivity returns the last one still alive, which is the
     * newest created, not necessarily the resumed one.
     */
    private Stack<Activity> mActivityStack;

    /**
     * Number of activities started and not yet stopped.
     */
    private int mCount;

    private final static String TAG = AppLifecycleCallbacks.class.getSimpleName();

    //是否处于后台
    public static boolean sIsBackground = true;

    /**
     * Only the first call creates the instance and registers it with the application; later calls
     * return it and ignore their argument. getInstance returns null until init has run.
     */
    public static AppLifecycleCallbacks init(Application application) {
        if (sInstance == null)
            sInstance = new AppLifecycleCallbacks(application);
        return sInstance;
    }

    private AppLifecycleCallbacks(Application application) {
        mCount = 0;
        this.mActivityStack = new Stack<>();
        application.registerActivityLifecycleCallbacks(this);
    }

    public static AppLifecycleCallbacks getInstance() {
        return sInstance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivityStack.add(activity);

        ActivityUtils.addToRunningActivity(activity);

        // Activities that are HyWebBaseActivity subclasses are not recorded as captured pages.
        if (!(activity instanceof HyWebBaseActivity)) {
            ActivityManager.getInstance().addPage(new CapturedPage(false, activity.getClass().getSimpleName()));
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mCount++;

        // sIsBackground starts true, so the very first activity start also counts as a hot launch.
        // Example: A starts (count 1, foreground), B opens over it (2), A stops (1). No switch to
        // background happens, because Android starts the new activity before stopping the old.
        if (sIsBackground) {
            sIsBackground = false;
            AppStarterTimeUtil.hotStart();

            EsLog.builder()
                    .target("app_hot_launch")
                    .eventTypeName("APP_热启动")
                    .appState().save();

            StandardLog.appState()
                    .setRefer(PointManager.previousPage)
                    .setUrl(PointManager.currentPage)
                    .target("app_hot_launch")
                    .eventTypeName("APP_热启动")
                    .save();

            //启动定时器上传本地日志
            LogPoolManager.getInstance().start();

            MonitorLog.builder()
                    .contextName(activity.getComponentName().getShortClassName())
                    .action("adr_behavior")
                    .count(String.valueOf(1))
                    .logName("native_app_enter_foreground_count")
                    .build()
                    .save();

            //关闭后台保活
            KeepJanusService.stop(activity);

            VideoAudioManager.getInstance().showFloatView();
        }


    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The action receives the resumed activity's simple class name; with no action set,
        // resumes are ignored.
        if (mResumeAction != null) {
            mResumeAction.call(activity.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mCount--;

        // The app is treated as backgrounded once no started activity remains; the <= 0 test also
        // covers a count that has dropped below zero.
        if (!sIsBackground && mCount <= 0) {
            sIsBackground = true;

            EsLog.builder()
                    .target("app_quit_backstage")
                    .eventTypeName("APP_退出到后台")
                    .appState().save();

            StandardLog.appState()
                    .setRefer(PointManager.previousPage)
                    .setUrl(PointManager.currentPage)
                    .target("app_quit_backstage")
                    .eventTypeName("APP_退出到后台")
                    .save();

            //停止定时器上传本地日志
            LogPoolManager.getInstance().stop();

            MonitorLog.builder()
                    .contextName(activity.getComponentName().getShortClassName())
                    .action("adr_behavior")
                    .count(String.valueOf(1))
                    .logName("native_app_enter_background_count")
                    .build()
                    .save();

            //通话中或已进入语音房时启动后台保活
            if (VideoAudioManager.getInstance().isInCall() || AudioRoomData.sJoinRoomSuccess) {
                KeepJanusService.start(activity);
            }

            VideoAudioManager.getInstance().hideFloatView();

        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Mirrors onActivityCreated, removing the activity from the stack, ActivityUtils and
        // ActivityManager, where ActivityManager's entry is keyed by simple class name.
        mActivityStack.remove(activity);
        ActivityUtils.removeFromRunningActivity(activity);
        ActivityManager.getInstance().removePage(activity.getClass().getSimpleName());
    }

    private Action1<String> mResumeAction;

    public void setResumeAction(Action1<String> action1) {
        mResumeAction = action1;
    }

    public Activity getCurActivity() {
        if (mActivityStack.isEmpty()) return null;
        // The last element is the most recently created live activity.
        return mActivityStack.get(mActivityStack.size() - 1);
    }

    public boolean isBackground() {
        return sIsBackground;
    }
}
