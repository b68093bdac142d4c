/*
 * Loads the camera and video-quality settings of six accounts from one preferences file when the
 * singleton is first built. getSettings hands out the live objects, and save writes one account
 * back after a caller changes it. It also keeps a list of role listeners, each added once, that
 * notifyRoleChanged calls.
 */
package com.cynonex.xmeeting.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.cynonex.xmeeting.callback.MeetingStateListener2;
import com.cynonex.xmeeting.enums.UserRoleEnum;
import com.cynonex.xmeeting.phone.base.BaseSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The call settings of the six accounts (camera, video quality), kept in preferences, and the
 * listeners told when the local user's role changes.
 */
public class SettingsManager {
    public static final int ACCOUNTS = 6;
    private static final String PREFS = "xmeeting_call_settings";
    private static SettingsManager instance;

    private final SharedPreferences prefs;
    private final BaseSettings[] settings = new BaseSettings[ACCOUNTS];
    private final List<MeetingStateListener2> listeners = new ArrayList<>();

    private SettingsManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (int i = 0; i < ACCOUNTS; i++) {
            BaseSettings s = new BaseSettings();
            // Keys carry the account index, as in camera_facing_3. A missing key keeps the
            // BaseSettings default, so a fresh install starts with the front camera and normal
            // quality.
            s.cameraFacing = prefs.getInt("camera_facing_" + i, s.cameraFacing);
            s.videoQuality = prefs.getInt("video_quality_" + i, s.videoQuality);
            settings[i] = s;
        }
    }

    public static synchronized SettingsManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton does not hold an activity alive;
            // the given context is used only when that is null.
            instance = new SettingsManager(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** The settings of the account (0 to 5); they are live, save() stores changes. */
    public BaseSettings getSettings(int account) {
        // An index outside 0 to 5, such as -1 or 6, falls back to account 0 rather than throwing.
        return settings[account < 0 || account >= ACCOUNTS ? 0 : account];
    }

    public void save(int account) {
        BaseSettings s = getSettings(account);
        // apply() updates the preferences in memory at once and writes the file in the background.
        prefs.edit().putInt("camera_facing_" + account, s.cameraFacing)
                .putInt("video_quality_" + account, s.videoQuality).apply();
    }

    public void addListener(MeetingStateListener2 listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MeetingStateListener2 listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners the local user's role changed. */
    public void notifyRoleChanged(UserRoleEnum role) {
        // A copy is iterated so a listener may remove itself inside onRoleChanged without breaking
        // the loop.
        for (MeetingStateListener2 l : new ArrayList<>(listeners)) {
            l.onRoleChanged(role);
        }
    }
}
