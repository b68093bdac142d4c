/*
 * Builds a horizontal minus button, number label and plus button in code, and keeps an int count
 * clamped to the range minNum to maxNum. Button clicks go through changeNum, which rejects
 * out-of-range or unchanged values and notifies the listener; setNum clamps silently without
 * notifying. updateView redraws the label and disables a button when the count sits at that bound.
 */
package com.neusoft.gopaynt.function.drugcart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数量加减控件: [-] 数量 [+], 数量限定在最小值与最大值之间, 变化时通知监听器
 */
public class AddAndSubView extends LinearLayout {

    /**
     * 数量变化监听
     */
    public interface OnNumChangeListener {
        void onNumChange(View view, int num);
    }

    private static final int DRUGCART_MIN = 1;
    private static final int DRUGCART_MAX = 999;

    private Button buttonSub;
    private Button buttonAdd;
    private TextView textViewNum;
    private int num = 0;
    /**
     * With minNum 0 and maxNum at Integer.MAX_VALUE, the default range has no practical upper
     * limit; setParamsForDrugcart narrows it.
     */
    private int minNum = 0;
    private int maxNum = Integer.MAX_VALUE;
    private OnNumChangeListener onNumChangeListener;

    public AddAndSubView(Context context) {
        super(context);
        init(context);
    }

    public AddAndSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        buttonSub = new Button(context);
        buttonSub.setText("-");
        textViewNum = new TextView(context);
        textViewNum.setGravity(Gravity.CENTER);
        textViewNum.setMinEms(2);
        buttonAdd = new Button(context);
        buttonAdd.setText("+");
        addView(buttonSub);
        addView(textViewNum);
        addView(buttonAdd);
        buttonSub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeNum(num - 1);
            }
        });
        buttonAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeNum(num + 1);
            }
        });
        // Called once so the label shows 0 and the minus button starts disabled, since 0 equals
        // minNum.
        updateView();
    }

    /**
     * 药车中使用: 数量在 1 到 999 之间
     */
    public void setParamsForDrugcart() {
        minNum = DRUGCART_MIN;
        maxNum = DRUGCART_MAX;
        // Clamps the current count into the new range again; a fresh view holding 0 becomes 1.
        setNum(num);
    }

    /**
     * 设置数量 (超出范围时取边界值), 不通知监听器
     */
    public void setNum(int num) {
        // Example: with the range 1 to 999, setNum(0) stores 1 and setNum(1500) stores 999.
        this.num = Math.max(minNum, Math.min(maxNum, num));
        updateView();
    }

    public int getNum() {
        return num;
    }

    public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
        this.onNumChangeListener = onNumChangeListener;
    }

    private void changeNum(int newNum) {
        // Clicks past a bound are dropped rather than clamped, so no notification fires at the
        // limits.
        if (newNum < minNum || newNum > maxNum || newNum == num) {
            return;
        }
        num = newNum;
        updateView();
        if (onNumChangeListener != null) {
            onNumChangeListener.onNumChange(this, num);
        }
    }

    private void updateView() {
        textViewNum.setText(String.valueOf(num));
        buttonSub.setEnabled(num > minNum);
        buttonAdd.setEnabled(num < maxNum);
    }
}
