package com.neusoft.gopaynt.message.net;

import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.function.pagination.PaginationEntity;
import com.neusoft.gopaynt.message.data.MessageCategoryDto;
import com.neusoft.gopaynt.message.data.MessageCategoryEntity;

import java.util.List;

import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 消息中心接口（相对 HttpHelper.loadBaseHttpUrl，需要登录）
 */
public interface MessageNetOperate {

    /**
     * 把一条个人消息设为已读
     */
    @POST("/message/v1.0/setread/{id}.do")
    void setRead(@Path("id") String id, NCallback<String> callback);

    /**
     * 消息分类（含最新一条与未读数）
     */
    @POST("/messagecenter/v1.4/categorylist.do")
    void getCategoryList(NCallback<List<MessageCategoryEntity>> callback);

    /**
     * 某一分类的消息，分页
     */
    @POST("/messagecenter/v1.4/messagelist/{categoryId}/{pageno}.do")
    void getMessageList(@Path("categoryId") String categoryId, @Path("pageno") int pageNo,
                        NCallback<PaginationEntity<MessageCategoryDto>> callback);

    /**
     * 是否接收消息，"1" 为接收
     */
    @POST("/messagecenter/v1.4/getreceiveswitch.do")
    void getReceiveSwitch(NCallback<String> callback);

    /**
     * 设置是否接收消息，flag 为 1 接收、0 不接收
     */
    @POST("/messagecenter/v1.4/receive/{flag}.do")
    void setReceive(@Path("flag") int flag, NCallback<String> callback);
}
