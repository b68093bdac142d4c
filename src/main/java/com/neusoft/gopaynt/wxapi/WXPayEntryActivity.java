/*
 * Receives the WeChat SDK's pay response when WeChat returns to the app. It turns the SDK error
 * code into one of PayManager's result constants, hands that to PayManager.callback, and then
 * closes itself. Both a fresh launch and a reused instance go through the same handler.
 */
package com.neusoft.gopaynt.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.neusoft.gopaynt.payment.utils.PayManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页: 微信支付完成后回到本应用的这个页面, 结果经 PayManager.callback 交给发起支付的代理
 * (WechatPayAgent, CmbWxPayAgent, CmbWxPay4H5Agent, JnWxPayAgent)
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id argument is null here; the handler only parses the returned intent.
        api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so a later getIntent() sees this response rather than the
        // launch one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // ERR_OK maps to success, ERR_USER_CANCEL maps to cancel, and any other code maps to
            // error. The raw code is also passed on as text, e.g. -1 becomes "-1".
            int type = resp.errCode == BaseResp.ErrCode.ERR_OK ? PayManager.PAY_RESULT_SUCCESS
                    : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? PayManager.PAY_RESULT_CANCEL : PayManager.PAY_RESULT_ERROR;
            PayManager.callback(this, type, String.valueOf(resp.errCode));
        }
        // Finishes for every response type, including non-pay ones, so the page never stays on
        // screen.
        finish();
    }
}
