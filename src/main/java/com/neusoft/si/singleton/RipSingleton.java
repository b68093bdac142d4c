/*
 * Adds the insured person's UserInfo to AbsSingleton; the fixed serialVersionUID keeps serialized
 * instances readable across compatible changes.
 */
package com.neusoft.si.singleton;

import com.neusoft.si.lib.lvrip.base.singleton.AbsSingleton;
import com.neusoft.si.singleton.bean.UserInfo;

/**
 * 退休资格认证流程的存储单例: 在通用信息之外保存参保人信息
 */
public class RipSingleton extends AbsSingleton {

    private static final long serialVersionUID = 2386574923651078843L;

    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
