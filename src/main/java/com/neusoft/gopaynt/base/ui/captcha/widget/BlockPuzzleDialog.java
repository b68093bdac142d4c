/*
 * A slider captcha dialog. Each show calls load, which resets state, fetches a token and two
 * Base64 images, and sizes the SeekBar so its progress is the piece's x in original-image pixels.
 * Dragging moves the piece on screen. Releasing above zero calls check, which sends the token and
 * position. Success dismisses the dialog and passes the token to the listener, and failure reloads
 * a fresh captcha. Both requests go through a new NRestAdapter, and a null adapter ends or resets
 * the attempt.
 */
package com.neusoft.gopaynt.base.ui.captcha.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Header;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * 滑块验证码对话框：打开时向服务端取验证码（token、底图和拼图块），用户拖动滑块把拼图块移到底图的缺口处，
 * 松手后提交拼图块的位置（底图像素坐标）校验，校验通过时关闭并把 token 交给 OnResultsListener
 * （作为发送短信时的 captchaToken），未通过时换一张验证码重试。
 */
public class BlockPuzzleDialog extends Dialog {

    public interface OnResultsListener {
        void onResultsClick(String result);
    }

    /**
     * 验证码接口（相对 HttpHelper.loadBaseHttpUrl）
     */
    public interface CaptchaNetOperate {
        @POST("/login/v1.0/getCaptcha.action")
        void getCaptcha(@Body Map<String, String> body, NCallback<CaptchaData> callback);

        @POST("/login/v1.0/checkCaptcha.action")
        void checkCaptcha(@Body Map<String, String> body, NCallback<String> callback);
    }

    /**
     * 服务端返回的验证码
     */
    public static class CaptchaData {
        /**
         * This token identifies the captcha to the server, is sent back with the checked position,
         * and is what the listener receives.
         */
        private String token;

        private String originalImageBase64;

        private String jigsawImageBase64;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getOriginalImageBase64() {
            return originalImageBase64;
        }

        public void setOriginalImageBase64(String originalImageBase64) {
            this.originalImageBase64 = originalImageBase64;
        }

        public String getJigsawImageBase64() {
            return jigsawImageBase64;
        }

        public void setJigsawImageBase64(String jigsawImageBase64) {
            this.jigsawImageBase64 = jigsawImageBase64;
        }
    }

    private static final String CAPTCHA_TYPE = "blockPuzzle";

    private final Context context;

    private final TextView textViewTip;

    private final ImageView imageViewOriginal;

    private final ImageView imageViewJigsaw;

    private final SeekBar seekBar;

    /**
     * 底图宽度（像素），滑块进度即拼图块在底图中的横坐标
     */
    private int originalWidth;

    private OnResultsListener onResultsListener;

    private String token;

    public BlockPuzzleDialog(Context context) {
        super(context);
        this.context = context;
        setTitle("安全验证");
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        textViewTip = new TextView(context);
        seekBar = new SeekBar(context);
        // 底图按宽度铺满；拼图块与底图上下对齐（同样缩放），随滑块平移
        RelativeLayout puzzle = new RelativeLayout(context);
        imageViewOriginal = new ImageView(context);
        imageViewOriginal.setId(View.generateViewId());
        imageViewOriginal.setAdjustViewBounds(true);
        // FIT_XY stretches the background across the width so that the on-screen scale is view
        // width divided by originalWidth.
        imageViewOriginal.setScaleType(ImageView.ScaleType.FIT_XY);
        imageViewJigsaw = new ImageView(context);
        imageViewJigsaw.setAdjustViewBounds(true);
        RelativeLayout.LayoutParams jigsawParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Aligning the piece to both the top and bottom edges gives it the background's height, so
        // both images scale together.
        jigsawParams.addRule(RelativeLayout.ALIGN_TOP, imageViewOriginal.getId());
        jigsawParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageViewOriginal.getId());
        puzzle.addView(imageViewOriginal, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        puzzle.addView(imageViewJigsaw, jigsawParams);
        layout.addView(textViewTip);
        layout.addView(puzzle);
        layout.addView(seekBar);
        setContentView(layout);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (originalWidth > 0) {
                    // This maps image pixels to screen pixels. For example, a 310 px image shown
                    // 620 px wide turns progress 100 into a 200 px shift. The guard also skips the
                    // programmatic resets made while originalWidth is 0.
                    imageViewJigsaw.setTranslationX((float) progress * imageViewOriginal.getWidth() / originalWidth);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Releasing at zero sends nothing, so an accidental tap does not spend an attempt.
                if (bar.getProgress() > 0) {
                    check(bar.getProgress());
                }
            }
        });
    }

    public void setOnResultsListener(OnResultsListener onResultsListener) {
        this.onResultsListener = onResultsListener;
    }

    @Override
    public void show() {
        // Each show fetches a new captcha, so a reopened dialog never reuses an old token.
        super.show();
        load();
    }

    private void load() {
        // Clearing the token and width and disabling the bar blocks checks until a new captcha
        // arrives.
        token = null;
        originalWidth = 0;
        seekBar.setProgress(0);
        seekBar.setEnabled(false);
        textViewTip.setText("正在加载验证码…");
        CaptchaNetOperate operate = createOperate();
        // No adapter means there is no network, and NRestAdapter has already shown a toast, so the
        // dialog just closes.
        if (operate == null) {
            dismiss();
            return;
        }
        Map<String, String> body = new HashMap<>();
        body.put("captchaType", CAPTCHA_TYPE);
        operate.getCaptcha(body, new NCallback<CaptchaData>(context, CaptchaData.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, CaptchaData data) {
                Bitmap original = data == null ? null : decode(data.getOriginalImageBase64());
                Bitmap jigsaw = data == null ? null : decode(data.getJigsawImageBase64());
                // Any missing piece, whether the data, the token or either decoded image, closes
                // the dialog with a message.
                if (data == null || data.getToken() == null || original == null || jigsaw == null) {
                    fail("验证码加载失败");
                    return;
                }
                token = data.getToken();
                imageViewOriginal.setImageBitmap(original);
                imageViewJigsaw.setImageBitmap(jigsaw);
                originalWidth = original.getWidth();
                // The max is the difference in widths, so the piece's right edge stops at the
                // image's edge. For example, 310 - 47 gives 263.
                seekBar.setMax(original.getWidth() - jigsaw.getWidth());
                seekBar.setProgress(0);
                seekBar.setEnabled(true);
                textViewTip.setText("向右拖动滑块，把拼图移到缺口处");
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                fail(msg == null ? "验证码加载失败" : msg);
            }
        });
    }

    private void check(int progress) {
        CaptchaNetOperate operate = createOperate();
        // Without an adapter or a token, the slider snaps back and nothing is sent.
        if (operate == null || token == null) {
            seekBar.setProgress(0);
            return;
        }
        // The bar stays disabled during the check, so a second release cannot send a duplicate
        // request. load turns it back on.
        seekBar.setEnabled(false);
        Map<String, String> body = new HashMap<>();
        body.put("captchaType", CAPTCHA_TYPE);
        body.put("token", token);
        // x is the progress in original-image pixels, and y is fixed at 5.
        body.put("pointJson", "{\"x\":" + progress + ",\"y\":5}");
        operate.checkCaptcha(body, new NCallback<String>(context, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String data) {
                dismiss();
                if (onResultsListener != null) {
                    // The same token that passed the check goes to the listener.
                    onResultsListener.onResultsClick(token);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                Toast.makeText(context, msg == null ? "验证失败，请重试" : msg, Toast.LENGTH_SHORT).show();
                // A failed check fetches a new captcha instead of letting the user retry the same
                // one.
                load();
            }
        });
    }

    private static Bitmap decode(String base64) {
        if (base64 == null) {
            return null;
        }
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // BitmapFactory returns null for bytes it cannot decode, and load treats that as a failed
        // load.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private void fail(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        dismiss();
    }

    private CaptchaNetOperate createOperate() {
        // A new adapter is built per request, which returns null when offline.
        return new NRestAdapter<>(context, HttpHelper.loadBaseHttpUrl(context), CaptchaNetOperate.class).create();
    }
}
