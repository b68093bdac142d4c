/*
 * Robolectric tests for JtnWebviewActivity, a WebView screen that exposes an object named Tnative
 * to its page. setUp starts the backend and logs in through AppSiWebViewActivityTest.login, so
 * token answers have a session to read. One test opens the screen via HomeActivity type 9 and
 * calls the interface methods directly, reading each answer as the last URL loaded into the
 * WebView. The other builds the screen from its own extras and drives the file chooser against a
 * camera activity registered in the shadow package manager.
 */
package com.neusoft.gopaynt.jtn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.doctor.DoctorListNoFilterActivity;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.home.HomeActivity;
import com.neusoft.gopaynt.jtcweb.subs.activity.AppSiWebViewActivityTest;
import com.neusoft.gopaynt.orderscan.ScannerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

import backend.BackendServer;

/** The JTN container opened from the home screen (type 9) and its Tnative interface: token, scan, registration. */
@RunWith(RobolectricTestRunner.class)
public class JtnWebviewActivityTest {

    /**
     * Only compared with the first URL the WebView loads.
     */
    private static final String PAGE = "http://127.0.0.1:9/jtn/index.html";

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // Logging in here gives every test a token in LoginModel.
        AppSiWebViewActivityTest.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tnativeTokenScanAndRegistration() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppSiWebViewActivityTest.drainStarted(home);
        home.executeFunc("9", PAGE, "预约挂号");
        // Unlike type 3y, the intent is expected straight after executeFunc, with no waiting.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(JtnWebviewActivity.class.getName(), intent.getComponent().getClassName());
        JtnWebviewActivity page = Robolectric.buildActivity(JtnWebviewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webView);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // Fetched by the name it was registered under; its methods are then called directly, as
        // the page's script would.
        JtnWebviewActivity.AndroidtoJs tnative = (JtnWebviewActivity.AndroidtoJs) shadowOf(web).getJavascriptInterface("Tnative");
        assertNotNull(tnative);

        tnative.perToken("{}");
        // The token answer is posted to the main looper, so idling makes it visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:J2N.perTokenCallBack({\"token\":\"" + LoginModel.readLoginAuthDTO().getToken() + "\"})",
                shadowOf(web).getLastLoadedUrl());

        // Granted up front so startScan goes straight to the scanner rather than asking for
        // permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        AppSiWebViewActivityTest.drainStarted(page);
        tnative.startScan("{}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner's text comes back under the value extra and is passed to the page as
        // scanResult.
        shadowOf(page).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("value", "HOS101"));
        assertEquals("javascript:J2N.startScanCallBack({\"scanResult\":\"HOS101\"})", shadowOf(web).getLastLoadedUrl());

        tnative.startReg("{\"hosId\":\"101\",\"deptId\":\"201\",\"regType\":\"1\"}");
        // startReg is expected to open the doctor list and finish this screen, so the wait keys on
        // finishing.
        TestBackend.idleUntil(page::isFinishing);
        Intent doctors = shadowOf(page).getNextStartedActivity();
        assertEquals(DoctorListNoFilterActivity.class.getName(), doctors.getComponent().getClassName());
        // The regType string 1 is expected to arrive as the int 1; -1 would mean the extra is
        // missing.
        assertEquals(1, doctors.getIntExtra("regType", -1));
        assertTrue(page.isFinishing());
    }

    @Test
    public void fileChooserHandsTheCameraAContentUriAndThePageThePhoto() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // Registering a capture activity gives the chooser a camera intent to offer.
        pm.addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camera, filter);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), JtnWebviewActivity.class)
                .putExtra(JtnWebviewActivity.HOME_PAGE, PAGE).putExtra(JtnWebviewActivity.HOME_TITLE, "预约挂号");
        JtnWebviewActivity page = Robolectric.buildActivity(JtnWebviewActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.webView);
        AppSiWebViewActivityTest.drainStarted(page);
        // A one-element array lets the lambda store the value the callback receives.
        Uri[][] picked = new Uri[1][];
        // null is passed for the FileChooserParams.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> picked[0] = value, null);

        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        Parcelable[] initial = chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // Exactly one initial intent, the camera capture, is expected in the chooser.
        assertEquals(1, initial.length);
        Uri output = ((Intent) initial[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // RESULT_OK with no data intent is treated as a camera shot, not a picked file.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals("file", picked[0][0].getScheme());
        assertTrue(new File(picked[0][0].getPath()).isFile());
        // The file the page gets has the same name as the last segment of the content URI given to
        // the camera, tying the two together.
        assertEquals(new File(picked[0][0].getPath()).getName(), output.getLastPathSegment());
    }
}
