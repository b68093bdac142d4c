package com.neusoft.commpay.base.net.https;

/**
 * 一个服务地址的 https 配置, 与 si.base 的 HttpsConfigInfo 同一份
 */
public class HttpsConfigInfo extends com.neusoft.si.base.net.https.HttpsConfigInfo {
}
