package com.neusoft.gopaynt.account;

import com.neusoft.gopaynt.aboutus.AgreementsActivity;

/**
 * 设置中的“用户协议”：与注册时看到的用户服务协议是同一页面
 */
public class UserAgreementActivity extends AgreementsActivity {
}
