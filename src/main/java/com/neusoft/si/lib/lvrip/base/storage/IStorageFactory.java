package com.neusoft.si.lib.lvrip.base.storage;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.si.lib.lvrip.base.singleton.AbsSingleton;

/**
 * 存储工厂: 按名称取得、持久化、重置存储单例
 */
public interface IStorageFactory {

    <T extends AbsSingleton> T getSingleton(Context context, Class<T> clazz);

    <T extends AbsSingleton> T getSingleton(Context context, TypeReference<T> typeRef);

    /**
     * 把单例写入本地文件
     */
    void persistSingleton(Context context, Object entity);

    /**
     * 删除本地文件并恢复为默认的新实例
     */
    void resetSingleton(Context context);
}
