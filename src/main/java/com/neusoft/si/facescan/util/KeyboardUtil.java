/*
 * Builds an on-screen keypad for ID numbers and attaches it, hidden, to the bottom of the
 * activity's content frame; show and hide only toggle its visibility. Each key edits the bound
 * EditText at the cursor, and the done key hides the keypad.
 */
package com.neusoft.si.facescan.util;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;

/**
 * 身份证号专用键盘 (数字、X、删除、完成), 显示在页面底部
 */
public class KeyboardUtil {

    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "X", "0", "删除", "完成"};

    private final EditText editText;

    private final GridLayout keyboardView;

    public KeyboardUtil(Activity activity, Context context, EditText editText) {
        this.editText = editText;
        keyboardView = new GridLayout(context);
        // Thirteen keys in three columns make five rows, the last holding only the done key.
        keyboardView.setColumnCount(3);
        keyboardView.setBackgroundColor(0xFFE0E0E0);
        for (final String key : KEYS) {
            Button button = new Button(context);
            button.setText(key);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKey(key);
                }
            });
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f),
                    GridLayout.spec(GridLayout.UNDEFINED, 1f));
            // Zero width with a column weight of 1 makes the three columns share the row width
            // equally.
            lp.width = 0;
            keyboardView.addView(button, lp);
        }
        // The content view must be a FrameLayout or the cast that follows fails; bottom gravity
        // pins the keypad to the lower edge of the content area.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(keyboardView, params);
        keyboardView.setVisibility(View.GONE);
    }

    private void onKey(String key) {
        Editable editable = editText.getText();
        // Selection start is -1 when there is no cursor, so it is clamped to 0; because only the
        // start is used, a selected range is not replaced.
        int start = Math.max(editText.getSelectionStart(), 0);
        if ("删除".equals(key)) {
            if (start > 0) {
                // Removes the one character before the cursor; at position 0 nothing happens.
                editable.delete(start - 1, start);
            }
        } else if ("完成".equals(key)) {
            hideKeyboard();
        } else {
            editable.insert(start, key);
        }
    }

    public void showKeyboard() {
        keyboardView.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        keyboardView.setVisibility(View.GONE);
    }

    /**
     * 键盘的可见状态 (View.VISIBLE 即 0 表示正在显示)
     */
    public int getKeyboardStatus() {
        return keyboardView.getVisibility();
    }
}
