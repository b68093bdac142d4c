/*
 * Submits the original and the new password, each passed through PasswordUtil.encryptByRSA, for
 * the current person. Before this runs, the base class has already checked that both are present
 * and that the new one is six characters long and matches its confirmation.
 */
package com.neusoft.gopaynt.ecard;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.ecard.net.EcardNetOperate;

/**
 * 修改电子医保卡支付密码（原密码 + 新密码两次）
 */
public class LocalEcardPwdChangeActivity extends EcardFormActivity {

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_insurance_pwd_change;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.insurance_pwd_entry_change);
    }

    @Override
    protected void submit(EcardNetOperate operate, String code, String originalPwd, String pwd) {
        operate.pwdChange(personInfo.getId(), PasswordUtil.encryptByRSA(originalPwd), PasswordUtil.encryptByRSA(pwd),
                okCallback(R.string.insurance_pwd_change_success, false));
    }
}
