package com.neusoft.gopaynt.store.coupon;

import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.function.coupon.data.CouponEntity;
import com.neusoft.gopaynt.global.Urls;

import java.util.List;

import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 优惠券网络操作类
 */
public interface CouponNetOperate {

    /**
     * 药店可领取的优惠券列表
     * @param storeId 药店id
     */
    @POST(Urls.url_coupon_get)
    void getMerchantCoupon(@Path("storeid") String storeId, NCallback<List<CouponEntity>> callback);

    /**
     * 领取优惠券
     * @param couponId 优惠券id
     */
    @POST(Urls.url_coupon_bind)
    void bindCoupon(@Path("couponid") Long couponId, NCallback<Boolean> callback);
}
