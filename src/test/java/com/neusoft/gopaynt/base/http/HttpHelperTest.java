/*
 * Checks that HttpHelper's base URL reads back as a default until one is saved, that a saved URL
 * reads back with its trailing slash removed, and that saving the base URL leaves the store URL
 * unchanged.
 */
package com.neusoft.gopaynt.base.http;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    @Test
    public void savedBaseUrlReadsBackWithoutTrailingSlashAndDefaultStandsOtherwise() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("https://www.health-portal.example/t-core", HttpHelper.loadBaseHttpUrl(context));
        HttpHelper.saveBaseHttpUrl(context, "http://127.0.0.1:8099/t-core/");
        assertEquals("http://127.0.0.1:8099/t-core", HttpHelper.loadBaseHttpUrl(context));
        assertEquals("http://www.health-portal.example/mshop", HttpHelper.loadStoreHttpUrl(context));
    }
}
