/*
 * Covers the hospital list and the screens it leads to. The booking entry opens the list, and a
 * hospital row goes through the booking agreement to the departments. The area and grade filters
 * narrow the list, and pulling up loads the next page. A hospital that takes no bookings is
 * refused. In hospital mode a row opens a detail screen with an introduction, specialties and a
 * favourite toggle. Rows are counted and fetched through the pull-to-refresh wrapper's inner list,
 * skipping its header and footer views.
 */
package com.neusoft.gopaynt.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.city.data.AreaEntity;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.department.DepartmentActivity;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaynt.home.ServicePartActivity;
import com.neusoft.gopaynt.home.data.MainEntryModel;
import com.neusoft.gopaynt.reg.RegAgreementActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HospitalListActivityTest {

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

    private static ListView list(HospitalListActivity a) {
        // The wrapper is generic, so the cast to ListView is unchecked.
        return ((PullToRefreshBase<ListView>) a.findViewById(R.id.hospitalListView)).getRefreshableView();
    }

    private static int rows(HospitalListActivity a) {
        ListView l = list(a);
        // Header and footer views are subtracted so only hospital rows are counted. With no
        // adapter yet, the count is 0.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    private static View row(ListView l, int i) {
        // Row i is offset by the number of headers, so index 0 is always the first hospital.
        return l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.textViewHosName)).getText().toString();
    }

    @Test
    public void theBookingEntryListsHospitalsAndOpensTheDepartmentsAfterTheAgreement() {
        // An entry with event type "1" and content "1" in this domain is the booking button that
        // ServicePartActivity maps to the hospital list.
        MainEntryModel entry = new MainEntryModel();
        entry.setDomains("医疗服务");
        entry.setEventType("1");
        entry.setEventContent("1");
        entry.setTitle("预约挂号");
        ArrayList<MainEntryModel> all = new ArrayList<>();
        all.add(entry);
        ServicePartActivity part = Robolectric.buildActivity(ServicePartActivity.class, new Intent()
                .putExtra("totalList", all).putExtra("title", "医疗服务")).setup().get();
        // Idles the main looper for a simulated second so the grid is populated before its first
        // item is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GridView grid = ((PullToRefreshBase<GridView>) part.findViewById(R.id.listView)).getRefreshableView();
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent toList = shadowOf(part).getNextStartedActivity();
        assertEquals(HospitalListActivity.class.getName(), toList.getComponent().getClassName());

        HospitalListActivity a = Robolectric.buildActivity(HospitalListActivity.class, toList).setup().get();
        TestBackend.idleUntil(() -> rows(a) > 0);
        // The first page holds ten hospitals.
        assertEquals(10, rows(a));
        assertEquals("南通市第一人民医院", name(row(list(a), 0)));

        row(list(a), 0).performClick();
        // The agreement is started for a result, and the departments open only once that result is
        // OK.
        Intent toAgreement = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RegAgreementActivity.class.getName(), toAgreement.getComponent().getClassName());
        RegAgreementActivity agreement = Robolectric.buildActivity(RegAgreementActivity.class, toAgreement).setup().get();
        agreement.findViewById(R.id.buttonOk).performClick();
        assertTrue(agreement.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(agreement).getResultCode());

        // Returns the agreement's OK result to the list, which then starts the departments for the
        // hospital that was tapped.
        shadowOf(a).receiveResult(toAgreement, Activity.RESULT_OK, null);
        Intent toDept = shadowOf(a).getNextStartedActivity();
        assertEquals(DepartmentActivity.class.getName(), toDept.getComponent().getClassName());
        // The first row's hospital id is 101, and the booking type 1 is passed on.
        assertEquals(101L, (long) ((HisHospitalEntity) toDept.getSerializableExtra("hospitalData")).getId());
        assertEquals(1, toDept.getIntExtra("regType", -1));
    }

    @Test
    public void theAreaFilterNarrowsTheListPullingUpAppendsTheNextPageAndClosedRegistrationIsRefused() {
        HospitalListActivity a = Robolectric.buildActivity(HospitalListActivity.class, new Intent()
                .putExtra("from", "REG").putExtra("title", "预约挂号")).setup().get();
        TestBackend.idleUntil(() -> rows(a) == 10);

        PullToRefreshBase<ListView> ptr = a.findViewById(R.id.hospitalListView);
        // Scrolls to the tenth row so the list is at its bottom. The events that follow drag from
        // y 2000 up to 0, which the wrapper reads as pull-up to load more.
        list(a).setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        ptr.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 2000, 0));
        ptr.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 1000, 0));
        ptr.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 0, 0));
        ptr.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 0, 0));
        // The second page adds two hospitals after the first ten, giving twelve.
        TestBackend.idleUntil(() -> rows(a) == 12);
        assertEquals(12, rows(a));
        assertEquals("西亭镇卫生院", name(row(list(a), 11)));

        a.findViewById(R.id.radioButtonListArea).performClick();
        ListView areaList = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listViewArea);
        assertEquals("通州区", ((TextView) areaList.getAdapter().getView(3, null, areaList).findViewById(R.id.textViewAreaName)).getText().toString());
        final ListView al = areaList;
        // Item 3 of the area popup is the district shown above. Clicking it reloads the list for
        // that area.
        al.performItemClick(al.getAdapter().getView(3, null, al), 3, 3);
        // The area filter leaves nine hospitals.
        TestBackend.idleUntil(() -> rows(a) == 9);
        assertEquals(9, rows(a));
        assertEquals("通州区", ((TextView) a.findViewById(R.id.radioButtonListArea)).getText().toString());

        // Index 8 is the last of the nine. Tapping it shows the "not supported" toast and starts
        // nothing.
        row(list(a), 8).performClick(); // 西亭镇卫生院 takes no bookings
        assertEquals(a.getString(R.string.register_hospital_reg_not_support),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        // Choosing grade 2 and confirming keeps the area filter and narrows the list to five.
        a.findViewById(R.id.radioButtonListFilter).performClick(); // and of those the 二级 ones
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((RadioButton) filter.findViewById(R.id.radioButtonGrade2)).setChecked(true);
        filter.findViewById(R.id.buttonConfirmFilter).performClick();
        TestBackend.idleUntil(() -> rows(a) == 5);
        assertEquals(5, rows(a));
    }

    @Test
    public void theHospitalEntryOpensAHospitalsDetailWithItsIntroductionSpecialtiesAndFavourite() {
        LoginModel.Instance(RuntimeEnvironment.getApplication()).doLoginBackend("13800000001", PasswordUtil.encryptByRSA("Test1234"));
        TestBackend.idleUntil(LoginModel::hasLogin);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // the gesture guide a log-in offers
        HospitalListActivity a = Robolectric.buildActivity(HospitalListActivity.class, new Intent()
                .putExtra("from", "HOS").putExtra("title", "医院")).setup().get(); // as the H5 bridges open it
        TestBackend.idleUntil(() -> rows(a) > 0);
        // The second row is hospital 102, which the detail, introduction URL and specialties
        // checks below refer to.
        row(list(a), 1).performClick();
        Intent toDetail = shadowOf(a).getNextStartedActivity();
        assertEquals(HospitalDetailActivity.class.getName(), toDetail.getComponent().getClassName());

        HospitalDetailActivity d = Robolectric.buildActivity(HospitalDetailActivity.class, toDetail).setup().get();
        assertEquals("南通大学附属医院", ((TextView) d.findViewById(R.id.textViewName)).getText().toString());
        CheckBox favor = d.findViewById(R.id.checkBoxFavor);
        favor.performClick();
        TestBackend.idleUntil(favor::isChecked);
        assertTrue(favor.isChecked());

        d.findViewById(R.id.buttonIntroduction).performClick();
        Intent toIntro = shadowOf(d).getNextStartedActivity();
        assertEquals(HospitalDescriptionActivity.class.getName(), toIntro.getComponent().getClassName());
        HospitalDescriptionActivity intro = Robolectric.buildActivity(HospitalDescriptionActivity.class, toIntro).setup().get();
        // The introduction page is loaded from the backend's URL with the hospital id in the path.
        assertEquals(server.url() + "/t-core/hospital/v1.0/get/introduction/102.action",
                shadowOf((WebView) intro.findViewById(R.id.webViewDetail)).getLastLoadedUrl());
        d.findViewById(R.id.buttonSpecial).performClick();
        Intent toSpecial = shadowOf(d).getNextStartedActivity();
        assertEquals(HospitalSpecialActivity.class.getName(), toSpecial.getComponent().getClassName());
        assertEquals("102", toSpecial.getStringExtra("HospitalId"));
        // The specialties screen must open with the id without finishing itself at once.
        assertTrue(!Robolectric.buildActivity(HospitalSpecialActivity.class, toSpecial).setup().get().isFinishing());

        // A second tap removes the favourite, which the backend also confirms asynchronously.
        favor.performClick(); // and off again
        TestBackend.idleUntil(() -> !favor.isChecked());
        assertTrue(!favor.isChecked());
    }
}
