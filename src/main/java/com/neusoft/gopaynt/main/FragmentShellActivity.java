/*
 * Sets up a screen whose action bar carries the account info title, a back button that closes it
 * and an image button that opens SettingsActivity. onCreate sets the content layout first, then
 * calls initView, initData and initEvent in that order. Only initView has a body; it calls
 * setDefaultFragment, then builds the action bar.
 */
package com.neusoft.gopaynt.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.core.ui.activity.v4.SiFragment;
import com.neusoft.gopaynt.core.ui.activity.v4.SiFragmentActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.settings.SettingsActivity;

public class FragmentShellActivity extends SiFragmentActivity {

	private SiFragment childFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_shell);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		setDefaultFragment();
		View.OnClickListener backListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		// Each tap starts a new SettingsActivity; this screen stays in the back stack underneath
		// it.
		View.OnClickListener settingsListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FragmentShellActivity.this, SettingsActivity.class);
				startActivity(intent);
			}
		};
		// The back listener comes before the settings listener, and the settings button shows the
		// ico_my_settings image.
		SiActionBar.getTitleBackImgbtnActionBar(getSupportActionBar(), backListener, settingsListener,
				getString(R.string.accinfo_title), R.drawable.ico_my_settings);
	}

	private void setDefaultFragment() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvent() {

	}

}
