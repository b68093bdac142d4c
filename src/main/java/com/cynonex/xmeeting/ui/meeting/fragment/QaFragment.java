/*
 * Keeps the questions asked from this device in one static list shown through an adapter. Tapping
 * ask adds the typed question while AppConfig reports Q&A open. The ask button's enabled state is
 * refreshed from AppConfig each time the tab becomes visible.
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

import com.cynonex.xmeeting.manager.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The Q&A tab: the questions asked in this meeting and a box to ask one while Q&A is open.
 */
public class QaFragment extends Fragment {
    /**
     * Being static, the list survives the fragment being rebuilt and is shared by every instance.
     * getQuestions returns this live list itself.
     */
    private static final List<String> QUESTIONS = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText input;
    private Button ask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, QUESTIONS);
        list.setAdapter(adapter);
        input = new EditText(getActivity());
        ask = new Button(getActivity());
        ask.setText("提问");
        ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String q = input.getText().toString().trim();
                // Q&A is checked again on the tap because the button's state is updated only when
                // the tab is shown, so Q&A may have closed since then. Blank input is ignored.
                if (TextUtils.isEmpty(q) || !AppConfig.getInstance().isQaOpen()) {
                    return;
                }
                QUESTIONS.add(q);
                input.setText("");
                adapter.notifyDataSetChanged();
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(input);
        root.addView(ask);
        return root;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && ask != null) {
            ask.setEnabled(AppConfig.getInstance().isQaOpen());
        }
    }

    public static List<String> getQuestions() {
        return QUESTIONS;
    }
}
