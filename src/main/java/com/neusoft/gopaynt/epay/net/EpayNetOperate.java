package com.neusoft.gopaynt.epay.net;

import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.epay.data.HSECActivationDto;
import com.neusoft.gopaynt.epay.data.HSECSaveAuthCodeDto;
import com.neusoft.gopaynt.epay.data.HSECSaveAuthCodeResponseDto;
import com.neusoft.gopaynt.function.payment.payment.data.OrderPayment;
import com.neusoft.gopaynt.function.payment.payment.data.WalletPayReqData;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Retrofit endpoints for the e-card flow; every path is relative to the base URL passed to
 * NRestAdapter, and each call is asynchronous, reporting through its NCallback.
 */
public interface EpayNetOperate {

	/**
	 * 社保卡转电子社保卡，待激活
	 * 
	 * @param dto
	 *            激活请求数据
	 * @param callback
	 *            接收重定向URL
	 */
	@POST("/chs/v1.0/activation.do")
	void getApplyURL(@Body HSECActivationDto dto, NCallback<String> callback);

	/**
	 * 获取二维码url
	 * 
	 * @param personId
	 *            人员id
	 * @param callback
	 *            接收重定向URL
	 */
	@POST("/chs/v1.0/getEcQrCode/{personId}.do")
	void getQrcodeURL(@Path("personId") String personId, NCallback<String> callback);

	/**
	 * 使用电子社保的首页
	 * 
	 * @param personId
	 *            人员id
	 * @param callback
	 *            接收重定向URL
	 */
	@POST("/chs/v1.0/getEcHome/{personId}.do")
	void getHomeURL(@Path("personId") String personId, NCallback<String> callback);

	/**
	 * 修改电子社保卡密码
	 * 
	 * @param personId
	 *            人员Id
	 * @param callback
	 *            接收重定向URL
	 */
	@POST("/chs/v1.0/ecPasswordCheck/{personId}.do")
	void getVerifyPwdURL(@Path("personId") String personId, NCallback<String> callback);

	/**
	 * 使用电子社保授权码获取授权
	 * 
	 * @param hsecSaveAuthCodeDto
	 *            包含personId和redirectURL
	 * @param callback
	 *            接收授权结果
	 */
	@POST("/chs/v1.0/saveAuthCode.do")
	void authByEpay(@Body HSECSaveAuthCodeDto hsecSaveAuthCodeDto, NCallback<HSECSaveAuthCodeResponseDto> callback);

	/**
	 * 保险下单接口
	 * 
	 * @param walletPayReqData
	 *            请求数据
	 * @param callback
	 *            接收OrderPayment
	 */
	@POST("/wallet/v4.0/pay.do")
	void paymentIns(@Body WalletPayReqData walletPayReqData, NCallback<OrderPayment> callback);

}
