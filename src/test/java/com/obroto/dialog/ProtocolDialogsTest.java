/*
 * Checks the home screen's agreement dialogs. A bottom sheet offers agree or disagree, and
 * disagreeing opens a center dialog with a visitor choice. A separate chain of step 1, step 2 and
 * step 3 ends in a quit event, or leads back to step 1. The outcomes land in SPUtils flags and in
 * BaseEvent keys posted on the default EventBus, which the Receiver records. setUp clears the
 * flags and the click guard, so each test starts as on a first launch.
 */
package com.obroto.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.obroto.aop.SingleClickUtil;
import com.obroto.bean.BaseEvent;
import com.obroto.dolly.R;
import com.obroto.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The agreement dialogs of the home screen and the steps a refusal leads through. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolDialogsTest {
    /**
     * A fresh Activity for each test, built in setUp.
     */
    private Activity activity;
    /**
     * One receiver per test instance; its list starts empty because JUnit creates a new instance
     * for each test.
     */
    private final Receiver receiver = new Receiver();

    public static class Receiver {
        final List<String> keys = new ArrayList<>();

        @Subscribe
        public void onEvent(BaseEvent event) {
            keys.add(event.getKey());
        }
    }

    @Before
    public void setUp() {
        // the links' onClick is @SingleClick, whose last tap is static: an earlier test's tap at the same
        // Robolectric clock time would swallow this one, which a fresh start does not
        ReflectionHelpers.setStaticField(SingleClickUtil.class, "mLastMethodName", null);
        // Both agreement flags go back to false, so a dialog sees a first start and an earlier
        // test's answer does not carry over.
        SPUtils.getInstance().save("key_home_protocol_agree", false);
        SPUtils.getInstance().save("key_home_protocol_show", false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered before any tap, so events posted during the test reach the receiver.
        EventBus.getDefault().register(receiver);
    }

    @After
    public void tearDown() {
        // Unregistering keeps the default bus from delivering later tests' events to this
        // receiver.
        EventBus.getDefault().unregister(receiver);
    }

    /** Taps the link of the dialog's text that reads label. */
    private static void tapLink(Dialog dialog, int textId, String label) {
        // The text must be a Spanned, so the cast fails if the dialog sets plain text.
        TextView text = dialog.findViewById(textId);
        Spanned spanned = (Spanned) text.getText();
        // Finds the first character of the label; the label must be present, since -1 would make
        // getSpans look at the wrong range.
        int at = spanned.toString().indexOf(label);
        // Calls the span's onClick directly, because Robolectric does not turn a tap on a TextView
        // into a span click.
        spanned.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(text);
    }

    @Test
    public void bottomSheetAgreedIsStoredAndRefusedAsksAgainInTheMiddle() {
        // as HomeActivity opens it for a first start
        new HomeProtocolBottomDialog(activity).show();
        Dialog sheet = ShadowDialog.getLatestDialog();
        tapLink(sheet, R.id.tv_protocol, "《隐私政策》");
        // getNextStartedActivity removes the intent from the queue, so each link tap must be read
        // once.
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The page address travels as the url query parameter of the intent's data Uri, with the
        // title in the titleName extra.
        assertEquals("https://cdn.insurer.example/html/privacy-policy-20181228.html", page.getData().getQueryParameter("url"));
        assertEquals("隐私政策", page.getStringExtra("titleName"));

        // Disagreeing closes the sheet and opens the center dialog in its place, but it stores
        // nothing and posts no event.
        sheet.findViewById(R.id.tv_bottom_disagree).performClick();
        assertFalse(sheet.isShowing());
        Dialog center = ShadowDialog.getLatestDialog();
        assertTrue(center.isShowing());
        assertNotNull(center.findViewById(R.id.tv_protocol_visitor));
        assertTrue(receiver.keys.isEmpty());

        // A second sheet is opened because the first one is already dismissed.
        new HomeProtocolBottomDialog(activity).show();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.tv_bottom_agree).performClick();
        assertFalse(again.isShowing());
        assertTrue(SPUtils.getInstance().getBoolean("key_home_protocol_agree", false));
        // Agreeing stores key_visitor as false; the default true in the read shows the key was
        // written.
        assertFalse(SPUtils.getInstance().getBoolean("key_visitor", true));
        assertEquals("[key_request_phone_state]", receiver.keys.toString());
    }

    @Test
    public void middleDialogGoesOnAsAVisitor() {
        new HomeProtocolCenterDialog(activity).show();
        Dialog center = ShadowDialog.getLatestDialog();
        // The center dialog cannot be dismissed by a touch outside; the visitor button is the way
        // out.
        assertFalse(shadowOf(center).isCancelableOnTouchOutside());

        center.findViewById(R.id.tv_protocol_visitor).performClick();

        assertFalse(center.isShowing());
        // Going on as a visitor stores both the visitor flag and the agreement flag, and it posts
        // the same phone-state event as agreeing.
        assertTrue(SPUtils.getInstance().getBoolean("key_visitor", false));
        assertTrue(SPUtils.getInstance().getBoolean("key_home_protocol_agree", false));
        assertEquals("[key_request_phone_state]", receiver.keys.toString());
    }

    @Test
    public void refusingTheStepsLeadsToQuittingAndLookingAgainLeadsBackToTheFirst() {
        new HomeProtocolStep1Dialog(activity).show();
        Dialog step1 = ShadowDialog.getLatestDialog();
        // The first step's text carries the same kind of agreement links as the bottom sheet.
        tapLink(step1, R.id.tv_protocol_content, "《用户协议》");
        assertEquals("https://cdn.protocol.example/html/user-agreement-20181228.html",
                shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("url"));

        // Each deny closes the current step and opens the next one, which becomes the latest
        // dialog.
        step1.findViewById(R.id.tv_protocol_deny).performClick();
        Dialog step2 = ShadowDialog.getLatestDialog();
        assertFalse(step1.isShowing());
        step2.findViewById(R.id.tv_protocol_deny).performClick();
        Dialog step3 = ShadowDialog.getLatestDialog();
        assertFalse(step2.isShowing());
        // Denying at step 3 posts key_quit_app.
        step3.findViewById(R.id.tv_protocol_deny).performClick();
        assertEquals("[key_quit_app]", receiver.keys.toString());

        // Agreeing at step 3 opens step 1 again, not a final agreement.
        step3.findViewById(R.id.tv_protocol_agree).performClick();
        Dialog step1Again = ShadowDialog.getLatestDialog();
        assertFalse(step3.isShowing());
        step1Again.findViewById(R.id.tv_protocol_agree).performClick();
        assertFalse(step1Again.isShowing());
        // Agreeing at step 1 stores the show flag, not the agree flag, and adds the phone-state
        // event after the earlier quit event.
        assertTrue(SPUtils.getInstance().getBoolean("key_home_protocol_show", false));
        assertEquals("[key_quit_app, key_request_phone_state]", receiver.keys.toString());
    }
}
