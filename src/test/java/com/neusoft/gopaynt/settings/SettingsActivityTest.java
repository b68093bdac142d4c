/*
 * Tests the settings screen and the screens it opens. confirm presses the positive button of the
 * latest alert dialog, then runs the main looper so the click takes effect. The logout test logs
 * in through LoginModel and confirms logout. It expects the session and stored auth gone, the
 * screen finishing, and the logout button hidden on a new settings screen. The second test checks
 * that the menu rows have height, that clearing the cache toasts after confirming, and where
 * about, feedback and the agreement lead.
 */
package com.neusoft.gopaynt.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.aboutus.AboutUsActivity;
import com.neusoft.gopaynt.aboutus.FeedbackActivity;
import com.neusoft.gopaynt.account.UserAgreementActivity;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.function.account.LoginModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void confirm() {
        // Only the most recent dialog is pressed, so call this right after the click that opens
        // the confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the dialog hands the click on through the main looper
    }

    @Test
    public void logOutClearsTheSessionAndClosesSettings() {
        LoginModel.Instance(RuntimeEnvironment.getApplication()).doLoginBackend("13800000001", PasswordUtil.encryptByRSA("Test1234"));
        // The login answers asynchronously; waiting for hasLogin makes the settings screen below
        // open with a session.
        TestBackend.idleUntil(LoginModel::hasLogin);
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The logout button shows only while logged in; the end of the test checks that it is GONE
        // after logout.
        assertEquals(View.VISIBLE, a.findViewById(R.id.buttonLogout).getVisibility());
        a.findViewById(R.id.buttonLogout).performClick();
        confirm();
        // After confirming, both the login flag and the stored auth DTO are gone, and the screen
        // closes itself.
        assertFalse(LoginModel.hasLogin());
        assertNull(LoginModel.readLoginAuthDTO());
        assertTrue(a.isFinishing());
        // logged out, settings offers no log-out
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.buttonLogout).getVisibility());
    }

    @Test
    public void clearCacheAboutAndAgreementEntries() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (int row : new int[] {R.id.layoutClearPicCache, R.id.layoutVersionUpdate, R.id.layoutAboutUs, R.id.layoutAgreement}) {
            // setup() has laid out the activity, so a row with zero height, one that could not be
            // tapped, fails here.
            assertTrue(a.findViewById(row).getHeight() > 0); // labelled rows one can tap
        }
        a.findViewById(R.id.layoutClearPicCache).performClick();
        confirm();
        // The success toast appears only after the confirmation dialog is accepted.
        assertEquals(a.getString(R.string.settings_clear_success), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.layoutAboutUs).performClick();
        // Started intents are queued and taken in order, so each getNextStartedActivity returns
        // the screen just opened.
        assertEquals(AboutUsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.layoutAgreement).performClick();
        assertEquals(UserAgreementActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // the about screen shows the version and leads to the feedback screen
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // Only checks that some version text is shown, not its value.
        assertTrue(((android.widget.TextView) about.findViewById(R.id.textViewVersion)).getText().length() > 0);
        about.findViewById(R.id.layoutFeedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        // the agreement loads the server's page
        UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
        android.webkit.WebView web = agreement.findViewById(R.id.webViewAgreement);
        // The agreement is the page at the stored core URL plus /license/useragreement.htm, read
        // from the WebView's shadow.
        assertEquals(server.url() + "/t-core/license/useragreement.htm", shadowOf(web).getLastLoadedUrl());
    }
}
