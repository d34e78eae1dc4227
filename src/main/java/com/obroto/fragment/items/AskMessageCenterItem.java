/*
 * Binds message-center entries (MessageBean) into list rows and routes taps on them. convert fills
 * the title, landing title, content and a reformatted push time, then sets the date's top margin
 * by row position. A tap on the label area takes one of two paths. A landing page starting with
 * "message_remind" is parsed as a query string into a DoctorFromWebBean and opens AskActivity. Any
 * other landing page opens as a page through HyUtils. The two date formats and the fallback date
 * are built once in the constructor and shared by every row this item binds.
 */
package com.obroto.fragment.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.activity.AskActivity;
import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.ClickBean;
import com.obroto.bean.DoctorFromWebBean;
import com.obroto.bean.MessageBean;
import com.obroto.dolly.R;
import com.obroto.utils.DateTimeUtil;
import com.obroto.utils.DollyUtils;
import com.hy.contacts.HyUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class AskMessageCenterItem extends BaseRViewItem<Object> {
    private Context mContext;
    private SimpleDateFormat fromSdf;
    private SimpleDateFormat toSdf;
    private String currentDate;

    public AskMessageCenterItem(Context context) {
        mContext = context;
        // The parse format matches the push-time text and the display format produces the shown
        // text; both are reused on every bind instead of being built per row.
        fromSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        toSdf = new SimpleDateFormat("MM月dd日 HH:mm");
        // Taken once at construction, so every row whose push time fails to parse shows this same
        // value for as long as the item lives.
        currentDate = DateTimeUtil.getInstance().current();
    }

    @Override
    public boolean isItemView(Object obj, int position) {
        return obj instanceof MessageBean;
    }

    @Override
    public void convert(RViewHolder holder, final Object obj, int position) {
        TextView mDate = holder.getView(R.id.tv_date);
        TextView mTitle = holder.getView(R.id.tv_title);
        TextView mContent = holder.getView(R.id.tv_content);
        TextView mLandingTitle = holder.getView(R.id.tv_landing_title);

        MessageBean bean = (MessageBean) obj;
        mTitle.setText(bean.getMessageTitle());
        mLandingTitle.setText(bean.getLandingPageTitle());
        mContent.setText(bean.getMessageContent());

        // Starts from the fallback so that a push time not matching "yyyy-MM-dd HH:mm:ss" throws
        // ParseException, is caught, and leaves the row showing currentDate.
        String text = currentDate;
        try {
            text = toSdf.format(fromSdf.parse(bean.getPushTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mDate.setText(text);
        LinearLayout.LayoutParams dateLP = (LinearLayout.LayoutParams) mDate.getLayoutParams();
        // Both branches assign the margin because holders are recycled; setting it only for row 0
        // would leave a reused view with the 28dp margin further down the list.
        if (position == 0) {
            dateLP.topMargin = DollyUtils.dip2px(28f);
        } else {
            dateLP.topMargin = DollyUtils.dip2px(12f);
        }

        View interalView = holder.getView(R.id.ll_message_label);
        // The bound bean is kept in the tag so the listener reads the row's current bean rather
        // than one captured from an earlier bind.
        interalView.setTag(bean);
        interalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageBean bean = (MessageBean) v.getTag();
                String landingPage = bean.getLandingPage();
                // A null or empty landing page makes the tap do nothing.
                if (TextUtils.isEmpty(landingPage)) return;

                if (landingPage.startsWith("message_remind")) {
                    parseLandingPage(landingPage);
                } else {
                    ClickBean clickBean = new ClickBean()
                            .setUrl(landingPage)
                            .setTitle(bean.getLandingPageTitle())
                            .showTitle();
                    HyUtils.startHyActivity(mContext, clickBean);
                }
            }
        });
    }

    /**
     * Strips "message_remind?", splits on "&" and then "=", and copies only the five known keys
     * into the bean. For example, "message_remind?questionId=12&questionClosed=true" sets
     * questionId "12" and questionClosed true. A pair with no "=" gets an empty value, unknown
     * keys are skipped, and values are used as-is with no decoding.
     */
    private void parseLandingPage(String landingPage) {
        landingPage = landingPage.replace("message_remind?", "");
        String[] params = landingPage.split("&");
        int len = params.length;

        DoctorFromWebBean doctorBean = new DoctorFromWebBean();
        for (int i = 0; i < len; i++) {
            String[] split = params[i].split("=");
            String key = split[0];
            String value = split.length > 1 ? split[1] : "";
            if ("questionId".equals(key)) {
                doctorBean.setQuestionId(value);
            } else if ("questionClosed".equals(key)) {
                // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing
                // or empty value means false.
                doctorBean.setQuestionClosed(Boolean.parseBoolean(value));
            } else if ("doctorUserNo".equals(key)) {
                doctorBean.setDoctorUserNo(value);
            } else if ("doctorUserName".equals(key)) {
                doctorBean.setDoctorUserName(value);
            } else if ("doctorAvatar".equals(key)) {
                doctorBean.setDoctorAvatar(value);
            }
        }
        // Starts the activity even if no key matched, in which case the bean holds only its
        // defaults.
        AskActivity.start(mContext, doctorBean);
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_message_center_list_view;
    }
}
