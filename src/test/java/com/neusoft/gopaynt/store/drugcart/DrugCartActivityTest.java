/*
 * Tests the drug detail, instructions, picture and cart screens against the local test backend,
 * with a saved city and a logged-in user. setUp starts the backend, saves the city, logs in
 * through LoginModel and waits for hasLogin, then drains every queued activity start, so that
 * later getNextStartedActivity calls see only the starts the test itself causes. addToCart opens a
 * drug's detail, waits until it has loaded and presses add-to-cart, confirming it by the toast.
 * The tests then read the cart's rows, the total text and the promotion tags as the backend
 * replies arrive. Amounts and totals come from the backend's prices: drug 1001 costs 16.50 and
 * drug 1003 costs 3.50.
 */
package com.neusoft.gopaynt.store.drugcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.city.data.AreaEntity;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.store.drugdetail.DrugDetailActivity;
import com.neusoft.gopaynt.store.drugdetail.DrugInstructionsActivity;
import com.neusoft.gopaynt.store.drugdetail.PicScanActivity;
import com.neusoft.gopaynt.store.order.OrderSetupActivity;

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
public class DrugCartActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        AreaEntity city = new AreaEntity(); // as HomeActivity stores it on every launch
        city.setCode("320600");
        city.setName("南通市");
        CityUtils.saveCity(RuntimeEnvironment.getApplication(), city);
        // The password is passed in its RSA-encrypted form from PasswordUtil, as the log-in call
        // takes it.
        LoginModel.Instance(RuntimeEnvironment.getApplication()).doLoginBackend("13800000001", PasswordUtil.encryptByRSA("Test1234"));
        // The log-in finishes asynchronously, and hasLogin turns true only once the reply has been
        // handled.
        TestBackend.idleUntil(LoginModel::hasLogin);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // the gesture guide a log-in offers
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The drug's detail as a favourite opens it; adds it to the cart. */
    private DrugDetailActivity addToCart(String productId, String merchantId, String storeId) {
        // The product, merchant and store ids together pick which drug the detail screen loads.
        DrugDetailActivity d = Robolectric.buildActivity(DrugDetailActivity.class, new Intent()
                .putExtra("DrugProductID", productId).putExtra("DrugMerchantidString", merchantId)
                .putExtra("DrugStoreid", storeId)).setup().get();
        TextView name = d.findViewById(R.id.textViewName);
        // The name stays empty until the detail reply arrives, so the add button is pressed only
        // after the detail has loaded.
        TestBackend.idleUntil(() -> name.length() > 0);
        d.findViewById(R.id.buttonAddCart).performClick();
        // The toast is the only sign that the add succeeded. Resetting it afterwards keeps a later
        // toast check from matching this one.
        TestBackend.idleUntil(() -> "已加入药车".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已加入药车", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        return d;
    }

    /**
     * Counts the promotion tags in the first cart row. A child of promotionLayout that is a
     * ViewGroup counts as all of its children, and any other child counts as 1. For example, a
     * single row group holding two tag views gives 2.
     */
    private static int promotionTags(ListView lines) {
        ViewGroup tags = lines.getAdapter().getView(0, null, lines).findViewById(R.id.promotionLayout);
        int n = 0;
        for (int i = 0; i < tags.getChildCount(); i++) {
            View row = tags.getChildAt(i);
            n += row instanceof ViewGroup ? ((ViewGroup) row).getChildCount() : 1;
        }
        return n;
    }

    private static String total(DrugCartActivity c) {
        return ((TextView) c.findViewById(R.id.textViewTotal)).getText().toString();
    }

    @Test
    public void aDrugsDetailShowsItsInstructionsAndItGoesIntoTheCart() {
        DrugDetailActivity d = addToCart("1001", "M01", "501");
        assertEquals("拜阿司匹灵 阿司匹林肠溶片 100mg*30片", ((TextView) d.findViewById(R.id.textViewName)).getText().toString());
        assertEquals("南通大药房崇川店", ((TextView) d.findViewById(R.id.textViewStore)).getText().toString());

        d.findViewById(R.id.buttonInstructions).performClick();
        Intent toInstructions = shadowOf(d).getNextStartedActivity();
        assertEquals(DrugInstructionsActivity.class.getName(), toInstructions.getComponent().getClassName());
        DrugInstructionsActivity ins = Robolectric.buildActivity(DrugInstructionsActivity.class, toInstructions).setup().get();
        assertEquals("100mg*30片 盒", ((TextView) ins.findViewById(R.id.textViewDrugSpec)).getText().toString());
        assertEquals("拜耳", ((TextView) ins.findViewById(R.id.textViewDrugCompany)).getText().toString());

        d.findViewById(R.id.imageViewDrug).performClick();
        Intent toPictures = shadowOf(d).getNextStartedActivity();
        assertEquals(PicScanActivity.class.getName(), toPictures.getComponent().getClassName());
        assertEquals(2, ((java.util.List<?>) toPictures.getSerializableExtra("picList")).size());
        assertTrue(!Robolectric.buildActivity(PicScanActivity.class, toPictures).setup().get().isFinishing());

        d.findViewById(R.id.buttonCart).performClick();
        Intent toCart = shadowOf(d).getNextStartedActivity();
        assertEquals(DrugCartActivity.class.getName(), toCart.getComponent().getClassName());
        DrugCartActivity c = Robolectric.buildActivity(DrugCartActivity.class, toCart).setup().get();
        ListView lines = c.findViewById(R.id.listViewDrugcart);
        TestBackend.idleUntil(() -> lines.getAdapter().getCount() == 1);
        // One box of drug 1001 gives a total of 16.50.
        assertEquals("合计: 16.50元", total(c));
        // The promotions load after the cart lines, so their tags appear later than the total.
        TestBackend.idleUntil(() -> promotionTags(lines) == 2); // the drug's promotions: 满50减5 & 限时特价
        assertEquals(2, promotionTags(lines));
    }

    @Test
    public void theCartSumsCheckedLinesFollowsAmountsAndDeletesWhatIsSelected() {
        addToCart("1001", "M01", "501");
        addToCart("1003", "M02", "502");
        // Opened with no extras, the cart still lists both lines the backend holds for this user.
        DrugCartActivity c = Robolectric.buildActivity(DrugCartActivity.class).setup().get();
        ListView lines = c.findViewById(R.id.listViewDrugcart);
        TestBackend.idleUntil(() -> lines.getAdapter().getCount() == 2);
        // Both lines are checked: 16.50 + 3.50 = 20.00.
        assertEquals("合计: 20.00元", total(c));

        View first = lines.getAdapter().getView(0, null, lines);
        // In the amount control, child 0 is minus and child 2 is plus.
        ViewGroup amount = first.findViewById(R.id.addAndSubView);
        amount.getChildAt(2).performClick(); // +
        // Raising 1001 to 2 boxes gives 2 × 16.50 + 3.50 = 36.50.
        TestBackend.idleUntil(() -> "合计: 36.50元".equals(total(c)));
        assertEquals("合计: 36.50元", total(c));
        amount.getChildAt(0).performClick(); // -
        // The first minus brings 1001 back to 1 box, and the second has no effect because the
        // amount stops at 1, so the total returns to 20.00.
        amount.getChildAt(0).performClick(); // not below 1
        TestBackend.idleUntil(() -> "合计: 20.00元".equals(total(c)));
        assertEquals("合计: 20.00元", total(c));

        // Unchecking 1003 leaves only 16.50 in the total.
        lines.getAdapter().getView(1, null, lines).findViewById(R.id.imageViewCheckbox).performClick(); // uncheck 1003
        TestBackend.idleUntil(() -> "合计: 16.50元".equals(total(c)));
        assertEquals("合计: 16.50元", total(c));

        // In edit mode the settle button deletes, and edit mode keeps its own selection, starting
        // with nothing selected. So the press gives drugcart_delete_none even though 1001 is
        // checked for settling.
        c.findViewById(R.id.buttonEdit).performClick();
        c.findViewById(R.id.buttonSettle).performClick();
        assertEquals(c.getString(R.string.drugcart_delete_none), ShadowToast.getTextOfLatestToast());
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.imageViewCheckbox).performClick(); // select 1001 to delete
        c.findViewById(R.id.buttonSettle).performClick();
        TestBackend.idleUntil(() -> lines.getAdapter().getCount() == 1);
        // Leaving edit mode shows 0.00 because the remaining line, 1003, is still unchecked.
        c.findViewById(R.id.buttonEdit).performClick();
        assertEquals("合计: 0.00元", total(c));
        c.findViewById(R.id.buttonSettle).performClick();
        assertEquals(c.getString(R.string.drugcart_settle_none), ShadowToast.getTextOfLatestToast());
        // With nothing checked, settling only shows drugcart_settle_none and starts no screen.
        assertEquals(null, shadowOf(c).getNextStartedActivity());

        ((android.widget.CheckBox) c.findViewById(R.id.checkBoxSelectAll)).performClick(); // check all again
        // Select-all checks 1003 again, giving 3.50.
        TestBackend.idleUntil(() -> "合计: 3.50元".equals(total(c)));
        c.findViewById(R.id.buttonSettle).performClick();
        // The order screen opens only after a backend reply, so the test peeks at the queued start
        // without consuming it until one appears.
        TestBackend.idleUntil(() -> shadowOf(c).peekNextStartedActivity() != null);
        assertTrue(shadowOf(c).getNextStartedActivity().getComponent().getClassName().equals(OrderSetupActivity.class.getName()));
    }
}
