/*
 * Shows a single store order passed in through the intent and offers pay, cancel and buy-again
 * actions for it. initData reads the OrderResponseData into the order field and fills the store,
 * info, total and item-list views. It then calls showStatus, which sets the status text and shows
 * the pay and cancel buttons only when the order's show status is 1. The cancel and buy-again
 * handlers each build a FetchOrder client through createFetch and send the order id. Cancel
 * updates the shared order in place and re-runs showStatus, while buy-again opens the cart on
 * success. showLoading and onError handle the dialog and error reporting for both requests.
 */
package com.neusoft.gopaynt.store.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.order.data.OrderItemEntity;
import com.neusoft.gopaynt.function.order.data.OrderResponseData;
import com.neusoft.gopaynt.store.drugcart.DrugCartActivity;
import com.neusoft.gopaynt.store.order.listener.OrderDetailOnItemClickListener;
import com.neusoft.gopaynt.store.pay.PayOnlineStoreActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 药店订单详情: 订单状态、收货信息、商品与总价; 待付款订单可支付或取消, 任何订单可再次购买.
 * extras: data_order_detail 订单 (OrderResponseData)
 */
public class OrderDetailActivity extends SiActivity {

    private TextView textViewStore, textViewStatus, textViewInfo, textViewTotal;
    private ListView listViewItems;
    private Button buttonPay, buttonCancel, buttonAgain;
    private DrugLoadingDialog loadingDialog;
    /**
     * Read once in initData and shared by every handler. Cancel mutates it, so the screen reflects
     * the local change without reloading.
     */
    private OrderResponseData order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        textViewStore = (TextView) findViewById(R.id.textViewStore);
        textViewStatus = (TextView) findViewById(R.id.textViewStatus);
        textViewInfo = (TextView) findViewById(R.id.textViewInfo);
        textViewTotal = (TextView) findViewById(R.id.textViewTotal);
        listViewItems = (ListView) findViewById(R.id.listViewItems);
        buttonPay = (Button) findViewById(R.id.buttonPay);
        buttonCancel = (Button) findViewById(R.id.buttonCancel);
        buttonAgain = (Button) findViewById(R.id.buttonAgain);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.order_detail_title));
        // The key constant comes from the order list's click listener, so sender and reader agree
        // on it. A missing order shows an error and finishes the screen.
        order = (OrderResponseData) getIntent().getSerializableExtra(OrderDetailOnItemClickListener.DATA_ORDER_DETAIL);
        if (order == null) {
            Toast.makeText(this, R.string.storelist_error_nodata, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        textViewStore.setText(order.getStorename());
        // Each of the five format arguments (sn, creation date, consignee, phone, address) is
        // replaced by an empty string when null, so the text never shows "null".
        textViewInfo.setText(getString(R.string.order_detail_info, order.getSn() == null ? "" : order.getSn(),
                order.getCreatedateStr() == null ? "" : order.getCreatedateStr(),
                order.getConsignee() == null ? "" : order.getConsignee(), order.getPhone() == null ? "" : order.getPhone(),
                order.getAddress() == null ? "" : order.getAddress()));
        textViewTotal.setText(StrUtil.getBigDecimalStringPrice(order.getAllprice()));
        List<String> items = new ArrayList<>();
        if (order.getList() != null) {
            for (OrderItemEntity item : order.getList()) {
                // Each row is name, two spaces, "x" and quantity, two spaces, then the formatted
                // price. For example, an item "Aspirin" with quantity 2 starts "Aspirin  x2  ".
                items.add(item.getFullname() + "  x" + item.getQuantity() + "  " + StrUtil.getBigDecimalStringPrice(item.getPrice()));
            }
        }
        // Rows are plain strings in the platform's one-line list layout, so no custom adapter is
        // needed.
        listViewItems.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
        showStatus();
    }

    /**
     * Called from initData and again after a successful cancel, so the buttons always follow the
     * order's current show status.
     */
    private void showStatus() {
        textViewStatus.setText(order.getOrderstatusStr(this));
        // Only status 1 keeps pay and cancel visible; every other value hides both. Buy-again
        // stays visible for all orders.
        boolean needPay = order.getShowstatus() == 1;
        buttonPay.setVisibility(needPay ? View.VISIBLE : View.GONE);
        buttonCancel.setVisibility(needPay ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initEvent() {
        buttonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payment screen expects a list under "OrderResponseDataList", so this single
                // order is wrapped in a one-element list.
                List<OrderResponseData> list = new ArrayList<>();
                list.add(order);
                Intent intent = new Intent(OrderDetailActivity.this, PayOnlineStoreActivity.class);
                intent.putExtra("OrderResponseDataList", (Serializable) list);
                startActivity(intent);
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderListActivity.FetchOrder fetch = createFetch();
                // If no client can be built, the click does nothing and no dialog is shown.
                if (fetch == null) {
                    return;
                }
                showLoading(true);
                fetch.cancelOrder(order.getOrderid().toString(), new NCallback<String>(OrderDetailActivity.this, String.class) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers, String result) {
                        showLoading(false);
                        // Only the literal "OK" counts as success. Setting status 5 makes
                        // showStatus hide pay and cancel, since 5 is not 1. Any other reply just
                        // hides the dialog with no message.
                        if ("OK".equals(result)) {
                            order.setShowstatus(5);
                            showStatus();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable throwable) {
                        onError(errorCode, msg);
                    }
                });
            }
        });
        buttonAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderListActivity.FetchOrder fetch = createFetch();
                if (fetch == null) {
                    return;
                }
                showLoading(true);
                fetch.buyNormal(order.getOrderid().toString(), new NCallback<String>(OrderDetailActivity.this, String.class) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers, String result) {
                        showLoading(false);
                        // "OK" means the order's items were placed back in the cart, so the cart
                        // screen opens; any other reply shows the buy-again error toast.
                        if ("OK".equals(result)) {
                            startActivity(new Intent(OrderDetailActivity.this, DrugCartActivity.class));
                        } else {
                            Toast.makeText(OrderDetailActivity.this, R.string.activity_orderlist_buyagain_error, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable throwable) {
                        onError(errorCode, msg);
                    }
                });
            }
        });
    }

    /**
     * Reuses the order list's FetchOrder interface with the persistent cookie store attached; a
     * fresh client is built on every call.
     */
    private OrderListActivity.FetchOrder createFetch() {
        return new NRestAdapter<OrderListActivity.FetchOrder>(this, HttpHelper.loadStoreHttpUrl(this),
                OrderListActivity.FetchOrder.class).setCookie(new PersistentCookieStore(this)).create();
    }

    /**
     * Only changes the dialog when its state differs from the request. A null dialog is ignored.
     */
    private void showLoading(boolean show) {
        if (loadingDialog == null) {
            return;
        }
        if (show && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        } else if (!show && loadingDialog.isShow()) {
            loadingDialog.hideLoading();
        }
    }

    private void onError(int errorCode, String msg) {
        showLoading(false);
        // Messages are shown only for codes -9 through 9 with non-empty text; everything else is
        // logged only.
        if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
        LogUtil.e(OrderDetailActivity.class, msg);
    }
}
