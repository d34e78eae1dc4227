/*
 * Builds an alert dialog entirely in code, with no layout resource: a white rounded vertical panel
 * with an optional title, optional content and a row of up to two equal-width text buttons.
 * Builder collects texts, colours, listeners and the cancelable flag. create assembles the views
 * in that order and returns the dialog without showing it. A button with a listener leaves
 * dismissing to that listener; one without a listener closes the dialog itself.
 */
package com.hy.contacts.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A rounded alert with a title, a text and up to two buttons (left, right), built by Builder.
 */
public class RoundCornerAlertDialog extends Dialog {

    public enum ButtonType {
        LeftBtnType, RightBtnType
    }

    public interface OnDialogBtnClickListener {
        void onClick(Dialog dialog);
    }

    private RoundCornerAlertDialog(Context context) {
        super(context);
        // Must run before setContentView in create, because window features can't be requested
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String content;
        /**
         * The back key and a touch outside close the dialog unless this is set to false.
         */
        private boolean cancelable = true;
        private String leftText;
        private String rightText;
        private OnDialogBtnClickListener leftListener;
        private OnDialogBtnClickListener rightListener;
        private int leftColor;
        private int rightColor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * @param textColor colour of the button text, 0 for the default
         */
        public Builder setBtn(ButtonType type, String text, OnDialogBtnClickListener listener, int textColor) {
            // Any type other than LeftBtnType, including null, sets the right button; calling
            // again for the same side replaces its text, listener and colour.
            if (type == ButtonType.LeftBtnType) {
                leftText = text;
                leftListener = listener;
                leftColor = textColor;
            } else {
                rightText = text;
                rightListener = listener;
                rightColor = textColor;
            }
            return this;
        }

        public RoundCornerAlertDialog create() {
            final RoundCornerAlertDialog dialog = new RoundCornerAlertDialog(context);
            // Sizes are in dp turned into pixels; at density 3 the padding is 48 px, and the
            // bottom gets half of it, 24 px.
            float density = context.getResources().getDisplayMetrics().density;
            int pad = (int) (16 * density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad / 2);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            // An 8dp corner radius; making the window background transparent below lets these
            // corners show.
            bg.setCornerRadius(8 * density);
            root.setBackground(bg);
            // A null or empty title or content is left out of the layout entirely.
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = text(title, 17, Color.BLACK);
                titleView.setGravity(Gravity.CENTER);
                root.addView(titleView);
            }
            if (!TextUtils.isEmpty(content)) {
                TextView contentView = text(content, 15, Color.DKGRAY);
                contentView.setPadding(0, pad / 2, 0, pad / 2);
                root.addView(contentView);
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // A colour of 0 picks the default, so the int 0 itself can't be chosen as a text
            // colour.
            addButton(dialog, buttons, leftText, leftListener, leftColor == 0 ? Color.GRAY : leftColor);
            addButton(dialog, buttons, rightText, rightListener, rightColor == 0 ? Color.rgb(0x1b, 0xa9, 0xba) : rightColor);
            // The button row is added even when both labels are null, which leaves an empty row.
            root.addView(buttons);
            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            if (dialog.getWindow() != null) {
                // Without this, the window's default background would draw a rectangle behind the
                // rounded panel.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            return dialog;
        }

        private TextView text(String s, int sp, int color) {
            TextView view = new TextView(context);
            view.setText(s);
            // Sizes are in sp, so they follow the user's font scale.
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            view.setTextColor(color);
            return view;
        }

        private void addButton(final Dialog dialog, LinearLayout parent, String label,
                               final OnDialogBtnClickListener listener, int color) {
            // Only a null label hides a button; an empty string still adds a blank, clickable one.
            if (label == null) {
                return;
            }
            TextView button = text(label, 16, color);
            button.setGravity(Gravity.CENTER);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            button.setPadding(0, pad, 0, pad);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener must dismiss the dialog itself if it should close.
                    if (listener != null) {
                        listener.onClick(dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            // Width 0 with weight 1 splits the row equally: two buttons get half each, a single
            // button the full width.
            parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
