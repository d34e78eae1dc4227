package com.obroto.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.obroto.DollyApplication;
import com.obroto.activity.AudioRoomActivity;
import com.obroto.activity.HomeActivity;
import com.obroto.bean.BaseEvent;
import com.obroto.live.AudioRoomData;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.dialog.DialogUtil;
import com.obroto.utils.dialog.IDialog;
import com.obroto.utils.dialog.OnDialogClickListener;
import com.obroto.utils.dialog.SimpleDialog;
import com.hy.contacts.HyUtils;

import org.greenrobot.eventbus.EventBus;

public class DollyRouter {

    /**
     * Any URL that route declines, including an empty one, goes to the fallback.
     */
    public static void start(Context context, String actionUrl) {
        if (!route(context, actionUrl)) {
            HyUtils.startHy(context, DollyUtils.deleteUselessChar(actionUrl), "", true);
        }
    }

    /**
     * Returns true only when the URL was handled here; a null or empty URL, another scheme or an
     * unknown path yields false.
     */
    public static boolean route(Context context, String actionUrl) {
        if (TextUtils.isEmpty(actionUrl)) {
            return false;
        }
        if (actionUrl.startsWith("xiaobei://")) {
            Uri uri = Uri.parse(actionUrl);
            switch (actionUrl.split("\\?")[0]) {
                case "xiaobei://mainpage":
                    HomeActivity.start(context, 0);
                    return true;
                case "xiaobei://guarantee":
                    HomeActivity.start(context, 1);
                    return true;
                case "xiaobei://spokesman":
                    HomeActivity.start(context, 2);
                    return true;
                case "xiaobei://mine":
                    HomeActivity.start(context, 4);
                    return true;
                case "xiaobei://consult":
                case "xiaobei://messageList":
                case "xiaobei://customConsult":
                    HomeActivity.start(context, 3);
                    return true;
                case "xiaobei://tab":
                    // The index parameter must be present and numeric, or the URL is not handled here.
                    try {
                        // A missing index passes null to parseInt, which also throws
                        // NumberFormatException.
                        HomeActivity.start(context, Integer.parseInt(uri.getQueryParameter("index")));
                    } catch (NumberFormatException e) {
                        return false;
                    }
                    return true;
                case "xiaobei://talDetail":
                    final String roomNo = uri.getQueryParameter("roomNo");
                    // If a join has succeeded for a different room, the dialog is shown instead; a
                    // missing roomNo counts as different.
                    if (AudioRoomData.sJoinRoomSuccess && !AudioRoomData.sRoomNo.equals(roomNo)) {
                        showYouAreInRoom(context, roomNo);
                    } else {
                        // Room number and role are written before AudioRoomActivity is started.
                        AudioRoomData.sRoomNo = roomNo;
                        if (DollyApplication.isLogin) {
                            AudioRoomData.sRoleType = "NONE";
                        } else {
                            AudioRoomData.sRoleType = "NOT_LOGIN";
                        }
                        AudioRoomActivity.start(context);
                    }
                    // Both branches count as handled, so start never falls back for talDetail.
                    return true;
            }
        }
        return false;
    }

    private static void showYouAreInRoom(final Context context, final String roomNo) {
        DialogUtil.show(context, "", "您有1场正在进行中，\n是否退出", "再考虑下", "退出并加入", true, new OnDialogClickListener() {
            @Override
            public void onDialogClick(IDialog dialog, int result) {
                // Only BUTTON_CONFIRM posts the destroy event carrying the requested room number;
                // every click dismisses the dialog.
                if (result == SimpleDialog.BUTTON_CONFIRM) {
                    // The event carries the new room number; this method neither joins nor leaves
                    // a room itself.
                    EventBus.getDefault().post(new BaseEvent("key_text_room_destroy_before", roomNo));
                }
                dialog.dismiss();
            }
        });
    }
}
