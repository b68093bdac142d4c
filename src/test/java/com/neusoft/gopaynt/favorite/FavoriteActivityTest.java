/*
 * Checks the favourites screen under Robolectric against a local backend. setUp saves a current
 * city and logs in; the test stars a doctor on the doctor detail screen, then opens
 * FavoriteActivity and walks its three tabs. On the hospital tab it removes the one hospital
 * through a long press and the confirm dialog. On the doctor and drug tabs it waits for one row
 * each, and checks that tapping the drug opens DrugDetailActivity with its product and store ids.
 */
package com.neusoft.gopaynt.favorite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.city.data.AreaEntity;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaynt.doctor.DoctorDetailActivity;
import com.neusoft.gopaynt.favorite.fragment.FavDoctorListFragment;
import com.neusoft.gopaynt.favorite.fragment.FavHospitalListFragment;
import com.neusoft.gopaynt.favorite.fragment.FavProductListFragment;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.department.data.HisDepartmentEntity;
import com.neusoft.gopaynt.function.doctor.data.HisDoctorEntity;
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaynt.store.drugdetail.DrugDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    /**
     * Started fresh before each test and stopped after it.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        AreaEntity city = new AreaEntity(); // as HomeActivity stores it on every launch
        city.setCode("320600");
        city.setName("南通市");
        CityUtils.saveCity(RuntimeEnvironment.getApplication(), city);
        // Login is awaited so that every favourite call in the test goes out for a logged-in
        // account; the password is RSA-encrypted before it is passed in.
        LoginModel.Instance(RuntimeEnvironment.getApplication()).doLoginBackend("13800000001", PasswordUtil.encryptByRSA("Test1234"));
        TestBackend.idleUntil(LoginModel::hasLogin);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // the gesture guide a log-in offers
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The list of the tab's fragment that is on screen (the pager may hold an unused copy). */
    private static ListView tabList(FavoriteActivity a, Class<? extends Fragment> tab) {
        ListView shown = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                // The fragment's listView is a pull-to-refresh wrapper; the inner ListView is the
                // one that holds the adapter and the header and footer rows.
                ListView l = ((PullToRefreshBase<ListView>) f.getView().findViewById(R.id.listView)).getRefreshableView();
                // The first matching fragment with a view is kept unless a later one has rows, so
                // a loaded copy wins over an empty one; a fragment without a view is skipped.
                if (shown == null || (l.getAdapter() != null && l.getAdapter().getCount() > 0)) shown = l;
            }
        }
        return shown;
    }

    private static int count(ListView l) {
        // Gives -1 when there is no list or no adapter yet, which never equals a wanted count, so
        // the waits keep polling; otherwise 3 adapter rows with one header and one footer count as
        // 1.
        return l == null || l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    @Test
    public void favouritesListHospitalsDoctorsAndDrugsAndAHospitalIsRemovedByALongPress() {
        HisDoctorEntity doc = new HisDoctorEntity();
        doc.setId(301L);
        doc.setName("王建国");
        HisHospitalEntity hos = new HisHospitalEntity();
        hos.setId(101L);
        HisDepartmentEntity dept = new HisDepartmentEntity();
        dept.setId(201L);
        dept.setHosId(101L);
        // Doctor 301, hospital 101 and department 201 of hospital 101 are the extras the doctor
        // detail screen reads to load the doctor from the backend.
        DoctorDetailActivity d = Robolectric.buildActivity(DoctorDetailActivity.class, new Intent()
                .putExtra("doctor", doc).putExtra("hospital", hos).putExtra("curDept", dept)).setup().get();
        CheckBox star = d.findViewById(R.id.textViewStar);
        TestBackend.idleUntil(() -> "心血管内科".equals(((TextView) d.findViewById(R.id.spinnerScheduleDept)).getText().toString())); // the doctor's data has come
        star.performClick();
        // Waiting for the star to show checked makes sure the favourite exists before
        // FavoriteActivity loads its lists.
        TestBackend.idleUntil(star::isChecked);

        FavoriteActivity a = Robolectric.buildActivity(FavoriteActivity.class, new Intent()).setup().get(); // as ServicePartActivity opens it
        // Lists load asynchronously and the pager may hold two copies of a fragment, so tabList is
        // looked up again on every check.
        TestBackend.idleUntil(() -> count(tabList(a, FavHospitalListFragment.class)) == 1);
        ListView hospitals = tabList(a, FavHospitalListFragment.class);
        assertEquals("南通市第一人民医院", ((TextView) hospitals.getAdapter().getView(0, null, hospitals)
                .findViewById(R.id.textViewHosName)).getText().toString());
        // A fresh row view for position 0 is built and long-pressed; the positive button of the
        // confirm dialog it opens carries out the removal.
        hospitals.getAdapter().getView(0, null, hospitals).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so the work the click posts runs before the wait for the
        // backend reply starts.
        shadowOf(Looper.getMainLooper()).idle();
        // The same ListView is kept, so its row count falling to 0 shows the removal is shown
        // without reopening the screen.
        TestBackend.idleUntil(() -> count(hospitals) == 0);
        assertEquals(0, count(hospitals));

        TabLayout tabs = a.findViewById(R.id.tabs);
        // Tabs 1 and 2 hold doctors and drugs; each tab loads after it is selected, which is why
        // each wait looks its list up again.
        tabs.getTabAt(1).select();
        TestBackend.idleUntil(() -> count(tabList(a, FavDoctorListFragment.class)) == 1);
        tabs.getTabAt(2).select();
        TestBackend.idleUntil(() -> count(tabList(a, FavProductListFragment.class)) == 1);
        ListView drugs = tabList(a, FavProductListFragment.class);
        // The first row after any header is the drug; its click must pass product id 1001 and
        // store id 501 as string extras.
        drugs.getAdapter().getView(drugs.getHeaderViewsCount(), null, drugs).performClick();
        Intent toDrug = shadowOf(a).getNextStartedActivity();
        assertEquals(DrugDetailActivity.class.getName(), toDrug.getComponent().getClassName());
        assertEquals("1001", toDrug.getStringExtra("DrugProductID"));
        assertEquals("501", toDrug.getStringExtra("DrugStoreid"));
    }
}
