/*
 * Drives the in-hospital screen end to end for a logged-in user against the test backend: it picks
 * hospitals through the recent-hospital list, checks the stay shown for each, then opens the
 * prepayment history and fee detail screens and tries a zero prepayment. setUp saves a city, logs
 * in and waits for the login to finish before any screen is built, and tearDown stops the backend.
 * The helpers read a text view, count data rows in a pull-to-refresh list, and carry a hospital
 * pick back to the main screen as an activity result.
 */
package com.neusoft.gopaynt.inhospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.city.data.AreaEntity;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.hospital.HospitalRecentListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class InHosMainActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        AreaEntity city = new AreaEntity(); // as HomeActivity stores it on every launch
        city.setCode("320600");
        city.setName("南通市");
        CityUtils.saveCity(RuntimeEnvironment.getApplication(), city);
        // Login runs asynchronously, so the next line waits until LoginModel reports a logged-in
        // user before any screen is built.
        LoginModel.Instance(RuntimeEnvironment.getApplication()).doLoginBackend("13800000001", PasswordUtil.encryptByRSA("Test1234"));
        TestBackend.idleUntil(LoginModel::hasLogin);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // the gesture guide a log-in offers
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int rows(Activity a, int ptrId) {
        ListView l = ((PullToRefreshBase<ListView>) a.findViewById(ptrId)).getRefreshableView();
        // Returns -1 while no adapter is set, so a wait for a count such as 1 keeps polling
        // instead of throwing; header and footer views are subtracted, so an adapter count of 3
        // with one header and one footer gives 1.
        return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** Picks the hospital at a position of the recent hospitals list, as the hospital field opens it. */
    private static void pickHospital(InHosMainActivity a, int position, String name) {
        a.findViewById(R.id.textViewHospital).performClick();
        // The hospital field starts the picker for a result, so its intent comes from the
        // for-result queue and is later the key passed to receiveResult.
        Intent toPick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(HospitalRecentListActivity.class.getName(), toPick.getComponent().getClassName());
        HospitalRecentListActivity pick = Robolectric.buildActivity(HospitalRecentListActivity.class, toPick).setup().get();
        RecyclerView rv = pick.findViewById(R.id.swipe_target);
        // RecyclerView lays its rows out asynchronously; the wait ends once a child exists at the
        // requested position.
        TestBackend.idleUntil(() -> rv.getChildCount() > position);
        assertTrue(rv.getParent() == pick.findViewById(R.id.swipeLoadView) && rv.getChildCount() > position); // the rows are laid out in the swipe layout
        // A separate holder is created and bound for exactly this adapter position, so its name
        // and click handler belong to that row and not to whichever child sits at that index.
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(position));
        rv.getAdapter().bindViewHolder(h, position);
        assertEquals(name, ((TextView) h.itemView.findViewById(R.id.hospital_name)).getText().toString());
        h.itemView.findViewById(R.id.layoutRoot).performClick();
        // Runs the work the click posted, after which the picker must be finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pick.isFinishing());
        // Robolectric does not deliver results between activities, so the picker's result code and
        // intent are handed to the main screen here.
        shadowOf(a).receiveResult(toPick, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
    }

    @Test
    public void aRecentHospitalPickedShowsTheStayAndItsPrepaymentsAndFees() {
        InHosMainActivity a = Robolectric.buildActivity(InHosMainActivity.class, new Intent()).setup().get(); // as ServicePartActivity opens it
        TestBackend.idleUntil(() -> text(a, R.id.textViewPatient).contains("三")); // 张三, masked
        a.findViewById(R.id.buttonHistory).performClick();
        assertEquals("未查到住院信息", ShadowToast.getTextOfLatestToast()); // no hospital chosen yet

        pickHospital(a, 2, "南通大学附属医院"); // the patient has no stay there
        // A hospital without a stay makes the backend answer with an error toast, and the info
        // field then shows the not-found text.
        TestBackend.idleUntil(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未查到住院信息", text(a, R.id.textViewInfo));
        pickHospital(a, 1, "南通市第一人民医院");
        // The stay has loaded once its number ZY0001 appears in the info field.
        TestBackend.idleUntil(() -> text(a, R.id.textViewInfo).contains("ZY0001"));
        assertEquals("南通市第一人民医院", text(a, R.id.textViewHospital));

        a.findViewById(R.id.buttonHistory).performClick();
        InHosPayHistoryActivity history = Robolectric.buildActivity(InHosPayHistoryActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        // The history screen loads asynchronously; it must show exactly one prepayment row for
        // this stay.
        TestBackend.idleUntil(() -> rows(history, R.id.hisListView) == 1);
        assertEquals(1, rows(history, R.id.hisListView));

        a.findViewById(R.id.buttonDetail).performClick();
        InHosPayDetailActivity fees = Robolectric.buildActivity(InHosPayDetailActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        // Two fee rows are expected, and their total is shown as 3560.00元.
        TestBackend.idleUntil(() -> rows(fees, R.id.detailListView) == 2);
        assertEquals("3560.00元", text(fees, R.id.textViewTotal));

        ((TextView) a.findViewById(R.id.editTextMoney)).setText("0");
        // A zero amount is refused with a toast.
        a.findViewById(R.id.buttonPrePay).performClick();
        assertEquals("请输入正确的预缴金额", ShadowToast.getTextOfLatestToast());
    }
}
