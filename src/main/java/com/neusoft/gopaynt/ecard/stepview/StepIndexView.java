/*
 * Draws a fixed row of three step items taken from the view_step_index layout and colours them to
 * show which step is current. The constructor loads default images and text ids and calls init(),
 * which inflates the layout, collects the three StepIndexViewItem children into childList and runs
 * updateView(). setList changes the labels and how many items are shown, and setCurrent moves the
 * highlight. Both re-run updateView(), which recomputes every item from count, cur and progress.
 */
package com.neusoft.gopaynt.ecard.stepview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.neusoft.gopaynt.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 步骤视图控件
 */

public class StepIndexView extends LinearLayout {

    private Context context = null;

    private LinearLayout mView = null;

    /**
     * Holds exactly the three items found in init(); updateView() indexes it from 0 to BASE_COUNT
     * - 1.
     */
    private List<StepIndexViewItem> childList = new ArrayList<StepIndexViewItem>();

    private static final int BASE_COUNT = 3;

    /**
     * Number of visible steps; items at index count or above are set GONE. It is not capped, so a
     * list longer than three still shows only three items.
     */
    private int count = BASE_COUNT;

    /**
     * One drawable id per item index: done images for the current and earlier steps, undone images
     * for later ones.
     */
    private List<Integer> imageIdListSelect = null;
    private List<Integer> imageIdListBackground = null;
    private List<Integer> textIdList = null;

    /**
     * cur is the index of the current step; progress only matters as zero or nonzero, and it
     * colours the current item's right line.
     */
    private int cur = 0;
    private int progress = 0;

    private List<Integer> defaultStrList = null;

    public StepIndexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        count = BASE_COUNT;
        imageIdListSelect = new ArrayList<Integer>(Arrays.asList(
                R.drawable.ico_stepview_done,
                R.drawable.ico_stepview_done,
                R.drawable.ico_stepview_done));
        imageIdListBackground = new ArrayList<Integer>(Arrays.asList(
                R.drawable.ico_stepview_undone,
                R.drawable.ico_stepview_undone,
                R.drawable.ico_stepview_undone));
        defaultStrList = new ArrayList<Integer>(Arrays.asList(R.string.ecard_stepview_str1,
                R.string.ecard_stepview_str2,
                R.string.ecard_stepview_str3));

        this.context = context;
        count = BASE_COUNT;
        textIdList = defaultStrList;
        init();
    }

    public StepIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent and then calling addView attaches the layout with default
        // layout parameters instead of its root layout attributes.
        mView = (LinearLayout) inflater.inflate(R.layout.view_step_index, null);

        if (mView != null) {
            // The layout must contain item0, item1 and item2 as StepIndexViewItem, or these casts
            // fail.
            childList.add((StepIndexViewItem) mView.findViewById(R.id.item0));
            childList.add((StepIndexViewItem) mView.findViewById(R.id.item1));
            childList.add((StepIndexViewItem) mView.findViewById(R.id.item2));

            this.addView(mView);
            updateView();
        }

    }

    /**
     * 更新视图
     */
    private void updateView() {
        if (mView == null) {
            return;
        }

        // Loops over all three items regardless of count, so hidden items are updated too.
        for (int i = 0; i < BASE_COUNT; i++) {
            StepIndexViewItem childView = childList.get(i);
            // The first item hides its left connector and the last visible item (count - 1) hides
            // its right one; with count 2, the second item loses its right line and the third is
            // hidden.
            if (i == 0) {
                childView.setLineVisibility(View.INVISIBLE, View.VISIBLE);
            } else if (i == (count - 1)) {
                childView.setLineVisibility(View.VISIBLE, View.INVISIBLE);
            } else {
                childView.setLineVisibility(View.VISIBLE, View.VISIBLE);
            }

            // Example: setCurrent(1, 0) gives item 0 a done image with both lines blue, item 1 a
            // done image with a blue left line and a gray right line, and item 2 an undone image
            // in gray.
            if (i < cur) {
                childView.setImageResource(imageIdListSelect.get(i));
                childView.setTextColor(R.color.black);
                childView.setLineColor(R.color.blue_orginal, R.color.blue_orginal);
            } else {
                if (i == cur) {
                    childView.setImageResource(imageIdListSelect.get(i));
                    childView.setTextColor(R.color.black);

                    childView.setLineColor(R.color.blue_orginal,
                            progress == 0 ? R.color.gray_hint : R.color.blue_orginal);
                } else {
                    childView.setImageResource(imageIdListBackground.get(i));
                    childView.setTextColor(R.color.gray_hint);
                    childView.setLineColor(R.color.gray_hint, R.color.gray_hint);
                }
            }

            if (i < count) {
                childView.setVisibility(View.VISIBLE);
                // textIdList is only read for visible indices, so a list of fewer than three ids
                // does not go out of range.
                childView.setText(context.getResources().getString(textIdList.get(i)));
            } else {
                childView.setVisibility(View.GONE);
            }
        }
    }

    public void setList(List<Integer> listArray) {

        if (listArray == null) {
            return;
        }

        // An empty list sets count to 0, which hides every item.
        count = listArray.size();

        // Stores the caller's list itself, not a copy, so later changes to it show up on the next
        // updateView().
        this.textIdList = listArray;
        updateView();
    }

    /**
     * 设置当前
     */
    public void setCurrent(int tmpCur, int progress) {
        // No range check: a cur of 3 or more marks every item done, and a negative cur marks every
        // item undone.
        cur = tmpCur;
        this.progress = progress;

        updateView();
    }

}
