/*
 * Shows a Dialog built from a Builder's settings. show detaches the layout from any earlier parent
 * and fills in the optional title and notice views. It then wires the listener onto the listed
 * ids, applies the cancel flags, and sets the window's background, gravity, animation and size
 * before calling show on the dialog.
 */
package com.obroto.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obroto.dolly.R;
import com.obroto.utils.interfaces.OnDialogClickListener;

/**
 * A dialog around a caller's layout: size, gravity and window animation of the window, the
 * title (tv_title) and notice (tv_notice) texts, and one listener for the views named in ids.
 * Clicks do not dismiss; the listener does.
 */
public class DialogProxy {

    /**
     * The builder is kept, not copied, so changes made to it after build also affect later show
     * calls.
     */
    private final Builder builder;

    private DialogProxy(Builder builder) {
        this.builder = builder;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each call creates a new Dialog. context and layout must have been set, or this method fails
     * on null.
     */
    public Dialog show() {
        final Dialog dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View layout = builder.layout;
        // A view that still has a parent cannot be passed to setContentView. Detaching it first
        // lets the same layout be shown again after an earlier dialog.
        if (layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        dialog.setContentView(layout);
        setText(layout, R.id.tv_title, builder.title);
        setText(layout, R.id.tv_notice, builder.notice);
        // Null ids means no click handling. An id missing from the layout is skipped.
        if (builder.ids != null) {
            for (int id : builder.ids) {
                View view = layout.findViewById(id);
                if (view == null) {
                    continue;
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so setting it on the builder after
                        // show still takes effect.
                        if (builder.onClickListener != null) {
                            builder.onClickListener.onClickView(dialog, v);
                        }
                    }
                });
            }
        }
        dialog.setCancelable(builder.canCancel);
        dialog.setCanceledOnTouchOutside(builder.outsideCancel);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background means only the layout's own background is drawn.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(builder.gravity);
            // 0 keeps the window's default animation.
            if (builder.anim != 0) {
                window.setWindowAnimations(builder.anim);
            }
            // Size is set on the window, not on the layout. The defaults of WRAP_CONTENT size the
            // window to the content.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = builder.width;
            params.height = builder.height;
            window.setAttributes(params);
        }
        dialog.show();
        return dialog;
    }

    private static void setText(View layout, int id, String text) {
        View view = layout.findViewById(id);
        // Only changes a TextView that exists, and only when text is non-null. Otherwise the
        // layout's own text stays.
        if (text != null && view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public static class Builder {
        private Context context;
        private View layout;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int gravity = Gravity.CENTER;
        private int anim;
        private int[] ids;
        private String title;
        private String notice;
        /**
         * Defaults: touching outside does not close the dialog, but back does, because canCancel
         * starts true.
         */
        private boolean outsideCancel;
        private boolean canCancel = true;
        private OnDialogClickListener onClickListener;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder layout(View layout) {
            this.layout = layout;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder anim(int anim) {
            this.anim = anim;
            return this;
        }

        public Builder ids(int[] ids) {
            this.ids = ids;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder notice(String notice) {
            this.notice = notice;
            return this;
        }

        public Builder outsideCancel(boolean outsideCancel) {
            this.outsideCancel = outsideCancel;
            return this;
        }

        public Builder canCancel(boolean canCancel) {
            this.canCancel = canCancel;
            return this;
        }

        public Builder onClickListener(OnDialogClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        public DialogProxy build() {
            return new DialogProxy(this);
        }
    }
}
