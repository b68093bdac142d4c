/*
 * Declares an empty public class with no fields or methods.
 */
package cn.priladex.common_base.service;

public class GlobalConfigure {
}
