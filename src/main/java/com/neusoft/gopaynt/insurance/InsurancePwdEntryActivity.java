/*
 * Lets the user change or reset the password of a selected insured person. On start it shows a
 * loading dialog and asks DefaultInsuranceAgent for a PersonInfoEntity, which then sets the title
 * and decides which options are shown. Change opens InsurancePwdChangeActivity. Reset runs a
 * chain: an auth-status check for unauthorized persons, the camera permission, a face token
 * request, the face SDK, a face-result query, the reset input screen, and finally submitResetPwd.
 * The token field carries the face token from the token request to the final reset call. Child
 * results arrive through onActivityResult, or through the Otto AgentEvent on SDK below 21, and
 * both go through the same switch.
 */
package com.neusoft.gopaynt.insurance;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.BusProvider;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.insurance.data.AgentEvent;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.data.PhotoCompareRequest;
import com.neusoft.gopaynt.insurance.data.PhotoCompareResponse;
import com.neusoft.gopaynt.insurance.data.PhotoCompareResultResponse;
import com.neusoft.gopaynt.insurance.net.InsuranceNetOperate;
import com.neusoft.gopaynt.insurance.utils.DefaultInsuranceAgent;
import com.neusoft.sdk.bean.CompareResultBean;
import com.neusoft.sdk.manager.CommBDFaceAgent;
import com.neusoft.sdk.manager.CommBDFaceManager;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit.client.Header;

/**
 * 社保密码入口
 */
public class InsurancePwdEntryActivity extends SiActivity implements EasyPermissions.PermissionCallbacks {

    //选择人员
    public static final int REQUEST_CODE_INSURANCE_SELECT = 1;
    //修改密码
    public static final int REQUEST_CODE_PWD_CHANGE = 3;
    //重置密码
    public static final int REQUEST_CODE_PWD_RESET = 4;

    private RelativeLayout layoutTitle;
    private TextView textViewTitle;

    private RelativeLayout layoutPwdChange;
    private RelativeLayout layoutPwdReset;
    private ImageView imageViewPwdReset;
    private TextView textViewPwdReset;

    /**
     * Only the camera permission is needed, checked and requested in getPermission before the face
     * SDK runs.
     */
    private String[] permissionArray = new String[]{  Manifest.permission.CAMERA};
    /**
     * Stays null until the agent or the person picker supplies a value; every click handler does
     * nothing while it is null.
     */
    private PersonInfoEntity personInfo;
    private DrugLoadingDialog loadingDialog;
    private DefaultInsuranceAgent defaultInsuranceAgent;
    /**
     * Set from the face token response and sent again with pwdReset, so a reset only carries a
     * token after the face step has returned one.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_pwd_entry);
        // Below SDK 21 the screen subscribes to the bus so onAgentEvent can receive child results;
        // onDestroy unregisters under the same check, so register and unregister stay paired.
        if (Build.VERSION.SDK_INT < 21) {
            BusProvider.getInstance().register(this);
        }
        // Order matters: initView creates the views and loadingDialog used later, initData creates
        // defaultInsuranceAgent, and initEvent ends by calling getData on it.
        this.initView();
        this.initData();
        this.initEvent();
    }

    @Override
    protected void initView() {
        this.layoutTitle = (RelativeLayout) this.findViewById(R.id.layoutTitle);
        this.textViewTitle = (TextView) this.findViewById(R.id.textViewTitle);
        this.layoutPwdChange = (RelativeLayout) this.findViewById(R.id.layoutPwdChange);
        this.layoutPwdReset = (RelativeLayout) this.findViewById(R.id.layoutPwdReset);
        this.imageViewPwdReset = (ImageView) this.findViewById(R.id.imageViewPwdReset);
        this.textViewPwdReset = (TextView) this.findViewById(R.id.textViewPwdReset);

        this.loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getResources().getString(R.string.insurance_pwd_entry_title));

        // A non-null entity replaces personInfo and refreshes the UI. On a null entity or an error
        // only the dialog is hidden, and personInfo keeps its previous value, which is null on
        // first load.
        this.defaultInsuranceAgent = new DefaultInsuranceAgent(this) {
            @Override
            protected void onGetDataSuccess(PersonInfoEntity entity) {
                if (entity != null) {
                    personInfo = entity;
                    putSiInfoData();
                }
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String desc, Throwable throwable) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        };
    }

    @Override
    protected void initEvent() {
        //人员切换
        this.layoutTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (personInfo != null) {
                    Intent intent = new Intent();
                    intent.setClass(InsurancePwdEntryActivity.this, InsuranceManagementActivity.class);
                    intent.putExtra("isSelectMode", true);
                    intent.putExtra("canSelectUnauthorized", true);

                    // Below 21 the picker is started without a result callback and gets the
                    // request code as an extra, so only onAgentEvent can handle
                    // REQUEST_CODE_INSURANCE_SELECT there.
                    if (Build.VERSION.SDK_INT < 21) {
                        intent.putExtra("REQUEST_CODE", REQUEST_CODE_INSURANCE_SELECT);
                        startActivity(intent);
                    } else {
                        startActivityForResult(intent, REQUEST_CODE_INSURANCE_SELECT);
                    }
                }
            }
        });

        //修改密码
        this.layoutPwdChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (personInfo != null) {
                    Intent intent = new Intent();
                    intent.putExtra("personInfo", personInfo);
                    intent.setClass(InsurancePwdEntryActivity.this, InsurancePwdChangeActivity.class);
                    // If the change screen returns RESULT_OK, onActivityResult finishes this
                    // screen.
                    startActivityForResult(intent,REQUEST_CODE_PWD_CHANGE);
                }
            }
        });

        //重置密码
        this.layoutPwdReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (personInfo != null) {
                    // Unauthorized persons must first pass getAuthStatus; authorized ones go
                    // straight to the camera permission and face check.
                    if (!personInfo.isAuth()) {
                        getAuthStatus();
                    } else {
                        //申请后台接口进行人脸识别接口调用
                        getPermission();
                    }
                }
            }
        });

        //加载页面数据
        if (loadingDialog != null && !loadingDialog.isShow()) {
            // Initial load; the agent's success or error callback hides this dialog.
            loadingDialog.showLoading(null);
        }
        defaultInsuranceAgent.getData();
    }

    /**
     * EasyPermissions calls this method again after request 10003 is granted, so the face flow
     * resumes without a second tap. The granted and denied callbacks below do nothing.
     */
    @AfterPermissionGranted(10003)
    private void getPermission() {
        if (EasyPermissions.hasPermissions(InsurancePwdEntryActivity.this, permissionArray)) {
            getFaceDetectToken();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_rationale_txt),
                    10003, permissionArray);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to EasyPermissions, which then calls the callbacks below and
        // the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    /**
     * The reset row changes meaning with auth state. Unauthorized persons get no change row and
     * the reset title and icon; authorized persons get the change row plus the entry-reset text
     * and icon.
     */
    private void putSiInfoData() {
        if (personInfo != null) {
            this.textViewTitle.setText(personInfo.getName());
            if (!personInfo.isAuth()) {
                this.layoutPwdChange.setVisibility(View.GONE);
                this.imageViewPwdReset.setImageResource(R.drawable.ico_szzfmm);
                this.textViewPwdReset.setText(getString(R.string.insurance_pwd_reset_title));
            } else {
                this.layoutPwdChange.setVisibility(View.VISIBLE);
                this.imageViewPwdReset.setImageResource(R.drawable.ico_wjmm);
                this.textViewPwdReset.setText(getString(R.string.insurance_pwd_entry_reset));
            }
        }
    }

    /***
     * 是否授权
     */
    private void getAuthStatus() {
        if (personInfo == null) {
            return;
        }
        // Each network method builds its own cookie store and adapter. If create returns null, the
        // method returns without showing the dialog or telling the user.
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
        NRestAdapter<InsuranceNetOperate> restAdapter = new NRestAdapter(this,HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class).setCookie(persistentCookieStore);
        InsuranceNetOperate operate = restAdapter.create();
        if (operate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        operate.getAuthStatus(personInfo.getIdCardNo(), new NCallback<PersonInfoEntity>(this, new TypeReference<PersonInfoEntity>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity response) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A null body continues into the face flow. A non-null body shows a dialog that
                // cannot be cancelled and whose confirm button only dismisses it, so the flow
                // stops there.
                if (response == null) {//未绑定
                    getPermission();
                } else {//已绑定
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(InsurancePwdEntryActivity.this).title(R.string.prompt_alert)
                            .content(getString(R.string.insurance_auth_only_one2))
                            .positiveText(R.string.action_confirm).onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .cancelable(false);
                    MaterialDialog materialDialog = builder.build();
                    materialDialog.show();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String desc, Throwable throwable) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // The server text is shown only for error codes from -9 to 9 with a non-empty
                // desc. For example, errorCode 3 shows a toast, while errorCode 10 or an empty
                // desc is only logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(desc)) {
                    Toast.makeText(InsurancePwdEntryActivity.this, desc, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(InsurancePwdEntryActivity.class.getSimpleName(), desc);
            }
        });
    }

    /***
     * 获取Token
     */
    private void getFaceDetectToken() {
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
        NRestAdapter<InsuranceNetOperate> restAdapter = new NRestAdapter(this,HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class).setCookie(persistentCookieStore);
        InsuranceNetOperate operate = restAdapter.create();
        if (operate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // The type and business fields are fixed values; only the ID number and name come from
        // personInfo.
        PhotoCompareRequest photoCompareRequest = new PhotoCompareRequest();
        photoCompareRequest.setApiType("live");
        photoCompareRequest.setIdType("1");
        photoCompareRequest.setIdNumber(personInfo.getIdCardNo());
        photoCompareRequest.setName(personInfo.getName());
        photoCompareRequest.setBusinessType("GGFW_RLSB_002");
        photoCompareRequest.setClientType("GGFW_JRXT_002");
        operate.getFaceToken(photoCompareRequest, new NCallback<PhotoCompareResponse>(this, PhotoCompareResponse.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PhotoCompareResponse response) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (response != null) {
                    // The token is kept for submitResetPwd and also handed to the SDK. A null
                    // response only hides the dialog.
                    token = response.getToken();
                    srartFaceSDK(response);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String desc, Throwable throwable) {
                Toast.makeText(InsurancePwdEntryActivity.this, getResources().getString(R.string.insurance_auth_face_token_err),
                        Toast.LENGTH_LONG).show();
                LogUtil.e(InsurancePwdEntryActivity.class.getSimpleName(), desc);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    private void srartFaceSDK(final PhotoCompareResponse response) {
        // Only onAsyncSuccess continues the flow, passing the request id to the server query.
        // Failure, token error and cancel each show a toast and end the flow, and sync results are
        // ignored.
        CommBDFaceManager.async(InsurancePwdEntryActivity.this, new CommBDFaceAgent() {
            @Override
            public void onAsyncSuccess(CompareResultBean compareResultBean) {
                //查询人脸比对结果
                queryFaceResult(compareResultBean.getReqid());
            }

            @Override
            public void onSyncSuccess(HashMap<String, String> idAndWords) {

            }

            @Override
            public void onFail(String msg) {
                Toast.makeText(InsurancePwdEntryActivity.this, msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onTokenError() {
                Toast.makeText(InsurancePwdEntryActivity.this, "无效的FaceToken", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(InsurancePwdEntryActivity.this, "取消认证", Toast.LENGTH_LONG).show();
            }

        }, response.getToken(), "YOUR_FACE_LICENSE_ID", "idl-license.face-android");
    }

    private void queryFaceResult(String reqid) {
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
        NRestAdapter<InsuranceNetOperate> restAdapter = new NRestAdapter(this, HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class).setCookie(persistentCookieStore);
        InsuranceNetOperate operate = restAdapter.create();
        if (operate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        operate.getFaceResult(reqid, new NCallback<PhotoCompareResultResponse>(this, PhotoCompareResultResponse.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PhotoCompareResultResponse response) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (response != null) {
                    // A result above zero counts as a pass and opens the reset input screen; zero
                    // or below shows the server's reason. A null response does nothing.
                    if (response.getResult() > 0) {//成功
                        Intent intent = new Intent();
                        intent.setClass(InsurancePwdEntryActivity.this, InsurancePwdResetActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_PWD_RESET);
                    } else {//失败
                        Toast.makeText(InsurancePwdEntryActivity.this, response.getReason(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String desc, Throwable throwable) {
                if(errorCode > -10 && errorCode < 10
                       && StrUtil.isNotEmpty(desc)){
                    Toast.makeText(InsurancePwdEntryActivity.this, desc.trim(), Toast.LENGTH_LONG).show();
                }
                LogUtil.e(InsurancePwdEntryActivity.class, desc);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Shared logic with onAgentEvent. data is read only when resultCode is RESULT_OK, and
        // unknown request codes are ignored.
        switch (requestCode) {
            case REQUEST_CODE_INSURANCE_SELECT:
                if (resultCode == RESULT_OK) {
                    // Replaces the current person with the picked one and redraws the title and
                    // options for that person's auth state.
                    this.personInfo = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");
                    this.putSiInfoData();
                }
                break;
            case REQUEST_CODE_PWD_CHANGE:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            case REQUEST_CODE_PWD_RESET:
                if (resultCode == RESULT_OK) {
                    // The password comes from InsurancePwdResetActivity's "pwd" extra, already
                    // trimmed and checked there.
                    submitResetPwd(data.getStringExtra("pwd"));
                }
                break;
        }
    }

    /**
     * Otto subscriber that repeats the onActivityResult branches; it only receives events while
     * registered, which is only below SDK 21.
     */
    @Subscribe
    public void onAgentEvent(AgentEvent agentEvent){
        int requestCode = agentEvent.getRequestCode();
        int resultCode = agentEvent.getResultCode();
        Intent data = agentEvent.getData();
        switch (requestCode) {
            case REQUEST_CODE_INSURANCE_SELECT:
                if (resultCode == RESULT_OK) {
                    this.personInfo = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");
                    this.putSiInfoData();
                }
                break;
            case REQUEST_CODE_PWD_CHANGE:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            case REQUEST_CODE_PWD_RESET:
                if (resultCode == RESULT_OK) {
                    submitResetPwd(data.getStringExtra("pwd"));
                }
                break;
        }
    }
    /***
     * 重置密码
     */
    private void submitResetPwd(String pwd) {
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
        NRestAdapter<InsuranceNetOperate> restAdapter = new NRestAdapter(this, HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class).setCookie(persistentCookieStore);
        InsuranceNetOperate operate = restAdapter.create();
        if (operate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // Sends the person id, the face token and the RSA-encrypted password. Success means the
        // body equals "OK" exactly, which shows a toast and finishes. Any other body shows the
        // error toast and keeps the screen open.
        operate.pwdReset(personInfo.getId(), token, PasswordUtil.encryptByRSA(pwd), new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String result) {
                if ("OK".equals(result)) {
                    Toast.makeText(InsurancePwdEntryActivity.this, getString(R.string.insurance_pwd_reset_success), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(InsurancePwdEntryActivity.this, getString(R.string.insurance_pwd_reset_err), Toast.LENGTH_LONG).show();
                }
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String desc, Throwable throwable) {
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(desc)) {
                    Toast.makeText(InsurancePwdEntryActivity.this, desc, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(InsurancePwdEntryActivity.class.getSimpleName(), desc);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Also closes the keyboard after a failed reset.
                hideInputMethod();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Must match the SDK check in onCreate so only registered instances unregister.
        if (Build.VERSION.SDK_INT < 21) {
            BusProvider.getInstance().unregister(this);
        }
        super.onDestroy();
    }
}
