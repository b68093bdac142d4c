/*
 * Carries the CMB SDK payment parameters from the server reply to CmbSdkPayActivity, which reads
 * it as the Serializable extra "CMBResponseSDK". appId is used to build the CMBApi, and the four
 * m-prefixed values are copied into a CMBRequest.
 */
package com.neusoft.gopaynt.payment.cmb.data;

import java.io.Serializable;

/**
 * 招商SDK请求参数，支付结果服务器回调后，传到SDK参数。
 */
public class CMBResponseSDK implements Serializable {
    
    /**
     * A fixed id keeps serialized instances readable when the class changes compatibly between
     * builds.
     */
    private static final long serialVersionUID = 2163341054306018670L;

    private String appId;
    
    private String mMethod;

    /**
     * At least one of mH5Url and mCMBJumpUrl must be non-empty, or the activity sends no request.
     */
    private String mH5Url;
    
    private String mCMBJumpUrl;
    
    private String mRequestData;
    
    private String repData;
    
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
    
    public String getmMethod() {
        return mMethod;
    }

    public void setmMethod(String mMethod) {
        this.mMethod = mMethod;
    }

    public String getmH5Url() {
        return mH5Url;
    }

    public void setmH5Url(String mH5Url) {
        this.mH5Url = mH5Url;
    }

    public String getmCMBJumpUrl() {
        return mCMBJumpUrl;
    }

    public void setmCMBJumpUrl(String mCMBJumpUrl) {
        this.mCMBJumpUrl = mCMBJumpUrl;
    }

    public String getmRequestData() {
        return mRequestData;
    }

    public void setmRequestData(String mRequestData) {
        this.mRequestData = mRequestData;
    }
    

    public String getRepData() {
        return repData;
    }

    public void setRepData(String repData) {
        this.repData = repData;
    }

}
