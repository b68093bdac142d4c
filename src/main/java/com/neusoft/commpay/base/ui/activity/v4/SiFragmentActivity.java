package com.neusoft.commpay.base.ui.activity.v4;

/**
 * 基础 FragmentActivity, 与 si.base 的 SiFragmentActivity 同一份
 */
public class SiFragmentActivity extends com.neusoft.si.base.ui.activity.v4.SiFragmentActivity {
}
