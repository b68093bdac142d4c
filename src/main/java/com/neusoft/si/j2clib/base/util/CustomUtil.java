/*
 * String helpers for page addresses: one rewrites a URL that starts with "localhost" into a file
 * URL under a given web directory, and one builds a relative path that climbs from a page below
 * "/hyy/" back up to a "pic/" folder.
 */
package com.neusoft.si.j2clib.base.util;

import android.text.TextUtils;

import java.io.File;

public class CustomUtil {
    public static final String LOCAL_HOST = "localhost";
    public static final String INSIDE_ASSETS = "INSIDE_ASSETS";
    public static final String HYY = "/hyy/";
    public static final String PIC = "pic/";

    /**
     * 地址转换
     *
     * @param url
     * @param webAddress
     * @return
     */
    public static String refactorUrl(String url, String webAddress) {
        String newUrl = "";
        // Null or empty input returns an empty string, not null.
        if (TextUtils.isEmpty(url)) {
            return newUrl;
        }
        newUrl = url;
        if (url.startsWith(LOCAL_HOST)) {
            newUrl = "file:///" + webAddress + url.substring(9);
        }

        return newUrl;
    }

    /**
     * description:生成跳转图片详情后返回到首页的相对路径
     *
     * @param subUrl
     * @param detailHtmlPath
     * @return
     */
    public static String generateDisUrl(String subUrl, String detailHtmlPath) {
        String disUrl = "";
        String htmlName = new File(detailHtmlPath).getName();
        // 判断该html文件所在目录的深度
        int cindex = subUrl.indexOf(HYY);
        // The +5 skips the five characters of "/hyy/"; if "/hyy/" is absent, cindex is -1 and the
        // substring starts at index 4.
        String url2 = subUrl.substring(cindex + 5);
        String[] urlArr = url2.split("/");
        StringBuffer sb = new StringBuffer();

        // One "../" per folder level after "/hyy/": "a/b/index.html" splits into three parts,
        // giving "../../pic/" plus the page name.
        for (int i = 0; i < urlArr.length - 1; i++) {
            sb.append("../");
        }
        sb.append(PIC + htmlName);
        disUrl = sb.toString();

        return disUrl;
    }
}
