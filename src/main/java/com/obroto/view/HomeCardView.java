/*
 * Shows one home-page card: a title pair, a clickable label area and two bubble buttons, each tied
 * to one UrlDescBean entry of a HomeCardBean. After initView looks up the children, callers pass
 * data and a level to setState, which binds entries by position, attaches click listeners and
 * picks backgrounds. Each click records an analytics event, goes through one-key login when the
 * entry code is POLICY_INTEREST, and then clickCardButton opens the entry's URL in a Hy activity.
 * showArrowNotice and hideArrowNotice toggle a separate arrow tooltip.
 */
package com.obroto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obroto.activity.OnLoginPluginListener;
import com.obroto.bean.ClickBean;
import com.obroto.bean.HomeCardBean;
import com.obroto.bean.HomeCardsRedDotBean;
import com.obroto.dolly.R;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.OneKeyLoginUtil;
import com.hy.contacts.HyUtils;

import java.util.List;

/**
 * 首页卡片view
 */
public class HomeCardView extends LinearLayout {

    private Context mContext;
    private LinearLayout llCardLabel;
    private FrameLayout llCardBottom;
    private ArrowFrameLayout arrowContainer;
    private TextView tvArrowNotice;
    private TextView tvTitle;
    private TextView tvSubTitle;
    private MagicBubbleTextView mbtCardLeft;
    private MagicBubbleTextView mbtCardRight;

    public HomeCardView(Context context) {
        this(context, null);
    }

    public HomeCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_home_card_view, this);
        setOrientation(HORIZONTAL);
        setClipChildren(false);
        llCardLabel = findViewById(R.id.ll_title_label);
        llCardBottom = findViewById(R.id.ll_card_bottom);
        tvTitle = findViewById(R.id.tv_card_title);
        tvSubTitle = findViewById(R.id.tv_card_sub_title);
        mbtCardLeft = findViewById(R.id.tv_card_left);
        mbtCardRight = findViewById(R.id.tv_card_right);
        arrowContainer = findViewById(R.id.arrow_frame_layout);
        tvArrowNotice = findViewById(R.id.tv_arrow_notice);
    }

    /**
     * getUrlDesc() must return a non-null list. Entry 0 drives the label area, entry 1 the left
     * bubble and entry 2 the right bubble, and entries past index 2 are ignored. With fewer
     * entries, the unused buttons keep whatever text and listener an earlier call gave them.
     */
    public void setState(HomeCardBean homeCardBean, int level) {
        tvTitle.setText(homeCardBean.getDesc());
        tvSubTitle.setText(homeCardBean.getTitle());
        List<HomeCardBean.UrlDescBean> urlDesc = homeCardBean.getUrlDesc();
        if (urlDesc.size() > 2) {
            HomeCardBean.UrlDescBean urlDescBean = urlDesc.get(2);
            bind(urlDescBean, mbtCardRight);
        }
        if (urlDesc.size() > 1) {
            HomeCardBean.UrlDescBean urlDescBean = urlDesc.get(1);
            bind(urlDescBean, mbtCardLeft);
        }
        if (urlDesc.size() > 0) {
            HomeCardBean.UrlDescBean urlDescBean = urlDesc.get(0);
            // The entry is kept as the label's tag and the listener reads it back from the clicked
            // view, so a later setState that re-tags the label changes what a click opens.
            llCardLabel.setTag(urlDescBean);
            llCardLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeCardBean.UrlDescBean descBean = (HomeCardBean.UrlDescBean) view.getTag();
                    recordUMEvent(descBean);
                    // 登录弹窗
                    if ("POLICY_INTEREST".equals(descBean.getCode())) {
                        // For this code the card is opened only from onLoginSuccess; the analytics
                        // event has already been recorded either way.
                        OneKeyLoginUtil.getInstance().loginPage(mContext, "index", new OnLoginPluginListener() {
                            @Override
                            public void onLoginSuccess(String accessToken) {
                                // Passing null tells clickCardButton there is no bubble to hide,
                                // so a label click never clears a red dot.
                                clickCardButton(null, descBean);
                            }
                        });
                    } else {
                        clickCardButton(null, descBean);
                    }
                }
            });
        }

        setBackgroundAndArrow(level);
    }

    /**
     * The Umeng event id and the EsLog target are the same string built from the entry code, e.g.
     * code ABC gives home_ABC_CLICK. The log's display name uses getSecondTitle instead.
     */
    private void recordUMEvent(HomeCardBean.UrlDescBean urlDesc) {
        String eventId = String.format("home_%s_CLICK", urlDesc.getCode());
        UMAgent.builder().context(mContext).eventId(eventId).send();
        String target = String.format("home_%s_CLICK", urlDesc.getCode());
        String eventTypeName = String.format("首页_%s_点击", urlDesc.getSecondTitle());
        EsLog.builder().target(target).eventTypeName(eventTypeName).click().save();
    }

    private void bind(HomeCardBean.UrlDescBean descBean, MagicBubbleTextView magicBubbleTextView) {
        magicBubbleTextView.setText(descBean.getUrlDesc());
        HomeCardsRedDotBean redDotBean = descBean.getRedDotBean();
        // There are three display states: no red-dot data hides the bubble, hasBubble shows the
        // red-dot title as bubble text, and otherwise a plain circle is shown or not according to
        // isRed.
        if (redDotBean == null) {
            magicBubbleTextView.hide();
        } else {
            if (redDotBean.isHasBubble()) {
                magicBubbleTextView.setBubbleText(redDotBean.getTitle());
            } else {
                magicBubbleTextView.setShowCircle(redDotBean.isRed());
            }
        }
        magicBubbleTextView.setTag(descBean);
        magicBubbleTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeCardBean.UrlDescBean urlDesc = (HomeCardBean.UrlDescBean) v.getTag();
                recordUMEvent(urlDesc);
                if ("POLICY_INTEREST".equals(urlDesc.getCode())) {
                    OneKeyLoginUtil.getInstance().loginPage(mContext, "index", new OnLoginPluginListener() {
                        @Override
                        public void onLoginSuccess(String accessToken) {
                            // Unlike the label path, the clicked bubble is passed on, so
                            // clickCardButton can hide its red dot.
                            clickCardButton((MagicBubbleTextView) v, urlDesc);
                        }
                    });
                } else {
                    clickCardButton((MagicBubbleTextView) v, urlDesc);
                }

            }
        });
    }

    /**
     * The page opens with the entry's URL, second title, share flag and a visible title.
     * Afterwards the bubble is hidden only when the view is non-null and the entry has red-dot
     * data marked red.
     */
    private void clickCardButton(MagicBubbleTextView magicBubbleTextView, HomeCardBean.UrlDescBean descBean) {
        ClickBean clickBean = new ClickBean()
                .setUrl(descBean.getUrl())
                .setTitle(descBean.getSecondTitle())
                .showShare(descBean.isShare())
                .showTitle();
        HyUtils.startHyActivity(mContext, clickBean);
        HomeCardsRedDotBean cardsRedDotBean = descBean.getRedDotBean();
        if (cardsRedDotBean != null) {
            if (cardsRedDotBean.isRed()) {
                if (magicBubbleTextView != null) {
                    magicBubbleTextView.hide();
                }
            }
        }
    }

    /**
     * Levels pair up: 0 and 1, 2 and 3, 4 and 5 each select one label background and a matching
     * bottom shape. Any other level leaves both backgrounds as they were.
     */
    private void setBackgroundAndArrow(int level) {
        switch (level) {
            case 0:
            case 1:
                llCardLabel.setBackgroundResource(R.drawable.bg_card_zi);
                llCardBottom.setBackgroundResource(R.drawable.shape_home_card_bottom0);
                break;
            case 2:
            case 3:
                llCardLabel.setBackgroundResource(R.drawable.bg_card_blue);
                llCardBottom.setBackgroundResource(R.drawable.shape_home_card_bottom1);
                break;
            case 4:
            case 5:
                llCardLabel.setBackgroundResource(R.drawable.bg_card_orange);
                llCardBottom.setBackgroundResource(R.drawable.shape_home_card_bottom2);
                break;
        }
    }

    public void showArrowNotice(String notice){
        //箭头x轴位置
        int arrowX = DollyUtils.dip2px(40);
        // The 40dp default applies only if initView's lookup found no title. Otherwise the arrow
        // is centered under the title's measured width, which is 0 before the first measure pass.
        if (tvTitle != null){
            arrowX = tvTitle.getMeasuredWidth() / 2;
        }
        // Worked example: a title measured at 200px, with 15dp equal to 30px at density 2, puts
        // the arrow at 100 + 30 = 130px.
        arrowContainer.setDownX(arrowX+DollyUtils.dp2px(15));
        arrowContainer.setVisibility(VISIBLE);
        tvArrowNotice.setText(notice);
    }

    public void hideArrowNotice(){
        arrowContainer.setVisibility(GONE);
    }
}
