/*
 * Renders the "pk_stage" pinned card. childConvert shows the title, both side labels and their
 * counts, and switches between the vote buttons and the result row using isHasPk. Tapping a side
 * calls comment, which posts the choice. When the reply is a true data flag, it marks the bean as
 * voted, bumps the count, asks the chat list to refresh and sends an interactive notify. Tapping
 * the PK area logs the click and opens the action URL in a dialog.
 */
package com.obroto.live;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obroto.aop.SingleClick;
import com.obroto.bean.AudioRoomTopBean;
import com.obroto.bean.BaseEvent;
import com.obroto.dialog.AudioRoomHyViewDialog;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.utils.DollyUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

// 房间置顶资源 - PK 主题页
public class AudioRoomTopPkItem extends AudioRoomTopBaseItem {

    public AudioRoomTopPkItem(Context context) {
        super(context);
    }

    @Override
    public boolean isItemView(Object item, int position) {
        if (item instanceof AudioRoomTopBean) {
            AudioRoomTopBean bean = (AudioRoomTopBean) item;
            // Claims only beans whose content type is exactly "pk_stage". AudioRoomTopTestItem
            // takes every other AudioRoomTopBean, so the two classes split the type between them.
            return "pk_stage".equals(bean.getContentType());
        }
        return false;
    }

    @Override
    public void childConvert(View childView, AudioRoomTopBean bean, int position) {
        TextView tvContent = childView.findViewById(R.id.tv_top_pk_content);

        LinearLayout lVoteLabel = childView.findViewById(R.id.ll_top_pk_vote_label);
        LinearLayout lResultLabel = childView.findViewById(R.id.ll_top_pk_result_label);

        // After a vote the buttons hide and the counts show; before a vote it is the reverse. Only
        // one of the two rows is visible at a time.
        if (bean.isHasPk()) {
            lVoteLabel.setVisibility(View.GONE);
            lResultLabel.setVisibility(View.VISIBLE);
        } else {
            lVoteLabel.setVisibility(View.VISIBLE);
            lResultLabel.setVisibility(View.GONE);
        }

        TextView tvAgree = childView.findViewById(R.id.tv_top_pk_agree);
        TextView tvDisagree = childView.findViewById(R.id.tv_top_pk_disagree);

        TextView tvPkPros = childView.findViewById(R.id.tv_top_pk_pros_count);
        TextView tvPkCons = childView.findViewById(R.id.tv_top_pk_cons_count);

        TextView tvPkPosit = childView.findViewById(R.id.tv_top_pk_positive);
        TextView tvPkNegat = childView.findViewById(R.id.tv_top_pk_negative);

        tvContent.setText(bean.getTitle());

        tvAgree.setText(bean.getPros());
        tvDisagree.setText(bean.getCons());
        // A count of 12 is shown as "12人".
        tvPkPros.setText(String.format("%s人", bean.getPkProsCount()));
        tvPkCons.setText(String.format("%s人", bean.getPkConsCount()));
        tvPkPosit.setText(bean.getPros());
        tvPkNegat.setText(bean.getCons());

        // The bean rides on the view tag and is read back when clicked, so a recycled row's
        // listener acts on the bean bound most recently.
        tvAgree.setTag(bean);
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment("pros", (AudioRoomTopBean) v.getTag());
            }
        });

        tvDisagree.setTag(bean);
        tvDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment("cons", (AudioRoomTopBean) v.getTag());
            }
        });

        // PK 操作区域
        LinearLayout lPkParent = childView.findViewById(R.id.ll_pk_parent);
        lPkParent.setTag(bean);
        lPkParent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("hearAndSayDetail_OperatingSeePK_CLICK").send();
                EsLog.builder().target("hearAndSayDetail_OperatingSeePK_CLICK")
                        .eventTypeName("房间详情页_操作区_PK_点击")
                        .click().save();

                // The action URL goes through DollyUtils.deleteUselessChar before the dialog
                // receives it, together with the content type description.
                AudioRoomTopBean topBean = (AudioRoomTopBean) v.getTag();

                new AudioRoomHyViewDialog(mContext,
                        topBean.getContentTypeDesc(),
                        DollyUtils.deleteUselessChar(topBean.getActionUrl())).show();
            }
        });
    }

    @Override
    public int getChildLayout() {
        return R.layout.item_audio_room_top_pk_card;
    }

    @Override
    public View getItemView() {
        return null;
    }

    /**
     * Posts a comment with empty content. selectSide is the passed value, which is "pros" or
     * "cons" at the two call sites, and materialId and title come from the bean.
     */
    private void comment(String color, AudioRoomTopBean roomTopBean) {
        HashMap<String, String> map = new HashMap<>();
        map.put("materialId", roomTopBean.getDataSourceId());
        map.put("selectSide", color);
        map.put("content", "");
        map.put("title", roomTopBean.getTitle());
        map.put("commentSource", "pk_stage");

        HttpHelper.getInstance().post("api/newPublishComment", map, new ICallback() {
            @Override
            public void onSuccess(String data) {
                JSONObject object = JSONObject.parseObject(data);
                // The vote takes effect only when the reply parses to an object whose data field
                // is true. A missing key, a false value or a null parse leaves the bean untouched
                // and skips the notify.
                if (object != null
                        && object.containsKey("data")
                        && object.getBooleanValue("data")) {
                    // 标记已投票并更新票数
                    roomTopBean.setHasPk(true);
                    // The side flag is true only for "pros". The refresh event is posted after the
                    // bean changes, so any rebind it triggers reads the voted state.
                    roomTopBean.addPkCount("pros".equals(color));
                    EventBus.getDefault().post(new BaseEvent("key_text_room_refresh_chat_list", null));

                    // chooseDesc carries the chosen side's label text rather than the "pros" or
                    // "cons" key. The gift name is empty.
                    requestNotify(roomTopBean.getDataSourceId(),
                            "pros".equals(color) ? roomTopBean.getPros() : roomTopBean.getCons(),
                            roomTopBean.getContentType(),
                            "");
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * Reports the interaction using room and activity numbers read from static AudioRoomData
     * fields at call time. Both callbacks are empty, so success and failure are handled the same
     * way.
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
