/*
 * Checks the insurance news list. It loads three items, and loading more or refreshing keeps the
 * count at three, so a next page adds no duplicates. A failed request shows the server's message
 * as a toast and reveals the empty label.
 */
package com.neusoft.gopaynt.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.city.data.AreaEntity;
import com.neusoft.gopaynt.city.utils.CityUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SiNewsActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // The news screen runs with a saved city code and name, the way it would after a home
        // launch.
        AreaEntity city = new AreaEntity();
        city.setCode("320600");
        city.setName("南通市");
        CityUtils.saveCity(RuntimeEnvironment.getApplication(), city);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newsListLoadsRefreshesAndLoadsTheNextPageWithoutRepeating() {
        SiNewsActivity a = Robolectric.buildActivity(SiNewsActivity.class).setup().get();
        ListView list = a.findViewById(R.id.swipe_target);
        TestBackend.idleUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals(3, list.getAdapter().getCount());
        SwipeToLoadLayout swipe = a.findViewById(R.id.msgSwipeLoadView);
        // Confirms that the list is the swipe layout's child and that its first row has been laid
        // out and is visible.
        assertTrue(list.getParent() == swipe && list.getChildCount() > 0 && list.getChildAt(0).isShown()); // the news are laid out on screen
        // Starting load-more by hand makes a next-page request. The count staying at three shows
        // the next page repeated none of the items.
        swipe.setLoadingMore(true);
        TestBackend.idleUntil(() -> !swipe.isLoadingMore());
        assertFalse(swipe.isLoadingMore());
        assertEquals(3, list.getAdapter().getCount());
        // A refresh replaces the list rather than appending, so the count is still three.
        swipe.setRefreshing(true);
        TestBackend.idleUntil(() -> !swipe.isRefreshing());
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void anErrorReplyShowsTheMessageTheServerSentAndTheEmptyLabel() {
        // Only the next news request fails, with HTTP 400, code 1 and the message the toast should
        // show.
        server.failNext("ebDynamicList", 400, 1, "资讯服务维护中");
        SiNewsActivity a = Robolectric.buildActivity(SiNewsActivity.class).setup().get();
        TestBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("资讯服务维护中", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.emptyLabel).getVisibility());
    }
}
