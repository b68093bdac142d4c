/*
 * Tests the launch screen for three starts: a first start shows the privacy policy dialog, where
 * accepting stores a flag and leads to home; refusing closes the screen without storing the flag
 * or starting anything; a later start skips the dialog, shows a splash image and stores a theme
 * value fetched from the backend, then goes home. setUp starts the backend and puts LoginModel
 * into its failed-login state before each test. startedBefore seeds the preferences a previous run
 * would leave, and idle advances the main looper's clock so delayed navigation fires.
 */
package com.neusoft.gopaynt.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.base.ui.PrivacyPolicyDialog;
import com.neusoft.gopaynt.base.utils.Crc32Util;
import com.neusoft.gopaynt.city.data.AreaEntity;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.helper.AppGlobalHelper;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class InitialActivityTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // Puts LoginModel into its failed-login state so no test begins with a logged-in account.
        LoginModel.Instance(app).setLoginFailed();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A later start: the policy was accepted before and this version has run (the city is one HomeActivity stored). */
    private void startedBefore() {
        // The value 1 is what accepting the dialog stores, as the first test checks.
        AppGlobalHelper.setSharePref(app, "PRIVACY_POLICY_FLAG", 1);
        AppGlobalHelper.setFirstInstall(app);
        AreaEntity city = new AreaEntity();
        city.setCode("320600");
        city.setName("南通市");
        CityUtils.saveCity(app, city);
    }

    private static void idle(long millis) {
        // idleFor moves the looper's clock forward by millis and runs every message posted with a
        // delay up to that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void firstStartShowsPolicyAcceptStoresFlagAndGoesHomeWithTabs() throws Exception {
        InitialActivity initial = Robolectric.buildActivity(InitialActivity.class, new Intent()).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyPolicyDialog && dialog.isShowing());
        // Robolectric's WebView only records the URL it was given, so the test opens the page
        // itself to check its heading.
        String policy = shadowOf((android.webkit.WebView) dialog.findViewById(R.id.webViewDetail)).getLastLoadedUrl();
        try (java.io.InputStream page = new java.net.URL(policy).openStream()) { // the page its web view shows
            assertTrue(new String(page.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("<h3>隐私政策</h3>"));
        }
        View ok = dialog.findViewById(R.id.buttonOk);
        // OK starts disabled and becomes usable only once the read checkbox is ticked.
        assertTrue(!ok.isEnabled());
        dialog.findViewById(R.id.checkBoxRead).performClick();
        ok.performClick();
        assertEquals(1, AppGlobalHelper.getSharePrefInt(initial, "PRIVACY_POLICY_FLAG"));

        // Advances past the delay after which the launch screen starts home and finishes.
        idle(1600);
        Intent next = shadowOf(initial).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(initial.isFinishing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        // Home has exactly two tabs, and the second is titled 我的.
        assertEquals(2, tabs.getTabCount());
        assertEquals("我的", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_title)).getText().toString());
    }

    @Test
    public void refusingThePolicyClosesTheAppWithoutStoringTheFlag() {
        InitialActivity initial = Robolectric.buildActivity(InitialActivity.class, new Intent()).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonCancel).performClick();
        assertTrue(initial.isFinishing());
        assertEquals(0, AppGlobalHelper.getSharePrefInt(initial, "PRIVACY_POLICY_FLAG"));
        // Five seconds pass with nothing started, so refusing also stops any delayed move to home.
        idle(5000);
        assertNull(shadowOf(initial).getNextStartedActivity());
    }

    @Test
    public void laterStartSkipsPolicyShowsServedSplashAndThemeThenHome() {
        startedBefore();
        // The backend will serve "1" as the theme setting on this start.
        server.set("themeConfig", "1");
        InitialActivity initial = Robolectric.buildActivity(InitialActivity.class, new Intent()).setup().get();
        // No dialog is shown at all, since the flag is already stored.
        assertNull(ShadowDialog.getLatestDialog());
        ImageView flash = initial.findViewById(R.id.imageViewFlash);
        // The splash image is fetched asynchronously; the wait ends when the view holds a decoded
        // bitmap.
        TestBackend.idleUntil(() -> flash.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, flash.getVisibility());
        // the stand-in's 64x64 placeholder, not the 24x24 default background shown on failure
        assertEquals(64, ((BitmapDrawable) flash.getDrawable()).getBitmap().getWidth());
        // The theme value is stored under the Crc32 of "pref_theme_config", so the test computes
        // the same key to read it.
        assertEquals("1", AppGlobalHelper.getSharePrefStr(initial, Crc32Util.Crc32("pref_theme_config")));

        // A later start waits longer before going home than the first start does.
        idle(4100);
        Intent next = shadowOf(initial).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // the served theme "1" turns the home screen black and white
        assertEquals(View.LAYER_TYPE_HARDWARE, home.getWindow().getDecorView().getLayerType());
    }
}
