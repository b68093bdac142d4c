package com.neusoft.gopaynt.siquery;

import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.siquery.data.SiPaycostRecord;
import com.neusoft.gopaynt.siquery.data.SiReceipt;

import java.util.List;

import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 医保结算单据、缴费记录查询接口
 */
public interface SiRecordOperation {

    /**
     * 结算单据列表
     */
    @POST("/person/v1.1/query/receipts/{personId}.do")
    void getReceipts(@Path("personId") String personId, NCallback<List<SiReceipt>> callback);

    /**
     * 结算单据详情
     */
    @POST("/person/v1.1/query/receipt/{id}.do")
    void getReceipt(@Path("id") String id, NCallback<SiReceipt> callback);

    /**
     * 职工医保缴费记录
     */
    @POST("/person/v1.1/query/paycost/{personId}.do")
    void getPaycost(@Path("personId") String personId, NCallback<List<SiPaycostRecord>> callback);

    /**
     * 灵活就业缴费记录
     */
    @POST("/person/v1.1/query/flexible/{personId}.do")
    void getFlexible(@Path("personId") String personId, NCallback<List<SiPaycostRecord>> callback);
}
