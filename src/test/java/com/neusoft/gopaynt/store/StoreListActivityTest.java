/*
 * Drives the store-list flow end to end against the local test backend: a service-part grid entry
 * opens the store list, the list loads the saved city's stores, a tapped store opens the map, and
 * a city without stores shows the empty view. setUp starts the backend and saves a city before
 * each test, and tearDown stops the backend. The test changes the saved city midway and reuses the
 * same launch Intent, so the only difference between the two store-list screens is the stored city
 * code.
 */
package com.neusoft.gopaynt.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.city.data.AreaEntity;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaynt.drugcompare.StoreMapActivity;
import com.neusoft.gopaynt.drugcompare.data.AreaDrugStoreResponse;
import com.neusoft.gopaynt.home.ServicePartActivity;
import com.neusoft.gopaynt.home.data.MainEntryModel;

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
public class StoreListActivityTest {

    /**
     * Started fresh for each test by TestBackend.start in setUp and stopped in tearDown, so each
     * test gets its own backend.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // The store list depends on the saved city: this code yields two stores, while the code
        // saved later in the test yields none.
        AreaEntity city = new AreaEntity(); // as HomeActivity stores it on every launch
        city.setCode("320600");
        city.setName("南通市");
        CityUtils.saveCity(RuntimeEnvironment.getApplication(), city);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theStoreEntryListsTheCitysStoresAndAStoreOpensOnTheMap() {
        // The eventType "1" with eventContent "11" is the entry that the grid turns into a start
        // of StoreListActivity, which the assertion below checks.
        MainEntryModel entry = new MainEntryModel();
        entry.setDomains("便民服务");
        entry.setEventType("1");
        entry.setEventContent("11");
        entry.setTitle("同城药店");
        ArrayList<MainEntryModel> all = new ArrayList<>();
        all.add(entry);
        // The one-entry list goes in under "totalList", so the grid's only cell at position 0 is
        // this entry.
        ServicePartActivity part = Robolectric.buildActivity(ServicePartActivity.class, new Intent()
                .putExtra("totalList", all).putExtra("title", "便民服务")).setup().get();
        // Advancing the main looper by one second of virtual time runs the grid setup that was
        // posted, before the adapter is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The view under R.id.listView is a pull-to-refresh wrapper, and the real GridView is its
        // refreshable view.
        GridView grid = ((PullToRefreshBase<GridView>) part.findViewById(R.id.listView)).getRefreshableView();
        // getView builds a fresh cell with its click listener attached. The resulting start is
        // only recorded by the shadow, which is why it is read back with getNextStartedActivity.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent toStores = shadowOf(part).getNextStartedActivity();
        assertEquals(StoreListActivity.class.getName(), toStores.getComponent().getClassName());

        StoreListActivity a = Robolectric.buildActivity(StoreListActivity.class, toStores).setup().get();
        ListView stores = a.findViewById(R.id.listViewStore);
        // The stores arrive from the backend asynchronously, so the adapter is empty until the
        // reply is handled.
        TestBackend.idleUntil(() -> stores.getAdapter().getCount() > 0);
        assertEquals(2, stores.getAdapter().getCount());
        assertEquals("南通大药房崇川店", ((TextView) stores.getAdapter().getView(0, null, stores)
                .findViewById(R.id.textViewTitle)).getText().toString());

        // performItemClick with position 1 and id 1 calls the list's item-click listener as if the
        // second store row had been tapped.
        stores.performItemClick(stores.getAdapter().getView(1, null, stores), 1, 1);
        Intent toMap = shadowOf(a).getNextStartedActivity();
        assertEquals(StoreMapActivity.class.getName(), toMap.getComponent().getClassName());
        // The map screen receives the tapped store as the serializable extra "item", including its
        // location string.
        AreaDrugStoreResponse item = (AreaDrugStoreResponse) toMap.getSerializableExtra("item");
        assertEquals("120.8587,32.0308", item.getGdResult().getLocation());
        StoreMapActivity map = Robolectric.buildActivity(StoreMapActivity.class, toMap).setup().get();
        // The map activity has to stay open when it is built from that extra.
        assertFalse(map.isFinishing());

        // Saving this city replaces the one from setUp, so the next list screen asks the backend
        // for this city's code.
        AreaEntity other = new AreaEntity(); // a city without stores
        other.setCode("320500");
        other.setName("苏州市");
        CityUtils.saveCity(RuntimeEnvironment.getApplication(), other);
        // The Intent is the same one used above, so only the saved city has changed.
        StoreListActivity none = Robolectric.buildActivity(StoreListActivity.class, toStores).setup().get();
        // The empty-view TextView becomes visible once the reply holds no stores, and the adapter
        // stays at zero.
        TestBackend.idleUntil(() -> none.findViewById(R.id.textViewEmpty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) none.findViewById(R.id.listViewStore)).getAdapter().getCount());
    }
}
