package com.neusoft.si.base.ui.activity;

/**
 * 运行时权限基础 Activity, 与 commpay.base 的 SiPermissionActivity 同一份
 */
public abstract class SiPermissionActivity extends com.neusoft.commpay.base.ui.activity.SiPermissionActivity {
}
