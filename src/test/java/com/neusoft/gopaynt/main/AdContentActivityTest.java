/*
 * Checks that the ad screen loads the page from its AdContentUrl extra into its WebView, and that
 * it finishes at once when no URL is given.
 */
package com.neusoft.gopaynt.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.neusoft.gopaynt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdContentActivityTest {

    @Test
    public void anAdOpensItsPageAndOneWithoutAPageCloses() {
        Intent ad = new Intent().putExtra("AdContentUrl", "http://127.0.0.1:1/static/banner/1.html").putExtra("title", "医保电子凭证");
        AdContentActivity a = Robolectric.buildActivity(AdContentActivity.class, ad).setup().get();
        WebView web = a.findViewById(R.id.webViewAdDetail);
        // The shadow only records the load call and nothing is fetched, so the address does not
        // need to be served.
        assertEquals("http://127.0.0.1:1/static/banner/1.html", shadowOf(web).getLastLoadedUrl());
        AdContentActivity empty = Robolectric.buildActivity(AdContentActivity.class, new Intent()).setup().get();
        // Finishing is checked straight after setup, so the screen must close while it is being
        // created.
        assertTrue(empty.isFinishing());
    }
}
