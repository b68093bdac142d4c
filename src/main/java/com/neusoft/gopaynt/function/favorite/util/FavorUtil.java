/*
 * Sends a favorite operation to the server and reports completion through a small callback
 * interface. operaterFavor builds a cookie-carrying REST client for the store base URL and passes
 * the id, type and FavorData to favorDelete. On success it hands the same type string back to the
 * caller's FavorCallBack, so the caller can tell which operation finished.
 */
package com.neusoft.gopaynt.function.favorite.util;

import android.content.Context;
import android.widget.Toast;

import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.favorite.net.FavoriteNetOperate;
import com.neusoft.gopaynt.function.favorite.data.FavorData;

import java.util.List;

import retrofit.client.Header;

public class FavorUtil {



    /**
     * 收藏操作回调
     */
    public interface FavorCallBack {

        /**
         * 回调方法
         * @param type 操作类型
         */
        void callBack(String type);
    }

    /**
     * 操作收藏
     * @param context 上下文
     * @param type 操作类型
     * @param data 收藏数据
     * @param callBack 回调
     */
    public static void operaterFavor(final Context context, final String id,final String type, FavorData data, final FavorCallBack callBack){

        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        FavoriteNetOperate mFetchHos = (FavoriteNetOperate) new NRestAdapter<FavoriteNetOperate>(
                context, HttpHelper.loadStoreHttpUrl(context), FavoriteNetOperate.class)
                .setCookie(cookieStore).create();

        // If create() yields null, no request is sent and the callback is never invoked.
        if(null == mFetchHos){
            return;
        }
        mFetchHos.favorDelete(id, type, data, new NCallback<String>(context,
                String.class){

            @Override
            public void onSuccess(int statusCode, List<Header> headers,
                                  String obj) {
                if(null != callBack){
                    callBack.callBack(type);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers,
                                  int errorCode, String description, Throwable throwable) {
                // Error codes from -9 to 9 with a non-empty description are shown to the user. For
                // example, errorCode 3 shows a toast, while 10 or -10 is only logged.
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(description)) {
                        Toast.makeText(context, description, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e(FavorUtil.class, description);
            }
        });
    }
}
