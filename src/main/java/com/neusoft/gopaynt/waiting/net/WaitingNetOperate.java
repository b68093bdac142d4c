package com.neusoft.gopaynt.waiting.net;

import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.global.Urls;
import com.neusoft.gopaynt.waiting.data.SeenNoDto;

import java.util.List;

import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 智能候诊网络操作类
 */
public interface WaitingNetOperate {

    /**
     * 就诊人在所有医院的候诊列表
     * @param personId 就诊人id
     */
    @POST(Urls.url_intel_waiting)
    void getWaitList(@Path("personid") String personId, NCallback<List<SeenNoDto>> callback);

    /**
     * 就诊人在某医院的候诊列表
     * @param hosId 医院id
     * @param personId 就诊人id
     */
    @POST(Urls.url_intel_waiting_byhos)
    void getWaitListByHos(@Path("hosid") String hosId, @Path("personid") String personId,
                          NCallback<List<SeenNoDto>> callback);
}
