package com.neusoft.gopaynt.payment.cmb.net;

import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.payment.cmb.data.CMBPayRequest;
import com.neusoft.gopaynt.payment.cmb.data.CMBResponseSDK;
import com.neusoft.gopaynt.payment.cmb.data.CmbBankResponse;
import com.neusoft.gopaynt.payment.cmb.data.UnifiedOrderStatusDTO;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 招行支付网络操作类
 */
public interface CmbPayNetOperate {
    //根据统一订单获得招行支付H5签名串
    @POST("/cmbBank/getCMBPayForH5/v1.0.do")
    void getHtml(@Body CMBPayRequest request,
            NCallback<CmbBankResponse> cb);
    
    //获取招行支付所需参数
    @POST("/cmbBank/getCMBPayForSDK/v1.0.do")
    void getSdkParams(@Body CMBPayRequest request,
            NCallback<CMBResponseSDK> cb);
    
    //查询统一下单状态
    @POST("/unified/v1.0/getHisUnifiedOrderStatus/{id}.do")
    void unifiedOrderStatus(@Path("id") String orderId,
            NCallback<UnifiedOrderStatusDTO> cb);
}
