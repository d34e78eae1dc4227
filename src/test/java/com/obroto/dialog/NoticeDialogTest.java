/*
 * Checks that NoticeDialog.show1 opens a dialog with the given message under the default title,
 * and that a touch outside the dialog can cancel it.
 */
package com.obroto.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.obroto.dolly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeDialogTest {

    @Test
    public void showsTheNoticeUnderTheDefaultTitleAndCancelsOnAnOutsideTouch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The third argument is null here, and the dialog still shows.
        NoticeDialog.show1(activity, "当前时段已约满，请选择其他时间", null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No title is passed, so the dialog falls back to its default title text.
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("当前时段已约满，请选择其他时间", ((TextView) dialog.findViewById(R.id.tv_notice)).getText().toString());
        // Robolectric's shadow reports whether a touch outside the dialog cancels it.
        assertTrue(shadowOf(dialog).isCancelableOnTouchOutside());
    }
}
