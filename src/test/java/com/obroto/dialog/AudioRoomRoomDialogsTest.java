/*
 * Robolectric tests that open the audio room's dialogs against a local BackendServer loaded from
 * src/test/resources/backend/dialogs-room. They check the requests it records, the views the
 * dialogs draw and the EventBus events they post. setUp starts the backend and points
 * HttpConfig.BASE_URL at it, registers the test so onEvent collects every BaseEvent, and fills the
 * static AudioRoomData fields the dialogs read. tearDown undoes each of these, so no test sees
 * another's state. Each test opens a dialog and taps its views, then waitForCall and waitUntil
 * poll until the background HTTP work has landed back on the main looper.
 */
package com.obroto.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.im.DollyIMManager;
import com.obroto.DollyApplication;
import com.obroto.activity.AudioRoomActivity;
import com.obroto.activity.LiveScreens;
import com.obroto.bean.BaseEvent;
import com.obroto.config.HttpConfig;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.OkHttp3Processor;
import com.obroto.live.AudioRoomData;
import com.obroto.live.AudioRoomMemberBean;
import com.obroto.live.TextRoomMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.ImServer;

/**
 * Dialogs the audio room and hearing screens open: creating a room, the host's interactions and
 * activities, the started interactions, notes, personal cards and the invitation to a seat.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomRoomDialogsTest {

    /**
     * A new server per test; calls() returns the requests it received, in order, with their
     * parameters.
     */
    private BackendServer backend;
    private String savedBaseUrl;
    /**
     * Filled in arrival order by onEvent, so the last entry is the newest event a dialog posted.
     */
    private final List<BaseEvent> events = new ArrayList<>();
    /**
     * A bare Activity that serves as each dialog's context; shadowOf(activity) exposes the intents
     * the dialogs start from it.
     */
    private Activity activity;

    /**
     * Runs for every BaseEvent posted while this instance is registered, from setUp until
     * tearDown.
     */
    @Subscribe
    public void onEvent(BaseEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer(new File("src/test/resources/backend/dialogs-room"));
        savedBaseUrl = HttpConfig.BASE_URL;
        // start() returns the server's base URL; the old value is kept first so tearDown can put
        // it back.
        HttpConfig.BASE_URL = backend.start();
        // Every test gets a fresh OkHttp3Processor, whose requests go to the BASE_URL set just
        // above.
        HttpHelper.getInstance().init(new OkHttp3Processor());
        EventBus.getDefault().register(this);
        // setup() takes the activity through create, start and resume, so dialogs can be shown on
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialogs read these statics: room R1001, activity A1, the current user me-1 as an
        // audience member, host-1 as host and no guests. A test that needs a guest, or needs the
        // user to be the host, changes them before it opens a dialog.
        AudioRoomData.sRoomNo = "R1001";
        AudioRoomData.sActivityNo = "A1";
        AudioRoomData.sCurrentUserNo = "me-1";
        AudioRoomData.sCurrentMember = member("me-1", "Me", "AUDIENCE");
        AudioRoomData.sHost = member("host-1", "Host Ann", "HOST");
        AudioRoomData.sGuests.clear();
        // the dialogs' taps are @SingleClick, whose last tap is static: an onClick of an earlier test less than 500 ms ago would swallow them
        org.robolectric.util.ReflectionHelpers.setStaticField(com.obroto.aop.SingleClickUtil.class, "mLastMethodName", null);
    }

    @After
    public void tearDown() {
        // Unregistering first means this instance stops collecting events once the test is over.
        EventBus.getDefault().unregister(this);
        HttpConfig.BASE_URL = savedBaseUrl;
        backend.stop();
        // the notes and seat answers sent to the room's IM wait unconfirmed; no later test gets them
        DollyIMManager.getInstance().clearCacheMessages();
        // Every static the tests set is reset to empty, null or false, so the next test starts
        // from the same state.
        AudioRoomData.sRoomNo = "";
        AudioRoomData.sActivityNo = "";
        AudioRoomData.sCurrentUserNo = "";
        AudioRoomData.sApplySeat = false;
        AudioRoomData.sHost = null;
        AudioRoomData.sCurrentMember = null;
        AudioRoomData.sGuests.clear();
    }

    /**
     * Builds a room member with just the three fields the dialogs show or compare: user number,
     * nickname and join type.
     */
    private static AudioRoomMemberBean member(String userNo, String nickname, String joinType) {
        AudioRoomMemberBean member = new AudioRoomMemberBean();
        member.setUserNo(userNo);
        member.setNickname(nickname);
        member.setJoinType(joinType);
        return member;
    }

    /**
     * Runs the tasks already posted to the main looper without moving its clock, so HTTP callbacks
     * posted back from worker threads get delivered.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Up to 200 rounds with a real 50 ms sleep each gives background threads roughly 10 seconds.
     * The looper is idled before every check, because results are posted back to the main thread.
     * When time runs out it fails with "never came: " and the description.
     */
    private static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("never came: " + what);
    }

    /**
     * Returns the parameters of the earliest recorded call to the path. A path called twice
     * therefore yields its first call, which is why the note test reads later calls through
     * lastCall.
     */
    private Map<String, String> waitForCall(String path) throws InterruptedException {
        // A one-element array, because the lambda cannot assign to a local variable.
        Map<String, String>[] found = new Map[1];
        waitUntil("a call of " + path, () -> {
            for (BackendServer.Call call : backend.calls()) {
                if (call.path.equals(path)) {
                    found[0] = call.params;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Lays the view out at exactly 800 px wide and at most 2000 px high. A RecyclerView adds its
     * row views only during layout, so the row checks need this.
     */
    private static View layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 800, view.getMeasuredHeight());
        return view;
    }

    /**
     * The list is laid out again on every poll, because its adapter gets data only after the HTTP
     * answer arrives; until then it has no children.
     */
    private static View firstRow(Dialog dialog, int listId) throws InterruptedException {
        ViewGroup list = dialog.findViewById(listId);
        waitUntil("a row", () -> ((ViewGroup) layOut(list)).getChildCount() > 0);
        return list.getChildAt(0);
    }

    /**
     * Walks the tree depth-first and collects the text of every TextView, EditText included, in
     * child order. A leaf that is not a TextView adds nothing.
     */
    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Fails with a cast or null error if the view under the id is missing or is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void createRoomSendsTheChosenTypeAndTitleAndOpensTheNewRoom() throws Exception {
        // A static login flag, set for this test only and cleared in finally whether the test
        // passes or fails.
        DollyApplication.isLogin = true;
        try {
            // as HearingFragment opens it from its create button
            AudioRoomCreateRoomDialog dialog = new AudioRoomCreateRoomDialog(activity);
            dialog.show();
            // The default tip is shown before any room type is tapped.
            assertEquals("“和大家一起聊聊天”", text(dialog.getWindow().getDecorView(), R.id.tv_audio_room_create_tips));

            // Tapping the secret option swaps the tip. The title editor stays hidden until "add
            // title" is tapped.
            dialog.findViewById(R.id.ll_audio_room_secret).performClick();
            assertEquals("“和你的好友共享私密房间”", text(dialog.getWindow().getDecorView(), R.id.tv_audio_room_create_tips));
            assertEquals(View.GONE, dialog.findViewById(R.id.ll_audio_room_edit_title_label).getVisibility());
            dialog.findViewById(R.id.tv_audio_room_add_title).performClick();
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_audio_room_edit_title_label).getVisibility());
            ((EditText) dialog.findViewById(R.id.et_audio_room_title)).setText(" Claims talk ");
            // The counter counts the raw text, spaces included: " Claims talk " is 1 + 6 + 1 + 4 +
            // 1 = 13 of 40. The request below carries it trimmed, as "Claims talk".
            assertEquals("13/40", text(dialog.getWindow().getDecorView(), R.id.tv_audio_room_count));
            dialog.findViewById(R.id.tv_audio_room_confirm).performClick();

            Map<String, String> params = waitForCall("api/roomChatCreate");
            assertEquals("KEY", params.get("roomType"));
            assertEquals("Claims talk", params.get("roomName"));
            // R2024 is not set anywhere in the test, so it comes from the creation answer. The
            // dialog stores it in sRoomNo, starts AudioRoomActivity and then closes.
            waitUntil("the new room opened", () -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(AudioRoomActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("R2024", AudioRoomData.sRoomNo);
            assertFalse(dialog.isShowing());
        } finally {
            // Runs even when an assertion fails, so the flag never leaks into later tests.
            DollyApplication.isLogin = false;
        }
    }

    @Test
    public void interactiveListOpensItsCardsAndSendingOneSharesItToTheRoom() throws Exception {
        // as AudioRoomActivity opens it from the host's interactive button
        new AudioRoomInteractiveDialog(activity).refreshShow();
        // refreshShow queries the list for sRoomNo, R1001 here, and the row is filled from the
        // backend's answer.
        Dialog list = ShadowDialog.getLatestDialog();
        assertEquals("R1001", waitForCall("api/queryInteractiveList").get("roomNo"));
        View row = firstRow(list, R.id.interactive_recycler_view);
        assertEquals("Knowledge battle", text(row, R.id.tv_interactive_title));
        assertEquals("Ask the room five questions", text(row, R.id.tv_interactive_desc));
        assertEquals("Quiz", text(row, R.id.tv_interactive_tips));

        // Each tap opens a new dialog, so getLatestDialog is read again after it to get the card
        // list rather than the first list.
        row.findViewById(R.id.tv_audio_room_interactive).performClick();
        Dialog cards = ShadowDialog.getLatestDialog();
        assertTrue(cards instanceof AudioRoomInteractiveSecondDialog);
        // The second dialog searches by the chosen row's content type and shows its title.
        assertEquals("KB", waitForCall("api/querySearchList").get("contentType"));
        assertEquals("Knowledge battle", text(cards.getWindow().getDecorView(), R.id.tv_interactive_second_name));
        View card = firstRow(cards, R.id.interactive_second_recycler_view);
        assertEquals("Which cover pays first?", text(card, R.id.tv_interactive_second_title));

        // Sharing a card sends its dataSourceId with the room number. The card dialog then closes
        // and posts the dismiss event, which is the newest one in events.
        card.findViewById(R.id.tv_interactive_second_button).performClick();
        Map<String, String> shared = waitForCall("api/shareInteractiveCard");
        assertEquals("DS77", shared.get("dataSourceId"));
        assertEquals("R1001", shared.get("roomNo"));
        waitUntil("the cards closed", () -> !cards.isShowing());
        assertEquals("key_text_room_dismiss_interactive", events.get(events.size() - 1).getKey());
    }

    @Test
    public void noteGoesToTheChosenGuestAndIsSaved() throws Exception {
        // The people list is the host first and then sGuests in order, so row 1 is this guest.
        AudioRoomData.sGuests.add(member("guest-2", "Guest Bo", "HONOURED_GUEST"));
        // as AudioRoomActivity opens it from the note button
        new AudioRoomSendNoteDialog(activity).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup people = dialog.findViewById(R.id.send_note_recycler_view);
        layOut(people);
        assertEquals("Host Ann", text(people.getChildAt(0), R.id.tv_send_note_username));
        assertEquals("Guest Bo", text(people.getChildAt(1), R.id.tv_send_note_username));

        // Tapping row 1 picks guest-2 as the target. Its user number becomes operateUserNo, and
        // the sender is sCurrentUserNo.
        people.getChildAt(1).findViewById(R.id.ll_send_note_user_container).performClick();
        ((EditText) dialog.findViewById(R.id.et_note_content)).setText("How do I claim?");
        assertEquals("15/100", text(dialog.getWindow().getDecorView(), R.id.tv_send_note_count));
        dialog.findViewById(R.id.tv_send_note_confirm).performClick();

        Map<String, String> saved = waitForCall("api/saveNote");
        assertEquals("guest-2", saved.get("operateUserNo"));
        assertEquals("How do I claim?", saved.get("content"));
        assertEquals("me-1", saved.get("sendUserNo"));
        assertFalse(dialog.isShowing());
        // After saving, the dialog posts the note animation event, with the chosen guest's number
        // as its data.
        BaseEvent anim = events.get(events.size() - 1);
        assertEquals("key_text_room_note_anim", anim.getKey());
        assertEquals("guest-2", anim.getData());

        // the 快捷评论 tab shows the room's quick comments (as api/queryVoiceConfig leaves them); a tap sends one to the room and the server
        AudioRoomData.sQuickComments = new ArrayList<>(Arrays.asList("讲得真好", "请问怎么理赔？"));
        ImServer im = new ImServer();
        // Connecting to a local ImServer first is needed so the tapped comment can go out as an IM
        // frame; the wait blocks until the socket reports it is connected.
        DollyIMManager.getInstance().start(im.begin());
        waitUntil("the IM connection", () -> DollyIMManager.getInstance().getSocketStatus());
        new AudioRoomSendNoteDialog(activity).show();
        Dialog comments = ShadowDialog.getLatestDialog();
        View tabs = comments.findViewById(R.id.send_note_tab_layout);
        View comment = LiveScreens.find(comments.findViewById(R.id.send_note_flow_layout), "请问怎么理赔？");
        // The comment exists but is hidden until its tab, index 1 of 2, is selected.
        assertFalse(comment.isShown());
        assertEquals(Arrays.asList("递纸条", "快捷评论"), LiveScreens.drawnTexts(tabs));
        LiveScreens.tapTab(tabs, 1, 2);
        assertTrue(comment.isShown());
        LiveScreens.tap(comment);
        try {
            // The comment goes to the room as an IM frame of msgType 25 carrying its text.
            waitUntil("the comment's IM frame", () -> im.received().stream().anyMatch(frame -> frame.contains("\"msgType\":\"25\"")
                    && frame.contains("请问怎么理赔？")));
        } finally {
            // The IM client and server are stopped even when the frame never comes, so no socket
            // outlives the test.
            DollyIMManager.getInstance().stop();
            im.stop(1000);
        }
        // The first dialog's saveNote is already recorded, so the comment's save is told apart by
        // size > 1 and its content. It goes to host-1, since no guest was picked in this second
        // dialog.
        waitUntil("the comment saved", () -> backend.calls().size() > 1 && "请问怎么理赔？".equals(lastCall().get("content")));
        assertEquals("host-1", lastCall().get("operateUserNo"));
        assertFalse(comments.isShowing());
    }

    /**
     * Parameters of the newest recorded call; this throws if the backend recorded none.
     */
    private Map<String, String> lastCall() {
        return backend.calls().get(backend.calls().size() - 1).params;
    }
    @Test
    public void editingAListedActivitySendsTheChangedFormAndAsksForAFreshList() throws Exception {
        // as AudioRoomActivity opens it from the host's create-activity button
        new AudioRoomEditActivityDialog(activity).refreshShow();
        // The editable list is filled from the same queryActivityToStartList call that the notice
        // dialog uses, sent with the room number.
        Dialog list = ShadowDialog.getLatestDialog();
        assertEquals("R1001", waitForCall("api/queryActivityToStartList").get("roomNo"));
        View row = firstRow(list, R.id.edit_activity_recycler_view);
        assertEquals("Cover for children", text(row, R.id.tv_audio_room_edit_title));
        assertEquals("2030-03-20 20:00:00", text(row, R.id.tv_audio_room_edit_date));

        // The edit icon opens AudioRoomCreateActivityDialog filled from the row, with the edit
        // heading and the row's times.
        row.findViewById(R.id.iv_audio_room_edit).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        View root = form.getWindow().getDecorView();
        assertTrue(form instanceof AudioRoomCreateActivityDialog);
        assertEquals("编辑活动详情", text(root, R.id.tv_audio_room_create_title));
        assertEquals("Cover for children", text(root, R.id.et_create_activity_title));
        assertEquals("What a child plan pays", text(root, R.id.et_create_activity_desc));
        assertEquals("2030-03-20 21:00:00", text(root, R.id.tv_audio_room_end_time));
        // the host heads the invitees; the guest invited before follows
        assertTrue(texts(form.findViewById(R.id.ll_invite_who_container)).containsAll(
                java.util.Arrays.asList("Host Ann", "Guest Bo")));

        ((EditText) form.findViewById(R.id.et_create_activity_title)).setText("Cover for teens");
        // The form is posted as a JSON body, which the backend records as a parameter name with no
        // value. That is why the first key is parsed back into an object.
        form.findViewById(R.id.tv_audio_room_create_activity).performClick();
        Map<String, String> sent = waitForCall("api/createActivity");
        com.alibaba.fastjson.JSONObject body = com.alibaba.fastjson.JSONObject.parseObject(sent.keySet().iterator().next());
        assertEquals("A2002", body.getString("activityNo"));
        assertEquals("Cover for teens", body.getString("activityName"));
        assertEquals("2030-03-20 20:00:00", body.getString("startTime"));
        // The host is shown among the invitees but is left out of inviteeList; only guest-2 is
        // sent.
        assertEquals("[\"guest-2\"]", body.getJSONArray("inviteeList").toJSONString());
        waitUntil("the form closed", () -> !form.isShowing());
        // After saving, the form closes and posts the refresh event, so the list asks for fresh
        // data.
        waitUntil("the list refresh asked", () -> !events.isEmpty()
                && "key_text_room_refresh_editlist".equals(events.get(events.size() - 1).getKey()));
    }
    @Test
    public void comingActivitiesAreListedByDaySubscribedAndPagedOn() throws Exception {
        // as AudioRoomActivity opens it from the coming-activities button
        new AudioRoomActivityNoticeDialog(activity).refreshShow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first request asks for page "0".
        assertEquals("0", waitForCall("api/queryActivityToStartList").get("page"));
        View row = firstRow(dialog, R.id.notice_recycler_view);
        // A row shows its start date as a day label and the start time on its own. The title and
        // description come from the same entry.
        assertEquals("03月20日", text(row, R.id.tv_notice_day));
        assertEquals("20:00", text(row, R.id.tv_notice_start_time));
        assertEquals("Cover for children", text(row, R.id.tv_notice_title));
        assertEquals("What a child plan pays", text(row, R.id.tv_notice_desc));

        // The subscribe icon sends the row's activity number.
        row.findViewById(R.id.iv_audio_room_subscribe).performClick();
        assertEquals("A2002", waitForCall("api/subscribeActivity").get("activityNo"));

        // the server says more pages follow ("hasNext", as the room's calendar reads it): load-more stays open
        com.scwang.smart.refresh.layout.SmartRefreshLayout refresh = dialog.findViewById(R.id.notice_refresh_layout);
        layOut(refresh);
        // Two seconds of fake time let any posted finish of the refresh layout run before the
        // load-more state is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // autoLoadMore only reports true while the layout still accepts loading more, which is the
        // case once the answer says more pages follow.
        assertTrue("load-more still open", refresh.autoLoadMore());
    }
    @Test
    public void startedInteractionsAreListedAndOneOpensInThePageDialogAndIsReported() throws Exception {
        // as AudioRoomActivity opens it for guests and listeners
        new AudioRoomInteractiveHistoryDialog(activity).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The history list is asked for by room number, and each row's button text comes from the
        // answer.
        assertEquals("R1001", waitForCall("api/queryhistoryList").get("roomNo"));
        View row = firstRow(dialog, R.id.interactive_recycler_view);
        assertEquals("How well are you covered?", text(row, R.id.tv_interactive_title));
        assertEquals("Ten questions", text(row, R.id.tv_interactive_desc));
        assertEquals("Take it", text(row, R.id.tv_audio_room_interactive));

        // The row's button opens AudioRoomHyViewDialog, which puts a HyLoadingWebView as the first
        // child of its container and loads the row's URL into it.
        row.findViewById(R.id.tv_audio_room_interactive).performClick();
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof AudioRoomHyViewDialog);
        assertEquals("Self test", text(page.getWindow().getDecorView(), R.id.tv_hy_view_title));
        assertEquals("https://m.host-one.example/test.html?id=9", ((com.hy.hywebview.HyLoadingWebView)
                ((ViewGroup) page.findViewById(R.id.fl_hy_view_container)).getChildAt(0)).getUrl());
        // Opening the page also reports the interaction with the row's dataSourceId and content
        // type.
        Map<String, String> notified = waitForCall("api/interactiveNotify");
        assertEquals("DS9", notified.get("dataSourceId"));
        assertEquals("health_self_test", notified.get("contentType"));
    }
    @Test
    public void hostOpensAGuestsCardSeesTheirProfileAndMutesThem() throws Exception {
        // Making the current member the host gives the card the host's controls, such as the
        // step-down button and mute.
        AudioRoomData.sCurrentMember = AudioRoomData.sHost;
        AudioRoomData.sCurrentUserNo = "host-1";
        AudioRoomData.sGuests.add(member("guest-2", "Guest Bo", "HONOURED_GUEST"));
        // as AudioRoomActivity opens it when a seat is tapped
        new AudioRoomPersonalCardDialog(activity).showPersonalCard("guest-2", "HONOURED_GUEST");
        Dialog card = ShadowDialog.getLatestDialog();
        View root = card.getWindow().getDecorView();
        // The card asks for the tapped user's extended info and fills the name, counts and one tag
        // view per tag.
        assertEquals("guest-2", waitForCall("api/queryExtendUserInfo").get("userNo"));
        waitUntil("the profile shown", () -> "Guest Bo".equals(text(root, R.id.tv_person_name)));
        assertEquals("12", text(root, R.id.tv_fans_count));
        assertEquals("0", text(root, R.id.tv_follow_count));
        assertEquals("[Adviser, Ten years]", texts(card.findViewById(R.id.ll_person_tags)).toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_person_down_microphone).getVisibility());
        assertEquals("静音", text(root, R.id.tv_person_mute));

        // Mute sends the muted guest, the host as operator and the operator's role as muteType.
        // Once it succeeds, the button text switches and the matching entry in sGuests is marked
        // muted.
        card.findViewById(R.id.tv_person_mute).performClick();
        Map<String, String> muted = waitForCall("api/muteVoice");
        assertEquals("guest-2", muted.get("muteUserNo"));
        assertEquals("host-1", muted.get("operateUserNo"));
        assertEquals("HOST", muted.get("muteType"));
        waitUntil("the button turned to unmute", () -> "取消静音".equals(text(root, R.id.tv_person_mute)));
        assertTrue(AudioRoomData.sGuests.get(0).isMuted());
    }
    @Test
    public void aFanPickedFromTheInviteListJoinsTheNewActivitysInvitees() throws Exception {
        // as AudioRoomEditActivityDialog opens the form from its create button
        AudioRoomCreateActivityDialog form = new AudioRoomCreateActivityDialog(activity);
        // A new form lists the host as the first invitee, followed by the add button as its last
        // child.
        form.show();
        ViewGroup invitees = form.findViewById(R.id.ll_invite_who_container);
        assertEquals("[Host Ann, + 添加]", texts(invitees).toString());

        // The add button is the container's last child; tapping it opens the fan list, which asks
        // for page index 0.
        invitees.getChildAt(invitees.getChildCount() - 1).performClick();
        Dialog fans = ShadowDialog.getLatestDialog();
        assertTrue(fans instanceof AudioRoomInviteWhoDialog);
        assertEquals("0", waitForCall("api/queryFansList").get("pageIndex"));
        View row = firstRow(fans, R.id.invite_who_recycler_view);
        assertEquals("Fan Cai", text(row, R.id.tv_invite_who_name));

        // Inviting a fan closes the fan list and inserts the fan before the add button.
        row.findViewById(R.id.tv_invite_who_invite).performClick();
        assertFalse(fans.isShowing());
        assertEquals("[Host Ann, Fan Cai, + 添加]", texts(invitees).toString());
    }
    @Test
    public void aSubscribedActivityIsRemindedTenMinutesBeforeItsOwnStart() throws Exception {
        // The reminder needs calendar read and write permission, which is granted up front.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR);
        // the phone's calendar, which the reminder goes into
        org.robolectric.fakes.RoboCursor calendars = new org.robolectric.fakes.RoboCursor();
        // A single calendar with _id 1 answers the query on Calendars.CONTENT_URI, so the reminder
        // has a calendar to go into.
        calendars.setColumnNames(java.util.Collections.singletonList("_id"));
        calendars.setResults(new Object[][]{{1L}});
        shadowOf(activity.getContentResolver()).setCursor(android.provider.CalendarContract.Calendars.CONTENT_URI, calendars);
        new AudioRoomActivityNoticeDialog(activity).refreshShow();
        ViewGroup list = ShadowDialog.getLatestDialog().findViewById(R.id.notice_recycler_view);
        // Two rows are waited for, because the second one is used.
        waitUntil("two rows", () -> ((ViewGroup) layOut(list)).getChildCount() > 1);
        // the second activity shares its day with the first one
        View row = list.getChildAt(1);
        assertEquals("Cover for teens", text(row, R.id.tv_notice_title));
        // Subscribing starts PermissionActivity; building it runs the permission request, and with
        // the permissions granted the event is inserted.
        row.findViewById(R.id.iv_audio_room_subscribe).performClick();
        waitUntil("the calendar asked", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Robolectric.buildActivity(com.obroto.utils.permission.PermissionActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();

        // Of all the inserts the content resolver recorded, this takes the one into
        // Events.CONTENT_URI.
        android.content.ContentValues event = shadowOf(activity.getContentResolver()).getInsertStatements().stream()
                .filter(s -> s.getUri().equals(android.provider.CalendarContract.Events.CONTENT_URI))
                .findFirst().get().getContentValues();
        long start = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2030-03-20 21:30:00").getTime();
        // DTSTART is the second row's own start time minus 10 × 60 × 1000 = 600000 ms, not the
        // first row's start.
        assertEquals(start - 10 * 60 * 1000, (long) event.getAsLong(android.provider.CalendarContract.Events.DTSTART));
        assertEquals("Cover for teens", event.getAsString(android.provider.CalendarContract.Events.TITLE));
    }

    @Test
    public void anInvitedListenerSeesTheHostAndCountdownAndAcceptingTakesTheSeat() throws Exception {
        // The flag is set before the dialog opens; a settled seat request clears it at the end of
        // the test.
        AudioRoomData.sApplySeat = true;
        TextRoomMessage invite = new TextRoomMessage();
        invite.nickname = "Host Ann";
        // as AudioRoomActivity shows the host's invitation to a logged-in listener
        AudioRoomInviteDialog dialog = new AudioRoomInviteDialog(activity);
        dialog.show();
        // inflateInfo fills the host name from the message's nickname.
        dialog.inflateInfo(invite);
        View root = dialog.getWindow().getDecorView();
        assertEquals("Host Ann", text(root, R.id.tv_host_name));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        // After 600 ms of fake time, the refuse button's countdown reads 8 or 9 seconds, depending
        // on when the first tick landed.
        assertTrue(text(root, R.id.tv_audio_room_invite_refuse), text(root, R.id.tv_audio_room_invite_refuse).matches("拒绝 \\([89]s\\)"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // Accept closes the dialog at once and starts PermissionActivity for the microphone.
        // Building that activity with RECORD_AUDIO granted lets the seat request go out.
        dialog.findViewById(R.id.tv_audio_room_invite_accept).performClick();
        assertFalse(dialog.isShowing());
        Intent ask = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(com.obroto.utils.permission.PermissionActivity.class, ask).setup();
        // The seat request names the listener, the host as operator, the "up" event and the
        // "invite" type.
        Map<String, String> seat = waitForCall("api/wheatOperate");
        assertEquals("me-1", seat.get("wheatUserNo"));
        assertEquals("host-1", seat.get("operateUserNo"));
        assertEquals("up", seat.get("wheatEvent"));
        assertEquals("invite", seat.get("wheatType"));
        waitUntil("the seat request settled", () -> !AudioRoomData.sApplySeat);
    }
}
