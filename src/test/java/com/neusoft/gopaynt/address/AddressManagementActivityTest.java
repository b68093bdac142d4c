/*
 * Exercises the delivery-address screens against the local test backend as a logged-in user in a
 * saved city. setUp stores the city, logs in through LoginModel, waits for the session and drains
 * any activities the log-in started, so later getNextStartedActivity calls see only what the tests
 * cause. Tests chain the list, the add/edit form and the map search by taking each started intent,
 * building the next activity from it and handing results back with receiveResult in place of the
 * framework's result delivery. The cases cover editing and picking an address, form validation,
 * setting a default and deleting, and a save retried after a server failure.
 */
package com.neusoft.gopaynt.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.address.data.Address;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.city.data.AreaEntity;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.address.data.AddressEntity;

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
public class AddressManagementActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        AreaEntity city = new AreaEntity(); // as HomeActivity stores it on every launch
        city.setCode("320600");
        city.setName("南通市");
        CityUtils.saveCity(RuntimeEnvironment.getApplication(), city);
        // The password is passed through PasswordUtil.encryptByRSA before doLoginBackend. The call
        // returns before the session exists, hence the wait that follows.
        LoginModel.Instance(RuntimeEnvironment.getApplication()).doLoginBackend("13800000001", PasswordUtil.encryptByRSA("Test1234"));
        TestBackend.idleUntil(LoginModel::hasLogin);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // the gesture guide a log-in offers
    }

    @After
    public void tearDown() {
        // Removes the places added with addPoi so they do not carry into the next test's map
        // search.
        PoiSearch.clearPois();
        server.stop();
    }

    private static ListView list(AddressManagementActivity a) {
        // The list sits inside a pull-to-refresh wrapper, and getRefreshableView returns the inner
        // ListView whose adapter holds the addresses.
        return ((PullToRefreshBase<ListView>) a.findViewById(R.id.addressListView)).getRefreshableView();
    }

    private static String name(ListView l, int i) {
        // Builds a fresh row view for position i from the adapter and reads its name field, so the
        // result follows the adapter's current data rather than what is on screen.
        return ((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.textViewName)).getText().toString();
    }

    @Test
    public void anAddressIsChangedInItsFormAndPickedForTheOrder() {
        AddressManagementActivity a = Robolectric.buildActivity(AddressManagementActivity.class, new Intent()
                .putExtra("CurrentAid", (String) null)).setup().get(); // as OrderSetupActivity opens it
        ListView l = list(a);
        // This user has one address on the backend when the test starts, and it loads
        // asynchronously.
        TestBackend.idleUntil(() -> l.getAdapter().getCount() == 1);

        // The edit button on the first row starts the form for a result. Its intent is used below
        // both to build the form and to return the form's result to the list.
        l.getAdapter().getView(0, null, l).findViewById(R.id.buttonEdit).performClick();
        Intent toEdit = shadowOf(a).getNextStartedActivityForResult().intent;
        AddressAddModActivity form = Robolectric.buildActivity(AddressAddModActivity.class, toEdit).setup().get();
        ((TextView) form.findViewById(R.id.editTextName)).setText("李四");
        form.findViewById(R.id.textViewLocation).performClick(); // a new place, picked near the old one on the map (its search asks for 房屋)
        Intent toMap = shadowOf(form).getNextStartedActivity();
        // Registered before the map activity is built so that its search finds this place.
        PoiSearch.addPoi(new PoiInfo("世纪花园房屋", "世纪大道88号", "南通市", new LatLng(31.982, 120.895)));
        AddressSearchByBaiduActivity map = Robolectric.buildActivity(AddressSearchByBaiduActivity.class, toMap).setup().get();
        ListView pois = map.findViewById(R.id.poiListView);
        TestBackend.idleUntil(() -> pois.getAdapter() != null && pois.getAdapter().getCount() > 0);
        // Tapping the first result sets the map activity's result, which is then passed to the
        // form as if the framework had delivered it.
        pois.performItemClick(pois.getAdapter().getView(0, null, pois), 0, 0);
        shadowOf(form).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // The location text is the street address followed directly by the place name, with no
        // separator: 世纪大道88号 then 世纪花园房屋.
        assertEquals("世纪大道88号世纪花园房屋", ((TextView) form.findViewById(R.id.textViewLocation)).getText().toString());
        form.findViewById(R.id.buttonSave).performClick();
        // The save request is asynchronous, and the form finishes only once the backend has
        // accepted it.
        TestBackend.idleUntil(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // Handing the form's result to the list makes the list reload, which is why the new name
        // is waited for.
        shadowOf(a).receiveResult(toEdit, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        TestBackend.idleUntil(() -> "李四".equals(name(l, 0)));
        assertEquals("李四", name(l, 0));
        assertEquals("世纪大道88号世纪花园房屋", ((TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.textViewAddress)).getText().toString());
        // Tapping a row in this mode returns the chosen AddressEntity as the list's result and
        // closes the list.
        l.getAdapter().getView(0, null, l).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("李四", ((AddressEntity) shadowOf(a).getResultIntent().getSerializableExtra("AddressEntity")).getName());
    }

    @Test
    public void aNewAddressNeedsAName_aMobileNumberAndAPlaceBeforeItIsSaved() {
        AddressAddModActivity form = Robolectric.buildActivity(AddressAddModActivity.class, new Intent()
                .putExtra("OperaterType", AddressManagementActivity.OperaterType.add)).setup().get();
        TextView name = form.findViewById(R.id.editTextName);
        TextView phone = form.findViewById(R.id.editTextPhone);
        // With every field empty, the name check fails first.
        form.findViewById(R.id.buttonSave).performClick();
        assertEquals("请输入收货人", ShadowToast.getTextOfLatestToast());
        // A name made only of spaces is treated as empty, so the same message appears.
        name.setText("  ");
        phone.setText("13900000002");
        form.findViewById(R.id.buttonSave).performClick();
        assertEquals("请输入收货人", ShadowToast.getTextOfLatestToast());
        name.setText("王五");
        phone.setText("");
        form.findViewById(R.id.buttonSave).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // A seven-digit number is refused just like an empty one, so the phone check tests the
        // number's form, not only its presence.
        phone.setText("1390000");
        form.findViewById(R.id.buttonSave).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13900000002");
        form.findViewById(R.id.buttonSave).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        // No result is set while any check fails.
        assertNull(shadowOf(form).getResultIntent());

        form.findViewById(R.id.textViewLocation).performClick(); // the map search returns the place
        // The location field opens the map search for a result. Here that result is faked with
        // code 200 and an Address extra instead of running the map.
        Intent toMap = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(AddressSearchByBaiduActivity.class.getName(), toMap.getComponent().getClassName());
        Address place = new Address("南通市", "世纪大道1号", "崇川区", "120.89", "31.98");
        shadowOf(form).receiveResult(toMap, 200, new Intent().putExtra("address", place));
        form.findViewById(R.id.buttonSave).performClick();
        TestBackend.idleUntil(form::isFinishing);
        AddressEntity saved = (AddressEntity) shadowOf(form).getResultIntent().getSerializableExtra("AddressEntity");
        assertEquals("王五", saved.getName());
        // The saved address is the district followed by the street: 崇川区 + 世纪大道1号.
        assertEquals("崇川区世纪大道1号", saved.getAddress());
        // A non-null aid shows the saved entity came back with an identifier.
        assertTrue(saved.getAid() != null);

        AddressManagementActivity a = Robolectric.buildActivity(AddressManagementActivity.class, new Intent()).setup().get();
        ListView l = list(a);
        // The list now holds the user's first address and the new one in no fixed order, so the
        // new one's position is found by its name.
        TestBackend.idleUntil(() -> l.getAdapter().getCount() == 2);
        int mine = "王五".equals(name(l, 0)) ? 0 : 1;
        l.getAdapter().getView(mine, null, l).findViewById(R.id.buttonDefault).performClick();
        // Making an address the default disables its own default button, while the other address's
        // button stays enabled.
        TestBackend.idleUntil(() -> !l.getAdapter().getView(mine, null, l).findViewById(R.id.buttonDefault).isEnabled());
        assertTrue(l.getAdapter().getView(1 - mine, null, l).findViewById(R.id.buttonDefault).isEnabled());
        // Deleting the other address leaves only the new one.
        l.getAdapter().getView(1 - mine, null, l).findViewById(R.id.buttonDelete).performClick();
        TestBackend.idleUntil(() -> l.getAdapter().getCount() == 1);
        assertEquals("王五", name(l, 0));
    }

    @Test
    public void aSaveRetriedAfterAFailureSendsTheDoorNumberOnce() {
        AddressAddModActivity form = Robolectric.buildActivity(AddressAddModActivity.class, new Intent()
                .putExtra("OperaterType", AddressManagementActivity.OperaterType.add)).setup().get();
        ((TextView) form.findViewById(R.id.editTextName)).setText("王五");
        ((TextView) form.findViewById(R.id.editTextPhone)).setText("13900000002");
        form.findViewById(R.id.textViewLocation).performClick();
        Intent toMap = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(toMap, 200, new Intent().putExtra("address", new Address("南通市", "世纪大道1号", "崇川区", "120.89", "31.98")));
        ((TextView) form.findViewById(R.id.editTextDetail)).setText("3栋201室");
        // Makes the next request to the add endpoint fail with status 500, error code 1 and the
        // given message.
        server.failNext("/address/add.do", 500, 1, "服务暂不可用");
        form.findViewById(R.id.buttonSave).performClick();
        // The failure shows as a toast carrying the server's message, and the form stays open.
        TestBackend.idleUntil(() -> "服务暂不可用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("服务暂不可用", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.buttonSave).performClick(); // the user tries again
        TestBackend.idleUntil(form::isFinishing);
        AddressEntity saved = (AddressEntity) shadowOf(form).getResultIntent().getSerializableExtra("AddressEntity");
        // District, street and door number each appear exactly once. The retry must not add the
        // door number again to the address built by the failed attempt.
        assertEquals("崇川区世纪大道1号3栋201室", saved.getAddress());
    }
}
