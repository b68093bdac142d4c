package com.neusoft.gopaynt.base.ui.captcha.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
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
 * 滑块验证码对话框：打开时向服务端取验证码（token），用户把滑块拖到最右端后提交校验，
 * 校验通过时关闭并把 token 交给 OnResultsListener（作为发送短信时的 captchaToken）。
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
        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    private static final String CAPTCHA_TYPE = "blockPuzzle";

    private final Context context;

    private final TextView textViewTip;

    private final SeekBar seekBar;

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
        seekBar.setMax(100);
        layout.addView(textViewTip);
        layout.addView(seekBar);
        setContentView(layout);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (bar.getProgress() >= 95) {
                    check(bar.getProgress());
                } else {
                    bar.setProgress(0);
                }
            }
        });
    }

    public void setOnResultsListener(OnResultsListener onResultsListener) {
        this.onResultsListener = onResultsListener;
    }

    @Override
    public void show() {
        super.show();
        token = null;
        seekBar.setProgress(0);
        seekBar.setEnabled(false);
        textViewTip.setText("正在加载验证码…");
        CaptchaNetOperate operate = createOperate();
        if (operate == null) {
            dismiss();
            return;
        }
        Map<String, String> body = new HashMap<>();
        body.put("captchaType", CAPTCHA_TYPE);
        operate.getCaptcha(body, new NCallback<CaptchaData>(context, CaptchaData.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, CaptchaData data) {
                if (data == null || data.getToken() == null) {
                    fail("验证码加载失败");
                    return;
                }
                token = data.getToken();
                seekBar.setEnabled(true);
                textViewTip.setText("向右拖动滑块完成验证");
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                fail(msg == null ? "验证码加载失败" : msg);
            }
        });
    }

    private void check(int progress) {
        CaptchaNetOperate operate = createOperate();
        if (operate == null || token == null) {
            seekBar.setProgress(0);
            return;
        }
        seekBar.setEnabled(false);
        Map<String, String> body = new HashMap<>();
        body.put("captchaType", CAPTCHA_TYPE);
        body.put("token", token);
        body.put("pointJson", "{\"x\":" + progress + ",\"y\":5}");
        operate.checkCaptcha(body, new NCallback<String>(context, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String data) {
                dismiss();
                if (onResultsListener != null) {
                    onResultsListener.onResultsClick(token);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                textViewTip.setText(msg == null ? "验证失败，请重试" : msg);
                seekBar.setProgress(0);
                seekBar.setEnabled(true);
            }
        });
    }

    private void fail(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        dismiss();
    }

    private CaptchaNetOperate createOperate() {
        return new NRestAdapter<>(context, HttpHelper.loadBaseHttpUrl(context), CaptchaNetOperate.class).create();
    }
}
