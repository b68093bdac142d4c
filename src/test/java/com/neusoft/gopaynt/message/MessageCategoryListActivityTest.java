/*
 * Logs in against the test backend and opens the message category list, then follows the third
 * category. The message list opened from it is built from the same activity class, using the
 * intent that carries the category id. A message with a link, when tapped, must start the web view
 * screen at that link. With no extra the activity shows categories; with the category id extra it
 * shows that category's messages.
 */
package com.neusoft.gopaynt.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.navview.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MessageCategoryListActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // Logs in with a phone number and an RSA-encrypted password, then waits for the login
        // state, because both lists need an authenticated request.
        LoginModel.Instance(RuntimeEnvironment.getApplication()).doLoginBackend("13800000001", PasswordUtil.encryptByRSA("Test1234"));
        TestBackend.idleUntil(LoginModel::hasLogin);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void categoriesLeadToTheirMessagesAndALinkedMessageOpensItsPage() {
        MessageCategoryListActivity a = Robolectric.buildActivity(MessageCategoryListActivity.class).setup().get();
        ListView categories = a.findViewById(R.id.listViewCategory);
        // The adapter fills after the response arrives, so the test waits for a first row before
        // counting.
        TestBackend.idleUntil(() -> categories.getAdapter().getCount() > 0);
        assertEquals(3, categories.getAdapter().getCount());
        // getView with a null convertView builds a fresh row for position 2, the third category.
        View third = categories.getAdapter().getView(2, null, categories);
        assertEquals("系统消息", ((TextView) third.findViewById(R.id.textViewTitle)).getText().toString());
        // The new-message marker must be hidden for this category.
        assertEquals(View.GONE, third.findViewById(R.id.imageViewNew).getVisibility());
        third.performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        // The category id reaches the next screen as the string "3".
        assertEquals("3", open.getStringExtra(MessageCategoryListActivity.EXTRA_CATEGORY_ID));

        MessageCategoryListActivity list = Robolectric.buildActivity(MessageCategoryListActivity.class, open).setup().get();
        RecyclerView messages = list.findViewById(R.id.recyclerViewMessage);
        TestBackend.idleUntil(() -> messages.getAdapter().getItemCount() > 0);
        assertEquals(1, messages.getAdapter().getItemCount());
        // A RecyclerView creates no child views until it is measured and laid out; without this
        // step getChildAt(0) would return null.
        messages.measure(0, 0);
        messages.layout(0, 0, 480, 1600);
        messages.getChildAt(0).findViewById(R.id.layoutRoot).performClick();
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The link is the backend's own URL followed by the message's path, passed as HOME_PAGE.
        assertEquals(server.url() + "/static/msg/803.html", page.getStringExtra("HOME_PAGE"));
    }
}
