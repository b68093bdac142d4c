/*
 * Retrofit interface for the policy endpoints: two paged policy lists and a category list, each
 * posted asynchronously with its result passed to the NCallback. Each @Path argument fills the
 * matching brace in the URL.
 */
package com.neusoft.gopaynt.law.net;

import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.function.pagination.PaginationEntity;
import com.neusoft.gopaynt.law.data.SiPoliciesDto;
import com.neusoft.gopaynt.law.data.SiPolicyCategoryEntity;

import java.util.List;

import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 法律法规相关
 * */
public interface LawNetOperate {

	@POST("/policies/v1.0/list/{cityid}/{categoryid}/{pageno}.action")
	public void getListByType(@Path("cityid") String cityid,
							  @Path("categoryid") String type, @Path("pageno") String pageno,
							  NCallback<PaginationEntity<SiPoliciesDto>> callback);

	/**
	 * Same list as getListByType, but the URL has no category segment.
	 */
	@POST("/policies/v1.0/list/{cityid}/{pageno}.action")
	public void getListNoType(@Path("cityid") String cityid,
							  @Path("pageno") String pageno,
							  NCallback<PaginationEntity<SiPoliciesDto>> callback);

	@POST("/policycategory/v1.0/list.action")
	void getType(NCallback<List<SiPolicyCategoryEntity>> callback);

}
