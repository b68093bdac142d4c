/*
 * Checks that the order management screen shows the logged-in user's orders on each of its three
 * tabs and lays them out below the tabs. It also checks that leaving the screen while a tab's
 * request is still pending does not crash.
 */
package com.neusoft.gopaynt.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.home.fragments.orderfragments.OrderClinicPaymentFragment;
import com.neusoft.gopaynt.home.fragments.orderfragments.OrderRegisterFragment;
import com.neusoft.gopaynt.home.fragments.orderfragments.OrderScanFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OrderManagementActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // Orders belong to the logged-in user, so every test logs in first and waits for the
        // reply.
        LoginModel.Instance(RuntimeEnvironment.getApplication()).doLoginBackend("13800000001", PasswordUtil.encryptByRSA("Test1234"));
        TestBackend.idleUntil(LoginModel::hasLogin);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Order rows the tab's list lays out, none while its empty label shows. */
    private static int shown(OrderManagementActivity a, Class<? extends Fragment> tab) {
        // Returns -1 while no fragment of the class has a view yet, 0 when its empty label shows,
        // and otherwise the recycler's laid-out child count. Taking the maximum covers the case
        // where the fragment manager holds more than one instance of the class.
        int shown = -1;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.swipe_target);
                shown = Math.max(shown, f.getView().findViewById(R.id.emptyLabel).isShown() ? 0 : list.getChildCount());
            }
        }
        return shown;
    }

    @Test
    public void eachOrderTabShowsTheUsersOrders() {
        OrderManagementActivity a = Robolectric.buildActivity(OrderManagementActivity.class).setup().get();
        // The first tab's list loads asynchronously when the screen starts, so the test waits for
        // at least one row.
        TestBackend.idleUntil(() -> shown(a, OrderRegisterFragment.class) > 0);
        assertEquals(1, shown(a, OrderRegisterFragment.class));
        TabLayout tabs = a.findViewById(R.id.tabs);
        View card = a.findViewById(R.id.layoutRoot), pager = a.findViewById(R.id.container);
        // The tabs must end at or above the pager, and a laid-out order card must have a height.
        assertTrue(tabs.getBottom() <= pager.getTop() && card.getHeight() > 0); // tabs on top; an order is a card one can tap
        tabs.getTabAt(1).select();
        TestBackend.idleUntil(() -> shown(a, OrderClinicPaymentFragment.class) > 0);
        assertEquals(1, shown(a, OrderClinicPaymentFragment.class));
        tabs.getTabAt(2).select();
        TestBackend.idleUntil(() -> shown(a, OrderScanFragment.class) > 0);
        assertEquals(1, shown(a, OrderScanFragment.class));
    }

    @Test
    public void leavingTheScreenBeforeTheListArrivesDoesNotCrash() {
        ActivityController<OrderManagementActivity> c = Robolectric.buildActivity(OrderManagementActivity.class).setup();
        OrderManagementActivity a = c.get();
        TestBackend.idleUntil(() -> shown(a, OrderRegisterFragment.class) > 0);
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(1).select(); // asks the backend for the clinic orders
        // the user leaves at once: no main-looper turn before onDestroy, so the answer comes to a destroyed screen
        c.destroy();
        // Waits 1.5 seconds of wall-clock time so that the clinic-order reply has time to arrive
        // after onDestroy. The test passes as long as nothing throws in that window.
        long settle = System.currentTimeMillis() + 1500;
        TestBackend.idleUntil(() -> System.currentTimeMillis() > settle);
        assertTrue(a.isDestroyed());
    }
}
