/*
 * Reads the cached home-page ad list from the private "AD" preferences, where it is stored as JSON
 * under one key. Decoding goes through JsonUtil with a list type reference. Any exception is
 * logged and yields an empty list instead of propagating.
 */
package com.neusoft.gopaynt.function.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.base.utils.JsonUtil;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.function.ads.data.HomeAdData;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Description:广告缓存帮助类 <br>
 *
 */
public class AdHelper {

    private static final String homeAd = "HOME-AD";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("AD", Context.MODE_PRIVATE);
    }

    /**
     * 获取缓存在本地的首页广告信息
     */
    public static List<HomeAdData> getHomeAdCacheList(Context context) {
        // This empty list is returned only when reading or decoding throws; otherwise decode's
        // result is returned as is.
        List<HomeAdData> contents = new ArrayList<>();
        try {
            String json = getPreferences(context).getString(homeAd, "");
            contents = JsonUtil.decode(json,
                    new TypeReference<List<HomeAdData>>() {
                    });
        } catch (Exception e) {
            LogUtil.e("AdHelper", e.getMessage());
        }
        return contents;
    }
}
