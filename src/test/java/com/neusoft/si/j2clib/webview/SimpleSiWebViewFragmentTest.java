/*
 * Hosts SimpleSiWebViewFragment in a bare Activity and checks the photo-pick bridge. A message
 * from the page asking for Native.pickPhotos starts a picker for a result. Each picked file is
 * then copied into the J2C picture storage folder. Finally a javascript: URL reports the copy's
 * path back to the page.
 */
package com.neusoft.si.j2clib.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.neusoft.si.j2clib.base.move.J2CInitManager;
import com.neusoft.si.j2clib.webview.views.TenWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

/** The H5 container as a fragment, hosted in a plain activity: what its page starts answers back to the page. */
@RunWith(RobolectricTestRunner.class)
public class SimpleSiWebViewFragmentTest {

    private static final String PAGE = "http://127.0.0.1:9/hyy/h5/index.html";

    @Test
    public void pickedPhotosAreCopiedToPicStorageAndHandedToThePage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleSiWebViewFragment fragment = SimpleSiWebViewFragment.newInstance(host, PAGE, "首页", false);
        // commitNow adds the fragment at once, so its web view exists on the next line.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TenWebView web = fragment.tenViewNow.getTenWebView();

        web.handleMessageFromJs(new JSONObject().put("handlerName", "Native.pickPhotos").put("data", "1").toString());
        // Runs what the bridge posted to the main looper, so the picker has been started before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        // The picker is started with request code 233; its result is later delivered with that
        // same intent.
        assertEquals(233, pick.requestCode);
        File photo = new File(host.getCacheDir(), "p1.jpg");
        // The source file gets known bytes, so the copy can be compared byte for byte.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getPath());
        // Delivers the picked path under PhotoPicker's selected-photos key, as the picker would.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, chosen));

        File copy = new File(J2CInitManager.getInstance(host).getStoragePicPath(), "p1.jpg");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));
        String js = shadowOf(web).getLastLoadedUrl();
        // The page callback must carry the copy's path, not the original's.
        assertTrue(js, js.startsWith("javascript:J2C.onPickPhotosSuccessed([") && js.contains("\"use\":\"" + copy.getPath() + "\""));
    }
}
