package com.neusoft.commpay.base.core.utils;

/**
 * 网络状态工具, 与 si.base 的 NetworkUtil 同一份
 */
public class NetworkUtil extends com.neusoft.si.base.core.utils.NetworkUtil {
}
