/*
 * Keeps one StorageFactory per name in a static concurrent map. The decoding, reset and init work
 * is delegated to AbsStorageFactory. getFactory creates an instance on the first request for a
 * name. Both reset methods drop map entries before calling the base reset. The next getFactory
 * call for a dropped name therefore builds a new instance, while any reference held from before
 * stays detached from the map.
 */
package com.neusoft.si.lib.lvrip.base.storage;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.si.lib.lvrip.base.config.StorageRunConfig;
import com.neusoft.si.lib.lvrip.base.singleton.AbsSingleton;
import com.neusoft.si.lib.lvrip.base.storage.impl.AbsStorageFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Note: 按名称缓存的存储工厂
 */
public class StorageFactory extends AbsStorageFactory {

    private static final Map<String, StorageFactory> STORAGE_FACTORY_MAP = new ConcurrentHashMap<>();

    private StorageFactory(String name) {
        super(name);
    }

    @Override
    public <T extends AbsSingleton> T getSingleton(Context context, Class<T> clazz) {
        return decode(context, clazz);
    }

    @Override
    public <T extends AbsSingleton> T getSingleton(Context context, TypeReference<T> typeRef) {
        return decode(context, typeRef);
    }

    @Override
    public void resetSingleton(Context context) {
        // This factory's entry is removed before the base reset runs, so a later getFactory with
        // the same name returns a new object.
        if (STORAGE_FACTORY_MAP.containsKey(this.name)) {
            STORAGE_FACTORY_MAP.remove(this.name);
        }
        absResetSingleton(context);
    }

    public static StorageFactory getFactory(String name) {
        // Instances are created lazily. For example, calling getFactory("a") twice returns the
        // same object until that name is reset.
        if (!STORAGE_FACTORY_MAP.containsKey(name)) {
            STORAGE_FACTORY_MAP.put(name, new StorageFactory(name));
        }
        return STORAGE_FACTORY_MAP.get(name);
    }

    public static void init(Context context, StorageRunConfig config) {
        absInit(context, config);
    }

    public static void resetAll(Context context) {
        // All named factories are dropped first, then the base class resets shared state.
        if (!STORAGE_FACTORY_MAP.isEmpty()) {
            STORAGE_FACTORY_MAP.clear();
        }
        absResetAll(context);
    }
}
