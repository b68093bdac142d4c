/*
 * Holds shared constants: a debug flag, an exit intent action, the global preferences file name
 * and an unknown marker.
 */
package com.neusoft.commpay.base.core.global;

public class BaseConstants {
    /* 调试开关 */
    public static final boolean DEBUGABLE = false;

    /* Intent Actions */
    public static final String EXIT_ACTION = "com.neusoft.si.action.EXIT";

    /* 共享参数名 */
    public static final String SP_GLOBAL = "com.neusoft.si.base.GLOBAL";

    /* 其他常量 */
    public static final String UNKNOWN = "UNKNOWN";// 未知
}
