/*
 * Fee-payment menu screen: the resident and flexible-employment rows open their own activities
 * directly, while the history row and the action bar's right-hand button both call getHistory.
 * getHistory builds a cookie-backed REST client from the base URL, shows the shared loading dialog
 * and posts to the fee-history endpoint. A non-null FeeAuthData reply is handed to
 * FeeWebViewActivity along with a title; a failure hides the dialog, may toast the server text,
 * and logs it. initView must run before initEvent, because the click listeners are attached to the
 * views it looks up.
 */
package com.neusoft.gopaynt.fee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.fee.data.FeeAuthData;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;

import java.util.List;

import retrofit.client.Header;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * 缴费
 */
public class SiFeeActivity extends SiActivity {

    // 居民缴费 断点 layoutResident
    private RelativeLayout layoutResident;
    // 灵活就业缴费 断点 layoutFlexible
    private RelativeLayout layoutFlexible;
    // 缴费记录 断点 layoutHistory
    private RelativeLayout layoutHistory;
    /**
     * Created once in initView and reused by every getHistory call, so repeated taps share one
     * dialog.
     */
    private DrugLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_si_fee);

        // 初始化控件
        this.initView();

        // 初始化数据
        this.initData();

        // 初始化事件
        this.initEvent();

    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {

        // 居民医保缴费断点 layoutResident
        this.layoutResident = (RelativeLayout) this.findViewById(R.id.layoutResident);

        // 灵活就业缴费断点 layoutFlexible
        this.layoutFlexible = (RelativeLayout) this.findViewById(R.id.layoutFlexible);

        // 缴费记录断点 layoutHistory
        this.layoutHistory = (RelativeLayout) this.findViewById(R.id.layoutHistory);

        // Built here so it exists before any listener wired in initEvent can call getHistory.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {

        // The first listener closes the screen as a back button; the second is bound to the
        // history-labelled button and opens the same history flow as layoutHistory.
        SiActionBar.getTitleBackButtonActionBar(getSupportActionBar(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getHistory();
                    }
                },
                this.getResources().getString(
                        R.string.activity_si_fee_history),
                this.getResources().getString(R.string.activity_si_fee_title));

    }

    /**
     * 初始化事件
     */
    @Override
    protected void initEvent() {
        // 居民医保缴费断点 layoutResident
        this.layoutResident.setOnClickListener(new android.view.View.OnClickListener() {

            // Opens the resident payment screen with no extras, so that activity has to find
            // whatever it needs on its own.
            @Override
            public void onClick(View v) {
                // 跳转Intent
                Intent intent = new Intent();
                // 设置Intent Class
                intent.setClass(SiFeeActivity.this, FeeResidentActivity.class);
                // 实现跳转
                SiFeeActivity.this.startActivity(intent);
            }

        });

        // 灵活就业缴费断点 layoutFlexible
        this.layoutFlexible.setOnClickListener(new android.view.View.OnClickListener() {

            // Same pattern as the resident row, but targets FeeFlexibleActivity.
            @Override
            public void onClick(View v) {

                // 跳转Intent
                Intent intent = new Intent();
                // 设置Intent Class
                intent.setClass(SiFeeActivity.this, FeeFlexibleActivity.class);
                // 实现跳转
                SiFeeActivity.this.startActivity(intent);

            }

        });

        // 缴费记录断点 layoutHistory
        this.layoutHistory.setOnClickListener(new android.view.View.OnClickListener() {
            // Shares getHistory with the action bar button, so both entry points behave the same
            // way.
            @Override
            public void onClick(View v) {
                getHistory();
            }
        });
    }

    /**
     * 获取缴费记录
     */
    public void getHistory() {

        // The cookie store is passed to the adapter so the request goes out with the stored
        // session cookies.
        PersistentCookieStore cookieStore = new PersistentCookieStore(SiFeeActivity.this);
        NetOperate op = new NRestAdapter<NetOperate>(this, HttpHelper.loadBaseHttpUrl(this),
                NetOperate.class).setCookie(cookieStore).create();
        // If no client can be built, the method returns before the dialog is shown, so no spinner
        // is left on screen.
        if (op == null) {
            return;
        }

        // The isShow check avoids showing the dialog a second time when a request is already in
        // progress.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // The TypeReference tells NCallback to deserialize the body into a FeeAuthData before
        // onSuccess receives it.
        op.getFeeHistoryUrl(new NCallback<FeeAuthData>(SiFeeActivity.this, new TypeReference<FeeAuthData>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, FeeAuthData response) {
                // The dialog is hidden before any navigation, so it is not left on this screen
                // when the web view opens.
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                // A null body only hides the dialog; the user stays on this menu with no message.
                if (response != null) {
                    Intent intent = new Intent();
                    intent.putExtra("TITLE",
                            SiFeeActivity.this.getString(R.string.activity_si_fee_history));
                    // The whole response object travels as the "DATA" extra, so FeeAuthData must
                    // be a type that Intent extras accept.
                    intent.putExtra("DATA", response);
                    intent.setClass(SiFeeActivity.this, FeeWebViewActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode,
                                  String rawResponse, Throwable throwable) {
                // 隐藏loadingDialog
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                // The server text is toasted only for error codes from -9 to 9 with a non-empty
                // body. For example, code 3 with text shows a toast, while code 10 or an empty
                // body is only logged.
                if (errorCode > -10
                        && errorCode < 10
                        && StrUtil.isNotEmpty(rawResponse)) {

                    Toast.makeText(SiFeeActivity.this, rawResponse, Toast.LENGTH_LONG).show();
                }

                // The raw response is logged on every failure, even when no toast is shown.
                LogUtil.e(SiFeeActivity.class, rawResponse);
            }
        });
    }

    /**
     * Retrofit-style declarations in which each method is asynchronous and returns through its
     * trailing NCallback. The flexible and resident calls also post a FeeAuthData body; only
     * getFeeHistoryUrl is called from this class.
     */
    public interface NetOperate {

        /**
         * 获取灵活就业缴费网址
         * @param onCallBack
         */
        @POST("/feeCost/v1.1/getFeeFlexibleUrl.do")
        void getFeeFlexibleUrl(@Body FeeAuthData op, NCallback<FeeAuthData> onCallBack);

        /**
         * 获取缴费历史网址
         * @param onCallBack
         */
        @POST("/feeCost/v1.0/getFeeHistoryUrl.do")
        void getFeeHistoryUrl(NCallback<FeeAuthData> onCallBack);

        /**
         * 获取缴费订单历史网址
         * @param onCallBack
         */
        @POST("/feeCost/v1.0/getFeeOrderHistoryUrl.do")
        void getFeeOrderUrl(NCallback<FeeAuthData> onCallBack);

        @POST("/feeCost/v1.1/getFeeResidentUrl.do")
        void getResidentUrl(@Body FeeAuthData op, NCallback<FeeAuthData> onCallBack);

    }
}
