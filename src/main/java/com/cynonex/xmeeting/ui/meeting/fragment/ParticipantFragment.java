/*
 * Splits the meeting's users from AppConfig into hosts and everyone else and gives both lists to a
 * two-group expandable adapter, hosts as group 0 and the rest as group 1. refreshParticipants
 * rebuilds both lists, reopens both groups and updates the local user's line on top. A tap on a
 * child looks the user up in these same lists, so they must match what the adapter shows.
 */
package com.cynonex.xmeeting.ui.meeting.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonex.xmeeting.entity.xml.User;
import com.cynonex.xmeeting.manager.AppConfig;
import com.cynonex.xmeeting.ui.meeting.MeetingActivity;
import com.cynonex.xmeeting.ui.meeting.view.WebinarExpandableAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The participants tab: the local user on top, then the hosts and everyone else in the meeting,
 * with their microphone, hand and camera controls. Tapping a participant opens a private chat
 * with them.
 */
public class ParticipantFragment extends Fragment {
    private TextView self;
    private ExpandableListView list;
    private WebinarExpandableAdapter adapter;
    private final List<User> hosts = new ArrayList<>();
    private final List<User> others = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        self = new TextView(getActivity());
        list = new ExpandableListView(getActivity());
        adapter = new WebinarExpandableAdapter(getActivity());
        list.setAdapter(adapter);
        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
                // The group number picks the list: 0 for hosts, anything else for the others.
                String entity = (group == 0 ? hosts : others).get(child).getEntity();
                // Tapping oneself, or tapping while chat is off, does nothing. Otherwise a private
                // chat (type 0) opens with that user.
                if (!entity.equals(AppConfig.getInstance().getSelfEntity())
                        && AppConfig.getInstance().isChatEnabled() && getActivity() instanceof MeetingActivity) {
                    ((MeetingActivity) getActivity()).showChatDetail(false, 0, entity);
                }
                // The click is always consumed, even when no chat opens.
                return true;
            }
        });
        root.addView(self);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        refreshParticipants();
        return root;
    }

    /** Back while the list is shown is not handled here. */
    public boolean handleBack() {
        return false;
    }

    public void refreshList() {
        refreshParticipants();
    }

    public void refreshParticipants() {
        if (adapter == null) {
            return;
        }
        AppConfig config = AppConfig.getInstance();
        hosts.clear();
        others.clear();
        // Only users who may see the full list or manage the meeting get the participants. Anyone
        // else sees both groups empty and only their own line.
        if (config.isAllowViewListAll() || config.canManage()) {
            for (User u : config.getUsers()) {
                (u.isHost() ? hosts : others).add(u);
            }
        }
        adapter.updateData(hosts, others);
        // Both groups are expanded again after each update so they stay open.
        list.expandGroup(0);
        list.expandGroup(1);
        refreshSelf();
    }

    public void refreshSelf() {
        if (self == null) {
            return;
        }
        User u = AppConfig.getInstance().getCurrentUser();
        self.setText(u == null ? "" : u.getDisplay());
    }
}
