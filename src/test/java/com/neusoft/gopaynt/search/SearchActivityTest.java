/*
 * Drives the search screen by typing into the action bar's AutoCompleteTextView and sending
 * IME_ACTION_SEND. An empty keyword only shows a toast. A real keyword opens SearchResultActivity
 * once the backend answers, and it is kept in a history that a new search screen lists. The second
 * test checks that the keyword and the saved city decide which hospitals come back. Each test
 * first starts its own backend and saves city code 320600.
 */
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
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;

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

    /**
     * The search field is looked up through the support action bar's custom view, where it lives.
     */
    private static AutoCompleteTextView box(SearchActivity a) {
        return a.getSupportActionBar().getCustomView().findViewById(R.id.autoCompleteTextViewSearch);
    }

    @Test
    public void groupSearchShowsResultsKeepsHistoryAndOpensADepartment() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        box(a).setText("");
        // Sending empty text gives the hint toast and nothing else; the next send uses a real
        // keyword.
        box(a).onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("请输入要搜索的医生姓名、医院名称或科室名称", ShadowToast.getTextOfLatestToast());
        box(a).setText("心血管");
        box(a).onEditorAction(EditorInfo.IME_ACTION_SEND);
        // peek leaves the start queued, so getNextStartedActivity on the next line still returns
        // it.
        TestBackend.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), result.getComponent().getClassName());

        // the keyword is in the history the next time; picking it searches again
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView history = again.findViewById(R.id.listViewHistory);
        // History outlives the activity: one search before gives exactly one entry, and clicking
        // it puts the keyword back into the box.
        assertEquals(1, history.getAdapter().getCount());
        shadowOf(history).performItemClick(0);
        assertEquals("心血管", box(again).getText().toString());

        // The intent from the first search is reused, so this screen shows the results for that
        // keyword.
        SearchResultActivity r = Robolectric.buildActivity(SearchResultActivity.class, result).setup().get();
        assertEquals(View.GONE, r.findViewById(R.id.layoutHospital).getVisibility()); // no hospital is named so
        ListView depts = r.findViewById(R.id.listViewDept);
        assertEquals(1, depts.getAdapter().getCount());
        shadowOf(depts).performItemClick(0);
        Intent dept = shadowOf(r).getNextStartedActivity();
        // The extra is read through Number, so the check holds whether deptid was put as an int or
        // a long.
        assertEquals(201L, ((Number) dept.getExtras().get("deptid")).longValue());
    }

    /**
     * Opens a new search screen, sends the keywords and waits until it starts the result screen,
     * then builds that screen from the same intent and returns it.
     */
    private static SearchResultActivity search(String keywords) {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        box(a).setText(keywords);
        box(a).onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestBackend.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(SearchResultActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theKeywordAndTheCityChooseWhatIsFound() {
        ListView university = search("南通大学").findViewById(R.id.listViewHospital);
        assertEquals(1, university.getAdapter().getCount());
        assertEquals("南通大学附属医院", ((HisHospitalEntity) university.getAdapter().getItem(0)).getName());
        SearchResultActivity tongzhou = search("通州区");
        ListView hospitals = tongzhou.findViewById(R.id.listViewHospital);
        // A district keyword matches five hospitals here; the first one's name starts with the
        // keyword, and the "more" link is visible.
        assertEquals(5, hospitals.getAdapter().getCount());
        assertTrue(((HisHospitalEntity) hospitals.getAdapter().getItem(0)).getName().startsWith("通州区"));
        assertEquals(View.VISIBLE, tongzhou.findViewById(R.id.textViewHosMore).getVisibility());

        AreaEntity other = new AreaEntity(); // in another city nothing of Nantong is found
        other.setCode("320500");
        other.setName("苏州市");
        CityUtils.saveCity(RuntimeEnvironment.getApplication(), other);
        // With city code 320500 saved, the same keyword finds nothing, so the result screen
        // finishes itself and shows a no-record toast.
        assertTrue(search("通州区").isFinishing());
        assertEquals("未查到任何记录", ShadowToast.getTextOfLatestToast());
    }
}
