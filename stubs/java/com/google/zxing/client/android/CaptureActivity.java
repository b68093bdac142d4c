// Stand-in for the in-tree zxing Android app's CaptureActivity (com.google.zxing.client.android):
// there is no camera preview here. The screen returns RESULT_OK with the extra "value": the code a
// test has put in front of the "camera" with setNextScan, the text typed into the box, or the QR/bar
// code decoded (zxing core) from a picture chosen with the album button ("无法识别" when none is found).
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;

public class CaptureActivity extends Activity {
    public static final String NOT_RECOGNISED = "无法识别";
    private static final int PICK_IMAGE = 1;
    private static volatile String nextScan;

    /** The code the camera will "see" next time the screen opens (tests call this). */
    public static void setNextScan(String value) {
        nextScan = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("扫一扫");
        String seen = nextScan;
        if (seen != null) {
            nextScan = null;
            finishWith(seen);
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(this);
        input.setHint("输入二维码内容");
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                finishWith(text.isEmpty() ? NOT_RECOGNISED : text);
            }
        });
        Button album = new Button(this);
        album.setText("相册");
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
            }
        });
        layout.addView(input);
        layout.addView(ok);
        layout.addView(album);
        setContentView(layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            finishWith(decode(data));
        }
    }

    private String decode(Intent data) {
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return NOT_RECOGNISED;
            }
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
            return new MultiFormatReader().decode(binary).getText();
        } catch (Exception e) {
            return NOT_RECOGNISED;
        }
    }

    private void finishWith(String value) {
        Intent result = new Intent();
        result.putExtra("value", value);
        setResult(RESULT_OK, result);
        finish();
    }
}
