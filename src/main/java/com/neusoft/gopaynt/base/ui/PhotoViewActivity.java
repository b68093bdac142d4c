/*
 * Full-screen viewer for one remote image whose title and URL arrive as intent extras. onCreate
 * runs initView, initData and initEvent in that order. The PhotoView has to be looked up before
 * initData reads the extras, sets the title bar and starts the asynchronous image load, and before
 * initEvent attaches the long-press handler. A long press opens a bottom sheet whose save button
 * writes the displayed bitmap as a JPEG into the app cache directory, named after the text
 * following the URL's last equals sign.
 */
package com.neusoft.gopaynt.base.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.helper.AppSystem;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoViewActivity extends SiActivity {

    /**
     * Intent extra keys that callers use to pass the title and the image URL.
     */
    public final static String PHOTO_VIEW_TITLE = "PhotoViewTitle";
    public final static String PHOTO_VIEW_URL = "PhotoViewUrl";

    private PhotoView photoView;
    private Info info;
    private String title = null;
    private String url = null;
    private Dialog dialog;
    /**
     * A default drawable shows while loading, and an error drawable shows for an empty URI or a
     * failed load; images are cached on disk only and rotated according to their EXIF data.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.drug_image_default)
            .showImageForEmptyUri(R.drawable.drug_image_error).showImageOnFail(R.drawable.drug_image_error)
            .cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        photoView = (PhotoView) findViewById(R.id.photoView);
    }

    @Override
    protected void initData() {
        getIntentData();
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoViewActivity.this.onBackPressed();
            }
        }, title);
        // Enables the PhotoView's zoom and gesture handling before the image is loaded into it.
        photoView.enable();
        ImageLoader.getInstance().displayImage(url, photoView, options);
        photoView.getInfo();
    }

    @Override
    protected void initEvent() {
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showSaveDialog();
                // Returning true consumes the long press, so no regular click follows it.
                return true;
            }
        });
    }

    private void getIntentData() {
        Intent intent = this.getIntent();
        if (intent == null) {
            return;
        }
        title = intent.getStringExtra(PHOTO_VIEW_TITLE);
        url = intent.getStringExtra(PHOTO_VIEW_URL);
        // A missing or empty title falls back to a fixed preview caption.
        if (StrUtil.isEmpty(title)) {
            title = "图片预览";
        }
        if (StrUtil.isEmpty(url)) {
            // finish() only schedules closing, so initData still continues with the empty URL,
            // which the loader answers with the empty-URI drawable.
            finish();
        }
    }


    /**
     * 弹出保存对话框
     */
    private void showSaveDialog() {
        // Built once and kept in the field; later long presses show the same sheet again.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.bottomup_dialog);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            android.view.WindowManager.LayoutParams lay = new android.view.WindowManager.LayoutParams();
            lay.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            lay.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
            lay.gravity = Gravity.BOTTOM;
            window.setAttributes(lay);
            dialog.setContentView(R.layout.view_bottomup_dialog_save_photo);
            dialog.findViewById(R.id.buttonMenuSave).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Saves whatever bitmap the PhotoView holds at the moment of the tap; the
                    // drawable must be a BitmapDrawable for this cast to succeed.
                    saveImage(((BitmapDrawable) photoView.getDrawable()).getBitmap());
                }
            });
            dialog.findViewById(R.id.buttonMenuCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
        dialog.show();
    }


    /**
     * 保存图片到指定位置
     *
     * @param bm
     */
    private void saveImage(Bitmap bm) {
        File file = null;
        String fileName = url.substring(url.lastIndexOf("=") + 1);
        file = new File(AppSystem.getAppCachePath(this) + "/" + fileName);
        try {
            // createNewFile leaves an existing file in place, and the stream then overwrites its
            // contents.
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            // Always written as JPEG at quality 100, the highest setting, whatever the source
            // format was.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            Toast.makeText(this, getString(R.string.save_success), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            // Write failures are only logged, and no toast is shown to the user.
            LogUtil.e(PhotoViewActivity.class, e.getMessage());
        }
    }

}
