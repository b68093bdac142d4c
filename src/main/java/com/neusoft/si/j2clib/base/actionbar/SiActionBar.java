/*
 * Configures the given ActionBar to show only a custom layout with a back image and a title text.
 * It attaches the caller's listener and title to that layout and returns the same ActionBar.
 */
package com.neusoft.si.j2clib.base.actionbar;

import android.app.ActionBar;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.si.j2clib.R;

/**
 * Action Bar工具类
 * 用于控制Action Bar的样式，通过调用自定义布局实现actionbar的显示样式
 * 
 */
public class SiActionBar {

	/**
	 * 标题+返回特殊的顶部导航栏
	 * @param actionBar
	 * @param clickListener 返回按钮监听事件
	 * @param title 标题 
	 * @return
	 */
	public static ActionBar getTitleAndBackActionBar(ActionBar actionBar,View.OnClickListener clickListener,String title){
		// 设置自定义view
		actionBar.setDisplayShowCustomEnabled(true);
		// Hides the home icon, the built-in title and the logo so that only the custom view is
		// drawn.
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		// 去除阴影
		if(Build.VERSION.SDK_INT >= 21){
			// Elevation exists only from API 21, so older versions skip this call.
			actionBar.setElevation(0);
		}
		// 设置自定义样式
		actionBar.setCustomView(R.layout.j2clib_actionbar_title_and_back);
		// 设置返回点击事件
		ImageView imageViewBack = (ImageView)actionBar.getCustomView().findViewById(R.id.imageViewBack);
		// This lookup depends on the custom view having been set just above, because both IDs come
		// from that layout.
		imageViewBack.setOnClickListener(clickListener);
		// 设置页面标题
		TextView textViewTitle = (TextView)actionBar.getCustomView().findViewById(R.id.textViewTitle);
		textViewTitle.setText(title);
		
		return actionBar;
	}
}
