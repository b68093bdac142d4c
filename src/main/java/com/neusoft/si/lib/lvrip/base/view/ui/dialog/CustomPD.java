/*
 * A ProgressDialog that shows a custom layout with an animated image and stops both outside taps
 * and the back key from cancelling it. haveDialog is set true when the dialog shows and false when
 * it is dismissed. The key listener reads that flag to decide whether to swallow back presses. An
 * optional OnKeyBackListener lets callers react to back while it is blocked. dismiss only goes
 * ahead while a known hosting activity reports itself live. The layout and listeners are installed
 * in onCreate.
 */
package com.neusoft.si.lib.lvrip.base.view.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.neusoft.si.base.ui.activity.SiActivity;
import com.neusoft.si.base.ui.activity.v4.SiFragmentActivity;
import com.neusoft.si.base.ui.activity.v7.SiAppCompatActivity;
import com.neusoft.si.lib.lvrip.base.R;

/**
 * @see 项目中自定义的弹出对话框工具类
 */
public class CustomPD extends ProgressDialog {
    /**
     * 上下文环境
     */
    private Context context;
    /**
     * KeyBack的监听事件
     */
    private OnKeyBackListener onKeyBack;
    /**
     * 是否显示了dialog
     */
    private boolean haveDialog;

    public CustomPD(Context context) {
        super(context);
        this.context = context;
        // Only outside taps are handled here; the back key is handled by the listener set in
        // onCreate.
        this.setCanceledOnTouchOutside(false);//对话框外拦截
    }

    public CustomPD(Context context, int theme) {
        super(context, theme);
        this.context = context;
        this.setCanceledOnTouchOutside(false);//对话框外拦截
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_base_view_wait_pd);

        // Runs after setContentView, once the dialog's window exists.
        setScreenBrightness();//设置对话框背后的变暗程度

        setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                haveDialog = true;

                // The image's background must be an AnimationDrawable, or the cast fails. Starting
                // it in onShow makes the frames run only once the dialog is visible.
                ImageView imageView = (ImageView) findViewById(R.id.img);
                final AnimationDrawable anim = (AnimationDrawable) imageView.getBackground();
                anim.start();

            }
        });

        // 弹窗的时候避免被BACK取消
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Back is consumed while the dialog is showing, whether or not a listener is set.
                // Other keys, and back after dismissal, return false so default handling applies.
                if (keyCode == KeyEvent.KEYCODE_BACK && haveDialog) {
                    if (onKeyBack != null) {
                        onKeyBack.onBackClick(arg0);
                        return true;
                    }
                    return true;
                }
                return false;
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the flag lets back presses pass through again once the dialog is gone.
                haveDialog = false;
            }
        });
    }

    /**
     * 设置对话框背后的变暗程度
     */
    private void setScreenBrightness() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // On the 0 (no dim) to 1 (fully dark) scale, 0.3 gives a light dimming.
        lp.dimAmount = 0.3f;//黑暗度
    }

    /***
     * 重写dismiss方法
     */
    @Override
    public void dismiss() {
        //判断类
        if (context instanceof SiActivity) {
            // For each of the three activity types, dismissal proceeds only if isLive() returns
            // true; otherwise the call is dropped and the dialog stays open.
            if (((SiActivity) context).isLive()) {
                super.dismiss();
            }
        } else if (context instanceof SiFragmentActivity) {
            if (((SiFragmentActivity) context).isLive()) {
                super.dismiss();
            }
        } else if (context instanceof SiAppCompatActivity) {
            if (((SiAppCompatActivity) context).isLive()) {
                super.dismiss();
            }
        } else {
            // Any other context, such as a plain Activity, dismisses unconditionally.
            super.dismiss();
        }
    }

    /**
     * 返回按钮监听
     */
    public OnKeyBackListener getOnKeyBack() {
        return onKeyBack;
    }

    /**
     * 设置 返回按钮监听
     */
    public void setOnKeyBack(OnKeyBackListener onKeyBack) {
        // Passing null keeps back blocked, just with no callback.
        this.onKeyBack = onKeyBack;
    }

    /**
     * @see 返回按钮监听接口<br>
     * <b>功能：</b>用来监听返回按键<br>
     * <b>用法：</b>这里采用了接口回调的机制来处理；<br>
     * 例如代码里面，点击一个按钮，会弹出一个CustomPD，这时返回的按钮将被屏蔽；<br>
     * 但是不可能一直屏蔽返回按钮，这里会有一个返回按钮监听，让你处理弹出框返回按钮的 事件。
     */
    public interface OnKeyBackListener {
        /**
         * 返回事件调用方法
         */
        public void onBackClick(DialogInterface dialog);
    }

}
