package com.neusoft.commpay.base.ui.anno;

import java.util.List;

/**
 * 权限检查结果回调
 */
public interface PermissionInf {

    /**
     * 一组权限的检查结果
     * @param isAllPass 是否全部授予
     * @param permissions 本次申请的权限
     */
    void checkAll(boolean isAllPass, List<String> permissions);

    /**
     * 单个权限的检查结果
     */
    void checkSingle(boolean isPass, String permission);
}
