/*
 * Wraps a single centred EditText limited to six characters and reports its text to one listener
 * after every edit. afterTextChanged sends each new value to onTextChanged, and also to
 * onInputFinish once the length reaches six. Keyboard type and masking come from passwordType and
 * passwordVisible. applyInputType reapplies both together whenever either setter runs.
 */
package com.neusoft.gopaynt.base.ui.gridpwdview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 6位支付密码/短信验证码输入框：输入变化时回调 onTextChanged，输满6位时回调 onInputFinish
 */
public class GridPasswordView extends LinearLayout {

    public static final int PASSWORD_LENGTH = 6;

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }

    private final EditText editText;

    private OnPasswordChangedListener listener;

    private boolean passwordVisible;

    private PasswordType passwordType = PasswordType.NUMBER;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setGravity(Gravity.CENTER);
        // The filter caps input at six characters, so onInputFinish fires each time an edit leaves
        // exactly six, including deleting the last one and typing it again.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        editText.setLetterSpacing(1f);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before a listener is set are not reported later.
                if (listener == null) {
                    return;
                }
                String psw = s.toString();
                listener.onTextChanged(psw);
                if (psw.length() == PASSWORD_LENGTH) {
                    listener.onInputFinish(psw);
                }
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Applies the defaults: a numeric keyboard with masked text.
        applyInputType();
    }

    private void applyInputType() {
        int type = passwordType == PasswordType.NUMBER ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT;
        editText.setInputType(type);
        // Set after the input type, so the transformation chosen here is the one left in effect.
        editText.setTransformationMethod(passwordVisible
                ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public void setPasswordType(PasswordType passwordType) {
        this.passwordType = passwordType;
        applyInputType();
    }

    /**
     * true 时明文显示（短信验证码），false 时显示圆点
     */
    public void setPasswordVisibility(boolean visible) {
        this.passwordVisible = visible;
        applyInputType();
    }

    public void clearPassword() {
        // Runs through the TextWatcher, so a listener that is set receives onTextChanged with an
        // empty string.
        editText.setText("");
    }

    public String getPassWord() {
        return editText.getText().toString();
    }
}
