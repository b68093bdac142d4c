/*
 * Checks that the photo viewer loads the picture named by PHOTO_VIEW_URL from the test backend's
 * image URL, and that it closes itself when it is opened without a URL.
 */
package com.neusoft.gopaynt.base.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {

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
    public void showsThePictureFromTheServerAndClosesWithoutOne() {
        String url = HttpHelper.loadImageHttpUrl(RuntimeEnvironment.getApplication()) + "examine-1";
        PhotoViewActivity a = Robolectric.buildActivity(PhotoViewActivity.class,
                new Intent().putExtra(PhotoViewActivity.PHOTO_VIEW_URL, url)).setup().get();
        ImageView photo = a.findViewById(R.id.photoView);
        // The placeholder drawable is kept so the wait can tell when the downloaded picture
        // replaces it.
        android.graphics.drawable.Drawable loading = photo.getDrawable();
        java.util.function.BooleanSupplier fetched = () -> {
            // The image loader stores fetched images in its disk cache keyed by URL, so a cached
            // file shows that the download took place.
            java.io.File f = ImageLoader.getInstance().getDiskCache().get(url);
            return f != null && f.exists();
        };
        // Waits until the file is cached and the view no longer shows the placeholder.
        TestBackend.idleUntil(() -> fetched.getAsBoolean() && photo.getDrawable() != loading);
        assertTrue(fetched.getAsBoolean());
        assertNotNull(photo.getDrawable());
        // An intent without the URL extra makes the activity finish during setup.
        assertTrue(Robolectric.buildActivity(PhotoViewActivity.class, new Intent()).setup().get().isFinishing());
    }
}
