package com.neusoft.gopaynt.base.ui.gridpwdview;

/**
 * 密码框的输入类型
 */
public enum PasswordType {
    /** 数字 */
    NUMBER,
    /** 任意字符 */
    TEXT
}
