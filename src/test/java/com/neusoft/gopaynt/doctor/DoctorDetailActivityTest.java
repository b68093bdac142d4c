/*
 * Tests booking from a doctor's detail screen, with a city saved and a login made in setUp, after
 * which any activities started by the login are drained. pickFirstSlot builds the detail screen
 * from doctor, hospital and department extras and opens the time-slot popup of the first schedule
 * day. It checks that confirming with no slot is refused, picks the second slot, and returns the
 * confirm screen built from the captured intent. The tests then book and cancel and count the
 * registrations on the order hub, check that a slot choice is not reused for another day, and
 * check that a server error leaves the confirm screen open.
 */
package com.neusoft.gopaynt.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.city.data.AreaEntity;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.appoint.AppointmentDetailActivity;
import com.neusoft.gopaynt.appoint.data.HisRegisterEntity;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.department.data.HisDepartmentEntity;
import com.neusoft.gopaynt.function.doctor.data.HisDoctorEntity;
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaynt.reg.RegConfirmActivity;
import com.neusoft.gopaynt.home.OrderManagementActivity;
import com.neusoft.gopaynt.home.fragments.orderfragments.OrderRegisterFragment;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DoctorDetailActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        AreaEntity city = new AreaEntity(); // as HomeActivity stores it on every launch
        city.setCode("320600");
        city.setName("南通市");
        CityUtils.saveCity(RuntimeEnvironment.getApplication(), city);
        // The login is asynchronous; the next line waits until LoginModel reports it.
        LoginModel.Instance(RuntimeEnvironment.getApplication()).doLoginBackend("13800000001", PasswordUtil.encryptByRSA("Test1234"));
        TestBackend.idleUntil(LoginModel::hasLogin);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // the gesture guide a log-in offers
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the doctor as the doctor lists do, books the first slot of the first day and returns the confirm screen. */
    private RegConfirmActivity pickFirstSlot() {
        // The doctor, department and hospital are built by hand with matching ids: department 201
        // for both the doctor and the department, and hospital 101 for both the department and the
        // hospital.
        HisDoctorEntity doc = new HisDoctorEntity();
        doc.setId(301L);
        doc.setName("王建国");
        doc.setTitle("主任医师");
        doc.setDeptId(201L);
        HisHospitalEntity hos = new HisHospitalEntity();
        hos.setId(101L);
        hos.setName("南通市第一人民医院");
        HisDepartmentEntity dept = new HisDepartmentEntity();
        dept.setId(201L);
        dept.setName("心血管内科");
        dept.setHosId(101L);
        DoctorDetailActivity a = Robolectric.buildActivity(DoctorDetailActivity.class, new Intent()
                .putExtra("doctor", doc).putExtra("hospital", hos).putExtra("curDept", dept).putExtra("regType", 1))
                .setup().get();
        // Schedule rows sit between header and footer views, so the day count subtracts both and
        // the first day is at position getHeaderViewsCount().
        ListView schedules = ((PullToRefreshBase<ListView>) a.findViewById(R.id.scheduleListView)).getRefreshableView();
        TestBackend.idleUntil(() -> schedules.getAdapter().getCount() > 0);
        assertEquals("心血管内科", ((TextView) a.findViewById(R.id.spinnerScheduleDept)).getText().toString());
        assertEquals(2, schedules.getAdapter().getCount()
                - schedules.getHeaderViewsCount() - schedules.getFooterViewsCount());
        // The register button of the first day's row opens a popup listing that day's time slots.
        schedules.getAdapter().getView(schedules.getHeaderViewsCount(), null, schedules)
                .findViewById(R.id.buttonReg).performClick();
        // The popup appears only after the slot data arrives, so the wait polls the application
        // for a popup window.
        TestBackend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        android.view.View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Okay with no slot chosen must only show a toast and start nothing; the assertion after
        // it reads that toast.
        pop.findViewById(R.id.buttonOkay).performClick();
        assertEquals("请选择预约时段", ShadowToast.getTextOfLatestToast());
        ListView times = pop.findViewById(R.id.listViewScheduleTime);
        // Four slots are offered, and position 1 is the second, which the confirm screen shows as
        // 08:30-09:00 and the booking records as interval id 2.
        assertEquals(4, times.getAdapter().getCount());
        times.performItemClick(times.getAdapter().getView(1, null, times), 1, 1);
        pop.findViewById(R.id.buttonOkay).performClick();

        Intent toConfirm = shadowOf(a).getNextStartedActivity();
        assertEquals(RegConfirmActivity.class.getName(), toConfirm.getComponent().getClassName());
        RegConfirmActivity c = Robolectric.buildActivity(RegConfirmActivity.class, toConfirm).setup().get();
        // The confirm screen fills the patient asynchronously, so a non-empty patient field marks
        // it as loaded.
        TestBackend.idleUntil(() -> ((TextView) c.findViewById(R.id.textViewPatient)).length() > 0);
        assertEquals("心血管内科", ((TextView) c.findViewById(R.id.textViewDept)).getText().toString());
        // Only the time part of the date text is fixed by the chosen slot, so the check uses
        // endsWith.
        assertTrue(((TextView) c.findViewById(R.id.textViewDate)).getText().toString().endsWith("08:30-09:00"));
        return c;
    }

    @Test
    public void bookingASlotOfTheDoctorsScheduleOpensTheNewAppointment() {
        RegConfirmActivity c = pickFirstSlot();
        c.findViewById(R.id.buttonConfirm).performClick();
        // Confirming both starts the appointment detail and finishes the screen, so waiting for
        // isFinishing covers the start as well.
        TestBackend.idleUntil(c::isFinishing);

        Intent toDetail = shadowOf(c).getNextStartedActivity();
        assertEquals(AppointmentDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        HisRegisterEntity reg = (HisRegisterEntity) toDetail.getSerializableExtra("HisRegisterEntity");
        assertEquals(301L, (long) reg.getDoctId());
        // Interval id 2 matches the second slot picked in pickFirstSlot.
        assertEquals(2L, (long) reg.getTimeIntervalId());
        // The detail intent also carries where it was opened from, and the value after a booking
        // is pinned here.
        assertEquals("Reg", toDetail.getStringExtra("comeFrom"));
        AppointmentDetailActivity d = Robolectric.buildActivity(AppointmentDetailActivity.class, toDetail).setup().get();
        TestBackend.idleUntil(() -> ((TextView) d.findViewById(R.id.textViewInfoDoc)).getText().toString().contains("王建国"));
        assertTrue(((TextView) d.findViewById(R.id.textViewInfoDoc)).getText().toString().contains("王建国"));
        d.findViewById(R.id.buttonCancel).performClick(); // and cancelled again
        // The positive button confirms the cancel, and idling the main looper runs the work that
        // click posted before the wait for the screen to finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestBackend.idleUntil(d::isFinishing);
        assertEquals(d.getString(R.string.appoint_detail_cancel_success), ShadowToast.getTextOfLatestToast());

        OrderManagementActivity hub = Robolectric.buildActivity(OrderManagementActivity.class).setup().get();
        // The cancelled booking is still counted, so after the cancel the hub lists it alongside
        // the seeded registration.
        TestBackend.idleUntil(() -> registers(hub) == 2); // the seeded one and the new one
        assertEquals(2, registers(hub));
    }

    @Test
    public void aSlotPickedForOneDayIsNotTakenForTheNextDay() {
        pickFirstSlot(); // picks the second slot of the first day
        // The popup's content view is kept and used for the okay click after the second day's tap,
        // which shows the same window again.
        android.view.View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's context is the detail activity that pickFirstSlot built but does not return.
        DoctorDetailActivity a = (DoctorDetailActivity) pop.getContext();
        ListView schedules = ((PullToRefreshBase<ListView>) a.findViewById(R.id.scheduleListView)).getRefreshableView();
        // Header count plus 1 is the second schedule day's row.
        schedules.getAdapter().getView(schedules.getHeaderViewsCount() + 1, null, schedules)
                .findViewById(R.id.buttonReg).performClick();
        TestBackend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // Cleared so that the toast asserted below can come only from this okay click.
        ShadowToast.reset();
        pop.findViewById(R.id.buttonOkay).performClick();
        // If the first day's slot had carried over, okay would have started the confirm screen
        // here.
        assertNull(shadowOf(a).getNextStartedActivity()); // not booked with the first day's slot
        assertEquals("请选择预约时段", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns -1 when no register fragment has a view yet, which never matches an expected count;
     * a list with no adapter counts as 0, and the largest count among the copies wins.
     */
    private static int registers(OrderManagementActivity hub) { // the pager may hold a second, unused copy of the tab
        int shown = -1;
        for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderRegisterFragment && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.swipe_target);
                shown = Math.max(shown, list.getAdapter() == null ? 0 : list.getAdapter().getItemCount());
            }
        }
        return shown;
    }

    @Test
    public void aSlotTheServerReportsFullIsNotBookedAndTheScreenStays() {
        RegConfirmActivity c = pickFirstSlot();
        // The backend answers the next call to the register path with HTTP 400, error code 1 and
        // this message, instead of booking.
        server.failNext("/register/v1.5/regist", 400, 1, "该时段已约满");
        c.findViewById(R.id.buttonConfirm).performClick();
        TestBackend.idleUntil(() -> "该时段已约满".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该时段已约满", ShadowToast.getTextOfLatestToast());
        // The failed booking neither finishes the confirm screen nor starts the appointment
        // detail.
        assertFalse(c.isFinishing());
        assertNull(shadowOf(c).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
