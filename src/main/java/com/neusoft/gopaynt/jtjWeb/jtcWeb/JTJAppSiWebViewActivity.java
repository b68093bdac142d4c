/*
 * onCreate wraps the intent's URL and title in a RootTenView and makes it the whole content;
 * without a URL it shows a toast and closes. Search keys go to the page as a JavaScript call and
 * back presses go to the root view. Scan results returned under request code 11 either go through
 * LoginManager to YtjLoginActivity or query an order and open OrderScanActivity.
 */
package com.neusoft.gopaynt.jtjWeb.jtcWeb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.function.account.LoginAgent;
import com.neusoft.gopaynt.function.account.LoginManager;
import com.neusoft.gopaynt.orderscan.OrderScanActivity;
import com.neusoft.gopaynt.orderscan.data.QrCodeDto;
import com.neusoft.gopaynt.orderscan.data.QrResult;
import com.neusoft.gopaynt.orderscan.net.OrderScanNetOperate;
import com.neusoft.gopaynt.jtjWeb.jtcWeb.views.RootTenView;
import com.neusoft.gopaynt.ytj.YtjLoginActivity;

import org.json.JSONObject;

import java.util.List;

import retrofit.client.Header;

/**
 * 带搜索标题栏的 J2J 网页容器：根页面为 RootTenView（INTENT_PARAM_URL、INTENT_PARAM_TITLE）。
 * 标题栏搜索交给网页；页面发起的扫码（请求码 11）结果按一体机登录码或购药二维码处理。
 */
public class JTJAppSiWebViewActivity extends Activity {

    public final static String INTENT_PARAM_URL = "INTENT_PARAM_URL";
    public final static String INTENT_PARAM_TITLE = "INTENT_PARAM_TITLE";

    private static final int REQUEST_CODE_SCAN = 11;

    private RootTenView rootTenView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(INTENT_PARAM_URL);
        if (StrUtil.isEmpty(url)) {
            Toast.makeText(this, "param missing", Toast.LENGTH_SHORT).show();
            finish();
            // The return stops onCreate after finish, so no view is built without a URL.
            return;
        }
        // Source type and phone number are empty and no top padding is applied.
        rootTenView = new RootTenView(this, url, "", "", 0, getIntent().getStringExtra(INTENT_PARAM_TITLE));
        setContentView(rootTenView);
    }

    /**
     * 标题栏搜索：把关键词交给网页
     */
    public void handleSearchProcess(String searchKey) {
        if (StrUtil.isEmpty(searchKey) || rootTenView == null) {
            return;
        }
        // JSONObject.quote turns the key into a quoted, escaped JavaScript string, so input a"b
        // becomes the argument "a\"b" instead of breaking the call.
        rootTenView.getTenWebView().loadUrl("javascript:J2J.onSearch(" + JSONObject.quote(searchKey) + ")");
    }

    @Override
    public void onBackPressed() {
        if (rootTenView != null) {
            // Back goes to the root view's own handling; the default runs only when no root view
            // exists.
            rootTenView.interceptBackPress();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK && data != null) {
            // The scanner returns the text under the extra key value; a missing value ends
            // handling.
            final String code = data.getStringExtra("value");
            if (code == null) {
                return;
            }
            // Codes starting with YTJ$$ go to LoginManager.run, whose agent opens YtjLoginActivity
            // with the full code, prefix included; any other code is treated as an order QR code.
            if (code.startsWith("YTJ$$")) {
                LoginManager.run(this, new LoginAgent() {
                    @Override
                    public void execute() {
                        Intent intent = new Intent(JTJAppSiWebViewActivity.this, YtjLoginActivity.class);
                        intent.putExtra("ytjCode", code);
                        startActivity(intent);
                    }
                });
            } else {
                orderByScan(code);
            }
        }
    }

    /**
     * 扫到的购药二维码：查询订单后打开订单页
     */
    private void orderByScan(String code) {
        OrderScanNetOperate operate = new NRestAdapter<OrderScanNetOperate>(this, HttpHelper.loadBaseHttpUrl(this),
                OrderScanNetOperate.class).setCookie(new PersistentCookieStore(this)).create();
        if (operate == null) {
            return;
        }
        QrCodeDto dto = new QrCodeDto();
        dto.setQrCodeStr(code);
        operate.queryCode(dto, new NCallback<QrResult>(this, QrResult.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, QrResult result) {
                // A null result opens nothing.
                if (result != null) {
                    Intent intent = new Intent(JTJAppSiWebViewActivity.this, OrderScanActivity.class);
                    intent.putExtra("MedStoreOrderEntity", result.getMedStoreOrderEntity());
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
                // Only error codes from -9 to 9 with a non-empty message are shown; other failures
                // stay silent.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMsg)) {
                    Toast.makeText(JTJAppSiWebViewActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
