/*
 * Shows the signed-in user's clinic payment records as a paged list with pull-to-refresh and
 * load-more. An empty-state panel switches between a no-records message and a login prompt. The
 * fragment fetches nothing itself: its swipe listeners ask the hosting OrderManagementActivity for
 * a page, and page results arrive through setData(data, isLoadMore). setData, setUserVisibleHint
 * and setLogout apply the same display rules. Logged out means an empty list, a visible login
 * button and disabled gestures. Logged in means the rows, with the no-records label shown only
 * when the list is empty.
 */
package com.neusoft.gopaynt.home.fragments.orderfragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.core.ui.activity.v4.SiFragment;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.pagination.PaginationEntity;
import com.neusoft.gopaynt.home.OrderManagementActivity;
import com.neusoft.gopaynt.home.adapter.HomeOrderClinicListAdapter;
import com.neusoft.gopaynt.paycost.clinic.data.HisBalanceInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class OrderClinicPaymentFragment extends SiFragment {

    /**
     * Reset to false whenever a result reaches setData.
     */
    private boolean isRequested = false;

    private View mView;
    private SwipeToLoadLayout swipeLoadView;
    private RecyclerView recyclerView;

    private RelativeLayout emptyView;
    private TextView emptyLoginLabel;
    private TextView emptyLabel;
    private TextView emptyNetLabel;
    private Button emptyLoginButton;

    /**
     * Page number last reported by the server in setData, passed back to the activity on
     * load-more. It is 1 until a result arrives.
     */
    private int currentPage = 1;

    private LinearLayoutManager linearLayoutManager;
    private Context mActivity;

    private List<HisBalanceInfoEntity> mlist;
    private HomeOrderClinicListAdapter orderClinicListAdapter;

    public OrderClinicPaymentFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and its adapter are built only on the first call, and later calls return the
        // cached view.
        if (mView == null){
            mView = inflater.inflate(R.layout.fragment_home_order_clinic, container, false);
            initView();
            initData();
            initEvent();
        }
        // A reused view may still be attached to the container from an earlier call. Android will
        // not add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    protected void initView() {
        swipeLoadView = (SwipeToLoadLayout) mView.findViewById(R.id.swipeLoadView);
        recyclerView = (RecyclerView) mView.findViewById(R.id.swipe_target);
        emptyView = (RelativeLayout) mView.findViewById(R.id.emptyView);
        emptyLoginLabel = (TextView) mView.findViewById(R.id.emptyLoginLabel);
        emptyLabel = (TextView) mView.findViewById(R.id.emptyLabel);
        emptyNetLabel = (TextView) mView.findViewById(R.id.emptyNetLabel);
        emptyLoginButton = (Button) mView.findViewById(R.id.emptyLoginButton);
        mActivity = getActivity();
        linearLayoutManager = new LinearLayoutManager(mActivity);
        // The adapter keeps this list, so later updates change it in place and then call
        // notifyDataSetChanged.
        mlist = new ArrayList<HisBalanceInfoEntity>();
        orderClinicListAdapter = new HomeOrderClinicListAdapter(mActivity, mlist);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(orderClinicListAdapter);
        recyclerView.setHasFixedSize(false);
        swipeLoadView.setLoadMoreEnabled(true);
        swipeLoadView.setRefreshEnabled(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        // Refresh always asks for page 1 as a replacement, while load-more passes currentPage with
        // isLoadMore set to true. Both casts assume the host is OrderManagementActivity.
        swipeLoadView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((OrderManagementActivity) getActivity()).loadOrderClinicList(false, 1);
            }
        });
        swipeLoadView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                ((OrderManagementActivity) getActivity()).loadOrderClinicList(true, currentPage);
            }
        });
        emptyLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginModel.Instance(getActivity()).startLoginActivity();
            }
        });
    }

    @Override
    public <T> void setData(T data) {

    }

    /**
     * Handles the result of a page request. When the user is logged in and data is present, data
     * is read as a PaginationEntity: a refresh clears the list first and load-more appends. So a
     * refresh returning 3 records shows exactly 3, while a load-more returning 3 after 10 shows
     * 13. Null data keeps the current rows but still updates the empty panel. When logged out, the
     * list is cleared and the login prompt is shown.
     */
    public <T> void setData(T data, boolean isLoadMore) {
        isRequested = false;
        if (LoginModel.hasLogin()){
            if (data != null) {
                PaginationEntity so = (PaginationEntity) data;
                if (!isLoadMore) {
                    mlist.clear();
                }
                if (so != null) {
                    currentPage = so.getPageNo();
                    mlist.addAll(so.getList());
                }
                if (emptyLoginButton != null)
                    emptyLoginButton.setVisibility(View.GONE);
                if (emptyLoginLabel != null)
                    emptyLoginLabel.setVisibility(View.GONE);
                if (emptyLabel != null)
                    emptyLabel.setVisibility(View.VISIBLE);
                if (emptyNetLabel != null)
                    emptyNetLabel.setVisibility(View.GONE);
                if (emptyView != null) {
                    // The panel appears only when no rows remain. The no-records label was made
                    // visible just above, so an empty result reads as no records rather than as a
                    // login prompt.
                    if (!mlist.isEmpty()) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                if (orderClinicListAdapter != null)
                    orderClinicListAdapter.notifyDataSetChanged();
            } else {
                if (emptyLoginButton != null)
                    emptyLoginButton.setVisibility(View.GONE);
                if (emptyLoginLabel != null)
                    emptyLoginLabel.setVisibility(View.GONE);
                if (emptyLabel != null)
                    emptyLabel.setVisibility(View.VISIBLE);
                if (emptyNetLabel != null)
                    emptyNetLabel.setVisibility(View.GONE);
                if (emptyView != null) {
                    if (!mlist.isEmpty()) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Gestures are re-enabled here because the logged-out paths turn them off.
            if (swipeLoadView != null) {
                swipeLoadView.setRefreshEnabled(true);
                swipeLoadView.setLoadMoreEnabled(true);
            }
        } else {
            mlist.clear();
            if (orderClinicListAdapter != null)
                orderClinicListAdapter.notifyDataSetChanged();
            if (emptyLoginButton != null)
                emptyLoginButton.setVisibility(View.VISIBLE);
            if (emptyLoginLabel != null)
                emptyLoginLabel.setVisibility(View.VISIBLE);
            if (emptyLabel != null)
                emptyLabel.setVisibility(View.GONE);
            if (emptyNetLabel != null)
                emptyNetLabel.setVisibility(View.GONE);
            if (swipeLoadView != null) {
                swipeLoadView.setRefreshEnabled(false);
                swipeLoadView.setLoadMoreEnabled(false);
            }
            if (emptyView != null)
                emptyView.setVisibility(View.VISIBLE);
        }
        // Stops only the spinner of the request kind that produced this result.
        if (swipeLoadView != null) {
            if (isLoadMore) {
                swipeLoadView.setLoadingMore(false);
            } else {
                swipeLoadView.setRefreshing(false);
            }
        }
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // mlist is null before initView has run and after onDestroy, and every branch below reads
        // it, so the call returns early in those cases.
        if (mlist == null) return;  // 空指针

        if (isVisibleToUser) {
            // Unlike setData, this branch leaves the swipe enabled flags unchanged, so gestures
            // turned off by a logout stay off until a result comes through setData.
            if (LoginModel.hasLogin()){


                if (emptyLoginButton != null)
                    emptyLoginButton.setVisibility(View.GONE);
                if (emptyLoginLabel != null)
                    emptyLoginLabel.setVisibility(View.GONE);
                if (emptyLabel != null)
                    emptyLabel.setVisibility(View.VISIBLE);
                if (emptyNetLabel != null)
                    emptyNetLabel.setVisibility(View.GONE);
                if (emptyView != null) {
                    if (!mlist.isEmpty()) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                mlist.clear();
                if (orderClinicListAdapter != null)
                    orderClinicListAdapter.notifyDataSetChanged();
                if (emptyLoginButton != null)
                    emptyLoginButton.setVisibility(View.VISIBLE);
                if (emptyLoginLabel != null)
                    emptyLoginLabel.setVisibility(View.VISIBLE);
                if (emptyLabel != null)
                    emptyLabel.setVisibility(View.GONE);
                if (emptyNetLabel != null)
                    emptyNetLabel.setVisibility(View.GONE);
                if (swipeLoadView != null) {
                    swipeLoadView.setRefreshEnabled(false);
                    swipeLoadView.setLoadMoreEnabled(false);
                }
                if (emptyView != null)
                    emptyView.setVisibility(View.VISIBLE);
            }
            // Both spinners are stopped whenever the page becomes visible, whatever the login
            // state.
            if (swipeLoadView != null) {
                swipeLoadView.setRefreshing(false);
                swipeLoadView.setLoadingMore(false);
            }
        }
    }

    public void setLogout(){
        // Does nothing before the first onCreateView or after onDestroy has dropped the list.
        if (mView != null && mlist != null){
            if (emptyLoginButton != null)
                emptyLoginButton.setVisibility(View.VISIBLE);
            if (emptyLoginLabel != null)
                emptyLoginLabel.setVisibility(View.VISIBLE);
            if (emptyLabel != null)
                emptyLabel.setVisibility(View.GONE);
            if (emptyNetLabel != null)
                emptyNetLabel.setVisibility(View.GONE);
            if (emptyView != null)
                emptyView.setVisibility(View.VISIBLE);
            if (swipeLoadView != null) {
                swipeLoadView.setRefreshEnabled(false);
                swipeLoadView.setLoadMoreEnabled(false);
                // Only the refresh spinner is stopped here, and a load-more indicator is left as
                // it is.
                swipeLoadView.setRefreshing(false);
            }
            // The list is cleared after the panel is shown, and the adapter then redraws with zero
            // rows.
            mlist.clear();
            if (orderClinicListAdapter != null)
                orderClinicListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Drops the references to the views, layout manager, adapter and list so they can be collected
     * once the fragment is gone. The compound drawables are removed from emptyLabel, and mView
     * itself is kept. System.gc only asks the runtime to collect and may have no effect.
     */
    @Override
    public void onDestroy() {
        // 释放视图和数据引用
        if (swipeLoadView != null) {
            swipeLoadView = null;
        }
        if (recyclerView != null) {
            recyclerView.removeAllViews();
            recyclerView = null;
        }

        if (emptyView != null) {
            emptyView.removeAllViews();
            emptyView = null;
        }
        if (emptyLoginLabel != null) {
            emptyLoginLabel = null;
        }
        if (emptyLabel != null) {
            emptyLabel.setCompoundDrawables(null, null, null, null);
            emptyLabel = null;
        }
        if (emptyNetLabel != null) {
            emptyNetLabel = null;
        }
        if (emptyLoginButton != null) {
            emptyLoginButton = null;
        }

        if (linearLayoutManager != null) {
            linearLayoutManager = null;
        }


        if (orderClinicListAdapter != null) {
            orderClinicListAdapter = null;
        }

        if (mlist != null){
            mlist.clear();
            mlist = null;
        }

        super.onDestroy();
        System.gc();
    }
}
