/*
 * Builds an alert dialog from an AlertModel, with a title that is hidden when empty, a message,
 * and one button for each string in the model's button list. The constructor builds everything at
 * once through initDialog, so show and dismiss only change visibility afterwards. Tapping a button
 * passes that button's list position to the listener, and the model's index picks which position
 * is drawn as the primary button. When the model is null no dialog is created, and show and
 * dismiss then do nothing.
 */
package com.obroto.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.bean.AlertModel;
import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;

import java.util.List;

public class PluginDialog {

    public Context context;
    public Dialog dialog;
    public AlertModel alertModel;
    public OnDialogClickListener onDialogClickListener;


    public PluginDialog(Context context, AlertModel alertModel, OnDialogClickListener onDialogClickListener) {
        this.context = context;
        this.alertModel = alertModel;
        this.onDialogClickListener = onDialogClickListener;
        initDialog();
    }

    private void initDialog() {
        if (alertModel == null) {
            return;
        }
        dialog = new Dialog(context, R.style.loading_dialog);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_plugin_alert, null);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            // The cast truncates 80% of the screen width to whole pixels, so a 1080 px wide screen
            // asks for 864.
            layoutParams.width = (int) (DollyUtils.getScreenWidth(context) * 0.8);
        }

        TextView tvPluginTitle = root.findViewById(R.id.tv_plugin_title);
        TextView tvPluginContent = root.findViewById(R.id.tv_plugin_content);
        LinearLayout llContainer = root.findViewById(R.id.ll_button_container);

        AlertModel.AlertBean alertBean = alertModel.getAlert();
        String title = alertBean.getTitle();
        tvPluginTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(title)) {
            tvPluginTitle.setText(title);
        }
        tvPluginContent.setText(alertBean.getMsg());

        List<String> buttons = alertBean.getButtons();
        int index = alertBean.getIndex();
        int buttonSize = buttons.size();
        // More than two buttons are stacked at full width, while one or two share a row with zero
        // width and weight 1, so each gets an equal part.
        if (buttonSize > 2) {
            llContainer.setOrientation(LinearLayout.VERTICAL);
        } else {
            llContainer.setOrientation(LinearLayout.HORIZONTAL);
        }
        for (int i = 0; i < buttonSize; i++) {
            // The square 12 dp spacer works as a gap in either orientation, and n buttons get n -
            // 1 spacers because the first button has none.
            if (i != 0) {
                View offset = new View(context);
                offset.setLayoutParams(new LinearLayout.LayoutParams(DollyUtils.dip2px(12), DollyUtils.dip2px(12)));
                llContainer.addView(offset);
            }
            TextView tvButton = new TextView(context);
            if (buttonSize > 2) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.
                        LayoutParams.MATCH_PARENT, DollyUtils.dp2px(44));
                tvButton.setLayoutParams(layoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                        DollyUtils.dp2px(44), 1);
                tvButton.setLayoutParams(layoutParams);
            }
            tvButton.setGravity(Gravity.CENTER);
            tvButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

            // Only the button whose position equals the model's index gets the filled style, so an
            // index matching no position leaves every button outlined.
            if (index == i) {
                tvButton.setTextColor(Color.parseColor("#ffffff"));
                tvButton.setBackgroundResource(R.drawable.selector_main_main_2);
            } else {
                tvButton.setTextColor(Color.parseColor("#33BAFF"));
                tvButton.setBackgroundResource(R.drawable.selector_no_main_2);
            }
            tvButton.setText(buttons.get(i));
            // The tag stores the position in the button list, not the child position in the
            // container, so the spacers never shift the number that the click handler reads back.
            tvButton.setTag(i);

            tvButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDialogClickListener != null) {
                        int idx = (int) v.getTag();
                        onDialogClickListener.onDialogClick(idx);
                    }
                }
            });
            llContainer.addView(tvButton);
        }

    }

    public void show() {
        // The isShowing checks keep repeated show or dismiss calls from acting twice.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
