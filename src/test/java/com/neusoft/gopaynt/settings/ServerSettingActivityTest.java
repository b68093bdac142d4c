/*
 * Tests the server settings screen. Each server row has a current-value text, an input field and a
 * save button, and saves go to the URLs that HttpHelper stores. The first test logs in through
 * LoginActivity's form and saves a new core URL padded with spaces. It expects the URL trimmed,
 * stored and shown, the field cleared, a success toast, the session ended and a logout broadcast
 * sent. The second test shows that a blank save changes nothing and that reset restores the URLs
 * stored when the screen opened.
 */
package com.neusoft.gopaynt.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.account.LoginActivity;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.function.account.LoginModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ServerSettingActivityTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // Each test starts with no session; the first test logs in by itself.
        LoginModel.Instance(app).setLoginFailed();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ServerSettingActivity open() {
        return Robolectric.buildActivity(ServerSettingActivity.class, new Intent()).setup().get();
    }

    private static String text(ServerSettingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void savingANewCoreServerStoresItAndLogsTheUserOut() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        ((TextView) login.findViewById(R.id.autoCompleteTextViewAcc)).setText("13800000001");
        ((TextView) login.findViewById(R.id.editTextPwd)).setText("Test1234");
        login.findViewById(R.id.buttonLogin).performClick();
        TestBackend.idleUntil(LoginModel::hasLogin);

        ServerSettingActivity a = open();
        // The screen shows the core URL stored at the moment: here the backend's address with
        // /t-core appended.
        assertEquals(server.url() + "/t-core", text(a, R.id.textViewServerCore));
        ((TextView) a.findViewById(R.id.autoCompleteTextViewCore)).setText(" " + server.url() + "/t-core-2 ");
        // The input had a space on each side; the checks below expect it trimmed before it is
        // stored and shown.
        a.findViewById(R.id.buttonServerCore).performClick();

        assertEquals(server.url() + "/t-core-2", HttpHelper.loadBaseHttpUrl(a));
        assertEquals(server.url() + "/t-core-2", text(a, R.id.textViewServerCore));
        assertEquals("", text(a, R.id.autoCompleteTextViewCore));
        assertEquals(a.getString(R.string.activity_server_settings_set_ok), ShadowToast.getTextOfLatestToast());
        // Changing the core server ends the session and sends a MAINACTIVITY_LOGOUT_ACTION
        // broadcast, which the next assertion looks for.
        assertFalse(LoginModel.hasLogin());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "MAINACTIVITY_LOGOUT_ACTION".equals(i.getAction())));
    }

    @Test
    public void blankInputSavesNothingAndResetRestoresWhatWasThereOnOpening() {
        // Read before the screen opens, so it is the value that reset must bring back.
        String origin = HttpHelper.loadSmsHttpUrl(app);
        ServerSettingActivity a = open();
        a.findViewById(R.id.buttonServerSms).performClick();
        assertEquals(origin, HttpHelper.loadSmsHttpUrl(app));
        // No toast at all: a blank field saves silently.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        ((TextView) a.findViewById(R.id.autoCompleteTextViewSms)).setText("http://127.0.0.1:9/push");
        a.findViewById(R.id.buttonServerSms).performClick();
        ((TextView) a.findViewById(R.id.autoCompleteTextViewImage)).setText("http://127.0.0.1:9/img?id=");
        a.findViewById(R.id.buttonServerImage).performClick();
        // The SMS URL is now stored; the image URL was saved too, and reset must undo both.
        assertEquals("http://127.0.0.1:9/push", HttpHelper.loadSmsHttpUrl(app));

        // Reset restores the stored value and the shown text; the image URL returns to the
        // backend's image address.
        a.findViewById(R.id.buttonReset).performClick();
        assertEquals(origin, HttpHelper.loadSmsHttpUrl(app));
        assertEquals(origin, text(a, R.id.textViewServerSms));
        assertEquals(server.url() + "/resource/r/image.action?id=", HttpHelper.loadImageHttpUrl(app));
    }
}
