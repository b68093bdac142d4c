/*
 * Placeholder home tab that returns a bare View built from the host activity instead of inflating
 * a layout, with empty init and lazyLoad hooks; it sets isInit before calling the base class's
 * isCanLoadData check.
 */
package com.neusoft.gopaynt.home.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.gopaynt.core.ui.activity.v4.SiHomeFragment;

public class BlankFragment extends SiHomeFragment {
	private View mView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = new View(getActivity());
		initView();
		initData();
		initEvent();
		isInit = true;
        super.isCanLoadData();
		return mView;
	}
	
	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initEvent() {
		
	}

	@Override
	protected void lazyLoad() {

	}
}
