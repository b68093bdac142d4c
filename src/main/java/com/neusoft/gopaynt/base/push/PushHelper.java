/*
 * Declares the Retrofit 1 push endpoints. bindPhone places the device id and push token in the URL
 * path after a fixed device-type segment, and unbindPhone posts with no parameters. Both report
 * through NCallback<String>.
 */
package com.neusoft.gopaynt.base.push;

import com.neusoft.gopaynt.base.net.NCallback;

import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 消息推送：把设备与推送注册 id 绑定到登录用户上，退出登录时解绑
 */
public class PushHelper {

    public interface PushInterface {

        /**
         * 绑定：phoneId 为设备标识，token 为推送注册 id（设备类型 0 为 Android）
         */
        @POST("/push/{phoneid}/0/{token}/bind.do")
        void bindPhone(@Path("phoneid") String phoneId, @Path("token") String token, NCallback<String> callback);

        @POST("/push/unbind.do")
        void unbindPhone(NCallback<String> callback);
    }
}
