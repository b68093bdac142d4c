/*
 * Drives an order from the insured person's order list through to payment with the insurance
 * account, under Robolectric against the local test backend. setUp starts the server, logs in and
 * waits for the login to finish, then idles a further half second. The test checks the title and
 * the first data row, taps pay, and builds the payment screen from the intent that tap recorded.
 * It then taps okay and checks the intent for the insurance payment screen. Each screen comes from
 * the intent the one before recorded, because Robolectric records started activities instead of
 * launching them.
 */
package com.neusoft.gopaynt.commercial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshListView;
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
public class CommercialPayTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // The login is asynchronous and sends an RSA-encrypted password; the next line waits until
        // LoginModel reports a login.
        LoginModel.Instance(app).doLoginBackend("320602199001011234", PasswordUtil.encryptByRSA("Test1234"));
        TestBackend.idleUntil(LoginModel::hasLogin);
        // idleUntil keeps running the loop until 500 ms of wall-clock time have passed, so any
        // work queued after the login can run before the first screen is built.
        long settle = System.currentTimeMillis() + 500;
        TestBackend.idleUntil(() -> System.currentTimeMillis() > settle);
    }

    @After
    public void tearDown() {
        // Pairs with TestBackend.start() in setUp, so every test starts and stops its own server.
        server.stop();
    }

    @Test
    public void orderListShowsTheInsuredsOrdersAndPaysOneWithTheInsuranceAccount() {
        CommercialOrderListActivity list = Robolectric.buildActivity(CommercialOrderListActivity.class).setup().get();
        // The pull-to-refresh view wraps a plain ListView whose header views come before the data
        // rows, so data positions below are offset by getHeaderViewsCount().
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
        // The adapter may be absent before the order request answers, so it is null-checked; the
        // wait ends once there is at least one row beyond the headers.
        TestBackend.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount());
        assertEquals("张三", ((TextView) list.findViewById(R.id.textViewTitle)).getText().toString());
        // The first data row is built straight from the adapter at position header count, without
        // a layout pass.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("南通惠民保", ((TextView) row.findViewById(R.id.textViewName)).getText().toString());
        assertEquals("已登记", ((TextView) row.findViewById(R.id.textViewStatus)).getText().toString());
        assertEquals("59.00元", ((TextView) row.findViewById(R.id.textViewTotal)).getText().toString());

        row.findViewById(R.id.buttonPay).performClick();
        // The pay tap only records an intent in Robolectric; that intent is then used to build the
        // payment screen by hand.
        Intent toPay = shadowOf(list).getNextStartedActivity();
        assertEquals(PayOnlineCmclActivity.class.getName(), toPay.getComponent().getClassName());
        PayOnlineCmclActivity pay = Robolectric.buildActivity(PayOnlineCmclActivity.class, toPay).setup().get();
        TextView total = pay.findViewById(R.id.textViewOrderTotcost);
        // The payment screen loads the order asynchronously, so its fields are read only after the
        // total shows the expected amount.
        TestBackend.idleUntil(() -> total.getText().toString().equals("59.00元"));
        // The expected number is built from three pieces and compared as one string.
        assertEquals("CB" + "P1000101" + "01", ((TextView) pay.findViewById(R.id.textViewTn)).getText().toString());
        assertEquals("59.00元", ((TextView) pay.findViewById(R.id.textViewOrderSicost)).getText().toString());

        pay.findViewById(R.id.buttonOkay).performClick();
        Intent toInsurance = shadowOf(pay).getNextStartedActivity();
        assertEquals(PayInsuranceCmclActivity.class.getName(), toInsurance.getComponent().getClassName());
        // The payment result travels to the next screen as a serializable extra, and its total is
        // the bare amount without the unit suffix shown on screen.
        assertEquals("59.00", ((com.neusoft.gopaynt.commercial.data.PayResultNtResponse)
                toInsurance.getSerializableExtra("payResultNtResponse")).getTotCost());
    }
}
