/*
 * Base for activities that wrap their layout in a two-pane sliding layout, with a left
 * navigation/home pane and the subclass content on the right. onCreate inflates sliding_layout and
 * finds the panes, so it must run before setContentView or setLeftPaneContent. The class forwards
 * panel slide events to panelListeners and toggles the pane from the menu key and the back key. It
 * also runs the home-pane controls: a mute switch stored in shared preferences, a domain entry
 * that opens DomainHistoryActivity, and a voice-channel popup that changes routing through
 * AudioRouteManager. initHomeViews registers it as a VoiceChannelListener and onDestroy removes
 * it; while registered, headset changes refresh the channel label and the open popup's list.
 */
package com.cynonex.xmeeting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynonex.xmeeting.channel.HeadsetStateManager;
import com.cynonex.xmeeting.channel.VoiceChannelListener;
import com.cynonex.xmeeting.common.ActivityToastHelper;
import com.cynonex.xmeeting.common.SharePreferenceUtil;
import com.cynonex.xmeeting.common.view.AppSwitch;
import com.cynonex.xmeeting.common.view.ChatSimpleOptionView;
import com.cynonex.xmeeting.common.view.SimpleSlidingPaneLayout;
import com.cynonex.xmeeting.common.view.SlidingPaneLayout;
import com.cynonex.xmeeting.audio.AudioRouteManager;
import com.cynonex.xmeeting.ui.settings.SoundChannelAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SlidingBaseActivity extends BaseActivity implements SlidingPaneLayout.PanelSlideListener, VoiceChannelListener {
	
	/**
	 * Assigned an empty list in onCreate; the three panel callbacks forward each event to every
	 * entry.
	 */
	private List<androidx.slidingpanelayout.widget.SlidingPaneLayout.PanelSlideListener> panelListeners;
	SimpleSlidingPaneLayout slidingPaneLayout;
	private LinearLayout leftPane;
	private LinearLayout rightPane;
	PopupWindow channelPopup;

	@Override
	public void setContentView(int layoutResID) {
		// Subclass content goes inside rightPane instead of replacing the window content;
		// rightPane is only set in onCreate, so subclasses must call super.onCreate first.
		getLayoutInflater().inflate(layoutResID, rightPane);
		//enable the sliding layout on touch anywhere of the activity
		rightPane.setOnTouchListener(new View.OnTouchListener() {

			// Returning false leaves the event unconsumed, so the content views and the sliding
			// layout still receive it.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// let the touch pass on to the content
				return false;
			}});		
	}
	
	// utility method for side classes to add their layout
	public void setLeftPaneContent(int resId) {
		getLayoutInflater().inflate(resId, leftPane);
		// The inflated left layout must contain space_left_layout; otherwise lp is null and
		// setPadding throws on KitKat and later.
		LinearLayout lp = (LinearLayout) findViewById(R.id.space_left_layout);
		//set the top padding to the status bar height from Android 4.4 on
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
			// Pads the pane by the status bar height so its content starts below the status bar.
			lp.setPadding(0, ActivityToastHelper.getStatusBarHeight(this), 0, 0);
		}
	}
	
	public boolean closeSlidingPane() {
		return slidingPaneLayout.closePane();
	}

	/**
	 * Prohibits sliding the navigation pane; the mode is ignored
	 * @param mode not used
	 */
	public void setSlideProhibited(boolean mode) {
		slidingPaneLayout.setProhibitSideslip(true);
	}
	
	public void closePaneIfOpen() {
		if(slidingPaneLayout.isOpen())
			slidingPaneLayout.closePane();		
	}
	
	public boolean openSlidingPane() {
		return slidingPaneLayout.openPane();
	}	

	/**
	 * Abre y cierra el panel
	 */
	public void togglePane() {
		if(slidingPaneLayout.isOpen())
			slidingPaneLayout.closePane();
		else
			slidingPaneLayout.openPane();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the pane and is consumed; every other key gets the default
		// handling.
		if( keyCode == KeyEvent.KEYCODE_MENU  ) {
			if (slidingPaneLayout.isOpen()) {
				closeSlidingPane();
			} else {
				openSlidingPane();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public boolean isPaneOpen() {
		return slidingPaneLayout.isOpen();
	}
	
	/**
	 * Returns true only when the pane was open and a close was requested.
	 */
	public boolean tryClosePane() {
		if (slidingPaneLayout.isOpen()) {
			slidingPaneLayout.closePane();
			return true;
		}
		return false;
	}

	@Override
	public void onPanelClosed(View v) {
		// No null check is needed here, because onCreate assigns panelListeners before making this
		// activity the slide listener.
		for(androidx.slidingpanelayout.widget.SlidingPaneLayout.PanelSlideListener listener : panelListeners) {
			listener.onPanelClosed(v);
		}
	}

	@Override
	public void onPanelOpened(View v) {
		//cuando el drawer se abre, escondo el teclado virtual
		hideSoftKeyboard();
		if (panelListeners != null) {
			for(androidx.slidingpanelayout.widget.SlidingPaneLayout.PanelSlideListener listener : panelListeners) {
				listener.onPanelOpened(v);
			}
		}		
	}

	@Override
	public void onPanelSlide(View view, float arg1) {
		if(panelListeners != null) {
			for(androidx.slidingpanelayout.widget.SlidingPaneLayout.PanelSlideListener listener : panelListeners) {
				listener.onPanelSlide(view, arg1);
			}
		}
	}	
		
	@Override
	protected void onCreate( final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// call swipe layout and force our content view to it
		super.setContentView(R.layout.sliding_layout);
		// change the left pane width to screen size - 50 dp		
		leftPane = (LinearLayout) findViewById(R.id.app_linearlayout_left_pane);
		SlidingPaneLayout.LayoutParams params = (SlidingPaneLayout.LayoutParams) leftPane.getLayoutParams();
		// Leaves 50 dp of the content visible when the pane is open; for example, a 1080 px screen
		// where 50 dp is 150 px gives a 930 px pane. The params object is changed in place before
		// the first layout pass, so no setLayoutParams call follows.
		params.width = ActivityToastHelper.getScreenWidth(this)-ActivityToastHelper.dip2px(this,50.0F);
		// right pane holds our content
		rightPane = (LinearLayout) findViewById(R.id.app_linearlayout_right_pane);
		slidingPaneLayout = (SimpleSlidingPaneLayout) findViewById(R.id.app_sliding_pane_layout);
		//hide the slider fade
		slidingPaneLayout.setSliderFadeColor(0);		
		// Transparent fade colours keep both panes undimmed while sliding.
		slidingPaneLayout.setCoveredFadeColor(0);
		panelListeners = new ArrayList<androidx.slidingpanelayout.widget.SlidingPaneLayout.PanelSlideListener>();
		slidingPaneLayout.setPanelSlideListener(this);
		// setSlideProhibited switches prohibition on whatever its argument is, so sideslip is
		// prohibited from creation even though false is passed.
		setSlideProhibited(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//unregister headset channel listener
		HeadsetStateManager.getInstance().removeListener(this);
		// Dismissing a popup that is still showing keeps its window from outliving the activity.
		if(channelPopup != null && channelPopup.isShowing()){
			channelPopup.dismiss();
		}
	}

	private View.OnClickListener channelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//show voice channel selection
			showChannelPopup();
		}
	};
	private View.OnClickListener domainClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			view.getContext().startActivity(new Intent(view.getContext(), DomainHistoryActivity.class));
		}
	};

	private SoundChannelAdapter soundChannelAdapter;
	private void showChannelPopup(){

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The popup, its layout and a new adapter are built on every click; soundChannelAdapter
		// and channelPopup are overwritten each time.
		View pmLayout = layoutInflater.inflate(R.layout.voice_channel, null);
		ChatSimpleOptionView voiceTitle = (ChatSimpleOptionView) pmLayout.findViewById(R.id.voice_channel_title);
		ListView voiceChannelList = (ListView)pmLayout.findViewById(R.id.voice_channel_list);
		soundChannelAdapter = new SoundChannelAdapter(this);
		voiceChannelList.setAdapter(soundChannelAdapter);
		voiceChannelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// When getHeadsPlug is true, row 0 selects the speaker and row 1 the headset.
				// Otherwise, when getHeadsetPlugState is 1, either row stops an active Bluetooth
				// headset, or else row 0 selects the speaker and row 1 starts Bluetooth. In any
				// other state a click does nothing.
				if(position == 0){
					if(AudioRouteManager.getInstance().getHeadsPlug()){
						AudioRouteManager.with(SlidingBaseActivity.this).onSelectSpeaker();
					}else if(AudioRouteManager.getInstance().getHeadsetPlugState() == 1){
						if(AudioRouteManager.getInstance().isBluetoothHeadsetOn()){
							AudioRouteManager.with(SlidingBaseActivity.this).stopBluetoothHeadset();
						}else {
							AudioRouteManager.with(SlidingBaseActivity.this).onSelectSpeaker();
						}
					}
				}else if(position == 1){
					if(AudioRouteManager.getInstance().getHeadsPlug()) {
						AudioRouteManager.with(SlidingBaseActivity.this).onSelectHeadset();
					}else if(AudioRouteManager.getInstance().getHeadsetPlugState() == 1){
						if(AudioRouteManager.getInstance().isBluetoothHeadsetOn()){
							AudioRouteManager.with(SlidingBaseActivity.this).stopBluetoothHeadset();
						}else {
							AudioRouteManager.with(SlidingBaseActivity.this).onSelectBlueToothHeadset();
						}
					}
				}
			}
		});
		voiceTitle.setLeftTitle(R.string.settings_sound_channel);
		voiceTitle.setLeftOption(R.drawable.nav_back_icon, new ChatSimpleOptionView.OnLeftDrawableClickListener() {
			@Override
			public void onLeftDrawableClick() {
				if(channelPopup != null){
					channelPopup.dismiss();
				}
			}
		});
		// A full-screen, focusable popup; the transparent background drawable lets outside touches
		// and the back key dismiss it. It is anchored under space_layout with no offset.
		channelPopup = new PopupWindow(pmLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		channelPopup.setAnimationStyle(R.style.AnimBottom);
		channelPopup.setFocusable(true);
		channelPopup.setOutsideTouchable(true);
		channelPopup.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
		channelPopup.showAsDropDown(findViewById(R.id.space_layout), 0, 0);
	}

	private AppSwitch muteSwitch;
	/**
	 * Needs a layout containing all the home_* ids. When self is true, the name, email and channel
	 * rows are shown and the domain row is hidden; when false, the reverse.
	 */
	protected void initHomeViews(boolean self){
		muteSwitch = (AppSwitch)findViewById(R.id.home_mute_yourself);
		TextView homenameView = (TextView)findViewById(R.id.home_show_name);
		TextView homeemailView = (TextView)findViewById(R.id.home_show_email);
		TextView inputDomain = (TextView) findViewById(R.id.home_demain);
		View homeDomain = findViewById(R.id.home_layout_domain);
		View homeChannel = findViewById(R.id.home_channel);
		muteSwitch.setOnCheckedChangeListener(new AppSwitch.OnCheckedChangeListener() {
			@Override
			public void onCheckedChange(AppSwitch appSwitch, boolean on) {
				// The id check lets the listener act only for the mute switch, which saves each
				// change at once; onResume reads the value back.
				if(appSwitch.getId() == R.id.home_mute_yourself){
					SharePreferenceUtil.setMuteYourself(appSwitch.getContext(), on);
				}
			}
		});
		homeChannel.setOnClickListener(channelClickListener);
		inputDomain.setOnClickListener(domainClickListener);
		//update name email
		if(self){
			homenameView.setText(SharePreferenceUtil.getUserName(this));
			homeemailView.setText(SharePreferenceUtil.getUserEmail(this));
		}
		homeDomain.setVisibility(self ? View.GONE : View.VISIBLE);
		// INVISIBLE rather than GONE keeps the space for the name and email, so the layout does
		// not shift.
		homenameView.setVisibility(self?View.VISIBLE:View.INVISIBLE);
		homeemailView.setVisibility(self?View.VISIBLE:View.INVISIBLE);

		findViewById(R.id.home_layout_channel).setVisibility(self?View.VISIBLE:View.GONE);
		HeadsetStateManager.getInstance().addListener(this);
		updateChannelLabel();
	}
	private void updateChannelLabel(){
		TextView voiceShow = (TextView)findViewById(R.id.home_channel_show);
		int voiceLabel = R.string.voice_speaker;
		// Order decides the label when several routes report on: speaker, then Bluetooth, then
		// wired headset, else earpiece. The speaker test in the second condition is already false
		// there, so it acts on Bluetooth alone. For example, speaker off with Bluetooth and wired
		// both on shows the Bluetooth label.
		if(AudioRouteManager.getInstance().isSpeakerOn()){
			voiceLabel = R.string.voice_speaker;
		}else if(AudioRouteManager.getInstance().isBluetoothHeadsetOn() || AudioRouteManager.getInstance().isSpeakerOn()){
			if(AudioRouteManager.getInstance().isBluetoothHeadsetOn()){
				voiceLabel = R.string.voice_bluetooth;
			}
		}else if(AudioRouteManager.getInstance().isWiredHeadsetOn()){
			voiceLabel = R.string.headset;
		}else{
			voiceLabel = R.string.earpiece;
		}
		voiceShow.setText(voiceLabel);
	}

	protected void dismissChannelPopup(){
		if(channelPopup != null && channelPopup.isShowing()){
			channelPopup.dismiss();
		}
	}

	public boolean isChannelPopupShowing(){
		return channelPopup != null && channelPopup.isShowing();
	}

	private void hideSoftKeyboard() {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// With no focused view there is no window token and nothing to hide; any exception
			// from the call is swallowed.
			if (null != inputMethodManager && null != getCurrentFocus()) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// muteSwitch stays null until initHomeViews runs; afterwards each resume syncs it with the
		// stored preference.
		if(muteSwitch != null){
			muteSwitch.setChecked(SharePreferenceUtil.isMuteYourself(this));
		}
		updateChannelLabel();
	}
	@Override
	public void onBackPressed() {
		// Back closes an open pane first and only otherwise reaches the default handling, whose
		// exceptions are printed and dropped.
		if (slidingPaneLayout != null && slidingPaneLayout.isOpen()) {
			closeSlidingPane();
		} else {
			try {
				super.onBackPressed();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onVoiceChannelChanged() {
		updateChannelLabel();
		// showChannelPopup assigns soundChannelAdapter together with channelPopup, so a showing
		// popup means the adapter is set.
		if(channelPopup != null && channelPopup.isShowing()){
			soundChannelAdapter.notifyDataSetChanged();
		}
	}
}
