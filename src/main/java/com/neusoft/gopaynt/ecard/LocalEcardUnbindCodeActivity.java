/*
 * Reuses the code-only layout, so check validates just the code. On an "OK" reply, okCallback is
 * told to clear the person's auth flag before the person is returned.
 */
package com.neusoft.gopaynt.ecard;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.ecard.net.EcardNetOperate;

/**
 * 用认证码解除电子医保卡，成功后返回已解除的参保人
 */
public class LocalEcardUnbindCodeActivity extends EcardFormActivity {

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_insurance_pwd_offline_own;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.ecard_unbind_title);
    }

    @Override
    protected void submit(EcardNetOperate operate, String code, String originalPwd, String pwd) {
        operate.unbindByCode(personInfo.getId(), code, okCallback(R.string.ecard_unbind_success, true));
    }
}
