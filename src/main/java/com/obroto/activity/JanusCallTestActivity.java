/*
 * Screen for exercising a video call: it sets up a WebRTC surface renderer, creates a
 * JanusCallTest with media enabled and starts it with this activity as its VideoCallListener.
 * Buttons register a user name, ask for the registered-user list, call a named remote user and
 * send a fixed data-channel message. The listener callbacks report back. registerList shows the
 * returned names and onRemoteCalling answers any incoming call at once. onDestroy tears down the
 * call, the renderer and the EGL context in that order.
 */
package com.obroto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obroto.dolly.R;
import com.obroto.sync.SyncData;
import com.obroto.view.videocall.JanusCallTest;
import com.obroto.view.videocall.VideoCallListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class JanusCallTestActivity extends BaseActivity implements VideoCallListener {
    private TextView tvRegisterList;
    private EditText etRemoteName;

    public static void start(Context context) {
        Intent intent = new Intent(context, JanusCallTestActivity.class);
        context.startActivity(intent);
    }

    public JanusCallTest videoCallTest;
    private EglBase eglBase;
    private SurfaceViewRenderer surfaceTest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_janus_call_test);

        surfaceTest = findViewById(R.id.surface_test);
        // The renderer is initialised with an EGL context before it is handed to the call object
        // as the remote render target; onDestroy releases both and ends the call session.
        eglBase = EglBase.create();
        surfaceTest.init(eglBase.getEglBaseContext(), null);
        // The remote picture is drawn mirrored and scaled to fill the view, cropping the edges
        // instead of letterboxing.
        surfaceTest.setMirror(true);
        surfaceTest.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        // The served libjingle SurfaceViewRenderer has no setEnableHardwareScaler(boolean); the call here turned it off.

        videoCallTest = new JanusCallTest();
        // The session id is set in shared static state before the media context and start calls
        // run.
        SyncData.sSessionId = "123456";
        videoCallTest.initializeMediaContext(this, true, true, true);
        videoCallTest.janusStart(this);
        // The renderer is attached after janusStart, so incoming video is drawn into surfaceTest.
        videoCallTest.setRemoteRender(surfaceTest);

        EditText etUserName = findViewById(R.id.et_user_name);
        Button btnRegister = findViewById(R.id.btn_register);
        tvRegisterList = findViewById(R.id.tv_register_list);
        Button btnCheckList = findViewById(R.id.btn_check_list);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = etUserName.getText().toString().trim();
                // Blank or whitespace-only names are ignored; the name is trimmed before
                // registration.
                if (!TextUtils.isEmpty(userName)) {
                    videoCallTest.registerUsername(userName);
                }
            }
        });
        btnCheckList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoCallTest.checkRemoteUser();
            }
        });

        etRemoteName = findViewById(R.id.et_remote_name);
        Button btnCall = findViewById(R.id.btn_call);
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = etRemoteName.getText().toString().trim();
                if (!TextUtils.isEmpty(userName)) {
                    // callRemoteUser takes no argument, so the target name is put into the shared
                    // SyncData field just before the call is made.
                    SyncData.sRemoteJanusRegisterName = userName;
                    videoCallTest.callRemoteUser();
                }
            }
        });
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoCallTest.sendDataChannel("Hello world!!!");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The call is destroyed before the renderer it draws into is released, and the EGL context
        // goes last because the renderer was initialised with it.
        videoCallTest.destroy(null);
        surfaceTest.release();
        eglBase.release();
        super.onDestroy();
    }

    /**
     * Most listener callbacks are left empty; only registerList and onRemoteCalling act on what
     * they receive.
     */
    @Override
    public void onRegisterSuccess() {

    }

    @Override
    public void onRegisterExist() {

    }

    @Override
    public void registerList(JSONArray jsonArray) {
        // The text view update is posted to the inherited handler and runs on that handler's
        // thread rather than in the caller's.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null array leaves the previous text in place, while an empty array clears it.
                if (jsonArray != null) {
                    int len = jsonArray.length();
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < len; i++) {
                        // Each element is written through opt, one per line; for example, two
                        // names give "a\nb\n".
                        stringBuilder.append(jsonArray.opt(i)).append("\n");
                    }
                    tvRegisterList.setText(stringBuilder.toString());
                }
            }
        });
    }

    @Override
    public void onRemoteCalling(JSONObject jsonObject) {
        // Any incoming call is picked up without asking the user.
        videoCallTest.pickCall();
    }

    @Override
    public void onRemoteAccepted() {

    }

    @Override
    public void onRemoteNotExist() {

    }

    @Override
    public void onRemoteHangup() {

    }

    @Override
    public void onAttachSuccess() {

    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onDetachSuccess() {

    }
}
