/*
 * Declares a Retrofit GET to the passport existence path, sending username, scope and grant type
 * as query parameters and returning a ResultDTO.
 */
package com.neusoft.si.facescan.net;

import com.neusoft.si.facescan.bean.ResultDTO;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AuthExistNetInf {

    @GET("/passport2/pub/exist")
    Call<ResultDTO> exist(@Query("username") String username, @Query("scope") String scope, @Query("grant_type") String grant_type);
}
