/*
 * Shows a bottom-anchored, full-width menu dialog with up to three tappable rows and a cancel row.
 * createDialog builds the window, the layout and the cancel handler, and stores the result in a
 * static field that every instance reads. As a result, showDialog, isShow and hideDialog act on
 * that shared dialog rather than on the instance they are called on. showDialog rebuilds the
 * dialog from the instance's context whenever the static field is null, which happens after
 * hideDialog or after a failed show.
 */
package com.neusoft.gopaynt.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.neusoft.gopaynt.R;

public class NavigationMenuDialog extends Dialog {

    /**
     * Single dialog shared by all instances; each createDialog call overwrites it, and hideDialog
     * or a failed showDialog sets it back to null.
     */
    private static NavigationMenuDialog dialog;

    /**
     * Kept so that showDialog can recreate the shared dialog after it has been cleared.
     */
    private Context context;

    private NavigationMenuDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * 创建Dialog
     *
     * @param context 上下文对象
     * @return NavigationMenuDialog对象
     */
    public static NavigationMenuDialog createDialog(Context context) {
        dialog = new NavigationMenuDialog(context, R.style.bottomup_dialog);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // A fresh LayoutParams replaces the window's attributes wholesale: full width, height
        // sized to the content, pinned to the bottom edge.
        android.view.WindowManager.LayoutParams lay = new android.view.WindowManager.LayoutParams();
        lay.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        lay.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        lay.gravity = Gravity.BOTTOM;
        window.setAttributes(lay);
        dialog.setContentView(R.layout.view_bottomup_navigation_menu);
        dialog.findViewById(R.id.layoutCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses without clearing the static field, so the next showDialog reuses this
                // same dialog and only rebinds the row listeners.
                NavigationMenuDialog.dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 获取是否显示
     *
     * @return true/false-显示/关闭
     */
    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * 打开Dialog,显示其中三个按钮。
     *
     * @param event0 按钮0按下处理事件
     * @param event1 按钮1按下处理事件
     * @param event2 按钮2按下处理事件
     */
    public final void showDialog(final View.OnClickListener event0, final View.OnClickListener event1, final View.OnClickListener event2) {
        if (dialog == null) {
            dialog = createDialog(context);
        }
        // Each row is shown with its listener when one is given and hidden otherwise; passing null
        // for all three leaves none of the three rows visible.
        if (dialog != null) {
            try {
                if (event0 != null) {
                    dialog.findViewById(R.id.layoutNavi0).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.layoutNavi0).setOnClickListener(event0);
                } else {
                    dialog.findViewById(R.id.layoutNavi0).setVisibility(View.GONE);
                }

                if (event1 != null) {
                    dialog.findViewById(R.id.layoutNavi1).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.layoutNavi1).setOnClickListener(event1);
                } else {
                    dialog.findViewById(R.id.layoutNavi1).setVisibility(View.GONE);
                }

                if (event2 != null) {
                    dialog.findViewById(R.id.layoutNavi2).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.layoutNavi2).setOnClickListener(event2);
                } else {
                    dialog.findViewById(R.id.layoutNavi2).setVisibility(View.GONE);
                }

                dialog.show();
                // Applied after show and turns off cancelling by the back key; back presses are
                // handled in onKeyDown, which calls hideDialog.
                dialog.setCancelable(false);
            } catch (Exception ex) {
                // On any failure the dialog is dismissed and discarded, so the next showDialog
                // builds a new one.
                dialog.dismiss();
                dialog = null;
                Log.e("NavigationMenuDialog", ex.getMessage());
            }
        }
    }

    /**
     * 关闭Dialog
     */
    public final void hideDialog() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ex) {
                Log.e("NavigationMenuDialog", ex.getMessage());
            } finally {
                // Cleared in finally, so even a failed dismiss leaves the field null and the next
                // showDialog creates a fresh dialog.
                dialog = null;
            }
        }
    }

    /**
     * 事件监听
     *
     * @param keyCode 事件Code
     * @param event   事件对象
     * @return true/false
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back-key press clears the shared dialog before the default handling runs; other keys
        // go straight to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                hideDialog();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


}
