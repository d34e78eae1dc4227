/*
 * Test screen for the voice room. start launches it from any Context with no extras. onCreate
 * inflates a room-id field and a join button, then calls initJanus on the AudioRoomManager
 * singleton.
 */
package com.obroto.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.obroto.dolly.R;

/**
 * 语聊房测试界面
 */
public class AudioRoomTestActivity extends AppCompatActivity {
    private EditText etRoomId;

    public static void start(Context context) {
        Intent intent = new Intent(context, AudioRoomTestActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_room_test);

        etRoomId = findViewById(R.id.et_room_id);
        Button btn = findViewById(R.id.btn_join);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etRoomId.getText().toString().trim();
            }
        });

        // This runs on every onCreate, so a configuration change that recreates the activity calls
        // initJanus again.
        AudioRoomManager.getInstance().initJanus();
    }
}
