/*
 * Scan-order tab: rows are drawn with HomeOrderScanListAdapter, and fetching is handed to the
 * hosting OrderManagementActivity, which is expected to pass the result back through setData.
 */
package com.neusoft.gopaynt.home.fragments.orderfragments;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.neusoft.gopaynt.home.OrderManagementActivity;
import com.neusoft.gopaynt.home.adapter.HomeOrderScanListAdapter;
import com.neusoft.gopaynt.orderscan.data.MedStoreOrderEntity;

import java.util.List;

/**
 * 药品扫码订单列表，数据由 OrderManagementActivity.loadOrderScanList 取得
 */
public class OrderScanFragment extends OrderListFragment<MedStoreOrderEntity> {

    @Override
    protected RecyclerView.Adapter<?> createAdapter(Context context, List<MedStoreOrderEntity> list) {
        return new HomeOrderScanListAdapter(context, list);
    }

    @Override
    protected void load(boolean isLoadMore, int page) {
        // If this fragment is hosted by any other activity, nothing can fetch data. The spinners
        // are stopped right away so they do not keep turning.
        if (getActivity() instanceof OrderManagementActivity) {
            ((OrderManagementActivity) getActivity()).loadOrderScanList(isLoadMore, page);
        } else {
            stopLoading();
        }
    }
}
