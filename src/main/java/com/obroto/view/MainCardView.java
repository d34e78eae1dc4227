/*
 * Builds a home-screen card of three rows, each holding one titled entry followed by three icon
 * entries, and wires every entry to analytics and navigation. The constructor inflates the layout,
 * sizes the three rows from the screen width and caches all child views. inflateData then fills
 * text and icons from a two-level list and attaches click handlers. A click reads the bean stored
 * as the view's tag, logs an event, may pass through a login page, and ends in processSkip, which
 * switches the bottom tab via EventBus, shows a toast, or opens the bean's url.
 */
package com.obroto.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obroto.activity.OnLoginPluginListener;
import com.obroto.aop.SingleClick;
import com.obroto.bean.BaseEvent;
import com.obroto.bean.CoreAreaBean;
import com.obroto.dolly.R;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.utils.DollyToast;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.ImageUtils;
import com.obroto.utils.OneKeyLoginUtil;
import com.hy.contacts.HyUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainCardView extends LinearLayout {
    /**
     * Kept for inflation, screen measurement, analytics, the login page and navigation, all of
     * which need the context passed to the constructor.
     */
    private Context mContext;

    /**
     * Clickable containers of the twelve entries; bindClickEvent gives each one its bean as tag
     * plus a click listener.
     */
    private LinearLayout llTopFirstLabel, llTopSecondLabel, llTopThirdLabel, llTopFourthLabel;
    private LinearLayout llMidFirstLabel, llMidSecondLabel, llMidThirdLabel, llMidFourthLabel;
    private LinearLayout llBottomFirstLabel, llBottomSecondLabel, llBottomThirdLabel, llBottomFourthLabel;

    /**
     * The first entry of each row shows a title and subtitle in place of the icon and name used by
     * the other three.
     */
    private TextView tvTopFirstTitle, tvTopFirstSubtitle;
    private TextView tvMidFirstTitle, tvMidFirstSubtitle;
    private TextView tvBottomFirstTitle, tvBottomFirstSubtitle;
    private ImageView ivTopSecondIcon, ivTopThirdIcon, ivTopFourthIcon;
    private ImageView ivMidSecondIcon, ivMidThirdIcon, ivMidFourthIcon;
    private ImageView ivBottomSecondIcon, ivBottomThirdIcon, ivBottomFourthIcon;
    private TextView tvTopSecondName, tvTopThirdName, tvTopFourthName;
    private TextView tvMidSecondName, tvMidThirdName, tvMidFourthName;
    private TextView tvBottomSecondName, tvBottomThirdName, tvBottomFourthName;

    public MainCardView(Context context) {
        this(context, null);
    }

    public MainCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors funnel here, so views are inflated and cached however the card is
     * created, from code or from XML.
     */
    public MainCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the XML children directly, so the findViewById
        // calls below resolve against them.
        LayoutInflater.from(mContext).inflate(R.layout.layout_main_card_view, this);
        LinearLayout topLabel = findViewById(R.id.ll_top_label);
        LinearLayout middleLabel = findViewById(R.id.ll_middle_label);
        LinearLayout bottomLabel = findViewById(R.id.ll_bottom_label);
        // Row heights are set before any data arrives, so the card keeps its shape even when
        // inflateData returns early.
        adapteLabelHeight(topLabel);
        adapteLabelHeight(middleLabel);
        adapteLabelHeight(bottomLabel);

        llTopFirstLabel = findViewById(R.id.ll_top_first_label);
        llTopSecondLabel = findViewById(R.id.ll_top_second_label);
        llTopThirdLabel = findViewById(R.id.ll_top_third_label);
        llTopFourthLabel = findViewById(R.id.ll_top_fourth_label);
        llMidFirstLabel = findViewById(R.id.ll_mid_first_label);
        llMidSecondLabel = findViewById(R.id.ll_mid_second_label);
        llMidThirdLabel = findViewById(R.id.ll_mid_third_label);
        llMidFourthLabel = findViewById(R.id.ll_mid_fourth_label);
        llBottomFirstLabel = findViewById(R.id.ll_bottom_first_label);
        llBottomSecondLabel = findViewById(R.id.ll_bottom_second_label);
        llBottomThirdLabel = findViewById(R.id.ll_bottom_third_label);
        llBottomFourthLabel = findViewById(R.id.ll_bottom_fourth_label);

        tvTopFirstTitle = findViewById(R.id.tv_top_first_title);
        tvTopFirstSubtitle = findViewById(R.id.tv_top_first_subtitle);
        tvMidFirstTitle = findViewById(R.id.tv_mid_first_title);
        tvMidFirstSubtitle = findViewById(R.id.tv_mid_first_subtitle);
        tvBottomFirstTitle = findViewById(R.id.tv_bottom_first_title);
        tvBottomFirstSubtitle = findViewById(R.id.tv_bottom_first_subtitle);

        ivTopSecondIcon = findViewById(R.id.iv_top_second_icon);
        tvTopSecondName = findViewById(R.id.tv_top_second_name);
        ivTopThirdIcon = findViewById(R.id.iv_top_third_icon);
        tvTopThirdName = findViewById(R.id.tv_top_third_name);
        ivTopFourthIcon = findViewById(R.id.iv_top_fourth_icon);
        tvTopFourthName = findViewById(R.id.tv_top_fourth_name);
        ivMidSecondIcon = findViewById(R.id.iv_mid_second_icon);
        tvMidSecondName = findViewById(R.id.tv_mid_second_name);
        ivMidThirdIcon = findViewById(R.id.iv_mid_third_icon);
        tvMidThirdName = findViewById(R.id.tv_mid_third_name);
        ivMidFourthIcon = findViewById(R.id.iv_mid_fourth_icon);
        tvMidFourthName = findViewById(R.id.tv_mid_fourth_name);
        ivBottomSecondIcon = findViewById(R.id.iv_bottom_second_icon);
        tvBottomSecondName = findViewById(R.id.tv_bottom_second_name);
        ivBottomThirdIcon = findViewById(R.id.iv_bottom_third_icon);
        tvBottomThirdName = findViewById(R.id.tv_bottom_third_name);
        ivBottomFourthIcon = findViewById(R.id.iv_bottom_fourth_icon);
        tvBottomFourthName = findViewById(R.id.tv_bottom_fourth_name);
    }

    /**
     * 设置每个Label区域的高度，根据手机的屏幕宽度来进行适配。
     */
    private void adapteLabelHeight(LinearLayout layout) {
        int screenWidth = DollyUtils.getScreenWidth(mContext);
        // The params come from the inflated XML, which is why this can only run after inflate.
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        // Multiplying before dividing keeps integer precision: on a 1080 px screen where dp2px(16)
        // gives 48, height = 1032 * 8 / 45 = 183 px, truncated from 183.47.
        layoutParams.height = (screenWidth - DollyUtils.dp2px(16)) * 8 / 45;
        // Setting the params back is what makes the layout pick up the changed height.
        layout.setLayoutParams(layoutParams);
    }

    /**
     * Expects at least three items, each with a non-null coreArea and an areaList of at least
     * three beans. A null or empty list leaves the views untouched, while a shorter list or
     * sublist throws IndexOutOfBoundsException after earlier rows have been filled. Calling it
     * again rebinds text, icons, tags and listeners.
     */
    public void inflateData(List<CoreAreaBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        //first line
        CoreAreaBean topCoreArea = list.get(0).coreArea;
        // In each row coreArea feeds the titled entry, and areaList items 0, 1 and 2 feed the
        // three icon entries in that order.
        tvTopFirstTitle.setText(topCoreArea.title);
        tvTopFirstSubtitle.setText(topCoreArea.urlDesc);
        List<CoreAreaBean> topAreaList = list.get(0).areaList;
        CoreAreaBean topSecond = topAreaList.get(0);
        tvTopSecondName.setText(topSecond.title);
        // Each icon slot passes its own fixed drawable resource to ImageUtils.load alongside the
        // bean's iconUrl.
        ImageUtils.load(ivTopSecondIcon, topSecond.iconUrl, R.drawable.icon_home_video);
        CoreAreaBean topThird = topAreaList.get(1);
        tvTopThirdName.setText(topThird.title);
        ImageUtils.load(ivTopThirdIcon, topThird.iconUrl, R.drawable.icon_home_book);
        CoreAreaBean topFourth = topAreaList.get(2);
        tvTopFourthName.setText(topFourth.title);
        ImageUtils.load(ivTopFourthIcon, topFourth.iconUrl, R.drawable.icon_home_messages);

        //second line
        CoreAreaBean midCoreArea = list.get(1).coreArea;
        tvMidFirstTitle.setText(midCoreArea.title);
        tvMidFirstSubtitle.setText(midCoreArea.urlDesc);
        List<CoreAreaBean> midAreaList = list.get(1).areaList;
        CoreAreaBean midSecond = midAreaList.get(0);
        tvMidSecondName.setText(midSecond.title);
        ImageUtils.load(ivMidSecondIcon, midSecond.iconUrl, R.drawable.icon_home_search);
        CoreAreaBean midThird = midAreaList.get(1);
        tvMidThirdName.setText(midThird.title);
        ImageUtils.load(ivMidThirdIcon, midThird.iconUrl, R.drawable.icon_home_case);
        CoreAreaBean midFourth = midAreaList.get(2);
        tvMidFourthName.setText(midFourth.title);
        ImageUtils.load(ivMidFourthIcon, midFourth.iconUrl, R.drawable.icon_home_protect);

        //three line
        CoreAreaBean bottomCoreArea = list.get(2).coreArea;
        tvBottomFirstTitle.setText(bottomCoreArea.title);
        tvBottomFirstSubtitle.setText(bottomCoreArea.urlDesc);
        List<CoreAreaBean> bottomAreaList = list.get(2).areaList;
        CoreAreaBean bottomSecond = bottomAreaList.get(0);
        tvBottomSecondName.setText(bottomSecond.title);
        ImageUtils.load(ivBottomSecondIcon, bottomSecond.iconUrl, R.drawable.icon_home_phones);
        CoreAreaBean bottomThird = bottomAreaList.get(1);
        tvBottomThirdName.setText(bottomThird.title);
        ImageUtils.load(ivBottomThirdIcon, bottomThird.iconUrl, R.drawable.icon_home_vip);
        CoreAreaBean bottomFourth = bottomAreaList.get(2);
        tvBottomFourthName.setText(bottomFourth.title);
        ImageUtils.load(ivBottomFourthIcon, bottomFourth.iconUrl, R.drawable.icon_home_about);

        //相应点击事件的绑定
        bindClickEvent(topCoreArea, llTopFirstLabel);
        bindClickEvent(topSecond, llTopSecondLabel);
        bindClickEvent(topThird, llTopThirdLabel);
        bindClickEvent(topFourth, llTopFourthLabel);
        bindClickEvent(midCoreArea, llMidFirstLabel);
        bindClickEvent(midSecond, llMidSecondLabel);
        bindClickEvent(midThird, llMidThirdLabel);
        bindClickEvent(midFourth, llMidFourthLabel);
        bindClickEvent(bottomCoreArea, llBottomFirstLabel);
        bindClickEvent(bottomSecond, llBottomSecondLabel);
        bindClickEvent(bottomThird, llBottomThirdLabel);
        bindClickEvent(bottomFourth, llBottomFourthLabel);
    }

    /**
     * The handler reads the bean back from the tag, so it acts on whatever bean was bound last;
     * each call also installs a fresh listener, replacing the previous one.
     */
    private void bindClickEvent(CoreAreaBean bean, LinearLayout layout) {
        layout.setTag(bean);
        layout.setOnClickListener(new OnClickListener() {
            @SingleClick(time = 800)
            @Override
            public void onClick(View v) {
                CoreAreaBean tagBean = (CoreAreaBean) v.getTag();
                // For a bean with code "abc" and title "xyz", eventId is "home_abc_CLICK" and
                // eventName is "首页_xyz_点击"; the same eventId goes to both trackers.
                String eventId = String.format("home_%s_CLICK", tagBean.code);
                String eventName = String.format("首页_%s_点击", tagBean.title);
                UMAgent.builder().context(mContext).eventId(eventId).send();
                EsLog.builder().target(eventId).eventTypeName(eventName).changeTab().save();
                // Analytics are sent before this check, so a click is logged even if login never
                // completes; only onLoginSuccess is overridden, so navigation follows only a
                // successful login.
                if (tagBean.loginBlock) {
                    OneKeyLoginUtil.getInstance().loginPage(mContext, "index", new OnLoginPluginListener() {
                        @Override
                        public void onLoginSuccess(String str) {
                            processSkip(tagBean);
                        }
                    });
                } else {
                    processSkip(tagBean);
                }
            }
        });
    }

    /**
     * Picks the destination: the code "spokers_man" switches the bottom tab instead of opening a
     * page, a blank url shows an "under construction" toast, and any other bean opens its cleaned
     * url with its secondTitle and share values.
     */
    private void processSkip(CoreAreaBean bean) {
        if ("spokers_man".equals(bean.code)) {
            //切换到底部对应的标签页
            EventBus.getDefault().post(new BaseEvent("key_switch_bottom_tab", 1));
        } else {
            if (TextUtils.isEmpty(bean.url)) {
                DollyToast.showToast("正在建设中");
            } else {
                HyUtils.startHy(mContext, DollyUtils.deleteUselessChar(bean.url), bean.secondTitle, bean.share);
            }
        }
    }
}
