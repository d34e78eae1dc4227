/*
 * Base for home list items whose cards can be shielded. Subclasses call showShieldPopupWindow from
 * a tap, and a tap on the popup runs their shieldCurrentItem and then closes it. The popup is
 * built once per item instance and reused for later taps.
 */
package com.obroto.fragment.homeItems;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;
import com.obroto.view.AlphaPopupWindow;

public abstract class ShieldHomeBaseItem<T> extends BaseRViewItem<T> {

    public Context mContext;
    private AlphaPopupWindow popupWindow;

    public ShieldHomeBaseItem(Context context) {
        this.mContext = context;
    }

    public abstract void shieldCurrentItem();

    public void showShieldPopupWindow(View view) {
        if (popupWindow == null) {
            View popupView = LayoutInflater.from(mContext).inflate(R.layout.layout_home_list_view_popup, null);
            popupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 将当前的对应的item屏蔽
                    shieldCurrentItem();
                    dismissPopup();
                }
            });
            // The context must be an Activity, since it is cast here; the popup spans the screen
            // width.
            popupWindow = new AlphaPopupWindow((Activity) mContext,
                    popupView,
                    DollyUtils.getScreenWidth(mContext),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

            // A background drawable is set so that, together with outside-touchable, taps outside
            // close the popup on older Android versions.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        popupWindow.showAsDropDown(view);
    }

    public void dismissPopup() {
        // Does nothing if the popup was never built or is already closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
