/*
 * Checks that the PDF screen saves the file from its url extra into the app's external Downloads
 * directory, named after the URL's last segment. It also checks that a failing download shows a
 * toast, finishes the screen and leaves no file behind. The backend and the login are set up per
 * test because the download is served by the test server.
 */
package com.neusoft.gopaynt.jtjWeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.jtcweb.subs.activity.AppSiWebViewActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendServer;

/** The PDF screen the pages open (Native.viewPdf): it downloads the file with the user's token and keeps it; a failed download closes it. */
@RunWith(RobolectricTestRunner.class)
public class PdfActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        AppSiWebViewActivityTest.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadsPdfAndFailureCloses() throws Exception {
        PdfActivity pdf = Robolectric.buildActivity(PdfActivity.class,
                new Intent().putExtra("url", server.url() + "/static/rights/work.pdf")).setup().get();
        // The saved file takes its name from the URL's last path segment, so here it is work.pdf.
        File file = new File(pdf.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "work.pdf");
        TestBackend.idleUntil(() -> file.length() > 0);
        // The saved bytes begin with the PDF header, which shows the response body was written as
        // received.
        assertTrue(new String(java.nio.file.Files.readAllBytes(file.toPath())).startsWith("%PDF-"));
        assertFalse(pdf.isFinishing());

        PdfActivity broken = Robolectric.buildActivity(PdfActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1:9/none.pdf")).setup().get();
        TestBackend.idleUntil(broken::isFinishing);
        assertTrue(broken.isFinishing());
        assertEquals("文件解析失败，请重试", ShadowToast.getTextOfLatestToast());
        // No file is left under the failing name, so a failed download keeps nothing on disk.
        assertFalse(new File(broken.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "none.pdf").exists());
    }
}
