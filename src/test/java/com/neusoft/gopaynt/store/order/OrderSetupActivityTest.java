/*
 * Drives the online-store order flow end to end under Robolectric against a local test backend.
 * setUp starts the backend, saves a current city, logs in and drains the screens the login opened.
 * cartWithAspirin adds drug 1001 from its detail screen and opens the cart. settle taps settle and
 * waits until the order setup screen shows the logged-in phone and the default insurance org. Each
 * test walks from screen to screen the same way: it takes the next started intent from an
 * activity's shadow and builds the target activity from it; for screens started for a result, it
 * hands their result back with receiveResult.
 */
package com.neusoft.gopaynt.store.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.city.data.AreaEntity;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaynt.coupon.CouponSelectActivity;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.insurance.InsuranceOrgSelectActivity;
import com.neusoft.gopaynt.store.coupon.GetCouponsActivity;
import com.neusoft.gopaynt.store.drugcart.DrugCartActivity;
import com.neusoft.gopaynt.store.drugdetail.DrugDetailActivity;
import com.neusoft.gopaynt.store.pay.PayOnlineStoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * The Robolectric runner runs the activities on the JVM, so started activities are only recorded
 * as intents on each shadow and must be built by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderSetupActivityTest {

    /**
     * Created in setUp and stopped in tearDown, so each test has its own server; tests change its
     * answers with set and failNext.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        AreaEntity city = new AreaEntity(); // as HomeActivity stores it on every launch
        city.setCode("320600");
        city.setName("南通市");
        CityUtils.saveCity(RuntimeEnvironment.getApplication(), city);
        // The login is asynchronous; the password is passed through PasswordUtil.encryptByRSA
        // before it goes to the backend.
        LoginModel.Instance(RuntimeEnvironment.getApplication()).doLoginBackend("13800000001", PasswordUtil.encryptByRSA("Test1234"));
        // Blocks until LoginModel reports a login, so the cart and order requests of every test
        // are made as this user.
        TestBackend.idleUntil(LoginModel::hasLogin);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // the gesture guide a log-in offers
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp, so the next test's setUp can start its own.
        server.stop();
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView; callers compare the
     * returned text with exact strings.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Puts drug 1001 into the cart from its detail and opens the cart from there. */
    private static DrugCartActivity cartWithAspirin() {
        // Builds the detail screen with the product, merchant and store ids as extras; setup()
        // runs it through create, start and resume.
        DrugDetailActivity d = Robolectric.buildActivity(DrugDetailActivity.class, new Intent()
                .putExtra("DrugProductID", "1001").putExtra("DrugMerchantidString", "M01").putExtra("DrugStoreid", "501"))
                .setup().get();
        // An empty name means the detail request has not answered yet, so add to cart is only
        // tapped once the drug is shown.
        TestBackend.idleUntil(() -> ((TextView) d.findViewById(R.id.textViewName)).length() > 0);
        d.findViewById(R.id.buttonAddCart).performClick();
        // The toast marks the add-to-cart request as answered; only then does the cart hold the
        // line.
        TestBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        d.findViewById(R.id.buttonCart).performClick();
        // The cart is built from the intent the detail screen started, so it gets whatever extras
        // that screen put in.
        DrugCartActivity c = Robolectric.buildActivity(DrugCartActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        ListView lines = c.findViewById(R.id.listViewDrugcart);
        // Exactly one line is expected, since each test starts with a new server and adds only
        // drug 1001.
        TestBackend.idleUntil(() -> lines.getAdapter().getCount() == 1);
        return c;
    }

    /**
     * Taps settle on the cart and returns the order setup screen once the backend has filled in
     * the address phone and the insurance org.
     */
    private static OrderSetupActivity settle(DrugCartActivity c) {
        while (shadowOf(c).getNextStartedActivity() != null) ; // screens opened before
        c.findViewById(R.id.buttonSettle).performClick();
        // Peeking leaves the intent queued, so getNextStartedActivity on the next line still
        // returns it.
        TestBackend.idleUntil(() -> shadowOf(c).peekNextStartedActivity() != null);
        Intent toSetup = shadowOf(c).getNextStartedActivity();
        assertEquals(OrderSetupActivity.class.getName(), toSetup.getComponent().getClassName());
        OrderSetupActivity s = Robolectric.buildActivity(OrderSetupActivity.class, toSetup).setup().get();
        // Callers read totals and coupons only after this wait, so they see the loaded order and
        // not the screen's initial texts.
        TestBackend.idleUntil(() -> text(s, R.id.textViewAddressPhone).equals("13800000001") && text(s, R.id.textViewOrg).equals("南通市职工医保"));
        return s;
    }

    @Test
    public void anOrderIsSubmittedPaidOnlineOnlyWhenThePaymentSucceedsAndListed() {
        // With the default org, the order is expected to go to online payment.
        OrderSetupActivity s = settle(cartWithAspirin());
        assertEquals("南通市职工医保", text(s, R.id.textViewOrg));
        s.findViewById(R.id.buttonOrderSubmit).performClick();
        TestBackend.idleUntil(() -> shadowOf(s).peekNextStartedActivity() != null);
        Intent toPay = shadowOf(s).getNextStartedActivity();
        assertEquals(PayOnlineStoreActivity.class.getName(), toPay.getComponent().getClassName());

        PayOnlineStoreActivity p = Robolectric.buildActivity(PayOnlineStoreActivity.class, toPay).setup().get();
        // The org text appears once the pay screen has loaded the order, so the total compared
        // next is the loaded one.
        TestBackend.idleUntil(() -> "南通市职工医保".equals(text(p, R.id.textViewOrg)));
        // The pay screen must show the same total as the setup screen, texts compared as they are.
        assertEquals(text(s, R.id.textViewTotalPrice), text(p, R.id.textViewTotal));
        // Clears earlier toasts so the wait below ends only on the toast from this payment
        // attempt.
        ShadowToast.reset();
        // The first payment runs against the server's default payResult, which the test expects to
        // fail with a toast.
        p.findViewById(R.id.buttonPay).performClick();
        TestBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(shadowOf(p).getNextStartedActivity()); // unpaid: no result screen
        // Switches the backend so the next payment reports success; the same pay screen is then
        // tapped again.
        server.set("payResult", "1");
        p.findViewById(R.id.buttonPay).performClick();
        TestBackend.idleUntil(() -> shadowOf(p).peekNextStartedActivity() != null);
        assertEquals(OrderResultActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());

        // Built without extras, so it lists the logged-in account's orders, now including the one
        // just paid.
        OrderListActivity l = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        // The id holds a pull-to-refresh wrapper; getRefreshableView returns the ListView inside
        // it, which owns the adapter.
        ListView orders = ((PullToRefreshBase<ListView>) l.findViewById(R.id.orderlistListView)).getRefreshableView();
        TestBackend.idleUntil(() -> orders.getAdapter() != null && orders.getAdapter().getCount() > 0);
        // Offsetting by getHeaderViewsCount gives the first order row; clicking that row view is
        // expected to open the order's detail.
        View row = orders.getAdapter().getView(orders.getHeaderViewsCount(), null, orders);
        row.performClick();
        Intent toDetail = shadowOf(l).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, toDetail).setup().get();
        assertEquals("南通大药房崇川店", text(d, R.id.textViewStore));
        // The detail total must match the total on the pay screen, so the amount survives submit
        // and payment unchanged.
        assertEquals(text(p, R.id.textViewTotal), text(d, R.id.textViewTotal));
    }

    @Test
    public void aCouponAppliesOnlyWhenTheStoresSubtotalReachesItsMinimumAndOnlyOneAStore() {
        DrugCartActivity c = cartWithAspirin();
        ListView lines = c.findViewById(R.id.listViewDrugcart);
        // A row view is built from the adapter; its coupon link is expected to open the store's
        // coupon list.
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.textViewCoupon).performClick();
        Intent toCoupons = shadowOf(c).getNextStartedActivity();
        assertEquals(GetCouponsActivity.class.getName(), toCoupons.getComponent().getClassName());
        GetCouponsActivity g = Robolectric.buildActivity(GetCouponsActivity.class, toCoupons).setup().get();
        ListView coupons = ((PullToRefreshBase<ListView>) g.findViewById(R.id.couponsListView)).getRefreshableView();
        // The backend offers two coupons for store 501; the loop below claims both.
        TestBackend.idleUntil(() -> coupons.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            // Reset on each pass, so each wait ends on that claim's toast and not on the previous
            // one.
            ShadowToast.reset();
            coupons.performItemClick(coupons.getAdapter().getView(i, null, coupons), i, i);
            TestBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        }

        // In the quantity widget, the child at index 2 is the plus button; the cart starts at
        // quantity 1.
        ViewGroup amount = lines.getAdapter().getView(0, null, lines).findViewById(R.id.addAndSubView);
        for (int i = 0; i < 2; i++) { // 3 x 16.50 = 49.50: below both minimums
            amount.getChildAt(2).performClick();
            // q is the quantity after this click, copied into a final local for the lambda: i=0
            // gives 2 (33.00), i=1 gives 3 (49.50).
            int q = i + 2;
            // %.2f turns 16.5 * 3 = 49.5 into 49.50, the form the cart total uses.
            TestBackend.idleUntil(() -> text(c, R.id.textViewTotal).equals("合计: " + String.format("%.2f", 16.5 * q) + "元"));
        }
        OrderSetupActivity s = settle(c);
        // Both claimed coupons are counted as available even though the subtotal reaches neither
        // minimum.
        assertEquals("2张可用", text(s, R.id.textViewCouponCount));
        assertEquals("49.50元", text(s, R.id.textViewTotalPrice));
        selectAllCoupons(s);
        // With both coupons checked and 49.50 below both minimums, no discount text is shown and
        // the total stays 49.50.
        assertEquals("", text(s, R.id.textViewCouponMoney));
        assertEquals("49.50元", text(s, R.id.textViewTotalPrice));

        amount.getChildAt(2).performClick(); // 4 x 16.50 = 66.00: reaches 50, not 100
        TestBackend.idleUntil(() -> text(c, R.id.textViewTotal).equals("合计: 66.00元"));
        // A new setup screen is needed to pick up the new cart total; settle first drains the
        // intents the cart started before.
        s = settle(c);
        selectAllCoupons(s);
        // Only one 5 off discount applies although both coupons are checked: 66.00 - 5 = 61.00,
        // one coupon per store.
        assertEquals("-5元", text(s, R.id.textViewCouponMoney));
        assertEquals("61.00元", text(s, R.id.textViewTotalPrice));
    }

    /**
     * Opens coupon selection for a result, checks the first two usable rows, confirms, and hands
     * the result back to the setup screen.
     */
    private static void selectAllCoupons(OrderSetupActivity s) {
        s.findViewById(R.id.layoutCoupon).performClick();
        // The setup screen starts coupon selection for a result, so its intent is taken from
        // getNextStartedActivityForResult.
        Intent toSelect = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(CouponSelectActivity.class.getName(), toSelect.getComponent().getClassName());
        CouponSelectActivity sel = Robolectric.buildActivity(CouponSelectActivity.class, toSelect).setup().get();
        ListView can = sel.findViewById(R.id.listViewCan);
        can.setItemChecked(0, true);
        can.setItemChecked(1, true);
        sel.findViewById(R.id.buttonConfirm).performClick();
        // Hands the selection screen's result code and intent to the setup screen, which then
        // shows the coupon discount and the new total.
        shadowOf(s).receiveResult(toSelect, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
    }

    /** Opens the store's coupon list and taps its first coupon; answers the toast shown. */
    private static String claimFirstCoupon() {
        // Each call builds a new coupon list for store 501, so a second call is a new visit that
        // loads the list again.
        GetCouponsActivity g = Robolectric.buildActivity(GetCouponsActivity.class, new Intent().putExtra("storeid", "501")).setup().get();
        ListView coupons = ((PullToRefreshBase<ListView>) g.findViewById(R.id.couponsListView)).getRefreshableView();
        TestBackend.idleUntil(() -> coupons.getAdapter().getCount() == 2);
        ShadowToast.reset();
        coupons.performItemClick(coupons.getAdapter().getView(0, null, coupons), 0, 0);
        TestBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aCouponClaimedBeforeIsRefusedWithoutTheSuccessToast() {
        assertEquals("领取成功", claimFirstCoupon());
        // The second claim must show the failure toast and not the success one.
        assertEquals("领取失败", claimFirstCoupon()); // listed again on a new visit; the server answers false
    }

    @Test
    public void withoutInsuranceTheOrderIsPaidOnDeliveryAndGoesStraightToItsResult() {
        OrderSetupActivity s = settle(cartWithAspirin());
        s.findViewById(R.id.layoutOrg).performClick();
        Intent toOrg = shadowOf(s).getNextStartedActivity();
        assertEquals(InsuranceOrgSelectActivity.class.getName(), toOrg.getComponent().getClassName());
        InsuranceOrgSelectActivity org = Robolectric.buildActivity(InsuranceOrgSelectActivity.class, toOrg).setup().get();
        ListView orgs = org.findViewById(R.id.listview);
        // Three orgs are listed; index 2 is the one without insurance.
        TestBackend.idleUntil(() -> orgs.getAdapter().getCount() == 3);
        orgs.performItemClick(orgs.getAdapter().getView(2, null, orgs), 2, 2); // 其他/未参保
        // Hands the picked org back to the setup screen as its result.
        shadowOf(s).receiveResult(toOrg, shadowOf(org).getResultCode(), shadowOf(org).getResultIntent());
        assertEquals("其他/未参保", text(s, R.id.textViewOrg));

        s.findViewById(R.id.layoutPayment).performClick();
        Intent toMethod = shadowOf(s).getNextStartedActivity();
        OrderPayMethodActivity method = Robolectric.buildActivity(OrderPayMethodActivity.class, toMethod).setup().get();
        // With no insurance org, the method screen hides the online option.
        assertEquals(View.GONE, method.findViewById(R.id.layoutOnline).getVisibility()); // only on delivery
        // Confirming with only the offline option left sets the payment to on delivery.
        method.findViewById(R.id.buttonOkay).performClick();
        shadowOf(s).receiveResult(toMethod, shadowOf(method).getResultCode(), shadowOf(method).getResultIntent());
        assertEquals(s.getString(R.string.activity_order_paymethod_method_offline), text(s, R.id.textViewPayment));

        // Submitting now skips the pay screen and opens the order result directly.
        s.findViewById(R.id.buttonOrderSubmit).performClick();
        TestBackend.idleUntil(() -> shadowOf(s).peekNextStartedActivity() != null);
        assertEquals(OrderResultActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }
}
