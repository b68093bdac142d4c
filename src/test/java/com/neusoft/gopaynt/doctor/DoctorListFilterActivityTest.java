/*
 * Checks the title filter on the doctor list of a department opened by id. The screen first shows
 * one doctor. Choosing the deputy-head title in the filter popup empties the list, and choosing
 * the head title brings the doctor back. rows() gives the count of data rows, or -1 with no
 * adapter, so each wait can tell a list that has not loaded from an empty result.
 */
package com.neusoft.gopaynt.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DoctorListFilterActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static int rows(ListView l) {
        // -1 without an adapter keeps a not-yet-loaded list apart from a loaded list with zero
        // rows, so waiting for 0 cannot pass too early.
        return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    @Test
    public void theTitleFilterNarrowsADepartmentsDoctors() {
        DoctorListFilterActivity a = Robolectric.buildActivity(DoctorListFilterActivity.class, new Intent()
                .putExtra("deptid", 201L).putExtra("regType", 1)).setup().get(); // as a department found by the search opens it
        ListView doctors = ((PullToRefreshBase<ListView>) a.findViewById(R.id.doctorListView)).getRefreshableView();
        TestBackend.idleUntil(() -> rows(doctors) == 1);
        assertEquals("王建国", ((TextView) doctors.getAdapter().getView(doctors.getHeaderViewsCount(), null, doctors)
                .findViewById(R.id.textViewName)).getText().toString());

        View bar = a.findViewById(R.id.radioGrouplist);
        // The sizes come from the layout pass that setup() runs; the filter button must sit in the
        // bar, the bar must have height, and its bottom must not pass the list's top.
        assertTrue(a.findViewById(R.id.radioButtonListFilter).getParent() == bar && bar.getHeight() > 0
                && bar.getBottom() <= a.findViewById(R.id.doctorListView).getTop()); // the filter bar above the doctors
        a.findViewById(R.id.radioButtonListFilter).performClick();
        // The popup's content view is fetched once and used again after the second tap, which
        // shows the same popup again.
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((RadioButton) filter.findViewById(R.id.radioButtonTitleDeputyhead)).setChecked(true);
        filter.findViewById(R.id.buttonConfirmFilter).performClick();
        // No doctor in this department has the deputy-head title, so the wait is for zero rows
        // rather than for a change.
        TestBackend.idleUntil(() -> rows(doctors) == 0);
        assertEquals(0, rows(doctors));

        a.findViewById(R.id.radioButtonListFilter).performClick();
        ((RadioButton) filter.findViewById(R.id.radioButtonTitleHead)).setChecked(true);
        filter.findViewById(R.id.buttonConfirmFilter).performClick();
        // Switching to the head title brings back the single doctor that the unfiltered list
        // showed.
        TestBackend.idleUntil(() -> rows(doctors) == 1);
        assertEquals(1, rows(doctors));
    }
}
