/*
 * Fixed-width dialog whose content layout and width reach BaseDialog through the two overridden
 * getters, while bindView wires the close and confirm views.
 */
package com.obroto.dialog;

import android.content.Context;
import android.view.View;

import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;

public class OldFriendDialog extends BaseDialog {
    public OldFriendDialog(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View view) {
        View ivOldFriendClose = view.findViewById(R.id.iv_old_friend_close);
        View ivOldFriendConfirm = view.findViewById(R.id.iv_old_friend_confirm);
        ivOldFriendClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Confirm behaves the same as close: it only dismisses, with no further callback.
        ivOldFriendConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getDialogWidth() {
        // Converts 270 dp to pixels so the width scales with screen density.
        return DollyUtils.dp2px(270);
    }

    @Override
    protected int getDialogLayoutId() {
        return R.layout.dialog_only_new_user_join;
    }
}
