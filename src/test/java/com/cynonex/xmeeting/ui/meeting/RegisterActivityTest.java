/*
 * Checks that the meeting registration screen opens its register URL with the e-mail and name
 * extras added as query parameters, and how its web view client handles links. A JoinService is
 * built on a bare host activity before the page opens, and its listener is removed at the end.
 * Ordinary links are left to the web view. A dispatch link finishes the page, stores the user name
 * and e-mail from its own query, and sets the AppConfig call target from its meeting number.
 */
package com.cynonex.xmeeting.ui.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.cynonex.xmeeting.R;
import com.cynonex.xmeeting.common.SharePreferenceUtil;
import com.cynonex.xmeeting.manager.AppConfig;
import com.cynonex.xmeeting.service.JoinService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void registrationPageOpensWithUserAndItsDispatchLinkStartsTheJoin() {
        MeetingActivityTest.asNewProcess();
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are held by the application before any screen below is built.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JoinService join = new JoinService(host); // the joining screen that sent the user to register

        Intent intent = new Intent(app, RegisterActivity.class)
                .putExtra("registerUrl", "https://ipvt.example:8443/rtc/register/20240501")
                .putExtra("name", "张三").putExtra("email", "zhang@example.com");
        RegisterActivity page = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.register_webview);
        // The extras are appended email first, then userName, with the '@' and the UTF-8 bytes of
        // the name percent-encoded, so this string fixes both the order and the encoding.
        assertEquals("https://ipvt.example:8443/rtc/register/20240501?email=zhang%40example.com&userName=%E5%BC%A0%E4%B8%89",
                shadowOf(web).getLastLoadedUrl());

        // another page's link is left to the web view
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://ipvt.example:8443/rtc/help"));
        // A false return hands the link back to the web view to load, so the registration page
        // stays open.
        assertFalse(page.isFinishing());

        // the page reports the registration done: served without the port, it still starts the join
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://ipvt.example/rtc/dispatch?meetingNum=20240501&email=li%40example.com&userName=%E6%9D%8E%E5%9B%9B&isAuto=true");
        // The register URL carried port 8443 and this link carries none, so the link is recognised
        // by something other than the full origin; the page finishing shows it was taken.
        assertTrue(page.isFinishing());
        // Name and e-mail are the decoded values from the dispatch link's query, not the extras
        // the page was opened with, which held different values.
        assertEquals("李四", SharePreferenceUtil.getUserName(host));
        assertEquals("li@example.com", SharePreferenceUtil.getUserEmail(host));
        assertEquals("20240501", AppConfig.getInstance().getCallTarget());
        // Detaches the JoinService's listener so it does not outlive this test.
        join.removeListener();
    }
}
