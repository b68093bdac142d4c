package com.cynonex.xmeeting.ui.meeting.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.xmeeting.common.ShareUtils;
import com.cynonex.xmeeting.entity.xml.User;
import com.cynonex.xmeeting.manager.AppConfig;
import com.cynonex.xmeeting.ui.meeting.MeetingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The participants tab: the local user on top, then everyone in the meeting with their role.
 * Tapping a participant opens a private chat with them.
 */
public class ParticipantFragment extends Fragment {
    private TextView self;
    private ArrayAdapter<String> adapter;
    private final List<String> rows = new ArrayList<>();
    private final List<String> entities = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        self = new TextView(getActivity());
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String entity = entities.get(position);
                if (!entity.equals(AppConfig.getInstance().getSelfEntity())
                        && AppConfig.getInstance().isChatEnabled() && getActivity() instanceof MeetingActivity) {
                    ((MeetingActivity) getActivity()).showChatDetail(false, 0, entity);
                }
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
        rows.clear();
        entities.clear();
        if (config.isAllowViewListAll() || config.canManage()) {
            for (User u : config.getUsers()) {
                boolean me = u.getEntity() != null && u.getEntity().equals(config.getSelfEntity());
                rows.add(u.getDisplay() + " " + ShareUtils.getAccessLabel(u.isHost(), u.isPresenter(), me, getActivity()));
                entities.add(u.getEntity());
            }
        }
        adapter.notifyDataSetChanged();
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
