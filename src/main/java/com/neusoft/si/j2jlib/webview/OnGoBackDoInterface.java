/*
 * One back-press action, chosen at run time by the page.
 */
package com.neusoft.si.j2jlib.webview;

/**
 * 返回键的处理方式 (原生返回、网页后退或交给网页自定义)
 */
public interface OnGoBackDoInterface {

    void invoke();
}
