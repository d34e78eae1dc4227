/*
 * Implements IDialog as a dialog with a title, a message and cancel/confirm buttons, built from
 * the dialog_common_style layout. The setters only store values in fields, and nothing is inflated
 * until create reads them, so every setter must run before create. create makes a new Dialog each
 * time and wires both buttons to report a fixed code to the listener. The buttons do not dismiss
 * the dialog themselves, so the listener has to call dismiss. show and dismiss do nothing until
 * create has run.
 */
package com.obroto.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;

public class SimpleDialog implements IDialog {

    public static final int BUTTON_CANCEL = 0xc8; // 200点击取消
    public static final int BUTTON_CONFIRM = 0x190; // 400点击确定

    private Context context;
    private Dialog dialog;
    private String title;
    private String content;
    private String cancel;
    private String confirm;
    private boolean showTitle;
    private boolean showCancel;
    private boolean outsideCancel;
    private OnDialogClickListener onDialogClickListener;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    @Override
    public void setConfirm(String confirm) {
        this.confirm = confirm;
    }

    @Override
    public void showTitle(boolean isShow) {
        this.showTitle = isShow;
    }

    @Override
    public void showCancel(boolean isShow) {
        this.showCancel = isShow;
    }

    @Override
    public void setOutsideCancel(boolean outSideCancel) {
        this.outsideCancel = outSideCancel;
    }

    @Override
    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    @Override
    public Dialog create() {
        dialog = new Dialog(context, R.style.loading_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_style, null);
        dialog.setContentView(view);
        // Outside-touch cancel is fixed when the Dialog is built, so setOutsideCancel must come
        // before create.
        dialog.setCanceledOnTouchOutside(outsideCancel);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Width is 80% of the screen width, truncated: a 1080 px screen gives 864 px.
            params.width = (int) (DollyUtils.getScreenWidth(context) * 0.8);
        }
        TextView titleTv = (TextView) view.findViewById(R.id.tv_common_title);
        TextView contentTv = (TextView) view.findViewById(R.id.tv_common_content);
        TextView cancelTv = (TextView) view.findViewById(R.id.tv_common_cancel);
        TextView confirmTv = (TextView) view.findViewById(R.id.tv_common_confirm);
        // 标题
        if (showTitle) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        // Content and confirm text are always set; only the title and cancel views can be hidden.
        contentTv.setText(content);
        // 取消按钮
        if (showCancel) {
            cancelTv.setVisibility(View.VISIBLE);
            cancelTv.setText(cancel);
        } else {
            cancelTv.setVisibility(View.GONE);
        }
        confirmTv.setText(confirm);
        // The handler reads the listener field at click time, so a listener set after create still
        // gets the event. With no listener set, clicks are ignored and the dialog stays open.
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogClickListener != null) {
                    onDialogClickListener.onDialogClick(SimpleDialog.this, BUTTON_CANCEL);
                }
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogClickListener != null) {
                    onDialogClickListener.onDialogClick(SimpleDialog.this, BUTTON_CONFIRM);
                }
            }
        });
        return dialog;
    }

    @Override
    public void show() {
        // The isShowing checks make a repeated show or dismiss call a no-op.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
