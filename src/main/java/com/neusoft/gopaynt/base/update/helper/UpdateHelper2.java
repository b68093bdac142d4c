/*
 * Checks a server for a newer build of the running app and, when one exists, starts its download
 * through the system download manager. checkUpdate sends the package name and installed
 * versionCode, then compares the returned versionCode. It then either shows a non-cancelable
 * dialog on the foreground Activity or downloads at once. update enqueues the download and stores
 * its id under PREF_UPDATE_DOWNLOAD_ID, so DownloadManagerUtil.onDownloadComplete can recognise it
 * later. Outcomes go to an optional IUpdateCallback, which must be set with setCallback before
 * checkUpdate to receive them.
 */
package com.neusoft.gopaynt.base.update.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.Html;
import android.util.ArrayMap;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.update.data.AppInfoEntity;
import com.neusoft.gopaynt.base.update.net.UpdateNetInterface;
import com.neusoft.gopaynt.base.update.util.DownloadManagerUtil;
import com.neusoft.gopaynt.core.helper.AppGlobalHelper;
import com.neusoft.si.base.core.utils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import retrofit.client.Header;

/**
 * UpdateHelper2
 *
 * 采用系统的下载管理器进行下载 和 提示更新.
 */

public class UpdateHelper2 {
	/**
	 * Shared-preference key holding the id of the current update download as a decimal string.
	 * update writes it, each check clears it first, and onDownloadComplete reads it.
	 */
	public final static String PREF_UPDATE_DOWNLOAD_ID = "update_download_id";

	/** 更新结果回调 */
	public interface IUpdateCallback {
		/** 不需要更新 */
		void onUptoLatest();

		/** 取消更新或检查失败 */
		void onDismissUpdate();
	}

	private Context context;
	private UpdateNetInterface updateNetInterface;
	/**
	 * Optional listener. When null, an up-to-date result shows a toast instead, and dismissal
	 * outcomes go unreported.
	 */
	private IUpdateCallback callBack = null;

	@SuppressWarnings("unchecked")
	public UpdateHelper2(Context context) {
		this.context = context;
		// Builds the REST client against the base URL from HttpHelper; checkUpdate treats a null
		// client as a dismissed check.
		updateNetInterface = new NRestAdapter<UpdateNetInterface>(context, HttpHelper.loadBaseHttpUrl(context),
				UpdateNetInterface.class).create();
	}

	public void checkUpdate() {
		// Defaults to showing the prompt dialog before downloading.
		checkUpdate(true);
	}

	/**
	 * 检查更新
	 * @param showPrompt 是否显示更新弹窗
	 */
	public void checkUpdate(final boolean showPrompt) {
		// step1:先清空之前记录的下载任务id
		AppGlobalHelper.clearSharePref(context, PREF_UPDATE_DOWNLOAD_ID);

		try {
			if (updateNetInterface == null) {
				if (callBack != null) {
					callBack.onDismissUpdate();
				}
				return;
			}

			final String packageName = context.getPackageName();
			// Installed versionCode, sent to the server and used as the threshold in the
			// comparison below.
			final int versionCode = context.getPackageManager().getPackageInfo(
					packageName, 0).versionCode;
			updateNetInterface.checkUpdate(packageName, versionCode,
					new NCallback<AppInfoEntity>(context, AppInfoEntity.class) {
						@Override
						public void onSuccess(int statusCode,
								List<Header> headers, final AppInfoEntity oRet) {
							// Only a strictly higher server versionCode counts as an update. With
							// local 12, a server 13 prompts, while a server 12 falls through to
							// the up-to-date branch.
							if (oRet.getVersionCode() > versionCode) {
								// 有最新的更新版本
								if (showPrompt) {
									// The dialog needs an Activity window. The foreground Activity
									// found by reflection is preferred, then the helper's own
									// context if it is an Activity.
									Activity activity = reflectActivity();
									if (activity == null && context instanceof Activity) {
										activity = (Activity) context;
									}
									// With no Activity to host the dialog, the update is abandoned
									// and reported as dismissed.
									if (activity == null) {
										if (callBack != null) {
											callBack.onDismissUpdate();
										}
										return;
									}
									// 显示弹出
									new MaterialDialog.Builder(
											activity)
											.title("发现新版本")
											.content(
													oRet.getComment() != null ? Html
															.fromHtml(oRet
																	.getComment())
															: "")
											.positiveText("立即更新")
											.onPositive(
													new MaterialDialog.SingleButtonCallback() {
														@Override
														public void onClick(
																MaterialDialog dialog,
																DialogAction which) {
															dialog.dismiss();
															// Passes the server entity on to update, which
															// enqueues the download and records its id.
															checkInstallPermission(oRet);
														}
													})
											.negativeText("取消")
											.onNegative(
													new MaterialDialog.SingleButtonCallback() {
														@Override
														public void onClick(
																MaterialDialog dialog,
																DialogAction which) {
															dialog.dismiss();
															if (callBack != null) {
																callBack.onDismissUpdate();
															}
														}
													})
											.cancelable(false)
											.canceledOnTouchOutside(false)
											.show();
								} else {
									// 自动升级,不弹出窗口
									checkInstallPermission(oRet);
								}
							} else {
								// Not newer: a registered callback is told; otherwise the user
								// sees a toast.
								if (callBack != null) {
									callBack.onUptoLatest();
								} else {
									toastLatestVersion();
								}
							}
						}
						
						@Override
						public void onFailure(int statusCode,
								List<Header> headers, int errorCode, String message,
								Throwable error) {
							// A network or server failure is logged and reported as dismissed,
							// never as up to date.
							LogUtil.e("UpdateHelper2", message);
							if (callBack != null) {
								callBack.onDismissUpdate();
							}
						}
					});
		} catch (PackageManager.NameNotFoundException e) {
			// If the app's own package can't be looked up, the error is only logged and no
			// callback fires.
			LogUtil.e("UpdateHelper2", e.getMessage());
		}
	}

	private void checkInstallPermission(final AppInfoEntity oRet) {
			update(oRet);
	}
			

	/** 跳转指向未知应用的安装授权窗口*/
	private void startInstallPermissionSettingActivity() {
		//注意这个是8.0新API
		Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
		// Opens the system screen for allowing installs from unknown sources.
		context.startActivity(intent);

		// 退出app，让用户再次进入app
		Intent mIntent = new Intent();
		// Broadcasts an app-defined exit action, then finishes the context. That context must
		// therefore be an Activity, or the cast that follows throws.
		mIntent.setAction("com.neusoft.si.action.EXIT");
		context.sendBroadcast(mIntent);

		((Activity) context).finish();
	}

	public void update(AppInfoEntity oRet) {
		DownloadManagerUtil downloadManagerUtil = new DownloadManagerUtil(
				context);
		// Enqueues the APK download, using the entity's name and comment as notification title and
		// description.
		long id = downloadManagerUtil.download(oRet.getdUrl(),
				oRet.getApkName(), oRet.getComment()); // 启动下载
		// Stores the id so onDownloadComplete can match the finished download to this update; the
		// next checkUpdate clears it again.
		AppGlobalHelper.setSharePref(context, PREF_UPDATE_DOWNLOAD_ID,
				String.valueOf(id)); // 记录安装任务
	}

	/** 提示已经是最新的 */
	private void toastLatestVersion() {
		Toast.makeText(context, "已经是最新版本", Toast.LENGTH_LONG).show();
	}

	/** 通过反射扫描 Activity */
	private Activity reflectActivity() {
		Activity ac = null;
		try {
			// Class name of the top Activity of the most recent task, used to pick the matching
			// record below.
			String tact = topAct();
			Class<?> objClass = Class.forName("android.app.ActivityThread");
			Method thread_Method = objClass.getMethod("currentActivityThread",
					new Class[] {});
			// The static currentActivityThread() returns this process's ActivityThread, whose
			// private mActivities map holds one record per live Activity.
			Object thread_object = thread_Method.invoke(null, new Object[] {});

			// 获得所有的 activity
			Field mActivitiesField = objClass.getDeclaredField("mActivities");
			mActivitiesField.setAccessible(true);

			ArrayMap<?, ?> ary = (ArrayMap<?, ?>) mActivitiesField.get(thread_object);

			for (Object keys : ary.keySet()) {
				Object oValue = ary.get(keys);
				Class<?> cValueObj = oValue.getClass(); // class
				Field uri = cValueObj.getDeclaredField("activity");
				uri.setAccessible(true);
				// Each record keeps its Activity instance in the private field named activity.
				Activity uObj = (Activity) uri.get(oValue);
				// 匹配栈顶 Activity 的类名
				if (tact.equals(uObj.getClass().toString().substring(6))) {
					// Class.toString() yields "class com.x.MainActivity", so substring(6) strips
					// the "class " prefix before comparing. If several records match, the last one
					// iterated wins.
					ac = uObj;
				}
			}

		} catch (Exception e) {
			// Any reflection failure leaves the result null, which checkUpdate handles by falling
			// back to the context or dismissing.
			e.printStackTrace();
		}
		return ac;
	}

	/** 通过ActivityManager*/
	private String topAct() {
		// Reads up to 30 running tasks and returns the top Activity of the first one; an empty
		// list throws, which reflectActivity catches.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		//获取栈顶 Activity 类名
		return am.getRunningTasks(30).get(0).topActivity.getClassName();
	}

	public void setCallback(IUpdateCallback callBack) {
		// Replaces any earlier listener; passing null restores the toast behaviour.
		this.callBack = callBack;
	}

}
