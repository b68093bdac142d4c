/*
 * Declares a Retrofit call that fetches a PDF from a full URL, adding the caller's headers and
 * query parameters, and returns the raw response body.
 */
package com.neusoft.si.j2clib.base.pdf.net;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 下载 pdf 文件 (完整地址, 附加请求头与查询参数)
 */
public interface PdfDownLoadInterface {

    /**
     * Streaming lets the caller read the body as a stream instead of holding the whole file in
     * memory.
     */
    @Streaming
    @GET
    Call<ResponseBody> getPdfDownloadbyURL(@Url String url, @HeaderMap HashMap<String, String> headers,
                                           @QueryMap HashMap<String, String> queries);
}
