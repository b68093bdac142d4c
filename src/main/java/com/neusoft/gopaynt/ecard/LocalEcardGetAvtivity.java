/*
 * Runs a step-by-step e-card application screen for the person passed in through the launching
 * intent. Click handlers and network callbacks switch which of four panels is visible and move
 * stepView forward. In the default mode, a permission check starts live face detection and keeps
 * its token; the user then moves to a password panel, and a matching six-digit password is
 * RSA-encrypted and sent with that token. In the other mode, a successful face check sends the
 * token at once in a different request with no password. Flags set on success decide whether Back
 * returns RESULT_OK with the updated person or RESULT_CANCELED.
 */
package com.neusoft.gopaynt.ecard;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.ecard.liveutils.LiveAgent;
import com.neusoft.gopaynt.ecard.net.EcardNetOperate;
import com.neusoft.gopaynt.ecard.stepview.StepIndexView;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.account.data.AuthExtra;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.data.PersonRelation;
import com.neusoft.gopaynt.insurance.utils.InsuranceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit.client.Header;

/**
 * @ClassName: LocalEcardGetAvtivity
 * @Description: 分步的申领流程页
 */
public class LocalEcardGetAvtivity extends SiActivity implements EasyPermissions.PermissionCallbacks {

    private StepIndexView stepView;
    /**
     * The four panel layouts (prefix, next, pwd, done) are toggled together by every step change,
     * so exactly one of them is VISIBLE at a time.
     */
    private RelativeLayout layoutPrefix;
    private Button buttonPrefix;
    private RelativeLayout layoutNext;
    private Button buttonNext;
    private RelativeLayout layoutPwd;
    private EditText editTextPwd;
    private EditText editTextPwdConfirm;
    private ImageView imageDelPwd;
    private ImageView imageHidePwd;
    private ImageView imageDelPwd1;
    private ImageView imageHidePwd1;
    private Button buttonPwd;
    private RelativeLayout layoutDone;
    private Button buttonDone;
    private DrugLoadingDialog loadingDialog ;
    /**
     * Starts as the person from the intent; a successful sign request replaces it with the
     * server's returned entity, which processDone hands back to the caller.
     */
    private PersonInfoEntity personInfo;
    /**
     * Read from the intent extra "isSitype", defaulting to true; true selects the
     * face-then-password flow, false selects the face-only flow with a two-entry step list.
     */
    private boolean isSitype=true;
    /**
     * Set true on face success in the default mode, or on a successful signEcardOwn in the other
     * mode; onBackPressed reads it to choose between returning a result and cancelling.
     */
    private boolean isLiveDone=false;
    /**
     * Becomes true only after signEcard succeeds and is reset to false on its failure;
     * onBackPressed needs it together with isLiveDone in the default mode.
     */
    private boolean isPwdDone=false;
    /**
     * Shared by both password fields so their masking always flips together.
     */
    private boolean isHidden = true;
    /**
     * Stays null until liveness detection succeeds; both sign requests send it, so they must only
     * run after that callback.
     */
    private String faceToken=null;
    /**
     * All three must be granted before face detection starts; getPermission checks and requests
     * them as one group.
     */
    private String[] permissionArray = new String[] { Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_ecard_get);
        // initData reads the intent before any listener can fire, so personInfo and isSitype are
        // set before initEvent wires clicks that depend on them.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        stepView=(StepIndexView)this.findViewById(R.id.stepView);
        layoutPrefix=(RelativeLayout) this.findViewById(R.id.layoutPrefix);
        buttonPrefix=(Button)this.findViewById(R.id.buttonPrefix);
        layoutNext=(RelativeLayout) this.findViewById(R.id.layoutNext);
        buttonNext=(Button)this.findViewById(R.id.buttonNext);
        layoutPwd=(RelativeLayout) this.findViewById(R.id.layoutPwd);
        editTextPwd=(EditText)this.findViewById(R.id.editTextPwd);
        editTextPwdConfirm=(EditText)this.findViewById(R.id.editTextPwdConfirm);
        imageDelPwd=(ImageView)this.findViewById(R.id.imageDelPass);
        imageHidePwd=(ImageView)this.findViewById(R.id.imageHidePwd);
        imageDelPwd1=(ImageView)this.findViewById(R.id.imageDelPass1);
        imageHidePwd1=(ImageView)this.findViewById(R.id.imageHidePwd1);
        buttonPwd=(Button)this.findViewById(R.id.buttonPwd);
        layoutDone=(RelativeLayout) this.findViewById(R.id.layoutDone);
        buttonDone=(Button)this.findViewById(R.id.buttonDone);

        loadingDialog = DrugLoadingDialog.createProgrssDialog(this) ;
    }

    @Override
    protected void initData() {
        // Must run first because the title and the step list both depend on isSitype.
        getIntentData();
        String title=null;
        if(isSitype){
            title =getString(R.string.ecard_entry_title);
        }else{
            title =getString(R.string.ecard_entry_title_own);
            // In the face-only mode, stepView gets a shorter two-label list in place of its
            // default one.
            List<Integer> list=new ArrayList<Integer>(Arrays.asList(R.string.ecard_stepview_str1,R.string.ecard_stepview_str2));
            stepView.setList(list);
        }
        // Every start shows only the prefix panel, whatever the mode.
        stepView.setCurrent(0,1);
        layoutPrefix.setVisibility(View.VISIBLE);
        layoutNext.setVisibility(View.GONE);
        layoutPwd.setVisibility(View.GONE);
        layoutDone.setVisibility(View.GONE);

        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        } ,title) ;
    }

    @Override
    protected void initEvent() {
        // Prefix button only requests permissions; face detection starts from getPermission once
        // they are held.
        buttonPrefix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermission();
            }
        });
        // Reached only in the default mode after face success shows layoutNext; it moves to the
        // password panel without any network call.
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stepView.setCurrent(1,1);
                layoutPrefix.setVisibility(View.GONE);
                layoutNext.setVisibility(View.GONE);
                layoutPwd.setVisibility(View.VISIBLE);
                layoutDone.setVisibility(View.GONE);
            }
        });
        editTextPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the clear icon only while the field has text, e.g. length 3 shows it and
                // length 0 hides it.
                if(editTextPwd.getText().length()>0){
                    imageDelPwd.setVisibility(View.VISIBLE);
                }else{
                    imageDelPwd.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        imageDelPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher above, which hides this icon again.
                editTextPwd.setText(null);
            }
        });
        editTextPwdConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(editTextPwdConfirm.getText().length()>0){
                    imageDelPwd1.setVisibility(View.VISIBLE);
                }else{
                    imageDelPwd1.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        imageDelPwd1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextPwdConfirm.setText(null);
            }
        });
        // One listener serves both eye icons: each click toggles isHidden and swaps both fields
        // between plain and masked text along with their icons.
        View.OnClickListener onClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHidden) {
                    imageHidePwd.setImageResource(R.drawable.ico_pass_show);
                    imageHidePwd1.setImageResource(R.drawable.ico_pass_show);
                    editTextPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    editTextPwdConfirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isHidden = false;
                } else {
                    imageHidePwd.setImageResource(R.drawable.ico_pass_hide);
                    imageHidePwd1.setImageResource(R.drawable.ico_pass_hide);
                    editTextPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    editTextPwdConfirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isHidden = true;
                }
                // Swapping the transformation method can move the cursor, so it is put back at the
                // end of each field's text.
                editTextPwd.setSelection(editTextPwd.getText().length());
                editTextPwdConfirm.setSelection(editTextPwdConfirm.getText().length());
            }
        } ;
        imageHidePwd.setOnClickListener(onClickListener);
        imageHidePwd1.setOnClickListener(onClickListener);
        buttonPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before validation so that the error toast can be seen.
                hideInputMethod();
                // signEcard runs only when checkPwdNull returns true; the trimmed password is what
                // gets encrypted and sent.
                if(checkPwdNull()){
                    String pwd=editTextPwd.getText().toString().trim();
                    signEcard(pwd);
                }
            }
        });
        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processDone();
            }
        });
    }

    /**
     * With this annotation, EasyPermissions calls this method again after request code 10003 ends
     * with every permission granted, so face detection then starts without another tap.
     */
    @AfterPermissionGranted(10003)
    private void getPermission() {
        // If everything is already granted, detection starts at once; otherwise the system dialog
        // appears with the rationale text.
        if (EasyPermissions.hasPermissions(this, permissionArray)) {
            // start live detect
            startFaceDetect();

        } else {
            // Ask for the required permissions
            EasyPermissions.requestPermissions(this, getString(R.string.permission_rationale_txt), 10003, permissionArray);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result so EasyPermissions can fire the callbacks below and the
        // annotated getPermission.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Starts liveness detection for personInfo's name and ID number; which flow follows depends on
     * the mode when the detection succeeds.
     */
    private void startFaceDetect(){
        LiveAgent aget = new LiveAgent(this, personInfo.getName(), personInfo.getIdCardNo()) {
            @Override
            protected void onProcessSuccess(String s, String token) {
                // The token is saved before branching because both follow-up requests send it.
                faceToken=token;
                if(isSitype){
                    isLiveDone=true;
                    stepView.setCurrent(1,0);
                    layoutPrefix.setVisibility(View.GONE);
                    layoutNext.setVisibility(View.VISIBLE);
                    layoutPwd.setVisibility(View.GONE);
                    layoutDone.setVisibility(View.GONE);
                }else{
                    // In the face-only mode no password step exists, so the application is
                    // submitted directly and isLiveDone waits for that request to succeed.
                    signEcardOwn();
                }
            }

            @Override
            protected void onProcessError(int errorCode, String message) {
                // Only codes from -9 to 9 with a non-empty message are shown; e.g. code 3 with
                // text shows a toast, while code 10 or an empty message is silent.
                if(errorCode>-10&&errorCode<10&&StrUtil.isNotEmpty(message)){
                    Toast.makeText(LocalEcardGetAvtivity.this,message,Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected void onProcessCancel() {

            }
        };
        aget.process();
    }
    /**
     * Back acts as finishing once the application has succeeded: in face-only mode after
     * isLiveDone, in the default mode only after both isLiveDone and isPwdDone. Any earlier press
     * cancels.
     */
    @Override
    public void onBackPressed() {
        if(!isSitype&&isLiveDone){
            processDone();
            return;
        }
        if(isSitype&&isLiveDone&&isPwdDone){//社保卡申领成功返回
            processDone();
            return;
        }
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
    private void getIntentData() {
        Intent data = getIntent() ;
        if (data == null) {
            onBackPressed();
        }
        // The extras "personInfo" and "isSitype" are the inputs the caller must supply; without a
        // person the screen cancels and finishes.
        personInfo = (PersonInfoEntity) data.getSerializableExtra("personInfo") ;
        isSitype = data.getBooleanExtra("isSitype",true);
        if (personInfo==null) {
            setResult(RESULT_CANCELED) ;
            finish() ;
        }
    }
    /**
     * Checks run in order (empty password, empty confirmation, mismatch, length) and only the
     * first failure is toasted. Because inequality returns earlier, checking repwd's length also
     * covers pwd, e.g. "123456" twice passes while "12345" twice fails on length.
     */
    protected boolean checkPwdNull() {
        String pwd = editTextPwd.getText().toString().trim();
        String repwd= editTextPwdConfirm.getText().toString().trim();
        boolean isNullPwd = !StrUtil.isNotEmpty(pwd);
        boolean isNullRepwd = !StrUtil.isNotEmpty(repwd);
        boolean isEqual = pwd.equals(repwd);
        int pwdlen = repwd.length();
        boolean isLen=pwdlen==6;
        if (isNullPwd) {
            Toast.makeText(this, getString(R.string.error_account_no_pwd), Toast.LENGTH_LONG).show();
            return false;
        }
        if (isNullRepwd) {
            Toast.makeText(this, getString(R.string.error_account_no_repwd), Toast.LENGTH_LONG).show();
            return false;
        }
        if (!isEqual) {
            Toast.makeText(this, getString(R.string.error_account_diff_pwd), Toast.LENGTH_LONG).show();
            return false;
        }
        if (!isLen) {
            Toast.makeText(this, getString(R.string.insurance_pwd_change_err1), Toast.LENGTH_LONG).show();
            return false;
        }
        if (isNullPwd || !isEqual||!isLen) {
            return false;
        }
        return true;
    }
    private void signEcard(String password){
        // A persistent cookie store is attached so the request carries the stored session cookies.
        PersistentCookieStore ncookie = new PersistentCookieStore(this);
        EcardNetOperate ecardNetOperate = new NRestAdapter<>(this,HttpHelper.loadBaseHttpUrl(this),EcardNetOperate.class).setCookie(ncookie).create() ;

        // If no adapter is built, the method returns before the loading dialog is shown, so no
        // dialog is left open.
        if(ecardNetOperate==null){
            return;
        }
        if(loadingDialog!=null&&!loadingDialog.isShow()){
            loadingDialog.showLoading(null);
        }
        // The server gets the person id, the face token and the RSA-encrypted password, never the
        // plain text.
        ecardNetOperate.signEcard(personInfo.getId(), faceToken, PasswordUtil.encryptByRSA(password), new NCallback<PersonInfoEntity>(this, new TypeReference<PersonInfoEntity>() {}) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity object) {
                // The done panel is shown and isPwdDone set even when the response body is null;
                // only the local updates below depend on a body.
                isPwdDone=true;
                stepView.setCurrent(2,0);
                layoutPrefix.setVisibility(View.GONE);
                layoutNext.setVisibility(View.GONE);
                layoutPwd.setVisibility(View.GONE);
                layoutDone.setVisibility(View.VISIBLE);

                if(loadingDialog!=null&&loadingDialog.isShow()){
                    loadingDialog.hideLoading();
                }
                if(object!=null){
                    Toast.makeText(LocalEcardGetAvtivity.this,"申领成功！",Toast.LENGTH_LONG).show();
                    // Replacing personInfo means processDone returns the server's version of the
                    // person rather than the one from the intent.
                    personInfo=object;

                    if(InsuranceUtils.hasSelectedInsurance(LocalEcardGetAvtivity.this)){
                        PersonInfoEntity insuranceEntity = InsuranceUtils.getInsurance(LocalEcardGetAvtivity.this) ;
                        // The stored insured-person selection is updated only when it refers to
                        // the same id, so selecting someone else is left unchanged.
                        if (personInfo.getId().equals(insuranceEntity.getId()))  {//当前选中的参保人即此人时更新
                            InsuranceUtils.saveInsurance(LocalEcardGetAvtivity.this,personInfo);
                        }
                    }
                    // The relation is compared as the string form of PersonRelation.self's
                    // ordinal; only then are the login level, auth extra and stored self record
                    // updated.
                    if(String.valueOf(PersonRelation.self.ordinal()).equals(personInfo.getRelation())){
                        //绑定用户信息
                        LoginModel.Instance(LocalEcardGetAvtivity.this).saveUserLevel("l2");//L2
                        LoginModel.Instance(LocalEcardGetAvtivity.this).saveAuthExtra(new AuthExtra("320600", "南通医保"));
                        PersonInfoEntity insuranceSelf= InsuranceUtils.getSelf(LocalEcardGetAvtivity.this);
                        // If no self record exists, the flags are skipped but saveSelf is still
                        // called with the null result.
                        if(insuranceSelf !=null){
                            insuranceSelf.setAuth(true);
                            insuranceSelf.setSitype(true);
                            insuranceSelf.setAuthChannel("0");
                        }
                        InsuranceUtils.saveSelf(LocalEcardGetAvtivity.this,insuranceSelf);
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, List<Header> headers, int resultCode, String message, Throwable error) {
                if(resultCode>-10&&resultCode<10&&StrUtil.isNotEmpty(message)){
                    Toast.makeText(LocalEcardGetAvtivity.this,message,Toast.LENGTH_LONG).show();
                }
                LogUtil.e("LocalEcardGetAvtivity",message);
                if(loadingDialog!=null&&loadingDialog.isShow()){
                    loadingDialog.hideLoading();
                }
                // Clearing the flag keeps Back cancelling, so the user can retry the password
                // step.
                isPwdDone=false;
            }
        });
    }
    /**
     * Same request pattern as signEcard, but the call sends only the id and face token, with no
     * password.
     */
    private void signEcardOwn(){
        PersistentCookieStore ncookie = new PersistentCookieStore(this);
        EcardNetOperate ecardNetOperate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this),EcardNetOperate.class).setCookie(ncookie).create() ;

        if(ecardNetOperate==null){
            return;
        }
        if(loadingDialog!=null&&!loadingDialog.isShow()){
            loadingDialog.showLoading(null);
        }
        ecardNetOperate.signEcardOwn(personInfo.getId(), faceToken, new NCallback<PersonInfoEntity>(this, new TypeReference<PersonInfoEntity>() {}) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity object) {
                // In this flow request success, not face success, marks liveness done, and the UI
                // jumps straight to the done panel.
                isLiveDone=true;
                stepView.setCurrent(1,0);
                layoutPrefix.setVisibility(View.GONE);
                layoutNext.setVisibility(View.GONE);
                layoutPwd.setVisibility(View.GONE);
                layoutDone.setVisibility(View.VISIBLE);

                if(loadingDialog!=null&&loadingDialog.isShow()){
                    loadingDialog.hideLoading();
                }
                if(object!=null){
                    Toast.makeText(LocalEcardGetAvtivity.this,"申领成功！",Toast.LENGTH_LONG).show();
                    personInfo=object;

                    if(InsuranceUtils.hasSelectedInsurance(LocalEcardGetAvtivity.this)){
                        PersonInfoEntity insuranceEntity = InsuranceUtils.getInsurance(LocalEcardGetAvtivity.this) ;
                        if (personInfo.getId().equals(insuranceEntity.getId()))  {//当前选中的参保人即此人时更新
                            InsuranceUtils.saveInsurance(LocalEcardGetAvtivity.this,personInfo);
                        }
                    }
                    if(String.valueOf(PersonRelation.self.ordinal()).equals(personInfo.getRelation())){
                        //绑定用户信息
                        LoginModel.Instance(LocalEcardGetAvtivity.this).saveUserLevel("l2");//L2
                        // This flow records a different auth extra and marks the self record with
                        // sitype false, unlike the default flow.
                        LoginModel.Instance(LocalEcardGetAvtivity.this).saveAuthExtra(new AuthExtra("999999999", "自费"));
                        PersonInfoEntity insuranceSelf= InsuranceUtils.getSelf(LocalEcardGetAvtivity.this);
                        if(insuranceSelf !=null){
                            insuranceSelf.setAuth(true);
                            insuranceSelf.setSitype(false);
                            insuranceSelf.setAuthChannel("0");
                        }
                        InsuranceUtils.saveSelf(LocalEcardGetAvtivity.this,insuranceSelf);
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, List<Header> headers, int resultCode, String message, Throwable error) {
                if(resultCode>-10&&resultCode<10&&StrUtil.isNotEmpty(message)){
                    Toast.makeText(LocalEcardGetAvtivity.this,message,Toast.LENGTH_LONG).show();
                }
                LogUtil.e("LocalEcardGetAvtivity",message);
                if(loadingDialog!=null&&loadingDialog.isShow()){
                    loadingDialog.hideLoading();
                }
                // Resetting the flag makes Back cancel after a failed submission instead of
                // returning a result.
                isLiveDone=false;
            }
        });
    }
    /**
     * Returns the current personInfo under the key "PersonInfoEntity" with RESULT_OK; reached from
     * the done button or from Back after success.
     */
    private void processDone() {
        Intent intent = new Intent() ;
        Bundle bundle = new Bundle() ;
        bundle.putSerializable("PersonInfoEntity",personInfo);
        intent.putExtras(bundle);
        setResult(RESULT_OK,intent) ;
        finish() ;
    }
}
