/*
 * Reports a scan once to the agent taken from QRCodeManager: the decoded text on success, or
 * "cancel" when the screen is destroyed without a result.
 */
package com.neusoft.si.newqrcode;

import com.google.zxing.Result;
import com.neusoft.si.j2clib.webview.BaseQrcodeActivity;

/**
 * QRCodeManager 的扫码页面: 扫到内容时回调 onSuccess, 未扫到就返回时回调 onFailed
 */
public class QRCodeActivity extends BaseQrcodeActivity {

    private boolean delivered;

    @Override
    public void handleResult(Result rawResult) {
        // Delivered first, so the destroy that follows finds delivered set and stays silent.
        deliver(true, rawResult.getText());
        super.handleResult(rawResult);
    }

    @Override
    protected void onDestroy() {
        deliver(false, "cancel");
        super.onDestroy();
    }

    private void deliver(boolean success, String value) {
        if (delivered) {
            return;
        }
        delivered = true;
        // takeAgent clears the stored agent, so a later scan cannot reach it.
        QRCodeAgent agent = QRCodeManager.takeAgent();
        if (agent == null) {
            return;
        }
        if (success) {
            agent.onSuccess(value);
        } else {
            agent.onFailed(value);
        }
    }
}
