/*
 * Declares the Retrofit endpoints for the interests feature. Retrofit builds the implementation,
 * puts each @Path argument into its URL template and sends an HTTP POST. Every method returns void
 * and takes an NCallback last, so each call is asynchronous and the parsed result arrives through
 * that callback with the type shown. Most endpoints come in pairs: the plain path returns a
 * detailed type (PersonRights, InServiceSiIncome, RetireSiIncome), while the "produce" path
 * returns ComInterests.
 */
package com.neusoft.gopaynt.rights.net;

import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.function.pagination.PaginationEntity;
import com.neusoft.gopaynt.rights.data.ComInterests;
import com.neusoft.gopaynt.rights.data.InServiceSiIncome;
import com.neusoft.gopaynt.rights.data.PersonRights;
import com.neusoft.gopaynt.rights.data.RetireSiIncome;

import retrofit.http.POST;
import retrofit.http.Path;

public interface RightsNetOperate {

    /**
     * The page number travels as a String path segment, so the caller formats it before calling.
     */
    @POST("/interests/1.0/list/{pageno}.do")
    void getList(@Path("pageno") String pageno, NCallback<PaginationEntity<ComInterests>> cb);

    /**
     * The consume templates put datetype before personId, and the parameters follow that order.
     */
    @POST("/interests/consume/produce/{datetype}/{personId}/{start}/{end}.do")
    void getConsume(@Path("datetype") String type,
                    @Path("personId") String personId,
                    @Path("start") String start,
                    @Path("end") String end,
                    NCallback<ComInterests> cb);

    @POST("/interests/consume/{datetype}/{personId}/{start}/{end}.do")
    void queryConsume(@Path("datetype") String type,
                    @Path("personId") String personId,
                    @Path("start") String start,
                    @Path("end") String end,
                    NCallback<PersonRights> cb);

    @POST("/interests/work/{personId}.do")
    void queryOnjob(@Path("personId") String personId,
                     NCallback<InServiceSiIncome> cb);

    @POST("/interests/work/produce/{personId}.do")
    void getOnjob(@Path("personId") String personId,
                    NCallback<ComInterests> cb);

    /**
     * In the retirement templates personId comes first and datetype second, the reverse of the
     * consume endpoints, so callers must not reuse the consume argument order.
     */
    @POST("/interests/retirement/{personId}/{datetype}/{start}/{end}.do")
    void queryRetire(@Path("personId") String personId,
                     @Path("datetype") String type,
                     @Path("start") String start,
                     @Path("end") String end,
                     NCallback<RetireSiIncome> cb);

    @POST("/interests/retirement/produce/{personId}/{datetype}/{start}/{end}.do")
    void getRetire(@Path("personId") String personId,
                    @Path("datetype") String type,
                    @Path("start") String start,
                    @Path("end") String end,
                    NCallback<ComInterests> cb);

    @POST("/interests/1.0/pdf/{code}.do")
    void viewPdf(@Path("code") String code,
                        NCallback<ComInterests> cb);
}
