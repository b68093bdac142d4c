/*
 * setUp starts the backend and logs in through AppSiWebViewActivityTest.login, so the query menu
 * opens with a session. pick clicks a row of the menu's list and returns the intent it started.
 * openList builds a record list screen from that intent and waits until rows arrive. The first
 * test walks menu rows 1 to 4 and checks their data against the person from
 * LocalEcardTest.loadSelf. The second test queries card info by ID number, including an empty
 * input and a server error.
 */
package com.neusoft.gopaynt.siquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.ecard.LocalEcardTest;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.jtcweb.subs.activity.AppSiWebViewActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Social-security queries for the current insured person: balance, receipts and their detail, payments, flexible employment, card info. */
@RunWith(RobolectricTestRunner.class)
public class SiQueryActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // Login is shared with another test class, so every query here runs for that same
        // logged-in person.
        AppSiWebViewActivityTest.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent pick(SiQueryActivity menu, int position) {
        // Menu positions used by the test: 1 balance, 2 receipts, 3 payments, 4 flexible
        // employment.
        shadowOf((ListView) menu.findViewById(R.id.listview)).performItemClick(position);
        return shadowOf(menu).getNextStartedActivity();
    }

    /**
     * The bound accepts any SiRecordListActivity screen; the wait ends only once the list has at
     * least one row.
     */
    private static <T extends SiRecordListActivity<?>> ListView openList(Class<T> cls, Intent intent) {
        T screen = Robolectric.buildActivity(cls, intent).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        TestBackend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void balanceAndRecordsOfCurrentPerson() {
        PersonInfoEntity self = LocalEcardTest.loadSelf();
        SiQueryActivity menu = Robolectric.buildActivity(SiQueryActivity.class).setup().get();
        AppSiWebViewActivityTest.drainStarted(menu);

        Intent balance = pick(menu, 1);
        assertEquals(SiBalanceActivity.class.getName(), balance.getComponent().getClassName());
        SiBalanceActivity bal = Robolectric.buildActivity(SiBalanceActivity.class, balance).setup().get();
        TextView ye = bal.findViewById(R.id.textViewPersonYe);
        TestBackend.idleUntil(() -> ye.getText().length() > 0);
        // Checks only the start of the balance text, so trailing digits of its formatting don't
        // matter; the actual text is the failure message.
        assertTrue(ye.getText().toString(), ye.getText().toString().startsWith("2380.5"));
        assertEquals(self.getName(), ((TextView) bal.findViewById(R.id.textViewName)).getText().toString());

        Intent receipts = pick(menu, 2);
        // The receipts intent carries the current person's id under the extra AID.
        assertEquals(self.getId(), receipts.getStringExtra("AID"));
        ListView list = openList(SiReceiptsActivity.class, receipts);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        // In Robolectric all activities share one queue of started intents, so the menu's shadow
        // also returns the start made by the receipts list.
        Intent detail = shadowOf(menu).getNextStartedActivity();
        assertEquals(SiOrderActivity.class.getName(), detail.getComponent().getClassName());
        // The one receipt, R1, opens its detail screen under the extra id.
        assertEquals("R1", detail.getStringExtra("id"));

        // Payments return two records, flexible employment one.
        assertEquals(2, openList(SiPaycostActivity.class, pick(menu, 3)).getAdapter().getCount());
        assertEquals(1, openList(SiFlexibleActivity.class, pick(menu, 4)).getAdapter().getCount());
    }

    @Test
    public void cardBaseInfoByIdNumber() {
        SiBaseQueryActivity query = Robolectric.buildActivity(SiBaseQueryActivity.class).setup().get();
        query.findViewById(R.id.frameLayout).performClick();
        // With no ID number entered, the search only shows a prompt toast.
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());

        ((EditText) query.findViewById(R.id.textViewSearch)).setText("320602199001011234");
        query.findViewById(R.id.frameLayout).performClick();
        TextView bank = query.findViewById(R.id.textViewBankType);
        TestBackend.idleUntil(() -> bank.getText().length() > 0);
        assertEquals("工商银行", bank.getText().toString());
        assertEquals("320602199001011234", ((TextView) query.findViewById(R.id.textViewPersonNo)).getText().toString());

        // The next request to /query/cardinfo/ gets an error reply, so the same search now fails.
        server.failNext("/query/cardinfo/", 500, 500, "down");
        query.findViewById(R.id.frameLayout).performClick();
        // The failure toast comes after the asynchronous reply, hence the wait before the
        // assertion.
        TestBackend.idleUntil(() -> "查询失败，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("查询失败，请稍候再试", ShadowToast.getTextOfLatestToast());
    }
}
