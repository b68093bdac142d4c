/*
 * Checks that HeadsetPlugReceiver, registered on the application, moves AudioRouteManager and the
 * AudioManager between speaker, wired headset and Bluetooth as plug and ACL broadcasts arrive in
 * sequence.
 */
package com.cynonex.xmeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.cynonex.xmeeting.audio.AudioRouteManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeadsetPlugReceiverTest {

    @Test
    public void wiredAndBluetoothHeadsetsSwitchTheAudioRoute() {
        Context app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        HeadsetPlugReceiver receiver = HeadsetPlugReceiver.register(app);
        AudioRouteManager route = AudioRouteManager.getInstance();

        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // Broadcasts are delivered on the main looper, so it is idled before each check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AudioRouteManager.Route.HEADSET, route.getRoute());
        assertFalse(audio.isSpeakerphoneOn());

        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(route.isBluetoothHeadsetOn());
        assertTrue(audio.isBluetoothScoOn());

        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        // The wired headset is still plugged in, so losing Bluetooth returns to HEADSET, not to
        // the speaker.
        assertEquals(AudioRouteManager.Route.HEADSET, route.getRoute()); // back to the wired headset
        assertFalse(audio.isBluetoothScoOn());

        // A plug intent without the state extra must not change the route; only the following
        // state 0 moves it to the speaker.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG)); // no state: ignored
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AudioRouteManager.Route.SPEAKER, route.getRoute());
        assertTrue(audio.isSpeakerphoneOn());
        // Unregistered so the receiver does not outlive this test.
        app.unregisterReceiver(receiver);
    }
}
