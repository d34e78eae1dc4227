/*
 * Test screen that starts the gateway connection in onCreate and lets the user watch a typed room
 * id or stop watching. Both actions go through the shared LiveRoomManager instance.
 */
package com.obroto.live;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.obroto.dolly.R;

public class LiveRoomTestActivity extends AppCompatActivity {

    private EditText etMessage;
    private EditText etRoomId;
    /**
     * Parsed with Integer.parseInt, so ids outside int range fail even though startLiveRoom takes
     * a long.
     */
    private int roomIdLong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_room_test);
        etRoomId = findViewById(R.id.et_room_id);
        ((Button) findViewById(R.id.btn_join)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String roomIdStr = etRoomId.getText().toString().trim();
                try {
                    // Empty or non-numeric input throws NumberFormatException, which is caught, so
                    // the click does nothing. A click before the plugin attach completes is also
                    // ignored by the manager.
                    roomIdLong = Integer.parseInt(roomIdStr);
                    LiveRoomManager.getInstance().startLiveRoom(roomIdLong);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //初始化直播间
        LiveRoomManager.getInstance().initJanus();
        findViewById(R.id.btn_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveRoomManager.getInstance().stopLiveRoom();
            }
        });
    }
}
