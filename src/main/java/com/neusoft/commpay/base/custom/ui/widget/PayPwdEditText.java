/*
 * Numeric password field limited to pwdLength characters; a text watcher calls the finish listener
 * each time the text reaches exactly that length.
 */
package com.neusoft.commpay.base.custom.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 支付密码输入框: 只收数字并以圆点显示, 输满位数 (默认6位) 时回调 {@link OnTextFinishListener}
 */
public class PayPwdEditText extends EditText {

    public static final int DEFAULT_LENGTH = 6;

    private int pwdLength = DEFAULT_LENGTH;

    private OnTextFinishListener onTextFinishListener;

    public PayPwdEditText(Context context) {
        this(context, null);
    }

    public PayPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The number class with the password variation gives a digit keypad and masks the entered
        // digits.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter is built once from pwdLength, so digits typed past six are dropped as
        // they are entered.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(pwdLength)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change that leaves exactly pwdLength characters: typing "123456"
                // calls onFinish("123456"), and deleting one digit then typing another calls it
                // again with the new text. With no listener set, nothing happens.
                if (s.length() == pwdLength && onTextFinishListener != null) {
                    onTextFinishListener.onFinish(s.toString());
                }
            }
        });
    }

    public void setOnTextFinishListener(OnTextFinishListener onTextFinishListener) {
        this.onTextFinishListener = onTextFinishListener;
    }

    /**
     * 输满密码位数时回调
     */
    public interface OnTextFinishListener {
        void onFinish(String str);
    }
}
