/*
 * A text view that starts limited to three lines ending in an ellipsis. Each click toggles between
 * that limit and an unlimited line count.
 */
package com.neusoft.gopaynt.base.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 可折叠的长文本（如医生简介）：默认显示3行，点击展开/收起
 */
public class ExpandableTextView extends AppCompatTextView implements View.OnClickListener {

    private static final int COLLAPSED_LINES = 3;

    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // End ellipsis marks that text was cut while collapsed.
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(COLLAPSED_LINES);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        // Integer.MAX_VALUE lifts the line limit completely when expanded.
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }

    public boolean isExpanded() {
        return expanded;
    }
}
