/*
 * Confirms insurance payment for one or more store orders. initData reads the order list, the
 * calling screen's class and an optional insured-person record from the intent. It shows the
 * orders and their summed total, then starts loadOrg, which stores the current city's first
 * insurance organization in org. pay requires org to be set. It posts the comma-joined order ids
 * with the organization id and, when present, the person id. On success it hands the same orders
 * and caller class to the result screen and closes itself. Both requests use FetchInfo clients
 * built by createFetch with the persistent cookie store.
 */
package com.neusoft.gopaynt.store.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.base.utils.StringUtil;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.account.data.SITypeEntity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.order.OrderResultAdapter;
import com.neusoft.gopaynt.function.order.data.OrderResponseData;
import com.neusoft.gopaynt.function.payment.payment.data.OrderPayment;
import com.neusoft.gopaynt.global.Urls;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.store.order.OrderResultActivity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Header;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 药店订单在线支付: 显示待付订单、合计与医保机构, 确认后向服务端提交医保支付, 支付成功后进入结果页.
 * extras: OrderResponseDataList 订单列表, activity 结果页返回的画面, isChronic 慢病订单, sicard 慢病医保卡信息
 */
public class PayOnlineStoreActivity extends SiActivity {

    private TextView textViewOrg, textViewPerson, textViewTotal;
    private ListView listViewOrders;
    private Button buttonPay;
    private DrugLoadingDialog loadingDialog;

    /**
     * Required and non-empty; initData finishes the screen otherwise. It is also forwarded
     * unchanged to the result screen.
     */
    private List<OrderResponseData> orderList;
    /**
     * Class of the screen the result page returns to, read from the "activity" extra and passed on
     * as is.
     */
    private Class fromActivity;
    /**
     * Null until loadOrg succeeds with a non-empty list; pay refuses to run while it is null.
     */
    private SITypeEntity org;
    /**
     * Optional. When present, it shows the masked name and adds the person id to the payment body.
     */
    private PersonInfoEntity sicard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_online_store);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        textViewOrg = (TextView) findViewById(R.id.textViewOrg);
        textViewPerson = (TextView) findViewById(R.id.textViewPerson);
        textViewTotal = (TextView) findViewById(R.id.textViewTotal);
        listViewOrders = (ListView) findViewById(R.id.listViewOrders);
        buttonPay = (Button) findViewById(R.id.buttonPay);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.pay_online_store_title));
        Intent intent = getIntent();
        // Unchecked cast of the serialized list; the caller must put a List of OrderResponseData
        // under this key.
        orderList = (List<OrderResponseData>) intent.getSerializableExtra("OrderResponseDataList");
        fromActivity = (Class) intent.getSerializableExtra("activity");
        sicard = (PersonInfoEntity) intent.getSerializableExtra("sicard");
        if (orderList == null || orderList.isEmpty()) {
            Toast.makeText(this, R.string.storelist_error_nodata, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // The person line appears only for a card holder, and the name is masked by StringUtil
        // before display.
        textViewPerson.setVisibility(sicard != null ? View.VISIBLE : View.GONE);
        if (sicard != null) {
            textViewPerson.setText(StringUtil.getMaskedName(sicard.getName()));
        }
        listViewOrders.setAdapter(new OrderResultAdapter(this, orderList, false));
        // Orders with a null price are skipped. For example, 12.50, null and 7.50 total 20.00.
        BigDecimal total = BigDecimal.ZERO;
        for (OrderResponseData order : orderList) {
            if (order.getAllprice() != null) {
                total = total.add(order.getAllprice());
            }
        }
        textViewTotal.setText(StrUtil.getBigDecimalStringPrice(total));
        // Started only after the order list passed validation, so no organization request is made
        // for a screen that is finishing.
        loadOrg();
    }

    @Override
    protected void initEvent() {
        buttonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    /**
     * A new client is built per request, carrying the persisted cookies. A null result makes the
     * caller return silently.
     */
    private FetchInfo createFetch() {
        return new NRestAdapter<FetchInfo>(this, HttpHelper.loadStoreHttpUrl(this), FetchInfo.class)
                .setCookie(new PersistentCookieStore(this)).create();
    }

    /**
     * 当前城市的医保机构, 取第一个
     */
    private void loadOrg() {
        FetchInfo fetch = createFetch();
        if (fetch == null) {
            return;
        }
        fetch.getOrgList(CityUtils.getCityId(this), new NCallback<List<SITypeEntity>>(this, new TypeReference<List<SITypeEntity>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<SITypeEntity> list) {
                // An empty or null list leaves org null and the label unchanged, so a later pay
                // tap shows the organization error.
                if (list != null && !list.isEmpty()) {
                    org = list.get(0);
                    textViewOrg.setText(org.getName());
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable throwable) {
                // Failure is only logged; the user learns of it when pay finds org still null.
                LogUtil.e(PayOnlineStoreActivity.class, msg);
            }
        });
    }

    private void pay() {
        FetchInfo fetch = createFetch();
        if (fetch == null) {
            return;
        }
        // Guards against paying before loadOrg has finished or after it failed.
        if (org == null) {
            Toast.makeText(this, R.string.activity_order_setup_orgtype_error, Toast.LENGTH_LONG).show();
            return;
        }
        // Ids are joined with commas and no leading separator. For example, orders 101 and 102
        // give "101,102".
        StringBuilder ids = new StringBuilder();
        for (OrderResponseData order : orderList) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(order.getOrderid());
        }
        // Shown directly instead of through a helper; it is hidden again in both callbacks.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        Map<String, String> body = new HashMap<>();
        body.put("orderIds", ids.toString());
        body.put("morgId", String.valueOf(org.getId()));
        // The sicard key is present only for a card holder, so the server sees an absent key
        // rather than an empty value otherwise.
        if (sicard != null) {
            body.put("sicard", sicard.getId());
        }
        fetch.pay(body, new NCallback<OrderPayment>(this, OrderPayment.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, OrderPayment result) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                Intent intent = new Intent(PayOnlineStoreActivity.this, OrderResultActivity.class);
                intent.putExtra("OrderResponseDataList", (Serializable) orderList);
                intent.putExtra("activity", fromActivity);
                intent.putExtra("Title", getString(R.string.pay_online_store_paid));
                startActivity(intent);
                // Finishing removes this screen after the result page starts.
                finish();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable throwable) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // The server's message is shown only for codes -9 through 9 with non-empty text;
                // otherwise the generic unpaid string is shown.
                Toast.makeText(PayOnlineStoreActivity.this, errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)
                        ? msg : getString(R.string.pay_online_store_unpaid), Toast.LENGTH_LONG).show();
                LogUtil.e(PayOnlineStoreActivity.class, msg);
            }
        });
    }

    /**
     * Retrofit callback-style interface: getOrgList fills the city id into the URL path, while pay
     * sends the map as the request body.
     */
    public interface FetchInfo {
        /**
         * 城市的医保机构列表
         */
        @POST(Urls.url_store_get_org_list)
        void getOrgList(@Path("cityid") String cityId, NCallback<List<SITypeEntity>> callback);

        /**
         * 医保支付药店订单; 支付未完成时服务端返回失败
         * body: orderIds 订单id (逗号隔开), morgId 医保机构id, sicard 慢病医保卡人员id
         */
        @POST(Urls.url_store_payonline_pay)
        void pay(@Body Map<String, String> body, NCallback<OrderPayment> callback);
    }
}
