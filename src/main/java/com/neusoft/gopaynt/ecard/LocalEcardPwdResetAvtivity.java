/*
 * Resets the payment password using the "personId" and "faceToken" extras rather than personInfo.
 * The entered code and original password are ignored, and only the new password, after
 * PasswordUtil.encryptByRSA, is sent; success returns personInfo unchanged.
 */
package com.neusoft.gopaynt.ecard;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.ecard.net.EcardNetOperate;

/**
 * 人脸核验通过后重置电子医保卡支付密码（"personId"、"faceToken"）
 */
public class LocalEcardPwdResetAvtivity extends EcardFormActivity {

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_insurance_pwd_reset;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.insurance_pwd_reset_title);
    }

    @Override
    protected void submit(EcardNetOperate operate, String code, String originalPwd, String pwd) {
        operate.pwdReset(getIntent().getStringExtra("personId"), getIntent().getStringExtra("faceToken"),
                PasswordUtil.encryptByRSA(pwd), okCallback(R.string.insurance_pwd_reset_success, false));
    }
}
