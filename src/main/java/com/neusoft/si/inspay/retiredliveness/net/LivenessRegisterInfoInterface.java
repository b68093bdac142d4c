package com.neusoft.si.inspay.retiredliveness.net;

import com.neusoft.si.inspay.retiredliveness.data.PensqfyInfoDTO;
import com.neusoft.si.inspay.retiredliveness.data.PerauthAuthRequestEntity;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 养老待遇资格认证接口
 */
public interface LivenessRegisterInfoInterface {

    /**
     * 本期资格认证情况 (是否已认证)
     */
    @Headers("Accept:application/json")
    @GET("/ihrss/api/pensqfy/{region}/info")
    Call<PensqfyInfoDTO> getPensqfyInfo(@Path("region") String region);

    /**
     * 开始认证前取得本次认证的流水号与认证期间
     */
    @Headers("Accept:application/json")
    @GET("/ihrss/api/perauth/{region}/info")
    Call<PensqfyInfoDTO> getPerauthPerauthInfo(@Path("region") String region);

    /**
     * 提交人脸照片完成认证
     */
    @Headers("Accept:application/json")
    @POST("/ihrss/api/perauth/{region}/auth")
    Call<PensqfyInfoDTO> registerPerauthAuth(@Path("region") String region, @Body PerauthAuthRequestEntity entity);
}
