/*
 * Opens HomeActivity with FLAG_ACTIVITY_CLEAR_TOP, so any running HomeActivity instance in the
 * task has the activities above it closed, then finishes itself behind an empty RelativeLayout.
 */
package com.neusoft.gopaynt.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.neusoft.gopaynt.home.HomeActivity;

public class BtSchemeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout layout = new RelativeLayout(this);
		setContentView(layout);
		Intent intent = new Intent();
		intent.setClass(this, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
