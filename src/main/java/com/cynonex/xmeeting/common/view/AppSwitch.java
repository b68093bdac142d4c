/*
 * A Switch whose change listener receives the AppSwitch itself instead of a CompoundButton, so
 * callers need no cast.
 */
package com.cynonex.xmeeting.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * The module's on/off switch; its listener gets the switch itself and the new state.
 */
public class AppSwitch extends Switch {

    public interface OnCheckedChangeListener {
        void onCheckedChange(AppSwitch appSwitch, boolean on);
    }

    public AppSwitch(Context context) {
        super(context);
    }

    public AppSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overloads the framework setter rather than overriding it. Both setters feed the same single
     * listener slot, so the last call wins; null removes the listener.
     */
    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener == null ? null : new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Passes this switch rather than buttonView, which is the same object.
                listener.onCheckedChange(AppSwitch.this, isChecked);
            }
        });
    }
}
