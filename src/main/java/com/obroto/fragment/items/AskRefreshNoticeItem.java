/*
 * Shows a "pull to load" or "no more" notice row for AskRefreshNoticeBean entries. Three flags on
 * the item instance choose the wording and visibility, and one instance serves every such row. The
 * setters only change fields, so a new value is seen only when the adapter binds the row again.
 */
package com.obroto.fragment.items;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.AskRefreshNoticeBean;
import com.obroto.dolly.R;
import com.cydarex.common.utils.CommonUtil;

public class AskRefreshNoticeItem extends BaseRViewItem<Object> {

    private boolean hasNoMoreHistory;//没有更多历史了
    private boolean showLoadMoreNotice;//显示下拉查看历史记录的占位图
    private boolean assistHeader;

    public AskRefreshNoticeItem(boolean hasNoMoreHistory) {
        setHasNoMoreHistory(hasNoMoreHistory);
    }

    @Override
    public boolean isItemView(Object object, int position) {
        return object instanceof AskRefreshNoticeBean;
    }

    @Override
    public void convert(RViewHolder holder, Object object, int position) {
        TextView tvRefreshNotice = (TextView) holder.getView(R.id.tv_refresh_notice);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tvRefreshNotice.getLayoutParams();
        // The first row of the list gets a 20dp top margin and any later row gets 10dp; the shared
        // LayoutParams are changed in place.
        if (position == 0) {
            layoutParams.topMargin = CommonUtil.dp2px(20);
        } else {
            layoutParams.topMargin = CommonUtil.dp2px(10);
        }

        // assistHeader switches the wording from older history to latest messages, and
        // hasNoMoreHistory picks between the "no more" and the "pull down" text within each pair.
        if (assistHeader) {
            tvRefreshNotice.setText(hasNoMoreHistory ? "没有更多消息记录了" : "下拉查看最新消息");
        } else {
            tvRefreshNotice.setText(hasNoMoreHistory ? "没有更多历史记录了" : "下拉查看历史记录");
        }

        // showLoadMoreNotice is false until showLoadMoreNotice(true) is called, so the notice
        // starts hidden.
        tvRefreshNotice.setVisibility(showLoadMoreNotice ? View.VISIBLE : View.GONE);
    }

    public void setHasNoMoreHistory(boolean hasNoMoreHistory) {
        this.hasNoMoreHistory = hasNoMoreHistory;
    }


    public void showLoadMoreNotice(boolean showLoadMoreNotice) {
        this.showLoadMoreNotice = showLoadMoreNotice;
    }

    public void showAssistHeader(boolean assistHeader) {
        this.assistHeader = assistHeader;
    }


    @Override
    public int getItemLayout() {
        return R.layout.layout_ask_refresh_notice;
    }
}
