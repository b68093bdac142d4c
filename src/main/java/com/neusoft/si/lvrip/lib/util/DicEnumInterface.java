/*
 * Contract for dictionary enums that expose a numeric code and its display name.
 */
package com.neusoft.si.lvrip.lib.util;

/**
 * 字典枚举: 数字编码与名称
 */
public interface DicEnumInterface {

    int getCode();

    String getName();
}
