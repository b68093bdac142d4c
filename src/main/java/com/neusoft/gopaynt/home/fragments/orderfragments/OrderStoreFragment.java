/*
 * Store-order tab that fetches its own pages instead of relying on the host activity. It builds a
 * cookie-carrying REST client for each request and feeds the success or failure result straight
 * into the base class's setData.
 */
package com.neusoft.gopaynt.home.fragments.orderfragments;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.function.order.data.OrderResponseData;
import com.neusoft.gopaynt.function.pagination.PaginationEntity;
import com.neusoft.gopaynt.home.OrderManagementActivity;
import com.neusoft.gopaynt.home.adapter.HomeOrderStoreListAdapter;

import java.util.List;

import retrofit.client.Header;

/**
 * 药店订单列表：自己向药店服务（HttpHelper.loadStoreHttpUrl）取全部类型、全部状态的订单
 */
public class OrderStoreFragment extends OrderListFragment<OrderResponseData> {

    @Override
    protected RecyclerView.Adapter<?> createAdapter(Context context, List<OrderResponseData> list) {
        return new HomeOrderStoreListAdapter(context, list);
    }

    @Override
    protected void load(final boolean isLoadMore, int page) {
        // getActivity() is null while the fragment is detached. No client is built then, and the
        // branch below only stops the spinners.
        Context context = getActivity();
        OrderManagementActivity.FetchUnify unify = context == null ? null
                : new NRestAdapter<>(context, HttpHelper.loadStoreHttpUrl(context), OrderManagementActivity.FetchUnify.class)
                .setCookie(new PersistentCookieStore(context)).create();
        if (unify == null) {
            stopLoading();
            return;
        }
        // The page number is sent as a string. isLoadMore is captured as a final variable so that
        // the reply is either appended or replaces the rows to match the request that started it.
        unify.getList("0", "0", String.valueOf(page), new NCallback<PaginationEntity<OrderResponseData>>(context,
                new TypeReference<PaginationEntity<OrderResponseData>>() {
                }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PaginationEntity<OrderResponseData> data) {
                setData(data, isLoadMore);
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                // Passing null keeps the current rows and only stops the spinners, because of how
                // setData treats data that is not a page.
                setData(null, isLoadMore);
            }
        });
    }
}
