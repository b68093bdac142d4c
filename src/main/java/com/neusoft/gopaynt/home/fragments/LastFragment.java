/*
 * Home tab showing a single tappable row that asks the hosting HomeActivity to run function "6"
 * with a fixed URL and a title from string resources. onCreateView inflates the layout and sets
 * both isInit and isLoad, and lazyLoad is empty, so this tab does no deferred loading.
 */
package com.neusoft.gopaynt.home.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.core.ui.activity.v4.SiHomeFragment;
import com.neusoft.gopaynt.home.HomeActivity;

public class LastFragment extends SiHomeFragment {
	private View mView;

	private RelativeLayout layoutSC0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_home_last, container, false);
		initView();
		initData();
		initEvent();
		isInit = true;
		isLoad = true;
		return mView;
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}


	@Override
	protected void initView() {
		layoutSC0=(RelativeLayout)mView.findViewById(R.id.layoutSC0);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initEvent() {
		// getActivity() is cast to HomeActivity, so a tap fails with ClassCastException if the
		// fragment is hosted by any other activity.
		layoutSC0.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((HomeActivity)getActivity()).executeFunc("6","http://203.0.113.10:10086/zh/app/index.html",getString(R.string.main_sc_title_0));
					}
				}
		);
	}

	@Override
	protected void lazyLoad() {

	}

}
