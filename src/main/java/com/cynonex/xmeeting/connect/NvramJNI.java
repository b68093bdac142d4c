package com.cynonex.xmeeting.connect;

public class NvramJNI {
    static{
        System.loadLibrary("nvram_jni");
    }

    /**
     * Static utility holder; instances are never created.
     */
    private NvramJNI(){};

    /**
     * Init the jni module
     * @param  nvram_file_path Nvram file saved path
     */
    public static native void init(String nvram_file_path);

    /**
     * Get parameter value from specified key.
     * @param key Nvram key value
     * @return parameter value
     */
    public static native String nvramGet(String key);

    /**
     * Set parameter key & value to nvram list.
     * @param name Nvram key value
     * @param value Nvram value
     * @return result
     */
    public static native int nvramSet(String name, String value);

    /**
     * Unset parameter key from nvram list.
     * @param name Nvram key value
     * @return result
     */
    public static native int nvramUnset(String name);

    /**
     * Set nvram event notify list value.
     *
     * @param name Nvram key value.
     * @return result
     */
    public static native int nvramSetNotify(String name);

    /**
     * Unset nvram event notify list value.
     *
     * @param name Nvram key value.
     * @return result
     */
    public static native int nvramUnsetNotify(String name);

    /**
     * Check if the key exist in notify list.
     *
     * @param name Nvram key value.
     * @return result
     */
    public static native int nvramCheckNotify(String name);

    /**
     * Clean all the dynamic parameters.
     *
     * @return result
     */
    public static native int nvramEraseAll();

    /**
     * Export nvram file 
     *
     * @param targetPath Target file name and path
     * @return result
     */
    public static native int nvramExportConfigFile(String targetPath);

    /**
     * Commit all the nvram list and save to the file.
     *
     */
    public static native int nvramCommit();
}
