/*
 * Sends only the entered code and the code type for the current person, with no password, and
 * expects the activated person back through personCallback.
 */
package com.neusoft.gopaynt.ecard;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.ecard.net.EcardNetOperate;

/**
 * 线下赋码（非社保人群，不设支付密码）：输入认证码/激活码激活电子医保卡，返回激活后的参保人。
 */
public class LocalEcardOfflineOwnActivity extends EcardFormActivity {

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_insurance_pwd_offline_own;
    }

    @Override
    protected String getTitleText() {
        return getString(codeType == 1 ? R.string.insurance_pwd_off_title : R.string.insurance_pwd_off_title2);
    }

    @Override
    protected void submit(EcardNetOperate operate, String code, String originalPwd, String pwd) {
        // codeType 1 maps to "1"; any other value maps to "0".
        operate.signEcardCodeOwn(personInfo.getId(), code, codeType == 1 ? "1" : "0", personCallback());
    }
}
