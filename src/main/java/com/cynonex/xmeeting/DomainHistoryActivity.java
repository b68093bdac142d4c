/*
 * Builds its screen in code: a label showing the stored API server, a one-line input, an OK button
 * and a list of earlier domains. The history is stored in the default shared preferences as one
 * newline-joined string and loaded into the list that backs the adapter. Picking a list entry and
 * saving typed text both go through select(), and then the screen closes.
 */
package com.cynonex.xmeeting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.xmeeting.common.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The meeting server domains used before. Shows the current one, lets the user pick one from the
 * history or enter a new one; the choice becomes the API server and goes to the top of the
 * history.
 */
public class DomainHistoryActivity extends Activity {
    static final String KEY_DOMAIN_HISTORY = "domain_history";
    /**
     * select() trims the history to this many entries by dropping the oldest ones at the end.
     */
    private static final int MAX_HISTORY = 10;

    private TextView current;
    private EditText input;
    private ArrayAdapter<String> adapter;
    private final List<String> history = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        current = new TextView(this);
        input = new EditText(this);
        input.setHint(R.string.settings_domain_hint);
        input.setSingleLine(true);
        Button save = new Button(this);
        save.setText(android.R.string.ok);
        ListView list = new ListView(this);
        root.addView(current);
        root.addView(input);
        root.addView(save);
        // Zero height with weight 1 lets the list take all the space left below the button.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // The history is loaded before the adapter is built, so the first layout already shows it.
        // The adapter holds this same list object, so later changes appear after
        // notifyDataSetChanged.
        loadHistory();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, history);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(history.get(position));
                finish();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so whitespace-only input counts as empty. Empty input shows
                // the hint as an error and keeps the screen open.
                String domain = input.getText().toString().trim();
                if (TextUtils.isEmpty(domain)) {
                    input.setError(getString(R.string.settings_domain_hint));
                    return;
                }
                select(domain);
                finish();
            }
        });
        showCurrent();
    }

    private void showCurrent() {
        current.setText(SharePreferenceUtil.getString(this, SharePreferenceUtil.PREFERENCE_KEY_API_SERVER, ""));
    }

    private void loadHistory() {
        history.clear();
        String saved = prefs().getString(KEY_DOMAIN_HISTORY, "");
        // An empty stored string splits into one empty piece, which the check skips. With nothing
        // stored, the history is therefore an empty list.
        for (String d : saved.split("\n")) {
            if (!TextUtils.isEmpty(d)) {
                history.add(d);
            }
        }
    }

    /** Makes the domain the API server and moves it to the top of the history. */
    void select(String domain) {
        SharePreferenceUtil.setString(this, SharePreferenceUtil.PREFERENCE_KEY_API_SERVER, domain);
        // Removing before inserting prevents duplicates. Choosing "a" from [b, a, c] gives [a, b,
        // c].
        history.remove(domain);
        history.add(0, domain);
        while (history.size() > MAX_HISTORY) {
            history.remove(history.size() - 1);
        }
        // The whole trimmed list is rewritten as one newline-joined string; apply() saves it in
        // the background.
        prefs().edit().putString(KEY_DOMAIN_HISTORY, TextUtils.join("\n", history)).apply();
        adapter.notifyDataSetChanged();
        showCurrent();
    }

    private SharedPreferences prefs() {
        return SharePreferenceUtil.getDefaultSharePreference(this);
    }
}
