/*
 * Builds the meeting tab's views in code and fills them from AppConfig and from the state the
 * activity pushes in. Recording and Q&A are kept in fields and meeting-wide mute is read from
 * AppConfig. refreshState writes all three into one line, so each update method changes its flag
 * and then rebuilds that line. setViewMode switches between full screen and details, hiding the
 * call information in full screen. Each setter does nothing while its view is not yet created.
 */
package com.cynonex.xmeeting.ui.meeting.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonex.xmeeting.entity.xml.User;
import com.cynonex.xmeeting.enums.UserRoleEnum;
import com.cynonex.xmeeting.manager.AppConfig;
import com.cynonex.xmeeting.ui.meeting.MeetingActivity;

/**
 * The meeting tab: subject and number, the local user, recording, lock and Q&A state, unread
 * chat messages, the camera button (the local camera, where sharing it is turned on and off),
 * and the toast line shown over the video in full-screen mode.
 */
public class MeetingFragment extends Fragment {
    private TextView subject;
    private TextView info;
    private TextView user;
    private TextView state;
    private TextView unread;
    private ImageView middle;
    private LinearLayout toastLayout;
    private TextView toastView;
    /**
     * Set through updateRecordState and read only when the state line is rebuilt.
     */
    private boolean recording;
    private boolean qaOpen;
    private boolean fullMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        subject = new TextView(getActivity());
        info = new TextView(getActivity());
        user = new TextView(getActivity());
        state = new TextView(getActivity());
        unread = new TextView(getActivity());
        middle = new ImageView(getActivity());
        toastLayout = new LinearLayout(getActivity());
        toastView = new TextView(getActivity());
        TextView camera = new TextView(getActivity());
        camera.setText("摄像头");
        // A tap hands over to the activity's shareCamera; the tab itself keeps no camera state.
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MeetingActivity) getActivity()).shareCamera();
            }
        });
        toastLayout.addView(toastView);
        // The toast line starts hidden and is reached from outside only through getToastLayout and
        // getToastView.
        toastLayout.setVisibility(View.GONE);
        root.addView(subject);
        root.addView(info);
        root.addView(user);
        root.addView(state);
        root.addView(unread);
        root.addView(middle);
        root.addView(camera);
        root.addView(toastLayout);
        // The views are filled once here from AppConfig; later changes need a call to
        // refreshLayout.
        refreshLayout();
        return root;
    }

    public View getToastLayout() {
        return toastLayout;
    }

    public TextView getToastView() {
        return toastView;
    }

    /** The record button shown in full-screen mode (null hides it). */
    public void setMiddleOption(Integer resId) {
        if (middle == null) {
            return;
        }
        if (resId == null) {
            middle.setVisibility(View.GONE);
        } else {
            middle.setImageResource(resId);
            middle.setVisibility(View.VISIBLE);
        }
    }

    public void refreshLayout() {
        // subject is among the views created in onCreateView, so null means the view does not
        // exist yet.
        if (subject == null) {
            return;
        }
        AppConfig config = AppConfig.getInstance();
        // A null subject shows as blank.
        subject.setText(config.getMeetingSubject() == null ? "" : config.getMeetingSubject());
        info.setText(config.getCallTarget());
        refreshState();
    }

    public void refreshLockState() {
        refreshState();
    }

    private void refreshState() {
        if (state == null) {
            return;
        }
        AppConfig config = AppConfig.getInstance();
        StringBuilder sb = new StringBuilder();
        // Each part ends with a space and the whole line is trimmed at the end. Recording alone
        // therefore gives one word with no trailing space, and no state at all gives an empty
        // line.
        if (recording) {
            sb.append("录制中 ");
        }
        // The region info may still be null; then the mute part is left out.
        if (config.getRegionInfo() != null && config.getRegionInfo().isMeetingMute()) {
            sb.append("全员静音 ");
        }
        if (qaOpen) {
            sb.append("问答开启");
        }
        state.setText(sb.toString().trim());
    }

    public void setMeetingInfoVisible(boolean visible) {
        if (info != null) {
            info.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setUnRead(int count) {
        if (unread != null) {
            // Zero or less shows nothing rather than "0".
            unread.setText(count > 0 ? String.valueOf(count) : "");
        }
    }

    public void setUser(User u) {
        updateLocalUser(u);
    }

    public void updateLocalUser(User u) {
        if (user != null) {
            // A null user or a null display name clears the text.
            user.setText(u == null || u.getDisplay() == null ? "" : u.getDisplay());
        }
    }

    /** Full-screen video (true) or video with the meeting details (false). */
    public void setViewMode(boolean full) {
        // Only the flag and the info line change here; the toast line and the record button have
        // their own methods.
        fullMode = full;
        setMeetingInfoVisible(!full);
    }

    public boolean isFullMode() {
        return fullMode;
    }

    public void updateQaState(boolean open) {
        qaOpen = open;
        refreshState();
    }

    public void updateRecordState(boolean recording, UserRoleEnum role) {
        this.recording = recording;
        refreshState();
    }
}
