/*
 * Runs the screen that upgrades an insured person's authentication, either by face recognition or,
 * for holders under 16, by an offline code. The person comes from the launching intent or, failing
 * that, from the server's person list; the insurance organisation defaults to the first entry the
 * server returns for the current city. Both buttons first check the server for an existing
 * authorisation and then for an eligible insurance type. The face path asks for camera permission,
 * fetches a face token, runs the face SDK, queries the comparison result, opens a password screen
 * and finally submits the face authentication. The code path opens the offline-code screen and
 * marks the person authenticated locally when it returns OK. Each request shows the shared loading
 * dialog and hides it again in its callbacks.
 */
package com.neusoft.gopaynt.insurance;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.neusoft.gopaynt.base.utils.IdcardUtils;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.base.utils.StringUtil;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.account.data.AuthExtra;
import com.neusoft.gopaynt.function.account.data.SITypeEntity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.data.PersonRelation;
import com.neusoft.gopaynt.insurance.data.PhotoCompareRequest;
import com.neusoft.gopaynt.insurance.data.PhotoCompareResponse;
import com.neusoft.gopaynt.insurance.data.PhotoCompareResultResponse;
import com.neusoft.gopaynt.insurance.net.InsuranceNetOperate;
import com.neusoft.gopaynt.insurance.utils.InsuranceUtils;
import com.neusoft.sdk.bean.CompareResultBean;
import com.neusoft.sdk.manager.CommBDFaceAgent;
import com.neusoft.sdk.manager.CommBDFaceManager;

import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit.client.Header;

/**
 * 功    能：升级认证
 */
public class InsuranceAuthUpgradeActivity extends SiActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Organisation currently shown in textViewOrg; set from the first server entry in getSiType or
     * from the picker result, and its code and name are copied into personInfo each time.
     */
    private SITypeEntity siTypeEntity;

    /**
     * Shared by every request in this screen: callers show it only when it is not already showing
     * and callbacks hide it only when it is showing, so chained requests never stack or
     * double-hide it.
     */
    private DrugLoadingDialog loadingDialog;

    /**
     * Views bound in initView; the title and organisation rows open pickers, and buttonFace and
     * textViewCode start the two authentication paths.
     */
    private RelativeLayout layoutTitle;
    private TextView textViewTitle;
    private TextView textViewID;
    private RelativeLayout layoutOrg;
    private TextView textViewOrg;
    private Button buttonFace;
    private TextView textViewCode;

    //人脸认证需要token
    private String token;

    /**
     * Person being upgraded; it stays null until the intent or getDefaultInsurance supplies one,
     * and every click handler does nothing while it is null.
     */
    private PersonInfoEntity personInfo;

    /**
     * Request codes routed by onActivityResult; the organisation picker uses the literal 2 instead
     * of a named constant, and case 2 there handles it.
     */
    public static final int REQUEST_CODE_INSURANCE_SELECT = 1;
    public static final int REQUEST_CODE_PWD_RESET = 10;
    public static final int REQUEST_CODE_OFFLINE_CODE = 11;
    //认证方式--人脸
    private static final int AUTH_TYPE_FACE = 0;
    //认证方式--离线码
    private static final int AUTH_TYPE_CODE = 1;

    //安卓动态权限申请部分
    private String[] permissionArray = {Manifest.permission.CAMERA};

    /**
     * Builds the screen in a fixed order: layout, then views, then data, then listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_insurance_auth_upgrade);

        // initEvent reads personInfo, which initData fills from the intent, so these three calls
        // must keep this order.
        this.initView();
        this.initData();
        this.initEvent();
    }

    /**
     * Only looks up views and creates the loading dialog; no data is shown yet.
     */
    @Override
    protected void initView() {
        this.layoutTitle = this.findViewById(R.id.layoutTitle);
        this.textViewTitle = this.findViewById(R.id.textViewTitle);
        this.textViewID = this.findViewById(R.id.textViewID);
        this.layoutOrg = this.findViewById(R.id.layoutOrg);
        this.textViewOrg = this.findViewById(R.id.textViewOrg);
        this.buttonFace = this.findViewById(R.id.buttonFace);
        this.textViewCode = this.findViewById(R.id.textViewCode);

        this.loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    /**
     * Reads the person from the intent before the action bar is set up; the back arrow goes
     * through onBackPressed so it also returns RESULT_CANCELED.
     */
    @Override
    protected void initData() {
        this.getIntentData();

        //获取ActionBar并添加标题和返回按钮
        SiActionBar.getTitleAndBackActionBar(this.getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InsuranceAuthUpgradeActivity.this.onBackPressed();
            }
        }, this.getString(R.string.insurance_auth_upgrade));
    }

    /**
     * Wires the four click handlers, then loads the person and organisation, either from the
     * server list or from the person already passed in.
     */
    @Override
    protected void initEvent() {
        //参保人标题事件
        this.layoutTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before a person is loaded are ignored, since the picker result replaces
                // personInfo and the later steps read it.
                if (null != InsuranceAuthUpgradeActivity.this.personInfo) {
                    Intent intent = new Intent();
                    intent.setClass(InsuranceAuthUpgradeActivity.this, InsuranceManagementActivity.class);
                    // Opens the person list in select mode and allows unauthorised people to be
                    // chosen; the choice returns to REQUEST_CODE_INSURANCE_SELECT.
                    intent.putExtra("isSelectMode", true);
                    intent.putExtra("canSelectUnauthorized", true);
                    InsuranceAuthUpgradeActivity.this.startActivityForResult(intent, REQUEST_CODE_INSURANCE_SELECT);
                }
            }
        });

        //参保机构事件
        this.layoutOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != InsuranceAuthUpgradeActivity.this.personInfo) {
                    Intent intent = new Intent();
                    intent.setClass(InsuranceAuthUpgradeActivity.this, InsuranceSiTypeListActivity.class);
                    // Result arrives in onActivityResult under case 2.
                    InsuranceAuthUpgradeActivity.this.startActivityForResult(intent, 2);
                }
            }
        });

        //面部识别按钮事件
        this.buttonFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != InsuranceAuthUpgradeActivity.this.personInfo) {
                    // A person who is both authenticated and has an insurance type needs no
                    // upgrade, so only a toast is shown and no request is sent.
                    if (InsuranceAuthUpgradeActivity.this.personInfo.isAuth() && InsuranceAuthUpgradeActivity.this.personInfo.isSitype()) {
                        Toast.makeText(InsuranceAuthUpgradeActivity.this, getString(R.string.insurance_auth_upgrade_done), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Starts the face path; getAuthStatus then getSitypeStatus must both pass
                    // before the camera permission is requested.
                    InsuranceAuthUpgradeActivity.this.getAuthStatus(AUTH_TYPE_FACE);
                }
            }
        });

        //离线验证码按钮事件
        this.textViewCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != InsuranceAuthUpgradeActivity.this.personInfo) {
                    if (InsuranceAuthUpgradeActivity.this.personInfo.isAuth() && InsuranceAuthUpgradeActivity.this.personInfo.isSitype()) {
                        Toast.makeText(InsuranceAuthUpgradeActivity.this, getString(R.string.insurance_auth_upgrade_done), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The offline code is refused when the age derived from the ID card number is
                    // 16 or more; for example, age 15 passes and age 16 gets the error toast.
                    if (IdcardUtils.getAgeByIdCard(personInfo.getIdCardNo()) >= 16) {
                        Toast.makeText(InsuranceAuthUpgradeActivity.this, getString(R.string.insurance_auth_face_err16), Toast.LENGTH_LONG).show();
                        return;
                    }
                    InsuranceAuthUpgradeActivity.this.getAuthStatus(AUTH_TYPE_CODE);
                }
            }
        });

        // Without a passed-in person the server list decides who is shown; otherwise the shown
        // person is displayed at once and only the organisation is fetched.
        if (null == this.personInfo) {
            //没有选中的参保人，默认读取其中一个
            this.getDefaultInsurance();
        } else {
            this.putSiInfoData();
            this.getSiType();
        }
    }

    /**
     * Hides the keyboard and always finishes with RESULT_CANCELED and no data, so the caller sees
     * no change when the user backs out.
     */
    @Override
    public void onBackPressed() {
        this.hideInputMethod(); //隐藏键盘
        this.setResult(Activity.RESULT_CANCELED, null);
        this.finish();
    }

    /**
     * Finishes with RESULT_CANCELED when there is no intent; otherwise personInfo is read from the
     * "personInfoEntity" extra and may be null.
     */
    private void getIntentData() {
        Intent intent = this.getIntent();
        if (null == intent) {
            this.setResult(Activity.RESULT_CANCELED, null);
            this.finish();
        }

        //获取参保信息
        this.personInfo = (PersonInfoEntity) intent.getSerializableExtra("personInfoEntity");
    }

    /**
     * Fetches the person list with the saved cookies and picks one to upgrade; returns silently if
     * the REST adapter cannot create the service.
     */
    private void getDefaultInsurance() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        InsuranceNetOperate operation = (InsuranceNetOperate) new NRestAdapter(this,
                HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (null == operation) {
            return;
        }

        // The response body is parsed into a list of PersonInfoEntity through the TypeReference.
        operation.getList(new NCallback<List<PersonInfoEntity>>(this, new TypeReference<List<PersonInfoEntity>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<PersonInfoEntity> personinfoentity) {
                // A null or empty list leaves nobody to upgrade, so the screen closes with
                // RESULT_CANCELED.
                if (null == personinfoentity || personinfoentity.isEmpty()) {
                    InsuranceAuthUpgradeActivity.this.setResult(Activity.RESULT_CANCELED, null);
                    InsuranceAuthUpgradeActivity.this.finish();
                    return;
                }

                // Takes the first person without an insurance type; for example, with [A (has
                // type), B (no type), C (no type)] the result is B.
                for (PersonInfoEntity personInfoEntity : personinfoentity) {
                    if (!personInfoEntity.isSitype()) {
                        InsuranceAuthUpgradeActivity.this.personInfo = personInfoEntity;
                        break;
                    }
                }
                //避免上面循环没有找到信息，personInfo为空
                if (null == InsuranceAuthUpgradeActivity.this.personInfo) {
                    // When every person already has a type the loop finds none, so the first list
                    // entry is used.
                    InsuranceAuthUpgradeActivity.this.personInfo = personinfoentity.get(0);
                }

                //显示参保人信息
                InsuranceAuthUpgradeActivity.this.putSiInfoData();
                //显示参保机构
                InsuranceAuthUpgradeActivity.this.getSiType();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String err, Throwable t) {
                // Only error codes from -9 to 9 with a non-empty message are shown to the user;
                // for example, code 3 shows a toast while code 404 is only logged.
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(err)) {
                        Toast.makeText(InsuranceAuthUpgradeActivity.this, err, Toast.LENGTH_LONG).show();
                    }
                }

                LogUtil.e(InsuranceAuthUpgradeActivity.class.getSimpleName(), err);
            }
        });
    }

    /**
     * Loads the organisation list for the current city and uses its first entry as the default;
     * without a city code the screen cannot continue and closes.
     */
    private void getSiType() {
        String cityCode = CityUtils.getCityId(this);
        // An empty city code means no list can be requested, so an error toast is shown and the
        // screen finishes with RESULT_CANCELED.
        if (StrUtil.isEmpty(cityCode)) {
            Toast.makeText(this, this.getResources().getString(R.string.insurance_sitype_load_error), Toast.LENGTH_LONG).show();
            this.setResult(Activity.RESULT_CANCELED, null);
            this.finish();
            return;
        }

        // Shown before the adapter is created; if the adapter is null the method returns with the
        // dialog still visible.
        if (null != this.loadingDialog && !this.loadingDialog.isShow()) {
            this.loadingDialog.showLoading(null);
        }

        InsuranceSiTypeListActivity.SitypeOperation operation = (InsuranceSiTypeListActivity.SitypeOperation) new NRestAdapter(this,
                HttpHelper.loadBaseHttpUrl(this), InsuranceSiTypeListActivity.SitypeOperation.class).create();
        if (null == operation) {
            return;
        }

        // Requests the list with the city code and the fixed second argument "0".
        operation.getList(cityCode, "0", new NCallback<List<SITypeEntity>>(this, new TypeReference<List<SITypeEntity>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<SITypeEntity> siTypeEntities) {
                if (null != siTypeEntities && siTypeEntities.size() != 0) {
                    // Writes the first entry's code and name into personInfo so the later
                    // authentication steps carry this organisation; an empty list keeps the
                    // previous one and only toasts.
                    InsuranceAuthUpgradeActivity.this.siTypeEntity = siTypeEntities.get(0);
                    InsuranceAuthUpgradeActivity.this.personInfo.setSiTypeCode(InsuranceAuthUpgradeActivity.this.siTypeEntity.getCode());
                    InsuranceAuthUpgradeActivity.this.personInfo.setSiTypeName(InsuranceAuthUpgradeActivity.this.siTypeEntity.getName());
                    InsuranceAuthUpgradeActivity.this.textViewOrg.setText(InsuranceAuthUpgradeActivity.this.siTypeEntity.getName());
                } else {
                    Toast.makeText(InsuranceAuthUpgradeActivity.this, getText(R.string.list_empty), Toast.LENGTH_LONG).show();

                }
                // Hidden on both branches, after the list has been handled.
                if (null != InsuranceAuthUpgradeActivity.this.loadingDialog && InsuranceAuthUpgradeActivity.this.loadingDialog.isShow()) {
                    InsuranceAuthUpgradeActivity.this.loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String err, Throwable t) {
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(err)) {
                        Toast.makeText(InsuranceAuthUpgradeActivity.this, err, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e(InsuranceAuthUpgradeActivity.class.getSimpleName(), err);

                if (null != InsuranceAuthUpgradeActivity.this.loadingDialog && InsuranceAuthUpgradeActivity.this.loadingDialog.isShow()) {
                    InsuranceAuthUpgradeActivity.this.loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * Shows the person's name and the masked ID number from StringUtil.getMaskedIdNo; does nothing
     * while personInfo is null.
     */
    private void putSiInfoData() {
        if (null != this.personInfo) {
            this.textViewTitle.setText(this.personInfo.getName());
            this.textViewID.setText(StringUtil.getMaskedIdNo(this.personInfo.getIdCardNo()));
        }
    }

    /**
     * First gate of both paths: asks the server about the person's ID number, and only a null body
     * lets getSitypeStatus run with the same type.
     */
    private void getAuthStatus(final int type) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        InsuranceNetOperate operation = (InsuranceNetOperate) new NRestAdapter(this,
                HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (null == operation) {
            return;
        }

        if (null != this.loadingDialog && !this.loadingDialog.isShow()) {
            this.loadingDialog.showLoading(null);
        }

        operation.getAuthStatus(this.personInfo.getIdCardNo(), new NCallback<PersonInfoEntity>(this, new TypeReference<PersonInfoEntity>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity personInfoEntity) {
                if (null != InsuranceAuthUpgradeActivity.this.loadingDialog && InsuranceAuthUpgradeActivity.this.loadingDialog.isShow()) {
                    InsuranceAuthUpgradeActivity.this.loadingDialog.hideLoading();
                }

                // A null body continues the flow; any returned person instead shows a dialog that
                // can only be closed with its confirm button and stops here.
                if (null == personInfoEntity) {
                    InsuranceAuthUpgradeActivity.this.getSitypeStatus(type);
                } else {
                    // Not cancelable, so the user must press confirm; dismissing it starts nothing
                    // further.
                    new MaterialDialog.Builder(InsuranceAuthUpgradeActivity.this).title(R.string.prompt_alert)
                            .content(InsuranceAuthUpgradeActivity.this.getString(R.string.insurance_auth_only_one))
                            .positiveText(R.string.action_confirm)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            }).cancelable(false).show();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String err, Throwable t) {
                if (null != InsuranceAuthUpgradeActivity.this.loadingDialog && InsuranceAuthUpgradeActivity.this.loadingDialog.isShow()) {
                    InsuranceAuthUpgradeActivity.this.loadingDialog.hideLoading();
                }
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(err)) {
                        Toast.makeText(InsuranceAuthUpgradeActivity.this, err, Toast.LENGTH_LONG).show();
                    }
                }

                LogUtil.e(InsuranceAuthUpgradeActivity.class.getSimpleName(), err);
            }
        });
    }

    /**
     * Second gate: sends name and ID number and gets back a Boolean; true routes by type, false
     * toasts an error, and null does nothing.
     */
    private void getSitypeStatus(final int type) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        InsuranceNetOperate operation = (InsuranceNetOperate) new NRestAdapter(this,
                HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (null == operation) {
            return;
        }

        if (null != this.loadingDialog && !this.loadingDialog.isShow()) {
            this.loadingDialog.showLoading(null);
        }

        operation.getSitypeStatus(this.personInfo.getName(), this.personInfo.getIdCardNo(), new NCallback<Boolean>(this, new TypeReference<Boolean>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, Boolean authSuccess) {
                if (null != InsuranceAuthUpgradeActivity.this.loadingDialog && InsuranceAuthUpgradeActivity.this.loadingDialog.isShow()) {
                    InsuranceAuthUpgradeActivity.this.loadingDialog.hideLoading();
                }
                // A null Boolean gives neither a toast nor a next step.
                if (null != authSuccess) {
                    if (authSuccess) {
                        // AUTH_TYPE_FACE goes to the camera permission check; AUTH_TYPE_CODE opens
                        // the offline-code screen, whose OK result comes back under
                        // REQUEST_CODE_OFFLINE_CODE.
                        if (type == AUTH_TYPE_FACE) {
                            InsuranceAuthUpgradeActivity.this.getPermission();
                        } else if (type == AUTH_TYPE_CODE) {
                            Intent intent = new Intent();
                            intent.setClass(InsuranceAuthUpgradeActivity.this, InsurancePwdOfflineActivity.class);
                            // Passes the code type and the person's id to the offline-code screen.
                            intent.putExtra("codeType", InsuranceAuthUpgradeActivity.AUTH_TYPE_CODE);
                            intent.putExtra("personid", InsuranceAuthUpgradeActivity.this.personInfo.getId());
                            InsuranceAuthUpgradeActivity.this.startActivityForResult(intent, REQUEST_CODE_OFFLINE_CODE);
                        }
                    } else {
                        // A false answer means the upgrade is not allowed for this person, and the
                        // flow stops.
                        Toast.makeText(InsuranceAuthUpgradeActivity.this, getString(R.string.insurance_auth_upgrade_err), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String err, Throwable t) {
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(err)) {
                        Toast.makeText(InsuranceAuthUpgradeActivity.this, err.trim(), Toast.LENGTH_LONG).show();
                    }
                }

                LogUtil.e(InsuranceAuthUpgradeActivity.class.getSimpleName(), err);

                if (null != InsuranceAuthUpgradeActivity.this.loadingDialog && InsuranceAuthUpgradeActivity.this.loadingDialog.isShow()) {
                    InsuranceAuthUpgradeActivity.this.loadingDialog.hideLoading();
                }
            }
        });
    }

    //安卓动态权限申请部分-Begin

    /***************
     * 方法描述：已获得相机权限时获取人脸识别token，否则申请相机权限
     ***************/
    @AfterPermissionGranted(10003)
    private void getPermission() {
        // With the camera already granted the token is fetched at once; otherwise the request uses
        // code 10003, and EasyPermissions calls this annotated method again after the grant.
        if (EasyPermissions.hasPermissions(this, permissionArray)) {
            this.getFaceDetectToken();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_rationale_txt), 10003, permissionArray);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    /**
     * With nothing here, a denial ends the face path without a message.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    /**
     * Forwards the platform result to EasyPermissions, which triggers the annotated getPermission
     * and these callbacks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    //安卓动态权限申请部分-End

    private void getFaceDetectToken() {
        // Asks the server for a face-recognition token for this person, then hands the whole
        // response to the face SDK.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        InsuranceNetOperate operation = (InsuranceNetOperate) new NRestAdapter(this,
                HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (null == operation) {
            return;
        }

        if (null != this.loadingDialog && !this.loadingDialog.isShow()) {
            this.loadingDialog.showLoading(null);
        }

        // Live-check request with ID type "1", the person's ID number and name, and fixed business
        // and client type codes.
        PhotoCompareRequest photoCompareRequest = new PhotoCompareRequest();
        photoCompareRequest.setApiType("live");
        photoCompareRequest.setIdType("1");
        photoCompareRequest.setIdNumber(this.personInfo.getIdCardNo());
        photoCompareRequest.setName(this.personInfo.getName());
        photoCompareRequest.setBusinessType("GGFW_RLSB_001");
        photoCompareRequest.setClientType("GGFW_JRXT_002");

        // The body is parsed straight into PhotoCompareResponse.
        operation.getFaceToken(photoCompareRequest, new NCallback<PhotoCompareResponse>(this, PhotoCompareResponse.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PhotoCompareResponse photoCompareResponse) {
                if (null != InsuranceAuthUpgradeActivity.this.loadingDialog && InsuranceAuthUpgradeActivity.this.loadingDialog.isShow()) {
                    InsuranceAuthUpgradeActivity.this.loadingDialog.hideLoading();
                }
                if (null != photoCompareResponse) {
                    // Kept for authByFace, which runs later from onActivityResult after the
                    // password screen, so it must be set before the SDK starts.
                    InsuranceAuthUpgradeActivity.this.token = photoCompareResponse.getToken();
                    InsuranceAuthUpgradeActivity.this.srartFaceSDK(photoCompareResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String err, Throwable throwable) {
                // Every failure shows the same token-error toast, whatever the error code.
                Toast.makeText(InsuranceAuthUpgradeActivity.this, getString(R.string.insurance_auth_face_token_err), Toast.LENGTH_LONG).show();
                LogUtil.e(InsuranceAuthUpgradeActivity.class.getSimpleName(), err);
                if (null != InsuranceAuthUpgradeActivity.this.loadingDialog && InsuranceAuthUpgradeActivity.this.loadingDialog.isShow()) {
                    InsuranceAuthUpgradeActivity.this.loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * Starts the asynchronous face SDK with the token; only onAsyncSuccess continues the flow, and
     * the other callbacks end it with a toast.
     */
    private void srartFaceSDK(PhotoCompareResponse photoCompareResponse) {
        CommBDFaceManager.async(this, new CommBDFaceAgent() {
            @Override
            public void onAsyncSuccess(CompareResultBean result) {
                // The SDK's request id is used to fetch the comparison result from the server.
                InsuranceAuthUpgradeActivity.this.queryFaceResult(result.getReqid());
            }

            @Override
            public void onSyncSuccess(HashMap<String, String> map) {
            }

            // The SDK's own error text is shown as given.
            @Override
            public void onFail(String error) {
                Toast.makeText(InsuranceAuthUpgradeActivity.this, error, Toast.LENGTH_LONG).show();
            }

            // Token rejected by the SDK; the user must start again from the button to get a new
            // token.
            @Override
            public void onTokenError() {
                Toast.makeText(InsuranceAuthUpgradeActivity.this, "无效的FaceToken", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                // The user left the face screen; nothing is retried.
                Toast.makeText(InsuranceAuthUpgradeActivity.this, "取消面部识别", Toast.LENGTH_LONG).show();
            }
        }, photoCompareResponse.getToken(), "YOUR_FACE_LICENSE_ID", "idl-license.face-android");
    }

    /**
     * Fetches the server's face-comparison result for the SDK request id and, on a match, opens
     * the password screen.
     */
    private void queryFaceResult(String reqId) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        InsuranceNetOperate operation = (InsuranceNetOperate) new NRestAdapter(this,
                HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (null == operation) {
            return;
        }

        if (null != this.loadingDialog && !this.loadingDialog.isShow()) {
            this.loadingDialog.showLoading(null);
        }

        operation.getFaceResult(reqId, new NCallback<PhotoCompareResultResponse>(this, PhotoCompareResultResponse.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PhotoCompareResultResponse photoCompareResultResponse) {
                if (null != InsuranceAuthUpgradeActivity.this.loadingDialog && InsuranceAuthUpgradeActivity.this.loadingDialog.isShow()) {
                    InsuranceAuthUpgradeActivity.this.loadingDialog.hideLoading();
                }
                if (null != photoCompareResultResponse) {
                    // A result above 0 counts as a match, so for example 1 opens
                    // InsurancePwdResetActivity and 0 or a negative value shows the server's
                    // reason.
                    if (photoCompareResultResponse.getResult() > 0) {
                        Intent intent = new Intent();
                        intent.setClass(InsuranceAuthUpgradeActivity.this, InsurancePwdResetActivity.class);
                        InsuranceAuthUpgradeActivity.this.startActivityForResult(intent, REQUEST_CODE_PWD_RESET);
                    } else {
                        Toast.makeText(InsuranceAuthUpgradeActivity.this, photoCompareResultResponse.getReason(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String err, Throwable throwable) {
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(err)) {
                        Toast.makeText(InsuranceAuthUpgradeActivity.this, err.trim(), Toast.LENGTH_LONG).show();
                    }
                }

                LogUtil.e(InsuranceAuthUpgradeActivity.class.getSimpleName(), err);

                if (null != InsuranceAuthUpgradeActivity.this.loadingDialog && InsuranceAuthUpgradeActivity.this.loadingDialog.isShow()) {
                    InsuranceAuthUpgradeActivity.this.loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * Final face step: submits the person id, the stored face token and the RSA-encrypted value
     * from the password screen, then updates local records and returns the person.
     */
    private void authByFace(final PersonInfoEntity personInfoEntity, String faceToken, String faceScore) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        InsuranceNetOperate operation = (InsuranceNetOperate) new NRestAdapter(this,
                HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (null == operation) {
            return;
        }

        if (null != this.loadingDialog && !this.loadingDialog.isShow()) {
            this.loadingDialog.showLoading(null);
        }

        // The third value is encrypted with PasswordUtil.encryptByRSA before sending; the reply is
        // read as a plain String.
        operation.authByFace(personInfoEntity.getId(), faceToken, PasswordUtil.encryptByRSA(faceScore), new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String s) {
                if (null != InsuranceAuthUpgradeActivity.this.loadingDialog && InsuranceAuthUpgradeActivity.this.loadingDialog.isShow()) {
                    InsuranceAuthUpgradeActivity.this.loadingDialog.hideLoading();
                }

                // Only the exact reply "OK" counts as success; any other string, null included,
                // shows the failure toast and leaves the screen open.
                if ("OK".equals(s)) {
                    Toast.makeText(InsuranceAuthUpgradeActivity.this, "认证成功！", Toast.LENGTH_LONG).show();
                    personInfoEntity.setAuth(true);
                    personInfoEntity.setSitype(true);
                    // The stored selected insurance is overwritten only when it is this same
                    // person, compared by id.
                    if (InsuranceUtils.hasSelectedInsurance(InsuranceAuthUpgradeActivity.this)) {
                        final PersonInfoEntity personInfo = InsuranceUtils.getInsurance(InsuranceAuthUpgradeActivity.this);
                        if (personInfoEntity.getId().equals(personInfo.getId())) {
                            InsuranceUtils.saveInsurance(InsuranceAuthUpgradeActivity.this, personInfoEntity);
                        }
                    }
                    //判断本人？保存认证信息
                    if (String.valueOf(PersonRelation.self.ordinal()).equals(personInfoEntity.getRelation())) {
                        //保存用户认证信息
                        LoginModel.Instance(InsuranceAuthUpgradeActivity.this).saveUserLevel("l2");
                        LoginModel.Instance(InsuranceAuthUpgradeActivity.this).saveAuthExtra(new AuthExtra("320600", "示例机构"));

                        // The stored self record is also marked authenticated with a type, then
                        // saved back.
                        PersonInfoEntity self = InsuranceUtils.getSelf(InsuranceAuthUpgradeActivity.this);
                        if (null != self) {
                            self.setAuth(true);
                            self.setSitype(true);
                        }
                        InsuranceUtils.saveSelf(InsuranceAuthUpgradeActivity.this, self);
                    }

                    // Returns the updated person under "personInfoEntity" with RESULT_OK, the same
                    // key this screen reads from its own intent.
                    Intent intentBack = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("personInfoEntity", personInfoEntity);
                    intentBack.putExtras(bundle);

                    InsuranceAuthUpgradeActivity.this.setResult(Activity.RESULT_OK, intentBack);
                    InsuranceAuthUpgradeActivity.this.finish();
                } else {
                    Toast.makeText(InsuranceAuthUpgradeActivity.this, "认证失败，请重试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String err, Throwable t) {
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(err)) {
                        Toast.makeText(InsuranceAuthUpgradeActivity.this, err.trim(), Toast.LENGTH_LONG).show();
                    }
                }

                LogUtil.e(InsuranceAuthUpgradeActivity.class.getSimpleName(), err);

                if (null != InsuranceAuthUpgradeActivity.this.loadingDialog && InsuranceAuthUpgradeActivity.this.loadingDialog.isShow()) {
                    InsuranceAuthUpgradeActivity.this.loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * Offline-code path: sets the same local flags and saved records as a successful face
     * authentication, without any server call here, and returns the person with RESULT_OK.
     */
    private void authByCodeU16(PersonInfoEntity personInfoEntity) {
        personInfoEntity.setAuth(true);
        personInfoEntity.setSitype(true);
        if (InsuranceUtils.hasSelectedInsurance(InsuranceAuthUpgradeActivity.this)) {
            final PersonInfoEntity personInfo = InsuranceUtils.getInsurance(InsuranceAuthUpgradeActivity.this);
            if (personInfoEntity.getId().equals(personInfo.getId())) {
                InsuranceUtils.saveInsurance(InsuranceAuthUpgradeActivity.this, personInfoEntity);
            }
        }
        //判断本人？保存认证信息
        if (String.valueOf(PersonRelation.self.ordinal()).equals(personInfoEntity.getRelation())) {
            //保存用户认证信息
            LoginModel.Instance(InsuranceAuthUpgradeActivity.this).saveUserLevel("l2");
            LoginModel.Instance(InsuranceAuthUpgradeActivity.this).saveAuthExtra(new AuthExtra("320600", "示例机构"));
            PersonInfoEntity self = InsuranceUtils.getSelf(InsuranceAuthUpgradeActivity.this);
            if (null != self) {
                self.setAuth(true);
                self.setSitype(true);
            }
            InsuranceUtils.saveSelf(InsuranceAuthUpgradeActivity.this, self);
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("personInfoEntity", personInfoEntity);
        intent.putExtras(bundle);
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    /**
     * Routes results from the four child screens; only RESULT_OK results change anything, and each
     * case reads its own extra key.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_INSURANCE_SELECT:
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns the person under "PersonInfoEntity" with a capital P; the
                    // new person is shown and its organisation is reloaded.
                    this.personInfo = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");
                    this.putSiInfoData();
                    this.getSiType();
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    SITypeEntity selectEntity = (SITypeEntity) data.getSerializableExtra("SITypeEntity");
                    if (null != selectEntity) {
                        // The organisation is replaced only when none was set or the chosen code
                        // differs, so picking the current one changes nothing.
                        if (null == this.siTypeEntity || !selectEntity.getCode().equals(this.siTypeEntity.getCode())) {
                            this.siTypeEntity = selectEntity;
                            this.personInfo.setSiTypeCode(this.siTypeEntity.getCode());
                            this.personInfo.setSiTypeName(this.siTypeEntity.getName());
                            this.textViewOrg.setText(this.siTypeEntity.getName());
                        }
                    }
                }
                break;
            case REQUEST_CODE_PWD_RESET:
                if (resultCode == Activity.RESULT_OK) {
                    // The "pwd" extra from the password screen is what authByFace receives as
                    // faceScore, together with the token stored earlier.
                    String faceScore = data.getStringExtra("pwd");
                    this.authByFace(this.personInfo, this.token, faceScore);
                }
                break;
            case REQUEST_CODE_OFFLINE_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // The offline-code screen returned OK, so the person is marked authenticated
                    // locally and the screen finishes.
                    this.authByCodeU16(this.personInfo);
                }
                break;
            default:
                break;
        }
    }
}
