/*
 * Checks the by-date tab of a department's doctor list and the calendar screen used to pick
 * another day. The list is built with department and hospital extras. It is switched to the time
 * tab, and the test waits for three date cells and a doctor row. The test then opens the calendar
 * from the 'more' label, moves to the next month, and taps the 15th with touch events aimed at a
 * computed cell. The calendar's result intent is handed back to the list screen, whose label must
 * then end with the picked date.
 */
package com.neusoft.gopaynt.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.base.ui.calendar.MonthDateView;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaynt.function.department.data.HisDepartmentEntity;
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DoctorListNoFilterActivityTest {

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
    public void theByDateTabListsTheDoctorsOfAScheduleDayAndTheCalendarPicksAnotherDay() {
        HisDepartmentEntity dept = new HisDepartmentEntity(); // as DepartmentActivity passes them on
        dept.setId(201L);
        dept.setName("心血管内科");
        dept.setHosId(101L);
        HisHospitalEntity hos = new HisHospitalEntity();
        hos.setId(101L);
        DoctorListNoFilterActivity a = Robolectric.buildActivity(DoctorListNoFilterActivity.class, new Intent()
                .putExtra(DoctorListNoFilterActivity.INTENT_KEY_HISDEPT, dept)
                .putExtra(DoctorListNoFilterActivity.INTENT_KEY_HOSPITAL, hos).putExtra("regType", 1)).setup().get();
        TabHost tabs = a.findViewById(android.R.id.tabhost);
        // Robolectric's TabHost reports a change even to the current tab, which the screen's listener (it selects the
        // tab again) would turn into endless recursion; a device's TabHost ignores it. The fragments switch without it.
        tabs.setOnTabChangedListener(null);
        // With the listener removed, the switch only changes the tab, which brings up the fragment
        // for the by-date list.
        tabs.setCurrentTabByTag("time");
        // The grid may not exist until the tab's fragment is created, so its lookup is
        // null-checked; three date cells are expected.
        TestBackend.idleUntil(() -> a.findViewById(R.id.gridViewDate) != null
                && ((GridView) a.findViewById(R.id.gridViewDate)).getAdapter().getCount() == 3);
        ListView doctors = ((PullToRefreshBase<ListView>) a.findViewById(R.id.doctorListView)).getRefreshableView();
        TestBackend.idleUntil(() -> doctors.getAdapter().getCount() > 0);
        assertEquals("王建国", ((TextView) doctors.getAdapter().getView(0, null, doctors).findViewById(R.id.textViewName)).getText().toString());

        TextView more = a.findViewById(R.id.textViewMore);
        more.performClick();
        Intent toCalendar = shadowOf(a).getNextStartedActivity();
        assertEquals(CalendarMoreActivity.class.getName(), toCalendar.getComponent().getClassName());
        CalendarMoreActivity c = Robolectric.buildActivity(CalendarMoreActivity.class, toCalendar).setup().get();
        // The month view's selected year and month, read below, reflect this move to the next
        // month.
        c.findViewById(R.id.imageViewRight).performClick(); // next month
        MonthDateView month = c.findViewById(R.id.monthDateView);
        // Measured and laid out by hand at 700 by 600, which gives seven columns and six rows of
        // 100 by 100 pixels; the touch coordinates below assume that grid.
        month.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        month.layout(0, 0, 700, 600);
        Calendar first = Calendar.getInstance();
        // clear() resets every field, so only the year, the month and day 1 are set, and
        // DAY_OF_WEEK then gives the weekday of the 1st.
        first.clear();
        first.set(month.getmSelYear(), month.getmSelMonth(), 1);
        // DAY_OF_WEEK is 1 for Sunday, so minus 1 is the 1st's column in a grid that starts on
        // Sunday, and adding 14 moves two weeks on to the 15th; for example, a 1st on a Wednesday
        // (4) gives 3 + 14 = 17.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + 14; // the 15th
        // The cell centre is at column times 100 plus 50 and row times 100 plus 50; cell 17 is row
        // 2, column 3, so x = 350 and y = 250.
        float x = 100 * (cell % 7) + 50, y = 100 * (cell / 7) + 50;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point and time form a tap, and the calendar must finish
        // with the tapped day as its result.
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(c.isFinishing());
        Calendar picked = (Calendar) shadowOf(c).getResultIntent().getSerializableExtra("date");
        assertEquals(15, picked.get(Calendar.DAY_OF_MONTH));

        // The calendar's result is delivered to the list screen by hand, because the two
        // activities were built separately.
        shadowOf(a).receiveResult(toCalendar, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        // The label ends with a newline and the date as MM-dd; for the 15th of August that is
        // "\n08-15".
        assertTrue(more.getText().toString().endsWith("\n" + new SimpleDateFormat("MM-dd").format(picked.getTime())));
    }
}
