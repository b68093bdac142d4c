package com.neusoft.gopaynt.designated.net;

import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.city.data.AreaEntity;
import com.neusoft.gopaynt.designated.data.ComMzPubHosEntity;
import com.neusoft.gopaynt.designated.data.MzPubApplyInfoDto;

import java.util.List;

import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Each call is asynchronous and reports through the NCallback; the path values are inserted into
 * the URL as given.
 */
public interface DesignatedNetOperate {

    /**
     * 获取申请定点信息
     *
     * @param personId 用户id
     * @param callback 回调
     */
    @POST("/person/v1.2/queryMzPubApplyInfo/{personid}.do")
    void getInfo(
            @Path("personid") String personId,
            NCallback<MzPubApplyInfoDto> callback);

    /**
     * 申请定点
     *
     * @param personId 用户编号
     * @param hosNum 医院编号,多个医院用逗号隔开
     * @param callback 回调
     */
    @POST("/person/v1.2/updateMzPubInfo/{personid}/{hosnum}.do")
    void apply(
            @Path("personid") String personId,
            @Path("hosnum") String hosNum,
            NCallback<String> callback);

    /**
     * 获取定点医院
     *
     * @param hosarea 所属地区
     * @param signType 定点类型
     * @param callback 回调
     */
    @POST("/mzpubhos/getList/{hosarea}/{signtype}.do")
    void getOrgList(
            @Path("hosarea") String hosarea,
            @Path("signtype") String signType,
            NCallback<List<ComMzPubHosEntity>> callback);

    /**
     * 全国地区列表
     *
     * @param cityId 省份编号
     * @param callback 回调
     */
    @POST("/city/v1.0/list/{cityid}.ch")
    void getArea(
            @Path("cityid") String cityId,
            NCallback<List<AreaEntity>> callback);

}
