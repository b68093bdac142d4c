/*
 * Builds a per-account folder under the app data folder, named by HashUtil.crc32 of the account,
 * plus optional named subfolders inside it, creating each when missing.
 */
package com.neusoft.commpay.base.core.helper;

import android.content.Context;

import com.neusoft.commpay.base.core.utils.HashUtil;

import java.io.File;
import java.util.zip.CRC32;

public class UserHelper {
    private static File buildUserPath(Context context, String account)
            throws Exception {
        CRC32 crc32 = new CRC32();
        // A null account throws NullPointerException here, and the throws clause passes it to the
        // caller.
        crc32.update(account.getBytes());
        File path = new File(
                AppSystem.getAppDataPath(context),
                HashUtil.crc32(account));
        if (!path.exists()) {
            path.mkdirs();
        }
        return path;
    }

    public static File getUserPath(Context context, String account)
            throws Exception {
        return buildUserPath(context, account);
    }

    /**
     * Each call rebuilds the account folder before adding subPath.
     */
    public static File getUserDefPath(
            Context context,
            String account,
            String subPath) throws Exception {
        File path = new File(getUserPath(context, account), subPath);
        if (!path.exists()) {
            path.mkdirs();
        }
        return path;
    }
}
