/*
 * Static helpers that list the Android runtime permissions to request and pull the query part out
 * of a URL string.
 */
package com.neusoft.sdk.utils;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class MerinUtil {
    /**
     * Returns storage read, storage write, phone state and camera permissions, in that order.
     */
    public static String[] genRuntimePermissions(Context context) {
        List<String> permissions = new ArrayList<String>();
        permissions.add(READ_EXTERNAL_STORAGE);
        permissions.add(WRITE_EXTERNAL_STORAGE);
        permissions.add(READ_PHONE_STATE);
        permissions.add(CAMERA);

        return (String[]) permissions.toArray(new String[permissions.size()]);
    }

    public static String parseQueryString(String urlStr) {
        String queryStr = "";
        try {
            URL url = new URL(urlStr);
            queryStr = url.getQuery();
        } catch (MalformedURLException e) {
            // A malformed URL leaves the initial empty string as the result.
            e.printStackTrace();
        }
        return queryStr;
    }
}
