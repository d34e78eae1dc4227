/*
 * Shows a dialog with two choices that the user cannot dismiss by tapping outside or pressing
 * back. Every display and every button tap is first reported under one event target to three
 * logging channels: UMAgent, EsLog and StandardLog. The check-again button opens
 * HomeProtocolStep1Dialog and closes this one. The exit button only posts a "key_quit_app" event
 * on the default EventBus, so the actual quitting is left to that event's subscriber.
 */
package com.obroto.dialog;

import android.content.Context;
import android.view.View;

import com.obroto.bean.BaseEvent;
import com.obroto.dolly.R;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DollyUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页 第二步协议拒绝弹窗
 */
public class HomeProtocolStep3Dialog extends BaseDialog {

    public HomeProtocolStep3Dialog(Context context) {
        super(context);
    }

    @Override
    protected int getDialogLayoutId() {
        return R.layout.layout_home_protocol_step3;
    }

    /**
     * Outside taps and back presses are both disabled, so the dialog only goes away through the
     * check-again path, which dismisses it explicitly.
     */
    @Override
    protected boolean canOutsideCancel() {
        return false;
    }

    @Override
    protected boolean canBackCancel() {
        return false;
    }

    @Override
    protected void bindView(View rootView) {
        // The step-one dialog is created and shown before this one is dismissed, so there is no
        // moment without a protocol dialog on screen.
        rootView.findViewById(R.id.tv_protocol_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("redisagree_check_CLICK").send();
                EsLog.builder()
                    .target("redisagree_check_CLICK")
                    .eventTypeName("协议二次拒绝_再次查看_点击")
                    .click()
                    .save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                    .target("redisagree_check_CLICK").eventTypeName("协议二次拒绝_再次查看_点击")
                    .save();

                HomeProtocolStep1Dialog step1Dialog = new HomeProtocolStep1Dialog(mContext);
                step1Dialog.show();

                dismiss();
            }
        });
        // Unlike the other button, this one does not dismiss the dialog. It stays visible until
        // the subscriber of "key_quit_app" reacts to the posted event.
        rootView.findViewById(R.id.tv_protocol_deny).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("redisagree_disagree_CLICK").send();
                EsLog.builder()
                    .target("redisagree_disagree_CLICK")
                    .eventTypeName("协议二次拒绝_退出_点击")
                    .click()
                    .save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                    .target("redisagree_disagree_CLICK").eventTypeName("协议二次拒绝_退出_点击")
                    .save();

                EventBus.getDefault().post(new BaseEvent("key_quit_app", null));
            }
        });
    }

    @Override
    protected int getDialogWidth() {
        // Width is the screen width minus 64dp, leaving 32dp per side when centred. For example,
        // at a density of 3 on a 1080px screen the result is 1080 - 192 = 888px.
        return DollyUtils.getScreenWidth(mContext) - DollyUtils.dip2px(64);
    }

    @Override
    public void show() {
        // The visit is logged on every call to show, before super.show, so it is recorded even if
        // the dialog is shown more than once.
        UMAgent.builder().context(mContext).eventId("redisagree_VISIT").send();
        EsLog.builder()
            .target("redisagree_VISIT")
            .eventTypeName("协议二次拒绝_访问")
            .visit()
            .save();
        StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
            .target("redisagree_VISIT").eventTypeName("协议二次拒绝_访问")
            .save();

        super.show();
    }
}
