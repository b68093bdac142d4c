/*
 * Builds and shows the three popups used on the meeting screen: the host control menu, a
 * two-option chooser (meeting info or host code), and the meeting details panel. Each is inflated
 * fresh on every call and kept in a static field. The dismiss and label-update methods act on
 * whichever popup was created most recently. The control menu sends commands through
 * MeetingControlApi and closes itself. The details panel shows a mask view and switches the bar
 * arrows to the open icon. Its dismiss listener undoes both.
 */
package com.cynonex.xmeeting.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynonex.xmeeting.R;
import com.cynonex.xmeeting.manager.AppConfig;
import com.cynonex.xmeeting.manager.CallController;
import com.cynonex.xmeeting.common.ActivityToastHelper;
import com.cynonex.xmeeting.common.ShareUtils;
import com.cynonex.xmeeting.api.MeetingControlApi;
import com.cynonex.xmeeting.entity.json.MeetingInfoEntity;

@SuppressLint("NewApi")
public class PopMeetingView {

    /**
     * All popup and label references are static, so they are shared across screens and are
     * replaced on every show call. Each dismiss method checks for null and isShowing, so calling
     * it before anything was shown does nothing.
     */
    private static PopupWindow mPopupWindow;
    private static PopupWindow mSelectPopupWindow;
    private static PopupWindow mMeetingControlPopupWindow;
    private static TextView mViewListView;
    private static TextView mMuteEnterView;

    public static void dismissMeetingControl() {
        if (mMeetingControlPopupWindow != null && mMeetingControlPopupWindow.isShowing()) {
            mMeetingControlPopupWindow.dismiss();
        }
    }

    public static void dismissMeetingInfo() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public static void dismissMeetingInfoOrHost() {
        if (mSelectPopupWindow != null && mSelectPopupWindow.isShowing()) {
            mSelectPopupWindow.dismiss();
        }
    }

    /**
     * Updates the label only while the control menu is on screen. If it is closed, the next
     * showMeetingControl reads AppConfig.isMuteEnter() instead. For example, true shows the cancel
     * text.
     */
    public static void setMeetingMuteState(boolean muteState) {
        if (mMeetingControlPopupWindow != null && mMeetingControlPopupWindow.isShowing()) {
            mMuteEnterView.setText(muteState ? R.string.cancel_mute_enter : R.string.mute_enter);
        }
    }

    public static void setMeetingViewListState(boolean mute) {
        if (mMeetingControlPopupWindow != null && mMeetingControlPopupWindow.isShowing()) {
            mViewListView.setText(mute ? R.string.cancel_allow_view_list_all : R.string.allow_view_list_all);
        }
    }

    /**
     * Each control action captures the meeting number at open time, sends one request and closes
     * the menu. The two toggle rows send the opposite of the AppConfig flag as read at click time.
     * They do not change AppConfig themselves, so their labels only change through the
     * setMeeting*State methods.
     */
    public static void showMeetingControl(Context context, SimpleOptionView view, View.OnClickListener onClickListener) {
        AppConfig data = AppConfig.getInstance();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View meetingControl = inflater.inflate(R.layout.pop_meeeting_control, null);
        TextView muteAllView = meetingControl.findViewById(R.id.pop_control_mute_all);
        TextView unmuteAllView = meetingControl.findViewById(R.id.pop_control_unmute_all);
        TextView handDownAllView = meetingControl.findViewById(R.id.pop_control_hand_down_all);
        mViewListView = meetingControl.findViewById(R.id.pop_control_view_list_all);

        mMuteEnterView = meetingControl.findViewById(R.id.pop_control_mute_enter);
        TextView inviteView = meetingControl.findViewById(R.id.pop_control_invite);
        // Read once when the menu opens and declared final so the click handlers below can use it.
        final String meetingNum = CallController.getInstance(context).getMeetingNum();

        mMuteEnterView.setText(data.isMuteEnter() ? R.string.cancel_mute_enter : R.string.mute_enter);
        mViewListView.setText(data.isAllowViewListAll() ? R.string.cancel_allow_view_list_all : R.string.allow_view_list_all);
        muteAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 全订禁言
                MeetingControlApi.setMute("all", meetingNum, true);
                // The handlers read the static field only when clicked, so by then it points to
                // the popup assigned further down.
                mMeetingControlPopupWindow.dismiss();
            }
        });

        unmuteAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 全订解禁
                MeetingControlApi.setMute("all", meetingNum, false);
                mMeetingControlPopupWindow.dismiss();

            }
        });

        handDownAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 全订降手
                MeetingControlApi.setHandUp("all", meetingNum, false);
                mMeetingControlPopupWindow.dismiss();
            }
        });

        mViewListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 修改与会者列表全订功能的开关状态
                MeetingControlApi.setAllowViewList(meetingNum, !data.isAllowViewListAll());
                mMeetingControlPopupWindow.dismiss();

            }
        });

        mMuteEnterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 进人静音全订功能开关
                MeetingControlApi.setMuteOnEnter(meetingNum, !data.isMuteEnter());
                mMeetingControlPopupWindow.dismiss();
            }
        });

        // The invite row runs the caller's listener as is and does not close the menu here.
        inviteView.setOnClickListener(onClickListener);

        if (meetingControl != null) {
            mMeetingControlPopupWindow = new PopupWindow(meetingControl, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mMeetingControlPopupWindow.setFocusable(true);
            mMeetingControlPopupWindow.setOutsideTouchable(true);
            // A transparent background drawable is set together with focusable and
            // outside-touchable, so touching outside the popup or pressing back closes it.
            mMeetingControlPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));

            // The vertical offset is 56dp plus the status bar height, which places the menu just
            // below a top bar of that height, aligned right. For example, if dpToPx returns 168
            // and the status bar is 72px, the offset is 240px.
            int offset = ActivityToastHelper.dpToPx(context, 56) + ActivityToastHelper.getStatusBarHeight(context);
            mMeetingControlPopupWindow.showAtLocation(view, Gravity.RIGHT | Gravity.TOP, 0, offset);
        }
    }

    /**
     * The chooser closes itself before either action. The info option re-enters showPopupWindow
     * with the same arguments. The host-code option opens the caller's InputDialog through
     * show(false).
     */
    public static void showMeetingInfoOrHostCode(boolean isPortrait, Context context, View mask, SimpleOptionView portraitBarView, SimpleOptionView landBarView, InputDialog hostDialog) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View selectHost = inflater.inflate(R.layout.pop_select_host, null);
        TextView meetingInfo = selectHost.findViewById(R.id.pop_slect_host_bt_info);
        TextView hostCode = selectHost.findViewById(R.id.pop_slect_host_bt_host);

        meetingInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectPopupWindow.dismiss();
                showPopupWindow(isPortrait, context, mask, portraitBarView, landBarView);
            }
        });

        hostCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectPopupWindow.dismiss();
                hostDialog.show(false);
            }
        });

        if (selectHost != null) {
            mSelectPopupWindow = new PopupWindow(selectHost, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mSelectPopupWindow.setFocusable(true);
            mSelectPopupWindow.setOutsideTouchable(true);
            mSelectPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));

            // Anchors below the bar that matches the orientation. Only portrait shifts the chooser
            // 52dp to the right.
            mSelectPopupWindow.showAsDropDown(isPortrait ? portraitBarView : landBarView, isPortrait ? ActivityToastHelper.dpToPx(context, 52) : 0, 0);
        }
    }

    /**
     * Fills the details panel from AppConfig, CallController and the current MeetingInfoEntity.
     * That entity must not be null, because its getters are called without a check. Optional rows
     * are hidden when their value is empty. The mask shown here stays visible until the popup's
     * dismiss listener hides it.
     */
    public static void showPopupWindow(boolean isPortrait, Context context, View mask, SimpleOptionView portraitBarView, SimpleOptionView landBarView) {
        AppConfig data = AppConfig.getInstance();
        CallController call = CallController.getInstance(context);
        // 由于 popwindow 根据 bar 进行定位，所以判断手机方向设置偏移值是关键。
        int xOffset = isPortrait ? 0 : ActivityToastHelper.dpToPx(context, 67);
        mask.setVisibility(View.VISIBLE);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View meetingInfo = inflater.inflate(R.layout.pop_meeting_info, null);
        TextView subjectView = meetingInfo.findViewById(R.id.meeting_info_title);

        TextView idView = meetingInfo.findViewById(R.id.meeting_info_id);
        TextView createrView = meetingInfo.findViewById(R.id.meeting_info_creater);
        TextView timeView = meetingInfo.findViewById(R.id.meeting_info_time);
        TextView psdView = meetingInfo.findViewById(R.id.meeting_info_psd);
        TextView pstnView = meetingInfo.findViewById(R.id.meeting_info_pstn);
        TextView agendaView = meetingInfo.findViewById(R.id.meeting_info_agenda);
        TextView urlView = meetingInfo.findViewById(R.id.meeting_info_url);
        TextView viewAllView = meetingInfo.findViewById(R.id.meeting_info_viewall);
        TextView regionView = meetingInfo.findViewById(R.id.meeting_info_region);
        LinearLayout psdLayout = meetingInfo.findViewById(R.id.meeting_info_layout_psd);
        RelativeLayout pstnLayout = meetingInfo.findViewById(R.id.meeting_info_layout_pstn);
        LinearLayout agendaLayout = meetingInfo.findViewById(R.id.meeting_info_layout_agenda);
        final RelativeLayout shareLayout = meetingInfo.findViewById(R.id.meeting_info_share);

        // The region text keeps its layout default unless a non-empty region is present.
        if (data.getRegionInfo() != null) {
            String region = data.getRegionInfo().getRegion();
            if (!TextUtils.isEmpty(region)) {
                regionView.setText(region);
            }
        }
        MeetingInfoEntity meetingInfoEntity = data.getMeetingInfo();
        portraitBarView.setArrowImage(R.drawable.nav_arrow_open_icon);
        landBarView.setArrowImage(R.drawable.nav_arrow_open_icon);

        String psd = call.getMeetingPassword();
        // An empty or null password collapses the whole password row.
        if (TextUtils.isEmpty(psd)) {
            psdLayout.setVisibility(View.GONE);
        } else {
            psdView.setText(psd);
        }
        subjectView.setText(data.getMeetingSubject());
        idView.setText(call.getMeetingNum());

        // An empty creator keeps whatever text the layout provides.
        String master = meetingInfoEntity.getMaster();
        if (!TextUtils.isEmpty(master)) {
            createrView.setText(master);
        }
        urlView.setText(meetingInfoEntity.getUrl());

        String agenda = meetingInfoEntity.getAgenda();

        agendaLayout.setVisibility(TextUtils.isEmpty(agenda) ? View.GONE : View.VISIBLE);
        agendaView.setText(TextUtils.isEmpty(agenda) ? "" : agenda);

        // The phone row is hidden when the number is empty or exactly "0". The "view all" link
        // depends only on getPstnUrl(), so the link can still show while the number row is hidden.
        boolean hidePstn = TextUtils.isEmpty(meetingInfoEntity.getPstn()) || "0".equals(meetingInfoEntity.getPstn());
        viewAllView.setVisibility(TextUtils.isEmpty(meetingInfoEntity.getPstnUrl()) ? View.GONE : View.VISIBLE);
        pstnLayout.setVisibility(hidePstn ? View.GONE : View.VISIBLE);

        if (!hidePstn) {
            pstnView.setText(ActivityToastHelper.formatPstnNumber(meetingInfoEntity.getPstn()));
        }
        if (!TextUtils.isEmpty(meetingInfoEntity.getShowMeetingTime())) {
            timeView.setText(meetingInfoEntity.getShowMeetingTime());
        }
        // Portrait uses the full screen width. Landscape subtracts 134dp. For example, a width of
        // 2340px minus 402px gives 1938px.
        int width = 0;
        if (isPortrait) {
            width = ActivityToastHelper.getScreenWidth(context);
        } else {
            width = ActivityToastHelper.getScreenWidth(context) - ActivityToastHelper.dpToPx(context, 134);
        }
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFastClick() drops rapid repeat taps. The details popup is closed before the
                // share sheet opens.
                if (!ActivityToastHelper.isFastClick()) {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    ShareUtils.share(context, context.getString(R.string.share_title), data.getMeetingSubject());
                }
            }
        });

        viewAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityToastHelper.openUrl(context, meetingInfoEntity.getPstnUrl());
            }
        });

        // The dismiss listener is attached right after showing. It puts the closed arrow back on
        // both bars, not just the anchor, and hides the mask set earlier.
        if (meetingInfo != null) {
            mPopupWindow = new PopupWindow(meetingInfo, width, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
            mPopupWindow.showAsDropDown(isPortrait ? portraitBarView : landBarView, xOffset, 0);

            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    portraitBarView.setArrowImage(R.drawable.nav_arrow_icon);
                    landBarView.setArrowImage(R.drawable.nav_arrow_icon);

                    mask.setVisibility(View.GONE);
                }
            });
        }
    }
}
