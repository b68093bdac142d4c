/*
 * Serializable pair of member flags: enterprise authentication and card query permission. Both are
 * primitive booleans, so a flag that is never set reads as false.
 */
package com.neusoft.gopaynt.account.data;

import java.io.Serializable;

/**
 * 会员扩展信息：是否企业认证、是否可查询社保卡
 */
public class ComMemberInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean entAuth;
    private boolean queryCard;

    public boolean isEntAuth() {
        return entAuth;
    }

    public void setEntAuth(boolean entAuth) {
        this.entAuth = entAuth;
    }

    public boolean isQueryCard() {
        return queryCard;
    }

    public void setQueryCard(boolean queryCard) {
        this.queryCard = queryCard;
    }
}
