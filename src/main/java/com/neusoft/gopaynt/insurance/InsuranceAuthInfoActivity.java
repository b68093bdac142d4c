/*
 * Shows one insured person's name, masked ID number and insurance type, and hosts an
 * authentication fragment in layoutFrame. Authentication results are either returned to the caller
 * or forwarded to a new activity. The person's entity arrives in the launching intent and is held
 * in personInfo. The type picker, the type lookups and the authentication callbacks all rewrite
 * that entity before it is shown, saved or sent back. The order is fixed: initView binds the
 * views, initData reads the intent flags and builds the toolbar, then updateOrgView creates the
 * fragment and passes this activity to it through setFocus. The public methods authByFace,
 * authByFaceOwn, authByOffCode, getPermission and hideSaveButton are the activity's outward entry
 * points. Each takes the data it needs as arguments and finishes the activity on success.
 */
package com.neusoft.gopaynt.insurance;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.base.utils.StringUtil;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.v4.SiFragmentActivity;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.account.data.AuthExtra;
import com.neusoft.gopaynt.function.account.data.SITypeEntity;
import com.neusoft.gopaynt.function.actionbar.SiToolBar;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.data.PersonRelation;
import com.neusoft.gopaynt.insurance.fragment.InsuranceAuth320400001Fragment;
import com.neusoft.gopaynt.insurance.fragment.InsuranceAuth320400001FragmentBank;
import com.neusoft.gopaynt.insurance.fragment.InsuranceAuth320400001FragmentFace;
import com.neusoft.gopaynt.insurance.fragment.InsuranceAuthFragment;
import com.neusoft.gopaynt.insurance.net.InsuranceNetOperate;
import com.neusoft.gopaynt.insurance.utils.InsuranceUtils;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit.client.Header;

/**
 * 医保认证信息
 */
public class InsuranceAuthInfoActivity extends SiFragmentActivity implements EasyPermissions.PermissionCallbacks {

    public static final int AUTH_METHOD = 1;
    public static final int REQUEST_CODE_AUTH = 333;
    private static final int REQUEST_CODE_CAMERA = 0;
    private static final int REQUEST_CODE_DCIM = 1;

    /**
     * Built in initData in one of two shapes: back button only when read-only, or back button plus
     * a save text button; hideSaveButton looks inside it for that text button.
     */
    private Toolbar toolbar;

    private FrameLayout layoutFrame;

    private FragmentManager fragmentManager;

    /**
     * Entity received through the intent and changed in place by the picker, the lookups and the
     * auth callbacks; it is both the request payload and the value returned on success. When it is
     * null, getIntentData has already called finish.
     */
    private PersonInfoEntity personInfo;
    /**
     * Currently shown insurance type; onActivityResult compares a newly picked code with it so
     * that picking the same type again does not rebuild the fragment.
     */
    private SITypeEntity siTypeEntity;
    /**
     * Clickable selector used in editable mode; textViewOrg is the read-only counterpart, and
     * updateOrgView makes exactly one of the two visible.
     */
    private TextView editTextOrg;
    private TextView textViewName;
    private TextView textViewID;
    private TextView textViewOrg;
    /**
     * A single dialog shared by every request in this activity; each flow shows it only if it is
     * not already showing and hides it in its callbacks, so concurrent calls reuse one dialog.
     */
    private DrugLoadingDialog loadingDialog;
    /**
     * When true, a successful authentication starts an activity by action with the result as an
     * extra, instead of returning it through setResult.
     */
    private boolean directSelect;
    private boolean isReadOnly;

    /**
     * Last fragment created by updateOrgView; getPermission casts it to the face fragment, the
     * only class updateOrgView instantiates.
     */
    private InsuranceAuthFragment fragment;

    /**
     * The order matters: initView must bind the views before initData builds the toolbar and
     * before updateOrgView writes into them, and initData reads the ReadOnly flag that every later
     * step branches on.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_insurance_auth_info);

        initView();

        initData();

        // getIntentData has already called finish when no entity arrived; returning here keeps
        // updateOrgView from reading a null personInfo.
        if (personInfo == null) return;

        initEvent();

        if (isReadOnly) {
            // Read-only mode takes the type name from personInfo itself, so no type entity is
            // needed and null is passed.
            updateOrgView(null);
        } else {
            // Editable mode starts with a fixed default code/name pair. It is shown in the
            // selector but not copied into personInfo here; only onActivityResult and the lookup
            // callbacks write a code into the entity, and saveAuthInfo checks that code.
            siTypeEntity = new SITypeEntity();
            siTypeEntity.setCode("320600");
            siTypeEntity.setName("南通医保");
            updateOrgView(siTypeEntity);
        }

    }

    @Override
    protected void initView() {
        editTextOrg = (TextView) findViewById(R.id.editTextOrg);
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewID = (TextView) findViewById(R.id.textViewID);
        textViewOrg = (TextView) findViewById(R.id.textViewOrg);

        layoutFrame = (FrameLayout) findViewById(R.id.layoutFrame);

        fragmentManager = getSupportFragmentManager();

        // Created once and reused by every network call made from this activity.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    /**
     * 初始化数据
     */
    protected void initData() {

        // Runs first because the ReadOnly flag it reads decides which of the two toolbars is built
        // below.
        getIntentData();

        // Read-only mode gets only a back button; editable mode adds a save text button whose
        // handler validates through the hosted fragment before saving.
        if (isReadOnly) {
            // 标题和返回按钮
            toolbar = SiToolBar.getTitleAndBackToolBar((Toolbar) findViewById(R.id.toolbar), new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            }, getString(R.string.insurance_auth_info_title));
        } else {
            // 标题和返回按钮
            toolbar = SiToolBar.getTitleAndTextButton((Toolbar) findViewById(R.id.toolbar), new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            }, new View.OnClickListener() {
                public void onClick(View v) {

                    hideInputMethod();

                    // 提交前校验
                    if (!assertNull()) return;

                    // Reached only when assertNull returned true, which is unconditional when the
                    // face fragment is hosted.
                    saveAuthInfo();
                }
            }, getString(R.string.insurance_auth_title), getResources().getString(R.string.accinfo_accinfo_save));
        }

    }

    /**
     * 事件处理
     */
    @Override
    protected void initEvent() {

        // The picker is started with request code 2; onActivityResult checks the same literal, so
        // both must change together.
        editTextOrg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(InsuranceAuthInfoActivity.this, InsuranceSiTypeListActivity.class);
                startActivityForResult(intent, 2);
            }
        });

    }


    /**
     * Requested as one group under code 10003; hasPermissions is true only when every entry in the
     * array is granted.
     */
    private String[] permissionArray = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * EasyPermissions calls this method again by itself once every permission requested under
     * 10003 is granted. The face token step therefore runs either at once or after the grant
     * dialog, and the annotation code must match the one passed to requestPermissions.
     */
    @AfterPermissionGranted(10003)
    public void getPermission() {

        // Precondition: fragment holds the face fragment built by updateOrgView, since the granted
        // branch casts it to that class.
        if (EasyPermissions.hasPermissions(this, permissionArray)) {

            ((InsuranceAuth320400001FragmentFace)fragment).getFaceToken();

        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.permission_rationale_txt), 10003, permissionArray);
        }

    }

    /**
     * Forwards the system result to EasyPermissions, which dispatches it to onPermissionsGranted
     * or onPermissionsDenied and, on a full grant, to the annotated getPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Left empty; the follow-up after a full grant happens through getPermission's annotation, not
     * here.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Some permissions have been granted
    }

    /**
     * No handling on denial: the face token step simply does not run until permissions are granted
     * on a later call.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // Some permissions have been denied
    }

    /**
     * Reads the launch flags and the entity; ReadOnly and directSelect default to false when the
     * extras are absent.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            setResult(RESULT_CANCELED);
            finish();
        }
        isReadOnly = intent.getBooleanExtra("ReadOnly", false);
        directSelect = intent.getBooleanExtra("directSelect", false);

        // The entity comes as a Serializable extra under personInfoEntity, the same key used when
        // results are handed back.
        personInfo = (PersonInfoEntity) intent.getSerializableExtra("personInfoEntity");
        if (personInfo == null) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Handles only the type picker started from initEvent; any other request code, or a cancelled
     * pick, leaves all state unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // A picker result with RESULT_OK is expected to carry an Intent with the SITypeEntity
            // extra; a missing extra yields null and is ignored below.
            SITypeEntity siType = (SITypeEntity) data.getSerializableExtra("SITypeEntity");
            if (siType != null) {
                // Picking the type already shown returns early, so the fragment is not rebuilt and
                // no back-stack entry is added.
                if (siTypeEntity != null && siType.getCode().equals(siTypeEntity.getCode())) return;
                siTypeEntity = siType;
                // The picked code and name are written into personInfo so that the entity later
                // sent or returned carries the new type.
                personInfo.setSiTypeCode(siType.getCode());
                personInfo.setSiTypeName(siTypeEntity.getName());
                // Rebuilds the fragment; because one tagged AUTH_FRAGMENT now exists, this path
                // uses replace plus a back-stack entry.
                updateOrgView(siTypeEntity);
            }
        }
    }

    /**
     * Fills the header from personInfo and creates a fresh auth fragment each time. Precondition:
     * siType is non-null in editable mode, where its code and name are read; in read-only mode it
     * is ignored.
     */
    private void updateOrgView(SITypeEntity siType) {

        textViewName.setText(personInfo.getName());
        // The ID number is shown masked by StringUtil, not in full.
        textViewID.setText(StringUtil.getMaskedIdNo(personInfo.getIdCardNo()));
        String code;
        if (isReadOnly) {
            editTextOrg.setVisibility(View.GONE);
            textViewOrg.setVisibility(View.VISIBLE);
            textViewOrg.setText(personInfo.getSiTypeName());
            code = personInfo.getSiTypeCode();
        } else {
            editTextOrg.setVisibility(View.VISIBLE);
            textViewOrg.setVisibility(View.GONE);
            code = siType.getCode();
            editTextOrg.setText(siType.getName());
        }

        // The fragment class is found by a name built from the application package id plus a fixed
        // subpackage and class name, so the same face fragment class is loaded whatever type code
        // was chosen. If the lookup or instantiation throws, the catch only logs and the frame
        // keeps its previous content.
        String ClassName = getPackageName() + ".insurance.fragment.";

        ClassName += "InsuranceAuth320400001FragmentFace";

        try {
            Class<?> clazz = Class.forName(ClassName);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // newInstance uses the class's public no-argument constructor, so the fragment must
            // provide one.
            fragment = (InsuranceAuthFragment) clazz.newInstance();
            Bundle bundle = new Bundle();
            // The fragment gets the same personInfo instance and the read-only flag through its
            // arguments bundle.
            bundle.putSerializable("personInfoEntity", personInfo);
            bundle.putBoolean("isReadOnly", isReadOnly);
            fragment.setArguments(bundle);
            // The first fragment is added; when one tagged AUTH_FRAGMENT is already present it is
            // replaced with a back-stack entry.
            if (fragmentManager.findFragmentByTag("AUTH_FRAGMENT") == null) {
                ft.add(R.id.layoutFrame, fragment, "AUTH_FRAGMENT");
            } else {
                ft.replace(R.id.layoutFrame, fragment, "AUTH_FRAGMENT");
                ft.addToBackStack(null);
            }
            ft.commit();
            fragment.setFocus(this);
        } catch (Exception e) {
            LogUtil.e("InsuranceAuthInfoActivity", "Fragment not found.");
        }
    }

    /**
     * Resolves the insurance type by one of two queries: by code when personInfo already has a
     * code other than 999999999, otherwise by the list for the current city. Both paths share the
     * loading dialog and, on success, update siTypeEntity, personInfo and the header.
     */
    private void getSiType() {
        // 按参保地编码查询医保类型
        if (personInfo != null && personInfo.getSiTypeCode() != null && !"999999999".equals(personInfo.getSiTypeCode())) {
            // Each request builds its own REST client on the base URL with a cookie store
            // attached.
            PersistentCookieStore cookieStore = new PersistentCookieStore(this);
            InsuranceAddModActivity.SitypeOperation personInfoNetOperate = new NRestAdapter<InsuranceAddModActivity.SitypeOperation>(this, HttpHelper.loadBaseHttpUrl(this), InsuranceAddModActivity.SitypeOperation.class)
                    .setCookie(cookieStore).create();
            // A null client ends the method before the dialog is shown, so nothing is sent.
            if (personInfoNetOperate == null) {
                return;
            }
            if (null != loadingDialog && !loadingDialog.isShow()) {
                loadingDialog.showLoading(null);
            }
            personInfoNetOperate.getSiTypeByCode(personInfo.getSiTypeCode(),
                    new NCallback<SITypeEntity>(this, new TypeReference<SITypeEntity>() {
                    }) {
                        @Override
                        public void onSuccess(int statusCode, List<Header> headers, SITypeEntity result) {
                            // A null body only shows the empty-list toast; the type in use stays
                            // as it was.
                            if (null == result) {
                                Toast.makeText(InsuranceAuthInfoActivity.this, InsuranceAuthInfoActivity.this.getText(R.string.list_empty), Toast.LENGTH_LONG).show();
                            } else {
                                if (null != loadingDialog && loadingDialog.isShow()) {
                                    loadingDialog.hideLoading();
                                }
                                // The server's value replaces both the field and the code and name
                                // in personInfo, after which the header and fragment are rebuilt.
                                siTypeEntity = result;
                                personInfo.setSiTypeCode(siTypeEntity.getCode());
                                personInfo.setSiTypeName(siTypeEntity.getName());
                                // 显示查询到的医保类型
                                updateOrgView(siTypeEntity);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, List<Header> headers, int errCode, String msg, Throwable t) {
                            // Server messages are shown only for error codes strictly between -10
                            // and 10 with non-empty text. For example, errCode 3 shows a toast,
                            // while errCode 10 or -10 is only logged. The dialog is hidden in
                            // every case.
                            if (errCode > -10 && errCode < 10 && StrUtil.isNotEmpty(msg)) {
                                Toast.makeText(InsuranceAuthInfoActivity.this, msg, Toast.LENGTH_LONG).show();
                            }
                            LogUtil.e(InsuranceAuthInfoActivity.class, msg);
                            if (null != loadingDialog && loadingDialog.isShow()) {
                                loadingDialog.hideLoading();
                            }
                        }
                    });
        } else {
            // 查询当前城市可选择的参保地
            String cityCode = CityUtils.getCityId(this);
            // Without a city id the list query cannot run, so the activity shows a load error and
            // closes.
            if (StrUtil.isEmpty(cityCode)) {
                Toast.makeText(this, getResources().getString(R.string.insurance_addmod_load_error), Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            PersistentCookieStore cookieStore = new PersistentCookieStore(this);

            InsuranceOrgSelectActivity.OrgOperation orgOperation = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), InsuranceOrgSelectActivity.OrgOperation.class)
                    .setCookie(cookieStore).create();

            if (orgOperation == null) {
                return;
            }

            if (null != loadingDialog && !loadingDialog.isShow()) {
                loadingDialog.showLoading(null);
            }

            orgOperation.getList(cityCode,
                    new NCallback<List<SITypeEntity>>(this, new TypeReference<List<SITypeEntity>>() {
                    }) {
                        @Override
                        public void onSuccess(int statusCode, List<Header> headers, List<SITypeEntity> result) {
                            // The dialog is hidden before the result is inspected, so every
                            // successful reply clears it.
                            if (null != loadingDialog && loadingDialog.isShow()) {
                                loadingDialog.hideLoading();
                            }
                            // A null list returns silently and an empty list changes nothing; the
                            // header keeps its previous content.
                            if (null == result) {
                                return;
                            } else if (result.size() > 0) {
                                if (isReadOnly) {
                                    // 查找已认证医保类型
                                    for (SITypeEntity entity : result) {
                                        // Read-only mode searches for the entry whose code matches
                                        // the stored one; each match calls updateOrgView, and no
                                        // match leaves the view untouched.
                                        if (entity.getCode().equals(personInfo.getSiTypeCode())) {
                                            siTypeEntity = entity;
                                            personInfo.setSiTypeCode(siTypeEntity.getCode());
                                            personInfo.setSiTypeName(siTypeEntity.getName());
                                            // 显示已认证医保类型
                                            updateOrgView(entity);
                                        }
                                    }
                                } else {
                                    // 显示默认医保类型
                                    siTypeEntity = result.get(0);
                                    // The first entry becomes the default in editable mode; for
                                    // example, a list [A, B] selects A and writes A's code and
                                    // name into personInfo.
                                    personInfo.setSiTypeCode(siTypeEntity.getCode());
                                    personInfo.setSiTypeName(siTypeEntity.getName());
                                    updateOrgView(result.get(0));
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, List<Header> headers, int errCode, String msg, Throwable t) {
                            if (errCode > -10 && errCode < 10 && StrUtil.isNotEmpty(msg)) {
                                Toast.makeText(InsuranceAuthInfoActivity.this, msg.trim(), Toast.LENGTH_LONG).show();
                            }
                            LogUtil.e(InsuranceAuthInfoActivity.class, msg);
                            if (null != loadingDialog && loadingDialog.isShow()) {
                                loadingDialog.hideLoading();
                            }
                        }
                    });
        }
    }

    /**
     * Checks that personInfo carries a type code and shows the choose-type hint when the code is
     * null or empty.
     */
    private void saveAuthInfo() {

        if (personInfo == null) {
            return;
        }

        // 未选择参保地时提示
        if (StrUtil.isEmpty(personInfo.getSiTypeCode())) {
            Toast.makeText(InsuranceAuthInfoActivity.this, getString(R.string.activity_register_org_hint), Toast.LENGTH_LONG).show();
            return;
        }
    }

    /**
     * 医保认证
     */
    private void saveAuthInfoByInsu(){

        // Sends the whole personInfo for authentication. On a non-null result it replaces
        // personInfo, refreshes the saved selection and own-profile state, and delivers the
        // result. The hosted fragment is given the current personInfo first.
        InsuranceAuthFragment insuranceAuthFragment = (InsuranceAuthFragment) fragmentManager.findFragmentByTag("AUTH_FRAGMENT");
        insuranceAuthFragment.setPersonInfo(personInfo);

        PersistentCookieStore cookieStore = new PersistentCookieStore(this);

        InsuranceNetOperate personInfoNetOperate = new NRestAdapter<InsuranceNetOperate>(
                this, HttpHelper.loadBaseHttpUrl(this),
                InsuranceNetOperate.class).setCookie(cookieStore).create();

        // A null client ends the method before the dialog is shown or any request is made.
        if (personInfoNetOperate == null) {
            return;
        }

        if (null != loadingDialog && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        personInfoNetOperate.auth(personInfo,

                new NCallback<PersonInfoEntity>(this, new TypeReference<PersonInfoEntity>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers,
                                          PersonInfoEntity result) {
                        // The dialog is hidden first so that both the result and the null-result
                        // branches clear it.
                        if (null != loadingDialog && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        if (result != null) {
                            // The server's entity replaces the field, so the selection update and
                            // the returned extra use the server's version.
                            personInfo = result;
                            Toast.makeText(InsuranceAuthInfoActivity.this, "认证成功", Toast.LENGTH_LONG).show();
                            // 当前选中医保信息
                            if (InsuranceUtils.hasSelectedInsurance(InsuranceAuthInfoActivity.this)) {
                                // The stored selection is overwritten only when it is the same
                                // person by id, so another selected person is kept.
                                PersonInfoEntity entity = InsuranceUtils.getInsurance(InsuranceAuthInfoActivity.this);
                                if (result.getId().equals(entity.getId())) {
                                    // 更新当前选中
                                    InsuranceUtils.saveInsurance(InsuranceAuthInfoActivity.this, result);
                                }
                            }
                            // 本人认证后，更改登录账户的临时状态
                            if (String.valueOf(PersonRelation.self.ordinal()).equals(personInfo.getRelation())) {
                                // 更新账号的临时等级
                                LoginModel.Instance(InsuranceAuthInfoActivity.this).saveUserLevel("l2");
                                // Relation is stored as the string form of a PersonRelation
                                // ordinal, so only the self entry raises the stored login level
                                // and marks the saved own profile as authenticated.
                                PersonInfoEntity _self = InsuranceUtils.getSelf(InsuranceAuthInfoActivity.this);
                                if (null != _self) {
                                    _self.setAuth(true);
                                }
                                InsuranceUtils.saveSelf(InsuranceAuthInfoActivity.this, _self);

                            }
                            // directSelect decides how the result leaves: start an activity found
                            // by action with the entity as an extra, or return it with RESULT_OK.
                            // finish runs in both cases.
                            if (directSelect) {
                                Intent intent = new Intent();
                                intent.setAction("com.neusoft.gopaynt.insurance");
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("personInfoEntity", result);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("personInfoEntity", result);
                                intent.putExtras(bundle);
                                setResult(RESULT_OK, intent);
                            }

                            finish();

                        } else {
                            // A null body counts as failure: a retry toast is shown and the
                            // activity stays open.
                            Toast.makeText(InsuranceAuthInfoActivity.this, "认证失败，请重试", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers,
                                          int errCode, String msg, Throwable t) {

                        // Same error filter as the lookups: only codes from -9 to 9 with a
                        // non-empty message reach the user, and the rest are only logged.
                        if (errCode > -10 && errCode < 10 && StrUtil.isNotEmpty(msg)) {
                            Toast.makeText(InsuranceAuthInfoActivity.this, msg.trim(), Toast.LENGTH_LONG)
                                    .show();
                        }
                        LogUtil.e(InsuranceAuthInfoActivity.class, msg);
                        if (null != loadingDialog && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                    }
                });

    }

    /**
     * 银行卡认证
     */
    private void saveAuthInfoByBank(){

        // Same flow as the insurance path, but the bank number and SMS code travel as separate
        // call arguments.
        InsuranceAuthFragment insuranceAuthFragment = (InsuranceAuthFragment) fragmentManager.findFragmentByTag("AUTH_FRAGMENT");
        insuranceAuthFragment.setPersonInfo(personInfo);

        PersistentCookieStore cookieStore = new PersistentCookieStore(this);

        InsuranceNetOperate personInfoNetOperate = new NRestAdapter<InsuranceNetOperate>(
                this, HttpHelper.loadBaseHttpUrl(this),
                InsuranceNetOperate.class).setCookie(cookieStore).create();

        if (personInfoNetOperate == null) {
            return;
        }

        if (null != loadingDialog && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // Bank number and SMS code are read out and then cleared, so the entity passed to
        // authByBank no longer holds them and they go only as their own parameters. The fields
        // stay null after the call, whether it succeeds or fails.
        String bankNo = personInfo.getBankNo();
        personInfo.setBankNo(null);
        String smsCode = personInfo.getSmsVeriCode();
        personInfo.setSmsVeriCode(null);

        // The bank phone number stays on the entity and is also passed on its own.
        personInfoNetOperate.authByBank(personInfo, personInfo.getBankPhone(), bankNo, smsCode,

                new NCallback<PersonInfoEntity>(this, new TypeReference<PersonInfoEntity>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers,
                                          PersonInfoEntity result) {
                        if (null != loadingDialog && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        if (result != null) {
                            // Success handling matches the insurance path: the result replaces
                            // personInfo, the matching selection and own profile are updated, then
                            // the result is delivered according to directSelect.
                            personInfo = result;
                            Toast.makeText(InsuranceAuthInfoActivity.this, "认证成功", Toast.LENGTH_LONG).show();
                            // 当前选中医保信息
                            if (InsuranceUtils.hasSelectedInsurance(InsuranceAuthInfoActivity.this)) {
                                PersonInfoEntity entity = InsuranceUtils.getInsurance(InsuranceAuthInfoActivity.this);
                                if (result.getId().equals(entity.getId())) {
                                    // 更新当前选中
                                    InsuranceUtils.saveInsurance(InsuranceAuthInfoActivity.this, result);
                                }
                            }
                            // 本人认证后，更改登录账户的临时状态
                            if (String.valueOf(PersonRelation.self.ordinal()).equals(personInfo.getRelation())) {
                                // 更新账号的临时等级
                                LoginModel.Instance(InsuranceAuthInfoActivity.this).saveUserLevel("l2");
                                PersonInfoEntity _self = InsuranceUtils.getSelf(InsuranceAuthInfoActivity.this);
                                if (null != _self) {
                                    _self.setAuth(true);
                                }
                                InsuranceUtils.saveSelf(InsuranceAuthInfoActivity.this, _self);

                            }

                            if (directSelect) {
                                Intent intent = new Intent();
                                intent.setAction("com.neusoft.gopaynt.insurance");
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("personInfoEntity", result);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("personInfoEntity", result);
                                intent.putExtras(bundle);
                                setResult(RESULT_OK, intent);
                            }
                            finish();

                        } else {
                            Toast.makeText(InsuranceAuthInfoActivity.this, "认证失败，请重试", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers,
                                          int errCode, String msg, Throwable t) {

                        if (errCode > -10 && errCode < 10 && StrUtil.isNotEmpty(msg)) {
                            Toast.makeText(InsuranceAuthInfoActivity.this, msg.trim(), Toast.LENGTH_LONG)
                                    .show();
                        }
                        LogUtil.e(InsuranceAuthInfoActivity.class, msg);
                        if (null != loadingDialog && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                    }
                });

    }

    /**
     * 提交认证信息前校验
     *
     * @return
     */
    private boolean assertNull() {

        // Returns true only when the hosted fragment exists and allows saving: the plain and bank
        // fragments run their own field checks, the face fragment always passes, and a missing or
        // unknown fragment blocks the save.
        InsuranceAuthFragment insuranceAuthFragment = (InsuranceAuthFragment) fragmentManager.findFragmentByTag("AUTH_FRAGMENT");

        if (insuranceAuthFragment == null) {
            return false;
        } else if (insuranceAuthFragment instanceof InsuranceAuth320400001Fragment) {
            return insuranceAuthFragment.assertNull();
        } else if (insuranceAuthFragment instanceof InsuranceAuth320400001FragmentFace) {
            return true;
        } else if (insuranceAuthFragment instanceof InsuranceAuth320400001FragmentBank) {
            return insuranceAuthFragment.assertNull();
        } else {
            return false;
        }
    }


    /**
     * Back always cancels and closes the activity, so fragments pushed onto the back stack by
     * updateOrgView are not popped one at a time.
     */
    public void onBackPressed() {
        hideInputMethod();
        setResult(RESULT_CANCELED);
        finish();
    }


    /***
     * activity 销毁时，候输入框移除焦点
     */
    public void finish() {
        // The keyboard is hidden on every exit, because finish is reached from the toolbar, back,
        // the intent checks and the success callbacks.
        hideInputMethod();
        super.finish();
    }

    public void hideSaveButton() {
        // The lookup runs only in editable mode, the mode in which the toolbar was built with a
        // text button.
        if (!isReadOnly) {
            TextView saveButton = (TextView) toolbar.findViewById(R.id.textButtonAction);
            saveButton.setVisibility(View.GONE);
        }
    }

    /**
     * Authenticates the given person with a face token and a password; PasswordUtil RSA-encrypts
     * the password before it is sent. The parameter personInfo shadows the field, so every update
     * below acts on the argument, not on the activity's own entity.
     */
    public void authByFace(PersonInfoEntity personInfo, String faceToken, String password) {

        PersistentCookieStore cookieStore = new PersistentCookieStore(this);

        InsuranceNetOperate personInfoNetOperate = new NRestAdapter<InsuranceNetOperate>(
                this, HttpHelper.loadBaseHttpUrl(this),
                InsuranceNetOperate.class).setCookie(cookieStore).create();

        if (personInfoNetOperate == null) {
            return;
        }

        // The shared dialog is reused if it is already showing, for example while another request
        // is still running.
        if (null != loadingDialog && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // Only the person's id goes to the server, not the whole entity.
        personInfoNetOperate.authByFace(personInfo.getId(), faceToken, PasswordUtil.encryptByRSA(password),

                new NCallback<String>(this, String.class) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers,
                                          String result) {
                        if (null != loadingDialog && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        // Success is the literal body OK; comparing from the constant also treats
                        // a null body as failure. Any other body shows the retry toast and leaves
                        // the activity open.
                        if ("OK".equals(result)) {
                            Toast.makeText(InsuranceAuthInfoActivity.this, "认证成功！", Toast.LENGTH_LONG).show();
                            // The argument is marked authenticated and insured locally, with no
                            // server copy, before it is saved and returned.
                            personInfo.setAuth(true);
                            personInfo.setSitype(true);
                            // 当前选中医保信息
                            if (InsuranceUtils.hasSelectedInsurance(InsuranceAuthInfoActivity.this)) {
                                PersonInfoEntity entity = InsuranceUtils.getInsurance(InsuranceAuthInfoActivity.this);
                                if (personInfo.getId().equals(entity.getId())) {
                                    // 更新当前选中
                                    InsuranceUtils.saveInsurance(InsuranceAuthInfoActivity.this, personInfo);
                                }
                            }
                            // 本人认证后，更改登录账户的临时状态
                            if (String.valueOf(PersonRelation.self.ordinal()).equals(personInfo.getRelation())) {
                                // 更新账号的临时等级和参保地信息
                                LoginModel.Instance(InsuranceAuthInfoActivity.this).saveUserLevel("l2");
                                // For the own profile, the stored auth extra becomes the same
                                // fixed code/name pair that onCreate shows as the default type.
                                LoginModel.Instance(InsuranceAuthInfoActivity.this).saveAuthExtra(new AuthExtra("320600", "南通医保"));
                                PersonInfoEntity _self = InsuranceUtils.getSelf(InsuranceAuthInfoActivity.this);
                                if (null != _self) {
                                    _self.setAuth(true);
                                    _self.setSitype(true);
                                }
                                InsuranceUtils.saveSelf(InsuranceAuthInfoActivity.this, _self);

                            }
                            if (directSelect) {
                                Intent intent = new Intent();
                                intent.setAction("com.neusoft.gopaynt.insurance");
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("personInfoEntity", personInfo);
                                intent.putExtras(bundle);
                                // An intent with only an action and no class is resolved by the
                                // system through intent filters.
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("personInfoEntity", personInfo);
                                intent.putExtras(bundle);
                                setResult(RESULT_OK, intent);
                            }
                            finish();

                        } else {
                            Toast.makeText(InsuranceAuthInfoActivity.this, "认证失败，请重试", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers,
                                          int errCode, String msg, Throwable t) {

                        if (errCode > -10 && errCode < 10 && StrUtil.isNotEmpty(msg)) {
                            Toast.makeText(InsuranceAuthInfoActivity.this, msg.trim(), Toast.LENGTH_LONG)
                                    .show();
                        }
                        LogUtil.e(InsuranceAuthInfoActivity.class, msg);
                        if (null != loadingDialog && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                    }
                });
    }

    /**
     * Same as authByFace, but with no password and with sitype set to false; the own profile
     * receives the 999999999 pair instead. Like authByFace, it updates the parameter, not the
     * field.
     */
    public void authByFaceOwn(PersonInfoEntity personInfo, String faceToken) {

        PersistentCookieStore cookieStore = new PersistentCookieStore(this);

        InsuranceNetOperate personInfoNetOperate = new NRestAdapter<InsuranceNetOperate>(
                this, HttpHelper.loadBaseHttpUrl(this),
                InsuranceNetOperate.class).setCookie(cookieStore).create();

        if (personInfoNetOperate == null) {
            return;
        }

        if (null != loadingDialog && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // Only the person's id and the face token are sent.
        personInfoNetOperate.authByFaceOwn(personInfo.getId(), faceToken,

                new NCallback<String>(this, String.class) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers,
                                          String result) {
                        if (null != loadingDialog && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        if ("OK".equals(result)) {
                            Toast.makeText(InsuranceAuthInfoActivity.this, "认证成功！", Toast.LENGTH_LONG).show();
                            personInfo.setAuth(true);
                            // sitype is false here and true in authByFace; the same flag later
                            // decides which auth extra authByOffCode stores.
                            personInfo.setSitype(false);
                            // 当前选中医保信息
                            if (InsuranceUtils.hasSelectedInsurance(InsuranceAuthInfoActivity.this)) {
                                PersonInfoEntity entity = InsuranceUtils.getInsurance(InsuranceAuthInfoActivity.this);
                                if (personInfo.getId().equals(entity.getId())) {
                                    // 更新当前选中
                                    InsuranceUtils.saveInsurance(InsuranceAuthInfoActivity.this, personInfo);
                                }
                            }
                            // 本人认证后，更改登录账户的临时状态
                            if (String.valueOf(PersonRelation.self.ordinal()).equals(personInfo.getRelation())) {
                                // 更新账号的临时等级和参保地信息
                                LoginModel.Instance(InsuranceAuthInfoActivity.this).saveUserLevel("l2");
                                // The own profile gets the 999999999 code/name pair, the same code
                                // for which getSiType skips the lookup by code.
                                LoginModel.Instance(InsuranceAuthInfoActivity.this).saveAuthExtra(new AuthExtra("999999999", "自费"));
                                PersonInfoEntity _self = InsuranceUtils.getSelf(InsuranceAuthInfoActivity.this);
                                if (null != _self) {
                                    _self.setAuth(true);
                                    _self.setSitype(false);
                                }
                                InsuranceUtils.saveSelf(InsuranceAuthInfoActivity.this, _self);

                            }
                            if (directSelect) {
                                Intent intent = new Intent();
                                intent.setAction("com.neusoft.gopaynt.insurance");
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("personInfoEntity", personInfo);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("personInfoEntity", personInfo);
                                intent.putExtras(bundle);
                                setResult(RESULT_OK, intent);
                            }
                            finish();

                        } else {
                            Toast.makeText(InsuranceAuthInfoActivity.this, "认证失败，请重试", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers,
                                          int errCode, String msg, Throwable t) {

                        if (errCode > -10 && errCode < 10 && StrUtil.isNotEmpty(msg)) {
                            Toast.makeText(InsuranceAuthInfoActivity.this, msg.trim(), Toast.LENGTH_LONG)
                                    .show();
                        }
                        LogUtil.e(InsuranceAuthInfoActivity.class, msg);
                        if (null != loadingDialog && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                    }
                });
    }

    /**
     * Finishes authentication locally with no network call: marks the given person as
     * authenticated, applies the same selection and own-profile updates as the face paths, then
     * delivers the entity. The parameter shadows the field.
     */
    public void authByOffCode(PersonInfoEntity personInfo) {

        // The flag is set before anything is saved, so both the stored selection and the returned
        // entity carry it.
        personInfo.setAuth(true);
        // 当前选中医保信息
        if (InsuranceUtils.hasSelectedInsurance(this)) {
            PersonInfoEntity entity = InsuranceUtils.getInsurance(this);
            if (personInfo.getId().equals(entity.getId())) {
                // 更新当前选中
                InsuranceUtils.saveInsurance(this, personInfo);
            }
        }
        // 本人认证后，更改登录账户的临时状态
        if (String.valueOf(PersonRelation.self.ordinal()).equals(personInfo.getRelation())) {
            // 更新账号的临时等级和参保地信息
            LoginModel.Instance(this).saveUserLevel("l2");
            // The entity's sitype flag picks the auth extra: true stores the pair used by
            // authByFace, false the pair used by authByFaceOwn.
            if (personInfo.isSitype()) {
                LoginModel.Instance(this).saveAuthExtra(new AuthExtra("320600", "南通医保"));
            } else {
                LoginModel.Instance(this).saveAuthExtra(new AuthExtra("999999999", "自费"));
            }

            PersonInfoEntity _self = InsuranceUtils.getSelf(this);
            if (null != _self) {
                _self.setAuth(true);
                // The own profile copies the entity's flag rather than a fixed value, unlike the
                // two face paths.
                _self.setSitype(personInfo.isSitype());
            }
            InsuranceUtils.saveSelf(this, _self);

        }
        // Result delivery matches the network paths, and finish runs whatever directSelect is.
        if (directSelect) {
            Intent intent = new Intent();
            intent.setAction("com.neusoft.gopaynt.insurance");
            Bundle bundle = new Bundle();
            bundle.putSerializable("personInfoEntity", personInfo);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("personInfoEntity", personInfo);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        finish();

    }

}
