/*
 * Base fragment for a pull-to-refresh, paged order list. Subclasses supply the row adapter and a
 * load(isLoadMore, page) hook, and the fetched page comes back through setData. The fragment keeps
 * the rows and the last page number, and shows the list, an empty label or a login prompt
 * depending on login state and row count. Turning the tab visible triggers a logout reset or a
 * first load. Swipe refresh asks for page 1, and load-more asks for the page after the last one
 * received.
 */
package com.neusoft.gopaynt.home.fragments.orderfragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.core.ui.activity.v4.SiFragment;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.pagination.PaginationEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表标签页的公共部分（与 OrderClinicPaymentFragment 相同的界面与状态）：宿主取到分页数据后通过
 * setData(data, isLoadMore) 交给本页显示；下拉刷新、上拉加载时调用 load 请宿主（或本页）取数据。
 */
public abstract class OrderListFragment<E> extends SiFragment {

    /**
     * Inflated once and reused for the life of the fragment, so rows and listeners survive the
     * view being torn down and recreated.
     */
    private View mView;
    private SwipeToLoadLayout swipeLoadView;
    private View emptyView;
    private View emptyLoginLabel;
    private View emptyLabel;
    private View emptyNetLabel;
    private View emptyLoginButton;

    /**
     * Updated only from a page whose list is non-null, so a failed load-more asks for the same
     * next page again on retry.
     */
    private int currentPage = 1;

    /**
     * The adapter gets this same instance, so every change must be followed by
     * notifyDataSetChanged.
     */
    private final List<E> mlist = new ArrayList<>();

    private RecyclerView.Adapter<?> adapter;

    /**
     * 生成列表适配器
     */
    protected abstract RecyclerView.Adapter<?> createAdapter(Context context, List<E> list);

    /**
     * 取第 page 页；isLoadMore 为 true 时追加到列表末尾
     */
    protected abstract void load(boolean isLoadMore, int page);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only on the first call. Later calls return the cached view, and
        // the init steps do not run again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_home_order_clinic, container, false);
            initView();
            initData();
            initEvent();
        }
        // The cached view may still be attached to its previous container. It has to be detached
        // before it is returned, because a view with a parent cannot be added to another one.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    protected void initView() {
        swipeLoadView = (SwipeToLoadLayout) mView.findViewById(R.id.swipeLoadView);
        RecyclerView recyclerView = (RecyclerView) mView.findViewById(R.id.swipe_target);
        emptyView = mView.findViewById(R.id.emptyView);
        emptyLoginLabel = mView.findViewById(R.id.emptyLoginLabel);
        emptyLabel = mView.findViewById(R.id.emptyLabel);
        emptyNetLabel = mView.findViewById(R.id.emptyNetLabel);
        emptyLoginButton = mView.findViewById(R.id.emptyLoginButton);
        adapter = createAdapter(getActivity(), mlist);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        showState();
    }

    @Override
    protected void initEvent() {
        swipeLoadView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(false, 1);
            }
        });
        swipeLoadView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // For example, after page 3 has been received, load-more requests page 4.
                load(true, currentPage + 1);
            }
        });
        emptyLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginModel.Instance(getActivity()).startLoginActivity();
            }
        });
    }

    /**
     * A single-argument setData is always treated as a refresh, which replaces the rows.
     */
    @Override
    public <T> void setData(T data) {
        setData(data, false);
    }

    /**
     * data 为 PaginationEntity（null 表示没取到）；刷新时替换列表，加载更多时追加
     */
    @SuppressWarnings("unchecked")
    public <T> void setData(T data, boolean isLoadMore) {
        // If the user is logged in but data is null or not a PaginationEntity (a failed request),
        // the rows are left as they are. Only the spinners are stopped.
        if (LoginModel.hasLogin() && data instanceof PaginationEntity) {
            PaginationEntity<E> page = (PaginationEntity<E>) data;
            if (!isLoadMore) {
                mlist.clear();
            }
            if (page.getList() != null) {
                mlist.addAll(page.getList());
                // The page number comes from the server's reply, not from the page that was
                // requested.
                currentPage = page.getPageNo();
            }
        } else if (!LoginModel.hasLogin()) {
            mlist.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        showState();
        // Both the refresh and load-more animations are stopped on every path, including failures.
        if (swipeLoadView != null) {
            swipeLoadView.setRefreshing(false);
            swipeLoadView.setLoadingMore(false);
        }
    }

    /**
     * 退出登录：清空列表并显示登录提示
     */
    public void setLogout() {
        mlist.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        showState();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mView is null until onCreateView runs, so a visibility change before that is ignored.
        // Page 1 is loaded only when the list is empty, so switching back to a filled tab does not
        // fetch again.
        if (isVisibleToUser && mView != null) {
            if (!LoginModel.hasLogin()) {
                setLogout();
            } else if (mlist.isEmpty()) {
                load(false, 1);
            }
        }
    }

    /**
     * 按登录状态与数据显示空页面、登录提示或列表
     */
    private void showState() {
        // Returns early for the same reason as above: the child views are not looked up until the
        // layout exists.
        if (mView == null) {
            return;
        }
        boolean login = LoginModel.hasLogin();
        emptyLoginButton.setVisibility(login ? View.GONE : View.VISIBLE);
        emptyLoginLabel.setVisibility(login ? View.GONE : View.VISIBLE);
        emptyLabel.setVisibility(login ? View.VISIBLE : View.GONE);
        emptyNetLabel.setVisibility(View.GONE);
        // The empty panel is shown when logged out, or when logged in with no rows. For example,
        // logged in with 0 rows shows emptyLabel, and logged out shows the login label and button.
        emptyView.setVisibility(login && !mlist.isEmpty() ? View.GONE : View.VISIBLE);
        // Pull gestures are switched off while logged out, so no load is started without a
        // session.
        swipeLoadView.setRefreshEnabled(login);
        swipeLoadView.setLoadMoreEnabled(login);
    }

    /**
     * 宿主不能取数据时收起刷新动画
     */
    protected void stopLoading() {
        if (swipeLoadView != null) {
            swipeLoadView.setRefreshing(false);
            swipeLoadView.setLoadingMore(false);
        }
    }
}
