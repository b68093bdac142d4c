/*
 * Checks the two feedback screens against a BackendServer. Each screen sends typed content and a
 * contact, and once the server answers, a dialog other than the loading dialog is showing. An
 * empty submission is refused on the device with a toast and no request. Each test starts its own
 * server and saves a current city before any screen is built, and stops the server afterwards.
 */
package com.neusoft.gopaynt.aboutus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.city.data.AreaEntity;
import com.neusoft.gopaynt.city.utils.CityUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // The city is saved in the application's storage before any screen opens, so a screen
        // finds one already set.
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
    public void bothFeedbackScreensSendToTheServer() {
        // Both screen classes take the same steps against one server. The first result dialog is
        // dismissed before the second screen starts, so it cannot satisfy the second wait.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(FeedbackActivity.class, FeedbackNtActivity.class)) {
            Activity a = Robolectric.buildActivity(screen).setup().get();
            ((EditText) a.findViewById(R.id.editTextContent)).setText("挂号页面打不开");
            ((EditText) a.findViewById(R.id.editTextContacts)).setText("13800000001");
            a.findViewById(R.id.buttonSubmit).performClick();
            // The loading dialog shows while the request is in flight; a showing dialog of another
            // class means the reply has been handled.
            TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && !(ShadowDialog.getLatestDialog() instanceof DrugLoadingDialog));
            assertTrue(screen.getSimpleName(), ShadowDialog.getLatestDialog().isShowing()
                    && !(ShadowDialog.getLatestDialog() instanceof DrugLoadingDialog));
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void emptyFeedbackIsRefused() {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        a.findViewById(R.id.buttonSubmit).performClick();
        // The toast is read right after the click, since this refusal involves no request.
        assertEquals(a.getString(R.string.activity_feedback_err_content_empty), ShadowToast.getTextOfLatestToast());
    }
}
