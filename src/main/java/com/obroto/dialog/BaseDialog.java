/*
 * Wraps a framework Dialog instead of extending it. The constructor inflates the subclass layout
 * and lets bindView wire it, then creates the Dialog. It then applies cancel rules, size, gravity
 * and animation from overridable hooks. show and dismiss forward to the wrapped dialog, and the
 * dismiss listener can be replaced at any time.
 */
package com.obroto.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.obroto.dolly.R;

public abstract class BaseDialog {

    public Context mContext;
    public Handler mHandler;
    private Dialog mBaseDialog;
    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * bindView and the other hooks run before the subclass constructor body, so subclass field
     * initializers have not executed yet. A field assigned in bindView that also has an
     * initializer in the subclass is overwritten afterwards.
     */
    public BaseDialog(Context context) {
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        //1 解析成View
        View contentView = LayoutInflater.from(mContext).inflate(getDialogLayoutId(), null);

        //2 利用抽象方法绑定控件
        bindView(contentView);

        //3 创建Dialog根布局
        mBaseDialog = new Dialog(mContext, R.style.loading_dialog);

        //4 显示内容View
        mBaseDialog.setContentView(contentView);
        mBaseDialog.setCanceledOnTouchOutside(canOutsideCancel()); //外部能否点击
        mBaseDialog.setCancelable(canBackCancel());  //返回键是否可以取消

        //5 设置高度、宽度
        Window window = mBaseDialog.getWindow();
        if (window != null) {
            //设置宽度
            window.getAttributes().width = getDialogWidth();
            //设置高度
            int dialogHeight = getDialogHeight();
            // Only values other than -1 are written, so returning -1 keeps the height the window
            // already has.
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

        // This wrapper is installed once and forwards to whatever listener is current, so
        // setOnDismissListener works after construction. A null field means nothing runs on
        // dismiss.
        mBaseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onDismissListener != null)
                    onDismissListener.onDismiss(dialog);
            }
        });
    }

    public void show() {
        try {
            // A second show is skipped while the dialog is already visible. Any exception thrown
            // while showing is caught and dropped.
            if (mBaseDialog != null && !mBaseDialog.isShowing()) {
                mBaseDialog.show();
            }
        } catch (Exception e) {

        }
    }

    public void dismiss() {
        try {
            if (mBaseDialog != null) {
                mBaseDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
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
