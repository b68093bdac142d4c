/*
 * Declares the promotion-related HTTP calls as a Retrofit interface. Every method is a POST, and
 * each @Path argument replaces the matching braced segment of its URL. Results go to the NCallback
 * argument instead of being returned. The calls cover product titles and merged promotions for the
 * cart, promotions for one store product, splash ad entries for a city, and a theme config string.
 */
package com.neusoft.gopaynt.store.promotion;

import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.store.promotion.data.ECSplashScreenEntity;
import com.neusoft.gopaynt.store.promotion.data.EcPromotion;
import com.neusoft.gopaynt.store.promotion.data.ProductPromotionData;

import java.util.List;

import retrofit.http.POST;
import retrofit.http.Path;

public interface PromotionNetOperate {

	/**
	 * 购物车活动信息
	 * @param productId
	 * @param callback
	 */
	@POST("/promotion/{productids}/getpromotiontitles.do")
	public void getInfoForCart(@Path("productids") String productId,NCallback<List<ProductPromotionData>> callback);

	/**
	 * 购物车合并活动信息
	 * @param cityId
	 * @param callback
	 */
	@POST("/promotion/{cityid}/getcartpromotion.do")
	public void getMergeForCart(@Path("cityid")String cityId,NCallback<List<EcPromotion>> callback);
	
	/**
	 * 商品详情活动信息
	 * @param productId
	 * @param callback
	 */
	@POST("/promotion/{storeproductid}/getpromotion.action")
	public void getInfoForDetail(@Path("storeproductid")String productId,NCallback<List<EcPromotion>> callback);
	
	/**
     * 获取当前启动页广告图片信息列表
     *
     * @param callback
     */
    @POST("/splashscreen/getList/{cityid}.action")
    public void getAdImageList(@Path("cityid")String cityId,NCallback<List<ECSplashScreenEntity>> callback);

	/**
	 * 获得主题配置信息
	 * @param callback
	 */
	@POST("/homebutton/v1.0/memorialized.action")
	public void getThemeConfig(NCallback<String> callback);
}
