/*
 * Declares the favourites HTTP API for a Retrofit 1 RestAdapter: each method maps to a POST on the
 * store server, with @Path values substituted into the URL template and @Body objects serialized
 * as the request body. Every method returns void and reports through an NCallback, so calls run
 * asynchronously and results arrive in that callback.
 */
package com.neusoft.gopaynt.favorite.net;

import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.function.doctor.data.HisDoctorEntity;
import com.neusoft.gopaynt.function.druglist.data.VProductListFilterEntity;
import com.neusoft.gopaynt.function.favorite.data.FavorData;
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaynt.function.order.data.OrderResponseData;
import com.neusoft.gopaynt.function.pagination.PaginationEntity;
import com.neusoft.gopaynt.function.storelist.data.StoreEntity;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

public interface FavoriteNetOperate {

    /**
     * favor and favorDelete share this URL template; only the callback's result type differs,
     * FavorData here and String there.
     */
    @POST("/favor/operate/{operater}/{type}.do")
    public void favor(@Path("operater") String qdid, @Path("type") String productUrl, @Body FavorData favorData, NCallback<FavorData> callback);
    /**
     * Posts a FavorData body for the given type; the reply is read as a plain String.
     */
    @POST("/favor/check/{type}.do")
    public void favorCheck(@Path("type") String productUrl, @Body FavorData favorData, NCallback<String> callback);
    @POST("/favor/operate/{operater}/{type}.do")
    public void favorDelete(@Path("operater") String qdid, @Path("type") String productUrl, @Body FavorData favorData, NCallback<String> callback);
    /**
     * Takes only the path value and sends no request body.
     */
    @POST("/favor/operate/{qdid}/republish.do")
    public void reBuy(@Path("qdid")String qdid,NCallback<String> callback);

    /**
     * 收藏夹药品列表信息
     */
    @POST("/favor/list/product/{pageno}.do")
    public void getProductList(@Path("pageno") String pageno, NCallback<PaginationEntity<VProductListFilterEntity>> callback);
    /**
     * 收藏夹药房（店）列表信息
     */
    @POST("/favor/list/shop/{pageno}.do")
    public void getShopList(@Path("pageno") String pageno, NCallback<PaginationEntity<StoreEntity>> callback);
    /**
     *  收藏夹订单列表信息
     */
    @POST("/favor/list/order/{pageno}.do")
    public void getOrderList(@Path("pageno") String pageno, NCallback<PaginationEntity<OrderResponseData>> callback);
    /**
     * 收藏医院列表接口
     */
    @POST("/favorhos/v1.0/list.do")
    public void getHosList(NCallback<List<HisHospitalEntity>> callback);
    /**
     * 收藏医生列表接口
     */
    @POST("/favordoctor/v1.0/list.do")
    public void getDocList(NCallback<List<HisDoctorEntity>> callback);
}
