/*
 * Activity that the WeChat SDK launches to deliver its requests and responses to the app. onCreate
 * builds the IWXAPI and passes the launching intent to handleIntent with this activity as handler,
 * which calls back into onReq or onResp; onNewIntent does the same for later intents. A
 * show-message request opens HomeActivity with the message's extra info. Share responses go to
 * PlatformSharePlugin's static callback. Login responses either post the auth code on EventBus or
 * broadcast the error status and log a failure event.
 */
package com.obroto.dolly.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obroto.activity.BaseActivity;
import com.obroto.activity.HomeActivity;
import com.obroto.bean.BaseEvent;
import com.obroto.log.DLog;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.plugins.PlatformSharePlugin;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.hy.contacts.HyUtils;
import com.hy.share.WeChatUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

  private static final String TAG = "WXEntryActivity";

  /**
   * Bound to the main looper, so the posted runnables in onReq run on the UI thread in the order
   * they were posted.
   */
  private Handler handler            = new Handler(Looper.getMainLooper());
  private IWXAPI  iwxapi;//微信发送的模型类

  private String code;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    try {
      // Any failure here is only printed, and the activity stays open with no callbacks delivered.
      iwxapi = WeChatUtil.makeIWXAP(this);
      iwxapi.handleIntent(getIntent(), this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // When this activity instance is reused, the new intent arrives here instead of onCreate, so
    // it must also be handed to the SDK for onReq or onResp to fire.
    iwxapi.handleIntent(intent, this);//必须调用此句话
  }

  //微信发送请求到第三方应用时，会回调到该方法
  @Override
  public void onReq(BaseReq req) {
    switch (req.getType()) {
      case 4:
        //微信要打开App显示某条消息
        if (req instanceof ShowMessageFromWX.Req) {
          WXMediaMessage wxMsg = ((ShowMessageFromWX.Req) req).message;
          final String extInfo = wxMsg.messageExt;
          DLog.d("extInfo=========>" + extInfo);
          handler.post(() -> {
            //直接打开首页
            try {
              //给主页面的参数传递消息
              Intent intent = new Intent(WXEntryActivity.this, HomeActivity.class);
              intent.putExtra("extras", extInfo);
              intent.putExtra("fromWx",true);
              // 在新任务中打开页面，并清除所有在它上边的实例
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
              startActivity(intent);
            } catch (Exception e) {
              e.printStackTrace();
              // Fallback launch of the home screen with argument 0 if building or starting the
              // intent throws.
              HomeActivity.start(WXEntryActivity.this, 0);
            }
          });
          // Posted after the start runnable on the same main handler, so HomeActivity is started
          // before this activity finishes 200 ms later.
          handler.postDelayed(() -> {
            finish();
          }, 200);
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onResp(BaseResp resp) {
    // There is no return here, but a null response fails both instanceof checks below, so nothing
    // else runs.
    if (resp==null)finish();
    // A non-null response that is neither a share nor an auth response matches neither branch and
    // leaves the activity open.
    if (resp instanceof SendMessageToWX.Resp) {
      onShareResp(resp);
    }else if (resp instanceof SendAuth.Resp){
      onSendAuthResp(resp);
    }
  }

  /**
   * 微信分享回调
   */
  private void onShareResp(final BaseResp baseResp) {
    // Only these four codes reach the plugin callback; any other code sends no callback, but the
    // activity still finishes.
    switch (baseResp.errCode) {
      case BaseResp.ErrCode.ERR_OK:
        PlatformSharePlugin.sharePluginCallback.shareSuccess();
        break;
      case BaseResp.ErrCode.ERR_USER_CANCEL:
        PlatformSharePlugin.sharePluginCallback.shareFailed();
        break;
      case BaseResp.ErrCode.ERR_SENT_FAILED:
        PlatformSharePlugin.sharePluginCallback.shareFailed();
        break;
      case BaseResp.ErrCode.ERR_AUTH_DENIED:
        PlatformSharePlugin.sharePluginCallback.shareFailed();
        break;
    }
    finish();
  }

  /**
   * 微信请求登录回调
   *  errCode
   *  ERR_OK = 0;权限允许
   * 	ERR_AUTH_DENIED = -4;权限拒绝
   * 	ERR_USER_CANCEL = -2;用户取消
   *
   */
  private void onSendAuthResp(BaseResp baseResp) {
    try {
      if (baseResp.errCode==BaseResp.ErrCode.ERR_OK){
        Log.d(TAG,"获取成功 baseResp.errCode=="+baseResp.errCode);
        // A success that carries no code finishes without posting an event, so subscribers never
        // receive a value.
        if (((SendAuth.Resp)baseResp).code==null){
          Log.d(TAG, "baseResp.code  关闭！！！");
          finish();
          return;
        }
        code= ((SendAuth.Resp)baseResp).code;
        Log.d(TAG,"发送登录所需code给前端");
        // Subscribers that listen for the key "key_wx_code" receive the auth code through this
        // event.
        EventBus.getDefault().post(new BaseEvent("key_wx_code", code));
      }else{
        Log.d(TAG,"获取code失败， code = " + baseResp.errCode);
        code=null;
        // The failure is broadcast with the WeChat error code under "status", for example -2 when
        // the user cancels.
        HyUtils.BroadcastSender.newBroadcast().put("status", baseResp.errCode).sendFromObroto();
        // HomeActivity.sWxSource picks between the half-screen and full-screen event names. Both
        // branches send the same three logs, each carrying the error code.
        if(("from_wx_login_half").equals(HomeActivity.sWxSource)) {
          UMAgent.builder().context(mContext).eventId("login_halfScreen_weChatfail_CLICK")
                  .put("errorCode", String.valueOf(baseResp.errCode))
                  .sendMap();
          EsLog.builder()
                  .target("login_halfScreen_weChatfail_CLICK")
                  .eventTypeName("登录_半屏登录_微信登录失败_点击")
                  .previousPage(String.valueOf(baseResp.errCode))
                  .click().save();
          StandardLog.userState()
                  .setRefer(PointManager.previousPage)
                  .setUrl(PointManager.currentPage)
                  .target("login_halfScreen_weChatfail_CLICK")
                  .eventTypeName("登录_半屏登录_微信登录失败_点击")
                  .save();
        }else{
          UMAgent.builder().context(mContext).eventId("login_fullScreen_weChatfail_CLICK")
                  .put("errorCode", String.valueOf(baseResp.errCode))
                  .sendMap();
          EsLog.builder()
                  .target("login_fullScreen_weChatfail_CLICK")
                  .eventTypeName("登录_全屏登录_微信登录失败_点击")
                  .previousPage(String.valueOf(baseResp.errCode))
                  .click().save();
          StandardLog.userState()
                  .setRefer(PointManager.previousPage)
                  .setUrl(PointManager.currentPage)
                  .target("login_fullScreen_weChatfail_CLICK")
                  .eventTypeName("登录_全屏登录_微信登录失败_点击")
                  .save();
        }
      }
      // Sleeps 500 ms on the calling thread before finishing. An interruption or any other
      // exception goes to the catch, which still finishes.
      Thread.sleep(500);
      finish();
    } catch (Exception e) {
      finish();
      e.printStackTrace();
    }
  }
}
