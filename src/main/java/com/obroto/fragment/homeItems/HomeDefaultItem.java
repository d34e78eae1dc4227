/*
 * Binds a placeholder image card for contentType "default": it gives the image 8dp side margins
 * and a height derived from the screen width.
 */
package com.obroto.fragment.homeItems;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.HomeMainCardBean;
import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;

public class HomeDefaultItem extends BaseRViewItem<HomeMainCardBean> {
    private Context mContext;

    public HomeDefaultItem(Context context) {
        mContext = context;
    }

    @Override
    public void convert(RViewHolder holder, HomeMainCardBean entity, int position) {
        ImageView imageView = (ImageView) holder.getView(R.id.iv_home_default);
        // The existing params are cast to LinearLayout.LayoutParams, so the image's parent in the
        // layout must be a LinearLayout, or the cast throws.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.leftMargin = DollyUtils.dip2px(8);
        params.rightMargin = DollyUtils.dip2px(8);
        // height follows the screen width at a fixed ratio
        params.height = (int) (DollyUtils.getScreenWidth(mContext) * 0.45179063360881544);
        // The cast to int truncates. A 1080px-wide screen gives 1080 * 0.45179063360881544 ≈
        // 487.93, which becomes 487px.
        imageView.setLayoutParams(params);
    }

    @Override
    public boolean isItemView(HomeMainCardBean entity, int position) {
        return "default".equals(entity.contentType);
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_guess_like_default;
    }

}
