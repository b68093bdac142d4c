/*
 * Shows one chat from the arguments written by MeetingController.buildChatArgs. refresh reads the
 * chat's messages from MessageDbHelper, marks them read and rebuilds the list rows, and send
 * stores a new message and then refreshes. The view is built in code. The phrases panel starts
 * hidden and the "+" button toggles it, while isPanelShown and hidePanel let the activity close it
 * on back. Missing arguments open the group chat with no id.
 */
package com.cynonex.xmeeting.ui.meeting.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cynonex.xmeeting.common.SharePreferenceUtil;
import com.cynonex.xmeeting.entity.xml.MessageItem;
import com.cynonex.xmeeting.manager.AppConfig;
import com.cynonex.xmeeting.message.db.MessageDbHelper;
import com.cynonex.xmeeting.service.MeetingController;

import java.util.ArrayList;
import java.util.List;

/**
 * One chat: its history from the message store, and a box to send a message. The phrases panel
 * under the box opens with "+"; back closes it first.
 */
public class ChatDetailFragment extends Fragment {
    /**
     * Each phrase gets one button in the panel, in this order.
     */
    private static final String[] PHRASES = {"好的", "收到", "请稍等"};

    private int chatType;
    private String chatId;
    private ArrayAdapter<String> adapter;
    private final List<String> rows = new ArrayList<>();
    private EditText input;
    private LinearLayout panel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments the fragment shows the group chat and chatId stays null.
        chatType = args == null ? MessageDbHelper.TYPE_GROUP : args.getInt(MeetingController.ARG_CHAT_TYPE);
        chatId = args == null ? null : args.getString(MeetingController.ARG_CHAT_ID);

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(getActivity());
        // The adapter wraps the rows list itself, so refresh changes rows in place and only has to
        // notify the adapter.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        LinearLayout bar = new LinearLayout(getActivity());
        input = new EditText(getActivity());
        Button more = new Button(getActivity());
        more.setText("+");
        Button send = new Button(getActivity());
        send.setText("发送");
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(more);
        bar.addView(send);
        panel = new LinearLayout(getActivity());
        panel.setVisibility(View.GONE);
        for (final String phrase : PHRASES) {
            Button b = new Button(getActivity());
            b.setText(phrase);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A phrase is appended after whatever is already typed and is not sent; the
                    // user still taps send.
                    input.append(phrase);
                }
            });
            panel.addView(b);
        }
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the panel: shown becomes gone, and gone becomes shown.
                panel.setVisibility(isPanelShown() ? View.GONE : View.VISIBLE);
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(input.getText().toString());
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(bar);
        root.addView(panel);
        refresh();
        return root;
    }

    /** Stores the message as sent (chat is allowed) or failed, and shows it. */
    void send(String text) {
        // Null or whitespace-only text becomes empty and nothing is stored. Other text is trimmed
        // first, so "  hi " is saved as "hi".
        String message = text == null ? "" : text.trim();
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // When chat is turned off the message is still stored, but in the failed state, which
        // refresh then marks.
        boolean allowed = AppConfig.getInstance().isChatEnabled();
        // A null chat id is stored as an empty string.
        MessageDbHelper.getInstance(getActivity()).addMessage(chatType, chatId == null ? "" : chatId,
                SharePreferenceUtil.getUserName(getActivity()), message, false, allowed);
        input.setText("");
        refresh();
    }

    /** Reloads the history (after sending, receiving or clearing). */
    public void refresh() {
        // Before onCreateView has built the list this does nothing, so it is safe to call early.
        if (adapter == null) {
            return;
        }
        MessageDbHelper db = MessageDbHelper.getInstance(getActivity());
        // Each refresh marks the chat's messages read, so viewing the chat counts as reading it.
        db.markRead(chatId, chatType);
        rows.clear();
        for (MessageItem item : db.getMessages(chatId, chatType)) {
            String who = item.isComMeg() ? item.getName() : "我";
            // Others' messages are labelled with the sender's name and the local user's with a
            // fixed label. An own message with send state 0 gets " !" appended, so a failed "hi"
            // ends in ": hi !".
            rows.add(who + ": " + item.getMessage() + (item.getSendState() == 0 && !item.isComMeg() ? " !" : ""));
        }
        adapter.notifyDataSetChanged();
    }

    public boolean isPanelShown() {
        // False before the view exists.
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    public void hidePanel() {
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }

    public int getChatType() {
        return chatType;
    }

    public String getChatId() {
        return chatId;
    }
}
