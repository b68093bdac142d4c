/*
 * Checks that the hospital search list, opened with a keyword and a registration type, loads
 * matching hospitals from the test backend and that tapping a row starts the detail screen with
 * that hospital attached. setUp starts the backend and saves a current city before each test, and
 * tearDown stops the backend so each test begins afresh.
 */
package com.neusoft.gopaynt.hospital;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.city.data.AreaEntity;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HospitalSearchListActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        AreaEntity city = new AreaEntity(); // as HomeActivity stores it on every launch
        city.setCode("320600");
        city.setName("南通市");
        CityUtils.saveCity(RuntimeEnvironment.getApplication(), city);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void allHospitalsFoundForAKeywordAreListedAndOpenTheirDetail() {
        HospitalSearchListActivity a = Robolectric.buildActivity(HospitalSearchListActivity.class, new Intent()
                .putExtra("keywords", " 人民 ").putExtra("regType", 1)).setup().get(); // as SearchResultActivity's "more" opens it
        ListView l = a.findViewById(R.id.listView);
        // Loading is asynchronous; idleUntil keeps running the looper until the adapter has rows,
        // since getView(0) on an empty adapter would fail.
        TestBackend.idleUntil(() -> l.getAdapter().getCount() > 0);
        assertEquals("南通市第一人民医院", ((TextView) l.getAdapter().getView(0, null, l)
                .findViewById(R.id.textViewHosName)).getText().toString());
        // A row view is built again and clicked directly, so the row's own click handler is what
        // must start the detail screen.
        l.getAdapter().getView(0, null, l).performClick();
        Intent toDetail = shadowOf(a).getNextStartedActivity();
        assertEquals(HospitalDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        // The hospital handed to the detail screen must be the first row's, which carries id 101
        // in the backend data.
        assertEquals(101L, (long) ((HisHospitalEntity) toDetail.getSerializableExtra("hospitalEntity")).getId());
    }
}
