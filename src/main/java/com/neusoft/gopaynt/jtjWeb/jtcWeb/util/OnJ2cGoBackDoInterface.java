/*
 * Declares a no-argument callback whose invoke() carries out the implementer's own action.
 */
package com.neusoft.gopaynt.jtjWeb.jtcWeb.util;

/**
 * 原生接口
 */
public interface OnJ2cGoBackDoInterface {
    void invoke();
}
