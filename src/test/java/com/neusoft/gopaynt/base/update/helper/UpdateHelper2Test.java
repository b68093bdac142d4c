/*
 * Tests the app-update check against the local test backend. When the backend reports a newer
 * version, the offer dialog appears over the home screen, and confirming it records a download id
 * in shared preferences. When the versions match, the check started from the settings screen
 * reports that the app is up to date and shows no dialog.
 */
package com.neusoft.gopaynt.base.update.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.core.helper.AppGlobalHelper;
import com.neusoft.gopaynt.home.HomeActivity;
import com.neusoft.gopaynt.settings.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateHelper2Test {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aNewerVersionIsOfferedAtHomeAndDownloadsOnConfirm() {
        // Sets the backend's reported latest version high enough to be newer than the app's own.
        server.set("latestVersion", "99");
        // the helper shows its offer on the top activity of the running task, as the device reports it
        android.app.ActivityManager.RunningTaskInfo top = new android.app.ActivityManager.RunningTaskInfo();
        top.topActivity = new android.content.ComponentName("com.neusoft.gopaynt", HomeActivity.class.getName());
        shadowOf((android.app.ActivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(top));
        // Building the home screen starts the version check, so the reported top task has to be in
        // place before this.
        HomeActivity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestBackend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
        // Confirming the offer starts the download.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the dialog hands the click on through the main looper
        // A download id stored under PREF_UPDATE_DOWNLOAD_ID shows that the download was queued.
        assertNotNull(AppGlobalHelper.getSharePrefStr(h, UpdateHelper2.PREF_UPDATE_DOWNLOAD_ID));
    }

    @Test
    public void theSameVersionSaysItIsTheLatest() {
        // The backend's default latest version is not newer here, so the manual check from
        // settings finds nothing to offer.
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        s.findViewById(R.id.layoutVersionUpdate).performClick();
        TestBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        // No dialog of any kind is shown in this case.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
