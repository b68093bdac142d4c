package com.neusoft.si.newqrcode;

/**
 * 扫码结果监听者
 */
public abstract class QRCodeAgent {

    /**
     * 扫码成功
     *
     * @param result 二维码内容
     */
    public abstract void onSuccess(String result);

    /**
     * 扫码失败或取消
     */
    public abstract void onFailed(String msg);
}
