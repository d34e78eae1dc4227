/*
 * Shows the screen reached after declining in HomeProtocolStep1Dialog. One button creates and
 * shows a new HomeProtocolStep1Dialog, and the other shows a HomeProtocolStep3Dialog; each logs a
 * click first and then dismisses this dialog. It stores nothing in SPUtils and posts no event, and
 * show logs a visit before delegating to BaseDialog.
 */
package com.obroto.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obroto.dolly.R;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DollyUtils;

public class HomeProtocolStep2Dialog extends BaseDialog {

    public HomeProtocolStep2Dialog(Context context) {
        super(context);
    }

    @Override
    protected int getDialogLayoutId() {
        return R.layout.layout_home_protocol_step2;
    }

    @Override
    protected int getDialogWidth() {
        return DollyUtils.getScreenWidth(mContext) - DollyUtils.dip2px(64);
    }

    @Override
    protected void bindView(View view) {
        //查看政策
        TextView tvAgree = view.findViewById(R.id.tv_protocol_agree);
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("disagree_check_CLICK").send();
                EsLog.builder().target("disagree_check_CLICK").eventTypeName("协议拒绝_查看协议_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                        .target("disagree_check_CLICK").eventTypeName("协议拒绝_查看协议_点击").save();
                // A new Step1 instance is built every time, so its bindView and visit logging
                // rerun; going back and forth between the two steps creates fresh dialogs each
                // round.
                new HomeProtocolStep1Dialog(mContext).show();
                dismiss();
            }
        });

        //仍然不同意
        TextView tvDeny = view.findViewById(R.id.tv_protocol_deny);
        tvDeny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("disagree_disagree_CLICK").send();
                EsLog.builder().target("disagree_disagree_CLICK").eventTypeName("协议拒绝_仍不同意_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                        .target("disagree_disagree_CLICK").eventTypeName("协议拒绝_仍不同意_点击").save();

                // The next dialog is shown before this one is dismissed, matching the order used
                // in Step1.
                new HomeProtocolStep3Dialog(mContext).show();
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // 埋点
        UMAgent.builder().context(mContext).eventId("disagree_VISIT").send();
        EsLog.builder().target("disagree_VISIT").eventTypeName("协议拒绝_访问").visit().save();
        StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                .target("disagree_VISIT").eventTypeName("协议拒绝_访问").save();

        // Analytics are sent before super.show, so a visit is counted even if showing the window
        // then fails.
        super.show();
    }

    @Override
    protected boolean canOutsideCancel() {
        // Both cancel hooks return false, so only the two button handlers in this class call
        // dismiss.
        return false;
    }

    @Override
    protected boolean canBackCancel() {
        return false;
    }
}
