package com.neusoft.commpay.base.ui.activity;

/**
 * 基础 Activity, 与 si.base 的 SiActivity 同一份
 */
public abstract class SiActivity extends com.neusoft.si.base.ui.activity.SiActivity {
}
