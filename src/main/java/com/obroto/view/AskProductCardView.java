/*
 * Shows one linked product as a card: the constructors inflate a fixed layout and cache its child
 * views, then setDataModel fills the image, four text fields and a row of tag chips from an
 * AskLinkBean. One ClickBean built from the bean's title and url is stored as the tag of both the
 * chip row and the link container. Both click handlers read it back from the view tag and open it
 * through HyUtils. setDataModel relies on the views found in initView, so it only works after
 * construction.
 */
package com.obroto.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obroto.aop.SingleClick;
import com.obroto.bean.AskLinkBean;
import com.obroto.bean.ClickBean;
import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;
import com.bumptech.glide.Glide;
import com.hy.contacts.HyUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class AskProductCardView extends LinearLayout {
    /**
     * Kept for Glide, for building the chip TextViews and for opening the link.
     */
    private Context mContext;
    private ImageView ivProductImage;
    private TextView tvProductCompany;
    private TextView tvProductName;
    private TextView tvProductMax;
    private TagFlowLayout flowLayout;
    private TextView tvProductPrice;


    public AskProductCardView(Context context) {
        this(context, null);
    }

    public AskProductCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public AskProductCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;
        initView();
    }

    private void initView() {
        // Passing this as root attaches the inflated children directly to this LinearLayout, so
        // the findViewById calls below can find them.
        LayoutInflater.from(mContext).inflate(R.layout.layout_ask_product_card_view, this);

        ivProductImage = findViewById(R.id.niv_product_image);
        tvProductCompany = findViewById(R.id.tv_product_sign);
        tvProductName = findViewById(R.id.tv_product_name);
        tvProductMax = findViewById(R.id.tv_product_max);
        flowLayout = findViewById(R.id.flow_layout);
        tvProductPrice = findViewById(R.id.tv_product_price);
    }

    /**
     * Each call replaces the chip adapter, the stored ClickBean and both click listeners, so a
     * reused card always opens the last bound link.
     */
    public void setDataModel(final AskLinkBean askLinkBean) {
        Glide.with(mContext)
                .load(askLinkBean.getPicUrl())
                .into(ivProductImage);
        tvProductCompany.setText(askLinkBean.getPicDesc());
        tvProductName.setText(askLinkBean.getTitle());
        tvProductMax.setText(askLinkBean.getMainTag());
        tvProductPrice.setText(askLinkBean.getMainDesc());

        List<String> desc = askLinkBean.getDesc();
        // One chip is built in code for each string in desc.
        flowLayout.setAdapter(new TagAdapter<String>(desc) {

            @Override
            public View getView(FlowLayout parent, int position, String str) {
                TextView textView = new TextView(mContext);
                textView.setTextSize(10);
                textView.setTextColor(Color.parseColor("#8c8c8c"));
                textView.setText(str);
                textView.setPadding(DollyUtils.dip2px(4), DollyUtils.dip2px(2), DollyUtils.dip2px(4), DollyUtils.dip2px(2));
                textView.setBackgroundResource(R.drawable.shape_no_ebebeb_1px);
                // One line with an end ellipsis keeps a long tag from wrapping inside its chip.
                textView.setLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only right and bottom margins are set, so chips are spaced apart across a row
                // and between wrapped rows without indenting the first chip.
                params.setMargins(0, 0, DollyUtils.dip2px(4), DollyUtils.dip2px(4));
                textView.setLayoutParams(params);
                return textView;
            }
        });

        // Built once per bind and shared by both click targets, so tapping a chip or the container
        // opens the same title and url.
        final ClickBean clickBean = new ClickBean().setTitle(askLinkBean.getTitle()).setUrl(askLinkBean.getUrl()).showTitle();
        flowLayout.setTag(clickBean);

        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The bean is read from the chip row's tag at click time rather than captured, so
                // whichever ClickBean is stored then is the one used.
                ClickBean clickBeanTag = (ClickBean) parent.getTag();
                HyUtils.startHyActivity(mContext, clickBeanTag);
                return true;
            }
        });

        View linkView = findViewById(R.id.ll_link_container);
        linkView.setTag(clickBean);
        linkView.setOnClickListener(new OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                ClickBean clickBeanTag = (ClickBean) v.getTag();
                HyUtils.startHyActivity(mContext, clickBeanTag);
            }
        });

    }
}
