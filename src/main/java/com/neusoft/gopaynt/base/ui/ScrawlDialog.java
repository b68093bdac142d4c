/*
 * Full-screen guide dialog that steps through a list of drawable resources one image at a time.
 * The constructor loads the first entry. Each completed tap or back-key press (down, then up)
 * calls showNextOrDismiss, which recycles the shown bitmap and then loads the next entry, or
 * dismisses the dialog after the last one. isKeyDown pairs each release with a preceding press, so
 * a release alone does not advance. The list must hold at least one entry, because the constructor
 * reads index 0 unconditionally.
 */
package com.neusoft.gopaynt.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.ImageUtil;
import com.neusoft.gopaynt.base.utils.LogUtil;

/**
 * 新手引导对话框
 */
public class ScrawlDialog extends Dialog {

    private Bitmap currentBitmap;
    private ImageView bg;
    /**
     * Set on a press and cleared on the matching release, so a stray release cannot skip a page.
     */
    private boolean isKeyDown = false;
    /**
     * Position in resList of the image currently shown.
     */
    private int index = 0;
    private Context context;
    private int[] resList;

    /**
     * 新手引导对话框构造函数
     *
     * @param context 上下文
     * @param list    引导的图片列表
     */
    public ScrawlDialog(Context context, int[] list) {
        super(context, R.style.no_title_dialog);
        this.context = context;
        resList = list;

        this.setContentView(R.layout.view_dialog_scrawl);
        bg = (ImageView) this.findViewById(R.id.scrawlBackground);

        initBmp();

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        attributes.gravity = Gravity.TOP;

        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        attributes.height = -1;
        attributes.width = -1;

        // The dim flag is set, but with an amount of 0 nothing behind the dialog is darkened.
        attributes.dimAmount = 0;

        getWindow().setAttributes(attributes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // A second finger going down also arms the flag, so lifting it advances the guide like
            // a single tap.
            case MotionEvent.ACTION_POINTER_1_DOWN:
            case MotionEvent.ACTION_DOWN:
                isKeyDown = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if (isKeyDown) {
                    isKeyDown = false;
                    this.showNextOrDismiss();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                this.isKeyDown = true;
            }
            // Consumes the back press so the default handling does not cancel the dialog; the step
            // happens on key up.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only a release that follows a press advances; returning true keeps the back key from
            // closing the dialog outright.
            if (event.getAction() == KeyEvent.ACTION_UP && this.isKeyDown) {
                isKeyDown = false;
                this.showNextOrDismiss();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 清空ImageView
     *
     * @param img ImageView
     */
    private void clearImageView(ImageView img) {
        if (img != null) {
            // The cast expects a BitmapDrawable, which is what setImageBitmap in initBmp puts into
            // the view.
            BitmapDrawable drawable = (BitmapDrawable) img.getDrawable();
            // Detaches the drawable before its bitmap is recycled below, so the view never draws a
            // recycled bitmap.
            img.setImageDrawable(null);
            if (drawable != null) {
                Bitmap bitmap = drawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * 初始化图像
     */
    private void initBmp() {
        try {
            currentBitmap = ImageUtil.getBmpFromRes(context, resList[index]);
        } catch (OutOfMemoryError ex) {
            LogUtil.e(context, "ScrawlDialog Out Of Memory: " + index);
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                currentBitmap.recycle();
            }
            currentBitmap = null;
        }
        if (bg != null) {
            bg.setImageBitmap(currentBitmap);
        }
    }

    /**
     * 展示下一或者消失
     */
    public void showNextOrDismiss() {
        clearImageView(bg);
        // With three images, construction shows index 0, the first step shows 1, the second shows
        // 2, and the third dismisses because 2 is not below 3 - 1.
        if (index < resList.length - 1) {
            index++;
            initBmp();
        } else {
            this.dismiss();
        }
    }
}
