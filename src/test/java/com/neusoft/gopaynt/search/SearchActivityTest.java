package com.neusoft.gopaynt.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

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
public class SearchActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        AreaEntity city = new AreaEntity();
        city.setCode("320600");
        city.setName("南通市");
        CityUtils.saveCity(RuntimeEnvironment.getApplication(), city);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static AutoCompleteTextView box(SearchActivity a) {
        return a.getSupportActionBar().getCustomView().findViewById(R.id.autoCompleteTextViewSearch);
    }

    @Test
    public void groupSearchShowsResultsKeepsHistoryAndOpensADepartment() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        box(a).setText("");
        box(a).onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("请输入要搜索的医生姓名、医院名称或科室名称", ShadowToast.getTextOfLatestToast());
        box(a).setText("人民");
        box(a).onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestBackend.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), result.getComponent().getClassName());

        // the keyword is in the history the next time; picking it searches again
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView history = again.findViewById(R.id.listViewHistory);
        assertEquals(1, history.getAdapter().getCount());
        shadowOf(history).performItemClick(0);
        assertEquals("人民", box(again).getText().toString());

        SearchResultActivity r = Robolectric.buildActivity(SearchResultActivity.class, result).setup().get();
        ListView hospitals = r.findViewById(R.id.listViewHospital);
        assertEquals(1, hospitals.getAdapter().getCount());
        assertEquals(View.GONE, r.findViewById(R.id.textViewHosMore).getVisibility());
        ListView depts = r.findViewById(R.id.listViewDept);
        shadowOf(depts).performItemClick(0);
        Intent dept = shadowOf(r).getNextStartedActivity();
        assertEquals(201L, ((Number) dept.getExtras().get("deptid")).longValue());
    }
}
