/*
 * Chooses between activating the card and resetting its payment password by the "isApply" extra.
 * The extra is read in both getTitleText and submit with the same default, so the title and the
 * request always agree.
 */
package com.neusoft.gopaynt.ecard;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.ecard.net.EcardNetOperate;

/**
 * 线下赋码：输入认证码/激活码并设置支付密码。"isApply"（默认 true）时激活电子医保卡，
 * 返回激活后的参保人；为 false 时用验证码重置支付密码。
 */
public class LocalEcardOfflineActivity extends EcardFormActivity {

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_insurance_pwd_offline;
    }

    @Override
    protected String getTitleText() {
        if (!getIntent().getBooleanExtra("isApply", true)) {
            return getString(R.string.insurance_pwd_reset_title);
        }
        return getString(codeType == 1 ? R.string.insurance_pwd_off_title : R.string.insurance_pwd_off_title2);
    }

    @Override
    protected void submit(EcardNetOperate operate, String code, String originalPwd, String pwd) {
        if (getIntent().getBooleanExtra("isApply", true)) {
            // codeType 1 is sent as "1" and every other value as "0"; the new password goes
            // through PasswordUtil.encryptByRSA before it leaves the screen.
            operate.signEcardCode(personInfo.getId(), code, PasswordUtil.encryptByRSA(pwd),
                    codeType == 1 ? "1" : "0", personCallback());
        } else {
            operate.pwdResetCode(personInfo.getId(), code, PasswordUtil.encryptByRSA(pwd),
                    okCallback(R.string.insurance_pwd_reset_success, false));
        }
    }
}
