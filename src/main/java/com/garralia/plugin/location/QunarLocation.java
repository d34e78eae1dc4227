/*
 * Wraps one shared Baidu LocationClient with a timeout and reports through a caller-supplied
 * Handler. Callers use getInstance, then setLocationParameters and init, then startLocation; the
 * start is posted to the Handler, whose task creates and starts the client and schedules
 * TimeOutRunnable. The first accepted fix cancels the timeout and sends Location_GPS_SUCCESS, or
 * the timeout sends MSG_TIME_OUT; the receiver then calls stopLocation and may read getLocation.
 */
package com.garralia.plugin.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.hy.util.GenerateRequestCode;
import com.hy.util.LogUtil;

/**
 * GPS定位，超时处理
 */
public class QunarLocation {
    /**
     * Message codes come from GenerateRequestCode when the class loads, so receivers compare
     * against these fields rather than fixed numbers.
     */
    public static final int Location_GPS_SUCCESS = GenerateRequestCode.getRequestCode();
    public static final int MSG_TIME_OUT = GenerateRequestCode.getRequestCode();//超时
    private static QunarLocation mLocation = null;
    private Context mContext = null;
    private Handler mHandler = null;
    private LocationManager locationManager = null;
    private TimeOutRunnable mRunnable;

    private BDLocation location = null;
    private final String TAG = "QunarLocation";
    private boolean enableHighAccuracy;
    private long timeout;
    private LocationClient locationClient = null;
    private BDLocationListener locationListener = null;
    /**
     * Threshold below which a positive latitude or longitude is treated as a bogus fix.
     */
    private double locationError = 1E-30;


    private QunarLocation() {

    }

    /**
     * Lazily creates the single shared instance, so all callers share one client, handler and last
     * location.
     */
    public static QunarLocation getInstance() {
        if (mLocation == null) {
            mLocation = new QunarLocation();
        }
        return mLocation;
    }

    public void init(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public BDLocation getLocation() {
        return location;
    }

    /**
     * 结束定位
     */
    public void stopLocation() {
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
            locationClient = null;
        }
        // Also cancels a pending timeout so no MSG_TIME_OUT follows a stop.
        mHandler.removeCallbacks(mRunnable);
    }

    public void setLocationParameters(boolean enableHighAccuracy, long timeout) {
        this.enableHighAccuracy = enableHighAccuracy;
        this.timeout = timeout;
    }


    public void startLocation() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LocationClientOption option = new LocationClientOption();
                LogUtil.i("TEST","enableHighAccuracy:"+enableHighAccuracy);
                if (enableHighAccuracy) {
                    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度
                } else {
                    option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//设置定位模式：节能
                }
                option.setCoorType("bd09ll");//设置返回经纬度坐标类型
                locationClient = new LocationClient(mContext);
                //需将配置好的LocationClientOption对象通过setLocOption方法传递给LocationClient对象使用
                locationClient.setLocOption(option);

                locationListener = new MyBDLocationListener();
                locationClient.registerLocationListener(locationListener);
                locationClient.start();

                // A timeout of zero or less schedules nothing, so locating then ends only on an
                // accepted fix or stopLocation.
                if (mHandler != null & timeout > 0) {// 超时
                    // 如果位置没有及时更新，超时事件过后按照未打开处理
                    mRunnable = new TimeOutRunnable();
                    mHandler.postDelayed(mRunnable, timeout);
                }
            }
        });
    }


    /**
     * 实现实位回调监听
     */
    class MyBDLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // The fix is stored before the check, so a rejected fix can still be returned by
            // getLocation.
            QunarLocation.this.location = location;
            // 排除经纬度为极小正数的异常location
            if ((location.getLatitude() < locationError && location.getLatitude() > 0) ||
                    (location.getLongitude() < locationError && location.getLongitude() > 0)) {
                return;
            }

            mHandler.removeCallbacks(mRunnable);// 获取到位置信息之后移除掉Runnable
            mHandler.sendEmptyMessage(Location_GPS_SUCCESS);
        }

        public void onReceivePoi(BDLocation poi) {
            QunarLocation.this.location = poi;
        }
    }

    private class TimeOutRunnable implements Runnable {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_TIME_OUT);
        }
    }


}
