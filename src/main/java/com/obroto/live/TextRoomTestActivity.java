/*
 * Provides a manual test screen for the text room. One field creates a room, another joins a room
 * under a fixed user, and a third sends a text message to the room last joined. The Janus
 * connection starts in onCreate, and each button calls the TextRoomManager singleton directly.
 */
package com.obroto.live;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.obroto.dolly.R;

public class TextRoomTestActivity extends AppCompatActivity {

    private EditText etCreateId;
    private String createRoomId;
    private long createIdLong;

    private EditText etRoomId;
    private long roomIdLong;

    private EditText etMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_room_test);

        etCreateId = (EditText) findViewById(R.id.et_create_id);
        findViewById(R.id.btn_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createRoomId = etCreateId.getText().toString().trim();
                try {
                    // Non-numeric input makes parseLong throw and is only logged; no request is
                    // sent.
                    createIdLong = Long.parseLong(createRoomId);
                    TextRoomManager.getInstance().createTextRoom(createIdLong);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        etRoomId = (EditText) findViewById(R.id.et_room_id);
        Button btnJoin = (Button) findViewById(R.id.btn_join);
        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String roomId = etRoomId.getText().toString().trim();

                try {
                    roomIdLong = Long.parseLong(roomId);

                    // Joins with a fixed username and display; the pin still comes from
                    // AudioRoomData.sJanusRoomNo, not from the typed id.
                    TextRoomManager.getInstance().joinTextRoom(roomIdLong, "text123456", "demo_user");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The buttons are live before the connection completes; until the plugin attaches, the
        // manager's calls do nothing.
        TextRoomManager.getInstance().initJanus();

        etMessage = (EditText) findViewById(R.id.et_message);
        findViewById(R.id.btn_send_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = etMessage.getText().toString().trim();
                try {
                    // Uses the id from the last join tap whose input parsed; it is 0 if none has.
                    TextRoomManager.getInstance().sendMessage(roomIdLong, message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
