/*
 * Fills an expandable list with meeting participants in two fixed groups: group 0 from the host
 * list, and group 1 from the second list, which is titled as a waiting room in waiting mode.
 * updateData copies both lists and takes the manage, waiting-mode and count flags from AppConfig,
 * then refreshes; getChildView and getGroupView draw from those copies. Each row's voice, hand and
 * camera controls carry the row's User as tag and share one listener per kind. Before sending a
 * mute, hand or camera command with the stored conference id, the listener checks the adapter's
 * canManage and selfEntity.
 */
package com.cynonex.xmeeting.ui.meeting.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynonex.xmeeting.R;
import com.cynonex.xmeeting.manager.AppConfig;
import com.cynonex.xmeeting.manager.CallController;
import com.cynonex.xmeeting.common.ActivityToastHelper;
import com.cynonex.xmeeting.common.ShareUtils;
import com.cynonex.xmeeting.entity.xml.User;
import com.cynonex.xmeeting.enums.DeviceTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class WebinarExpandableAdapter extends BaseExpandableListAdapter {

    Context context;

    /**
     * Group 0 rows come from hostList and group 1 rows from waitingList; updateData replaces both
     * whole.
     */
    private List<User> hostList = new ArrayList<>();
    private List<User> waitingList = new ArrayList<>();

    /**
     * Refreshed only in updateData and false until its first call; it is package-visible so the
     * click listeners can check it.
     */
    boolean canManage = false;
    /**
     * In waiting mode, group 1 rows hide the voice control and use the prepare colour and icons,
     * and the group 1 title becomes the waiting-room title.
     */
    private boolean waitingMode = false;
    /**
     * Read from the real-name setting, but used here only to decide whether group titles show
     * member counts.
     */
    private boolean showCounts = false;

    /**
     * The local user's entity, read once at construction and compared with each row's entity to
     * find the own row.
     */
    private String selfEntity;

    /**
     * Read once at construction and sent with every mute and hand command.
     */
    String conferenceId;

    public WebinarExpandableAdapter(Context context) {
        this.context = context;
        selfEntity = AppConfig.getInstance().getSelfEntity();
        conferenceId =  CallController.getInstance(context).getConferenceId();
    }

    /**
     * The user's entity must be non-null, since equals is called on it.
     */
    final boolean isSelf(User user) {
        return user.getEntity().equals(selfEntity);
    }

    /**
     * Both lists are copied, so later changes to the caller's lists don't reach the rows until the
     * next call; the three flags are read again from AppConfig on each call.
     */
    public void updateData(List<User> hosts, List<User> normal) {
        canManage = AppConfig.getInstance().canManage();
        hostList.clear();
        hostList.addAll(hosts);
        waitingList.clear();
        waitingList.addAll(normal);
        waitingMode = AppConfig.getInstance().isWaitingRoomEnabled();
        showCounts = AppConfig.getInstance().isShowRealNames();
        super.notifyDataSetChanged();
    }

    /**
     * Rows don't go through getChild; getChildView reads users from the lists by position.
     */
    public Object getChild(int groupPosition, int position) {
        return null;
    }

    public long getChildId(int groupPosition, int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder = null;
        User user = null;

        // Rows are recycled: a new row looks up its views once and keeps them in a ChildHolder
        // tag, and a recycled row reuses that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.user_item, null);
            holder = new ChildHolder();
            holder.name = (TextView) convertView.findViewById(R.id.chat_item_name);
            holder.photo = (ImageView) convertView.findViewById(R.id.chat_item_photo);
            holder.voiceIcon = (ImageView) convertView.findViewById(R.id.chat_item_voice);
            holder.handIcon = (ImageView) convertView.findViewById(R.id.chat_item_hand);
            holder.cameraIcon = (ImageView) convertView.findViewById(R.id.chat_item_camera);
            holder.access = (TextView) convertView.findViewById(R.id.chat_item_access);
            holder.voiceLayout = (RelativeLayout) convertView.findViewById(R.id.chat_item_voice_layout);
            holder.shareCameraLayout = (RelativeLayout) convertView.findViewById(R.id.chat_item_share_camera);
            holder.shareHandLayout = (RelativeLayout) convertView.findViewById(R.id.chat_item_share_hand);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // Visibility is set in both branches because a recycled row may still carry the other
        // state.
        if (waitingMode && groupPosition != 0) {
            holder.voiceLayout.setVisibility(View.GONE);
        } else {
            holder.voiceLayout.setVisibility(View.VISIBLE);
        }

        // getGroupCount returns 2, so only groups 0 and 1 reach here and user is always set.
        if (groupPosition == 0) {
            user = hostList.get(childPosition);
        } else if (groupPosition == 1) {
            user = waitingList.get(childPosition);
        }

        // Each control stores the row's User as its tag, and the shared click listeners read it
        // back to know which row was tapped.
        holder.voiceLayout.setTag(user);
        holder.shareHandLayout.setTag(user);
        holder.shareCameraLayout.setTag(user);

        boolean self = user.getEntity().equals(selfEntity);
        holder.voiceLayout.setOnClickListener(onVoiceClick);
        holder.shareHandLayout.setOnClickListener(onShareHandClick);
        holder.shareCameraLayout.setOnClickListener(onShareCameraClick);

        if (self) {
            holder.photo.setImageResource(R.drawable.participant_list_terminal_orange_android);
            int color = this.context.getResources().getColor(R.color.participant_me);
            holder.name.setTextColor(color);
            holder.access.setTextColor(color);
        } else {
            // Another user's row counts as waiting only in waiting mode and group 1; that choice
            // picks the colour and the icon set.
            boolean isWaitingUser = waitingMode && groupPosition == 1;
            int color = this.context.getResources().getColor(isWaitingUser ? R.color.prepare_list_name : R.color.input_title);
            holder.name.setTextColor(color);
            holder.access.setTextColor(color);

            int resID = isWaitingUser ? R.drawable.participant_list_prepare_terminal_blue_other : R.drawable.participant_list_terminal_blue_other;
            int type = user.getType();
            // GVC and GXV share the gvc icon; web, Android, iOS and PSTN have their own, and any
            // other type keeps the default other icon. Example: an Android user in group 1 during
            // waiting mode gets participant_list_prepare_terminal_blue_android.
            if (type != DeviceTypeEnum.TYPE_GVC.getType() && type != DeviceTypeEnum.TYPE_GXV.getType()) {
                if (type == DeviceTypeEnum.TYPE_WEBRTC.getType()) {
                    resID = isWaitingUser ? R.drawable.participant_list_prepare_terminal_blue_web : R.drawable.participant_list_terminal_blue_web;
                } else if (type == DeviceTypeEnum.TYPE_ANDROID.getType()) {
                    resID = isWaitingUser ? R.drawable.participant_list_prepare_terminal_blue_android : R.drawable.participant_list_terminal_blue_android;
                } else if (type == DeviceTypeEnum.TYPE_IOS.getType()) {
                    resID = isWaitingUser ? R.drawable.participant_list_prepare_terminal_blue_ios : R.drawable.participant_list_terminal_blue_ios;
                } else if (type == DeviceTypeEnum.TYPE_PSTN.getType()) {
                    resID = isWaitingUser ? R.drawable.participant_list_prepare_terminal_blue_pstn : R.drawable.participant_list_terminal_blue_pstn;
                }
            } else {
                resID = isWaitingUser ? R.drawable.participant_list_prepare_terminal_blue_gvc : R.drawable.participant_list_terminal_blue_gvc;
            }

            holder.photo.setImageResource(resID);
        }

        holder.name.setText(user.getDisplay());

        holder.shareCameraLayout.setVisibility(user.isCameraShare() ? View.VISIBLE : View.GONE);

        // On the own row the hand control shows when the user can raise a hand; on other rows it
        // shows when the hand is raised.
        boolean show = self ? user.canHandup() : user.isHand();

        holder.shareHandLayout.setVisibility(show ? View.VISIBLE : View.GONE);

        holder.access.setText(ShareUtils.getAccessLabel(user.isHost(), user.isPresenter(), self, context));
        // The label is measured without limits so its width is known before layout and can be
        // subtracted below.
        holder.access.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Width in dp for name plus label, shrinking as controls appear: 250 with neither, 208
        // with one, 166 with both. Example: camera shared with the hand hidden gives dpToPx(208)
        // minus the label's measured width.
        int maxWidth;
        if (user.isCameraShare() && show) {
            maxWidth = 166;
        } else if (!user.isCameraShare() && !show) {
            maxWidth = 250;
        } else {
            maxWidth = 208;
        }

        holder.name.setMaxWidth(ActivityToastHelper.dpToPx(this.context, maxWidth) - holder.access.getMeasuredWidth());

        if (user != null) {
            // Managers and the own row get the active selectors and everyone else gets disabled
            // icons, the same rule the voice listener applies.
            if (canManage || self) {
                holder.handIcon.setImageResource(user.isHand() ? R.drawable.participant_list_hands_up_selector : R.drawable.participant_list_hands_down_selector);
                holder.cameraIcon.setImageResource(R.drawable.participant_list_camera_selector);
            } else {
                holder.handIcon.setImageResource(user.isHand() ? R.drawable.participant_list_hands_up_icon_disable : R.drawable.participant_list_hands_down_disable);
                holder.cameraIcon.setImageResource(R.drawable.participant_list_camera_on_icon_disable);
            }
        }

        // An empty S value or no mic shows the no-mic icon. Otherwise muted by both self and host
        // comes first, then self alone, then host alone, then unmuted; each has an active or
        // disabled form chosen by the same permission.
        if (user == null || TextUtils.isEmpty(user.getS())) {
            holder.voiceIcon.setImageResource(R.drawable.list_nomic_icon);
        } else {
            boolean hasPremission = canManage || self;
            if (!user.hasMic()) {
                holder.voiceIcon.setImageResource(R.drawable.list_nomic_icon);
            } else if (user.isMuteBySelf() && user.isMuteByHost()) {
                holder.voiceIcon.setImageResource(hasPremission ? R.drawable.list_unmute_double_icon_selector : R.drawable.list_unmute_double_icon_disable);
            } else if (user.isMuteBySelf()) {
                holder.voiceIcon.setImageResource(hasPremission ? R.drawable.list_unmute_icon_selector : R.drawable.list_unmute_icon_disable);
            } else if (user.isMuteByHost()) {
                holder.voiceIcon.setImageResource(hasPremission ? R.drawable.list_unmute1_icon_selector : R.drawable.list_unmute1_icon_disable);
            } else {
                holder.voiceIcon.setImageResource(hasPremission ? R.drawable.list_mute_icon_selector : R.drawable.list_mute_icon_disable_);
            }
        }

        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        return groupPosition == 0 ? hostList.size() : waitingList.size();
    }

    public Object getGroup(int groupPosition) {
        return null;
    }

    public int getGroupCount() {
        return 2;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        GroupHolder holder;

        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.webinar_group, null);
            holder = new GroupHolder();
            holder.title = (TextView) view.findViewById(R.id.webinar_group_title);
            view.setTag(holder);
        } else {
            holder = (GroupHolder) view.getTag();
        }

        String title;

        // Group 0 shows a count when waiting mode or counts are on. In waiting mode group 1 gets
        // the waiting-room title with its count; otherwise it gets the normal title, with a count
        // only if counts are on. Example: waiting mode with 3 entries gives the waiting_home text
        // followed by (3).
        switch (groupPosition) {
            case 0:
                title = context.getString(R.string.work_goup);

                if(waitingMode || showCounts) {
                    title += ("(" + hostList.size() + ")") ;
                }
                break;
            case 1:
                title = context.getString(R.string.normal_group);
                if (waitingMode) {
                    title = context.getString(R.string.waiting_home) + ("(" + waitingList.size() + ")");
                }else if(showCounts) {
                    title += ("(" + waitingList.size() + ")") ;
                }
                break;
            default:
                return view;
        }

        holder.title.setText(title);

        return view;
    }

    /**
     * Ids are positions, which change when the lists are replaced.
     */
    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    /**
     * One listener of each kind serves all rows; the view's tag tells it which row was tapped.
     */
    private View.OnClickListener onVoiceClick = new WebinarVoiceClickListener(this);

    private View.OnClickListener onShareHandClick = new WebinarHandClickListener(this);

    private View.OnClickListener onShareCameraClick = new WebinarCameraClickListener(this);

    class ChildHolder {
        TextView name;
        TextView access;
        ImageView photo;
        ImageView voiceIcon;
        ImageView handIcon;
        ImageView cameraIcon;
        RelativeLayout voiceLayout;
        RelativeLayout shareHandLayout;
        RelativeLayout shareCameraLayout;
    }

    class GroupHolder {
        TextView title;
    }

    /**
     * Voice control of a row: mutes a participant who can speak, unmutes one who is muted. Only
     * the host or the participant may do this.
     */
    static class WebinarVoiceClickListener implements View.OnClickListener {
        private final WebinarExpandableAdapter adapter;

        WebinarVoiceClickListener(WebinarExpandableAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            User user = (User) v.getTag();
            // Same rule as the icons: a manager, or the row is the local user.
            if (user == null || !(adapter.canManage || user.getEntity().equals(adapter.selfEntity))) {
                return;
            }
            // A user muted by host or self counts as muted; the call passes true for an unmuted
            // user and false for a muted one.
            boolean muted = user.isMuteByHost() || user.isMuteBySelf();
            com.cynonex.xmeeting.api.MeetingControlApi.setMute(user.getEntity(), adapter.conferenceId, !muted);
        }
    }

    /**
     * Hand control of a row: the host lowers a raised hand.
     */
    static class WebinarHandClickListener implements View.OnClickListener {
        private final WebinarExpandableAdapter adapter;

        WebinarHandClickListener(WebinarExpandableAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            User user = (User) v.getTag();
            // Only a manager may act, and it sends the opposite of the current hand state.
            if (user == null || !adapter.canManage) {
                return;
            }
            com.cynonex.xmeeting.api.MeetingControlApi.setHandUp(user.getEntity(), adapter.conferenceId, !user.isHand());
        }
    }

    /**
     * Camera control of a row: the local user shares or stops sharing the camera.
     */
    static class WebinarCameraClickListener implements View.OnClickListener {
        private final WebinarExpandableAdapter adapter;

        WebinarCameraClickListener(WebinarExpandableAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            User user = (User) v.getTag();
            // Acts only on the local user's own row.
            if (user == null || !user.getEntity().equals(adapter.selfEntity)) {
                return;
            }
            // The share state comes from AppConfig, not from the row's User: a stop command with 0
            // when shared, a share command with 1 otherwise.
            boolean shared = com.cynonex.xmeeting.manager.AppConfig.getInstance().isCameraShared();
            com.cynonex.xmeeting.manager.CallActions.sendMessage(shared
                    ? com.cynonex.xmeeting.manager.CallActions.CMD_STOP_SHARE_CAMERA
                    : com.cynonex.xmeeting.manager.CallActions.CMD_SHARE_CAMERA, shared ? 0 : 1);
            // Redraws the rows right away.
            adapter.notifyDataSetChanged();
        }
    }
}
