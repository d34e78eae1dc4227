/*
 * Item decoration that reserves dividerHeight pixels above each item and paints that strip across
 * the full screen width. Strips of items near the top of the list use the top card background. All
 * other strips use the second drawable, so the top background shows only behind the first visible
 * rows.
 */
package com.obroto.baseRecycler.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;

/**
 * 首页卡片装饰
 */
public class HomeCardDecoration extends RecyclerView.ItemDecoration {

    private int dividerHeight;
    private final int screenWidth;
    private final Drawable topDrawable;
    private final Drawable normalDrawable;

    public HomeCardDecoration(Context context, int dividerHeight) {
        this.dividerHeight = dividerHeight;
        screenWidth = DollyUtils.getScreenWidth(context);
        topDrawable = context.getDrawable(R.drawable.shape_home_card_top_background);
        normalDrawable = context.getDrawable(R.drawable.shape_home_card_transparent);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The offsets set by super are overwritten right after, so each item, the first included,
        // gets only a top gap of dividerHeight.
        super.getItemOffsets(outRect, view, parent, state);
        // 顶部预留空间
        outRect.set(0, dividerHeight, 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawVertical(c, parent, state);
    }

    private void drawVertical(Canvas c, RecyclerView parent, RecyclerView.State state) {

        // item 总个数
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // 当前 item view
            View view = parent.getChildAt(i);

            // dividerHeight 在item顶部上方
            int Top = view.getTop() - dividerHeight;

            // item 位置 留出预留空间
            int bottom2Top = view.getTop();

            // An item whose top lies within dividerHeight of the list's top edge gets the top
            // drawable. Example with dividerHeight 20: an item at top 20 paints rows 0 to 20 with
            // it, while an item at top 150 paints rows 130 to 150 with the other drawable.
            if (bottom2Top <= dividerHeight) {
                topDrawable.setBounds(0, Top, screenWidth, bottom2Top);
                topDrawable.draw(c);
            } else {
                normalDrawable.setBounds(0, Top, screenWidth, bottom2Top);
                normalDrawable.draw(c);
            }
        }
    }
}
