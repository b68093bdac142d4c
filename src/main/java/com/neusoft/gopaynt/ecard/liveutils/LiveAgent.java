/*
 * Runs a face liveness check for one person in three asynchronous steps and reports the outcome
 * through abstract hooks that a subclass supplies. process() hands startFaceDetect to
 * LoginManager.run, and that step asks the server for a face token. startFaceSDK then launches the
 * verify SDK with the returned request id, and queryFaceResult asks the server for the verdict on
 * that id. The token field is written in the first step and read in the last, so the steps must
 * run in this order on one instance. The shared loading dialog is shown before each server request
 * and hidden in both its success and failure callbacks.
 */
package com.neusoft.gopaynt.ecard.liveutils;

import android.app.Activity;
import android.content.Context;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.function.account.LoginAgent;
import com.neusoft.gopaynt.function.account.LoginManager;
import com.neusoft.gopaynt.insurance.data.PhotoCompareRequest;
import com.neusoft.gopaynt.insurance.data.PhotoCompareResponse;
import com.neusoft.gopaynt.insurance.data.PhotoCompareResultResponse;
import com.neusoft.gopaynt.insurance.net.InsuranceNetOperate;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Header;

public abstract class LiveAgent {
    /**
     * Created once in the constructor and reused by both server requests; each show is guarded by
     * isShow() so a dialog already on screen is not shown a second time.
     */
    private DrugLoadingDialog loadingDialog;

    /**
     * Used for the network adapter, the cookie store, string resources and the SDK launch;
     * startFaceSDK casts it to Activity, so it must be one.
     */
    private Context context;

    private String name;

    private String idNo;
    /**
     * Face token from the first server response; it stays null until getFaceToken succeeds and is
     * then passed to onProcessSuccess together with the request id.
     */
    private String token;

    public LiveAgent(Context context, String name, String idNo) {
        this.context = context;
        this.name = name;
        this.idNo = idNo;
        this.loadingDialog = DrugLoadingDialog.createProgrssDialog(context);
    }

    /**
     * Entry point; the face check only begins when LoginManager calls execute() on this agent,
     * since startFaceDetect is not invoked directly.
     */
    public void process() {
        LoginManager.run(context, new LoginAgent() {
            @Override
            public void execute() {
                startFaceDetect();
            }
        });
    }

    /**
     * Requests the face token using an adapter backed by a PersistentCookieStore. If create()
     * returns null, the method returns before showing the dialog and no hook is called.
     */
    private void startFaceDetect() {
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(context);
        InsuranceNetOperate operate = new NRestAdapter<InsuranceNetOperate>(context,
                HttpHelper.loadBaseHttpUrl(context), InsuranceNetOperate.class)
                .setCookie(persistentCookieStore).create();
        if (operate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        PhotoCompareRequest photoCompareRequest = new PhotoCompareRequest();
        // Every request field is a fixed code except name and idNumber, which come from the
        // constructor.
        photoCompareRequest.setApiType("live");
        photoCompareRequest.setIdType("1");
        photoCompareRequest.setName(name);
        photoCompareRequest.setIdNumber(idNo);
        photoCompareRequest.setBusinessType("GGFW_RLSB_001");
        photoCompareRequest.setClientType("GGFW_JRXT_002");
        photoCompareRequest.setBizId("FACE_SDK");
        operate.getFaceToken(photoCompareRequest,
                new NCallback<PhotoCompareResponse>(context, PhotoCompareResponse.class) {
                    @Override
                    public void onSuccess(
                            int httpStatusCode, List<Header> headers,
                            PhotoCompareResponse photoCompareResponse) {
                        // The dialog is hidden before anything else so it is not left on screen
                        // when the SDK screen opens.
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        // A null response ends the flow here with no hook called.
                        if (photoCompareResponse != null) {
                            token=photoCompareResponse.getToken();
                            startFaceSDK(photoCompareResponse);
                        }
                    }

                    @Override
                    public void onFailure(
                            int httpStatusCode,
                            List<Header> headers,
                            int errorCode,
                            String message,
                            Throwable throwable) {
                        LogUtil.e(LiveAgent.class.getSimpleName(), message);
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        // Server or network failures pass the adapter's error code and message
                        // straight to onProcessError.
                        onProcessError(errorCode, message);
                    }
                });
    }

    /**
     * The ICallback receives a map of string results, and only its resultStatus entry is read.
     */
    private void startFaceSDK(final PhotoCompareResponse photoCompareResponse) {
        Map<String, Object> infoMap = new HashMap<String, Object>();
        //证书ID
        infoMap.put("certifyId", photoCompareResponse.getReqId());
        //必填字段, 固定值: FACE_SDK
        infoMap.put("bizCode", "FACE_SDK");
        //调用需要传入Activity, 启动端上服务
        ServiceFactory.create((Activity) context).build().startService(infoMap, true, new ICallback() {
            @Override
            public void onResponse(Map<String, String> map) {
                // Only this exact status moves on to the server-side result query. Any other
                // value, including a missing key (null), becomes an error with code 0, with the
                // status formatted into the activity_findpwd_face_error string.
                if ("9000".equals(map.get("resultStatus"))) { //本地rp拍摄完成, 请获取认证结果
                    queryFaceResult(photoCompareResponse.getReqId());
                } else {
                    onProcessError(0, MessageFormat.format(context
                            .getString(R.string.activity_findpwd_face_error), map.get
                            ("resultStatus")));
                }
            }
        });
    }

    /**
     * Asks the server for the verdict on reqId, with the adapter built the same way as in
     * startFaceDetect; a null adapter again returns without calling any hook.
     */
    private void queryFaceResult(final String reqId) {
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(context);
        InsuranceNetOperate operate = new NRestAdapter<InsuranceNetOperate>(context,
                HttpHelper.loadBaseHttpUrl(context), InsuranceNetOperate.class)
                .setCookie(persistentCookieStore).create();
        if (operate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        operate.getFaceResult(reqId,
                new NCallback<PhotoCompareResultResponse>(
                        context, PhotoCompareResultResponse.class) {
                    @Override
                    public void onSuccess(
                            int httpStatusCode,
                            List<Header> headers,
                            PhotoCompareResultResponse photoCompareResultResponse) {
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        if (photoCompareResultResponse != null) {
                            // A result above zero counts as a pass and hands reqId and the stored
                            // token to onProcessSuccess. Zero or less passes the server's reason
                            // to onProcessError with code 0; for example, result 1 succeeds and
                            // result 0 fails.
                            if (photoCompareResultResponse.getResult() > 0) {
                                onProcessSuccess(reqId, token);
                            } else {
                                onProcessError(0, photoCompareResultResponse.getReason());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int httpStatusCode,
                                          List<Header> headers,
                                          int errorCode,
                                          String message,
                                          Throwable throwable) {
                        LogUtil.e(LiveAgent.class, message);
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        // Network failures in the result query reach the same error hook as
                        // failures in the token request.
                        onProcessError(errorCode, message);
                    }
                });

    }

    /**
     * 活体检测成功后回调函数
     * @param s
     * @param token
     */
    protected abstract void onProcessSuccess(String s, String token);


    /**
     * 取消后的回调
     */
    protected abstract void onProcessCancel();

    /**
     *faceCode为错误码，errorInfo为错误信息
     */
    protected abstract void onProcessError(int faceCode,String errorInfo);
}
