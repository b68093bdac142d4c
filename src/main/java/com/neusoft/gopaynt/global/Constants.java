package com.neusoft.gopaynt.global;

/**
 * 全局常量
 */
public class Constants {

    /**
     * 购物车操作类型，作为路径 /cart/{operate}/... 的一段
     */
    public enum CartOperationType {
        /**
         * The constant names become URL path text, so renaming one changes the request path.
         */
        update, delete
    }
}
