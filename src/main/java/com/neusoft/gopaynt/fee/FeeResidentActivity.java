/*
 * Lets the user start a resident insurance fee payment, either for the chosen insured person or
 * for another person typed in by hand, and then opens the web payment page the server returns. On
 * start, a DefaultInsuranceAgent loads the default insured person, or the user is sent to add one.
 * Submitting fills the shared feeAuthData request object. It then asks for a six-digit card
 * password unless the chosen person is already authorized. getAuthUrl posts that object and opens
 * FeeWebViewActivity with the reply. Insured-person results arrive through onActivityResult or,
 * below Lollipop, through the Otto bus in onAgentEvent, and both routes update the same personInfo
 * and currentAid state.
 */
package com.neusoft.gopaynt.fee;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.ui.gridpwdview.GridPasswordView;
import com.neusoft.gopaynt.base.ui.gridpwdview.PasswordType;
import com.neusoft.gopaynt.base.utils.BusProvider;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.epay.util.EpayUtil;
import com.neusoft.gopaynt.fee.data.FeeAuthData;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.insurance.InsuranceBaseInfoActivity;
import com.neusoft.gopaynt.insurance.InsuranceManagementActivity;
import com.neusoft.gopaynt.insurance.data.AgentEvent;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.utils.DefaultInsuranceAgent;
import com.neusoft.gopaynt.siquery.data.FetchSiResult;
import com.squareup.otto.Subscribe;

import java.text.MessageFormat;
import java.util.List;

import retrofit.client.Header;

/**
 * Holds the selected insured person and one reusable FeeAuthData request, and shares a single
 * loading dialog across the agent load, the detail query and the URL request.
 */
public class FeeResidentActivity extends SiActivity {

    /**
     * Request code for choosing an insured person; onActivityResult and onAgentEvent match it as
     * the literal 1, and the add flow uses the literal 2.
     */
    public static final int REQUEST_CODE_INSURANCE_SELECT = 1;
    public static final int REQUEST_CODE_INSURANCE_ADD = 2;
    /**
     * Shown before each network call and hidden in every success and failure path, so each new
     * request path must hide it again.
     */
    private DrugLoadingDialog loadingDialog;

    private LinearLayout layoutMain;
    private RelativeLayout layoutTitle;
    private TextView textViewTitle;
    private ImageView imageViewArrow;

    private LinearLayout layoutForOther;
    private CheckBox checkBoxForOther;
    private EditText editTextName;
    private EditText editTextID;
    private EditText editTextPhone;

    private Button buttonSubmit;

    private PopupWindow popupWindowNeedAuth;
    private RelativeLayout popView;
    private WindowManager.LayoutParams lp;

    /**
     * Loads the default insured person; its callbacks are defined in initData and decide whether
     * to fill the form or go to the add screen.
     */
    private DefaultInsuranceAgent defaultInsuranceAgent;

    private Dialog dialogPassword;

    /**
     * The insured person whose data is copied into feeAuthData on submit; null means none is
     * chosen, and submitting for oneself then shows a toast and stops.
     */
    private PersonInfoEntity personInfo;


    /**
     * A single request object that each submit overwrites field by field; the password, once set
     * by the dialog, stays in it for later calls.
     */
    private FeeAuthData feeAuthData;

    /**
     * Id of the selected insured person; getSiResult queries by it, and initData picks between the
     * detail query and the agent load by whether it is empty.
     */
    private String currentAid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_si_fee_resident);

        // The bus is only used below Lollipop, matching the insurance-selection launch in
        // initEvent; onDestroy unregisters under the same condition, since Otto rejects
        // unregistering an object that was never registered.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            BusProvider.getInstance().register(this);
        }

        // initView must run first because initData and initEvent use the views, the loading dialog
        // and feeAuthData created there.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        layoutMain = (LinearLayout) findViewById(R.id.layoutMain);

        layoutTitle = (RelativeLayout) findViewById(R.id.layoutTitle);
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);

        layoutForOther = (LinearLayout) findViewById(R.id.layoutForOther);
        checkBoxForOther = (CheckBox) findViewById(R.id.checkBoxForOther);
        editTextName = (EditText) findViewById(R.id.editTextName);
        editTextID = (EditText) findViewById(R.id.editTextID);
        editTextPhone = (EditText) findViewById(R.id.editTextPhone);
        imageViewArrow = (ImageView) findViewById(R.id.imageViewArrow);

        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);

        // Created once here and reused for every request in this activity.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = (RelativeLayout) inflater.inflate(R.layout.view_insurance_auth_need_popup, null);

        // Created before any listener can run, so the submit handler and putSiInfoData can write
        // into it.
        feeAuthData = new FeeAuthData();
    }

    @Override
    protected void initData() {
        //标题
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, getResources().getString(R.string.activity_si_fee_resident));

        // Success with a person fills the form; success with null means the user has no insured
        // person yet.
        defaultInsuranceAgent = new DefaultInsuranceAgent(this) {

            @Override
            protected void onGetDataSuccess(final PersonInfoEntity personInfoEntity) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (personInfoEntity != null) {
                    //当前有参保人，默认填充，查询状态
                    currentAid = personInfoEntity.getId();
                    personInfo = personInfoEntity;
                    putSiInfoData();
                    // For a person who is not yet authorized, the auth flow starts 200 ms later,
                    // after the form has been filled.
                    if (!personInfoEntity.isAuth()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req), personInfoEntity.getName()), personInfoEntity);//需要确认授权
                            }
                        }, 200);
                    }

                } else {
                    // With no insured person, the add screen is opened with request code 2; if the
                    // user cancels there, onActivityResult finishes this activity.
                    currentAid = null;
                    //调到添加参保页面
                    Intent intent = new Intent();
                    intent.putExtra("OperaterType", InsuranceManagementActivity.OperaterType.add);
                    intent.setClass(FeeResidentActivity.this, InsuranceBaseInfoActivity.class);
                    startActivityForResult(intent, 2);
                }
            }

            // A load error only hides the loading dialog, leaving the form empty with no message.
            @Override
            protected void onGetDataError(int innerStatusCode, List<Header> innerHeaders, int statusCode, String innerMessage, Throwable throwable) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        };

        // On first creation currentAid is still null, so the else branch runs and the default
        // person is loaded through the agent after a 500 ms delay.
        if (StrUtil.isNotEmpty(currentAid)) {
            //通过Id进行查询用户详情
            getSiResult();
        } else {
            if (loadingDialog != null) {
                if (!loadingDialog.isShow()) {
                    loadingDialog.showLoading(null);
                }
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    defaultInsuranceAgent.getData();
                }
            }, 500);
        }
    }

    @Override
    protected void initEvent() {
        // Tapping the title opens insured-person selection, but only while the "for another
        // person" box is unchecked.
        layoutTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkBoxForOther.isChecked()) {
                    Intent intent = new Intent();
                    intent.setClass(FeeResidentActivity.this, InsuranceManagementActivity.class);
                    // Below Lollipop the request code travels as an extra and the result comes
                    // back as an AgentEvent; from Lollipop on it uses the normal activity result.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        intent.putExtra("REQUEST_CODE", REQUEST_CODE_INSURANCE_SELECT);
                        startActivity(intent);
                    } else {
                        startActivityForResult(intent, REQUEST_CODE_INSURANCE_SELECT);
                    }
                }
            }
        });

        checkBoxForOther.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box reveals the manual entry fields and greys the title; the arrow
                // becomes INVISIBLE rather than GONE, so the title layout keeps its width.
                if (isChecked) {
                    //显示
                    Animation anim = AnimationUtils.loadAnimation(FeeResidentActivity.this, R.anim.anim_show);
                    layoutForOther.startAnimation(anim);
                    layoutForOther.setVisibility(View.VISIBLE);

                    Drawable drawable = getResources().getDrawable(R.drawable.ico_user_gray);
                    textViewTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                    textViewTitle.setTextColor(getResources().getColor(R.color.gray_hint));
                    imageViewArrow.setVisibility(View.INVISIBLE);
                } else {
                    //隐藏
                    Animation anim = AnimationUtils.loadAnimation(FeeResidentActivity.this, R.anim.anim_hide);
                    layoutForOther.startAnimation(anim);
                    layoutForOther.setVisibility(View.GONE);

                    Drawable drawable = getResources().getDrawable(R.drawable.ico_user);
                    textViewTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                    textViewTitle.setTextColor(getResources().getColor(R.color.black));
                    imageViewArrow.setVisibility(View.VISIBLE);
                }
            }
        });

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取控件数据，生成请求并提交
                //判断填写数据
                if (checkBoxForOther.isChecked()) {
                    // Each field only has to be non-empty; no format check is done on the ID
                    // number or phone before the request is sent.
                    if (editTextName.getText().length() <= 0) {
                        Toast.makeText(FeeResidentActivity.this, "请输入姓名", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (editTextID.getText().length() <= 0) {
                        Toast.makeText(FeeResidentActivity.this, "请输入身份证号", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (editTextPhone.getText().length() <= 0) {
                        Toast.makeText(FeeResidentActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // A null person id marks the request as one for a person typed in by hand.
                    feeAuthData.setPersonId(null);
                    feeAuthData.setName(editTextName.getText().toString());
                    feeAuthData.setIdcard(editTextID.getText().toString());
                    feeAuthData.setPhone(editTextPhone.getText().toString());
                    // Another person's sitype is unknown, so the selected person's is not reused.
                    feeAuthData.setSitype("320600");

                    // Another person always needs the card password, whatever the auth state of
                    // the selected person.
                    showRegGridPwd();

                } else {
                    //使用当前用户
                    if (personInfo == null) {
                        Toast.makeText(FeeResidentActivity.this, "请选择电子医保卡", Toast.LENGTH_LONG).show();
                        return;
                    }
                    feeAuthData.setPersonId(personInfo.getId());
                    feeAuthData.setName(personInfo.getName());
                    feeAuthData.setPhone(personInfo.getPhone());
                    feeAuthData.setIdcard(personInfo.getIdCardNo());
                    //设置医保类型
                    feeAuthData.setSitype(personInfo.getSiTypeCode());
                    // The person's type code can be null, so the same fixed code used for another
                    // person is applied as the default.
                    if (feeAuthData.getSitype() == null) {
                        feeAuthData.setSitype("320600");
                    }

                    // An authorized person skips the password dialog and the request goes out at
                    // once, carrying whatever password feeAuthData already holds.
                    if (personInfo.isAuth()) {
                        getAuthUrl();
                    } else {
                        //弹出密码框，需要输入密码
                        showRegGridPwd();
                    }
                }
            }
        });
    }

    /**
     * Builds a cookie-backed REST client on the base URL and posts feeAuthData to request the
     * resident payment page; it is called from the submit button and from the password dialog
     * after six digits.
     */
    public void getAuthUrl() {
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(FeeResidentActivity.this);
        SiFeeActivity.NetOperate operate = new NRestAdapter<SiFeeActivity.NetOperate>(FeeResidentActivity.this, HttpHelper.loadBaseHttpUrl(FeeResidentActivity.this), SiFeeActivity.NetOperate.class).setCookie(persistentCookieStore).create();

        // If the client cannot be created the method returns quietly, with no loading dialog and
        // no message.
        if (operate == null) {
            return;
        }
        if (loadingDialog != null) {
            if (!loadingDialog.isShow()) {
                loadingDialog.showLoading(null);
            }
        }
        operate.getResidentUrl(
                feeAuthData
                , new NCallback<FeeAuthData>(FeeResidentActivity.this, new TypeReference<FeeAuthData>() {
                        }) {
                            // The feeAuthData parameter here is the server reply, not the field;
                            // it is passed to FeeWebViewActivity under "DATA" together with the
                            // screen title.
                            @Override
                            public void onSuccess(int statusCode, List<Header> headers, FeeAuthData feeAuthData) {
                                if (loadingDialog != null) {
                                    if (loadingDialog.isShow()) {
                                        loadingDialog.hideLoading();
                                    }
                                }
                                //获取到信息后展示信息
                                if (feeAuthData != null) {
                                    Intent intent = new Intent();
                                    intent.putExtra("TITLE", getString(R.string.activity_si_fee_resident));
                                    intent.putExtra("DATA", feeAuthData);
                                    intent.setClass(FeeResidentActivity.this, FeeWebViewActivity.class);
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable throwable) {
                                if (loadingDialog != null) {
                                    if (loadingDialog.isShow()) {
                                        loadingDialog.hideLoading();
                                    }
                                }
                                // Only error codes strictly between -10 and 10 show the server
                                // message: an errorCode of 5 with a non-empty msg shows a toast,
                                // but 10 or -10 does not. The message is logged in every case.
                                if (errorCode > -10 && errorCode < 10) {
                                    if (StrUtil.isNotEmpty(msg)) {
                                        Toast.makeText(FeeResidentActivity.this, msg, Toast.LENGTH_LONG).show();
                                    }
                                }
                                LogUtil.e(FeeResidentActivity.class, msg);
                            }
                        }

        );

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is insured-person selection; 2 is the add flow started in initData, and
        // 55 is handled the same way.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The selection screen returns the person under the key "PersonInfoEntity",
                    // with a capital P.
                    PersonInfoEntity personInfoEntity = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");
                    currentAid = personInfoEntity.getId();
                    personInfo = personInfoEntity;
                    putSiInfoData();
                }
                break;
            case 2:
            case 55:
                if (resultCode == Activity.RESULT_OK) {
                    // The add flow returns the person under "personInfoEntity", with a lowercase
                    // p, unlike case 1; a newly added person who is not authorized starts the auth
                    // flow at once.
                    PersonInfoEntity personInfoEntity = (PersonInfoEntity) data.getSerializableExtra("personInfoEntity");
                    currentAid = personInfoEntity.getId();
                    personInfo = personInfoEntity;
                    putSiInfoData();
                    if (!personInfoEntity.isAuth()) {
                        showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req), personInfoEntity.getName()), personInfoEntity);//需要确认授权
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    finish();
                }
                break;
        }
    }

    /**
     * Reloads the details of the person with id currentAid and refreshes the form; an empty reply
     * leaves the current state unchanged.
     */
    private void getSiResult() {
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
        FetchSiResult fetchSiResult = new NRestAdapter<FetchSiResult>(this, HttpHelper.loadBaseHttpUrl(this), FetchSiResult.class).setCookie(persistentCookieStore).create();

        // A client that cannot be built is reported with the same empty-list message as a failed
        // request.
        if (fetchSiResult == null) {
            showToast(getResources().getString(R.string.list_empty));
            return;
        }
        if (loadingDialog != null) {
            if (!loadingDialog.isShow()) {
                loadingDialog.showLoading(null);
            }
        }
        fetchSiResult.getSiInfo(currentAid
                , new NCallback<PersonInfoEntity>(FeeResidentActivity.this,
                        new TypeReference<PersonInfoEntity>() {
                        }) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity personInfoEntity) {
                        if (personInfoEntity != null) {
                            currentAid = personInfoEntity.getId();
                            personInfo = personInfoEntity;
                            putSiInfoData();
                        }
                        if (loadingDialog != null) {
                            if (loadingDialog.isShow()) {
                                loadingDialog.hideLoading();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable throwable) {
                        showToast(getResources().getString(R.string.list_empty));
                        if (loadingDialog != null) {
                            if (loadingDialog.isShow()) {
                                loadingDialog.hideLoading();
                            }
                        }
                    }
                }
        );
    }

    /**
     * Shows the person's name in the title and copies the insurance type into feeAuthData; the
     * submit handler sets the type again and applies the default when it is null.
     */
    private void putSiInfoData() {
        if (personInfo != null) {
            //存在参保信息
            textViewTitle.setText(personInfo.getName());
            // This can write null when the person has no type code.
            feeAuthData.setSitype(personInfo.getSiTypeCode());
        }
    }

    /**
     * Handles the same request codes and extra keys as onActivityResult, for results posted on the
     * bus, which this activity subscribes to only below Lollipop; any change to one method should
     * be made in both.
     */
    @Subscribe
    public void onAgentEvent(AgentEvent agentEvent) {
        int requestCode = agentEvent.getRequestCode();
        int resultCode = agentEvent.getResultCode();
        Intent data = agentEvent.getData();

        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    PersonInfoEntity personInfoEntity = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");
                    currentAid = personInfoEntity.getId();
                    personInfo = personInfoEntity;
                    putSiInfoData();
                }
                break;
            case 2:
            case 55:
                if (resultCode == Activity.RESULT_OK) {
                    PersonInfoEntity personInfoEntity = (PersonInfoEntity) data.getSerializableExtra("personInfoEntity");
                    currentAid = personInfoEntity.getId();
                    personInfo = personInfoEntity;
                    putSiInfoData();
                    if (!personInfoEntity.isAuth()) {
                        showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req), personInfoEntity.getName()), personInfoEntity);//需要确认授权
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    finish();
                }
                break;
        }
    }

    //需要授权时打开 EpayUtil 首页，message 未使用
    private void showNeedAuthAlert(String message, PersonInfoEntity personInfoEntity) {
        // Starts the EpayUtil home flow for the given person instead of showing a dialog.
        EpayUtil epayUtil = new EpayUtil(this, personInfoEntity);
        epayUtil.startHome();
        return;
    }

    //可见显示区域的右边界
    private int caculateScreenWidth() {
        // getWindowVisibleDisplayFrame gives the part of the window not covered by system windows,
        // so its right edge equals the screen width when nothing covers the right side.
        Rect outRect1 = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(outRect1);
        return outRect1.right;
    }

    @Override
    protected void onDestroy() {
        // Must use the same version check as onCreate so that unregister only runs for a
        // registered instance.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            BusProvider.getInstance().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Shows the six-digit numeric password dialog, building it only on first use and reusing it
     * afterwards.
     */
    private void showRegGridPwd() {
        // The title, the content text and the listeners are set only when the dialog is first
        // built; later calls just show it again.
        if (dialogPassword == null) {
            dialogPassword = new Dialog(this, R.style.no_title_dialog_bg);
            // Touching outside does not close the dialog, so only the close icon, a completed
            // password or the back key dismisses it.
            dialogPassword.setCanceledOnTouchOutside(false);
            Window window = dialogPassword.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;// 设置窗体大小
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.alpha = 1.0f;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            dialogPassword.setContentView(R.layout.view_dialog_reg_gridpwd);
            ((TextView) dialogPassword.findViewById(R.id.textViewTitle)).setText("医保卡密码");
            ((TextView) dialogPassword.findViewById(R.id.textViewContent)).setText(MessageFormat.format("请输入{0}的医保卡密码", feeAuthData.getName()));

            final GridPasswordView gridPwdView = (GridPasswordView) dialogPassword.findViewById(R.id.gridPwdView);
            // Digits only; once the sixth digit arrives, onTextChanged sends the request.
            gridPwdView.setPasswordType(PasswordType.NUMBER);
            gridPwdView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                @Override
                public void onTextChanged(String psw) {
                    // Reaching six characters dismisses the dialog first, which also clears the
                    // grid through the dismiss listener, and then encrypts the digits and requests
                    // the URL.
                    if (psw.length() == 6) {
                        dialogPassword.dismiss();

                        //加密
                        String jmpwd = PasswordUtil.encryptByRSA(psw);
                        feeAuthData.setPassword(jmpwd);

                        //保存密码，调用接口
                        getAuthUrl();

                    }
                }

                @Override
                public void onInputFinish(String psw) {

                }
            });
            ImageView imageViewClosed = (ImageView) dialogPassword.findViewById(R.id.imageViewClose);
            imageViewClosed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogPassword.dismiss();
                }
            });
            dialogPassword.setOnDismissListener(new DialogInterface.OnDismissListener() {
                // Runs on every dismissal, whether from the close icon, the back key or a
                // completed password.
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //隐藏键盘
                    hideInputMethod();
                    //清空输入框
                    gridPwdView.clearPassword();
                    //设置延时，再次执行隐藏键盘
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //隐藏键盘
                            hideInputMethod();
                        }
                    }, 200);
                }
            });

        }

        // Asks for the soft keyboard to be shown each time the dialog opens, since the dismiss
        // listener hid it on the previous close.
        dialogPassword.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialogPassword.show();
    }
}
