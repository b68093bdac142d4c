package com.neusoft.commpay.base.net.data;

/**
 * 服务器统一返回的信息包, 与 si.base 的 JInfo 同一份
 */
public class JInfo<T> extends com.neusoft.si.base.net.data.JInfo<T> {
}
