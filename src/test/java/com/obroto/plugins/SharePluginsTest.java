/*
 * Calls the share plugins through HyTestPage and checks their outcomes: requests to the local
 * backend, dialogs, started activities, broadcasts, EventBus posts and bridge replies. Tests that
 * need the network start a BackendServer, and tests that watch EventBus create an EventRecorder.
 * Both are kept in fields so tearDown stops them even when an assertion fails. WeChat's answers
 * are delivered by wechatAnswers through WXEntryActivityTest, and the platformShare tests expect
 * PermissionActivity to start before any share or download.
 */
package com.obroto.plugins;

import static com.hy.HyTestPage.awaitCall;
import static com.hy.HyTestPage.backend;
import static com.hy.HyTestPage.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.hy.HyTestPage;
import com.im.bean.AskMessage;
import com.obroto.activity.PosterShareActivity;
import com.obroto.bean.DoctorBean;
import com.obroto.dolly.R;
import com.obroto.dolly.wxapi.WXEntryActivityTest;
import com.obroto.utils.permission.PermissionActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** The share plugins, called through the bridge as a page calls them. */
@RunWith(RobolectricTestRunner.class)
public class SharePluginsTest {
    static final String PAGE = "https://m.host-one.example/page.html";
    private BackendServer backend;
    /**
     * Created only by tests that read EventBus posts; it must be stopped, or it would keep
     * receiving events in later tests.
     */
    private EventRecorder events;

    private static JSONObject json(String text) {
        return JSONObject.parseObject(text);
    }

    private static Intent nextStarted() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @After
    public void tearDown() {
        if (backend != null) {
            backend.stop();
        }
        if (events != null) {
            events.stop();
        }
    }

    @Test
    public void newShareAsksTheChannelsOfItsSourceAndShowsTheDialog() throws Exception {
        backend = backend("stubs/backend/data");
        HyTestPage page = new HyTestPage("share", PAGE);
        page.call("insur.newShare", "c1", json("{\"source\":\"ARTICLE\",\"shareInfo\":{\"title\":\"保单\","
                + "\"link\":\"https://m.host-one.example/p\",\"contentId\":\"42\"}}"));
        // awaitCall waits for the request and returns it with its parameters. The source and the
        // shareInfo contentId are sent as queryChannelSource and contentId.
        BackendServer.Call call = awaitCall(backend, "api/queryShareChannel");
        assertEquals("ARTICLE", call.params.get("queryChannelSource"));
        assertEquals("42", call.params.get("contentId"));
        // The dialog appears only after the channel answer has come back, so the test idles until
        // one is showing.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void posterShareOpensThePosterPageOnlyWithAnImage() {
        HyTestPage page = new HyTestPage("share", PAGE);
        // An empty imageUrl starts nothing, so nextStarted returns null.
        page.call("insur.posterShare", "c1", json("{\"imageUrl\":\"\"}"));
        assertNull(nextStarted());
        page.call("insur.posterShare", "c2", json("{\"imageUrl\":\"https://m.host-one.example/poster.png\"}"));
        Intent started = nextStarted();
        assertEquals(PosterShareActivity.class.getName(), started.getComponent().getClassName());
        // The poster data travel as a Serializable extra.
        assertNotNull(started.getSerializableExtra(PosterShareActivity.PARAM_POSTER_SHARE_BEAN));
    }

    @Test
    public void shareButtonTypeTellsTheScreensWhetherToAnimateWeChat() {
        // Registered before the call, so the post made during it is recorded.
        events = new EventRecorder();
        HyTestPage page = new HyTestPage("share", PAGE);
        page.call("insur.setShareButtonType", "c1", json("{\"share\":\"wxShare\"}"));
        // setShareButtonType with wxShare posts key_share_wx_anim carrying Boolean.TRUE.
        assertEquals(Boolean.TRUE, events.first("key_share_wx_anim").getData());
    }

    @Test
    public void openShareUIBroadcastsTheShareLayoutWithItsContent() {
        HyTestPage page = new HyTestPage("share", PAGE);
        page.call("insur.openShareUI", "c1", json("{\"link\":\"https://m.host-one.example/p\",\"title\":\"保单\",\"desc\":\"d\"}"));
        assertTrue(page.reply("c1").getBooleanValue("ret"));
        // Index 0 is this call's broadcast: Robolectric gives each test a new application with an
        // empty broadcast list.
        Intent broadcast = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("open_share_layout", broadcast.getAction());
        // link and desc are passed as the share_jumpUrl and share_content extras.
        assertEquals("https://m.host-one.example/p", broadcast.getStringExtra("share_jumpUrl"));
        assertEquals("d", broadcast.getStringExtra("share_content"));

        page.call("insur.openShareUI", "c2", json("{\"title\":\"保单\"}"));
        assertEquals("分享url不能为空", page.reply("c2").getString("errmsg"));
    }

    @Test
    public void shareToWeChatNeedsALink() {
        HyTestPage page = new HyTestPage("share", PAGE);
        page.call("insur.share", "c1", json("{\"title\":\"保单\"}"));
        assertEquals("分享url不能为空", page.reply("c1").getString("errmsg"));
        // With a link, the call succeeds and ret is true.
        page.call("insur.share", "c2", json("{\"link\":\"https://m.host-one.example/p\",\"scene\":1}"));
        assertTrue(page.reply("c2").getBooleanValue("ret"));
    }

    @Test
    public void shareInfoIsKeptOnThePageForItsShareButton() {
        HyTestPage page = new HyTestPage("share", PAGE);
        page.call("insur.setShareInfo", "c1", json("{\"title\":\"保单\",\"link\":\"https://m.host-one.example/p\"}"));
        JSONObject kept = page.hyWebView.getHyAndroidWebView().getPluginShareInfo();
        // The info is stored under SetShareInfoPlugin.KEY_SHARE_INFO_PLUGIN inside the object that
        // the web view keeps.
        assertEquals("保单", kept.getJSONObject(SetShareInfoPlugin.KEY_SHARE_INFO_PLUGIN).getString("title"));
    }

    @Test
    public void platformShareRefusesManyImagesToWeChatAfterTheRoleUpgrade() throws Exception {
        backend = backend("stubs/backend/data");
        HyTestPage page = new HyTestPage("share", PAGE);
        page.call("insur.platformShare", "c1", json("{\"platform\":0,\"shareType\":3,"
                + "\"imgArray\":[\"https://m.host-one.example/1.png\",\"https://m.host-one.example/2.png\"]}"));
        // platform 0 with shareType 3 and two images is answered with errcode 404, and the plugin
        // also calls api/roleUpgrade with role zhiyou.
        assertEquals(404, page.reply("c1").getIntValue("errcode"));
        assertEquals("zhiyou", awaitCall(backend, "api/roleUpgrade").params.get("role"));
    }

    /** WeChat's answer to a share, handed to the app's entry screen through the SDK's own channel. */
    private static void wechatAnswers(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        // answer delivers the response to the entry activity; pausing, stopping and destroying it
        // then runs that activity to its end.
        WXEntryActivityTest.answer(resp).pause().stop().destroy();
    }

    @Test
    public void platformShareIsAnsweredWithWhatWeChatReports() throws Exception {
        backend = backend("stubs/backend/data");
        HyTestPage page = new HyTestPage("share", PAGE);
        int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_SENT_FAILED};
        StringBuilder answers = new StringBuilder();
        for (int i = 0; i < codes.length; i++) {
            page.call("insur.platformShare", "s" + i, json("{\"platform\":0,\"shareType\":2,\"title\":\"保单\","
                    + "\"webPage\":\"https://m.host-one.example/p\"}"));
            // Each share first opens PermissionActivity, and no reply exists until WeChat answers.
            assertEquals(PermissionActivity.class.getName(), nextStarted().getComponent().getClassName());
            assertNull(page.reply("s" + i));
            wechatAnswers(codes[i]);
            JSONObject reply = page.awaitReply("s" + i);
            // A success appends "success ", and a failure appends "error", its errcode and a
            // space.
            answers.append(reply.getBooleanValue("ret") ? "success " : "error " + reply.getIntValue("errcode") + " ");
        }
        // ERR_OK maps to success; user cancel and send failure are both reported as errcode 10012.
        assertEquals("success error 10012 error 10012 ", answers.toString());
    }

    @Test
    public void platformShareOfOneImageDownloadsIt() throws Exception {
        backend = backend("stubs/backend/data");
        // Granting the storage permissions up front lets PermissionActivity go on without asking,
        // so the download proceeds.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        HyTestPage page = new HyTestPage("share", PAGE);
        // The image URL points at the local backend, so the download shows up there as a recorded
        // call for poster.png.
        page.call("insur.platformShare", "c1", json("{\"platform\":0,\"shareType\":1,"
                + "\"imgUrl\":\"" + backend.baseUrl() + "poster.png\"}"));
        Intent permission = nextStarted();
        assertEquals(PermissionActivity.class.getName(), permission.getComponent().getClassName());
        // The plugin's request only records the start of PermissionActivity. Building and setting
        // up that activity runs the permission step that leads to the download.
        Robolectric.buildActivity(PermissionActivity.class, permission).setup();
        assertNotNull(awaitCall(backend, "poster.png"));
    }

    @Test
    public void collectionIsSentToTheBoundChatAsAShareCard() throws Exception {
        events = new EventRecorder();
        HyTestPage page = new HyTestPage("share", PAGE);
        // The bound chat is static. Binding null first keeps earlier tests from affecting this
        // one, and with no chat bound nothing is shown.
        SendCollectionMessagePlugin.bindChat(null);
        page.call("insur.sendCollectionMessage", "c1", json("{\"title\":\"保单\",\"link\":\"https://m.host-one.example/p\"}"));
        assertNull(ShadowDialog.getLatestDialog());

        DoctorBean member = new DoctorBean();
        member.setUserNo("D1");
        member.setUserName("王医生");
        member.setChatId("chat-1");
        SendCollectionMessagePlugin.bindChat(member);
        page.call("insur.sendCollectionMessage", "c2", json("{\"title\":\"保单\",\"link\":\"https://m.host-one.example/p\"}"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clicking the dialog's send button posts key_send_im_text_message with the card as an
        // AskMessage.
        dialog.findViewById(R.id.tv_save_send).performClick();
        AskMessage card = (AskMessage) events.first("key_send_im_text_message").getData();
        assertEquals("chat-1", card.getChatId());
        // The card goes to the bound member's chat id, has message type 6 and contains the shared
        // link.
        assertEquals("6", card.getMsgType());
        assertTrue(card.getContext().contains("https://m.host-one.example/p"));
        // Unbound again, so the static chat does not reach later tests.
        SendCollectionMessagePlugin.bindChat(null);
    }
}
