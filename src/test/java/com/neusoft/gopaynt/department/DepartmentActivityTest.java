/*
 * Walks from a hospital's department screen to a doctor's detail, under Robolectric against the
 * test backend. setUp saves a current city before any screen exists. The test builds the
 * department screen with a hospital and a registration type, then checks the division list and the
 * departments of the first division. It switches division, opens the doctor list from the
 * department tap's intent, and taps a doctor to check the detail intent. Every step waits on
 * adapter counts, because each list fills from an asynchronous request.
 */
package com.neusoft.gopaynt.department;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.city.data.AreaEntity;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaynt.doctor.DoctorDetailActivity;
import com.neusoft.gopaynt.doctor.DoctorListNoFilterActivity;
import com.neusoft.gopaynt.function.department.data.HisDepartmentEntity;
import com.neusoft.gopaynt.function.doctor.data.HisDoctorEntity;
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
public class DepartmentActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // Saved in setUp, before any activity is created, so the city is already stored when the
        // screens start.
        AreaEntity city = new AreaEntity(); // as HomeActivity stores it on every launch
        city.setCode("320600");
        city.setName("南通市");
        CityUtils.saveCity(RuntimeEnvironment.getApplication(), city);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the row at adapter position i without a layout pass and returns the text of the child
     * view id; positions include any header views.
     */
    private static String text(ListView l, int i, int id) {
        return ((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText().toString();
    }

    @Test
    public void aDivisionShowsItsDepartmentsAndADepartmentListsItsDoctors() {
        HisHospitalEntity hos = new HisHospitalEntity(); // as the hospital list passes it on
        // Only the id and name are set; the intent below adds regType 1 alongside the hospital.
        hos.setId(101L);
        hos.setName("南通市第一人民医院");
        DepartmentActivity a = Robolectric.buildActivity(DepartmentActivity.class, new Intent()
                .putExtra("hospitalData", hos).putExtra("regType", 1)).setup().get();
        ListView divisions = a.findViewById(R.id.listViewDivision);
        ListView depts = a.findViewById(R.id.listViewDept);
        // The wait is on the department list, and the division count is asserted directly after it
        // without a wait of its own.
        TestBackend.idleUntil(() -> depts.getAdapter().getCount() == 2);
        assertEquals(2, divisions.getAdapter().getCount());
        assertEquals("内科", text(divisions, 0, R.id.textView));
        assertEquals("消化内科", text(depts, 1, R.id.subTextView));

        // Position 1 with id 1 selects the second division, after which the department list
        // reloads to that division's single department.
        divisions.performItemClick(divisions.getAdapter().getView(1, null, divisions), 1, 1);
        TestBackend.idleUntil(() -> depts.getAdapter().getCount() == 1);
        assertEquals("骨科", text(depts, 0, R.id.subTextView));
        // Tapping department 0 starts the doctor list, and the department passed on is checked by
        // its id, 203.
        depts.performItemClick(depts.getAdapter().getView(0, null, depts), 0, 0);
        Intent toDoctors = shadowOf(a).getNextStartedActivity();
        assertEquals(DoctorListNoFilterActivity.class.getName(), toDoctors.getComponent().getClassName());
        assertEquals(203L, (long) ((HisDepartmentEntity) toDoctors.getSerializableExtra(DoctorListNoFilterActivity.INTENT_KEY_HISDEPT)).getId());

        DoctorListNoFilterActivity d = Robolectric.buildActivity(DoctorListNoFilterActivity.class, toDoctors).setup().get();
        // The view lookup is null-checked inside the condition, so it does not throw while the
        // list view is absent; the wait then needs at least one doctor row.
        TestBackend.idleUntil(() -> d.findViewById(R.id.doctorListView) != null
                && ((PullToRefreshBase<ListView>) d.findViewById(R.id.doctorListView)).getRefreshableView().getAdapter().getCount() > 0);
        ListView doctors = ((PullToRefreshBase<ListView>) d.findViewById(R.id.doctorListView)).getRefreshableView();
        assertEquals(1, doctors.getAdapter().getCount());
        View row = doctors.getAdapter().getView(0, null, doctors);
        // The name is read from the rendered row so the detail intent can be compared with what
        // the list showed.
        String name = ((TextView) row.findViewById(R.id.textViewName)).getText().toString();
        row.performClick();
        Intent toDetail = shadowOf(d).getNextStartedActivity();
        assertEquals(DoctorDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals(name, ((HisDoctorEntity) toDetail.getSerializableExtra("doctor")).getName());
        // The doctor passed on carries the id of the department that was tapped in the second
        // division.
        assertEquals(203L, (long) ((HisDoctorEntity) toDetail.getSerializableExtra("doctor")).getDeptId());
    }
}
