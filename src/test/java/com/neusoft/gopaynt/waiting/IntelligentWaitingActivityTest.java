/*
 * Checks the intelligent-waiting screen's first queue row after a log-in: the hospital, department
 * and doctor line, the current number with the count of people ahead, and the user's own number.
 * setUp starts the backend, logs in, and drains the activity starts the log-in queued. The screen
 * is opened with an empty Intent and fills its list from the backend.
 */
package com.neusoft.gopaynt.waiting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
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
public class IntelligentWaitingActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        LoginModel.Instance(RuntimeEnvironment.getApplication()).doLoginBackend("13800000001", PasswordUtil.encryptByRSA("Test1234"));
        // The log-in completes asynchronously, so setup waits for hasLogin before any queue
        // request is made.
        TestBackend.idleUntil(LoginModel::hasLogin);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // the gesture guide a log-in offers
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theQueueShowsMyNumberTheCurrentNumberAndWhoIsAhead() {
        IntelligentWaitingActivity a = Robolectric.buildActivity(IntelligentWaitingActivity.class, new Intent()).setup().get(); // as ServicePartActivity opens it
        // The view under R.id.waitListView is a pull-to-refresh wrapper, and the ListView inside
        // it carries the rows.
        ListView queue = ((PullToRefreshBase<ListView>) a.findViewById(R.id.waitListView)).getRefreshableView();
        // The adapter can be null until the list is set up, and its count includes header views,
        // so the condition waits for at least one real row.
        TestBackend.idleUntil(() -> queue.getAdapter() != null && queue.getAdapter().getCount() - queue.getHeaderViewsCount() > 0);
        // Data rows start after the headers, so position getHeaderViewsCount() is the first queue
        // entry.
        View row = queue.getAdapter().getView(queue.getHeaderViewsCount(), null, queue);
        assertEquals("南通市第一人民医院  心血管内科  王建国", ((TextView) row.findViewById(R.id.textViewTitle)).getText().toString());
        // The current number and the count ahead both come from the backend's queue reply for this
        // user.
        assertEquals("当前叫号: 2, 前面还有3人", ((TextView) row.findViewById(R.id.textViewDesc)).getText().toString());
        assertEquals("我的序号: 5", ((TextView) row.findViewById(R.id.textViewValue)).getText().toString());
    }
}
