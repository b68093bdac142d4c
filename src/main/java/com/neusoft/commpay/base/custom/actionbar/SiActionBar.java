package com.neusoft.commpay.base.custom.actionbar;

/**
 * 自定义 ActionBar 工具, 与 lvrip base 的 SiActionBar 同一份
 */
public class SiActionBar extends com.neusoft.si.lib.lvrip.base.actionbar.SiActionBar {
}
