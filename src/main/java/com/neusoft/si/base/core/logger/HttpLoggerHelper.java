/*
 * Zips the netlog folder under the app data path into a new temporary file in the netlog folder
 * under the app temp path, using the given password, and reports the result through a listener.
 * packageLog checks that there is something to pack, then runs compression on a new thread. That
 * thread posts to a handler on the main looper, so onPackageFinish runs on the main thread. The
 * zipFile field carries the archive from packageLog to the handler.
 */
package com.neusoft.si.base.core.logger;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.neusoft.si.base.core.helper.AppSystem;
import com.neusoft.si.base.core.utils.LogUtil;
import com.neusoft.si.base.core.utils.Zip4jUtil;

import java.io.File;
import java.io.IOException;

/**
 * 处理日志文件相关操作
 *
 */
public class HttpLoggerHelper {

	private Context context;//上下文
	
	private MyHandler myHandler;
	
	private HttpLoggerPackageFinishListener mHttpLoggerPackageFinishListener;
	
	private static final String LogDir = "netlog";
	
	private File zipFile;
	
	public HttpLoggerHelper(Context context,HttpLoggerPackageFinishListener listener){
		this.context = context;
		this.mHttpLoggerPackageFinishListener = listener;
		this.myHandler = new MyHandler(Looper.getMainLooper());
	}
	
	/**
	 * 返回日志文件路径
	 * @return
	 */
	public File getLogDir(Context context) {
		File netlogDir = new File(AppSystem.getAppDataPath(context), LogDir);
		if (!netlogDir.exists()) {
			netlogDir.mkdirs();
		}
		return netlogDir;
	}
	/**
	 * 返回压缩包所在目录的路径
	 * @return
	 */
	public File getLogPackageDir(Context context) {
		File netlogZipDir = new File(AppSystem.getAppTempPath(context), LogDir);
		if (!netlogZipDir.exists()) {
			netlogZipDir.mkdirs();
		}
		return netlogZipDir;
	}
	
	public void packageLog(String passowrd){
		try {
			// An empty or unlistable folder triggers onPackageNull. If creating the temp file
			// fails, the stack trace is printed and no listener method is called.
			if (getLogDir(context).listFiles()!=null && getLogDir(context).listFiles().length>0) {
				// createTempFile inserts a generated part between Log and .zip, so each call gets
				// a distinct name.
				zipFile = File.createTempFile("Log", ".zip", getLogPackageDir(context));
				packageInThread(context, zipFile, passowrd);
			} else {
				mHttpLoggerPackageFinishListener.onPackageNull();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	/** 压缩网络日志
	 * @param context
	 * @param outputFile
	 * @param passowrd
	 */
	private void packageInThread(final Context context,final File outputFile, final String passowrd ){
		new Thread(new Runnable() {

			@Override
			public void run() {
				File zip = getLogDir(context);
				try {
					if (Zip4jUtil.doPackage(zip, outputFile, passowrd)) {
						myHandler.sendMessage(myHandler.obtainMessage(0));
					}else{
						myHandler.sendMessage(myHandler.obtainMessage(-1));
					}
				} catch (Exception e) {
					// On an exception no message is sent, so the listener is not called.
					LogUtil.e("Compress", e.getMessage());
				}
				
			}
		}).start();
	} 
	
	
	
	
	private class MyHandler extends Handler {
		
		public MyHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Only what 0 reaches the listener; the -1 sent after a failed compression is ignored
			// here.
			if (msg.what==0) {
				mHttpLoggerPackageFinishListener.onPackageFinish(zipFile, getLogDir(context));
			}
		}
		
	}
}
