/*
 * Runs the entry screen for getting an electronic card: it shows the person's name and masked ID
 * number, a phone field, an agreement checkbox and two buttons that start the face path or the
 * authentication-code path. On start it asks the server whether the person belongs to the social
 * insurance group, and the answer sets isSitype, the title, the step list and whether the buttons
 * are enabled. Either button first checks the auth status; if the person is not yet authenticated,
 * the face path asks whether another channel can authenticate them, and then either runs a
 * liveness check with permissions or launches a child screen. The code path goes straight to a
 * child screen. Every successful path ends in goToEcardInfo, which returns the updated personInfo
 * to the caller with RESULT_OK, and useMode decides whether an info screen is opened first.
 */
package com.neusoft.gopaynt.ecard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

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
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.base.utils.StringUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.ecard.data.IsResult;
import com.neusoft.gopaynt.ecard.data.IsSiTypeRequest;
import com.neusoft.gopaynt.ecard.data.IsSiTypeResponse;
import com.neusoft.gopaynt.ecard.liveutils.LiveAgent;
import com.neusoft.gopaynt.ecard.net.EcardNetOperate;
import com.neusoft.gopaynt.ecard.stepview.StepIndexView;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.account.data.AuthExtra;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.data.PersonRelation;
import com.neusoft.gopaynt.insurance.net.InsuranceNetOperate;
import com.neusoft.gopaynt.insurance.utils.InsuranceUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit.client.Header;

public class LocalEcardEntryActivity extends SiActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Intent key used both to read the incoming person and to pass the person on to the face and
     * offline-code child screens.
     */
    public static final String REQUEST_PARAM_PERSON = "personInfo";

    /**
     * onActivityResult treats the two face codes alike and the two offline codes alike; the _OWN
     * variants are used only when isSitype is false.
     */
    public static final int REQUEST_CODE_AUTH_FACE = 21;
    public static final int REQUEST_CODE_AUTH_FACE_OWN = 22;
    public static final int REQUEST_CODE_OFFLINE_CODE = 23;
    public static final int REQUEST_CODE_OFFLINE_CODE_OWN = 24;
    /**
     * Same value as the literal 0 that getAuthStatus compares against to choose the other-channel
     * check.
     */
    private static final int AUTH_TYPE_FACE = 0; //活体认证

    private static final int AUTH_TYPE_CODE = 1; // 认证码认证

    private ActionBar actionBar;

    private StepIndexView stepView;
    private TextView textViewName;
    private TextView textViewIdNo;
    private EditText editTextPhone;
    private CheckBox checkBoxRule;
    private TextView textViewRule;
    private Button buttonNext;
    private Button buttonU16;
    private PersonInfoEntity personInfo;
    //加载框
    private DrugLoadingDialog loadingDialog;
    /**
     * Defaults to true, so until the group query succeeds the child screens are launched as for
     * the social insurance group; a failed query leaves it true.
     */
    private boolean isSitype = true;
    /**
     * All three must be granted before the liveness process in otherChannelVerify runs.
     */
    private String[] permissionArray = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Read from the "useMode" extra, defaulting to 1 when the caller sets nothing.
     */
    private int useMode = 1; //使用模式  0：单独使用 1：赋码返回
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_ecard_entry);
        // Views must be bound before initData, because initData writes the name, ID and rule text
        // into them.
        initView();
        initData();
        if (personInfo == null) {
            // When no person was passed, getIntentData has already called finish(); returning here
            // keeps the listeners from being set and the group query in initEvent from being sent.
            return;
        }
        initEvent();
    }

    @Override
    protected void initView() {
        stepView = (StepIndexView) findViewById(R.id.stepView);
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewIdNo = (TextView) findViewById(R.id.textViewIdNo);
        editTextPhone = (EditText) findViewById(R.id.editTextPhone);
        checkBoxRule = (CheckBox) findViewById(R.id.checkBoxRule);
        textViewRule = (TextView) findViewById(R.id.textViewRule);
        buttonNext = (Button) findViewById(R.id.buttonNext);
        buttonU16 = (Button) findViewById(R.id.buttonU16);

        // One dialog is shared by every network call: each call shows it only if it is hidden and
        // hides it on success or failure.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);

    }

    @Override
    protected void initData() {
        // Must run first because everything below reads personInfo.
        getIntentData();
        if (personInfo == null) {
            return;
        }
        actionBar = SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        }, getResources().getString(R.string.ecard_entry_title));
        // Kept invisible until getSitypeStatus knows which step list applies; both its success and
        // failure branches make it visible.
        stepView.setVisibility(View.INVISIBLE);
        stepView.setCurrent(0,0);
        textViewName.setText(personInfo.getName());
        textViewIdNo.setText(StringUtil.getMaskedIdNo(personInfo.getIdCardNo()));
        String ruleStr = getString(R.string.ecard_hint_rule);
        //生成部分字体颜色改变的字符串
        SpannableStringBuilder style = buildSpannableString(ruleStr,5,ruleStr.length(),getResources().getColor(R.color.blue_orginal));
        textViewRule.setText(style);
    }

    @Override
    protected void initEvent() {
        textViewRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(LocalEcardEntryActivity.this,EcardAgreementsActivity.class);
                // The agreements screen gets type 1.
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });

        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The agreement must be checked before either path starts; the face path also
                // needs a non-blank phone number, which the code path does not check.
                if (checkBoxRule != null && checkBoxRule.isChecked()) {
                    if (assertNull()) {
                        getAuthStatus(AUTH_TYPE_FACE);
                    }
                }else {
                    Toast.makeText(LocalEcardEntryActivity.this, getString(R.string.ecard_rule_check), Toast.LENGTH_LONG).show();
                }
            }
        });

        buttonU16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBoxRule != null && checkBoxRule.isChecked()) {
                    //年龄小于16岁才能使用认证码验证
                    int age = IdcardUtils.getAgeByIdCard(personInfo.getIdCardNo());
                    if (age < 16) {
                      getAuthStatus(AUTH_TYPE_CODE);
                    }else {
                        Toast.makeText(LocalEcardEntryActivity.this, getString(R.string.insurance_auth_face_err16), Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(LocalEcardEntryActivity.this, getString(R.string.ecard_rule_check), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Starts the group query only after the listeners are set; the buttons stay in their
        // layout state until the query answers.
        getSitypeStatus();
    }
    @AfterPermissionGranted(10003)
    private void   getPermission(){
        if (EasyPermissions.hasPermissions(this,permissionArray)){
            otherChannelVerify();
        }else {
            EasyPermissions.requestPermissions(this,getString(R.string.permission_rationale_txt),10003,permissionArray);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which drives the callbacks and the annotated retry.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onBackPressed() {
        // Reports a cancel to the caller; the action bar back arrow also ends up here.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            onBackPressed();
        }
        personInfo = (PersonInfoEntity) intent.getSerializableExtra(REQUEST_PARAM_PERSON);
        // useMode has to be read before goToEcardInfo can run, since that method branches on it.
        useMode = intent.getIntExtra("useMode",1);
        // A missing person ends the activity with RESULT_CANCELED, and initData and onCreate
        // return early instead of reading personInfo.
        if (personInfo == null) {
            setResult(RESULT_CANCELED);
            finish();
        }


    }

    /**
     * SPAN_EXCLUSIVE_EXCLUSIVE means text inserted at either edge of the range is not coloured.
     */
    private SpannableStringBuilder buildSpannableString(String content,int start,int end,int color){
        SpannableStringBuilder style=new SpannableStringBuilder(content);
        ForegroundColorSpan colorgroud = new ForegroundColorSpan(color);
        style.setSpan(colorgroud, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }
    /**
     * Returns false and shows a toast only when the phone field holds nothing but whitespace; a
     * missing field counts as valid. MessageFormat puts the field label into the resource's
     * placeholder.
     */
    private boolean assertNull() {
        if (editTextPhone != null) {
            if (editTextPhone.getText().toString().trim().isEmpty()) {
                Toast.makeText(LocalEcardEntryActivity.this, MessageFormat.format(getResources().getString(R.string.insurance_data_empty), "手机号码"), Toast.LENGTH_LONG).show();
                return false;
            }
        }

        return true;
    }

    /**
     * Despite the name, true enables both buttons and false disables them: the group query's
     * success passes true and its failure passes false.
     */
    private void btnsDisabled(boolean enabled) {
        if (buttonNext != null) {
            buttonNext.setEnabled(enabled);
            buttonNext.setClickable(enabled);
        }
        if (buttonU16 != null) {
            buttonU16.setEnabled(enabled);
            buttonU16.setClickable(enabled);
        }

    }
    /***
     * 查询是否是社保人群
     */
    private void getSitypeStatus() {
        // Each network method builds its own adapter on the base URL with a persistent cookie
        // store; if create returns null, it returns before the loading dialog is shown, so no
        // dialog is left open.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        EcardNetOperate netOperate = new NRestAdapter<EcardNetOperate>(this,
                HttpHelper.loadBaseHttpUrl(this),
                EcardNetOperate.class).setCookie(cookieStore).create();
        if (netOperate == null) {
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // The request carries name, ID number and insurance type code taken from the incoming
        // person.
        IsSiTypeRequest request = new IsSiTypeRequest();
        request.setName(personInfo.getName());
        request.setIdNumber(personInfo.getIdCardNo());
        request.setSiTypeCode(personInfo.getSiTypeCode());
        netOperate.getSitypeStatus(request, new NCallback<IsSiTypeResponse>(this,
                new TypeReference<IsSiTypeResponse>() {
                }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, IsSiTypeResponse isSiTypeResponse) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (isSiTypeResponse != null) {
                    // The server's answer replaces the default true; later launches use it to pick
                    // the child screen and request code.
                    isSitype = isSiTypeResponse.isSiType();
                    //设置标题
                    if (isSitype) {
                        ((TextView) actionBar.getCustomView().findViewById(R.id.textViewTitle)).setText(getString(R.string.ecard_entry_title));
                    } else {
                        ((TextView) actionBar.getCustomView().findViewById(R.id.textViewTitle)).setText(getString(R.string.ecard_entry_title_own));
                        //非社保人群只有两步流程
                        stepView.setList(new ArrayList<Integer>(Arrays.asList(R.string.ecard_stepview_str1, R.string.ecard_stepview_str2)));
                    }
                    stepView.setVisibility(View.VISIBLE);
                    btnsDisabled(true);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errCode, String errMsg, Throwable ex) {
                // Only error codes from -9 to 9 show their message, e.g. errCode 3 with a message
                // gives a toast, while errCode 500 is only logged.
                if (errCode > -10 && errCode < 10) {//if the err code in -9~9,the errMsg is valid
                    //显示错误原因
                    if (StrUtil.isNotEmpty(errMsg)) {
                        Toast.makeText(LocalEcardEntryActivity.this, errMsg.trim(), Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e("LocalEcardEntryActivity", errMsg);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // The steps are shown but both buttons are disabled, so after a failed query
                // neither path can be started from this screen.
                stepView.setVisibility(View.VISIBLE);
                btnsDisabled(false);
            }
        });
    }
    /***
     * 查询认证页面获取认证状态
     *
     * @param type 认证方式类型
     */
    private void getAuthStatus(final int type) {
        if (personInfo == null) {
            return;
        }
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        InsuranceNetOperate netOperate = new NRestAdapter<InsuranceNetOperate>(this,
                HttpHelper.loadBaseHttpUrl(this),
                InsuranceNetOperate.class).setCookie(cookieStore).create();
        if (netOperate == null) {
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // Looks up the auth status by ID number; a null body means the person is not yet
        // authenticated, and any entity means they are.
        netOperate.getAuthStatus(personInfo.getIdCardNo(),new NCallback<PersonInfoEntity>(this,
                new TypeReference<PersonInfoEntity>() {
                }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity ps) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (ps == null ) {
                    //根据认证方式类型判断跳转
                    if (type == 0) {
                        queryAuthOtherChannel(type);
                    } else {
                        startGetLocalEcard(type);
                    }
                }else {
                    //已实名认证
                    new MaterialDialog.Builder(LocalEcardEntryActivity.this)
                            .title(R.string.prompt_alert)
                            .content(getString(R.string.insurance_auth_only_one))
                            .positiveText(R.string.action_confirm)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();


                                }
                            })
                            .cancelable(false)
                            .show();
                }

            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errCode, String errMsg, Throwable ex) {
                // A failed status query shows the message when the code is in range, hides the
                // dialog and does not start any path.
                if (errCode > -10 && errCode < 10) {//if the err code in -9~9,the errMsg is valid
                    //显示错误原因
                    if (StrUtil.isNotEmpty(errMsg)) {
                        Toast.makeText(LocalEcardEntryActivity.this, errMsg, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e("LocalEcardEntryActivity", errMsg);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

            }
        });
    }
    /**
     * Asks the server whether this ID number can be authenticated through another channel. A true
     * result offers a dialog whose confirm button leads to getPermission and the liveness process,
     * while cancel does nothing. A false or null result, and also a failed call, fall back to
     * startGetLocalEcard with the same type.
     */
    private void queryAuthOtherChannel(final int type){
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        EcardNetOperate netOperate = new NRestAdapter<EcardNetOperate>(this,
                HttpHelper.loadBaseHttpUrl(this),
                EcardNetOperate.class).setCookie(cookieStore).create();
        if (netOperate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        netOperate.authOtherChannel( personInfo.getIdCardNo(),new NCallback<IsResult>(this,
                new TypeReference<IsResult>() {
                }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, IsResult r) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                if (r != null && r.isResult()){
                    new MaterialDialog.Builder(LocalEcardEntryActivity.this)
                            .title(R.string.prompt_alert)
                            .content(getString(R.string.ecard_auth_other_channel))
                            .positiveText("立即登录")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    getPermission();

                                }
                            })
                            .negativeText(getString(R.string.action_cancel))
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .cancelable(false)
                            .show();
                }else {
                    startGetLocalEcard(type);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errCode, String errMsg, Throwable ex) {
                // Unlike the other calls, a failure here shows no toast: it is only logged before
                // falling back to the normal path.
                LogUtil.e("LocalEcardEntryActivity", errMsg);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                startGetLocalEcard(type);
            }
        });
    }
    /**
     * The face type opens the liveness screen. The code type opens an offline screen with codeType
     * 1, and isSitype picks both the screen class and the request code; any other type starts
     * nothing.
     */
    private void startGetLocalEcard(int type) {
        if (type == AUTH_TYPE_FACE) {
            startGetLocalEcardByLive();
        } else if (type == AUTH_TYPE_CODE) {
            Intent intent = new Intent();
            if (isSitype) { //社保人群跳转步骤3 （线下赋码页面）
                intent.setClass(LocalEcardEntryActivity.this, LocalEcardOfflineActivity.class);
                intent.putExtra("codeType", 1); //认证码
                intent.putExtra(REQUEST_PARAM_PERSON, personInfo);
                startActivityForResult(intent, REQUEST_CODE_OFFLINE_CODE);
            }else {//非社保人群跳转步骤2 （线下赋码页面）
                intent.setClass(LocalEcardEntryActivity.this, LocalEcardOfflineOwnActivity.class);
                intent.putExtra("codeType", 1); //认证码
                intent.putExtra(REQUEST_PARAM_PERSON, personInfo);
                startActivityForResult(intent, REQUEST_CODE_OFFLINE_CODE_OWN);
            }
        }
    }

    private void startGetLocalEcardByLive() {
        Intent intent = new Intent();
        intent.setClass(LocalEcardEntryActivity.this, LocalEcardGetAvtivity.class);
        intent.putExtra(REQUEST_PARAM_PERSON, personInfo);
        // isSitype is passed along as well, and it also picks the request code, so
        // onActivityResult receives either REQUEST_CODE_AUTH_FACE or REQUEST_CODE_AUTH_FACE_OWN.
        intent.putExtra("isSitype", isSitype);
        if (isSitype) { //社保人群跳转步骤3
            startActivityForResult(intent, REQUEST_CODE_AUTH_FACE);
        }else {//非社保人群跳转步骤2
            startActivityForResult(intent, REQUEST_CODE_AUTH_FACE_OWN);
        }

    }



    private void otherChannelVerify() {
        // The agent is given the person's name and ID number; of its success tokens, only bizToken
        // is passed on to fetch the card.
        LiveAgent liveAgent = new LiveAgent(this, personInfo.getName(), personInfo.getIdCardNo()) {
            @Override
            protected void onProcessSuccess(String resultToken, String bizToken) {
                otherChannelGetEcard(bizToken);
            }

            @Override
            protected void onProcessError(int errorCode, String message) {
                // The same -9 to 9 rule as the network callbacks decides whether the message is
                // shown; a cancel does nothing.
                if (errorCode > -10 && errorCode < 10) {//if the err code in -9~9,the errMsg is valid
                    if (com.neusoft.gopaynt.base.utils.StrUtil.isNotEmpty(message)) {
                        Toast.makeText(LocalEcardEntryActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            protected void onProcessCancel() {

            }
        };
        liveAgent.process();

    }
    /**
     * Sends the person's id with the liveness business number. A non-null answer replaces
     * personInfo, refreshes the stored selected card when its id matches, and for the account
     * holder also saves the user level, insurance type and updated self record before
     * goToEcardInfo. A null answer only hides the dialog.
     */
    private void otherChannelGetEcard(String bizNo) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        EcardNetOperate netOperate = new NRestAdapter<EcardNetOperate>(this,
                HttpHelper.loadBaseHttpUrl(this),
                EcardNetOperate.class).setCookie(cookieStore).create();
        if (netOperate == null) {
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        netOperate.getCardOtherChannel(personInfo.getId(),bizNo,new NCallback<PersonInfoEntity>(this,
                new TypeReference<PersonInfoEntity>() {
                }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity ps) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (ps != null) {
                    personInfo = ps;
                    Toast.makeText(LocalEcardEntryActivity.this, "领卡成功！", Toast.LENGTH_LONG).show();
                    //若是已选卡的人更新该卡信息
                    if (InsuranceUtils.hasSelectedInsurance(LocalEcardEntryActivity.this)) {
                        PersonInfoEntity localEntity = InsuranceUtils.getInsurance(LocalEcardEntryActivity.this);
                        // Only the stored card with the same id is overwritten; a different
                        // selected person is left as it was.
                        if (personInfo.getId().equals(localEntity.getId())) {
                            InsuranceUtils.saveInsurance(LocalEcardEntryActivity.this, personInfo);
                        }
                    }

                    //若是本人 更新安全等级以及参保类型 更新本人信息
                    if (String.valueOf(PersonRelation.self.ordinal()).equals(personInfo.getRelation())) {
                        LoginModel.Instance(LocalEcardEntryActivity.this).saveUserLevel("l2");
                        LoginModel.Instance(LocalEcardEntryActivity.this).saveAuthExtra(new AuthExtra(personInfo.getSiTypeCode(), personInfo.getSiTypeName()));
                        PersonInfoEntity self = InsuranceUtils.getSelf(LocalEcardEntryActivity.this);
                        if (self != null) {
                            self.setAuth(true);
                            // The self record is marked authenticated, and its insurance flag is
                            // copied from the new card.
                            self.setSitype(personInfo.isSitype());
                        }
                        InsuranceUtils.saveSelf(LocalEcardEntryActivity.this, self);
                    }
                   goToEcardInfo();

                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errCode, String errMsg, Throwable ex) {
                if (errCode > -10 && errCode < 10) {//if the err code in -9~9,the errMsg is valid
                    //显示错误原因
                    if (StrUtil.isNotEmpty(errMsg)) {
                        Toast.makeText(LocalEcardEntryActivity.this, errMsg, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e("LocalEcardEntryActivity", errMsg);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

            }
        });
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_AUTH_FACE:
            case REQUEST_CODE_AUTH_FACE_OWN:
                if (resultCode == Activity.RESULT_OK) {
                    personInfo = (PersonInfoEntity)data.getSerializableExtra("PersonInfoEntity");
                    goToEcardInfo();
                }
                break;
            case REQUEST_CODE_OFFLINE_CODE:
            case REQUEST_CODE_OFFLINE_CODE_OWN:
                if (resultCode == Activity.RESULT_OK) {
                    personInfo = (PersonInfoEntity)data.getSerializableExtra("PersonInfoEntity");
                    goToEcardInfo();
                }
                break;
            default:break;
        }
    }

    /***
     * 根据不同使用模式跳转到详情界面
     */
    private void goToEcardInfo() {
        if (useMode == 0) {
            Intent intent = new Intent();
            intent.setClass(LocalEcardEntryActivity.this,LocalEcardInfoActivity.class);
            intent.putExtra(REQUEST_PARAM_PERSON,personInfo);
            startActivity(intent);
        }
        //赋码返回成功
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putSerializable("personInfoEntity",personInfo);
        intent.putExtras(b);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


}
