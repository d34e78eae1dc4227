/*
 * Checks the system messages list and the message settings screen against a BackendServer loaded
 * from stubs/backend/data. Launching, waiting and reading text go through ChatTest's helpers.
 * HttpConfig.BASE_URL is pointed at the running server, so the activities' requests reach it and
 * can be read back from backend.calls().
 */
package com.obroto.activity;

import static com.obroto.activity.ChatTest.row;
import static com.obroto.activity.ChatTest.settleUntil;
import static com.obroto.activity.ChatTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obroto.bean.DoctorFromWebBean;
import com.obroto.config.HttpConfig;
import com.obroto.dolly.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import backend.BackendServer;

/** The system messages list and the message settings, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer(new File("stubs/backend/data"));
        // BASE_URL is a static field, and each test points it at its own newly started server.
        HttpConfig.BASE_URL = backend.start();
    }

    @After
    public void tearDown() {
        // Activities are closed before the server stops, so none keeps working against a stopped
        // server.
        ChatTest.closeAll();
        backend.stop();
    }

    @Test
    public void systemMessagesListAndOpenTheirAnswer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
                .putExtra(MessageActivity.PARAMS_CHAT_TITLE, "System notices")
                .putExtra(MessageActivity.PARAMS_CHAT_TYPE, 6);
        MessageActivity activity = ChatTest.launch(MessageActivity.class, intent);
        // The notice title appears only once the list's response is bound, so the checks after
        // this line see loaded data.
        settleUntil(() -> shows(activity, "你的问题有回答了"));

        assertTrue(shows(activity, "System notices"));
        assertTrue(shows(activity, "王医生回答了你关于母亲保障的问题。"));
        assertTrue(shows(activity, "12月01日 09:30"));
        RecyclerView list = activity.findViewById(R.id.message_center_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("system_notice", backend.calls().get(backend.calls().size() - 1).params.get("chatType"));

        // Tapping the first row's label starts AskActivity with a DoctorFromWebBean built from
        // that message under the "doctor" extra.
        row(list, 0).findViewById(R.id.ll_message_label).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AskActivity.class.getName(), started.getComponent().getClassName());
        DoctorFromWebBean doctor = (DoctorFromWebBean) started.getSerializableExtra("doctor");
        assertEquals("12", doctor.getQuestionId());
        assertEquals("doc1", doctor.getDoctorUserNo());
        // A parameter present in the message's link with no value becomes "", not null.
        assertEquals("an empty value in the link", "", doctor.getDoctorAvatar());
    }

    @Test
    public void messageSettingsShowTheStoredSwitchesAndSwitchOne() throws Exception {
        MessageSettingActivity activity = ChatTest.launch(MessageSettingActivity.class, null);
        View service = activity.findViewById(R.id.iv_service_notice);
        View order = activity.findViewById(R.id.iv_order_notice);
        // The order switch is on in the stored settings, so its selection marks the settings
        // response as applied.
        settleUntil(() -> order.isSelected());
        assertTrue(order.isSelected());
        assertFalse(service.isSelected());
        assertFalse(activity.findViewById(R.id.iv_hot_active).isSelected());
        // A switch missing from the server's settings is shown as on.
        assertTrue("a switch the server leaves out is on", activity.findViewById(R.id.iv_system_notice).isSelected());

        service.performClick();
        settleUntil(() -> service.isSelected());
        assertTrue(service.isSelected());
        List<BackendServer.Call> calls = backend.calls();
        // The toggle's request is the last recorded call. It names the switch in configKey, and
        // "Y" turns it on.
        BackendServer.Call update = calls.get(calls.size() - 1);
        assertEquals("api/updateMsgConfig", update.path);
        assertEquals("service_notice", update.params.get("configKey"));
        assertEquals("Y", update.params.get("configValue"));
    }
}
