/*
 * Hosts a China Merchants Bank SDK payment behind an empty layout. onCreate reads a CMBResponseSDK
 * from the launching Intent, creates the CMBApi with its appId and passes the starting Intent to
 * handleIntent. It then copies the response fields into a CMBRequest and sends it. Later Intents
 * from onNewIntent or onActivityResult are also forwarded to handleIntent with this activity as
 * the CMBEventHandler, so replies reach onResp, which sets RESULT_OK or RESULT_CANCELED and
 * finishes.
 */
package com.neusoft.gopaynt.payment.cmb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cmbapi.CMBApi;
import cmbapi.CMBApiFactory;
import cmbapi.CMBEventHandler;
import cmbapi.CMBRequest;
import cmbapi.CMBResponse;

import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.payment.cmb.data.CMBResponseSDK;

/**
 * 招行SDK支付页面
 */
public class CmbSdkPayActivity extends Activity implements CMBEventHandler {
    private CMBApi cmbApi = null; //招行Api
    private CMBResponseSDK cmbResponse;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new RelativeLayout(this));
        initView();
        // Must run before the API is created, because the appId comes from the extra read here.
        getIntentData();
        cmbApi = CMBApiFactory.createCMBAPI(this,
                cmbResponse.getAppId());
        cmbApi.handleIntent(getIntent(), this);
        autoJump();
    }
    
    private void initView() {
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored Intent so later getIntent calls return the newest Intent rather than
        // the launch Intent.
        setIntent(intent);
        cmbApi.handleIntent(intent, this);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        cmbApi.handleIntent(intent, this);
    }
    
    // 获取Intent中的CMBResponseSDK对象.
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null)
            return;
        cmbResponse = (CMBResponseSDK) intent
                .getSerializableExtra("CMBResponseSDK");
    }
    
    @Override
    public void onResp(CMBResponse resp) {
        String retMsg;
        // Code 0 counts as success; any other code, e.g. 3 with message "x", produces the text
        // "RespCode:3.RespMsg:x" in both the toast and the log.
        if (resp.mRespCode == 0) {
            LogUtil.e("CmbSdkPayActivity", "招行Sdk回调成功.");
            this.setResult(Activity.RESULT_OK);
        } else {
            retMsg = String.format("RespCode:%s.RespMsg:%s", resp.mRespCode,
                    resp.mRespMsg);
            Toast.makeText(this, "招行SDK支付失败：" + retMsg, Toast.LENGTH_LONG).show();
            LogUtil.e("CmbSdkPayActivity", "招行SDK支付失败：" + retMsg);
            this.setResult(Activity.RESULT_CANCELED);
        }
        // Both branches close the activity, so the caller's onActivityResult receives the result
        // code set just above.
        this.finish();
    }
    
    // 获得CMBRequest
    private CMBRequest getCMBRequest() {
        CMBRequest cmbRequest = new CMBRequest();
        cmbRequest.mRequestData = cmbResponse
                .getmRequestData();
        cmbRequest.mCMBJumpUrl = cmbResponse.getmCMBJumpUrl();
        cmbRequest.mH5Url = cmbResponse.getmH5Url();
        cmbRequest.mMethod = cmbResponse.getmMethod();
        return cmbRequest;
    }
    
    // 发起支付请求
    private void autoJump() {
        CMBRequest cmbRequest = getCMBRequest();
        // At least one of the two URLs is required; if both are empty, only a toast is shown and
        // no request is sent.
        if (StrUtil.isEmpty(cmbRequest.mH5Url)
                && StrUtil.isEmpty(cmbRequest.mCMBJumpUrl)) {
            Toast.makeText(this, "调用失败,cmbJumpUrl,h5Url不能同时为空", Toast.LENGTH_LONG)
                    .show();
        } else {
            try {
                cmbApi.sendReq(cmbRequest);
            } catch (IllegalArgumentException e) {
                LogUtil.e("CmbSdkPayActivity", e.toString());
            }
        }
    }
}
