/*
 * Declares the appointment endpoints as a Retrofit interface: each method posts to a path built
 * from its arguments and hands the parsed response to its NCallback asynchronously, so no method
 * returns a value.
 */
package com.neusoft.gopaynt.appoint.net;

import com.neusoft.gopaynt.appoint.data.HisRegisterEntity;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.function.pagination.PaginationEntity;

import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 预约网络操作类
 */
public interface AppointmentNetOperate {
    /**
     * 获取预约列表
     * @param personid 用户id
     * @param pageno 页码
     * @param callback 回调方法
     */
    @POST("/register/v1.2/list/{personid}/{pageno}.do")
    public void getList(@Path("personid") String personid,@Path("pageno") String pageno ,NCallback<PaginationEntity<HisRegisterEntity>> callback);

    /**
     * 取消预约
     * @param id 用户订单id
     * @param callback 回调方法
     */
    @POST("/register/v1.0/cancel/{id}.do")
    public void cancelAppoint(@Path("id") String id,NCallback<String> callback);

    /**
     * Sends no identifier at all; the callback receives the count as an Integer.
     */
    @POST("/register/v1.1/regedcount.do")
    public void getCount(NCallback<Integer> callback);

    /**
     * The id fills the {id} segment, e.g. "42" posts to /register/v1.0/get/42.do.
     */
    @POST("/register/v1.0/get/{id}.do")
    void getDetail(@Path("id") String id, NCallback<HisRegisterEntity> callback);
}
