/*
 * Account settings screen for the logged-in user. onResume refreshes the masked name, account and
 * phone from LoginModel and sets the gesture toggle text, or closes the screen if nobody is logged
 * in. The click handlers open the e-voucher, change-phone and change-password screens, turn the
 * gesture lock on or off, and log out. onActivityResult saves the person returned by the e-voucher
 * screen as the user's own insured record.
 */
package com.neusoft.gopaynt.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.base.utils.StringUtil;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.ecard.LocalEcardInfoActivity;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.gesturelock.GestureSetupActivity;
import com.neusoft.gopaynt.gesturelock.utils.GestureUtil;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.utils.InsuranceUtils;

/**
 * 账户设置：显示登录用户（姓名、账号、手机号均遮盖），进入医保电子凭证、修改手机号、修改密码，
 * 开启/关闭手势密码，退出登录。
 */
public class AccountSettingActivity extends SiActivity {

    /**
     * Request code used when starting GestureSetupActivity for a result.
     */
    private static final int REQUEST_GESTURE = 12;

    private TextView textViewName;
    private TextView textViewAccount;
    private TextView textViewPhone;
    private TextView textViewGesture;
    private View layoutEcard;
    private View layoutModPhone;
    private View layoutModPwd;
    private View buttonLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_account_setting);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewAccount = (TextView) findViewById(R.id.textViewAccount);
        textViewPhone = (TextView) findViewById(R.id.textViewPhone);
        textViewGesture = (TextView) findViewById(R.id.textViewGesture);
        layoutEcard = findViewById(R.id.layoutEcard);
        layoutModPhone = findViewById(R.id.layoutModPhone);
        layoutModPwd = findViewById(R.id.layoutModPwd);
        buttonLogout = findViewById(R.id.buttonLogout);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.core_account_setting_title));
    }

    /**
     * Refreshing here rather than once in onCreate keeps the labels current after returning from
     * the phone, password or gesture screens, and closes the screen if the login was cleared
     * meanwhile.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Returns before reading the login fields, so nothing is shown for a user who is no longer
        // logged in.
        if (!LoginModel.hasLogin()) {
            finish();
            return;
        }
        String name = LoginModel.getLoginName();
        String account = LoginModel.getLoginAccount();
        String phone = LoginModel.getLoginPhone();
        textViewName.setText(StrUtil.isNotEmpty(name) ? StringUtil.getMaskedName(name) : "");
        // An account longer than 11 characters is masked as an ID number, otherwise as a mobile
        // number; for example, an 18-character account goes through getMaskedIdNo and an 11-digit
        // one through getMaskedMobileNo.
        textViewAccount.setText(account == null ? "" : account.length() > 11
                ? StringUtil.getMaskedIdNo(account) : StrUtil.getMaskedMobileNo(account));
        textViewPhone.setText(phone == null ? "" : StrUtil.getMaskedMobileNo(phone));
        textViewGesture.setText(hasGesture() ? "关闭手势密码" : "设置手势密码");
    }

    /**
     * A gesture counts as set when the current account appears in the gesture history; a null
     * account counts as not set, so no lookup is made with null.
     */
    private boolean hasGesture() {
        String account = LoginModel.getLoginAccount();
        return account != null && GestureUtil.containsInHistory(account);
    }

    @Override
    protected void initEvent() {
        layoutEcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The e-voucher needs the user's own insured record; without one, a toast asks the
                // user to add it first and nothing is opened.
                PersonInfoEntity self = InsuranceUtils.getSelf(AccountSettingActivity.this);
                if (self == null) {
                    showToast("请先添加本人的参保信息");
                    return;
                }
                LocalEcardInfoActivity.startLocalEcard(AccountSettingActivity.this, self);
            }
        });
        layoutModPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountSettingActivity.this, ModPhoneActivity.class));
            }
        });
        layoutModPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountSettingActivity.this, FindPwdActivity.class));
            }
        });
        textViewGesture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the lock off removes the account from the history and updates the label
                // at once. Turning it on happens in GestureSetupActivity, and the label is
                // refreshed by onResume when that screen returns.
                if (hasGesture()) {
                    GestureUtil.removeFromHistory(LoginModel.getLoginAccount());
                    textViewGesture.setText("设置手势密码");
                } else {
                    Intent intent = new Intent(AccountSettingActivity.this, GestureSetupActivity.class);
                    intent.putExtra("gestureFlg", 0);
                    startActivityForResult(intent, REQUEST_GESTURE);
                }
            }
        });
        buttonLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login info is cleared before finish, so screens reached afterwards see no login.
                LoginModel.Instance(AccountSettingActivity.this).clearLoginInfo();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 电子凭证界面返回更新后的本人信息
        if (requestCode == LocalEcardInfoActivity.REQUEST_CODE_ECARD && resultCode == RESULT_OK && data != null) {
            // The updated person is read from the "personInfoEntity" extra and saved as the user's
            // own record; a missing extra leaves the stored record unchanged.
            PersonInfoEntity person = (PersonInfoEntity) data.getSerializableExtra("personInfoEntity");
            if (person != null) {
                InsuranceUtils.saveSelf(this, person);
            }
        }
    }
}
