/*
 * Answers the page's geolocation.getCurrentPosition call with a Baidu location fix as JSON.
 * receiveJsMsg hands the call data to getPermission, which may first request location permission
 * and wait for the result through a page-status callback before calling startLocation.
 * startLocation answers at once from the last fix if it is recent enough, otherwise starts the
 * QunarLocation singleton, whose success or timeout message reaches locationHandler; the handler
 * replies through the jsResponse field and stops locating.
 */
package com.garralia.plugin.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.hy.context.AbstractHyPageStatus;
import com.hy.context.IHyWebView;
import com.hy.data.PositionEnum;
import com.hy.plugin.ContextParam;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;
import com.hy.storage.IHyStorage;
import com.hy.storage.StorageManager;
import com.hy.util.LogUtil;
import com.hy.util.PermissionUtil;

/**
 * 百度定位
 */
public class Position implements HyPlugin {

    private Context context;
    private QunarLocation qunarLocation = null;
    private JSResponse jsResponse = null;
    private IHyStorage storage = null;
    /**
     * Request code passed with the permission request and matched in the page-status callback so
     * unrelated permission results are ignored.
     */
    private final int REQUEST_CODE_PHONE_STATE_PERMISSIONS = 127;
    /**
     * Handles QunarLocation's messages. On success it stores the current time as location_time for
     * the next freshness check, replies with the fix and stops the client; on timeout it replies
     * with error code 1 and a body whose position fields are empty strings, then stops the client.
     */
    Handler locationHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            LogUtil.i("TEST","msg:"+message.what);
            if (message.what == QunarLocation.Location_GPS_SUCCESS) {
                /**Location Success*/
                BDLocation location = qunarLocation.getLocation();
                storage.putLong("location_time",System.currentTimeMillis());
                JSONObject obj = createPositionJsonData(location);
                jsResponse.success(obj);
                qunarLocation.stopLocation();
                LogUtil.i("TEST","经度："+ location.getLatitude()+ "; 纬度："+location.getLongitude());
            } else if (message.what == QunarLocation.MSG_TIME_OUT) {
                /**Location Failed.Time out*/
                JSONObject obj = createPositionJsonData(null);
                jsResponse.error(1,"location timeout",obj);
                qunarLocation.stopLocation();
            }
            super.handleMessage(message);
        }
    };


    @Override
    @PluginAnnotation(name = "geolocation.getCurrentPosition")
    public void receiveJsMsg(JSResponse jsResponse, String handlerName) {
        storage = StorageManager.getInstance().getStorage("hy_location_info");
        context = jsResponse.getContextParam().hyView.getContext();
        ContextParam contextParam = jsResponse.getContextParam();
        if (contextParam == null || contextParam.data == null) {
            return;
        }
        getPermission(contextParam.data, jsResponse);
        // locationHandler replies through this field, so it must hold the current call's response
        // when a success or timeout message arrives.
        this.jsResponse = jsResponse;


    }


    private void startLocation(JSONObject params,JSResponse jsResponse) {
        if (params != null) {
            // Keys missing from params fall back to low accuracy, a 5000 ms timeout and a 3000 ms
            // maximum age; with no params at all, high accuracy is on instead.
            boolean enableHighAccuracy = params.containsKey("enableHighAccuracy") ? params.getBoolean("enableHighAccuracy") : false;
            long timeout = params.containsKey("timeout") ? params.getLong("timeout") : 5 * 1000;
            long maximumAge = params.containsKey("maximumAge") ? params.getLong("maximumAge") : 3 * 1000;
            startLocation(enableHighAccuracy, timeout, maximumAge, jsResponse);

        } else {
            startLocation(true, 5 * 1000,  3 * 1000, jsResponse);

        }
    }

    private void getPermission(final JSONObject params, final JSResponse jsResponse){
        // Boolean.TRUE.equals treats a missing flag as false, so permission is requested only when
        // the caller asks for it; only coarse location is checked, and when it is already held
        // location starts at once.
        if (Boolean.TRUE.equals(params.getBoolean("getLocationPermission"))) {
            if (!PermissionUtil.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                PermissionUtil.getLocationPermissions((Activity) context, REQUEST_CODE_PHONE_STATE_PERMISSIONS);
                final IHyWebView hyView = jsResponse.getContextParam().hyView;
                // Registered on the web view after the request is issued; it ignores other request
                // codes and removes itself after handling this one.
                AbstractHyPageStatus pageStatus = new AbstractHyPageStatus() {
                    @Override
                    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

                        if (requestCode == REQUEST_CODE_PHONE_STATE_PERMISSIONS) {
                            // An empty grant array, as when the request is cancelled, counts as
                            // refused: the user sees a toast and the page gets error 10006 with no
                            // data.
                            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                                startLocation(params,jsResponse);

                            } else {
                                Toast.makeText(context, "请您开启定位权限，为您提供更好的服务。", Toast.LENGTH_LONG).show();

                                jsResponse.error(10006, "没有定位权限", null);
                            }

                            hyView.removePageStatus(this);
                        }
                    }
                };

                hyView.addHyPageStatus(pageStatus);
            } else {
                startLocation(params,jsResponse);
            }
        } else {
            startLocation(params,jsResponse);
        }
    }

    /**
     * @param enableHighAccuracy 是否是高精度
     * @param timeout            超时时间
     * @param maximumAge         缓存时间
     */
    private void startLocation(boolean enableHighAccuracy, long timeout, long maximumAge, JSResponse jsResponse) {
        //初始化
        qunarLocation = QunarLocation.getInstance();
        qunarLocation.setLocationParameters(enableHighAccuracy, timeout);
        qunarLocation.init(jsResponse.getContextParam().hyView.getContext(), locationHandler);
        long lastLocationTime = storage.getLong("location_time");
        long currentTime = System.currentTimeMillis();
        // A fix is reused when one was stored and is no older than maximumAge: with a stored time
        // of 10,000 and now 12,500 the age is 2,500 ms, within the 3,000 ms default, so the
        // singleton's last location is returned without starting the client.
        if(lastLocationTime>0&&(currentTime-lastLocationTime)<=maximumAge) {
            JSONObject obj = createPositionJsonData(qunarLocation.getLocation());
            jsResponse.success(obj);
        } else {
            qunarLocation.startLocation();
        }
    }

    /**
     * Builds an object with type "baidu", a timestamp and a nested coords object keyed by
     * PositionEnum names. Altitude accuracy, heading, velocity and accuracy are always "-"; with a
     * null location every other field is an empty string. Returns null only if a JSONException is
     * thrown.
     */
    private JSONObject createPositionJsonData(BDLocation bd) {

        try {
            JSONObject posocardJson = new JSONObject();
            posocardJson.put("type", "baidu");
            JSONObject cordJSONObject = new JSONObject();
            cordJSONObject.put(PositionEnum.ALTITUDEACCURACY.getName(), "-");
            cordJSONObject.put(PositionEnum.HEADING.getName(), "-");
            cordJSONObject.put(PositionEnum.VELOCITY.getName(), "-");
            if (bd != null) {
                posocardJson.put(PositionEnum.TIMESTAPS.getName(), bd.getTime());
                cordJSONObject.put(PositionEnum.LATITUDE.getName(), bd.getLatitude());
                cordJSONObject.put(PositionEnum.LONGITUDE.getName(), bd.getLongitude());
                cordJSONObject.put(PositionEnum.ALTITUDE.getName(), bd.getAltitude());
                cordJSONObject.put(PositionEnum.ACCURACY.getName(), "-");
                cordJSONObject.put(PositionEnum.SPEED.getName(), bd.getSpeed());
                cordJSONObject.put(PositionEnum.TIMESTAPS.getName(), bd.getTime());
                posocardJson.put("coords", cordJSONObject);
                LogUtil.i("TEST","Location json:"+cordJSONObject.toString());
            } else {
                posocardJson.put(PositionEnum.TIMESTAPS.getName(), "");
                cordJSONObject.put(PositionEnum.LATITUDE.getName(), "");
                cordJSONObject.put(PositionEnum.LONGITUDE.getName(), "");
                cordJSONObject.put(PositionEnum.ALTITUDE.getName(), "");
                cordJSONObject.put(PositionEnum.ACCURACY.getName(), "-");
                cordJSONObject.put(PositionEnum.SPEED.getName(), "");
                cordJSONObject.put(PositionEnum.TIMESTAPS.getName(), "");
                posocardJson.put("coords", cordJSONObject);
            }

            return posocardJson;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }
}
