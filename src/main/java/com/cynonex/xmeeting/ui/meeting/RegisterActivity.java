/*
 * Shows a registration web page whose address and prefill values come from intent extras, and
 * turns a navigation to the server's dispatch address into a meeting join. initViews loads the
 * page with name and email in the query, then stores the server origin in registerAbPath, which
 * shouldOverrideUrlLoading compares with each navigated URL. On a match the handler reads the
 * meeting number, identity, optional encoded password and auto-join flag from the URL, closes the
 * page and passes them to HeadsetStateManager. onCreate must call setContentView before initViews,
 * since initViews looks the views up.
 */
package com.cynonex.xmeeting.ui.meeting;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.cynonex.xmeeting.BaseActivity;
import com.cynonex.xmeeting.R;
import com.cynonex.xmeeting.channel.HeadsetStateManager;
import com.cynonex.xmeeting.service.WebViewUrlListener;
import com.cynonex.xmeeting.common.Log;
import com.cynonex.xmeeting.common.PasswordUtil2;
import com.cynonex.xmeeting.common.view.ChatSimpleOptionView;
import com.cynonex.xmeeting.common.view.MeetingWebView;
import com.cynonex.xmeeting.ui.meeting.view.LoadingWebViewClient;

public class RegisterActivity extends BaseActivity implements WebViewUrlListener {

    private MeetingWebView webView;
    private ChatSimpleOptionView titleBar;
    private ProgressBar loadingBar;
    private String registerAbPath = "";

    private void initViews() {
        titleBar = (ChatSimpleOptionView) findViewById(R.id.register_title);
        webView = (MeetingWebView) findViewById(R.id.register_webview);
        titleBar.setLeftTitle(R.string.register_title);
        loadingBar = (ProgressBar) findViewById(R.id.register_loading);
        titleBar.setLeftOption(R.drawable.nav_back_icon,new RegisterBackListener(this));

        webView.initWebView();
        // The extras must hold registerUrl; name and email are percent-encoded so they can sit in
        // the query string.
        Bundle bundle = getIntent().getExtras();
        String userName = Uri.encode(bundle.getString("name"), "UTF-8");
        String email = Uri.encode(bundle.getString("email"), "UTF-8");


        String url = bundle.getString("registerUrl") + "?email=" + email + "&userName=" + userName;
        Log.d("RegistActivity", "url==========" + url);
        webView.loadUrl(url);

        String registerUrl = bundle.getString("registerUrl");
        Uri uri = Uri.parse(registerUrl);
        String mPath = uri.getPath();
        registerAbPath = registerUrl.replace(mPath, "");
        // The activity passes itself both as context and as the WebViewUrlListener for
        // navigations.
        webView.setWebViewClient(new LoadingWebViewClient(this,loadingBar, this));
    }



    /**
     * Always returns false, so the web view goes on loading every URL itself, dispatch URLs
     * included; the join happens as a side effect.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("RegistActivity", "shouldOverrideUrlLoading=====" + url);
        if (url.contains("/rtc/dispatch?")) {
            Log.d("RegistActivity", "mRegisterAbPath :" + registerAbPath + "/rtc/dispatch?");

            String registerAbPath2 = "";
            if (!TextUtils.isEmpty(registerAbPath) &&
                    registerAbPath.contains(":")) {
                int index = registerAbPath.lastIndexOf(":");

                // a colon past the scheme part marks a port, which is cut off
                if (index > 5) {
                    registerAbPath2 = registerAbPath.substring(0, index);
                }
            }

            Log.d("RegistActivity", "registerAbPath2 : " + registerAbPath2 + "/rtc/dispatch?");
            // Only a URL that starts with the origin, with or without port, followed by
            // /rtc/dispatch? is handled; the same path on another host is ignored.
            if (url.startsWith(registerAbPath + "/rtc/dispatch?")
                    || (!TextUtils.isEmpty(registerAbPath2)
                    && url.startsWith(registerAbPath2 + "/rtc/dispatch?"))) {
                Uri uri = Uri.parse(url);
                String meetingNo = uri.getQueryParameter("meetingNum");
                String email = uri.getQueryParameter("email");
                String userName = uri.getQueryParameter("userName");
                String sn = uri.getQueryParameter("sn");
                String password = "";
                // The password comes from a password=... part of the decoded sn split on '&'; if
                // the decoded text has no '&', the password stays empty.
                if (!TextUtils.isEmpty(sn)) {
                    sn = PasswordUtil2.decode(sn);
                    if(sn.contains("&")) {
                        String str[] = sn.split("&");
                        for (String s : str) {
                            if (!TextUtils.isEmpty(s) && s.startsWith("password=")) {
                                password = s.replace("password=", "");
                            }
                        }
                    }
                }
                Log.d("RegistActivity", "sn=============" + (TextUtils.isEmpty(sn) ? "" : "***"));
                // Auto-join is on only for the exact value true.
                boolean isAutoJoin = "true".equals(uri.getQueryParameter("isAuto"));
                finish();
                HeadsetStateManager.getInstance().joinMeeting(meetingNo, userName, email, isAutoJoin, password);
            }

        }
        return false;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroys();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back goes to onBackPressed and is reported as handled; other keys get default handling.
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back on the registration page's title bar closes the page.
     */
    static class RegisterBackListener implements ChatSimpleOptionView.OnLeftDrawableClickListener {
        private final RegisterActivity activity;

        RegisterBackListener(RegisterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLeftDrawableClick() {
            activity.finish();
        }
    }
}
