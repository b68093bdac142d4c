/*
 * Hosts a web page in a WebView and watches every URL it starts or navigates to for an "authCode"
 * query parameter. The first such URL takes over: the password-verify type returns it to the
 * caller, and every other type posts it to the server through saveAuthCode. The server reply
 * updates the cached person, then either finishes an apply page with a result or loads the next
 * URL for the home page. callbackHandled is the shared state that makes one redirect produce one
 * action.
 */
package com.neusoft.gopaynt.epay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.epay.data.HSECSaveAuthCodeDto;
import com.neusoft.gopaynt.epay.data.HSECSaveAuthCodeResponseDto;
import com.neusoft.gopaynt.epay.net.EpayNetOperate;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.data.PersonRelation;
import com.neusoft.gopaynt.insurance.utils.InsuranceUtils;

import org.json.JSONObject;

import java.util.List;

import retrofit.client.Header;

/**
 * 医保电子凭证页面容器。HOME_PAGE_HTML 为要打开的地址，HOME_PAGE_TITLE 为页面类型：
 * 0 电子凭证首页/二维码，1 激活申请，2 支付密码校验；HOME_PAGE_PERSON 为参保人。
 * 页面完成后跳回带 authCode 参数的地址：类型 2 把该地址作为 "verifyUrl" 返回；
 * 其他类型用它向服务端换取授权（authByEpay），激活申请返回 "PersonInfoEntity" 与 "QrUrl"，
 * 首页/二维码则继续打开服务端给出的地址。
 */
public class EpayWebviewActivity extends SiActivity {

    /**
     * These are Intent extra keys; the int page type travels under HOME_TITLE.
     */
    public static final String HOME_PAGE = "HOME_PAGE_HTML";
    public static final String HOME_TITLE = "HOME_PAGE_TITLE";
    public static final String HOME_PERSON = "HOME_PAGE_PERSON";

    public static final int TYPE_HOME = 0;
    public static final int TYPE_APPLY = 1;
    public static final int TYPE_PWD_VERIFY = 2;

    /** 电子凭证页面跳回本应用时带的授权参数 */
    private static final String PARAM_AUTH_CODE = "authCode";

    private WebView webView;
    private ProgressBar progressBar;
    private DrugLoadingDialog loadingDialog;

    private int pageType;
    private PersonInfoEntity personInfo;
    /**
     * Set once an auth redirect is taken, so a repeat call for the same URL, and any later URL,
     * does nothing further. It is cleared only when a server-given URL is loaded.
     */
    private boolean callbackHandled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String url = intent.getStringExtra(HOME_PAGE);
        // Any value other than 1 or 2, including a missing extra, behaves as the home page both
        // for the title and in handleCallback.
        pageType = intent.getIntExtra(HOME_TITLE, TYPE_HOME);
        personInfo = (PersonInfoEntity) intent.getSerializableExtra(HOME_PERSON);

        int title;
        if (pageType == TYPE_APPLY) {
            title = R.string.epay_webview_title_apply;
        } else if (pageType == TYPE_PWD_VERIFY) {
            title = R.string.epay_webview_title_pwd;
        } else {
            title = R.string.epay_title;
        }
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(title));

        // Checked after the title is set but before the WebView is configured, so an empty address
        // cancels at once and loads nothing.
        if (StrUtil.isEmpty(url)) {
            Toast.makeText(this, getString(R.string.error_network_error), Toast.LENGTH_LONG).show();
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new EpayWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    // The bar hides only at exactly 100 and reappears for any later load below
                    // that.
                    progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; only with no history left does the screen cancel.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    private class EpayWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the WebView from loading the redirect page itself.
            return handleCallback(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Catches redirects that reach the WebView without passing shouldOverrideUrlLoading.
            // The boolean result is ignored here, and callbackHandled keeps the same URL from
            // being handled twice.
            handleCallback(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            String errorText = errorCode + "数据读取错误!\n" + description + "\n" + failingUrl;
            // JSONObject.quote turns the text into a JavaScript string literal, escaping quotes
            // and line breaks, so such characters in the message cannot break the script.
            view.loadUrl("javascript:document.body.innerText=" + JSONObject.quote(errorText));
        }
    }

    /**
     * @return true 表示这是电子凭证的回跳地址，已由本页面处理
     */
    private boolean handleCallback(String url) {
        // Once handled, this returns true for every URL, so shouldOverrideUrlLoading blocks
        // further navigation until the flag is cleared.
        if (url == null || callbackHandled) {
            return callbackHandled;
        }
        String authCode;
        try {
            authCode = Uri.parse(url).getQueryParameter(PARAM_AUTH_CODE);
        } catch (Exception e) {
            authCode = null;
        }
        if (StrUtil.isEmpty(authCode)) {
            return false;
        }
        // Set before the branch, so a second call for the same URL stops at the guard above.
        callbackHandled = true;
        if (pageType == TYPE_PWD_VERIFY) {
            Intent data = new Intent();
            data.putExtra("verifyUrl", url);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            saveAuthCode(url);
        }
        return true;
    }

    /**
     * 用回跳地址向服务端换取电子凭证授权
     */
    private void saveAuthCode(String redirectUrl) {
        EpayNetOperate operate = new NRestAdapter<EpayNetOperate>(this, HttpHelper.loadBaseHttpUrl(this),
                EpayNetOperate.class).setCookie(new PersistentCookieStore(this)).create();
        if (operate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        HSECSaveAuthCodeDto dto = new HSECSaveAuthCodeDto();
        // personId is sent as null when no person extra was given.
        dto.setPersonId(personInfo != null ? personInfo.getId() : null);
        dto.setRedirectURL(redirectUrl);
        operate.authByEpay(dto, new NCallback<HSECSaveAuthCodeResponseDto>(this, HSECSaveAuthCodeResponseDto.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, HSECSaveAuthCodeResponseDto response) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (response == null) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    return;
                }
                // Falls back to the person passed in when the reply has none. updateCache runs
                // before any result is set, so the stored copies are current when the caller
                // resumes.
                PersonInfoEntity person = response.getPersonInfoEntity() != null ? response.getPersonInfoEntity() : personInfo;
                updateCache(person);
                if (pageType == TYPE_APPLY) {
                    Intent data = new Intent();
                    data.putExtra("PersonInfoEntity", person);
                    data.putExtra("QrUrl", response.getRedirectURL());
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else if (StrUtil.isNotEmpty(response.getRedirectURL())) {
                    callbackHandled = false;
                    webView.loadUrl(response.getRedirectURL());
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Errors from -9 to 9 with a message get a toast; every failure cancels and closes
                // the page.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMsg)) {
                    Toast.makeText(EpayWebviewActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("EpayWebviewActivity", errorMsg);
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * 授权后的参保人信息写回本地缓存（本人、当前参保人）
     */
    private void updateCache(PersonInfoEntity person) {
        if (person == null) {
            return;
        }
        // relation is compared with the decimal string of PersonRelation.self's ordinal, so a
        // matching record is saved as the user's own entry.
        if (String.valueOf(PersonRelation.self.ordinal()).equals(person.getRelation())) {
            InsuranceUtils.saveSelf(this, person);
        }
        PersonInfoEntity current = InsuranceUtils.getInsurance(this);
        // The current-person cache is overwritten only when the ids match; a null id skips it.
        if (current != null && person.getId() != null && person.getId().equals(current.getId())) {
            InsuranceUtils.saveInsurance(this, person);
        }
    }
}
