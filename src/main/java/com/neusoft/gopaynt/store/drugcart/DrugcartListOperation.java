package com.neusoft.gopaynt.store.drugcart;

import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.function.drugcart.data.CartItemData;
import com.neusoft.gopaynt.function.drugcart.data.CartViewData;
import com.neusoft.gopaynt.function.drugcart.data.UserCartListResponseData;
import com.neusoft.gopaynt.global.Constants;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 药车操作请求<br>
 */
public interface DrugcartListOperation {
    /**
     * 
     * 获取购物车内列表
     * 
     * @param callBack 回调方法
     */
    @GET("/cart/{cityid}/list.do")
    public void getList(@Path(value = "cityid") String cityid, NCallback<UserCartListResponseData> callBack);

    /**
     * 
     * 按操作类型修改购物车内药品
     * 
     * @param callBack 回调方法
     */
    @POST("/cart/{operate}/{cityid}/modify.do")
    public void operList(@Path(value = "operate") Constants.CartOperationType op, @Path(value = "cityid")
    String cityid, @Body CartItemData itemData, NCallback<UserCartListResponseData> callBack);

    /**
     * 
     * 批量修改购物车内商品数据
     * 
     * @param items 附带的JSON数据
     * @param callBack 回调方法
     */
    @POST("/cart/{operate}/{cityid}/butchmodify.do")
    public void operListBatch(@Path(value = "operate") Constants.CartOperationType op, @Path(value = "cityid")
    String cityid, @Body List<CartItemData> items, NCallback<UserCartListResponseData> callBack);

    /**
     * 
     * 提交购物车内数据
     * 
     * @param items 附带的JSON数据
     * @param callBack 回调方法
     */


    @POST("/cart/{cityid}/finish.do")
    public void uploadList(@Path(value = "cityid") String cityid, @Body List<CartItemData> items,
        NCallback<UserCartListResponseData> callBack);

    /**
     * 
     * 清空购物车列表
     * 
     * @param callBack 回调方法
     */
    @POST("/cart/clear.do")
    public void clearList(NCallback<UserCartListResponseData> callBack);

    /**
     * 查看药车数据
     * 
     * @param cityId 地区id号
     * @param callBack 回调方法
     */
    @POST("/cart/v1.5.0/viewcart/{cityid}/list.do")
    void viewCartData(@Path(value = "cityid") String cityId,
        NCallback<CartViewData> callBack);
}
