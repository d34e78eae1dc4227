/*
 * Uses the same hook scheme as BaseDialog but as a Dialog subclass. Inflation, bindView and window
 * setup run in onCreate, after the subclass is fully constructed, so subclass fields are already
 * initialized when bindView assigns them. The layout is bound once, when the dialog is first
 * created.
 */
package com.obroto.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.obroto.dolly.R;

public abstract class CommonDialog extends Dialog {
    public Context mContext;
    public Handler mHandler;

    public CommonDialog(Context context) {
        // Every subclass gets the loading_dialog theme, and mHandler posts to the main thread.
        super(context, R.style.loading_dialog);
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //1 解析成View
        View contentView = LayoutInflater.from(mContext).inflate(getDialogLayoutId(), null);

        //2 利用抽象方法绑定控件
        bindView(contentView);

        //3 显示内容View
        setContentView(contentView);
        setCanceledOnTouchOutside(canOutsideCancel()); //外部能否点击
        setCancelable(canBackCancel());  //返回键是否可以取消
        //4 设置高度、宽度
        Window window = getWindow();
        // Without a window the width, height, gravity and animation hooks are never applied,
        // although content and cancel rules already are.
        if (window == null) {
            return;
        }

        //设置宽度
        window.getAttributes().width = getDialogWidth();
        //设置高度
        int dialogHeight = getDialogHeight();
        // -1 leaves the window's height as it is; any other value is written directly.
        if (dialogHeight != -1) {  //-1包裹内容
            window.getAttributes().height = dialogHeight;
        }
        //设置位置
        window.setGravity(getDialogGravity());
        if (getDialogGravity() == Gravity.BOTTOM) {
        }

        //设置动画效果
        window.setWindowAnimations(getDialogAnimations());

    }

    //绑定控件
    protected abstract void bindView(View contentView);

    protected abstract int getDialogLayoutId();

    protected abstract int getDialogWidth();

    protected int getDialogHeight() {
        return -1;
    }

    protected int getDialogAnimations() {
        return 0;
    }

    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    protected boolean canOutsideCancel() {
        return true;
    }

    protected boolean canBackCancel() {
        return true;
    }

}
