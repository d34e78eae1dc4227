/*
 * Shows an incoming in-app message as a card on a transparent screen, filled from an
 * InnerPushMessage handed over in the launch Bundle. A four-second CountDownTimer closes the card
 * unless the user acts first. MyPushLinearLayout reports gestures through the IPushLayoutCallBack
 * methods: any vertical scroll closes the card, and a tap either opens the message's jump URL
 * through HyUtils or asks the server for the chat partner and opens ChatActivity. The timer is the
 * only shared state, and every exit goes through finish, which cancels the timer and nulls it so
 * it cannot fire later.
 */
package com.obroto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.obroto.bean.ContactBean;
import com.obroto.bean.DoctorBean;
import com.obroto.bean.InnerPushMessage;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.ImageUtils;
import com.obroto.utils.SPUtils;
import com.obroto.utils.StatusBarUtil;
import com.obroto.view.IPushLayoutCallBack;
import com.obroto.view.MyPushLinearLayout;
import com.obroto.view.RadiusImageView;
import com.hy.contacts.HyUtils;

import java.util.HashMap;

public class PushTransparentActivity extends Activity implements IPushLayoutCallBack , ActivityCompat.OnRequestPermissionsResultCallback {

    private MyPushLinearLayout llPush;
    private RadiusImageView radiusHeadIcon;
    private TextView tvPushNickName;
    private TextView tvPushContent;

    /**
     * Extra key under which start stores the caller's Bundle; onCreate reads it back with
     * getBundleExtra.
     */
    public static final String PUSH_BUNDLE = "push.bundle";
    /**
     * Key inside that Bundle for the Serializable InnerPushMessage; a Bundle without it leaves
     * innerPushMessage null and the card empty.
     */
    public static final String PUSH_MODEL = "push.model";
    private InnerPushMessage innerPushMessage;

    /**
     * Runs 4000 ms with 1000 ms ticks, but only onFinish acts, so the card closes four seconds
     * after onCreate starts the timer.
     */
    private CountDownTimer timer=new CountDownTimer(4000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            finish();
        }
    };

    /**
     * The Bundle is nested under PUSH_BUNDLE as it is, so callers must already have put the
     * message into it under PUSH_MODEL.
     */
    public static void start(Context context, Bundle bundle){
        Intent intent=new Intent(context,PushTransparentActivity.class);
        intent.putExtra(PUSH_BUNDLE,bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_transparent);
        StatusBarUtil.setStatusBar(this,true,-1,false);

        if (getIntent()!=null){
            Bundle bundle=getIntent().getBundleExtra(PUSH_BUNDLE);
            if (bundle!=null){
                innerPushMessage= (InnerPushMessage) bundle.getSerializable(PUSH_MODEL);
            }else{
                finish();
            }
        }else{
            finish();
        }

        // timer is null here only when finish already ran above for a missing Intent or Bundle, so
        // the start is skipped; processInnerPushData then returns early because the message is
        // null.
        if (timer!=null){
            timer.start();
        }

        llPush=findViewById(R.id.ll_push);
        radiusHeadIcon=findViewById(R.id.iv_push_head_icon);
        tvPushNickName=findViewById(R.id.tv_push_nick_name);
        tvPushContent=findViewById(R.id.tv_push_content);

        // Makes this activity the receiver for scrollByX, scrollByY and click from the card
        // layout.
        llPush.setPushLayoutCallBack(this);

        processInnerPushData();
    }

    private void processInnerPushData() {
        if (innerPushMessage==null){
            return;
        }

        ImageUtils.load(radiusHeadIcon,innerPushMessage.getHeadUrl(), R.drawable.header_default);
        tvPushNickName.setText(innerPushMessage.getNickName());
        tvPushContent.setText(innerPushMessage.getContext());
    }

    /**
     * Horizontal scrolls are ignored, so the card stays and the timer keeps running.
     */
    @Override
    public void scrollByX(int scrx) {

    }

    /**
     * Any vertical scroll closes the card; a negative offset cancels the timer first, and finish
     * cancels it in either case.
     */
    @Override
    public void scrollByY(int offy) {
        if (offy<0){
            setTimerIsNull();
        }
        finish();
    }

    @Override
    public void click() {
        if (innerPushMessage==null){
            setTimerIsNull();
            finish();
            return;
        }

        // Only a BEE_PUSH event with a non-empty jump URL opens the hybrid page, with the URL
        // passed through DollyUtils.deleteUselessChar first; every other message, including
        // BEE_PUSH without a URL, takes the chat lookup path.
        if ("BEE_PUSH".equals(innerPushMessage.getEventType()) && !TextUtils.isEmpty(innerPushMessage.getJumpUrl())) {
            HyUtils.startHy(this, DollyUtils.deleteUselessChar(innerPushMessage.getJumpUrl()), innerPushMessage.getTitle());
        }else{
            queryPersonInfo(SPUtils.getInstance().getUserNo(), innerPushMessage.getFromUserId(), innerPushMessage.getChatId());
        }
        // The chat lookup only sends the request here; the card closes at once, and ChatActivity
        // is opened later from the response callback.
        setTimerIsNull();
        finish();
    }

    /**
     * The null check lets click, scrollByY, dispatchTouchEvent and finish all call this in turn
     * without cancelling twice.
     */
    private void setTimerIsNull() {
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
    }

    /**
     * Because every close path ends here, the timer is stopped whoever calls finish;
     * overridePendingTransition right after super.finish replaces the exit with push_close_anim
     * and uses no enter animation.
     */
    @Override
    public void finish() {
        super.finish();
        setTimerIsNull();
        overridePendingTransition(0, R.anim.push_close_anim);
    }

    /**
     * Posts the current user, the sender and chatId to api/queryMessageVo; the chat screen opens
     * only when the response has data.messageVo that parses into a DoctorBean.
     */
    private void queryPersonInfo(String userNo,String anotherUserNo,String chatId){
        HashMap<String,String> params=new HashMap<>();
        params.put("userNo",userNo);
        params.put("anotherUserNo",anotherUserNo);
        params.put("chatId",chatId);

        HttpHelper.getInstance().post("api/queryMessageVo", params, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonRoot=JSONObject.parseObject(result);
                JSONObject data = jsonRoot.getJSONObject("data");

                if (data!=null && data.containsKey("messageVo")){
                    JSONObject verifyData = data.getJSONObject("messageVo");

                    if (verifyData!=null){
                        DoctorBean doctorBean=JSONObject.parseObject(verifyData.toJSONString(),DoctorBean.class);

                        if (doctorBean!=null) {
                            ContactBean contactBean = new ContactBean();
                            contactBean.setUserNo(doctorBean.getUserNo());
                            contactBean.setUserName(doctorBean.getUserName());
                            contactBean.setRoleName(doctorBean.getRoleName());
                            contactBean.setChatType(doctorBean.getChatType());
                            contactBean.setChatTypeName(doctorBean.getChatTypeName());

                            // The server's status value becomes the contact's chatValid flag,
                            // while the other fields are copied across under the same names.
                            contactBean.setChatValid(doctorBean.getStatus());
                            contactBean.setChatId(doctorBean.getChatId());

                            ChatActivity.start(PushTransparentActivity.this, contactBean);
                        }
                    }
                }
            }

            // A failed request is dropped, so the tap only closes the card.
            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    /**
     * A touch whose screen Y is more than twice the card height closes the card and is consumed;
     * for a 200 px card, a touch at rawY 450 closes it, while one at 300 reaches the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //触摸位置远在推送卡片下方时关闭页面
        if( ev.getRawY()>llPush.getHeight()*2){
            setTimerIsNull();
            finish();
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }
}
