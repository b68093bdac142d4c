/*
 * Registration-order tab: rows are drawn with HomeOrderRegisterListAdapter, and fetching is handed
 * to the hosting OrderManagementActivity, which is expected to pass the result back through
 * setData.
 */
package com.neusoft.gopaynt.home.fragments.orderfragments;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.neusoft.gopaynt.appoint.data.HisRegisterEntity;
import com.neusoft.gopaynt.home.OrderManagementActivity;
import com.neusoft.gopaynt.home.adapter.HomeOrderRegisterListAdapter;

import java.util.List;

/**
 * 预约挂号订单列表，数据由 OrderManagementActivity.loadOrderRegList 取得
 */
public class OrderRegisterFragment extends OrderListFragment<HisRegisterEntity> {

    @Override
    protected RecyclerView.Adapter<?> createAdapter(Context context, List<HisRegisterEntity> list) {
        return new HomeOrderRegisterListAdapter(context, list);
    }

    @Override
    protected void load(boolean isLoadMore, int page) {
        // If this fragment is hosted by any other activity, nothing can fetch data. The spinners
        // are stopped right away so they do not keep turning.
        if (getActivity() instanceof OrderManagementActivity) {
            ((OrderManagementActivity) getActivity()).loadOrderRegList(isLoadMore, page);
        } else {
            stopLoading();
        }
    }
}
