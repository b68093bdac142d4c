/*
 * Tests the insured-person hub against the test backend through its flows: choosing in select
 * mode, adding through the base-info form and the insurance-type list, setting a default then
 * deleting, and reaching the hub from the mine tab of home. setUp logs in and builds the home
 * screen once, and tearDown stops the backend. openHub builds the hub, waits for its list and then
 * empties the started-activity queue, so later reads of the queue see only screens the test's own
 * clicks start. Results between screens are handed back by hand with receiveResult.
 */
package com.neusoft.gopaynt.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.home.HomeActivity;
import com.neusoft.gopaynt.home.fragments.MineFragment;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.utils.InsuranceUtils;
import com.neusoft.gopaynt.jtcweb.subs.activity.AppSiWebViewActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The insured-person hub: list, choose, add, set default, delete (against the backend stand-in). */
@RunWith(RobolectricTestRunner.class)
public class InsuranceManagementActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        AppSiWebViewActivityTest.login();
        Robolectric.buildActivity(HomeActivity.class).setup(); // the app's start (it sets the city)
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static InsuranceManagementActivity openHub(Intent intent) {
        InsuranceManagementActivity hub = Robolectric.buildActivity(InsuranceManagementActivity.class, intent).setup().get();
        ListView list = hub.findViewById(R.id.listview);
        TestBackend.idleUntil(() -> list.getAdapter().getCount() > 0);
        // Clears screens started while the hub loaded, so the next read of the queue returns the
        // screen the test's click opens.
        AppSiWebViewActivityTest.drainStarted(hub);
        return hub;
    }

    @Test
    public void chooseInsuredPersonInSelectMode() {
        InsuranceManagementActivity hub = openHub(new Intent().putExtra("isSelectMode", true));
        ListView list = hub.findViewById(R.id.listview);
        // The logged-in account has two persons on the backend.
        assertEquals(2, list.getAdapter().getCount());

        // The second person is not authenticated: choosing them opens their authentication first.
        shadowOf(list).performItemClick(1);
        // Choosing an unauthenticated person shows a toast and starts the authentication screen
        // while the hub stays open.
        assertEquals(hub.getString(R.string.insurance_management_need_auth), ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult details = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(InsuranceAuthInfoActivity.class.getName(), details.intent.getComponent().getClassName());
        assertFalse(hub.isFinishing());

        shadowOf(list).performItemClick(0);
        // The first person is authenticated, so choosing them finishes the hub at once with
        // RESULT_OK.
        assertTrue(hub.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());
        PersonInfoEntity chosen = (PersonInfoEntity) shadowOf(hub).getResultIntent().getSerializableExtra("PersonInfoEntity");
        // The chosen person is also saved as the current insured person.
        assertEquals(chosen.getId(), InsuranceUtils.getInsurance(hub).getId());
        assertTrue(chosen.isAuth());
    }

    @Test
    public void addPersonFromHub() {
        InsuranceManagementActivity hub = openHub(new Intent());
        hub.findViewById(R.id.buttonAdd).performClick();
        ShadowActivity.IntentForResult add = shadowOf(hub).getNextStartedActivityForResult();
        InsuranceBaseInfoActivity form = Robolectric.buildActivity(InsuranceBaseInfoActivity.class, add.intent).setup().get();
        TextView sitype = form.findViewById(R.id.editTextSitype);
        TestBackend.idleUntil(() -> sitype.getText().length() > 0); // the city's first insurance type is the default

        // Submitting without a name is refused.
        TextView submit = form.getSupportActionBar().getCustomView().findViewById(R.id.textButtonAction);
        // The submit button sits in the action bar's custom view.
        submit.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("姓名"));

        ((EditText) form.findViewById(R.id.editTextName)).setText("王小五");
        ((EditText) form.findViewById(R.id.editTextID)).setText("320602198002020029");
        // Sex and age come from the ID number.
        assertEquals(form.getString(R.string.insurance_sex_menu_female), ((TextView) form.findViewById(R.id.editTextSex)).getText().toString());
        // The age field is filled from the ID number as soon as it is typed.
        assertFalse(((TextView) form.findViewById(R.id.editTextAge)).getText().toString().isEmpty());
        form.findViewById(R.id.editTextRelation).performClick();
        Dialog relation = ShadowDialog.getLatestDialog();
        // Picks the first relation in the dialog, which fills the relation field.
        shadowOf((ListView) relation.findViewById(R.id.listViewRelation)).performItemClick(0);
        assertFalse(((TextView) form.findViewById(R.id.editTextRelation)).getText().toString().isEmpty());

        // Pick another insurance type from the city's list.
        sitype.performClick();
        // The type field opens the city's insurance-type list for a result.
        ShadowActivity.IntentForResult types = shadowOf(form).getNextStartedActivityForResult();
        InsuranceSiTypeListActivity typeList = Robolectric.buildActivity(InsuranceSiTypeListActivity.class, types.intent).setup().get();
        ListView typeView = typeList.findViewById(R.id.listview);
        // The adapter stays null until the list loads, so it is checked before its count.
        TestBackend.idleUntil(() -> typeView.getAdapter() != null && typeView.getAdapter().getCount() > 1);
        shadowOf(typeView).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(typeList).getResultCode());
        // The list finishes with RESULT_OK, and its result intent is handed to the form, which
        // shows the chosen type.
        shadowOf(form).receiveResult(types.intent, Activity.RESULT_OK, shadowOf(typeList).getResultIntent());
        assertEquals("南通市居民医保", sitype.getText().toString());

        submit.performClick();
        // Saving runs asynchronously, and the wait ends when the alert dialog is showing.
        TestBackend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(form.getString(R.string.save_success), shadowOf(saved).getTitle().toString());
        // Presses the dialog's negative button to leave the saved dialog.
        saved.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // Back in the hub, the list is read again and shows the new person.
        shadowOf(hub).receiveResult(add.intent, Activity.RESULT_OK, null);
        ListView list = hub.findViewById(R.id.listview);
        // The hub reads its list again, and the new person appears as the third entry.
        TestBackend.idleUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals(3, list.getAdapter().getCount());
        PersonInfoEntity added = (PersonInfoEntity) list.getAdapter().getItem(2);
        assertEquals("王小五", added.getName());
        // The stored type code belongs to the second type picked from the list.
        assertEquals("320601", added.getSiTypeCode());
    }

    @Test
    public void setDefaultAndDeletePerson() {
        InsuranceManagementActivity hub = openHub(new Intent());
        ListView list = hub.findViewById(R.id.listview);
        // Outside select mode, clicking a person opens their details form.
        shadowOf(list).performItemClick(1);
        ShadowActivity.IntentForResult details = shadowOf(hub).getNextStartedActivityForResult();
        InsuranceBaseInfoActivity form = Robolectric.buildActivity(InsuranceBaseInfoActivity.class, details.intent).setup().get();
        form.findViewById(R.id.layoutDef).performClick();
        // Setting the default is confirmed by a toast once the backend has answered.
        TestBackend.idleUntil(() -> form.getString(R.string.insurance_addmod_default_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(form.getString(R.string.insurance_addmod_default_success), ShadowToast.getTextOfLatestToast());
        // A default person cannot be unset here.
        form.findViewById(R.id.layoutDef).performClick();
        // A second tap shows the error toast at once, without waiting on the backend.
        assertEquals(form.getString(R.string.insurance_addmod_default_err), ShadowToast.getTextOfLatestToast());

        // On the details form the action button deletes, after a confirmation dialog.
        form.getSupportActionBar().getCustomView().findViewById(R.id.textButtonAction).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.idleUntil(form::isFinishing);
        assertEquals(form.getString(R.string.insurance_addmod_delete_success), ShadowToast.getTextOfLatestToast());

        // After the form returns, even with RESULT_CANCELED, the hub's list drops to the one
        // remaining person.
        shadowOf(hub).receiveResult(details.intent, Activity.RESULT_CANCELED, null);
        TestBackend.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void mineFamilyEntryOpensHub() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppSiWebViewActivityTest.drainStarted(home);
        MineFragment mine = null;
        // Searches the home screen's fragments for the mine tab; if more than one matched, the
        // last would be kept.
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = (MineFragment) f;
            }
        }
        assertNotNull(mine);
        mine.getView().findViewById(R.id.layoutFamilyMember).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(InsuranceManagementActivity.class.getName(), started.getComponent().getClassName());
        // The default is true, so this passes only if the extra is present and set to false.
        assertFalse(started.getBooleanExtra("isSelectMode", true));
    }
}
