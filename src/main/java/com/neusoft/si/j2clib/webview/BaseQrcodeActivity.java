/*
 * Scans a QR code with a ZXing scanner view and hands the decoded text back to the caller.
 * onCreate adds the scanner view to the layout's content frame and wires the back image to close
 * the screen without a result. The camera runs only between onResume and onPause. The first
 * decoded result is put in a "result" extra under result code QRCODE_NUM, and the activity then
 * finishes. A nested finder view draws a white prompt centred just below the scan frame.
 */
package com.neusoft.si.j2clib.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.Result;
import com.neusoft.si.j2clib.R;

import me.dm7.barcodescanner.core.ViewFinderView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * 二维码扫描
 */
public class BaseQrcodeActivity extends Activity implements ZXingScannerView.ResultHandler {

    /**
     * Sent as the result code rather than a request code, so a caller's onActivityResult must
     * compare resultCode with 12138 before it reads the "result" extra.
     */
    public static final int QRCODE_NUM = 12138;
    private ZXingScannerView mScannerView;
    private ImageView iv_back;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.j2clib_activity_qrcode_scan);
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        // The scanner is created in code and placed into the layout's frame, so the layout only
        // has to provide a container with this id.
        mScannerView = new ZXingScannerView(this);
        contentFrame.addView(mScannerView);

        iv_back = (ImageView) findViewById(R.id.imageViewBack);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on resume
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }

    @Override
    public void handleResult(Result rawResult) {
        Intent data = new Intent();
        data.putExtra("result", rawResult.getText());
        // The result code is QRCODE_NUM, not RESULT_OK; the decoded text travels under the key
        // "result".
        setResult(QRCODE_NUM, data);
        mScannerView.resumeCameraPreview(this);
        finish();

    }

    /**
     * This class represents a customized finder view for {@link ZXingScannerView}.
     */
    private static class CustomViewFinderView extends ViewFinderView {
        public static final String TRADE_MARK_TEXT = "请扫描二维码";
        public static final int TRADE_MARK_TEXT_SIZE_SP = 16;
        public final Paint PAINT = new Paint();

        public CustomViewFinderView(Context context) {
            super(context);
            init();
        }

        public CustomViewFinderView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private void init() {
            PAINT.setColor(Color.WHITE);
            PAINT.setAntiAlias(true);
            // Converts the 16sp size to pixels with the display's scaled density; at a
            // scaledDensity of 2 this gives 32px, so the prompt follows the user's font scale.
            float textPixelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TRADE_MARK_TEXT_SIZE_SP,
                    getResources().getDisplayMetrics());
            PAINT.setTextSize(textPixelSize);

            // A square scan frame; its bounds come back through getFramingRect when the prompt is
            // drawn.
            setSquareViewFinder(true);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // The finder frame is drawn first so that the prompt is painted over it.
            super.onDraw(canvas);

            drawTradeMark(canvas);
        }

        /**
         * 在可视区域的底部绘制提示语.
         */
        private void drawTradeMark(Canvas canvas) {
            Rect framingRect = getFramingRect();

            float tradeMarkTop;
            float tradeMarkLeft;
            // The framing rect can be null before the view has been laid out, so a fixed fallback
            // position is used.
            if (framingRect != null) {
                // The text baseline sits one text height plus 10px below the frame; with a bottom
                // of 800 and 32px text it lands at 842.
                tradeMarkTop = framingRect.bottom + PAINT.getTextSize() + 10;
                // This is the horizontal centre of the frame; together with Align.CENTER it
                // centres the prompt under the frame.
                tradeMarkLeft = framingRect.left + (framingRect.right - framingRect.left) / 2;
            } else {
                tradeMarkTop = 10;
                tradeMarkLeft = canvas.getHeight() - PAINT.getTextSize() - 10;
            }

            PAINT.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(TRADE_MARK_TEXT, tradeMarkLeft, tradeMarkTop, PAINT);
        }
    }
}
