/*
 * Renders every pinned card whose content type is not "pk_stage". childConvert shows
 * "【description】title" and a button labelled by the bean. A click logs an analytics event chosen
 * by content type and opens the cleaned action URL in a dialog. For "souvenir" the activity number
 * is appended to the URL; for every other type an interactive notify is sent instead.
 */
package com.obroto.live;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obroto.aop.SingleClick;
import com.obroto.bean.AudioRoomTopBean;
import com.obroto.dialog.AudioRoomHyViewDialog;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.utils.DollyUtils;

import java.util.HashMap;

// 房间置顶资源 默认测试
public class AudioRoomTopTestItem extends AudioRoomTopBaseItem {

    public AudioRoomTopTestItem(Context context) {
        super(context);
    }

    @Override
    public boolean isItemView(Object item, int position) {
        if (item instanceof AudioRoomTopBean) {
            AudioRoomTopBean bean = (AudioRoomTopBean) item;
            // This also matches beans with a null content type, because the equals check returns
            // false for null. Together with AudioRoomTopPkItem, this covers each AudioRoomTopBean.
            return !"pk_stage".equals(bean.getContentType());
        }
        return false;
    }

    @Override
    public void childConvert(View childView, AudioRoomTopBean bean, int position) {
        TextView tvContent = childView.findViewById(R.id.tv_top_test_content);
        TextView tvButton = childView.findViewById(R.id.tv_top_test_button);

        // For example, description "文章" and title "T" give "【文章】T".
        tvContent.setText(String.format("【%s】%s", bean.getContentTypeDesc(), bean.getTitle()));
        tvButton.setText(bean.getButtonShowText());
        // The bean is stored on the tag and read back in onClick, so a recycled button stays tied
        // to its latest binding.
        tvButton.setTag(bean);
        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                AudioRoomTopBean topBean = (AudioRoomTopBean) v.getTag();
                recordEvent(topBean);

                // Cleaning runs before the souvenir append, so tagActivityNo receives the
                // already-cleaned URL.
                String url = DollyUtils.deleteUselessChar(topBean.getActionUrl());
                // For souvenirs, AudioRoomData.sActivityNo is read at click time, so the URL gets
                // the activity that is current when the button is tapped.
                if ("souvenir".equals(topBean.getContentType())) {
                    // 追加活动编号
                    url = topBean.tagActivityNo(url, AudioRoomData.sActivityNo);
                }
                new AudioRoomHyViewDialog(mContext,
                        topBean.getContentTypeDesc(),
                        url).show();
                // The notify uses the opposite of the souvenir check above, so each click either
                // changes the URL or sends a notify, never both.
                if (!"souvenir".equals(topBean.getContentType())) {
                    requestNotify(topBean.getDataSourceId(), "", topBean.getContentType(), "");
                }
            }
        });
    }

    @Override
    public int getChildLayout() {
        return R.layout.item_audio_room_top_test_card;
    }

    // 根据不同资源 来记录点击事件
    private void recordEvent(AudioRoomTopBean topBean) {
        String contentType = topBean.getContentType();
        if ("public_class".equals(contentType)) {
            UMAgent.builder().context(mContext).eventId("hearAndSayDetail_OperatingPublicPK_CLICK").send();
            EsLog.builder().target("hearAndSayDetail_OperatingPublicPK_CLICK")
                    .eventTypeName("房间详情页_操作区_公开课_点击")
                    .click().save();
        } else if ("health_self_test".equals(contentType)) {
            UMAgent.builder().context(mContext).eventId("hearAndSayDetail_OperatingHealth_CLICK").send();
            EsLog.builder().target("hearAndSayDetail_OperatingHealth_CLICK")
                    .eventTypeName("房间详情页_操作区_健康自测_点击")
                    .click().save();
        } else if ("story".equals(contentType)) {
            UMAgent.builder().context(mContext).eventId("hearAndSayDetail_OperatingStory_CLICK").send();
            EsLog.builder().target("hearAndSayDetail_OperatingStory_CLICK")
                    .eventTypeName("房间详情页_操作区_故事_点击")
                    .click().save();
        } else if ("article".equals(contentType)) {
            UMAgent.builder().context(mContext).eventId("hearAndSayDetail_OperatingArticle_CLICK").send();
            EsLog.builder().target("hearAndSayDetail_OperatingArticle_CLICK")
                    .eventTypeName("房间详情页_操作区_文章_点击")
                    .click().save();
        } else if ("exposure_stage".equals(contentType)) {
            UMAgent.builder().context(mContext).eventId("hearAndSayDetail_OperatingExposure_CLICK").send();
            EsLog.builder().target("hearAndSayDetail_OperatingExposure_CLICK")
                    .eventTypeName("房间详情页_操作区_曝光_点击")
                    .click().save();
        } else if ("qa_view".equals(contentType)) {
            UMAgent.builder().context(mContext).eventId("hearAndSayDetail_OperatingQA_CLICK").send();
            EsLog.builder().target("hearAndSayDetail_OperatingQA_CLICK")
                    .eventTypeName("房间详情页_操作区_问答_点击")
                    .click().save();
        } else if ("service_goods".equals(contentType)) {
            UMAgent.builder().context(mContext).eventId("hearAndSayDetail_OperatingService_CLICK").send();
            EsLog.builder().target("hearAndSayDetail_OperatingService_CLICK")
                    .eventTypeName("房间详情页_操作区_服务_点击")
                    .click().save();
        } else if ("insurance_goods".equals(contentType)) {
            UMAgent.builder().context(mContext).eventId("hearAndSayDetail_OperatingProduct_CLICK").send();
            EsLog.builder().target("hearAndSayDetail_OperatingProduct_CLICK")
                    .eventTypeName("房间详情页_操作区_保险产品_点击")
                    .click().save();
        }
    }

    /**
     * Same request as the one in AudioRoomTopPkItem. Here the only caller passes empty chooseDesc
     * and giftName, and both callbacks are empty.
     */
    private void requestNotify(String dataSourceId, String chooseDesc, String contentType, String giftName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("roomNo", AudioRoomData.sRoomNo);
        map.put("activityNo", AudioRoomData.sActivityNo);
        map.put("contentType", contentType);
        map.put("dataSourceId", dataSourceId);
        map.put("giftName", giftName);
        map.put("chooseDesc", chooseDesc);

        HttpHelper.getInstance().post("api/interactiveNotify", map, new ICallback() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }
}
