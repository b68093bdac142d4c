package com.neusoft.gopaynt.report.net;

import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.global.Urls;
import com.neusoft.gopaynt.report.data.CheckListResponse;
import com.neusoft.gopaynt.report.data.CheckResultResponse;
import com.neusoft.gopaynt.report.data.ExamineResultResponse;

import java.util.List;

import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 检验检查报告网络操作类; 空值以文本 "null" 填入路径
 */
public interface ReportNetOperate {

    /**
     * 报告列表
     * @param hosId 医院id
     * @param personId 就诊人id
     * @param beginDate 开始日期
     * @param endDate 结束日期
     */
    @POST(Urls.url_report_list)
    void getList(@Path("hosid") String hosId, @Path("personid") String personId,
                 @Path("begindate") String beginDate, @Path("enddate") String endDate,
                 NCallback<List<CheckListResponse>> callback);

    /**
     * 检验报告明细
     */
    @POST(Urls.url_report_detail)
    void getDetail(@Path("hosid") String hosId, @Path("lisno") String lisNo,
                   @Path("applyno") String applyNo, @Path("personid") String personId,
                   NCallback<List<CheckResultResponse>> callback);

    /**
     * 检查报告结果
     */
    @POST(Urls.url_report_examine)
    void getExamine(@Path("hosId") String hosId, @Path("reportId") String reportId,
                    NCallback<ExamineResultResponse> callback);

    /**
     * 检查报告图片地址
     */
    @POST(Urls.url_examine_pic)
    void getExaminePic(@Path("hosId") String hosId, @Path("reportId") String reportId,
                       NCallback<String> callback);
}
