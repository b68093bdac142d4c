/*
 * Wraps the system DownloadManager for the update flow. download enqueues an APK request into the
 * app's external Downloads folder and returns its id. onDownloadComplete takes a completion
 * broadcast and matches its id against the one UpdateHelper2 stored in shared preferences. On a
 * match, it opens the finished file through an ACTION_VIEW intent. clearCurrentTask removes a
 * download by id.
 */
package com.neusoft.gopaynt.base.update.util;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.neusoft.gopaynt.base.update.helper.UpdateHelper2;
import com.neusoft.gopaynt.core.helper.AppGlobalHelper;

public class DownloadManagerUtil {
	private Context mContext;

	public DownloadManagerUtil(Context context) {
		this.mContext = context;
	}

	/**
	 * 下载路径
	 * 
	 * @param down
	 */
	public long download(String down, String mName, String mDescription) {
		Uri url = Uri.parse(down);
		DownloadManager.Request request = new DownloadManager.Request(url);

		// 在通知栏上显示下载进度
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

		// 设置apk存放路径
		String fileName = down.endsWith(".apk") ? down
				.substring(down.lastIndexOf("/")) : "jsyby_"
				+ System.currentTimeMillis() + ".apk";
		request.setDestinationInExternalFilesDir(mContext,
				Environment.DIRECTORY_DOWNLOADS,	fileName);

		// 设置显示在下载页面
		request.setVisibleInDownloadsUi(true);

		// 设置title
		request.setTitle(mName);

		// 设置描述
		request.setDescription(mDescription);

		// This recorded type is what openFile later reads back to build the view intent.
		request.setMimeType("application/vnd.android.package-archive");

		DownloadManager dManager = (DownloadManager) mContext
				.getSystemService(Context.DOWNLOAD_SERVICE);
		// 入队进行下载
		long id = dManager.enqueue(request);
		// The id identifies this download in later remove and completion calls.
		return id;
	}

	/**
	 * 根据下载id清除当前下载任务列表
	 */
	public void clearCurrentTask(long id) {
		DownloadManager dManager = (DownloadManager) mContext
				.getSystemService(Context.DOWNLOAD_SERVICE);
		try {
			// An IllegalArgumentException from remove is printed and swallowed.
			dManager.remove(id);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载完成后调用
	 * 
	 * @param intent
	 */
	public void onDownloadComplete(Intent intent) {
		// A broadcast without the extra yields -1.
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		String queryId = AppGlobalHelper.getSharePrefStr(mContext,
				UpdateHelper2.PREF_UPDATE_DOWNLOAD_ID);
		// Only the download recorded by the last update call is acted on; ids are compared as
		// decimal strings.
		if (String.valueOf(id).equals(queryId)) {
			// 预先清除
			AppGlobalHelper.clearSharePref(mContext,
					UpdateHelper2.PREF_UPDATE_DOWNLOAD_ID);

			// Because the key was cleared first, a second broadcast for the same id finds no match
			// and opens nothing.
			DownloadManager dManager = (DownloadManager) mContext
					.getSystemService(Context.DOWNLOAD_SERVICE);

			openFile(dManager, id);
		}
	}

	/**
	 * 通过downLoadID打开文件或者程序
	 * 
	 * @param dManager
	 * @param downId
	 */
	private void openFile(DownloadManager dManager, long downId) {
		String mFileType = dManager.getMimeTypeForDownloadedFile(downId);
		if (TextUtils.isEmpty(mFileType)) {
			mFileType = "*/*";
		}

		Uri mPath = dManager.getUriForDownloadedFile(downId);
		// A null URI, as for a download that did not succeed, opens nothing.
		if (mPath != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(mPath, mFileType);
			// NEW_TASK lets a non-Activity context start the viewer, and read permission lets the
			// receiving app open the content URI.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				mContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// If no app handles the file, the error is printed and nothing else happens.
				e.printStackTrace();
			}
		}
	}

}
