/*
 * Renders a two-sided vote card. setPkModel binds a HomePkCardBean into the inflated layout.
 * Depending on the bean's selectSide, it shows either the unvoted label row or the result row with
 * proportional bars. It also makes the whole card a click target that logs events and opens a
 * hybrid page for the card's id. comment posts a chosen side to the server and, on a zero status,
 * writes that side into the same bean and rebinds it on the main looper, which flips the card to
 * the result state.
 */
package com.obroto.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.obroto.bean.HomePkCardBean;
import com.obroto.dolly.R;
import com.obroto.fragment.RootFragment;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.utils.DollyUtils;
import com.bumptech.glide.Glide;
import com.hy.contacts.HyUtils;

import java.util.HashMap;
import java.util.List;

public class TopicView extends FrameLayout {
    private Context mContext;
    /**
     * Bound to the main looper so that the network callback in comment can update views through
     * it.
     */
    private Handler mHandler;
    private TextView tvPkTitle;
    private TextView tvAgree;
    private TextView tvDisagree;
    private TextView tvPkCount;
    private TextView tvAgreeRate;
    private TextView tvDisagreeRate;
    private ImageView ivSelectedAgree;
    private ImageView ivSelectedDisagree;
    private TextView tvSelectedAgree;
    private TextView tvSelectedDisagree;
    private View barAgree;
    private View barDisagree;
    private FrameLayout flHeadContainer;
    private LinearLayout llClickLabel;
    private LinearLayout llUnClickLabel;

    /**
     * Set by setPkModel. comment reads its id, content and title and writes the chosen side back
     * into it, so setPkModel must run before comment.
     */
    private HomePkCardBean homePkCardBean;

    public TopicView(@NonNull Context context) {
        this(context, null);
    }

    public TopicView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        initView();
    }

    private void initView() {
        // Lets child views such as the overlapping avatars draw beyond this frame's bounds.
        setClipChildren(false);
        LayoutInflater.from(mContext).inflate(R.layout.view_topic_layout, this);
        flHeadContainer = findViewById(R.id.fl_pk_head_container);
        tvPkTitle = findViewById(R.id.tv_pk_title);
        tvAgree = findViewById(R.id.tv_agree);
        tvDisagree = findViewById(R.id.tv_disagree);
        tvPkCount = findViewById(R.id.tv_pk_count);
        tvAgreeRate = findViewById(R.id.tv_agree_rate);
        tvDisagreeRate = findViewById(R.id.tv_disagree_rate);

        ivSelectedAgree = findViewById(R.id.iv_selected_agree);
        ivSelectedDisagree = findViewById(R.id.iv_selected_disagree);
        tvSelectedAgree = findViewById(R.id.tv_selected_agree);
        tvSelectedDisagree = findViewById(R.id.tv_selected_disagree);

        barAgree = findViewById(R.id.bar_agree);
        barDisagree = findViewById(R.id.bar_disagree);

        llUnClickLabel = findViewById(R.id.ll_unclick_label);
        llClickLabel = findViewById(R.id.ll_click_label);
    }

    public void setPkModel(HomePkCardBean pkCardBean){
        this.homePkCardBean = pkCardBean;
        // The listener is replaced on every bind, so it always opens the page for the bean passed
        // last.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UMAgent.builder().context(mContext).eventId("home_PK_CLICK").send();
                EsLog.builder().target("home_PK_CLICK")
                        .eventTypeName("首页_pk卡片_点击").click().save();
                // Raises the shared static flag on RootFragment before opening the page.
                RootFragment.clickPkStation = true;
                HyUtils.startHy(mContext, String.format("pkStation?materialPkId=%s", pkCardBean.getId()), "知识pk", true);
            }
        });
        tvPkTitle.setText(pkCardBean.getPkTitle());
        tvAgree.setText(pkCardBean.getPros());
        tvDisagree.setText(pkCardBean.getCons());
        tvPkCount.setText(String.format("%s人", pkCardBean.getVoteCount()));
        // Rates are fractions, and multiplying by 100 then casting truncates: 0.678 shows as 67%,
        // so the two shown percentages can sum to less than 100.
        tvAgreeRate.setText(String.format("%s%%", (int) (pkCardBean.getProsVoteRate() * 100)));
        tvDisagreeRate.setText(String.format("%s%%", (int) (pkCardBean.getConsVoteRate() * 100)));

        addHeadImageViews(pkCardBean.getHeadImgUrl());

        // Any other value, including null, counts as not yet voted and shows the unvoted label row
        // instead.
        if ("pros".equals(homePkCardBean.getSelectSide()) || "cons".equals(homePkCardBean.getSelectSide())){
            llClickLabel.setVisibility(VISIBLE);
            llUnClickLabel.setVisibility(GONE);

            // Bar weights take the raw rates, so with 0.6 and 0.4 the agree bar gets three fifths
            // of the row. The casts require both bars to sit directly in a LinearLayout.
            LinearLayout.LayoutParams agreeParams = (LinearLayout.LayoutParams) barAgree.getLayoutParams();
            agreeParams.weight = (float) pkCardBean.getProsVoteRate();
            barAgree.setLayoutParams(agreeParams);
            LinearLayout.LayoutParams disagreeParams = (LinearLayout.LayoutParams) barDisagree.getLayoutParams();
            disagreeParams.weight = (float) pkCardBean.getConsVoteRate();
            barDisagree.setLayoutParams(disagreeParams);

            // The chosen side gets a check icon and a fixed prefix before its label, while the
            // other side shows its plain text.
            if ("pros".equals(homePkCardBean.getSelectSide())){
                ivSelectedAgree.setVisibility(VISIBLE);
                tvSelectedAgree.setText(String.format("已选择%s", pkCardBean.getPros()));
                ivSelectedDisagree.setVisibility(GONE);
                tvSelectedDisagree.setText(pkCardBean.getCons());
            }else {
                ivSelectedAgree.setVisibility(GONE);
                tvSelectedAgree.setText(pkCardBean.getPros());
                ivSelectedDisagree.setVisibility(VISIBLE);
                tvSelectedDisagree.setText(String.format("已选择%s", pkCardBean.getCons()));
            }
        } else {
            llClickLabel.setVisibility(GONE);
            llUnClickLabel.setVisibility(VISIBLE);
        }
    }

    /**
     * Sends the card id, chosen side, content and title as form fields. selected must be "pros" or
     * "cons" for the rebind to show the result row.
     */
    private void comment(String selected){
        HashMap<String, String> map = new HashMap<>();
        map.put("materialId", homePkCardBean.getId());
        map.put("selectSide", selected);
        map.put("content", homePkCardBean.getPkContent());
        map.put("title", homePkCardBean.getPkTitle());
        HttpHelper.getInstance().post("api/publishComment", map, new ICallback() {
            @Override
            public void onSuccess(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                // Only a zero status counts as success. Any other status, or a call to onFailure,
                // leaves the bean and the card unchanged.
                if (jsonObject.getIntValue("status") == 0){
                    homePkCardBean.setSelectSide(selected);
                    // The rebind goes through the main-looper handler so that view updates run on
                    // the UI thread, whatever thread delivers this callback.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setPkModel(homePkCardBean);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {

            }
        });
    }

    /**
     * Lays avatars out left to right in the head container. A null or empty list hides the
     * container without removing avatars added earlier.
     */
    private void addHeadImageViews(List<String> imagePath){
        if (imagePath == null || imagePath.size() == 0){
            flHeadContainer.setVisibility(GONE);
        }else {
            // Clears the previous avatars so that rebinding the card does not duplicate them.
            flHeadContainer.removeAllViews();
            int size = imagePath.size();
            for (int i = 0; i < size; i++) {
                String path = imagePath.get(i);
                ImageView imageView = new ImageView(mContext);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(DollyUtils.dp2px(22), DollyUtils.dip2px((float) 22));
                // Each 22dp avatar is shifted 11dp further per index, so it covers half of the one
                // before: the third (i = 2) starts 22dp in.
                params.leftMargin = DollyUtils.dip2px((float) 11) * i;
                imageView.setLayoutParams(params);
                flHeadContainer.addView(imageView);
                Glide.with(mContext).load(path).into(imageView);
            }

            flHeadContainer.setVisibility(VISIBLE);
        }
    }
}
