/*
 * Drives the clinic payment list screen against a local test backend after a real log-in, then
 * follows a tapped bill into its detail screen. setUp starts the server, stores a current city and
 * logs in, then drains every activity the log-in started, so the test begins with an empty start
 * queue. tearDown stops the server. Bills arrive asynchronously, so the test waits on the list
 * adapter before reading rows, and builds the detail screen from the intent the list screen
 * started.
 */
package com.neusoft.gopaynt.paycost.clinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.city.data.AreaEntity;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaynt.function.account.LoginModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ClinicPaymentListActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        // The server must be up before the log-in below, because the log-in and the bill queries
        // go to it.
        server = TestBackend.start();
        AreaEntity city = new AreaEntity(); // as HomeActivity stores it on every launch
        city.setCode("320600");
        city.setName("南通市");
        CityUtils.saveCity(RuntimeEnvironment.getApplication(), city);
        LoginModel.Instance(RuntimeEnvironment.getApplication()).doLoginBackend("13800000001", PasswordUtil.encryptByRSA("Test1234"));
        // The log-in answers asynchronously, so the test waits here until the login state is set.
        TestBackend.idleUntil(LoginModel::hasLogin);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // the gesture guide a log-in offers
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Casts the found view, so an id that is not a TextView throws ClassCastException and an id
     * missing from the layout fails on null.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theBillsOfTheRecentHospitalOpenABillsDetail() {
        ClinicPaymentListActivity a = Robolectric.buildActivity(ClinicPaymentListActivity.class, new Intent()).setup().get(); // as ServicePartActivity opens it
        // The list id names the pull-to-refresh wrapper; the bills live in its inner ListView.
        ListView bills = ((PullToRefreshBase<ListView>) a.findViewById(R.id.clinicListView)).getRefreshableView();
        // getCount includes header rows, so they are subtracted; the wait ends once at least one
        // real bill row exists.
        TestBackend.idleUntil(() -> bills.getAdapter() != null && bills.getAdapter().getCount() - bills.getHeaderViewsCount() > 0);
        assertEquals("南通市第一人民医院", text(a, R.id.textViewHospital));
        View hospitalRow = a.findViewById(R.id.layoutHospital);
        // A height above zero shows the hospital row was laid out, and its bottom at or above the
        // list's top keeps it above the bills.
        assertTrue(hospitalRow.getHeight() > 0 && hospitalRow.getBottom() <= a.findViewById(R.id.clinicListView).getTop()); // person and hospital rows above the bills
        // The first bill sits right after the headers, so its adapter position equals
        // getHeaderViewsCount.
        View bill = bills.getAdapter().getView(bills.getHeaderViewsCount(), null, bills);
        assertEquals("156.50元", ((TextView) bill.findViewById(R.id.textViewPrice)).getText().toString());
        bill.performClick();
        Intent toDetail = shadowOf(a).getNextStartedActivity();
        assertEquals(ClinicPaymentDetailActivity.class.getName(), toDetail.getComponent().getClassName());

        // Built from the captured intent so the detail screen gets exactly the extras the list
        // screen passed.
        ClinicPaymentDetailActivity d = Robolectric.buildActivity(ClinicPaymentDetailActivity.class, toDetail).setup().get();
        ListView items = d.findViewById(R.id.listViewDetail);
        TestBackend.idleUntil(() -> items.getAdapter() != null && items.getAdapter().getCount() > 0);
        assertEquals("心血管内科  王建国", text(d, R.id.textViewDept));
        assertEquals("156.50元", text(d, R.id.textViewTotal));
        assertEquals(2, items.getAdapter().getCount());
    }
}
