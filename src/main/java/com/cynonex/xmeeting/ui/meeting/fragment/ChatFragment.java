/*
 * Lists the meeting's chats. refresh fills rows with labels and ids with the matching chat ids at
 * the same positions. A tap uses the position to look up the id and open that chat in
 * MeetingActivity. The list is rebuilt whenever the tab becomes visible again.
 */
package com.cynonex.xmeeting.ui.meeting.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cynonex.xmeeting.manager.AppConfig;
import com.cynonex.xmeeting.message.db.DbOperate;
import com.cynonex.xmeeting.message.db.MessageDbHelper;
import com.cynonex.xmeeting.ui.meeting.MeetingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat tab: the group chat, then the private chats of this meeting with their unread
 * counts. Tapping one opens it.
 */
public class ChatFragment extends Fragment {
    private ArrayAdapter<String> adapter;
    private final List<String> rows = new ArrayList<>();
    /**
     * Runs parallel to rows; a null entry marks the group chat row.
     */
    private final List<String> ids = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getActivity() instanceof MeetingActivity) {
                    // A null id opens the group chat, and any other id opens the private chat with
                    // that user.
                    String chat = ids.get(position);
                    ((MeetingActivity) getActivity()).showChatDetail(false,
                            chat == null ? MessageDbHelper.TYPE_GROUP : MessageDbHelper.TYPE_PRIVATE, chat);
                }
            }
        });
        refresh();
        return list;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    public void refresh() {
        if (adapter == null) {
            return;
        }
        MessageDbHelper db = MessageDbHelper.getInstance(getActivity());
        rows.clear();
        ids.clear();
        // The group chat is always the first row, and its unread count is asked for under an empty
        // id.
        rows.add("群聊" + unread(db.getUnreadCount("", MessageDbHelper.TYPE_GROUP)));
        ids.add(null);
        for (String id : AppConfig.getInstance().getChatList()) {
            // Users still in the meeting are named from the meeting's data, and others from the
            // local user store.
            String name = AppConfig.getInstance().isInMeeting(id) ? AppConfig.getInstance().getUserName(id)
                    : DbOperate.getInstance(getActivity()).getUserName(id);
            rows.add(name + unread(db.getUnreadCount(id, MessageDbHelper.TYPE_PRIVATE)));
            ids.add(id);
        }
        adapter.notifyDataSetChanged();
    }

    private static String unread(int n) {
        // Zero adds nothing, so 3 unread shows as " (3)" after the name.
        return n > 0 ? " (" + n + ")" : "";
    }
}
