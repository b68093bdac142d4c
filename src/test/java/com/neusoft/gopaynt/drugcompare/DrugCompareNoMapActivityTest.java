/*
 * Checks that the drug price comparison screen, opened with a drug code, lists the stores that
 * sell the drug along with their prices. It waits for the store list to load, expects two data
 * rows, and reads the name and price of the second row.
 */
package com.neusoft.gopaynt.drugcompare;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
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

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DrugCompareNoMapActivityTest {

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
    public void aDrugsPricesAreComparedAcrossTheStoresThatSellIt() {
        DrugCompareNoMapActivity a = Robolectric.buildActivity(DrugCompareNoMapActivity.class, new Intent()
                .putExtra("drugcode", "86900001")).setup().get(); // as the H5 bridge (AppTenView transcode 1) opens it
        ListView l = ((PullToRefreshBase<ListView>) a.findViewById(R.id.entListView)).getRefreshableView();
        // The adapter is null-checked because the list fills from an asynchronous request; the
        // wait ends once there is at least one row beyond the headers.
        TestBackend.idleUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() - l.getHeaderViewsCount() > 0);
        assertEquals(2, l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount());
        // Header count plus 1 is the second store, and getView builds that row without a layout
        // pass.
        View second = l.getAdapter().getView(l.getHeaderViewsCount() + 1, null, l);
        assertEquals("百姓药房港闸店", ((TextView) second.findViewById(R.id.storeNameTV)).getText().toString());
        // The price is expected with a currency-sign prefix and two decimals.
        assertEquals("￥15.80", ((TextView) second.findViewById(R.id.priceTV)).getText().toString());
    }
}
