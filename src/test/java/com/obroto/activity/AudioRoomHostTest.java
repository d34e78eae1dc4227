package com.obroto.activity;

import static com.obroto.activity.LiveScreens.click;
import static com.obroto.activity.LiveScreens.receive;
import static com.obroto.activity.LiveScreens.tap;
import static com.obroto.activity.LiveScreens.texts;
import static com.obroto.activity.LiveScreens.waitForCall;
import static com.obroto.activity.LiveScreens.waitForText;
import static com.obroto.activity.LiveScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.obroto.DollyApplication;
import com.obroto.aop.SingleClickUtil;
import com.obroto.dolly.R;
import com.obroto.fragment.AudioRoomApplyFragment;
import com.obroto.fragment.AudioRoomInviteFragment;
import com.obroto.fragment.AudioRoomManagerDialogFragment;
import com.obroto.fragment.AudioRoomManagerFragment;
import com.obroto.live.AudioRoomData;
import com.obroto.utils.SPUtils;
import com.obroto.view.AudioSpecialView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;

import backend.BackendServer;

/**
 * The signed-in host's room: the room's IM events change the seats, the chat and the manager button; the
 * manager sheet lists guests, applications and the audience and its actions reach the server; the title
 * row, a PK card and the new activity's dates answer the host's taps.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomHostTest {

    private BackendServer backend;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = LiveScreens.backend("src/test/resources/backend/live-host");
        DollyApplication.isLogin = true;
        SPUtils.getInstance().save(SPUtils.KEY_USER_NO, "h100");
        AudioRoomData.clear();
        AudioRoomData.sRoomNo = "R1001";
        activity = LiveScreens.show(AudioRoomActivity.class, null);
        waitForCall(backend, "api/enterRoom");
        waitUntil("the host's buttons", () -> activity.findViewById(R.id.iv_audio_room_manager).getVisibility() == View.VISIBLE);
        // the PK card's onClick is @SingleClick, whose last tap is static: none before, none left after
        ReflectionHelpers.setStaticField(SingleClickUtil.class, "mLastMethodName", null);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(SingleClickUtil.class, "mLastMethodName", null);
        DollyApplication.isLogin = false;
        SPUtils.getInstance().remove(SPUtils.KEY_USER_NO);
        LiveScreens.closeAll();
        // a joined room stays joined in AudioRoomData once its screen is gone
        AudioRoomData.clear();
        backend.stop();
    }

    private static String frame(String msgType, String from, String context) {
        return "{\"eventType\":\"RECEIVE\",\"msgType\":\"" + msgType + "\",\"tokenId\":\"T" + msgType + "\",\"fromUserId\":\"" + from
                + "\",\"nickname\":\"Eve\",\"chatId\":\"G1001\",\"context\":\"" + context.replace("\"", "\\\"") + "\"}";
    }

    private View seatOf(String name) throws InterruptedException {
        View view = waitForText(activity.findViewById(R.id.audio_special_view), name);
        while (!(view.getParent() instanceof AudioSpecialView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void roomEventsUpdateSeatsChatAndManagerButton() throws Exception {
        receive(frame("18", "h100", "{\"userNo\":\"a300\",\"nickname\":\"Dee\",\"joinType\":\"HONOURED_GUEST\",\"position\":3,"
                + "\"noticeText\":\"Dee is now a guest\"}"));
        seatOf("Dee");
        waitForText(activity.findViewById(R.id.room_chat_list_view), "Dee is now a guest");

        receive(frame("21", "h100", "{\"userNo\":\"g200\",\"joinType\":\"HONOURED_GUEST\"}"));
        assertEquals(View.VISIBLE, seatOf("Guest Bo").findViewById(R.id.fl_single_cover).getVisibility());

        receive(frame("25", "a301", "{\"note\":\"How do I make a claim?\",\"sponsorRole\":\"AUDIENCE\"}"));
        waitForText(activity.findViewById(R.id.room_chat_list_view), "How do I make a claim?");

        receive(frame("14", "a301", "{\"userNo\":\"a301\",\"nickname\":\"Eve\",\"joinType\":\"AUDIENCE\"}"));
        waitForText(activity.findViewById(R.id.red_audio_room_manager), "新");

        receive(frame("19", "h100", "{\"userNo\":\"g200\",\"nickname\":\"Guest Bo\",\"joinType\":\"AUDIENCE\"}"));
        assertFalse(texts(activity.findViewById(R.id.audio_special_view)).contains("Guest Bo"));
        assertTrue(texts(activity.findViewById(R.id.audio_special_view)).contains("Dee"));
    }

    private View page(AudioRoomManagerDialogFragment sheet, Class<? extends Fragment> type) {
        for (Fragment fragment : sheet.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    @Test
    public void managerSheetListsMembersAndItsActionsReachTheServer() throws Exception {
        activity.findViewById(R.id.iv_audio_room_manager).performClick();
        waitUntil("the manager sheet", () -> activity.getSupportFragmentManager().findFragmentByTag("manager") != null);
        AudioRoomManagerDialogFragment sheet = (AudioRoomManagerDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("manager");
        waitUntil("the sheet's three pages", () -> sheet.getChildFragmentManager().getFragments().size() == 3);
        TypedValue background = new TypedValue();
        sheet.getDialog().getContext().getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        assertEquals("the sheet's dialog theme, transparent", TypedValue.TYPE_INT_COLOR_ARGB8, background.type);
        assertEquals(Color.TRANSPARENT, background.data);

        View apply = page(sheet, AudioRoomApplyFragment.class);
        waitForText(apply, "Fay");
        ((View) waitForText(apply, "Eve").getParent()).findViewById(R.id.tv_apply_accept).performClick();
        Map<String, String> up = waitForCall(backend, "api/wheatOperate");
        assertEquals("a301", up.get("wheatUserNo"));
        assertEquals("up", up.get("wheatEvent"));
        waitUntil("the accepted application to go", () -> LiveScreens.find(apply, "Eve") == null);

        View manager = page(sheet, AudioRoomManagerFragment.class);
        assertEquals("HONOURED_GUEST", waitForCall(backend, "api/inviteList").get("joinType"));
        View mute = ((View) waitForText(manager, "Guest Bo").getParent()).findViewById(R.id.tv_manager_mute);
        mute.performClick();
        Map<String, String> muted = waitForCall(backend, "api/muteVoice");
        assertEquals("g200", muted.get("muteUserNo"));
        assertEquals("HOST", muted.get("muteType"));

        // a tap on the 邀请上麦 tab turns the sheet to the invite list
        View invite = page(sheet, AudioRoomInviteFragment.class);
        View tabs = sheet.getView().findViewById(R.id.manager_tab_layout);
        assertEquals(Arrays.asList("管理", "申请上麦", "邀请上麦"), LiveScreens.drawnTexts(tabs));
        ViewPager pages = sheet.getView().findViewById(R.id.manager_dialog_view_pager);
        assertNotEquals(2, pages.getCurrentItem());
        LiveScreens.tapTab(tabs, 2, 3);
        assertEquals("the invite list's page", 2, pages.getCurrentItem());
        View inviteDee = ((View) waitForText(invite, "Dee").getParent()).findViewById(R.id.tv_audio_room_invite);
        inviteDee.performClick();
        waitForText(invite, "已邀请");
    }

    @Test
    public void theTitleRowShowsTheRoomAndItsEditIconRenamesIt() throws Exception {
        tap(activity.findViewById(R.id.iv_audio_room_edit));
        View editor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText title = editor.findViewById(R.id.et_edit_room_title);
        assertEquals("Claims questions answered", title.getText().toString());
        title.setText("Claims, briefly");
        editor.findViewById(R.id.tv_confirm_edit_title).performClick();
        Map<String, String> renamed = waitForCall(backend, "api/modifyRoomName");
        assertEquals("Claims, briefly", renamed.get("roomNameNew"));
        assertEquals("R1001", renamed.get("roomNo"));
    }

    @Test
    public void aPkCardShowsOneStateAndItsTitleOpensThePk() throws Exception {
        receive(frame("24", "h100", "{\"contentType\":\"pk_stage\",\"contentTypeDesc\":\"PK\",\"dataSourceId\":\"P7\","
                + "\"title\":\"Is term life enough?\",\"pros\":\"Enough\",\"cons\":\"Not enough\",\"hasPk\":false,"
                + "\"contentUrl\":\"https://m.host-one.example/pk.html\"}"));
        View title = waitForText(activity.findViewById(R.id.room_chat_list_view), "Is term life enough?");
        View card = LiveScreens.ancestor(title, R.id.fl_audio_room_container);
        assertTrue(card.findViewById(R.id.tv_top_pk_agree).isShown());
        assertFalse(card.findViewById(R.id.tv_top_pk_pros_count).isShown());

        tap(title);
        Dialog pk = ShadowDialog.getLatestDialog();
        assertTrue(pk.isShowing());
        assertEquals("PK", ((TextView) pk.findViewById(R.id.tv_hy_view_title)).getText().toString());
    }

    @Test
    public void aNewActivitysStartAndEndArePickedFromTheirRows() throws Exception {
        click(activity.getWindow().getDecorView(), "创建活动");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "创建");
        Dialog form = ShadowDialog.getLatestDialog();
        TextView start = form.findViewById(R.id.tv_audio_room_start_time);
        TextView end = form.findViewById(R.id.tv_audio_room_end_time);

        tap(start);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(start.getText().toString(), start.getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        tap(end);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(end.getText().toString(), end.getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
    }
}
