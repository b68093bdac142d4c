/*
 * Shows an authenticated person's electronic card (name, masked ID number, portrait fetched from
 * the server) and offers password change, password reset and unbinding. onCreate runs initView,
 * initData and initEvent in that order; initData reads the PersonInfoEntity passed in the intent,
 * and initEvent wires the buttons and starts the card-image request. For auth channels "0" and
 * "2", reset and unbind first need three runtime permissions and then a face liveness check
 * through LiveAgent, whose token is passed on to the reset screen or sent with the unbind request.
 * Channel "1" routes to separate screens. A successful unbind updates the locally stored records
 * and returns the updated person to the caller with RESULT_OK.
 */
package com.neusoft.gopaynt.ecard;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.account.AccountSettingActivity;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrImageUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.ecard.liveutils.LiveAgent;
import com.neusoft.gopaynt.ecard.net.EcardNetOperate;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.insurance.InsuranceBaseInfoActivity;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.data.PersonRelation;
import com.neusoft.gopaynt.insurance.utils.InsuranceUtils;
import com.neusoft.gopaynt.orderscan.data.MgwCoreOnliceSiCard;
import com.neusoft.gopaynt.orderscan.net.OrderScanNetOperate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit.client.Header;

public class LocalEcardInfoActivity extends SiActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Request code that startLocalEcard uses when the caller is one of two known activities, so
     * that caller's onActivityResult sees this screen's result.
     */
    public static final int REQUEST_CODE_ECARD = 55;
    /**
     * Results for this code and REQUEST_CODE_PWD_RESET reach onActivityResult but trigger no
     * action; only REQUEST_CODE_UNBIND_CODE is acted on.
     */
    public static final int REQUEST_CODE_PWD_CHANGE = 6;
    public static final int REQUEST_CODE_PWD_RESET = 7;
    public static final int REQUEST_CODE_UNBIND_CODE = 8;
    private TextView textViewName;
    private TextView textViewIdNo;
    private ImageView imageViewPsn;
    private RelativeLayout layoutPwdChange, layoutPwdReset, layoutDegrade;

    private PersonInfoEntity personInfo;//就诊人信息
    /**
     * Set by a successful liveness check and then used by the next step, either the reset screen's
     * intent or the unbind request.
     */
    private String faceToken;

    private DrugLoadingDialog loadingDialog;
    private DisplayImageOptions options;
    /**
     * Gender-based drawable chosen in initData; the image options fall back to it while loading,
     * on an empty URI and on failure.
     */
    private int defaultImgRes;
    /**
     * All three permissions are checked and requested together; the face flows start only when
     * every one is granted.
     */
    private String[] permissionArray = new String[] {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_ecard_info);
        this.initView();
        this.initData();
        // initEvent is skipped when no person was supplied, because its listeners and getCardInfo
        // dereference personInfo.
        if (personInfo == null) {
            return;
        }
        this.initEvent();
    }

    @Override
    protected void initView() {
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewIdNo = (TextView) findViewById(R.id.textViewIdNo);
        imageViewPsn = (ImageView) findViewById(R.id.imageViewPsn);
        layoutPwdChange = (RelativeLayout) findViewById(R.id.layoutPwdChange);
        layoutPwdReset = (RelativeLayout) findViewById(R.id.layoutPwdReset);
        layoutDegrade = (RelativeLayout) findViewById(R.id.layoutDegrade);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        this.getIntentData();
        if (personInfo == null) {
            return;
        }
        // The action-bar back button goes through onBackPressed so the caller receives
        // RESULT_CANCELED.
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalEcardInfoActivity.this.onBackPressed();
            }
        },getResources().getString(R.string.ecard_ecard));

        textViewName.setText(personInfo.getName());
        // Keeps characters from index 14 onward and needs an ID of at least 14 characters; an
        // 18-character number shows its last 4 after 14 asterisks.
        String idNo = personInfo.getIdCardNo().substring(14);
        textViewIdNo.setText("**************" + idNo);
        // Only an exact match with the localized female label picks the female icon; any other
        // value, including null, gets the male icon.
        if(getString(R.string.insurance_sex_menu_female).equals(personInfo.getSex())){
            imageViewPsn.setImageResource(R.drawable.ico_ecard_w);
            defaultImgRes = R.drawable.ico_ecard_w;
        } else {
            imageViewPsn.setImageResource(R.drawable.ico_ecard_m);
            defaultImgRes = R.drawable.ico_ecard_m;
        }
        // The password rows appear only when isSitype is true; the unbind row (layoutDegrade)
        // stays visible in both cases.
        if(personInfo.isSitype()) {//个户
            layoutPwdChange.setVisibility(View.VISIBLE);
            layoutPwdReset.setVisibility(View.VISIBLE);
        } else {
            layoutPwdChange.setVisibility(View.GONE);
            layoutPwdReset.setVisibility(View.GONE);
        }

        // Memory and disk caching are off, so the portrait is read from its generated file each
        // time it is shown.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImgRes)
                .showImageForEmptyUri(defaultImgRes)
                .showImageOnFail(defaultImgRes)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .build();
    }

    @Override
    protected void initEvent() {
        layoutPwdChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(personInfo != null) {
                    Intent intent = new Intent();
                    intent.setClass(LocalEcardInfoActivity.this, LocalEcardPwdChangeActivity.class);
                    intent.putExtra("personInfo", personInfo);
                    startActivityForResult(intent, REQUEST_CODE_PWD_CHANGE);
                }
            }
        });

        layoutPwdReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(personInfo != null) {
                    // Channels "0" and "2" need face verification; "1" opens the offline screen
                    // with codeType 1 and isApply false; any other value, including null, only
                    // shows a toast.
                    if ("0".equals(personInfo.getAuthChannel()) || "2".equals(personInfo.getAuthChannel())) {
                        getPermission();
                    } else {
                        if ("1".equals(personInfo.getAuthChannel())) {
                            Intent intent = new Intent();
                            intent.setClass(LocalEcardInfoActivity.this, LocalEcardOfflineActivity.class);
                            intent.putExtra("codeType", 1);
                            intent.putExtra("isApply", false);
                            intent.putExtra("personInfo", personInfo);
                            startActivity(intent);
                        } else {
                            Toast.makeText(LocalEcardInfoActivity.this,
                                    "认证渠道异常，无法重置密码", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });

        layoutDegrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(personInfo != null) {
                    // Same channel routing as reset, but channel "1" opens the unbind-code screen
                    // for a result, which onActivityResult handles.
                    if ("0".equals(personInfo.getAuthChannel()) || "2".equals(personInfo.getAuthChannel())) {
                        getPermission2();
                    } else {
                        if ("1".equals(personInfo.getAuthChannel())) {
                            Intent intent = new Intent();
                            intent.setClass(LocalEcardInfoActivity.this, LocalEcardUnbindCodeActivity.class);
                            intent.putExtra("personInfo", personInfo);
                            startActivityForResult(intent, REQUEST_CODE_UNBIND_CODE);
                        } else {
                            Toast.makeText(LocalEcardInfoActivity.this,
                                    "认证渠道异常，无法解除", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });

        // Starts the portrait request once the listeners are in place; a failed request closes
        // this screen.
        getCardInfo();
    }

    /**
     * EasyPermissions calls this method again on its own once all permissions for request 10003
     * are granted, so the face check resumes without a tap.
     */
    @AfterPermissionGranted(10003)
    private void getPermission () {
        //通过后进行操作
        if (EasyPermissions.hasPermissions(this, permissionArray)) {
            startFaceForReset();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.permission_rationale_txt),
                    10003, permissionArray);
        }
    }

    /**
     * The separate request code 10010 lets EasyPermissions resume the unbind flow rather than the
     * reset flow after a grant.
     */
    @AfterPermissionGranted(10010)
    private void getPermission2 () {
        //通过后进行操作
        if (EasyPermissions.hasPermissions(this, permissionArray)) {
            startFaceForDegrade();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.permission_rationale_txt),
                    10010, permissionArray);
        }
    }

    /**
     * Left empty because the annotated methods already handle the grant; a denial simply leaves
     * the user on this screen.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //不授权无法进入人脸识别
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to EasyPermissions, which dispatches to the callbacks above
        // and to the @AfterPermissionGranted methods; without it neither flow would resume after a
        // grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void startFaceForReset() {
        // Runs a liveness check for this person's name and ID number; process() starts it and
        // exactly one of the overridden callbacks reports the outcome.
        new LiveAgent(LocalEcardInfoActivity.this, personInfo.getName(), personInfo.getIdCardNo()) {
                @Override
                protected void onProcessSuccess(String uid, String token) {
                    faceToken = token;

                    Intent intent = new Intent();
                    intent.setClass(LocalEcardInfoActivity.this, LocalEcardPwdResetAvtivity.class);
                    // The reset screen gets the person's id and the fresh face token, not the
                    // whole entity.
                    intent.putExtra("personId", personInfo.getId());
                    intent.putExtra("faceToken", faceToken);
                    startActivityForResult(intent, REQUEST_CODE_PWD_RESET);
                }

                @Override
                protected void onProcessError(int code,String msg){
                    // A message is shown only for codes from -9 to 9 with non-empty text; for
                    // example, code 5 with a message shows a toast, while code 10 or an empty
                    // message stays silent.
                    if(code > -10
                            && code < 10
                            && StrUtil.isNotEmpty(msg)) {
                        Toast.makeText(LocalEcardInfoActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                protected void onProcessCancel() {

                }
        }.process();
    }

    private void startFaceForDegrade() {
        new LiveAgent(LocalEcardInfoActivity.this, personInfo.getName(), personInfo.getIdCardNo()) {
            @Override
            protected void onProcessSuccess(String uid, String token) {
                faceToken = token;

                // Unbinding starts right after a successful check, so the token just stored is
                // sent with the request.
                unbindEcard();
            }

            @Override
            protected void onProcessError(int code,String msg){
                if(code > -10
                        && code < 10
                        && StrUtil.isNotEmpty(msg)) {
                    Toast.makeText(LocalEcardInfoActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected void onProcessCancel() {

            }
        }.process();
    }

    private void getIntentData() {
        Intent intent = this.getIntent();
        if(intent == null) {
            // onBackPressed does not return from this method. A null intent still reaches the next
            // line; a null personInfo makes initData and onCreate return early.
            this.onBackPressed();
        }
        personInfo = (PersonInfoEntity) intent.getSerializableExtra("personInfo");
        if(personInfo == null) {
            this.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting the result before super lets every back path, including the action bar and a
        // missing person, report a cancel to the caller.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_PWD_CHANGE) {

        } else if(requestCode == REQUEST_CODE_PWD_RESET) {

        } else if(requestCode == REQUEST_CODE_UNBIND_CODE) {
            if(resultCode == RESULT_OK) {//解除成功
                // Replaces the held person with the entity returned by the unbind-code screen, and
                // closeInfo then passes it back up.
                personInfo = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");

                closeInfo();
            }
        }
    }

    private void getCardInfo() {
        // The persistent cookie store sends the stored session cookies with the request.
        PersistentCookieStore mCookieStore = new PersistentCookieStore(this);
        NRestAdapter restAdapter = new NRestAdapter<>(this,
                HttpHelper.loadBaseHttpUrl(LocalEcardInfoActivity.this),OrderScanNetOperate.class).setCookie(mCookieStore);

        OrderScanNetOperate operate = (OrderScanNetOperate) restAdapter.create();
        // When no service can be created the method returns before the loading dialog is shown,
        // and the portrait stays on the default icon.
        if(operate == null){
            return;
        }

        if(loadingDialog != null) {
            if (!loadingDialog.isShow()) {
                loadingDialog.showLoading(null);
            }
        }

        operate.getCardInfo(personInfo.getId(), new NCallback<MgwCoreOnliceSiCard>(this, MgwCoreOnliceSiCard.class) {
            @Override
            public void onSuccess(int statuCode, List<Header> headers, MgwCoreOnliceSiCard cardInfo) {
                if(loadingDialog != null){
                    if(loadingDialog.isShow()){
                        loadingDialog.hideLoading();
                    }
                }

                // The image string is turned into a local file by StrImageUtil (using the card's
                // idCode), and that path is wrapped in the file scheme for ImageLoader; if the
                // response has no image the default icon stays.
                if(cardInfo != null && StrUtil.isNotEmpty(cardInfo.getImg())) {
                    String imgFile = StrImageUtil.generateImage(LocalEcardInfoActivity.this,
                            cardInfo.getImg(),cardInfo.getIdCode());
                    ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(imgFile),
                            imageViewPsn, options);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg,
                                  Throwable exception) {
                if(loadingDialog != null){
                    if(loadingDialog.isShow()){
                        loadingDialog.hideLoading();
                    }
                }
                Toast.makeText(LocalEcardInfoActivity.this, getString(R.string.activity_ecard_err),
                        Toast.LENGTH_LONG).show();
                LogUtil.e("LocalEcardInfoActivity",msg);
                // Failing to load the card info closes the screen without setting a result of its
                // own.
                finish();
            }
        });
    }

    private void unbindEcard() {
        PersistentCookieStore mCookieStore = new PersistentCookieStore(this);
        NRestAdapter restAdapter = new NRestAdapter<>(this,
                HttpHelper.loadBaseHttpUrl(LocalEcardInfoActivity.this),EcardNetOperate.class).setCookie(mCookieStore);

        EcardNetOperate operate = (EcardNetOperate) restAdapter.create();
        if(operate == null){
            return;
        }

        if(loadingDialog != null) {
            if (!loadingDialog.isShow()) {
                loadingDialog.showLoading(null);
            }
        }

        // Sends the person id together with the token from the face check just completed.
        operate.unbind(personInfo.getId(), faceToken, new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statuCode, List<Header> headers, String status) {
                if(loadingDialog != null){
                    if(loadingDialog.isShow()){
                        loadingDialog.hideLoading();
                    }
                }
                // Only the exact string "OK" counts as success; any other body shows a retry toast
                // and leaves the screen open.
                if("OK".equals(status)) {//解除关联成功
                    Toast.makeText(LocalEcardInfoActivity.this, "解除关联成功！",
                            Toast.LENGTH_LONG).show();

                    // Clears the auth fields on the local copy so the entity sent back to the
                    // caller reads as unbound.
                    personInfo.setAuth(false);
                    personInfo.setMgwId(null);
                    personInfo.setAuthChannel(null);
                    // If the stored selected insurance is this same person (matched by id), the
                    // stored copy is overwritten so it no longer reads as authenticated.
                    if(InsuranceUtils.hasSelectedInsurance(LocalEcardInfoActivity.this)) {//判断是否本次解除绑定的是否为当前选中人
                        PersonInfoEntity selectInst =
                                InsuranceUtils.getInsurance(LocalEcardInfoActivity.this);
                        if(personInfo.getId().equals(selectInst.getId())) {
                            InsuranceUtils.saveInsurance(LocalEcardInfoActivity.this, personInfo);
                        }
                    }
                    // The relation is stored as the decimal string of an enum ordinal, so the
                    // comparison uses String.valueOf of PersonRelation.self.ordinal().
                    if(String.valueOf(PersonRelation.self.ordinal()).equals(
                            personInfo.getRelation())) {//本人
                        // For the account owner, the user level is saved as "l1" and the stored
                        // self record gets the same auth fields cleared.
                        LoginModel.Instance(LocalEcardInfoActivity.this).saveUserLevel(
                                "l1");
                        //修改本人信息
                        PersonInfoEntity self = InsuranceUtils.getSelf(LocalEcardInfoActivity.this);
                        if(self != null) {
                            self.setAuth(false);
                            self.setMgwId(null);
                            self.setAuthChannel(null);
                        }
                        InsuranceUtils.saveSelf(LocalEcardInfoActivity.this, self);
                    }

                    // Returns the updated person with RESULT_OK and finishes.
                    closeInfo();
                } else {
                    Toast.makeText(LocalEcardInfoActivity.this, "解除关联失败，请重试",
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg,
                                  Throwable exception) {
                // Uses the same -9 to 9 code filter as the face callbacks; unlike a failed card
                // load, a failed unbind keeps the screen open so the user can retry.
                if(errorCode > -10
                        && errorCode < 10
                        && StrUtil.isNotEmpty(msg)) {
                    Toast.makeText(LocalEcardInfoActivity.this, msg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("LocalEcardInfoActivity",msg);
                if(loadingDialog != null){
                    if(loadingDialog.isShow()){
                        loadingDialog.hideLoading();
                    }
                }
            }
        });
    }

    private void closeInfo() {
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        // The caller reads the updated person under the key "personInfoEntity".
        mBundle.putSerializable("personInfoEntity", personInfo);
        intent.putExtras(mBundle);

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Does nothing for a null entity. An authenticated person opens this screen; anyone else opens
     * the entry screen with useMode 0.
     */
    public static void startLocalEcard(Context context, PersonInfoEntity personInfoEntity) {
        if(personInfoEntity != null) {
            Intent intent = new Intent();
            if(personInfoEntity.isAuth()) {
                intent.setClass(context, LocalEcardInfoActivity.class);
                intent.putExtra("personInfo", personInfoEntity);
            } else {
                intent.setClass(context, LocalEcardEntryActivity.class);
                intent.putExtra("personInfo", personInfoEntity);
                intent.putExtra("useMode", 0);
            }
            // Only these two activity types start it for a result with REQUEST_CODE_ECARD; any
            // other context starts it without expecting a result.
            if (context instanceof InsuranceBaseInfoActivity) {
                ((InsuranceBaseInfoActivity) context).startActivityForResult(intent, REQUEST_CODE_ECARD);
            } else if (context instanceof AccountSettingActivity){
                ((AccountSettingActivity) context).startActivityForResult(intent, REQUEST_CODE_ECARD);
            } else {
                context.startActivity(intent);
            }
        }
    }
}
