/*
 * Personal-center tab that shows the user's account one way when logged in and another when logged
 * out, and sends menu taps to login, registration, account, insurance, order, feedback and
 * settings screens. onCreateView inflates the layout, initView looks up the views and builds the
 * Volley queue, image loader and loading dialog, and initEvent attaches one shared click listener.
 * lazyLoad, run from onResume and setData, reads the login state from LoginModel and shows or
 * hides the header views to match; setMsgBadge toggles the unread badge. initView calls
 * getActivity and getContext, so it must run while the fragment is attached.
 */
package com.neusoft.gopaynt.home.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.aboutus.FeedbackActivity;
import com.neusoft.gopaynt.account.AccountSettingActivity;
import com.neusoft.gopaynt.account.RegisterActivity;
import com.neusoft.gopaynt.account.data.ComMemberInfo;
import com.neusoft.gopaynt.base.ui.CircleImageView;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.IdcardUtils;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.base.utils.StringUtil;
import com.neusoft.gopaynt.core.ui.activity.v4.SiHomeFragment;
import com.neusoft.gopaynt.function.account.LoginAgent;
import com.neusoft.gopaynt.function.account.LoginManager;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.doctor.data.BitmapCache;
import com.neusoft.gopaynt.home.OrderManagementActivity;
import com.neusoft.gopaynt.insurance.InsuranceManagementActivity;
import com.neusoft.gopaynt.settings.SettingsActivity;

/**
 * 个人中心页面
 */
public class MineFragment extends SiHomeFragment {

	/**
	 * Host activity captured in initView; the click handlers use it as the Context for intents and
	 * login flows.
	 */
	private Context mActivity;
	private View mView;

	private RelativeLayout layoutNameAndScore;
	private CircleImageView imageViewName;
	private TextView textViewName;

	private LinearLayout layoutUserInfo;
	private TextView textViewUserName;
	private TextView textViewNickName;
	private ImageView imageViewLevel;
	private TextView textViewSiType;

	private TextView textViewAccLabel;
	private Button buttonRegister;
	private Button buttonLogin;

	private ImageView buttonShare;

	private RelativeLayout layoutFamilyMember;
	private RelativeLayout layoutSiPwd;
	private RelativeLayout layoutCouponCenter;
	private RelativeLayout layoutAddress;

	private RelativeLayout layoutOrders;
	private RelativeLayout layoutMyFavorite;
	private RelativeLayout layoutScan;
	private RelativeLayout layoutBaseQuery;
	private RelativeLayout layoutMsgCenter;
	private RelativeLayout layoutFeedback;
	private RelativeLayout layoutSettings;
	/**
	 * One listener shared by every clickable view, dispatching on the clicked view's id.
	 */
	private View.OnClickListener menuOnClickListener;
	private ImageView imageViewMsgCenterBadge;
	/**
	 * The most recently built share dialog; showShareDialog replaces it on every call, and the
	 * background click handler reads this field to dismiss it.
	 */
	private Dialog dialogShare;

	private ImageLoader imageLoader;
	private RequestQueue queue;
	private DrugLoadingDialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_home_mine, container, false);
		initView();
		initData();
		initEvent();
		isInit = true;
		super.isCanLoadData();
		return mView;
	}

	@Override
	protected void initView() {
		layoutNameAndScore = (RelativeLayout) mView.findViewById(R.id.layoutNameAndScore);
		imageViewName = (CircleImageView) mView.findViewById(R.id.imageViewName);
		textViewName = (TextView) mView.findViewById(R.id.textViewName);
		layoutUserInfo = (LinearLayout) mView.findViewById(R.id.layoutUserInfo);
		textViewUserName = (TextView) mView.findViewById(R.id.textViewUserName);
		textViewNickName = (TextView) mView.findViewById(R.id.textViewNickName);
		imageViewLevel = (ImageView) mView.findViewById(R.id.imageViewLevel);
		textViewSiType = (TextView) mView.findViewById(R.id.textViewSiType);
		textViewAccLabel = (TextView) mView.findViewById(R.id.textViewAccLabel);
		buttonRegister = (Button) mView.findViewById(R.id.buttonRegister);
		buttonLogin = (Button) mView.findViewById(R.id.buttonLogin);
		buttonShare = (ImageView) mView.findViewById(R.id.buttonShare);
		layoutFamilyMember = (RelativeLayout) mView.findViewById(R.id.layoutFamilyMember);
		layoutSiPwd = (RelativeLayout) mView.findViewById(R.id.layoutSiPwd);
		layoutCouponCenter = (RelativeLayout) mView.findViewById(R.id.layoutCouponCenter);
		layoutAddress = (RelativeLayout) mView.findViewById(R.id.layoutAddress);
		layoutOrders = (RelativeLayout) mView.findViewById(R.id.layoutOrders);
		layoutMyFavorite = (RelativeLayout) mView.findViewById(R.id.layoutMyFavorite);
		layoutScan = (RelativeLayout) mView.findViewById(R.id.layoutScan);
		layoutBaseQuery = (RelativeLayout) mView.findViewById(R.id.layoutBaseQuery);
		layoutMsgCenter = (RelativeLayout) mView.findViewById(R.id.layoutMsgCenter);
		layoutFeedback = (RelativeLayout) mView.findViewById(R.id.layoutFeedback);
		layoutSettings = (RelativeLayout) mView.findViewById(R.id.layoutSettings);
		imageViewMsgCenterBadge = (ImageView) mView.findViewById(R.id.imageViewMsgCenterBadge);

		// Taken during onCreateView, while the fragment is attached, so it is non-null for the
		// listeners created just after.
		mActivity = this.getActivity();

		queue = Volley.newRequestQueue(getContext());
		imageLoader = new ImageLoader(queue, new BitmapCache());

		imageViewName.setBorderWidth(0);

		loadingDialog = DrugLoadingDialog.createProgrssDialog(mActivity);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvent() {
		menuOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One Intent per click; each branch that opens a screen sets its target class,
				// while the login-flow branches leave it unused.
				final Intent intent = new Intent();
				switch (v.getId()) {
					// Avatar or name tap: a logged-out user is sent to the login flow, a logged-in
					// user to account settings.
					case R.id.imageViewName:
					case R.id.textViewName:
						if (!LoginModel.hasLogin()) {
							LoginManager.startUnionLogin(mActivity);
						} else {
							intent.setClass(mActivity, AccountSettingActivity.class);
							mActivity.startActivity(intent);
						}
						break;
					// Ignored when logged out; lazyLoad also hides this label in that state.
					case R.id.textViewAccLabel:
						if (LoginModel.hasLogin()) {
							intent.setClass(mActivity, AccountSettingActivity.class);
							mActivity.startActivity(intent);
						}
						break;
					case R.id.buttonRegister:
						intent.setClass(mActivity, RegisterActivity.class);
						startActivity(intent);
						break;
					case R.id.buttonLogin:
						LoginManager.startUnionLogin(mActivity);
						break;
					case R.id.layoutFamilyMember:
						// Opening the insurance screen is wrapped in a LoginAgent and handed to
						// LoginManager.run rather than started directly, with isSelectMode=false
						// passed as an extra.
						LoginManager.run(mActivity, new LoginAgent() {
							@Override
							public void execute() {
								Intent intent = new Intent();
								intent.setClass(mActivity, InsuranceManagementActivity.class);
								intent.putExtra("isSelectMode", false);
								mActivity.startActivity(intent);
							}
						});
						break;
					case R.id.layoutOrders:
						// Same LoginAgent pattern as the family-member row, but the order screen
						// is started through the fragment's own startActivity.
						LoginManager.run(mActivity, new LoginAgent() {
							@Override
							public void execute() {
								Intent intent = new Intent();
								intent.setClass(mActivity, OrderManagementActivity.class);
								startActivity(intent);
							}
						});
						break;
					case R.id.layoutFeedback:
						intent.setClass(mActivity, FeedbackActivity.class);
						startActivity(intent);
						break;
					case R.id.layoutSettings:
						intent.setClass(mActivity, SettingsActivity.class);
						startActivity(intent);
						break;
					case R.id.buttonShare:
						showShareDialog();
						break;
				}
			}
		};

		// Views with no case in the switch (layoutSiPwd, layoutCouponCenter, layoutAddress,
		// layoutMyFavorite, layoutScan, layoutBaseQuery, layoutMsgCenter) still get this listener,
		// and a tap on them falls through the switch and does nothing.
		textViewName.setOnClickListener(menuOnClickListener);
		imageViewName.setOnClickListener(menuOnClickListener);
		textViewAccLabel.setOnClickListener(menuOnClickListener);
		buttonLogin.setOnClickListener(menuOnClickListener);
		buttonRegister.setOnClickListener(menuOnClickListener);
		layoutFamilyMember.setOnClickListener(menuOnClickListener);
		layoutSiPwd.setOnClickListener(menuOnClickListener);
		layoutCouponCenter.setOnClickListener(menuOnClickListener);
		layoutAddress.setOnClickListener(menuOnClickListener);
		layoutOrders.setOnClickListener(menuOnClickListener);
		layoutMyFavorite.setOnClickListener(menuOnClickListener);
		layoutScan.setOnClickListener(menuOnClickListener);
		layoutBaseQuery.setOnClickListener(menuOnClickListener);
		layoutMsgCenter.setOnClickListener(menuOnClickListener);
		layoutFeedback.setOnClickListener(menuOnClickListener);
		layoutSettings.setOnClickListener(menuOnClickListener);
		buttonShare.setOnClickListener(menuOnClickListener);
	}

	/**
	 * Runs lazyLoad on every resume, so coming back from login or account settings shows the
	 * current login state.
	 */
	@Override
	public void onResume() {
		super.onResume();
		lazyLoad();
	}

	/**
	 * Public hook that lets the host refresh the header on demand.
	 */
	public void setData() { this.lazyLoad(); }

	@Override
	protected void lazyLoad() {
		// mView is null until onCreateView has run, so setData or onResume before then changes
		// nothing.
		if (mView != null) {
			if (LoginModel.hasLogin()) {
				if (buttonLogin != null && buttonRegister != null) {
					buttonLogin.setVisibility(View.GONE);
					buttonRegister.setVisibility(View.GONE);
				}
				if (textViewAccLabel != null) {
					textViewAccLabel.setVisibility(View.VISIBLE);
				}
				if (textViewName != null) {
					textViewName.setVisibility(View.GONE);
				}
				if (layoutUserInfo != null) {
					layoutUserInfo.setVisibility(View.VISIBLE);
					// The login account is shown masked by getMaskedIdNo; the same value is read
					// as an ID card number for the gender lookup below.
					textViewUserName.setText(StringUtil.getMaskedIdNo(LoginModel.getLoginAccount()));
					String nickName = LoginModel.getLoginName();
					// An empty nickname hides the nickname view, but the masked text is still set
					// on it.
					textViewNickName.setVisibility(StrUtil.isEmpty(nickName) ? View.GONE : View.VISIBLE);
					textViewNickName.setText(StringUtil.getMaskedName(nickName));
					// equals is called on the constant, so a null level is safe: only l2 gets the
					// level-1 image, and any other or missing level gets level-0.
					if (LoginModel.UserLevel.l2.equals(LoginModel.readUserLevel())) {
						imageViewLevel.setImageResource(R.drawable.pic_user_level_1);
					} else {
						imageViewLevel.setImageResource(R.drawable.pic_user_level_0);
					}
					if (LoginModel.readAuthExtra() != null) {
						textViewSiType.setText(LoginModel.readAuthExtra().getSiTypeName());
					}
				}
				if (imageViewName != null) {
					// "M" gives the man image and "F" the woman image; anything else, including
					// null, falls back to the generic avatar because the comparisons start from
					// the literal.
					String gender = IdcardUtils.getGenderByIdCard(LoginModel.getLoginAccount());
					if ("M".equals(gender)) {
						imageViewName.setImageResource(R.drawable.pic_man);
					} else if ("F".equals(gender)) {
						imageViewName.setImageResource(R.drawable.pic_wman);
					} else {
						imageViewName.setImageResource(R.drawable.pic_user);
					}
				}
				if (layoutBaseQuery != null) {
					ComMemberInfo memberInfo = LoginModel.Instance(getContext()).getExtInfo();
					if (memberInfo != null && memberInfo.isQueryCard()) {
						layoutBaseQuery.setVisibility(View.GONE);
					} else {
						layoutBaseQuery.setVisibility(View.GONE);
					}
				}
			} else {
				// Logged out: the unread badge is hidden first, so no mark carries over from the
				// previous session.
				setMsgBadge(0);
				if (buttonLogin != null && buttonRegister != null) {
					buttonLogin.setVisibility(View.VISIBLE);
					buttonRegister.setVisibility(View.VISIBLE);
				}
				if (textViewAccLabel != null) {
					textViewAccLabel.setVisibility(View.GONE);
				}
				if (textViewName != null) {
					textViewName.setVisibility(View.VISIBLE);
					textViewName.setText(R.string.accinfo_not_login);
				}
				if (layoutUserInfo != null) {
					layoutUserInfo.setVisibility(View.GONE);
				}
				if (imageViewName != null) {
					imageViewName.setImageResource(R.drawable.pic_user);
				}
				if (layoutBaseQuery != null) {
					layoutBaseQuery.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Shows the badge for any positive count and hides it for zero or a negative number; e.g. 3
	 * shows it, 0 hides it. Does nothing before the view exists.
	 */
	public void setMsgBadge(int unreadSizeAll) {
		if (mView != null) {
			if (imageViewMsgCenterBadge != null) {
				if (unreadSizeAll > 0) {
					imageViewMsgCenterBadge.setVisibility(View.VISIBLE);
				} else {
					imageViewMsgCenterBadge.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Builds a new dialog on every call, full width, as tall as its content and anchored to the
	 * bottom, with the share layout. A tap outside the dialog or on layoutBg closes it.
	 */
	private void showShareDialog() {
		dialogShare = new Dialog(getActivity(), R.style.bottomup_dialog);
		dialogShare.setCanceledOnTouchOutside(true);
		Window win = dialogShare.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;                //使dialog充满全屏
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.BOTTOM;
		// Attributes are applied before setContentView and show, so the dialog first appears
		// already at the bottom and at full width.
		win.setAttributes(params);

		dialogShare.setContentView(R.layout.view_bottomup_dialog_share_now);

		View view = dialogShare.findViewById(R.id.layoutBg);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The isShowing check skips dismiss when the dialog has already closed, e.g. after
				// an outside tap.
				if (dialogShare != null && dialogShare.isShowing()) {
					dialogShare.dismiss();
				}
			}
		});

		dialogShare.show();
	}

}
