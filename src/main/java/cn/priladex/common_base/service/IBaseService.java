/*
 * Two-step lifecycle contract, init then dispose, implemented by the service singletons here.
 */
package cn.priladex.common_base.service;

public interface IBaseService {
    void init();
    void dispose();
}
