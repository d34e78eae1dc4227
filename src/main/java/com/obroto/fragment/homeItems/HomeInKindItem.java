/*
 * Renders the goods card: text, a thumbnail, a row of overlapping commenter avatars, a tap that
 * opens the content URL and a shield icon for hiding the card. ShieldHomeBaseItem supplies
 * mContext and showShieldPopupWindow. A shield tap stores the card in clickCardBean and opens the
 * popup; shieldCurrentItem then posts that card's contentId to api/contentShield and, on a true
 * reply, posts a key_remove_home_content BaseEvent on EventBus for a subscriber to remove it.
 * shieldCurrentItem does nothing until a shield tap has set clickCardBean.
 */
package com.obroto.fragment.homeItems;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obroto.aop.SingleClick;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.BaseEvent;
import com.obroto.bean.HomeMainCardBean;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.utils.DollyToast;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.ImageUtils;
import com.obroto.utils.ViewUtil;
import com.obroto.view.RoundImageView;
import com.hy.contacts.HyUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

// 实物
public class HomeInKindItem extends ShieldHomeBaseItem<HomeMainCardBean> {
    /**
     * Card whose shield icon was tapped last; one field is shared by every card this item instance
     * binds, so later taps overwrite it.
     */
    private HomeMainCardBean clickCardBean;

    public HomeInKindItem(Context context) {
        super(context);
    }

    @Override
    public void shieldCurrentItem() {
        // A shield request needs a tapped card; with none it returns without any network call.
        if (clickCardBean == null) return;

        final HashMap<String, String> map = new HashMap<>();
        // The server request carries only the card's contentId.
        map.put("contentId", clickCardBean.contentId);

        HttpHelper.getInstance().post("api/contentShield", map, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject data = JSONObject.parseObject(response);
                // A null parse result, a missing data key or a false value all send no event, so
                // the card stays in the feed.
                if (data != null && data.containsKey("data")) {
                    boolean rs = data.getBooleanValue("data");
                    // clickCardBean is read again when the reply arrives, not when the request was
                    // sent, so the event carries whichever card was tapped last.
                    if (rs)
                        EventBus.getDefault().post(new BaseEvent("key_remove_home_content", clickCardBean.contentId));
                }
            }

            // Failures are ignored; nothing is shown and the card stays.
            @Override
            public void onFailure(int errCode, String msg) {

            }
        });
    }

    @Override
    public void convert(RViewHolder holder, HomeMainCardBean cardBean, int position) {
        // Root is stretched to parent width with 8dp side margins on every bind, as in the other
        // home cards.
        FrameLayout fl_article_root_view = (FrameLayout) holder.getView(R.id.fl_article_root_view);
        ViewGroup.MarginLayoutParams marginLayoutParams =
                new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.leftMargin = DollyUtils.dip2px(8);
        marginLayoutParams.rightMargin = DollyUtils.dip2px(8);
        fl_article_root_view.setLayoutParams(marginLayoutParams);

        TextView tv_in_kind_title = (TextView) holder.getView(R.id.tv_in_kind_title);
        TextView tv_in_kind_content = (TextView) holder.getView(R.id.tv_in_kind_content);
        TextView tv_in_kind_people = (TextView) holder.getView(R.id.tv_in_kind_people);
        TextView tv_in_kind_button = (TextView) holder.getView(R.id.tv_in_kind_button);
        TextView tv_in_kind_entrance = (TextView) holder.getView(R.id.tv_in_kind_entrance);
        ImageView iv_in_kind_image = (ImageView) holder.getView(R.id.iv_in_kind_image);
        // Text fields are set straight from the bean; null values show as empty text.
        tv_in_kind_title.setText(cardBean.title);
        tv_in_kind_content.setText(cardBean.content);
        tv_in_kind_people.setText(cardBean.comment);
        tv_in_kind_button.setText(cardBean.buttonText);
        tv_in_kind_entrance.setText(cardBean.entranceScript);
        ImageUtils.load(iv_in_kind_image, cardBean.thumbnail, R.drawable.default_rectangle);
        // The card travels as a tag so the listener reads the bean bound to the clicked view.
        fl_article_root_view.setTag(cardBean);
        fl_article_root_view.setOnClickListener(new View.OnClickListener() {
            @SingleClick(time = 800L)
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("home_goodsCard_CLICK").send();
                EsLog.builder().target("home_goodsCard_CLICK").eventTypeName("首页_实物卡片_点击").click().save();
                HomeMainCardBean bean = (HomeMainCardBean) v.getTag();
                // An empty contentUrl shows a toast and stops, so no page is opened for cards
                // without a link.
                if (TextUtils.isEmpty(bean.contentUrl)) {
                    DollyToast.showToast("正在建设中");
                    return;
                }
                HyUtils.startHy(mContext, DollyUtils.deleteUselessChar(bean.contentUrl), "", true);
            }
        });

        ImageView iv_in_kind_shield = (ImageView) holder.getView(R.id.iv_in_kind_shield);
        ViewUtil.expandTouchArea(iv_in_kind_shield);
        iv_in_kind_shield.setTag(cardBean);
        iv_in_kind_shield.setOnClickListener(new View.OnClickListener() {
            @SingleClick(time = 800L)
            @Override
            public void onClick(View v) {
                // Storing the card here is what gives shieldCurrentItem a target; the popup is
                // shown only after it is set.
                clickCardBean = (HomeMainCardBean) v.getTag();
                showShieldPopupWindow(v);
            }
        });

        LinearLayout ll_in_kind_images_label = (LinearLayout) holder.getView(R.id.ll_in_kind_images_label);
        // Cleared on every bind so recycled holders do not stack avatars from earlier cards.
        ll_in_kind_images_label.removeAllViews();
        View iconsView = createImageViews(cardBean);
        if (iconsView != null)
            ll_in_kind_images_label.addView(iconsView);
    }

    private View createImageViews(HomeMainCardBean bean) {
        // A null or empty comment list returns null, and convert then adds nothing.
        if (bean.commentUrlList == null || bean.commentUrlList.size() == 0)
            return null;
        FrameLayout frameLayout = new FrameLayout(mContext);
        int size = bean.commentUrlList.size();
        for (int i = 0; i < size; i++) {
            RoundImageView imageView = new RoundImageView(mContext);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DollyUtils.dp2px(18), DollyUtils.dp2px(18));
            // Avatars are 18dp wide but step only 12dp, so each overlaps the previous by 6dp:
            // three avatars start at 0, 12 and 24dp and span 42dp. There is no cap on how many are
            // drawn.
            layoutParams.leftMargin = i * DollyUtils.dip2px(12);
            imageView.setLayoutParams(layoutParams);
            // A 1dp white border separates each overlapping avatar from the one beneath it.
            imageView.setBorderColor(Color.WHITE);
            imageView.setBorderWidth(DollyUtils.dip2px(1));
            imageView.setRadius(DollyUtils.dip2px(10));

            ImageUtils.load(imageView, bean.commentUrlList.get(i), R.drawable.img_5);
            frameLayout.addView(imageView);
        }
        return frameLayout;

    }


    @Override
    public boolean isItemView(HomeMainCardBean item, int position) {
        // Only beans whose contentType is exactly in_kind are bound here.
        return "in_kind".equals(item.contentType);
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_guess_like_in_kind;
    }

}
