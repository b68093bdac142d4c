package com.neusoft.commpay.base.core.utils;

/**
 * 文件工具, 与 si.base 的 FileUtil 同一份
 */
public class FileUtil extends com.neusoft.si.base.core.utils.FileUtil {
}
