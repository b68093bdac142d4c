/*
 * Runs identity authentication for the person passed in the fragment arguments, either by face
 * scan or, for people under 16, by an offline code. Both triggers first ask the server for the
 * person's auth status. Only an empty reply lets the flow continue. The face path goes through the
 * host activity's getPermission. The public getFaceToken then stores a token, runs the verify SDK,
 * checks the compare result and branches on the sitype status. The code path branches on the same
 * status into one of two offline-code screens. Every network step shares the one loading dialog,
 * personInfo and token.
 */
package com.neusoft.gopaynt.insurance.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.IdcardUtils;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.insurance.InsuranceAuthInfoActivity;
import com.neusoft.gopaynt.insurance.InsurancePwdOfflineActivity;
import com.neusoft.gopaynt.insurance.InsurancePwdOfflineOwnActivity;
import com.neusoft.gopaynt.insurance.InsurancePwdResetActivity;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.data.PhotoCompareRequest;
import com.neusoft.gopaynt.insurance.data.PhotoCompareResponse;
import com.neusoft.gopaynt.insurance.data.PhotoCompareResultResponse;
import com.neusoft.gopaynt.insurance.net.InsuranceNetOperate;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Header;

/**
 * The host must be an InsuranceAuthInfoActivity, because initView, the status callbacks and
 * onActivityResult all cast getActivity() to it.
 */
public class InsuranceAuth320400001FragmentFace extends InsuranceAuthFragment {
    /**
     * Tells getAuthStatus what to do when the server returns no entity: 0 calls the host's
     * getPermission, 1 goes on to getSitypeStatusU16.
     */
    private static final int AUTH_TYPE_FACE = 0;
    private static final int AUTH_TYPE_CODE = 1;
    private View mView;

    private RelativeLayout layoutFace;
    private LinearLayout layoutTip;
    private Button buttonFace;
    private TextView textViewCode;
    /**
     * Read from the "isReadOnly" argument. When true, both the tip and the face layout are hidden,
     * so neither trigger can be reached from there.
     */
    private boolean isReadOnly;

    private PersonInfoEntity personInfo;
    /**
     * Set by getFaceToken from the server reply, and later passed to authByFaceOwn or authByFace.
     * It is still null if those steps are reached without a token having arrived.
     */
    private String token;
    /**
     * All requests share this one dialog. Each step shows it only if it is not already showing and
     * hides it only if it is showing, so chained calls never open a second dialog.
     */
    private DrugLoadingDialog loadingDialog;

    private EditText editTextCode;
    private Dialog dialogCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated and wired only once. On later calls the cached view is reused
        // together with its listeners and widget state.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_insurance_auth_face, container, false);
            // The order matters: initView looks up the widgets that initData and initEvent then
            // use.
            initView();
            initData();
            initEvent();
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    protected void initView() {

        buttonFace = (Button) mView.findViewById(R.id.buttonFace);
        textViewCode = (TextView) mView.findViewById(R.id.textViewCode);
        layoutTip = (LinearLayout) mView.findViewById(R.id.layoutTip);
        layoutFace = (RelativeLayout) mView.findViewById(R.id.layoutFace);


        ((InsuranceAuthInfoActivity) getActivity()).hideSaveButton();
        // Created during initView, so it exists before any click listener can start a request.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(getActivity());


    }

    @Override
    protected void initData() {
        // The arguments must be present and must hold "personInfoEntity", because every request
        // reads that entity's ID card number or name.
        Bundle bundle = getArguments();
        personInfo = (PersonInfoEntity) bundle.getSerializable("personInfoEntity");
        isReadOnly = bundle.getBoolean("isReadOnly", false);

        if (isReadOnly) {
            layoutTip.setVisibility(View.GONE);
            layoutFace.setVisibility(View.GONE);

        } else {
            layoutTip.setVisibility(View.VISIBLE);
            layoutFace.setVisibility(View.VISIBLE);

        }


    }

    @Override
    protected void initEvent() {
        if (mView != null) {

            // The face button goes through the same server status check as the code link before
            // anything else happens.
            buttonFace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getAuthStatus(AUTH_TYPE_FACE);

                }
            });


            textViewCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The age is derived from the ID card number. For example, age 15 proceeds to
                    // getAuthStatus(AUTH_TYPE_CODE), while age 16 or more only shows the err16
                    // toast.
                    int age = IdcardUtils.getAgeByIdCard(personInfo.getIdCardNo());
                    if (age >= 16) {
                        Toast.makeText(getActivity(), getString(R.string.insurance_auth_face_err16), Toast.LENGTH_LONG).show();
                    } else {
                        getAuthStatus(AUTH_TYPE_CODE);
                    }
                }
            });


        }


    }


    @Override
    public void setFocus(Context mContext) {

    }


    @Override
    public <T> void setData(T data) {
    }


    /**
     * Always returns true, because nothing in this fragment is checked.
     */
    @Override
    public boolean assertNull() {

        return true;

    }


    @Override
    public void setPersonInfo(PersonInfoEntity person) {
        // Acts only after the view exists. It copies the held entity's ID card number into that
        // same entity's siNo field.
        if (mView != null) {

            personInfo.setSiNo(personInfo.getIdCardNo());

        }
    }


    /**
     * 关闭输入法
     */
    protected void hideInputMethod() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);

    }


    /**
     * Asks the server whether the person already has an auth record, keyed by ID card number. A
     * null entity continues the path that type selects, and a non-null entity stops with a dialog.
     */
    private void getAuthStatus(final int type) {
        // A fresh cookie store and adapter are built for each call. If create() returns null, the
        // method returns before the loading dialog is shown, so the click does nothing visible.
        PersistentCookieStore cookie = new PersistentCookieStore(getActivity());
        // 初始化请求接口类
        InsuranceNetOperate insuranceNetOperate = new NRestAdapter<InsuranceNetOperate>(getActivity(), HttpHelper.loadBaseHttpUrl(getActivity()), InsuranceNetOperate.class).setCookie(cookie).create();
        if (insuranceNetOperate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        insuranceNetOperate.getAuthStatus(personInfo.getIdCardNo(), new NCallback<PersonInfoEntity>(getActivity(), new TypeReference<PersonInfoEntity>() {
        }) {
            @Override
            public void onSuccess(int i, List<Header> headers, PersonInfoEntity personInfo) {

                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // The callback's personInfo parameter hides the field of the same name. Only the
                // parameter is tested here.
                if (null == personInfo) {
                    if (type == AUTH_TYPE_FACE) {

                        ((InsuranceAuthInfoActivity) getActivity()).getPermission();

                    } else if (type == AUTH_TYPE_CODE) {
                        getSitypeStatusU16();

                    }
                } else {
                    // This dialog cannot be cancelled and only dismisses itself, so the flow ends
                    // here.
                    new MaterialDialog.Builder(getActivity())
                            .title(R.string.prompt_alert)
                            .content(getActivity().getString(R.string.insurance_auth_only_one))
                            .positiveText(R.string.action_confirm)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {

                                    dialog.dismiss();
                                }
                            })
                            .cancelable(false)
                            .show();

                }

            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable throwable) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Only error codes from -9 to 9 with a non-empty message reach the user. For
                // example, code 3 with a message shows a toast, while code 500 is only logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMsg)) {
                    Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("InsuranceAuthInfoActivity", errorMsg);

            }
        });
    }

    /**
     * 获取人脸识别的token
     */
    public void getFaceToken() {
        PersistentCookieStore cookie = new PersistentCookieStore(getActivity());
        // 初始化请求接口类
        InsuranceNetOperate insuranceNetOperate = new NRestAdapter<InsuranceNetOperate>(getActivity(), HttpHelper.loadBaseHttpUrl(getActivity()), InsuranceNetOperate.class).setCookie(cookie).create();
        if (insuranceNetOperate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // The name and ID number come from the held entity. The other fields are fixed constants
        // sent as they stand.
        PhotoCompareRequest photoRequest = new PhotoCompareRequest();

        photoRequest.setApiType("live");
        photoRequest.setIdType("1");
        photoRequest.setIdNumber(personInfo.getIdCardNo());
        photoRequest.setName(personInfo.getName());
        photoRequest.setBusinessType("GGFW_RLSB_001");
        photoRequest.setClientType("GGFW_JRXT_002");
        photoRequest.setBizId("FACE_SDK");


        insuranceNetOperate.getFaceToken(photoRequest, new NCallback<PhotoCompareResponse>(getActivity(), PhotoCompareResponse.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PhotoCompareResponse photoCompareResponse) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A null reply only hides the dialog. Otherwise the token is stored before the SDK
                // starts, because getSitypeStatus and onActivityResult need it later.
                if (photoCompareResponse != null) {
                    token = photoCompareResponse.getToken();
                    startFaceSDK(photoCompareResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable throwable) {
                // The reply can arrive after the fragment has detached. In that case getActivity()
                // is null and the toast is skipped.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.insurance_auth_face_token_err), Toast.LENGTH_LONG).show();
                }
                LogUtil.e("InsuranceAuthInfoActivity", errorMsg);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * 打开人脸识别
     *
     * @param photoCompareResponse
     */
    private void startFaceSDK(final PhotoCompareResponse photoCompareResponse) {
        Map<String, Object> params = new HashMap<>();
        // The server's reqId becomes the SDK's certifyId, and the same reqId is later used by
        // queryFaceResult to fetch the verdict.
        params.put("certifyId", photoCompareResponse.getReqId());
        params.put("bizCode", "FACE_SDK");

        ServiceFactory.create(getActivity()).build().startService(params, true, new ICallback() {
            @Override
            public void onResponse(Map<String, String> resultMap) {
                // 成功<resultStatus>=9000<resultStatus>
                if ("9000".equals(resultMap.get("resultStatus"))) {
                    // Only the "9000" status leads on to queryFaceResult. Any other status is
                    // shown raw in the formatted error toast.
                    queryFaceResult(photoCompareResponse.getReqId());
                } else {
                    Toast.makeText(getActivity(), MessageFormat.format(getActivity().getString(R.string.activity_findpwd_face_error), resultMap.get("resultStatus")), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 人脸验证结果
     *
     * @param reqId
     */
    private void queryFaceResult(String reqId) {
        PersistentCookieStore cookie = new PersistentCookieStore(getActivity());
        // 初始化请求接口类
        InsuranceNetOperate insuranceNetOperate = new NRestAdapter<InsuranceNetOperate>(getActivity(), HttpHelper.loadBaseHttpUrl(getActivity()), InsuranceNetOperate.class).setCookie(cookie).create();
        if (insuranceNetOperate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // Asks the server for the compare verdict of the SDK session identified by reqId.
        insuranceNetOperate.getFaceResult(reqId, new NCallback<PhotoCompareResultResponse>(getActivity(), PhotoCompareResultResponse.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PhotoCompareResultResponse photoCompareResultResponse) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (photoCompareResultResponse != null) {
                    // A result above 0 counts as a pass and moves on to getSitypeStatus. A result
                    // of 0 or less shows the server's reason text, and the flow stops.
                    if (photoCompareResultResponse.getResult() > 0) {
                        getSitypeStatus();

                    } else {
                        Toast.makeText(getActivity(), photoCompareResultResponse.getReason(), Toast.LENGTH_LONG).show();

                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable throwable) {
                // Uses the same -9 to 9 filter as getAuthStatus, but trims the message before
                // showing it.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMsg)) {
                    Toast.makeText(getActivity(), errorMsg.trim(), Toast.LENGTH_LONG).show();
                }
                LogUtil.e(InsuranceAuthInfoActivity.class, errorMsg);

                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }


    /**
     * 获取社保卡状态
     */
    private void getSitypeStatus() {
        PersistentCookieStore cookie = new PersistentCookieStore(getActivity());
        // 初始化请求接口类
        InsuranceNetOperate insuranceNetOperate = new NRestAdapter<InsuranceNetOperate>(getActivity(), HttpHelper.loadBaseHttpUrl(getActivity()), InsuranceNetOperate.class).setCookie(cookie).create();
        if (insuranceNetOperate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // Sends the name and ID number and expects a Boolean. The face path reaches this only
        // after a passed compare result, so token is normally set by then.
        insuranceNetOperate.getSitypeStatus(personInfo.getName(), personInfo.getIdCardNo(), new NCallback<Boolean>(getActivity(), new TypeReference<Boolean>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, Boolean sitype) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A null status silently ends the flow. False leads to authByFaceOwn; true first asks
                // for a new password (REQUEST_CODE_PWD_RESET), then authByFace.
                if (sitype == null) {
                    return;
                } else {
                    if (!sitype) {
                        ((InsuranceAuthInfoActivity) getActivity()).authByFaceOwn(personInfo, token);
                    } else {
                        startActivityForResult(new Intent(getActivity(), InsurancePwdResetActivity.class), REQUEST_CODE_PWD_RESET);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable throwable) {

                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMsg)) {
                    Toast.makeText(getActivity(), errorMsg.trim(), Toast.LENGTH_LONG).show();
                }
                LogUtil.e("InsuranceAuthInfoActivity", errorMsg);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * 获取社保卡状态
     */
    private void getSitypeStatusU16() {
        // Makes the same status request as getSitypeStatus, but for the under-16 code path. The
        // reply chooses an offline-code screen instead of a face submission.
        PersistentCookieStore cookie = new PersistentCookieStore(getActivity());
        // 初始化请求接口类
        InsuranceNetOperate insuranceNetOperate = new NRestAdapter<InsuranceNetOperate>(getActivity(), HttpHelper.loadBaseHttpUrl(getActivity()), InsuranceNetOperate.class).setCookie(cookie).create();
        if (insuranceNetOperate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        insuranceNetOperate.getSitypeStatus(personInfo.getName(), personInfo.getIdCardNo(), new NCallback<Boolean>(getActivity(), new TypeReference<Boolean>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, Boolean sitype) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A null status only hides the dialog, and the flow stops.
                if (sitype == null) {
                } else {
                    // True opens InsurancePwdOfflineActivity under request code 11, and false
                    // opens InsurancePwdOfflineOwnActivity under 12. Both screens receive codeType
                    // 1 and the person id.
                    if (sitype) {
                        Intent authCodeActivity = new Intent();
                        authCodeActivity.setClass(getActivity(), InsurancePwdOfflineActivity.class);
                        authCodeActivity.putExtra("codeType", 1);
                        authCodeActivity.putExtra("personid", personInfo.getId());
                        startActivityForResult(authCodeActivity, REQUEST_CODE_OFFLINE_CODE);
                    } else {
                        Intent authCodeActivity = new Intent();
                        authCodeActivity.setClass(getActivity(), InsurancePwdOfflineOwnActivity.class);
                        authCodeActivity.putExtra("codeType", 1);
                        authCodeActivity.putExtra("personid", personInfo.getId());
                        startActivityForResult(authCodeActivity, REQUEST_CODE_OFFLINE_CODE_OWN);
                    }
                }


            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable throwable) {

                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMsg)) {
                    Toast.makeText(getActivity(), errorMsg.trim(), Toast.LENGTH_LONG).show();
                }
                LogUtil.e("InsuranceAuthInfoActivity", errorMsg);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * These codes are matched in onActivityResult, so they must stay distinct from each other and
     * from any other codes this fragment uses.
     */
    public static final int REQUEST_CODE_PWD_RESET = 10;
    public static final int REQUEST_CODE_OFFLINE_CODE = 11;
    public static final int REQUEST_CODE_OFFLINE_CODE_OWN = 12;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calls super first, then routes by request code. Any result other than RESULT_OK is
        // ignored in every case.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_PWD_RESET:
                if (resultCode == Activity.RESULT_OK) {
                    // Relies on the reset screen returning a non-null intent with a "pwd" extra
                    // whenever the result is RESULT_OK.
                    String pwd = data.getStringExtra("pwd");
                    //提交认证
                    ((InsuranceAuthInfoActivity) getActivity()).authByFace(personInfo, token, pwd);

                }
                break;
            case REQUEST_CODE_OFFLINE_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // The sitype value records which offline screen returned: true for code 11
                    // here, false for code 12 below. It is set before authByOffCode receives the
                    // entity.
                    personInfo.setSitype(true);
                    ((InsuranceAuthInfoActivity) getActivity()).authByOffCode(personInfo);

                }
                break;
            case REQUEST_CODE_OFFLINE_CODE_OWN:
                if (resultCode == Activity.RESULT_OK) {

                    // Marks the entity as returning from the own-code screen, so authByOffCode
                    // gets sitype false.
                    personInfo.setSitype(false);
                    ((InsuranceAuthInfoActivity) getActivity()).authByOffCode(personInfo);

                }
                break;
            default:
                break;
        }
    }
}
