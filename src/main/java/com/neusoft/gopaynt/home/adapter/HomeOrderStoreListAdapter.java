/*
 * Binds store orders into cards in a RecyclerView, each showing the store title, first item,
 * total, status and image, and wires the pay, buy-again and detail actions. onBindViewHolder reads
 * one OrderResponseData and decides which buttons show from its showstatus and whether it is a
 * chronic-disease order (both gyr and sicard set). Pay either starts PayOnlineStoreActivity
 * directly or first fetches the cardholder's insurance record for chronic orders. Buy-again asks
 * the store server to refill the cart and opens DrugCartActivity on an "OK" reply. The adapter's
 * context starts every activity and must stay valid while network callbacks are pending.
 */
package com.neusoft.gopaynt.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.BMapManager;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.function.doctor.data.BitmapCache;
import com.neusoft.gopaynt.function.order.OrderListAdapter;
import com.neusoft.gopaynt.function.order.data.OrderItemEntity;
import com.neusoft.gopaynt.function.order.data.OrderResponseData;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.net.InsuranceNetOperate;
import com.neusoft.gopaynt.store.drugcart.DrugCartActivity;
import com.neusoft.gopaynt.store.order.OrderDetailActivity;
import com.neusoft.gopaynt.store.order.OrderListActivity;
import com.neusoft.gopaynt.store.pay.PayOnlineStoreActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 订单中心 适配器
 */

public class HomeOrderStoreListAdapter extends RecyclerView.Adapter<HomeOrderStoreListAdapter.ViewHolder> {

    /**
     * Kept from construction but unused; onCreateViewHolder inflates from the parent's context
     * instead.
     */
    private final LayoutInflater mLayoutInflater;
    /**
     * Shared with the caller and read by position; a null list makes the adapter report zero
     * items.
     */
    private List<OrderResponseData> list;
    private Context context;
    private RequestQueue queue;
    private ImageLoader imageLoader;

    public HomeOrderStoreListAdapter(Context context, List<OrderResponseData> list) {
        this.context = context;
        this.list = list;
        this.mLayoutInflater = LayoutInflater.from(context);
        // Each adapter builds and starts its own Volley queue, and the ImageLoader on top of it
        // caches decoded bitmaps in BitmapCache.
        queue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(queue, new BitmapCache());
    }

    @Override
    public HomeOrderStoreListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the card itself.
        return new HomeOrderStoreListAdapter.ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_home_order_store_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listeners created below capture this row's order.
        final OrderResponseData item = list.get(position);

        // 是否慢病订单
        final boolean isChronicOrder = (item.getGyr() != null && item.getSicard() != null);

        //设置订单状态
        holder.textViewStatus.setText(item.getOrderstatusStr(BMapManager.getContext()));
        holder.textViewTitle.setText(item.getStorename());

        //设置详情
        String title = "";
        // Stays empty when the order has no items, so no image request is made for it.
        String imageUrl = "";
        String desp = "";
        List<OrderItemEntity> innerlist = item.getList();
        // The order's own store name wins; the first item's store name is used only when this one
        // is empty.
        title = item.getStorename();
        // Only the first item feeds the image and description; the rest appear only as a count.
        if (innerlist != null && innerlist.size() > 0) {
            OrderItemEntity orderItem = innerlist.get(0);
            if (StrUtil.isEmpty(title)) {
                title = orderItem.getStorename();
            }

            imageUrl = orderItem.getThumbnail();
            desp += orderItem.getFullname();

            //如果多于1项
            if (innerlist.size() > 1 && desp.length() > 0) {
                // For example, three items whose first is named "A" give the description "A 等3项".
                desp += " 等" + innerlist.size() + "项";
            }
        }

        holder.textViewTitle.setText(title);
        holder.textViewTime.setText(item.getCreatedateStr());
        holder.textViewTotal.setText(StrUtil.getBigDecimalStringPrice(item.getAllprice()));
        holder.textViewDescription.setText(desp);

        if (StrUtil.isNotEmpty(imageUrl)) {
            //http加载图片
            imageUrl = HttpHelper.loadImageHttpUrlString(context, imageUrl);
            // The listener shows drug_image_default until the bitmap arrives and drug_image_error
            // if the request fails.
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(
                    holder.imageViewPic, R.drawable.drug_image_default, R.drawable.drug_image_error);
            imageLoader.get(imageUrl, listener);
        }

        //设置取消或支付不可用
        holder.buttonCancel.setVisibility(View.GONE);
        // Only showstatus 1 shows the pay button; every other value hides it.
        if (item.getShowstatus() == 1) {
            holder.buttonPay.setVisibility(View.VISIBLE);
        } else {
            holder.buttonPay.setVisibility(View.GONE);
        }
        //支付按钮
        holder.buttonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay(item, isChronicOrder);
            }
        });

        //设置再次购买可用
        if (item.getGyr() != null && item.getSicard() != null) { //慢病订单
            // Chronic orders offer buy-again only at showstatus 4; ordinary orders always show it.
            if (item.getShowstatus() == 4) {
                holder.buttonAgain.setVisibility(View.VISIBLE);
            } else {
                holder.buttonAgain.setVisibility(View.GONE);
            }
        } else { //普通订单
            holder.buttonAgain.setVisibility(View.VISIBLE);
        }
        //再次购买按钮
        holder.buttonAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyAgain(item);
            }
        });

        //详情
        HomeOrderStoreListAdapter.OrderOnClickListener onDetailClick = new HomeOrderStoreListAdapter.OrderOnClickListener(item);
        // The whole card opens the order detail screen.
        holder.layoutRoot.setOnClickListener(onDetailClick);
    }

    @Override
    public int getItemCount() {
        if (list == null)
            return 0;
        return list.size();
    }

    /**
     * Holds one order and opens its detail screen when the card is tapped.
     */
    private class OrderOnClickListener implements View.OnClickListener {

        private OrderResponseData item;

        public OrderOnClickListener(OrderResponseData item) {
            this.item = item;
        }

        @Override
        public synchronized void onClick(View v) {

            Intent intent = new Intent(context, OrderDetailActivity.class);
            // NEW_TASK lets the start succeed even when the adapter was given a non-Activity
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The order travels as an extra under "data_order_detail".
            intent.putExtra("data_order_detail", item);
            context.startActivity(intent);
        }
    }

    /**
     * Looks up every card view once so binding does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private CardView layoutRoot;
        private TextView textViewTitle; // 标题
        private TextView textViewTime;  // 时间
        private TextView textViewStatus;// 状态
        private ImageView imageViewPic; // 图片
        private TextView textViewDescription; //订单信息
        private TextView textViewTotal; //总额
        private Button buttonCancel;  //取消
        private Button buttonPay; //支付
        private Button buttonAgain; //再次购买
        private ImageView imageViewDone; // 完成

        public ViewHolder(View view) {
            super(view);
            layoutRoot = (CardView) view.findViewById(R.id.layoutRoot);
            textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            textViewTime = (TextView) view.findViewById(R.id.textViewTime);
            textViewStatus = (TextView) view.findViewById(R.id.textViewStatus);
            imageViewPic = (ImageView) view.findViewById(R.id.imageViewPic);
            textViewDescription = (TextView) view.findViewById(R.id.textViewDescription);
            textViewTotal = (TextView) view.findViewById(R.id.textViewTotal);
            buttonCancel = (Button) view.findViewById(R.id.buttonCancel);
            buttonPay = (Button) view.findViewById(R.id.buttonPay);
            buttonAgain = (Button) view.findViewById(R.id.buttonAgain);
            imageViewDone = (ImageView) view.findViewById(R.id.imageViewDone);
        }
    }

    private void buyAgain(OrderResponseData item) {

        buyAgainNormal(item);
    }

    /**
     * Builds a REST client for the store server with persisted cookies and calls buyNormal for the
     * order id.
     */
    private void buyAgainNormal(OrderResponseData item) {

        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        OrderListActivity.FetchOrder myInterface = new NRestAdapter<OrderListActivity.FetchOrder>(
                context, HttpHelper.loadStoreHttpUrl(context),
                OrderListActivity.FetchOrder.class)
                .setCookie(cookieStore)
                .create();
        // When no client can be created, the request is skipped without any message.
        if (myInterface == null)
            return;
        myInterface.buyNormal(item.getOrderid().toString(), new NCallback<String>(context, String.class) {
            @Override
            public void onSuccess(int code, List<Header> headers, String response) {
                // Any reply other than the exact string "OK" counts as a failure and shows the
                // generic buy-again error.
                if ("OK".equals(response)) {
                    Intent intent = new Intent();
                    intent.setClass(context, DrugCartActivity.class);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context,
                            context.getString(R.string.activity_orderlist_buyagain_error),
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int code, List<Header> headers,
                                  int retCode, String retMsg, Throwable throwable) {
                // The server message is shown only when retCode lies strictly between -10 and 10
                // and the message is non-empty; for example, 5 shows it and 10 does not. The
                // failure is logged either way.
                if (retCode > -10 && retCode < 10 && StrUtil.isNotEmpty(retMsg)) {
                    Toast.makeText(context, retMsg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(OrderListAdapter.class, retMsg);
            }
        });
    }

    /**
     * Wraps the order in a one-element list, because the pay screen takes a list of orders.
     */
    private void pay(OrderResponseData item, boolean isChronicOrder) {
        List<OrderResponseData> itemList = new ArrayList<>();
        itemList.add(item);
        if (isChronicOrder) {
            // Chronic orders need the insured person's record before paying, so the pay screen
            // opens only from that request's callback.
            getCardToPay(item, isChronicOrder);
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The extras use the keys "isChronic" and "OrderResponseDataList", which the pay
            // screen reads back.
            bundle.putBoolean("isChronic", isChronicOrder);
            bundle.putSerializable("OrderResponseDataList", (Serializable) itemList);
            intent.putExtras(bundle);
            intent.setClass(context, PayOnlineStoreActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Looks up insurance details by the order's mgwsicard and passes them to the pay screen under
     * "sicard".
     */
    private void getCardToPay(final OrderResponseData item, final boolean isChronicOrder) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        InsuranceNetOperate myInterface = new NRestAdapter<InsuranceNetOperate>(
                context, HttpHelper.loadStoreHttpUrl(context),
                InsuranceNetOperate.class)
                .setCookie(cookieStore)
                .create();
        // As in buyAgainNormal, if no client can be created, nothing happens.
        if (myInterface == null)
            return;
        myInterface.getInsurance(item.getMgwsicard(), new NCallback<PersonInfoEntity>(context, PersonInfoEntity.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity responseObj) {
                // A null record leaves the user on the list with no message.
                if (responseObj != null) {
                    List<OrderResponseData> itemList = new ArrayList<>();
                    itemList.add(item);

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("sicard", responseObj);
                    bundle.putBoolean("isChronic", isChronicOrder);
                    bundle.putSerializable("OrderResponseDataList", (Serializable) itemList);
                    intent.putExtras(bundle);
                    intent.setClass(context, PayOnlineStoreActivity.class);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errMsg, Throwable throwable) {
                // This uses the same -10..10 window and non-empty check as the buy-again failure
                // before showing a toast.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errMsg)) {
                    Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("HomeOrderStoreListAdapter", errMsg);
            }
        });
    }
}
