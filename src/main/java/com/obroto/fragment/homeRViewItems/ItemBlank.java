/*
 * Draws a placeholder row (view type 10) that shows a status text, asks for a reload when tapped,
 * and stretches to fill the space left on screen. notifyData supplies the text and a Rect whose
 * height drives the row height. Before notifyData is called, the text reads "加载中..." and the
 * height stays as the layout sets it. Tapping the text posts null on the "tag_click_home_blank"
 * channel of LiveDataBus.
 */
package com.obroto.fragment.homeRViewItems;

import android.content.Context;
import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.aop.SingleClick;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.baseRecycler.inteface.RViewItem;
import com.obroto.bean.ArticleSimpleBean;
import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.LiveDataBus;

public class ItemBlank implements RViewItem<ArticleSimpleBean> {

    private String tips = "加载中...";
    private Context context;
    private Rect rect;

    public ItemBlank(Context context) {
        this.context = context;
    }

    @Override
    public int getItemLayout() {
        return R.layout.v_home_blank;
    }

    @Override
    public boolean isItemView(ArticleSimpleBean item, int position) {
        return item.getViewType() == 10;
    }

    @Override
    public void convert(RViewHolder holder, ArticleSimpleBean data, int position) {
        RelativeLayout blankLayout = (RelativeLayout) holder.getView(R.id.layout_blank);
        TextView textView = (TextView) holder.getView(R.id.text_reload);
        textView.setText(tips);
        textView.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                LiveDataBus.get().with("tag_click_home_blank").postValue(null);
            }
        });
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (manager != null && rect != null) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(outMetrics);
            float density = outMetrics.density;
            // The Rect height is in pixels, and dividing by the display density gives dp,
            // truncated by the int cast. The fixed dp amounts below are subtracted, then dip2px
            // converts the result back. For example, 1920 px at density 3 is 640 dp; subtracting
            // 50 + 51 + 48 = 149 leaves 491 dp.
            int height = (int) (rect.height() / density);
            //扣除固定的 dp 偏移后作为空白区高度
            int padding = 50;
            int statusBar = 51;
            int obrotoTaBarHeight = 48;
            height = height - padding - statusBar - obrotoTaBarHeight;

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) blankLayout.getLayoutParams();
            layoutParams.height = DollyUtils.dip2px(context, height);
            blankLayout.setLayoutParams(layoutParams);
        }
    }

    public void notifyData(String tips, Rect rect) {
        this.tips = tips;
        this.rect = rect;
    }
}
