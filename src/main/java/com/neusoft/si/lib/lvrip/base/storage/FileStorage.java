/*
 * Offers two persistence paths through one lazily created shared instance. The first path writes
 * text encrypted with AesUtil into app-private internal files, addressed by file name, and reads
 * it back. The second path Java-serializes a map of singleton classes to a fixed file under the
 * external files directory, and restores it only for an allow-listed set of types. Failures never
 * reach callers: writes print a stack trace, and reads log the error and return null.
 */
package com.neusoft.si.lib.lvrip.base.storage;

import android.content.Context;

import com.neusoft.si.base.core.utils.LogUtil;
import com.neusoft.si.lib.lvrip.base.singleton.AbsSingleton;
import com.neusoft.si.lib.lvrip.base.util.AesUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Map;

/**
 * @Note: 加密保存文本文件，并使用对象流方式持久化单例对象Map
 */
public final class FileStorage {

    private static final String TAG = "FileStorage";
    /**
     * volatile makes sure a thread passing the unlocked null check sees a fully constructed
     * instance, which double-checked locking needs.
     */
    private static volatile FileStorage storage = null;
    private static final String PERSIST = "persist";
    private static final String CACHE_FILE_PATH = "cache";
    private final AesUtil aesUtil;

    private FileStorage() {
        aesUtil = AesUtil.getAesUtil();
    }

    public static FileStorage getStorage() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from building two instances.
        if (null == storage) {
            synchronized (FileStorage.class) {
                if (null == storage) {
                    storage = new FileStorage();
                }
            }
        }
        return storage;
    }

    /**
     * 加密并保存文本
     *
     * @param jsonText 待加密的文本内容
     */
    public void encodeFile(final Context context, final String fileName, final String jsonText) {
        BufferedOutputStream bos = null;

        try {
            // Opening with MODE_PRIVATE empties any existing file before encryption runs, so a
            // null encryption result leaves an empty file behind.
            bos = new BufferedOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
            String result = aesUtil.enCrypt(jsonText);
            if (result != null) {
                // getBytes uses the platform default charset, and decodeFile rebuilds the text
                // with ByteArrayOutputStream.toString, which uses the same default.
                bos.write(result.getBytes());
                bos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStream(bos);
        }
    }

    /**
     * 读取加密文件，获取解密后的文本
     *
     * @param context  上下文
     * @param fileName 文件名
     */
    public String decodeFile(final Context context, final String fileName) {

        // The file is read in 4096-byte chunks. For example, a 10000-byte file is read as 4096,
        // 4096 and 1808 bytes before read returns -1.
        byte[] b = new byte[4096];
        int length;
        String jsonText = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream bos = null;
        try {
            bis = new BufferedInputStream(context.openFileInput(fileName));
            bos = new ByteArrayOutputStream();
            while ((length = bis.read(b)) != -1) {
                bos.write(b, 0, length);
                bos.flush();
            }
            // A missing file, a read error or a decryption exception all leave jsonText null, and
            // null is returned.
            jsonText = aesUtil.deCrypt(bos.toString());
        } catch (Exception e) {
            LogUtil.d(TAG, e.toString());
        } finally {
            closeStream(bos);
            closeStream(bis);
        }
        return jsonText;
    }

    /**
     * 删除文件
     *
     * @param context  上下文
     * @param fileName 文件名
     */
    public void deleteFile(final Context context, final String fileName) {
        // The boolean result of Context.deleteFile is discarded, so callers cannot tell whether a
        // file was actually removed.
        context.deleteFile(fileName);
    }

    /**
     * 关闭IO流
     *
     * @param closeable Closeable
     */
    private void closeStream(Closeable closeable) {
        // The null check is needed because a stream stays null when its constructor throws before
        // assignment.
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建持久化对象文件
     *
     * @param context      上下文
     * @param singletonMap 需要存储的单例对象Map
     */
    public void createPersistFile(Context context, Map<String, Class<? extends AbsSingleton>> singletonMap) {
        // recoverPersistFile builds this same path, so the two must stay in step.
        File file = new File(context.getExternalFilesDir(PERSIST) + File.separator + CACHE_FILE_PATH);
        ObjectOutputStream oos = null;

        try {
            oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(singletonMap);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeStream(oos);
        }
    }

    /**
     * 恢复持久化对象
     *
     * @param context 上下文
     */
    public Map recoverPersistFile(Context context) {
        Map resultMap = null;
        File file = new File(context.getExternalFilesDir(PERSIST) + File.separator + CACHE_FILE_PATH);

        ObjectInputStream ois = null;

        try {
            // resolveClass is called for every class descriptor in the stream, so this check
            // covers nested objects, not only the top-level map.
            ois = new ObjectInputStream(new FileInputStream(file)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    Class<?> clazz = super.resolveClass(desc);
                    // Only String, any class whose name starts with "java.util.", and AbsSingleton
                    // or its subclasses are accepted. A map that contains, for example, an Integer
                    // fails with InvalidClassException, which is caught, and null is returned.
                    if (clazz == String.class || clazz.getName().startsWith("java.util.")
                            || AbsSingleton.class.isAssignableFrom(clazz)) {
                        return clazz;
                    }
                    throw new InvalidClassException(desc.getName());
                }
            };
            // The result is an unchecked raw Map, so callers must cast its keys and values
            // themselves.
            resultMap = (Map) ois.readObject();
        } catch (Exception e) {
            LogUtil.d(TAG, e.toString());
        } finally {
            closeStream(ois);
        }

        return resultMap;
    }

    /**
     * 判断文件是否存在
     *
     * @param context  Context
     * @param fileName 文件名
     * @return true:存在 false:不存在
     */
    public boolean isFileExists(Context context, String fileName) {
        boolean result = false;
        String[] files = context.fileList();
        for (String tempFileName : files) {
            // The match ignores case, so "Cache.txt" matches a stored "cache.txt". The loop stops
            // at the first match.
            if (fileName.equalsIgnoreCase(tempFileName)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
