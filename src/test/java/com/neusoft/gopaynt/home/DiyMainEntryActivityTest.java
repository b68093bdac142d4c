/*
 * Covers editing the home screen's chosen function buttons from start to finish. Home loads eight
 * chosen and three hot entries from the backend. The services header opens the editor, where one
 * entry is removed and another added before saving. The editor's result is passed back to home. A
 * new home screen then loads the same choice from the backend, which shows the edit was stored
 * there and not only in memory.
 */
package com.neusoft.gopaynt.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.home.adapter.HomeStickyHeaderGridAdapter;
import com.neusoft.gopaynt.home.data.MainEntryModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DiyMainEntryActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // The test logs in before each case and waits until the backend's reply has marked the
        // model as logged in.
        LoginModel.Instance(RuntimeEnvironment.getApplication()).doLoginBackend("13800000001", PasswordUtil.encryptByRSA("Test1234"));
        TestBackend.idleUntil(LoginModel::hasLogin);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void editedHomeButtonsAreSavedAndCarriedBackToHome() {
        HomeActivity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
        h.loadDiyFunc();
        // Both lists arrive asynchronously, so the test waits until each one has its expected
        // size.
        TestBackend.idleUntil(() -> h.getDiyEntryList().size() == 8 && h.getHotEntryList().size() == 3);
        List<MainEntryModel> all = new ArrayList<>(h.getDiyEntryList());
        all.addAll(h.getHotEntryList());
        // the service list's header offers to edit the home buttons
        HomeStickyHeaderGridAdapter services = new HomeStickyHeaderGridAdapter(h, all);
        services.getHeaderView(0, null, new FrameLayout(h)).findViewById(R.id.buttonDiy).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(h).getNextStartedActivityForResult();
        assertEquals(DiyMainEntryActivity.class.getName(), edit.intent.getComponent().getClassName());

        DiyMainEntryActivity d = Robolectric.buildActivity(DiyMainEntryActivity.class, edit.intent).setup().get();
        TextView count = d.findViewById(R.id.textViewCount);
        // Eight entries are selected out of a maximum of sixteen.
        assertEquals("已选 8/16", count.getText().toString());
        ListView grid = d.findViewById(R.id.gridViewSH);
        // With this data, adapter position 1 is the first row of entries and position 3 is the
        // last. Each row view holds its entries as children.
        ViewGroup firstRow = (ViewGroup) grid.getAdapter().getView(1, null, grid);
        firstRow.getChildAt(0).performClick(); // 当日挂号 out
        assertEquals("已选 7/16", count.getText().toString());
        ViewGroup lastRow = (ViewGroup) grid.getAdapter().getView(3, null, grid);
        lastRow.getChildAt(0).performClick(); // 电子凭证 in
        assertEquals("已选 8/16", count.getText().toString());
        // The save button sits in the action bar's custom view, not in the content layout.
        d.getSupportActionBar().getCustomView().findViewById(R.id.textButtonAction).performClick();
        TestBackend.idleUntil(d::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());

        // Sends the editor's result intent back to home as onActivityResult, which rebuilds home's
        // list from it.
        shadowOf(h).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(d).getResultIntent());
        List<MainEntryModel> onHome = h.getDiyEntryList();
        assertEquals(8, onHome.size());
        // The entry added in the editor is placed at the end, at index 7 of the eight.
        assertEquals("电子凭证", onHome.get(7).getTitle());
        assertTrue(onHome.stream().noneMatch(m -> "当日挂号".equals(m.getTitle())));

        HomeActivity later = Robolectric.buildActivity(HomeActivity.class).setup().get(); // the server kept the edit
        later.loadDiyFunc();
        TestBackend.idleUntil(() -> later.getDiyEntryList().size() == 8 && later.getHotEntryList().size() == 3);
        assertEquals("电子凭证", later.getDiyEntryList().get(7).getTitle());
    }
}
