package com.neusoft.gopaynt.orderscan.net;

import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.orderscan.data.MedStoreOrderEntity;
import com.neusoft.gopaynt.orderscan.data.MgwCoreOnliceSiCard;
import com.neusoft.gopaynt.orderscan.data.QrCodeDto;
import com.neusoft.gopaynt.orderscan.data.QrOrderResult;
import com.neusoft.gopaynt.orderscan.data.QrResult;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 扫码购药、付款码相关Api接口
 */
public interface OrderScanNetOperate {

    /**
     * 解析扫到的二维码，返回对应的购药订单
     */
    @POST("/scan/v1.2/queryCode.do")
    void queryCode(@Body QrCodeDto dto, NCallback<QrResult> callback);

    /**
     * 购药订单详情
     */
    @POST("/scan/v1.2/info/{id}.do")
    void getInfo(@Path("id") String id, NCallback<MedStoreOrderEntity> callback);

    /**
     * 生成参保人的付款码内容
     */
    @POST("/scan/v1.2/qrCode/{personId}.do")
    void getQrCode(@Path("personId") String personId, NCallback<String> callback);

    /**
     * 查询付款码被扫后产生的待支付订单
     */
    @POST("/scan/v1.2/queryOrder/{personId}.do")
    void queryOrder(@Path("personId") String personId, NCallback<QrOrderResult> callback);

    /**
     * 电子社保卡卡面信息
     */
    @POST("/scan/v1.2/cardInfo/{personId}.do")
    void getCardInfo(@Path("personId") String personId, NCallback<MgwCoreOnliceSiCard> callback);
}
