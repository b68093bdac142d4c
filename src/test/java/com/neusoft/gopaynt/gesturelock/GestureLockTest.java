/*
 * Drives the gesture-password screens by sending synthetic touch events to the gesture view. After
 * the first login the guide leads to setup, where the pattern is drawn twice and then stored for
 * the account. After a logout, the union login entry opens gesture login, and drawing the same
 * pattern logs in again. The second test checks the refusals: too few points, two drawings that
 * differ, and a wrong pattern at login.
 */
package com.neusoft.gopaynt.gesturelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.function.account.LoginManager;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.gesturelock.utils.GestureUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    /**
     * Patterns as (column, row) cells of the 3x3 grid. Z touches five cells (top row, centre,
     * bottom-left) and L touches four (left column, then bottom-middle).
     */
    private static final int[][] Z = {{0, 0}, {1, 0}, {2, 0}, {1, 1}, {0, 2}};
    private static final int[][] L = {{0, 0}, {0, 1}, {0, 2}, {1, 2}};

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Draws the points (column, row) on the 3x3 grid of the gesture view with one finger. */
    private static void draw(View v, int[][] points) {
        // Cells are sized from the shorter side and the grid is centred. For a 300x450 view, cell
        // is 100 and the y offset is (450-300)/2 = 75, so point (1,1) lands at x 150, y 225.
        float cell = Math.min(v.getWidth(), v.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        // Runs points.length + 1 times, and Math.min repeats the last point on the final pass. For
        // Z: pass 0 is DOWN at (0,0), passes 1 to 4 are MOVE, and pass 5 is UP at (0,2).
        for (int i = 0; i <= points.length; i++) {
            int[] p = points[Math.min(i, points.length - 1)];
            float x = (v.getWidth() - cell * 3) / 2 + cell * (p[0] + 0.5f);
            float y = (v.getHeight() - cell * 3) / 2 + cell * (p[1] + 0.5f);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share the same down time, and each event time is 1 ms later than the
            // previous one.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
        }
    }

    private void logIn() {
        LoginModel.Instance(app).doLoginBackend("13800000001", PasswordUtil.encryptByRSA("Test1234"));
        TestBackend.idleUntil(LoginModel::hasLogin);
    }

    @Test
    public void guideSetsUpAGestureThatThenLogsIn() {
        logIn();
        // the first log-in of an account opens the guide, whose dialog leads to the set-up
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(GestureGuideActivity.class.getName(), guide.getComponent().getClassName());
        GestureGuideActivity g = Robolectric.buildActivity(GestureGuideActivity.class, guide).setup().get();
        // The guide shows its dialog only after setup, so the test waits until it exists.
        TestBackend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the dialog hands the click on through the main looper
        Intent setupIntent = shadowOf(g).getNextStartedActivity();
        assertEquals(GestureSetupActivity.class.getName(), setupIntent.getComponent().getClassName());

        GestureSetupActivity s = Robolectric.buildActivity(GestureSetupActivity.class, setupIntent).setup().get();
        // The first drawing records the pattern and the second confirms it. Only a matching pair
        // finishes the screen.
        draw(s.findViewById(R.id.gestureView), Z);
        draw(s.findViewById(R.id.gestureView), Z);
        TestBackend.idleUntil(s::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertTrue(GestureUtil.containsInHistory("13800000001"));

        // logged out, the log-in now asks for the gesture
        LoginModel.Instance(app).setLoginFailed();
        LoginManager.startUnionLogin(app);
        Intent loginIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(GestureLoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        GestureLoginActivity l = Robolectric.buildActivity(GestureLoginActivity.class, loginIntent).setup().get();
        // The account appears masked, with only its first three and last four digits visible.
        assertEquals("138****0001", ((TextView) l.findViewById(R.id.textViewAcc)).getText().toString());
        draw(l.findViewById(R.id.gestureView), Z);
        TestBackend.idleUntil(LoginModel::hasLogin);
        assertTrue(LoginModel.hasLogin());
        assertTrue(l.isFinishing());
    }

    @Test
    public void shortMismatchedAndWrongGesturesAreRefused() {
        logIn();
        GestureSetupActivity s = Robolectric.buildActivity(GestureSetupActivity.class).setup().get();
        TextView tip = s.findViewById(R.id.textViewTip);
        // Three points, one short of the four-point minimum.
        draw(s.findViewById(R.id.gestureView), new int[][]{{0, 0}, {1, 0}, {2, 0}});
        assertEquals("至少连接4个点，请重新绘制", tip.getText().toString());
        draw(s.findViewById(R.id.gestureView), Z);
        // Z followed by L differ, so setup asks the user to draw again and stays open.
        draw(s.findViewById(R.id.gestureView), L);
        assertEquals("两次绘制不一致，请重新绘制", tip.getText().toString());
        assertFalse(s.isFinishing());
        // A matching pair of L drawings after the mismatch completes setup, which shows that a
        // mismatch sends setup back to its first drawing.
        draw(s.findViewById(R.id.gestureView), L);
        draw(s.findViewById(R.id.gestureView), L);
        TestBackend.idleUntil(s::isFinishing);

        LoginModel.Instance(app).setLoginFailed();
        GestureLoginActivity l = Robolectric.buildActivity(GestureLoginActivity.class).setup().get();
        // Z is drawn, but the stored pattern is now L, so the login is refused and the model stays
        // logged out.
        draw(l.findViewById(R.id.gestureView), Z);
        TestBackend.idleUntil(() -> "手势密码错误，请重试".contentEquals(((TextView) l.findViewById(R.id.textViewTip)).getText()));
        assertEquals("手势密码错误，请重试", ((TextView) l.findViewById(R.id.textViewTip)).getText().toString());
        assertFalse(LoginModel.hasLogin());
    }
}
