package com.cynonex.xmeeting;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.cynonex.xmeeting.common.ActivityToastHelper;

/**
 * Base of the meeting module's screens: keeps the screen on while one is shown, and lays the
 * sliding navigation pane out again (pane width, closed) when the screen size changes.
 */
public class BaseActivity extends Activity {
    /** Space left visible next to the open navigation pane, in dp. */
    private static final float PANE_MARGIN_DP = 50.0F;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag belongs to this activity's window, so the screen stays on only while that
        // window is shown.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resetSlidingPane();
    }

    /**
     * Closes the sliding navigation pane and fits its width to the current screen. Screens
     * without a sliding pane are left as they are.
     */
    public void resetSlidingPane() {
        View pane = findViewById(R.id.app_sliding_pane_layout);
        View left = findViewById(R.id.app_linearlayout_left_pane);
        if (left != null) {
            ViewGroup.LayoutParams params = left.getLayoutParams();
            if (params != null) {
                // Leaves PANE_MARGIN_DP of the screen uncovered. For example, at density 3 on a
                // 1080 px wide screen the pane is 1080 - 150 = 930 px.
                params.width = ActivityToastHelper.getScreenWidth(this)
                        - ActivityToastHelper.dip2px(this, PANE_MARGIN_DP);
                left.setLayoutParams(params);
            }
        }
        // instanceof is false for null, so screens without this layout skip the close.
        if (pane instanceof SlidingPaneLayout) {
            ((SlidingPaneLayout) pane).closePane();
        }
    }
}
