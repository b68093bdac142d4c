/*
 * Turns wired-headset plug, Bluetooth ACL, adapter and headset connection, and SCO audio
 * broadcasts into calls on AudioRouteManager, then tells HeadsetStateManager listeners so screens
 * can refresh. register builds the filter, creates a receiver and registers it on the given
 * context. It returns that instance because the caller needs it to unregister. Plug, SCO and
 * ACL-disconnect events go through refreshBluetoothView, which re-evaluates the route and notifies
 * listeners. ACL-connect and adapter-connect events instead reach the single notifyChanged call at
 * the end of onReceive, and every other branch returns before it.
 */
package com.cynonex.xmeeting;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.cynonex.xmeeting.channel.HeadsetStateManager;
import com.cynonex.xmeeting.common.Log;
import com.cynonex.xmeeting.audio.AudioRouteManager;

public class HeadsetPlugReceiver extends BroadcastReceiver {


    public HeadsetPlugReceiver() {
        Log.i("HeadsetPlugReceiver", " new HeadsetPlugReceiver");
    }


    /**
     * The returned receiver must later be passed to unregisterReceiver on this same context;
     * ACTION_HEADSET_PLUG is sticky, so its last value arrives right after registration.
     */
    public static HeadsetPlugReceiver register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        HeadsetPlugReceiver headsetPlugReceiver = new HeadsetPlugReceiver();
        context.registerReceiver(headsetPlugReceiver, filter);
        return headsetPlugReceiver;
    }

    /**
     * Both steps run whatever fromWireChange is, since the flag is not read; refreshAudioRoute
     * always gets true here.
     */
    public void refreshBluetoothView(Context context, boolean fromWireChange) {
        Log.d("HeadsetPlugReceiver", "freshBluetoothView");
        AudioRouteManager.getInstance().refreshAudioRoute(true);
        HeadsetStateManager.getInstance().notifyChanged();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("HeadsetPlugReceiver", intent.getAction());
        String action = intent.getAction();
        // Headset-profile connection changes return without touching routing or notifying
        // listeners.
        if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED);
            return;
        } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            Log.i("HeadsetPlugReceiver", "action====" + action);
            // The plug broadcast carries "state": 0 for unplugged and 1 for plugged; a missing
            // extra or any other value returns without a refresh.
            if (!intent.hasExtra("state")) {
                return;
            }
            Log.i("HeadsetPlugReceiver", "action====" + action + "//" + intent.getIntExtra("state", 0));
            if (intent.getIntExtra("state", 0) == 0) {
                Log.d("HeadsetPlugReceiver", "HEADSETOLUG_ACTION=======================");
                AudioRouteManager.with(context).onHeadsetUnplugged();
            } else if (intent.getIntExtra("state", 0) == 1) {
                AudioRouteManager.with(context).onHeadsetPlugged();
            } else {
                return;
            }
            // Reached only after a 0 or 1 state; returning afterwards keeps the notifyChanged at
            // the end from running a second time.
            refreshBluetoothView(context, true);
            return;
        } else if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action)) {
            int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
            Log.i("HeadsetPlugReceiver", "audio state:" + state + "  isBlueToothHeadsetOn:" + AudioRouteManager.getInstance().isBluetoothHeadsetOn());
            // Audio state is only logged; routing reacts to the SCO broadcast handled below.
            if (state == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
                Log.d("HeadsetPlugReceiver", "BluetoothHeadset connected==============================");
            }
            return;
        } else if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
            int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, 0);
            Log.i("HeadsetPlugReceiver", "Bluetooth sco state changed : " + state);
            // CONNECTED marks Bluetooth connected and refreshes; DISCONNECTED only refreshes,
            // without calling onBluetoothDisconnected; CONNECTING and other states only log.
            if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                Log.i("HeadsetPlugReceiver", "Bluetooth sco state changed CONNECTED: " + state);
                AudioRouteManager.with(context).onBluetoothConnected();
                refreshBluetoothView(context, false);
            } else if (state == AudioManager.SCO_AUDIO_STATE_CONNECTING) {
                Log.i("HeadsetPlugReceiver", "Bluetooth sco state changed CONNECTING: " + state);
            } else if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                Log.i("HeadsetPlugReceiver", "Bluetooth sco state changed DISCONNECTED===: " + state);
                refreshBluetoothView(context, true);
            }
            return;
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            Log.e("HeadsetPlugReceiver", "Bluetooth Received Event ACTION_ACL_DISCONNECTED");
            // Losing the ACL link updates the route, refreshes and notifies, then returns.
            AudioRouteManager.with(context).onBluetoothDisconnected();
            refreshBluetoothView(context, true);
            return;
        } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            Log.e("HeadsetPlugReceiver", "Bluetooth Received Event ACTION_ACL_CONNECTED");
            // Unlike the other branches, this one calls refreshAudioRoute with false directly,
            // then falls through to the notifyChanged at the end.
            AudioRouteManager.with(context).onBluetoothConnected();
            AudioRouteManager.getInstance().refreshAudioRoute(false);
        } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE,
                    BluetoothAdapter.STATE_DISCONNECTED);
            Log.e("HeadsetPlugReceiver", "Bluetooth state changed: " + state);
            Log.e("HeadsetPlugReceiver", "ACTION_CONNECTION_STATE_CHANGED======================");
            // Only a change to STATE_CONNECTED is acted on; every other adapter state returns
            // without notifying.
            if (state == BluetoothAdapter.STATE_CONNECTED) {
                AudioRouteManager.with(context).onBluetoothAdapterConnected();
            } else {
                return;
            }
        } else {
            return;
        }
        // Reached only from the ACL-connected and adapter-connected branches.
        HeadsetStateManager.getInstance().notifyChanged();
    }
}
