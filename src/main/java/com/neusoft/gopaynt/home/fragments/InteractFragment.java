/*
 * Home tab that, once it is shown, replaces the tab container with a web view fragment for an
 * interaction page whose URL is built from the configured base URL. onActivityCreated,
 * setUserVisibleHint (when visible) and setData all route to lazyLoad, and isLoaded makes only the
 * first of these schedule the load. The load runs one second later through a Handler. If the
 * activity is gone by then, isLoaded is cleared so a later call can try again.
 */
package com.neusoft.gopaynt.home.fragments;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.core.ui.activity.v4.SiHomeFragment;
import com.neusoft.gopaynt.jtjWeb.fragment.JTJWebViewFragmentCZ;

/**
 * 互动管理页面<SiBaseFragment>
 */

public class  InteractFragment extends SiHomeFragment {
	private View mView;
	/**
	 * Set once the load is scheduled, so later visibility changes do not replace the tab
	 * again.
	 */
	private boolean isLoaded = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_home_interact, container, false);
		initView();
		initData();
		initEvent();
		isInit = true;
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// first time invisible,no call setUserVisibleHint
		lazyLoad();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			lazyLoad();
		}
	}

	public void setData() { this.lazyLoad(); }
	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initEvent() {
	}


	/**
	 * Fragment数据懒加载
	 */
	@Override
	protected void lazyLoad() {
		if (mView != null && !isLoaded) {
			isLoaded = true;
			// new Handler() binds to the calling thread's Looper, which is the main thread for
			// these lifecycle callbacks, so the fragment transaction runs on the UI thread.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if(getActivity()!=null){
						String url = HttpHelper.loadCmclHttpUrl(getActivity()) + "/hudong/view/12333hudong.html";
						startWebview(getActivity(), url, "互动", null);
					} else {
						// Clearing the flag lets the next lazyLoad call, for example on becoming
						// visible again, schedule another attempt.
						isLoaded = false;
					}
				}
			}, 1000);

		}
	}

	/**
	 * Puts a new web fragment tagged "JTJWebViewFragment" in place of the realtabcontent container
	 * and adds the change to the back stack, so Back returns to the previous tab content. context
	 * must be an Activity because it is cast to one.
	 */
	public void startWebview(Context context, String url, String methodname, String doctorname) {
		// 创建Fragment事务
		FragmentTransaction fragmentTransaction = ((Activity) context).getFragmentManager().beginTransaction();
		new JTJWebViewFragmentCZ(context, url, methodname, doctorname);

		// 添加碎片
		fragmentTransaction.replace(R.id.realtabcontent,
				JTJWebViewFragmentCZ.newInstance(context, url, methodname, doctorname), "JTJWebViewFragment");
		// 设置回退
		fragmentTransaction.addToBackStack(null);
		// commitAllowingStateLoss lets the delayed replace go through even if the activity has
		// already saved its state, though the change may be lost if that state is restored.
		fragmentTransaction.commitAllowingStateLoss();
		isLoaded = true;
	}

	public void setLogout() {

	}
}
