/*
 * Shows a message in a titleless dialog with one OK button that dismisses it, and touching outside
 * also closes it. Both setContent overloads first fill the text and then show the dialog, but only
 * if the hosting activity is alive and the dialog is not already showing.
 */
package com.cynonex.xmeeting.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cynonex.xmeeting.R;
import com.cynonex.xmeeting.common.Log;

/**
 * 通知用户异常的状态
 *
 */
public class ErrorDialog extends Dialog
{
	private static final String TAG = "ErrorDialog";
	private Button mOKButton;
	private TextView mContent;
	private Activity mActivity;

	public ErrorDialog(Context context)
	{
		super(context,R.style.alert);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCanceledOnTouchOutside(true);
		this.setContentView(R.layout.dialog_error_toast);
		// The context must be an Activity; any other Context makes this cast throw during
		// construction.
		mActivity = (Activity) context;
		mContent = (TextView) findViewById(R.id.dialog_toast_content);
		mOKButton = (Button) findViewById(R.id.dialog_toast_btn_ok);
		mOKButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
	}
	/**
	 * 设置通知信息
	 * @param resId
	 */
	public void setContent(int resId)
	{
		// -1 means no message: the text is left unchanged and the dialog is not shown.
		if(resId == -1 ) return;
		mContent.setText(resId);
		try
		{
			// The guard skips showing for a finishing activity; any exception from show is logged
			// at debug level and swallowed, so the dialog may simply not appear.
			if(mActivity != null && !mActivity.isFinishing() && !this.isShowing())
			{
				show();
			}
		}
		catch (Exception e)
		{
			Log.d(TAG, "setContent res :" + e.getMessage());
		}	
	}
	/**
	 * 设置通知信息
	 * @param text
	 */
	public void setContent(String text)
	{
		// Null or empty text leaves the previous message in place and shows nothing.
		if(TextUtils.isEmpty(text)) return;
		mContent.setText(text);
		try
		{
			if(mActivity != null && !mActivity.isFinishing() && !this.isShowing())
			{
				show();
			}
		}
		catch (Exception e)
		{
			Log.d(TAG, "setContent text :" + e.getMessage());
			
		}	
	}


}
