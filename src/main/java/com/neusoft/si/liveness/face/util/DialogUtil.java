/*
 * Shows a non-cancelable alert for an activity whose only button finishes that activity. Call
 * onDestroy from the host's onDestroy to dismiss a visible dialog and release the activity.
 */
package com.neusoft.si.liveness.face.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogUtil {
	private Activity activity;
	private AlertDialog alertDialog;

	public DialogUtil(Activity activity) {
		this.activity = activity;
	}

	// 显示提示对话框
	public void showDialog(String title, String message) {
		alertDialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setNegativeButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();  // 关闭页面
			}
		}).setCancelable(false).create();
		// Showing a dialog on a finishing activity is skipped.
		if (!activity.isFinishing() && !alertDialog.isShowing()) {  // 如果activity没有销毁，并且dialog还没有显示，显示dialog
			alertDialog.show();
		}
	}

	public void onDestroy() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		// Released even when no dialog was shown, so the instance is unusable afterwards.
		activity = null;
	}
}
