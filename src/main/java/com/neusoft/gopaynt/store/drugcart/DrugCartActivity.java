/*
 * Shows the user's drug cart, keeps the checked total, and drives server-side cart updates, batch
 * deletes and checkout. The cart is reloaded in onResume. Every list request (load, single-item
 * change, batch check change and delete) ends in the callback from createListCallback, which
 * refills cartList, redraws, recomputes the total and then fetches promotions. editMode turns the
 * bottom button from settle into delete and makes check changes local only. The adapter is handed
 * this activity, and the public methods here take its change reports. settle asks the server for a
 * cart view and opens OrderSetupActivity with it.
 */
package com.neusoft.gopaynt.store.drugcart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.drugcart.DrugcartListAdapter;
import com.neusoft.gopaynt.function.drugcart.data.CartItemData;
import com.neusoft.gopaynt.function.drugcart.data.CartProductListItem;
import com.neusoft.gopaynt.function.drugcart.data.CartViewData;
import com.neusoft.gopaynt.function.drugcart.data.UserCartListResponseData;
import com.neusoft.gopaynt.global.Constants;
import com.neusoft.gopaynt.store.order.OrderSetupActivity;
import com.neusoft.gopaynt.store.promotion.PromotionNetOperate;
import com.neusoft.gopaynt.store.promotion.data.ProductPromotionData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 药车: 按药店分组显示药车中的商品, 勾选、改数量后由服务端重新计算; 编辑模式下可批量删除; 结算进入确认订单.
 */
public class DrugCartActivity extends SiActivity {

    private ListView listView;
    private TextView textViewEmpty;
    private TextView textViewTotal;
    private CheckBox checkBoxSelectAll;
    private Button buttonEdit;
    private Button buttonSettle;
    private DrugLoadingDialog loadingDialog;

    /**
     * Built in initData with this activity as its last argument, sharing cartList and starting
     * with an empty promotion list.
     */
    private DrugcartListAdapter adapter;
    /**
     * Cleared and refilled in place and never reassigned, so the adapter built on it always sees
     * the current cart.
     */
    private List<CartProductListItem> cartList;
    /**
     * When false, check changes are sent to the server. When true, selection uses each item's
     * separate selected flag for deleting, and nothing is sent until delete is pressed.
     */
    private boolean editMode = false;

    /**
     * No load happens here; onResume fetches the cart, so it is loaded on first show and again
     * each time the screen returns to the front.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drugcart);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.listViewDrugcart);
        textViewEmpty = (TextView) findViewById(R.id.textViewEmpty);
        textViewTotal = (TextView) findViewById(R.id.textViewTotal);
        checkBoxSelectAll = (CheckBox) findViewById(R.id.checkBoxSelectAll);
        buttonEdit = (Button) findViewById(R.id.buttonEdit);
        buttonSettle = (Button) findViewById(R.id.buttonSettle);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.drugcart_title));
        cartList = new ArrayList<>();
        adapter = new DrugcartListAdapter(this, cartList, new ArrayList<ProductPromotionData>(), true, this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the mode clears every selected flag, so a delete selection never
                // carries over into the next edit session. The check flags are left alone.
                editMode = !editMode;
                for (CartProductListItem item : cartList) {
                    item.setSelected(false);
                }
                buttonEdit.setText(editMode ? R.string.drugcart_edit_done : R.string.drugcart_edit);
                buttonSettle.setText(editMode ? R.string.drugcart_delete : R.string.drugcart_settle);
                adapter.updateDeleteButtons();
                adapter.updateAllListChecked();
            }
        });
        checkBoxSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time the click listener runs, the box has already toggled, so isChecked
                // gives the new state.
                boolean check = checkBoxSelectAll.isChecked();
                // In edit mode select-all only marks items locally. Otherwise only enabled items
                // take the new check value, and they are sent as one batch update; disabled items
                // keep their old check state.
                if (editMode) {
                    for (CartProductListItem item : cartList) {
                        item.setSelected(check);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    List<CartProductListItem> items = new ArrayList<>();
                    for (CartProductListItem item : cartList) {
                        if (item.isAbled()) {
                            item.setCheck(check);
                            items.add(item);
                        }
                    }
                    updateTotalPrice(Constants.CartOperationType.update, items);
                }
            }
        });
        buttonSettle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    deleteSelected();
                } else {
                    settle();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume replaces the list from the server, so local state that was not sent, such as
        // selected flags, is dropped.
        getCartList();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * setChecked does not fire the box's OnClickListener, so updating the box this way sends no
     * batch update.
     */
    public void setSelectAll(boolean selectAll) {
        checkBoxSelectAll.setChecked(selectAll);
    }

    public int getFirstVisiablePosition() {
        return listView.getFirstVisiblePosition();
    }

    public int getLastVisiablePosition() {
        return listView.getLastVisiblePosition();
    }

    /**
     * 一件商品的勾选或数量改变: 编辑模式下只重绘, 否则提交服务端
     */
    public void updateTotalPrice(Constants.CartOperationType type, CartProductListItem item, int position) {
        // In edit mode the change is only redrawn. Nothing is sent, and the total is not
        // recomputed until the next server response.
        if (editMode) {
            adapter.notifyDataSetChanged();
            return;
        }
        operDrugcartlist(type, item);
    }

    /**
     * 多件商品的勾选改变 (按药店或全选)
     */
    public void updateTotalPrice(Constants.CartOperationType type, List<CartProductListItem> items) {
        // A null list is handled like edit mode and only redraws.
        if (editMode || items == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        // Each item goes out with its current check value, so callers set check before calling;
        // the server's reply then rebuilds the whole list.
        List<CartItemData> data = new ArrayList<>();
        for (CartProductListItem item : items) {
            data.add(toItemData(item));
        }
        // Returning before showLoading means a failed adapter creation never leaves the dialog
        // showing.
        DrugcartListOperation operation = createOperation();
        if (operation == null) {
            return;
        }
        showLoading(true);
        operation.operListBatch(type, CityUtils.getCityId(this), data, createListCallback());
    }

    /**
     * 对一件商品执行药车操作 (修改或删除)
     */
    public void operDrugcartlist(Constants.CartOperationType type, CartProductListItem item) {
        DrugcartListOperation operation = createOperation();
        if (operation == null) {
            return;
        }
        showLoading(true);
        // Sends one item with the given operation type and the city id; the shared list callback
        // handles the reply.
        operation.operList(type, CityUtils.getCityId(this), toItemData(item), createListCallback());
    }

    /**
     * Copies the five fields the server needs: cart item id, product id, store id, quantity and
     * the check flag.
     */
    private CartItemData toItemData(CartProductListItem item) {
        CartItemData data = new CartItemData();
        data.setCartitemid(item.getCartitemid());
        data.setProductid(item.getProductid());
        data.setStoreid(item.getStoreid());
        data.setQuantity(item.getQuantity());
        data.setCheck(item.isCheck());
        return data;
    }

    /**
     * A fresh adapter with persistent cookies is built for each request. A null result makes every
     * caller skip its request.
     */
    private DrugcartListOperation createOperation() {
        return new NRestAdapter<DrugcartListOperation>(this, HttpHelper.loadStoreHttpUrl(this), DrugcartListOperation.class)
                .setCookie(new PersistentCookieStore(this)).create();
    }

    private void getCartList() {
        DrugcartListOperation operation = createOperation();
        if (operation == null) {
            return;
        }
        showLoading(true);
        operation.getList(CityUtils.getCityId(this), createListCallback());
    }

    /**
     * Each request gets a new callback instance, but all list requests share this success and
     * failure handling.
     */
    private NCallback<UserCartListResponseData> createListCallback() {
        return new NCallback<UserCartListResponseData>(this, UserCartListResponseData.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, UserCartListResponseData data) {
                showLoading(false);
                cartList.clear();
                // Null data or a null list leaves the cart empty, which shows the empty label.
                if (data != null && data.getList() != null) {
                    cartList.addAll(data.getList());
                }
                refreshView();
                // Promotions are fetched only after a successful refresh, so they are asked for
                // the product ids of the latest list.
                getPromotions();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable throwable) {
                // On failure cartList keeps its previous contents, and the adapter just redraws
                // the items' current flags.
                onError(errorCode, msg);
                adapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * The total sums price times quantity over items that are both enabled and checked and have a
     * city price. For example, 12.50 × 2 plus 3.00 × 1 gives 28.00, which is formatted into the
     * total string.
     */
    private void refreshView() {
        adapter.notifyDataSetChangedAll();
        textViewEmpty.setVisibility(cartList.isEmpty() ? View.VISIBLE : View.GONE);
        BigDecimal total = BigDecimal.ZERO;
        for (CartProductListItem item : cartList) {
            if (item.isAbled() && item.isCheck() && item.getCityprice() != null) {
                total = total.add(item.getCityprice().multiply(new BigDecimal(item.getQuantity())));
            }
        }
        textViewTotal.setText(getString(R.string.drugcart_total, StrUtil.getBigDecimalStringPrice(total)));
    }

    /**
     * 取得药车中商品的促销信息
     */
    private void getPromotions() {
        // An empty cart sends no request, and the adapter keeps whatever promotion list it had
        // before.
        if (cartList.isEmpty()) {
            return;
        }
        // Builds a comma-joined list of product ids, such as "101,205,307". Repeated ids are not
        // removed.
        StringBuilder ids = new StringBuilder();
        for (CartProductListItem item : cartList) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(item.getProductid());
        }
        PromotionNetOperate operate = new NRestAdapter<PromotionNetOperate>(this, HttpHelper.loadStoreHttpUrl(this),
                PromotionNetOperate.class).setCookie(new PersistentCookieStore(this)).create();
        if (operate == null) {
            return;
        }
        operate.getInfoForCart(ids.toString(), new NCallback<List<ProductPromotionData>>(this,
                new TypeReference<List<ProductPromotionData>>() {
                }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<ProductPromotionData> list) {
                // A null list keeps the previous promotions, and a failure is only logged, so
                // promotion errors never show to the user.
                if (list != null) {
                    adapter.setPromotionList(list);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable throwable) {
                LogUtil.e(DrugCartActivity.class, msg);
            }
        });
    }

    /**
     * Deletion uses the selected flag set in edit mode, not the check flag. With nothing selected,
     * a toast appears and no request is made.
     */
    private void deleteSelected() {
        List<CartItemData> data = new ArrayList<>();
        for (CartProductListItem item : cartList) {
            if (item.isSelected()) {
                data.add(toItemData(item));
            }
        }
        if (data.isEmpty()) {
            Toast.makeText(this, R.string.drugcart_delete_none, Toast.LENGTH_LONG).show();
            return;
        }
        DrugcartListOperation operation = createOperation();
        if (operation == null) {
            return;
        }
        showLoading(true);
        // The delete reply rebuilds the list through the shared callback, and editMode stays on
        // afterwards.
        operation.operListBatch(Constants.CartOperationType.delete, CityUtils.getCityId(this), data, createListCallback());
    }

    private void settle() {
        // Checkout needs at least one item that is both enabled and checked. Only the city id is
        // sent, so the server builds the cart view from its own cart state.
        boolean hasChecked = false;
        for (CartProductListItem item : cartList) {
            if (item.isAbled() && item.isCheck()) {
                hasChecked = true;
                break;
            }
        }
        if (!hasChecked) {
            Toast.makeText(this, R.string.drugcart_settle_none, Toast.LENGTH_LONG).show();
            return;
        }
        DrugcartListOperation operation = createOperation();
        if (operation == null) {
            return;
        }
        showLoading(true);
        operation.viewCartData(CityUtils.getCityId(this), new NCallback<CartViewData>(this, CartViewData.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, CartViewData data) {
                showLoading(false);
                // A null cart view just hides the dialog, and no screen opens.
                if (data != null) {
                    Intent intent = new Intent(DrugCartActivity.this, OrderSetupActivity.class);
                    intent.putExtra("CartViewData", data);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable throwable) {
                onError(errorCode, msg);
            }
        });
    }

    /**
     * The isShow checks make repeated show or hide calls harmless when the dialog is already in
     * that state.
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
        // The toast shows only for error codes -9 to 9 with a non-empty message, for example 1.
        // Other codes, such as -10, are only logged, and the dialog is hidden in every case.
        if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
        LogUtil.e(DrugCartActivity.class, msg);
    }
}
