/*
 * Converts compact numeric date strings into Chinese-labelled text, choosing year, month or day
 * precision from the source pattern, and optionally joins the start and end dates as a range.
 */
package com.neusoft.si.lvrip.lib.util;

import com.neusoft.si.base.core.utils.StrUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 公共业务方法
 */
public class TimeUtils {
    private static String YEAR = "yyyy";
    private static String YEAR_MONTH = "yyyyMM";
    private static String YEAR_MONTH_DAY = "yyyyMMdd";
    //带文字的时间返回
    private static String YEAR_TRANSLATE = "yyyy"+"年";
    private static String YEAR_MONTH_TRANSLATE = "yyyy"+"年"+"MM"+"月";
    private static String YEAR_MONTH_DAY_TRANSLATE = "yyyy"+"年"+"MM"+"月"+"dd"+"日";


    public static String getDisByType(String startTime, String endTime, String dateum, String ypStartoreTime) {
        String result = null;
        String formatStr = null;
        try {
            // A null dateum throws here and the catch returns null; any pattern other than yyyy or
            // yyyyMM falls back to the day format.
            if (dateum.equals(YEAR))
                formatStr = YEAR_TRANSLATE;
            else if (dateum.equals(YEAR_MONTH))
                formatStr = YEAR_MONTH_TRANSLATE;
            else
                formatStr = YEAR_MONTH_DAY_TRANSLATE;
            //格式化起始日期
            startTime = transferDateByStr(startTime, dateum, formatStr);
            //格式化结束日期
            endTime = transferDateByStr(endTime, dateum, formatStr);
            // Only the exact string "true" gives a range, for example 202301 and 202312 with
            // yyyyMM give 2023年01月-2023年12月. endTime is parsed either way, so a bad end date makes
            // the whole result null.
            if ("true".equals(ypStartoreTime))
                result = startTime + "-" + endTime;
            else
                result = startTime;
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    public static String transferDateByStr(String date, String fromFormatStr, String toFormatStr) throws Exception {
        if (StrUtil.isEmpty(fromFormatStr) || StrUtil.isEmpty(toFormatStr)) {
            throw new Exception("时间格式不能为空！");
        }
        Date dateTmp = new SimpleDateFormat(fromFormatStr).parse(date);
        return new SimpleDateFormat(toFormatStr).format(dateTmp);
    }
}
