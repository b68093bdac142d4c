/*
 * Appends one line per network request to a per-day text file in the netlog folder under the app
 * data path. A single shared instance is built on the first getInstance call. Its constructor
 * fixes the target file once, naming it by the date at that moment. writeLog then appends each
 * record's toString text to that file.
 */
package com.neusoft.si.base.core.logger;

import android.content.Context;

import com.neusoft.si.base.core.helper.AppSystem;
import com.neusoft.si.base.core.logger.data.LoggerData;
import com.neusoft.si.base.core.utils.FileUtil;
import com.neusoft.si.base.core.utils.LogUtil;
import com.neusoft.si.base.core.utils.StrUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * HttpLogger
 * @ClassName HttpLogger
 */
public class HttpLogger {
	
	/**
	 * 实例
	 */
	private static HttpLogger mHttpLogger;
	
	/**
	 * 上下文
	 */
	private Context context;
	
	/**
	 * 日历
	 */
	private Calendar mCalendar;
	
	/**
	 * 网络日志目录
	 */
	private static final String LogDir = "netlog";
	
	/**
	 * 网络日志文件格式
	 */
	private static final String LogFileFormate = "yyyyMMdd";
	
	private static final String LogFormate = "yyyyMMddHHmmss";
	
	private File logFile;
	
	private HttpLogger(Context Context){
		this.context = Context;
		this.mCalendar = Calendar.getInstance();
		// The calendar must be set before this call, since getLogPath reads it to name the file.
		logFile = getLogPath(this.context);
	}
	
	/**
	 * 通过上下文获取日志操作对象
	 * @param Context
	 * @return
	 */
	public static HttpLogger getInstance(Context Context){
		// Later calls return the first instance and ignore their context argument.
		if(null == mHttpLogger){
			mHttpLogger = new HttpLogger(Context);
		}
		return mHttpLogger;
	}
	
	/**
	 * 获取网络日志文件
	 * @return
	 */
	private File getLogPath(Context context){
		File netlogDir = new File(AppSystem.getAppDataPath(context), LogDir);
		if(!netlogDir.exists()){
			netlogDir.mkdirs();
		}
		// The file is named by the date alone, eight digits with no extension. If creating it
		// fails, the error is only logged and the File is still returned.
		File netlogFile = new File(netlogDir, new SimpleDateFormat(LogFileFormate, Locale.getDefault()).format(mCalendar.getTime()));
		if(!netlogFile.exists()){
			try {
				netlogFile.createNewFile();
			} catch (IOException e) {
				LogUtil.d("HttpLogger", e.getMessage());
			}
		}
		return netlogFile;
	}
	
	/**
	 * 写日志
	 * @param loggerData 日志信息
	 * @return
	 */
	public boolean writeLog(LoggerData loggerData){
		boolean result = false;
		try{
			String info = loggerData.toString();
			// Any failure, including blank record text, is logged and yields false.
			if(!StrUtil.isNotEmpty(info)){
				throw new Exception("empty json");
			}
			result = FileUtil.writeNextLine(logFile, info);
		}catch (Exception e) {
			LogUtil.d("HttpLogger", e.getMessage());
		}
		return result;
	}

}
