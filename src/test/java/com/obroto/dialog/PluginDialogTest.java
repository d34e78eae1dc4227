/*
 * Checks the dialog that shows a page's alert. An AlertModel carries the title, message, button
 * labels and an index. The dialog lays the buttons out in a row and reports the position of a
 * tapped button to its OnDialogClickListener. Positions count buttons only, not the spacer between
 * them.
 */
package com.obroto.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obroto.bean.AlertModel;
import com.obroto.dolly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginDialogTest {

    @Test
    public void showsThePagesAlertAndReportsTheIndexOfTheTappedButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // built as NoticeDialogPlugin builds it from the page's message
        AlertModel alertModel = new AlertModel();
        // The alert is parsed from the same JSON shape a page sends, so the field names in the
        // JSON must match AlertBean's properties.
        alertModel.setAlert(JSONObject.parseObject(
                "{\"title\":\"温馨提示\",\"msg\":\"确定退出当前问卷吗？\",\"buttons\":[\"继续填写\",\"退出\"],\"index\":1}",
                AlertModel.AlertBean.class));
        final List<Integer> clicks = new ArrayList<>();
        // The listener gets the position of the tapped button, and this test records the order of
        // those calls.
        new PluginDialog(activity, alertModel, new OnDialogClickListener() {
            @Override
            public void onDialogClick(int id) {
                clicks.add(id);
            }
        }).show();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("温馨提示", ((TextView) dialog.findViewById(R.id.tv_plugin_title)).getText().toString());
        assertEquals("确定退出当前问卷吗？", ((TextView) dialog.findViewById(R.id.tv_plugin_content)).getText().toString());
        LinearLayout buttons = dialog.findViewById(R.id.ll_button_container);
        // two buttons side by side with a spacer between them
        assertEquals(LinearLayout.HORIZONTAL, buttons.getOrientation());
        // Two buttons with one spacer give 3 children, so the second button sits at child index 2.
        assertEquals(3, buttons.getChildCount());
        TextView exit = (TextView) buttons.getChildAt(2);
        assertEquals("退出", exit.getText().toString());
        // The alert's index is 1, and the second button is the one drawn in opaque white.
        assertEquals(0xffffffff, exit.getCurrentTextColor());

        // Taps the second button and then the first, so the expected reports are 1 and then 0:
        // child index 2 maps to button position 1.
        exit.performClick();
        buttons.getChildAt(0).performClick();

        assertEquals(2, clicks.size());
        assertEquals(1, (int) clicks.get(0));
        assertEquals(0, (int) clicks.get(1));
    }
}
