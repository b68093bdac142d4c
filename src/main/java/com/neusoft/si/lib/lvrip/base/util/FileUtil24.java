/*
 * Helps share a file with another app: builds a Uri for the file and grants the apps that can
 * handle an Intent access to that Uri, switching to FileProvider content URIs from API 24.
 */
package com.neusoft.si.lib.lvrip.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

public class FileUtil24 {
    public static Uri getUri24(Context context, File data, String authority) {
        if (data == null || context == null || authority == null)
            throw new NullPointerException("context or data or authority is null");
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, authority, data);
        } else {
            uri = Uri.fromFile(data);
        }
        return uri;
    }

    /**
     * Changes and returns the same intent. On API 24 and above, each package whose activity
     * resolves the intent is also granted read and write access to uri directly; below 24 the
     * intent comes back unchanged.
     */
    public static Intent getIntent24(Context context, Intent intent, Uri uri) {
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            List<ResolveInfo> resInfoList = context.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        return intent;
    }
}
