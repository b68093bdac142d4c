/*
 * Checks that `LivenessManager.run` opens the screen for the requested check type and reports the
 * result through the agent. The face check is run with no camera app installed and must report
 * failure. The motion check is run after a camera app is registered. The test answers the capture
 * intent with a bitmap and expects two action photos plus a delta entry to be handed to the agent.
 */
package com.neusoft.si.liveness.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.neusoft.si.liveness.activity.FaceLivenessActivity;
import com.neusoft.si.liveness.activity.MotionLivenessActivity;
import com.neusoft.si.liveness.auth.AuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Map;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class LivenessManagerTest {
    /**
     * A one-element array so the anonymous agent can write to it. It holds "ok" or "fail:" plus
     * the cause; null means no callback has fired yet.
     */
    private final String[] outcome = new String[1];
    private Map<String, byte[]> images;

    private final LivenessAgent agent = new LivenessAgent() {
        @Override
        public void onSuccess(Map<String, byte[]> map, String type) {
            images = map;
            outcome[0] = "ok";
        }

        @Override
        public void onFail(String cause) {
            outcome[0] = "fail:" + cause;
        }
    };

    /**
     * Runs the check from the caller and asserts the started intent names the expected screen. It
     * then builds that screen from the intent so it receives the same extras.
     */
    private Activity startedScreen(Activity caller, String type, Class<? extends Activity> expected) {
        LivenessManager.run(caller, agent, type);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Depends on the layout: the start control must be the second child of the content view's
     * first child. Reordering the layout breaks this.
     */
    private static void clickStart(Activity screen) {
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick();
    }

    @Test
    public void motionCheckHandsPhotosAndDeltaToAgentAndFaceCheckWithoutCameraFails() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        // No camera app: the face check reports the failure.
        Activity face = startedScreen(caller, AuthManager.FACE_TYPE_FACE, FaceLivenessActivity.class);
        clickStart(face);
        assertEquals("fail:无法打开相机", outcome[0]);
        assertTrue(face.isFinishing());

        // With a camera: the motion check takes a photo and hands action photos plus delta to the agent.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The camera needs an `IntentFilter` for `ACTION_IMAGE_CAPTURE` with the DEFAULT category
        // before the implicit capture intent can resolve to it.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        pm.addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camera, filter);
        // Clears the face check's failure so that only the motion check can set "ok".
        outcome[0] = null;
        Activity motion = startedScreen(caller, AuthManager.FACE_TYPE_ST, MotionLivenessActivity.class);
        clickStart(motion);
        ShadowActivity.IntentForResult capture = shadowOf(motion).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The photo goes back in the "data" extra as a 4x4 bitmap. It is enough to yield non-empty
        // image bytes.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        shadowOf(motion).receiveResult(capture.intent, Activity.RESULT_OK, photo);
        assertEquals("ok", outcome[0]);
        // Compared as sorted sets, so the map's iteration order does not matter.
        assertEquals(new TreeSet<>(java.util.Arrays.asList("action1", "action2", "delta")), new TreeSet<>(images.keySet()));
        assertTrue(new String(images.get("delta")).startsWith("{\"time\":"));
        assertTrue(images.get("action1").length > 0);
        assertTrue(motion.isFinishing());
    }
}
