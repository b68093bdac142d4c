/*
 * Runs the report screens end to end under Robolectric, against the BackendServer that TestBackend
 * starts. setUp saves city code 320600, logs in through LoginModel and waits until a session
 * exists. It then empties the queue of started activities, so each later getNextStartedActivity
 * returns only the screens this test opens. The test expands the list's grouped rows, follows a
 * lab report to its result list and an exam report to its text and picture link, and checks every
 * intent the previous screen sends.
 */
package com.neusoft.gopaynt.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.base.ui.PhotoViewActivity;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.city.data.AreaEntity;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase;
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
public class ReportListActivityTest {

    /**
     * Started fresh in each setUp and stopped in tearDown; its url() is the prefix of the expected
     * picture address.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        AreaEntity city = new AreaEntity(); // as HomeActivity stores it on every launch
        city.setCode("320600");
        city.setName("南通市");
        CityUtils.saveCity(RuntimeEnvironment.getApplication(), city);
        LoginModel.Instance(RuntimeEnvironment.getApplication()).doLoginBackend("13800000001", PasswordUtil.encryptByRSA("Test1234"));
        // The login answers asynchronously, so idleUntil advances the app until LoginModel reports
        // a session; the loop below then pulls every activity start that logging in queued.
        TestBackend.idleUntil(LoginModel::hasLogin);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // the gesture guide a log-in offers
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The row the list shows at a position, bound by its adapter. */
    private static View row(RecyclerView rv, int pos) {
        RecyclerView.Adapter ad = rv.getAdapter();
        // A new holder is created and bound on each call instead of reading the laid-out list, so
        // any position can be read; call row again after an expand, because positions shift.
        RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(pos));
        ad.bindViewHolder(h, pos);
        return h.itemView;
    }

    private static String text(Activity a, int id) {
        // The cast fails with ClassCastException if the id names a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theReportsOfTheRecentHospitalOpenTheirLabAndExamDetails() {
        ReportListActivity a = Robolectric.buildActivity(ReportListActivity.class, new Intent()).setup().get(); // ServicePartActivity sends no extras
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Before any group is expanded the adapter holds only the two group headers; row 0 is the
        // lab header.
        TestBackend.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        assertEquals("南通市第一人民医院", text(a, R.id.textViewHospital));
        assertEquals("检验报告", ((TextView) row(rv, 0).findViewById(R.id.textViewHeader)).getText().toString());

        row(rv, 0).findViewById(R.id.layoutHeader).performClick(); // expand the lab group
        // Expanding the lab group inserts its one child at position 1, so the count goes from 2 to
        // 3 and the exam header moves from 1 to 2.
        assertEquals(3, rv.getAdapter().getItemCount());
        View lab = row(rv, 1);
        assertEquals("血常规", ((TextView) lab.findViewById(R.id.textViewName)).getText().toString());
        lab.findViewById(R.id.childRoot).performClick();
        Intent toLab = shadowOf(a).getNextStartedActivity();
        assertEquals(ReportDetailActivity.class.getName(), toLab.getComponent().getClassName());
        ReportDetailActivity d = Robolectric.buildActivity(ReportDetailActivity.class, toLab).setup().get();
        // The id names a PullToRefreshBase wrapper; getRefreshableView returns the ListView inside
        // it, whose adapter holds the results.
        ListView results = ((PullToRefreshBase<ListView>) d.findViewById(R.id.resultListView)).getRefreshableView();
        TestBackend.idleUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() == 3);
        // Of the three results, only the last one shows the high/low marker; the first keeps it
        // GONE.
        View low = results.getAdapter().getView(2, null, results);
        assertEquals(View.VISIBLE, low.findViewById(R.id.imageViewHighLow).getVisibility());
        assertEquals(View.GONE, results.getAdapter().getView(0, null, results).findViewById(R.id.imageViewHighLow).getVisibility());

        row(rv, 2).findViewById(R.id.layoutHeader).performClick(); // expand the exam group
        // With both groups open, the exam group's child sits at position 3, after header 0, lab
        // child 1 and exam header 2.
        row(rv, 3).findViewById(R.id.childRoot).performClick();
        Intent toExam = shadowOf(a).getNextStartedActivity();
        assertEquals(ReportExamineActivity.class.getName(), toExam.getComponent().getClassName());
        ReportExamineActivity e = Robolectric.buildActivity(ReportExamineActivity.class, toExam).setup().get();
        TestBackend.idleUntil(() -> "双肺未见明显异常。".equals(text(e, R.id.textViewResult)));
        assertEquals("双肺未见明显异常。", text(e, R.id.textViewResult));
        e.findViewById(R.id.buttonView).performClick();
        // peek leaves the intent in the queue, so the next line can still take it.
        TestBackend.idleUntil(() -> shadowOf(e).peekNextStartedActivity() != null);
        Intent toPic = shadowOf(e).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), toPic.getComponent().getClassName());
        // The picture URL is the server's image address followed by the exam report's id.
        assertEquals(server.url() + "/resource/r/image.action?id=examine-L1002", toPic.getStringExtra("PhotoViewUrl"));
    }
}
