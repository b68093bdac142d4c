/*
 * Shows the privacy agreement in a WebView with a read-confirmation checkbox and agree and cancel
 * buttons, all set up through the nested Builder. The Builder constructor inflates the layout and
 * attaches it to a new dialog. It also starts loading the agreement page from the app's base HTTP
 * URL and makes the checkbox switch the agree button on and off. Callers then set the two button
 * listeners and call create, which returns null when the stored PRIVACY_POLICY_FLAG is non-zero.
 * Otherwise create wires the buttons and returns a dialog that back presses and outside touches
 * cannot close.
 */
package com.neusoft.gopaynt.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.core.helper.AppGlobalHelper;

/**
 * 隐私协议对话框
 */
public class PrivacyPolicyDialog extends Dialog {

    /**
     * 创建对话框构造函数
     *
     * @param context   上下文
     * @param themeResId 窗口类型
     */
    private PrivacyPolicyDialog(Context context, int themeResId) {
        // Private, so instances come only from the Builder.
        super(context, themeResId);
    }

    /**
     * 设置对话框的宽高
     *
     * @param width  宽度
     * @param height 高度
     */
    public void setWidthAndHeight(int width, int height) {
        // Changes only the width and height of the current window attributes and writes them back;
        // all other window settings stay as they are.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        params.height = height;
        getWindow().setAttributes(params);
    }


    /**
     * 对话框建造者
     */
    public static class Builder {

        private Context context;
        /**
         * Created in the Builder constructor, so every create call on the same Builder returns
         * this same instance.
         */
        private PrivacyPolicyDialog mDialog;
        private View mLayout;
        private View.OnClickListener mOkButtonClickListener;
        private View.OnClickListener mCancelButtonClickListener;
        private WebView webView;
        private CheckBox checkBoxRead;
        private Button buttonOk;
        private Button buttonCancel;

        /**
         * 构造函数
         *
         * @param context 上下文
         */
        public Builder(Context context) {
            this.context = context;
            mDialog = new PrivacyPolicyDialog(context, R.style.Theme_AppCompat_Dialog);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mLayout = inflater.inflate(R.layout.view_privacy_policy_dialog, null);
            mDialog.addContentView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            //初始化控件
            webView = (WebView) mLayout.findViewById(R.id.webViewDetail);
            checkBoxRead = (CheckBox) mLayout.findViewById(R.id.checkBoxRead);
            buttonOk = (Button) mLayout.findViewById(R.id.buttonOk);
            buttonCancel = (Button) mLayout.findViewById(R.id.buttonCancel);
            //初始化控件状态
            webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
            // The agree button starts disabled and can be used only while the checkbox is ticked.
            checkBoxRead.setChecked(false);
            buttonOk.setEnabled(false);
            // The page starts loading here, before create is called, so it may already be rendered
            // when the dialog opens.
            loadingWeb(webView, HttpHelper.loadBaseHttpUrl(context) + "/license/agreement.htm");
            checkBoxRead.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonOk != null) {
                        buttonOk.setEnabled(isChecked);
                    }
                }
            });
        }

        /**
         * 确认按钮触发事件
         *
         * @param okButtonClickListener 监听事件
         * @return
         */
        public Builder setOkButton(View.OnClickListener okButtonClickListener) {
            mOkButtonClickListener = okButtonClickListener;
            return this;
        }

        /**
         * 取消按钮触发事件
         *
         * @param cancelButtonClickListener 监听事件
         * @return
         */
        public Builder setCancelButton(View.OnClickListener cancelButtonClickListener) {
            mCancelButtonClickListener = cancelButtonClickListener;
            return this;
        }

        /**
         * 创建对话框
         *
         * @return PrivacyPolicyDialog实例
         */
        public PrivacyPolicyDialog create() {
            //判断隐私政策是否阅读
            if (AppGlobalHelper.getSharePrefInt(context, "PRIVACY_POLICY_FLAG") != 0) {
                // Any non-zero flag means the policy was already handled; callers must then cope
                // with a null dialog.
                return null;
            }

            //同意
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses first, then calls the listener given to setOkButton; that listener
                    // must have been set, since it is called without a null check.
                    mDialog.dismiss();
                    mOkButtonClickListener.onClick(view);
                }
            });
            //取消
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same order for cancel, so setCancelButton must have been called before the
                    // user can tap.
                    mDialog.dismiss();
                    mCancelButtonClickListener.onClick(view);
                }
            });

            // Makes the already-added layout the dialog's only content before the dialog is
            // returned.
            mDialog.setContentView(mLayout);
            // Together with the next call, keeps the back key and outside taps from closing the
            // dialog, so the user must pick a button.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            return mDialog;
        }


        /**
         * WebView加载详细信息
         *
         * @param web WebView
         * @param url URL地址
         */
        private void loadingWeb(WebView web, String url) {
            WebSettings setting = web.getSettings();
            // JavaScript serves the page and the error handler below, which injects text through a
            // javascript: URL.
            setting.setJavaScriptEnabled(true);
            setting.setTextSize(WebSettings.TextSize.SMALLER);
            setting.setDefaultTextEncodingName("UTF-8");
            web.setWebViewClient(new WebViewClientLoader());
            web.loadUrl(url);
        }

        /**
         * WebViewClient事件
         */
        class WebViewClientLoader extends WebViewClient {

            @Override
            public void onPageStarted(WebView webview, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView webview, String url) {

            }

            @Override
            public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
                String error = "数据读取错误!";
                // Replaces the page body with a fixed error message by running script in the
                // WebView, so a failed load shows that text in the dialog.
                webview.loadUrl("javascript:document.body.innerHTML=\"" + error + "\"");
            }
        }
    }
}
