package com.neusoft.gopaynt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.neusoft.gopaynt.start.AppStartRun;

import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend stand-in on a free port and points the app at it through HttpHelper, as the start command does. */
public final class TestBackend {

    static {
        // Retrofit 2 picks its platform by this property: as on a device, its callbacks then come on the main looper.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private TestBackend() {
    }

    public static BackendServer start() {
        // Port 0 lets the system pick a free port, so runs never clash on a fixed one; the real
        // port is read back from the server.
        BackendServer server = BackendServer.start(0);
        AppStartRun.pointAt(server.url());
        // The SDK hosts that the code names (h5.payment.example, face.example, ...) reach the stand-in through the JVM's
        // proxy setting; 127.0.0.1 itself stays direct (http.nonProxyHosts).
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The proxy port is known only once the server is running, so this must come after
        // start(0).
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /** Lets the main looper run (network replies are posted to it) until the condition holds, for at most 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            looper.idleFor(Duration.ofMillis(50));
            try {
                // idleFor only moves the shadow clock. The real sleep gives the network threads
                // time to deliver replies to the looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // The interrupt flag is set again and the wait ends early; the caller's assertion
                // then reports the result.
                return;
            }
        }
        // A last idle runs whatever is still queued, even after the 10 s deadline has passed.
        looper.idle();
    }
}
