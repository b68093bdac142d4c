/*
 * Static starters build an Intent with URL, title and hidden-title flag; two of them add a JSON
 * parameter string made of the login token plus fields of a cached insured person. genTenView
 * passes that string to the root page, and onNewIntent forwards native payment results to the
 * current AppTenView. getPermissionLocation and onRequestPermissionsResult start location lookups
 * once permission is held.
 */
package com.neusoft.gopaynt.jtcweb.subs.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.utils.InsuranceUtils;
import com.neusoft.gopaynt.jtcweb.subs.view.AppTenView;
import com.neusoft.si.j2clib.webview.TenBaseSiWebViewActivity;
import com.neusoft.si.j2clib.webview.views.TenView;

/**
 * App 的 H5 容器：在 j2clib 的 TenBaseSiWebViewActivity 上用 AppTenView 承载页面，
 * 处理定位权限，并把原生支付的结果回传给发起支付的页面。
 */
public class AppSiWebViewActivity extends TenBaseSiWebViewActivity {

    /** 根页面的参数（JSON），页面通过 Native.fetchParam 取得 */
    public final static String INTENT_PARAM_PARAM = "INTENT_PARAM_PARAM";

    /**
     * Ties the permission request in getPermissionLocation to its answer in
     * onRequestPermissionsResult; other request codes pass through to the base class only.
     */
    private static final int REQUEST_PERMISSION_LOCATION = 301;

    /**
     * APP嵌入公网：直接打开页面。
     */
    public static void startJ2CActivity(Context context, String url, String title, boolean isHiddenTitle) {
        // No parameter extra is added, so genTenView finds none in the intent for the root page.
        start(context, url, title, isHiddenTitle, null);
    }

    /**
     * APP外嵌H5公网：页面参数带上登录 token；withInsurance 为 true 时再带上当前选择的参保人。
     */
    public static void startActivityWithParams(Context context, String url, String title, boolean withInsurance) {
        JSONObject param = buildTokenParam();
        if (withInsurance) {
            // If no insured person is cached, putPerson adds nothing and the page gets only pageId
            // and token.
            putPerson(param, InsuranceUtils.getInsurance(context));
        }
        start(context, url, title, false, param.toJSONString());
    }

    /**
     * APP嵌入商险H5：页面参数带上登录 token 和本人信息。
     */
    public static void startActivityWithParams2(Context context, String url, String title) {
        JSONObject param = buildTokenParam();
        putPerson(param, InsuranceUtils.getSelf(context));
        start(context, url, title, false, param.toJSONString());
    }

    private static void start(Context context, String url, String title, boolean isHiddenTitle, String param) {
        Intent intent = new Intent();
        intent.setClass(context, AppSiWebViewActivity.class);
        intent.putExtra(INTENT_PARAM_URL, url);
        // The base activity closes when the title is empty, so an untitled entry gets a blank one.
        intent.putExtra(INTENT_PARAM_TITLE, StrUtil.isEmpty(title) ? " " : title);
        intent.putExtra(INTENT_PARAM_HIDDEN_TITLE, isHiddenTitle);
        if (param != null) {
            intent.putExtra(INTENT_PARAM_PARAM, param);
        }
        context.startActivity(intent);
    }

    private static JSONObject buildTokenParam() {
        JSONObject param = new JSONObject();
        // pageId is always present and empty; token is added only when a login record exists.
        param.put("pageId", "");
        try {
            // Any exception while reading the login record is printed and the parameter is
            // returned without a token.
            if (LoginModel.readLoginAuthDTO() != null) {
                param.put("token", LoginModel.readLoginAuthDTO().getToken());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    private static void putPerson(JSONObject param, PersonInfoEntity person) {
        if (person == null) {
            return;
        }
        // Adds four keys from the entity to the same JSONObject that already holds pageId and
        // token.
        param.put("personId", person.getId());
        param.put("name", person.getName());
        param.put("idCardNo", person.getIdCardNo());
        param.put("siTypeCode", person.getSiTypeCode());
    }

    @Override
    protected TenView genTenView(Context packageContext, String url, String id_2, String param, int num, String titleName, boolean hiddenTitle) {
        // The root page gets the parameters its starter put into the intent.
        if ("root".equals(id_2) && StrUtil.isEmpty(param)) {
            // When the starter added no extra, param becomes null for the root page.
            param = getIntent().getStringExtra(INTENT_PARAM_PARAM);
        }
        AppTenView tenView = new AppTenView(this, url, id_2, param, num, titleName, hiddenTitle);
        tenView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return tenView;
    }

    /**
     * 原生支付页面完成后带着 orderNum / payResult / payMsg 回到本页面，结果交给 H5。
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String orderNum = intent.getStringExtra("orderNum");
        String payResult = intent.getStringExtra("payResult");
        // Both orderNum and payResult must be present and the current page must be an AppTenView;
        // payMsg may be null. Otherwise only the base handling runs.
        if (orderNum != null && payResult != null && tenViewNow instanceof AppTenView) {
            ((AppTenView) tenViewNow).siAppPaymentCallback(orderNum, payResult, intent.getStringExtra("payMsg"));
        }
    }

    /**
     * H5 请求当前位置：有定位权限时直接定位，否则先申请权限。
     */
    public void getPermissionLocation() {
        // Below Android 6.0 location permission is granted at install time, so the lookup starts
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        } else {
            // Fine and coarse location are requested together, but the result handler only looks
            // at the first entry, which is the fine permission.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSION_LOCATION);
        }
    }

    private void startLocation() {
        if (tenViewNow instanceof AppTenView) {
            ((AppTenView) tenViewNow).currentMapLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocation();
            } else {
                // An empty result array, as when the request is interrupted, counts as denied.
                Toast.makeText(this, "未获得定位权限", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
