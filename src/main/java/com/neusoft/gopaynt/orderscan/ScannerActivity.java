/*
 * Runs a ZXing camera scanner and returns the first non-empty decoded text to the caller. The
 * camera follows the screen's visible lifetime: onResume registers this activity as result handler
 * and starts the camera, and onPause stops it. handleResult either restarts the preview after an
 * empty decode, or sets RESULT_OK with the text and finishes.
 */
package com.neusoft.gopaynt.orderscan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.Result;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * 扫一扫：用相机识别二维码/条码，识别出的文字以 "value" 返回（RESULT_OK）。
 * 可选的 "txtShow" 为取景框下方的提示文字。
 */
public class ScannerActivity extends SiActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView scannerView;
    private TextView textViewHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        // The scanner view is created in code and added into the layout's content frame.
        scannerView = new ZXingScannerView(this);
        contentFrame.addView(scannerView);
        textViewHint = (TextView) findViewById(R.id.textViewHint);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.activity_scanner_title));
        String txtShow = getIntent() != null ? getIntent().getStringExtra("txtShow") : null;
        if (StrUtil.isNotEmpty(txtShow)) {
            textViewHint.setText(txtShow);
        }
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set before starting, so results from this session go to this activity.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here frees the camera while the screen is not in front.
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        // An empty decode keeps the camera running for another try.
        if (rawResult == null || StrUtil.isEmpty(rawResult.getText())) {
            // The library pauses the preview after handing over a result; this call restarts it.
            scannerView.resumeCameraPreview(this);
            return;
        }
        Intent data = new Intent();
        data.putExtra("value", rawResult.getText());
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back marks the result as cancelled, so callers receive no value extra.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }
}
