package com.cynonex.xmeeting.audio;

import android.content.Context;
import android.media.AudioManager;

/**
 * Where the meeting's sound goes: speaker, earpiece, wired headset or Bluetooth headset. Keeps
 * what the headset and Bluetooth broadcasts reported and switches the system audio route
 * accordingly. One instance serves the whole module; with(context) supplies the context it needs
 * to reach the AudioManager.
 */
public class AudioRouteManager {

    public enum Route {
        SPEAKER, EARPIECE, HEADSET, BLUETOOTH
    }

    /**
     * Created lazily under the class lock. Until with() supplies a context, routes are recorded
     * but never applied to the system.
     */
    private static AudioRouteManager instance;

    private Context context;
    private boolean headsetPlugged;
    private boolean bluetoothConnected;
    private String bluetoothDeviceName = "";
    private Route route = Route.SPEAKER;

    private AudioRouteManager() {
    }

    public static synchronized AudioRouteManager getInstance() {
        if (instance == null) {
            instance = new AudioRouteManager();
        }
        return instance;
    }

    /** The instance, remembering the context's application context. */
    public static AudioRouteManager with(Context context) {
        AudioRouteManager m = getInstance();
        if (context != null) {
            // The application context, so keeping it in this singleton does not hold on to an
            // activity.
            m.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return m;
    }

    /** Same as getInstance(). */
    public static AudioRouteManager e() {
        return getInstance();
    }

    /** True while a phone call of the system (not the meeting) is running. */
    public boolean m() {
        return isSystemPhoneInUse();
    }

    public boolean isSystemPhoneInUse() {
        AudioManager am = audioManager();
        // MODE_RINGTONE counts too, so a ringing system call also reports the phone as in use.
        return am != null && (am.getMode() == AudioManager.MODE_IN_CALL || am.getMode() == AudioManager.MODE_RINGTONE);
    }

    /** Sets the audio up for a meeting: communication mode, then the current route. */
    public void prepare() {
        AudioManager am = audioManager();
        if (am != null) {
            // The mode is set before the route, so the route is applied in communication mode.
            am.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
        // false keeps the current choice instead of re-choosing from the devices.
        refreshAudioRoute(false);
    }

    public Route getRoute() {
        return route;
    }

    public boolean isSpeakerOn() {
        return route == Route.SPEAKER;
    }

    public boolean isWiredHeadsetOn() {
        return route == Route.HEADSET;
    }

    public boolean isBluetoothHeadsetOn() {
        return route == Route.BLUETOOTH;
    }

    public boolean isBluetoothOn() {
        return isBluetoothHeadsetOn();
    }

    /** True when a wired headset is plugged in. */
    public boolean getHeadsPlug() {
        return headsetPlugged;
    }

    public boolean isHeadsetPlugged() {
        return headsetPlugged;
    }

    /** 1 when a Bluetooth headset is connected, else 0. */
    public int getHeadsetPlugState() {
        // Reports Bluetooth, not the wired headset; getHeadsPlug() reports the wired one.
        return bluetoothConnected ? 1 : 0;
    }

    public boolean hasBluetoothDevice() {
        return bluetoothConnected;
    }

    public String getBluetoothDeviceName() {
        return bluetoothDeviceName;
    }

    public void setBluetoothDeviceName(String name) {
        bluetoothDeviceName = name == null ? "" : name;
    }

    public void onHeadsetPlugged() {
        headsetPlugged = true;
        // Plugging in always takes the route, even from Bluetooth.
        apply(Route.HEADSET);
    }

    public void onHeadsetUnplugged() {
        headsetPlugged = false;
        if (route == Route.HEADSET) {
            // Only when the headset was in use: Bluetooth if connected, else the speaker, never
            // the earpiece.
            apply(bluetoothConnected ? Route.BLUETOOTH : Route.SPEAKER);
        }
    }

    public void onBluetoothConnected() {
        bluetoothConnected = true;
        apply(Route.BLUETOOTH);
    }

    public void onBluetoothAdapterConnected() {
        // Records the connection without switching the route, unlike onBluetoothConnected().
        bluetoothConnected = true;
    }

    public void onBluetoothDisconnected() {
        bluetoothConnected = false;
        if (route == Route.BLUETOOTH) {
            apply(headsetPlugged ? Route.HEADSET : Route.SPEAKER);
        }
    }

    public void onSelectSpeaker() {
        apply(Route.SPEAKER);
    }

    /** The wired headset when one is plugged in, else the earpiece. */
    public void onSelectHeadset() {
        apply(headsetPlugged ? Route.HEADSET : Route.EARPIECE);
    }

    public void onSelectBlueToothHeadset() {
        // Ignored without a connected device, so the route never points at a Bluetooth headset
        // that is not there.
        if (bluetoothConnected) {
            apply(Route.BLUETOOTH);
        }
    }

    /** Leaves the Bluetooth headset for the wired headset or the speaker. */
    public void stopBluetoothHeadset() {
        if (route == Route.BLUETOOTH) {
            apply(headsetPlugged ? Route.HEADSET : Route.SPEAKER);
        }
    }

    /**
     * Applies the route again after a device change. With force the route is re-chosen from the
     * devices present (Bluetooth, then wired headset, then the current choice).
     */
    public void refreshAudioRoute(boolean force) {
        Route r = route;
        if (force) {
            if (bluetoothConnected) {
                r = Route.BLUETOOTH;
            } else if (headsetPlugged) {
                r = Route.HEADSET;
            } else if (r == Route.BLUETOOTH || r == Route.HEADSET) {
                r = Route.SPEAKER;
            }
        }
        apply(r);
    }

    @SuppressWarnings("deprecation")
    private void apply(Route r) {
        // Stored even without an AudioManager, so getRoute() shows the choice before with() is
        // called.
        route = r;
        AudioManager am = audioManager();
        if (am == null) {
            return;
        }
        // Speakerphone is on only for SPEAKER; the earpiece, headset and Bluetooth routes all turn
        // it off.
        am.setSpeakerphoneOn(r == Route.SPEAKER);
        if (r == Route.BLUETOOTH) {
            am.setBluetoothScoOn(true);
            am.startBluetoothSco();
        } else if (am.isBluetoothScoOn()) {
            am.setBluetoothScoOn(false);
            am.stopBluetoothSco();
        }
    }

    private AudioManager audioManager() {
        return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
