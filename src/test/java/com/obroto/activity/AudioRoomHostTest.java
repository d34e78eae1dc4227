package com.obroto.activity;

import static com.obroto.activity.LiveScreens.receive;
import static com.obroto.activity.LiveScreens.texts;
import static com.obroto.activity.LiveScreens.waitForCall;
import static com.obroto.activity.LiveScreens.waitForText;
import static com.obroto.activity.LiveScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obroto.DollyApplication;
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

import java.util.Map;

import backend.BackendServer;

/**
 * The signed-in host's room: the room's IM events change the seats, the chat and the manager button; the
 * manager sheet lists guests, applications and the audience and its actions reach the server.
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
    }

    @After
    public void tearDown() {
        DollyApplication.isLogin = false;
        SPUtils.getInstance().remove(SPUtils.KEY_USER_NO);
        LiveScreens.closeAll();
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

        View invite = page(sheet, AudioRoomInviteFragment.class);
        View inviteDee = ((View) waitForText(invite, "Dee").getParent()).findViewById(R.id.tv_audio_room_invite);
        inviteDee.performClick();
        waitForText(invite, "已邀请");
    }
}
