/*
 * Keeps one in-memory instance of an AbsSingleton subclass per storage name and mirrors each
 * instance as a JSON file through FileStorage. Subclasses pass a name to the constructor, and
 * every instance method delegates to the nested StorageDistribution, whose static OBJECT_MAP cache
 * and FileStorage are shared by all factories. absInit must run first: it registers the run
 * config, fills the cache from saved files or fresh default instances, and records the
 * name-to-class map that later resets and cache misses look up. Reads try the cache, then the
 * file, then a new instance built by its no-argument constructor.
 */
package com.neusoft.si.lib.lvrip.base.storage.impl;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.si.base.core.utils.JsonUtil;
import com.neusoft.si.base.core.utils.LogUtil;
import com.neusoft.si.lib.lvrip.base.config.StorageRunConfig;
import com.neusoft.si.lib.lvrip.base.config.proxy.StorageConfigProxy;
import com.neusoft.si.lib.lvrip.base.singleton.AbsSingleton;
import com.neusoft.si.lib.lvrip.base.storage.FileStorage;
import com.neusoft.si.lib.lvrip.base.storage.IStorageFactory;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public abstract class AbsStorageFactory implements IStorageFactory {
    private static final String TAG = AbsStorageFactory.class.getSimpleName();
    /**
     * Storage key for this factory, used both as the OBJECT_MAP key and as the file name passed to
     * FileStorage.
     */
    protected String name;

    protected AbsStorageFactory(String name) {
        this.name = name;
    }

    /**
     * Deletes this name's file, then builds a fresh default instance that replaces the cached
     * object and is written back; throws NullPointerException if absInit has not recorded the
     * class map.
     */
    protected void absResetSingleton(Context context) {
        StorageDistribution.deleteFile(context, name);
    }

    /**
     * A null entity is ignored and write errors are only printed, so this call never reports a
     * failure to the caller.
     */
    @Override
    public void persistSingleton(Context context, Object entity) {
        StorageDistribution.saveFile(context, name, entity);
    }

    protected static void absInit(Context context, StorageRunConfig mConfig) {
        StorageDistribution.init(context, mConfig);
    }

    /**
     * Returns the cached instance for this factory's name, loading or creating it on first use;
     * the cast to T is unchecked.
     */
    protected <T extends AbsSingleton> T decode(Context context, Class<T> clazz) {
        return StorageDistribution.getDefSingleton(context, name, clazz);
    }

    /**
     * Same lookup as the Class overload, but decodes through a TypeReference so generic singleton
     * types can be read.
     */
    protected <T extends AbsSingleton> T decode(Context context, TypeReference<T> typeRef) {
        return StorageDistribution.getDefSingleton(context, name, typeRef);
    }

    /**
     * Deletes every file in the app's private files directory and recreates a default for each
     * registered name.
     */
    protected static void absResetAll(Context context) {
        StorageDistribution.resetAll(context);

    }

    private static class StorageDistribution {
        private static final FileStorage fileStorage = FileStorage.getStorage();
        /**
         * A key mapped to null still counts as present, so getDefSingleton then returns null
         * without reading the file again.
         */
        private static final Map<String, Object> OBJECT_MAP = new HashMap<>();

        /**
         * Serializes entity to JSON and writes it under fileName; null entities are skipped and
         * any exception is printed, not thrown.
         */
        private static void saveFile(Context context, String fileName, Object entity) {
            try {
                if (entity != null) {
                    fileStorage.encodeFile(context, fileName, JsonUtil.encode(entity));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns null, after logging, when the file is missing or its JSON cannot be decoded into
         * clazz.
         */
        private static <T> T readFile(Context context, String name, Class<T> clazz) {
            try {
                return JsonUtil.decode(fileStorage.decodeFile(context, name), clazz);
            } catch (Exception e) {
                LogUtil.d(TAG, e.toString());
            }
            return null;
        }


        private static <T> T readFile(Context context, String name, TypeReference<T> typeRef) {
            try {
                return JsonUtil.decode(fileStorage.decodeFile(context, name), typeRef);
            } catch (Exception e) {
                LogUtil.d(TAG, e.toString());
            }
            return null;
        }

        /**
         * A null class map means init never ran. After the file is removed, a default instance
         * overwrites the cache entry even if no file existed.
         */
        private static void deleteFile(Context context, String name) {
            Map<String, Class> mapKeyClass = fileStorage.recoverPersistFile(context);
            if (mapKeyClass == null)
                throw new NullPointerException("no init");
            if (fileStorage.isFileExists(context, name)) {
                fileStorage.deleteFile(context, name);
            }
            initMapValue(context, name, mapKeyClass.get(name));
        }


        /**
         * With auto-login on, an existing file restores the saved state; otherwise a new default
         * replaces both cache and file, so earlier data is discarded on each init.
         */
        private static void init(Context context, StorageRunConfig mConfig) {
            StorageConfigProxy.getInstance().setRunConfig(mConfig);
            for (Map.Entry<String, Class<? extends AbsSingleton>> entry : mConfig.getClassMap().entrySet()) {
                if (mConfig.isAutoLogin() && fileStorage.isFileExists(context, entry.getKey()))
                    recoveryMapValue(context, entry.getKey(), entry.getValue());
                else
                    initMapValue(context, entry.getKey(), entry.getValue());
            }
            // Records the name-to-class map so later calls can rebuild defaults through
            // recoverPersistFile.
            fileStorage.createPersistFile(context, mConfig.getClassMap());
        }

        /**
         * A file that fails to decode stores null here, and that null stays cached.
         */
        private static <T> void recoveryMapValue(Context context, String key, Class<T> clazz) {
            OBJECT_MAP.put(key, readFile(context, key, clazz));
        }

        /**
         * Uses the no-argument constructor, made accessible so private constructors also work. If
         * clazz is null, as for a name missing from the class map, the NullPointerException is
         * caught and printed and nothing is cached or saved.
         */
        private static <T> void initMapValue(Context context, String key, Class<T> clazz) {
            try {
                Constructor<T> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                T t = constructor.newInstance();
                OBJECT_MAP.put(key, t);
                saveFile(context, key, t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * On a cache miss the file is read; if that yields null, a default instance is built from
         * the recorded class map. For a first call on a name with no file, the default is created,
         * cached, written and returned. Throws NullPointerException when no class map was
         * recorded.
         */
        private static <T> T getDefSingleton(Context context, String name, TypeReference<T> typeRef) {
            if (!OBJECT_MAP.containsKey(name)) {
                T t = readFile(context, name, typeRef);
                if (t != null)
                    OBJECT_MAP.put(name, t);
                else {
                    Map<String, Class> mapKeyClass = fileStorage.recoverPersistFile(context);
                    if (mapKeyClass == null)
                        throw new NullPointerException(name + " is not init please inject this name");
                    initMapValue(context, name, mapKeyClass.get(name));
                }
            }
            return (T) OBJECT_MAP.get(name);
        }

        /**
         * Class-based twin of the TypeReference overload, with the same cache, file and default
         * order.
         */
        private static <T> T getDefSingleton(Context context, String name, Class<T> clazz) {
            if (!OBJECT_MAP.containsKey(name)) {
                T t = readFile(context, name, clazz);
                if (t != null)
                    OBJECT_MAP.put(name, t);
                else {
                    Map<String, Class> mapKeyClass = fileStorage.recoverPersistFile(context);
                    if (mapKeyClass == null)
                        throw new NullPointerException(name + " is not init please inject this name");
                    initMapValue(context, name, mapKeyClass.get(name));
                }
            }
            return (T) OBJECT_MAP.get(name);
        }

        /**
         * Walks context.fileList(), so every file in the app's files directory is deleted, not
         * only registered names; for unregistered files mapKeyClass.get returns null and
         * initMapValue stores nothing.
         */
        private static void resetAll(Context context) {
            Map<String, Class> mapKeyClass = fileStorage.recoverPersistFile(context);
            if (mapKeyClass == null)
                throw new NullPointerException("no init");
            for (String filename : context.fileList()) {
                fileStorage.deleteFile(context, filename);
                initMapValue(context, filename, mapKeyClass.get(filename));
            }
        }
    }

}
