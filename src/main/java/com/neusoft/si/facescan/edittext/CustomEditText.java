/*
 * Auto-complete input that, after every text change, counts the characters left once whitespace is
 * removed and tells an attached controller whether that count is exactly 15 or 18. Attaching a
 * controller also runs this check at once, so the button state matches any text already present.
 */
package com.neusoft.si.facescan.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * 身份证号输入框 (带历史下拉): 输入满 15 或 18 位时通过 CustomEditTextCtrl 启用按钮
 */
public class CustomEditText extends AutoCompleteTextView {

    /**
     * Stays null until setEditTextCtrl is called; text changes before then update nothing.
     */
    private CustomEditTextCtrl editTextCtrl;

    public CustomEditText(Context context) {
        this(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: "1101 0519 4912 3100" has 16 characters without spaces, so the button
                // is disabled.
                if (editTextCtrl != null) {
                    int length = getTextWithoutTypeAndUpperCase().length();
                    editTextCtrl.setButton(length == 15 || length == 18);
                }
            }
        });
    }

    /**
     * Expects a non-null controller, since it is used immediately.
     */
    public void setEditTextCtrl(CustomEditTextCtrl editTextCtrl) {
        this.editTextCtrl = editTextCtrl;
        int length = getTextWithoutTypeAndUpperCase().length();
        editTextCtrl.setButton(length == 15 || length == 18);
    }

    /**
     * 去掉空白后转为大写的输入内容
     */
    public String getTextWithoutTypeAndUpperCase() {
        // Removes every whitespace character, not only spaces.
        return getText().toString().replaceAll("\\s", "").toUpperCase();
    }

    /**
     * 输入内容变化时控制按钮是否可用
     */
    public interface CustomEditTextCtrl {
        void setButton(boolean isEnable);
    }
}
