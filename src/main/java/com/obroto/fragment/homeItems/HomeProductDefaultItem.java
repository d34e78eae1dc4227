/*
 * Shows a placeholder image card for HomeProductBean entries whose showDefault is true;
 * HomeProductItem takes the entries where it is false. convert sets the image's height from the
 * screen width and gives it 8dp side margins.
 */
package com.obroto.fragment.homeItems;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.HomeProductBean;
import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;

public class HomeProductDefaultItem extends BaseRViewItem<HomeProductBean> {

    /**
     * Held for the screen-width lookup in convert.
     */
    private Context mContext;

    public HomeProductDefaultItem(Context context) {
        this.mContext = context;
    }

    @Override
    public void convert(RViewHolder holder, HomeProductBean homeEventBus, int position) {
        ImageView iv_image = holder.getView(R.id.iv_home_default);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_image.getLayoutParams();
        layoutParams.leftMargin = DollyUtils.dip2px(8);
        layoutParams.rightMargin = DollyUtils.dip2px(8);
        int width = DollyUtils.getScreenWidth(mContext);
        // The height is a fixed fraction of the full screen width, truncated to int; e.g. a 1080
        // px wide screen gives 1080 × 0.45179… ≈ 487.9, so 487 px. The margins are not subtracted
        // first.
        int height = (int) (width * 0.45179063360881544);
        layoutParams.height = height;
        iv_image.setLayoutParams(layoutParams);
    }

    @Override
    public boolean isItemView(HomeProductBean homeEventBus, int position) {
        // The showDefault flag is the only selector.
        return homeEventBus.showDefault;
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_guess_like_default;
    }
}
