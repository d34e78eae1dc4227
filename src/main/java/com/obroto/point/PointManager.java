/*
 * Tracks which page is in front and writes visit records for it. enterPoint logs an enter record
 * and moves currentPage into previousPage. A main-looper Handler then logs a timing record every 3
 * seconds until the next enterPoint or exitPoint clears its queue. Page state lives in static
 * fields shared by every caller, and each record is written through StandardLog.save.
 */
package com.obroto.point;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.obroto.log.DLog;

public class PointManager {

    private static PointManager instance;

    //进入当前界面时的时间戳
    public static long sEnterPageTime = -1L;

    public static String previousPage = "";
    public static String currentPage = "";

    private PointManager() {
    }

    public static PointManager getInstance() {
        if (instance == null) {
            synchronized (PointManager.class) {
                if (instance == null) {
                    instance = new PointManager();
                }
            }
        }
        return instance;
    }

    /**
     * 进入页面，需要立即记录
     *
     * @param pageNameEn
     */
    public void enterPoint(String pageNameEn) {
        // An empty name clears both pages without logging and returns before the handler queue is
        // touched.
        if (TextUtils.isEmpty(pageNameEn)) {
            previousPage = "";
            currentPage = "";
            return;
        }

        sEnterPageTime = System.currentTimeMillis();
        // refer is the page being left; it is read here, before currentPage is overwritten below,
        // so these steps must keep this order.
        StandardLog.visit()
                .setRefer(currentPage)
                .setUrl(pageNameEn)
                .put("staytimeType", "enter")
                .put("time", sEnterPageTime)
                .save();

        previousPage = currentPage;
        currentPage = pageNameEn;
        DLog.d("===>record", String.format("前一个页面%s-------->进入页面%s", previousPage, currentPage));

        // Clearing first keeps a single timing chain alive; without it, each enter would start
        // another 3-second loop.
        pointHandler.removeCallbacksAndMessages(null);
        recordStayTimeDelay();
    }

    /**
     * 每隔3秒，记录停留时间
     */
    private void recordStayTimeDelay() {
        pointHandler.sendEmptyMessageDelayed(WHAT_RECORD_STAY_TIME, TIME_STAY_GAP);
    }

    /**
     * 退出页面，需要立即记录
     *
     * @param pageNameEn
     */
    public void exitPoint(String pageNameEn) {
        if (TextUtils.isEmpty(pageNameEn)) {
            return;
        }

        StandardLog.visit()
                .setRefer(previousPage)
                .setUrl(pageNameEn)
                .put("staytimeType", "leave")
                .put("time", System.currentTimeMillis())
                .save();
        DLog.d("===>record", String.format("-------->退出页面%s", pageNameEn));

        // Removing the queued message stops the timing records; exit leaves currentPage and
        // previousPage unchanged.
        pointHandler.removeCallbacksAndMessages(null);
    }

    public static final int WHAT_RECORD_STAY_TIME = 3977;
    public static final int TIME_STAY_GAP = 3 * 1000;
    /**
     * Runs on the main thread. Each handled message writes one timing record for currentPage and
     * queues the next, so records repeat every 3000 ms until the queue is cleared.
     */
    private Handler pointHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_RECORD_STAY_TIME) {
                stayPoint(currentPage);
                recordStayTimeDelay();
            }
        }
    };

    /**
     * @param pageNameEn 埋点页面英文名
     **/
    public void stayPoint(String pageNameEn) {
        // time minus enterTime is the stay so far; for example, enterTime 10000 and time 13000
        // give 3000 ms after the first tick.
        StandardLog.visit()
                .setRefer("")
                .setUrl(pageNameEn)
                .put("staytimeType", "timing")
                .put("enterTime", sEnterPageTime)
                .put("time", System.currentTimeMillis())
                .save();
    }

}
