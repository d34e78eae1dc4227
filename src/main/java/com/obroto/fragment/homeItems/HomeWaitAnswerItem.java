/*
 * Placeholder list item matched purely by position: isItemView accepts only position 3, whatever
 * the string is, and convert binds nothing, leaving the inflated layout as it is.
 */
package com.obroto.fragment.homeItems;

import android.content.Context;

import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.dolly.R;

/**
 * 首页 猜你喜欢 社区 模块
 */
public class HomeWaitAnswerItem extends BaseRViewItem<String> {

    public HomeWaitAnswerItem(Context context) {

    }

    @Override
    public boolean isItemView(String item, int position) {
        return position == 3;
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_guess_like_wait_answer;
    }

    @Override
    public void convert(RViewHolder helper, String item, int position) {

    }
}
