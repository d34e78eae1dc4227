/*
 * Checks the two offer dialogs the home screen opens. The coupon dialog gets its list from
 * setModels before show() and draws one row per coupon. The guide dialog hides its confirm button
 * until a guide is picked, keeps only one guide selected at a time, and passes the picked guide to
 * the listener set on it. Each dialog is found through ShadowDialog.getLatestDialog, so a check
 * only holds for the dialog opened last.
 */
package com.obroto.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.obroto.bean.HomeCouponBean;
import com.obroto.dolly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The new-user coupon list and the guide the home screen offers after it. */
@RunWith(RobolectricTestRunner.class)
public class HomeOfferDialogsTest {

    /**
     * Reads the text of a TextView inside a row; it throws a ClassCastException if the id is not a
     * TextView.
     */
    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void couponDialogListsTheCouponsAndClosesFromItsCross() {
        // A bare Activity set up by Robolectric is enough to host the dialogs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as HomeActivity opens it with the coupons of api/client/querySimpleActivity
        List<HomeCouponBean> coupons = JSONObject.parseArray("[{\"couponName\":\"意外险体验券\",\"couponDescribe\":\"首月免费\","
                + "\"originPrice\":0,\"payAmount\":0},{\"couponName\":\"重疾险优惠券\",\"couponDescribe\":\"新人专享\","
                + "\"originPrice\":199.50,\"payAmount\":99}]", HomeCouponBean.class);
        // The models must be set before show(), because the dialog is created and found only after
        // show().
        HomeCouponDialog couponDialog = new HomeCouponDialog(activity);
        couponDialog.setModels(coupons);
        couponDialog.show();

        // show() builds its own Dialog, so the test reads the views from the one Robolectric saw
        // last.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.coupon_recycler_view);
        // A RecyclerView creates no rows until it is measured and laid out, and without these two
        // calls getChildCount would be 0; 800 wide with at most 2000 high leaves room for both
        // rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 800, list.getMeasuredHeight());
        assertEquals(2, list.getChildCount());
        View free = list.getChildAt(0);
        // A coupon with originPrice 0 and payAmount 0 shows the free-claim label in place of a
        // price.
        assertEquals("免费领", text(free, R.id.tv_origin_price));
        assertEquals("限时0元", text(free, R.id.tv_pay_price));
        assertEquals("意外险体验券", text(free, R.id.tv_coupon_name));
        View discounted = list.getChildAt(1);
        // An originPrice of 199.50 is printed with a leading ¥ and without the trailing zero, as
        // 199.5.
        assertEquals("¥199.5", text(discounted, R.id.tv_origin_price));
        assertEquals("限时特惠", text(discounted, R.id.tv_pay_price));
        assertEquals("新人专享", text(discounted, R.id.tv_coupon_desc));

        // The close icon dismisses the dialog itself; the test needs no listener for it.
        dialog.findViewById(R.id.iv_coupon_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void guideDialogAsksForAChoiceAndHandsTheChosenGuideToTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Collects each guide number the dialog reports, so the test can check both the count and
        // the value.
        final List<Integer> confirmed = new ArrayList<>();
        HomeGuideDialog guideDialog = new HomeGuideDialog(activity);
        guideDialog.setOnClickGuideConfirmListener(new HomeGuideDialog.OnClickGuideConfirmListener() {
            @Override
            public void onClickConfirm(int guide) {
                confirmed.add(guide);
            }
        });
        guideDialog.show();

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView confirm = dialog.findViewById(R.id.tv_guide_confirm);
        // The confirm button stays GONE and the selector hint stays visible until a guide is
        // picked.
        assertEquals(View.GONE, confirm.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_selector).getVisibility());

        // Picking a guide shows the confirm button with its text and marks that image selected.
        dialog.findViewById(R.id.iv_guide_second).performClick();
        assertEquals(View.VISIBLE, confirm.getVisibility());
        assertEquals("看看我的保障方案", confirm.getText().toString());
        assertTrue(dialog.findViewById(R.id.iv_guide_second).isSelected());
        dialog.findViewById(R.id.iv_guide_third).performClick();
        // Picking another guide clears the earlier selection, so only one image is selected at a
        // time.
        assertFalse(dialog.findViewById(R.id.iv_guide_second).isSelected());
        confirm.performClick();
        // After the third image is picked, confirm reports 2 exactly once.
        assertEquals("[2]", confirmed.toString());

        dialog.findViewById(R.id.iv_guide_close).performClick();
        assertFalse(dialog.isShowing());
    }
}
