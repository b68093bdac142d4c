/*
 * Shows the user's favorite hospitals in a pull-to-refresh list inside a fragment. The root view
 * is inflated once and kept in mView, and initView, initData and initEvent run only on that first
 * inflation; later onCreateView calls return the kept view after detaching it from any old parent.
 * Each onResume and each pull from the top fetches the list again. onSuccess replaces hosList's
 * contents, tells the adapter, and attaches the empty view when the reply has no rows.
 */
package com.neusoft.gopaynt.favorite.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.v4.SiFragment;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaynt.favorite.net.FavoriteNetOperate;
import com.neusoft.gopaynt.function.hospitallist.HospitalListAdapter;
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 医院收藏
 */
public class FavHospitalListFragment extends SiFragment {

    /**
     * Set from getActivity on each onCreateView and used as the context for the adapter, the
     * network service and toasts.
     */
    private Activity mActivity;
    /**
     * Kept after the first onCreateView, so the list, adapter and loaded rows stay alive when the
     * fragment's view is created again.
     */
    private View mView;

    private PullToRefreshListView listView;
    private ListView realListView;
    private List<HisHospitalEntity> hosList;
    private HospitalListAdapter hosListAdapter;
    //空白显示
    private RelativeLayout emptyView;

    public FavHospitalListFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments and returns a new fragment on each call.
     */
    public static FavHospitalListFragment create() {
        FavHospitalListFragment fgm = new FavHospitalListFragment();
        return fgm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = getActivity();

        // Guards the one-time setup; without it every view recreation would inflate again and
        // build a new adapter and listener.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_favorite_hospital, container, false);
            initView();
            initData();
            initEvent();
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }

        return mView;
    }

    @Override
    protected void initView() {
        listView = (PullToRefreshListView) mView.findViewById(R.id.listView);
        realListView = listView.getRefreshableView();
        // Only a pull down from the top starts a refresh, and scrolling stays enabled while it
        // runs.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setScrollingWhileRefreshingEnabled(true);

        emptyView = (RelativeLayout) mView.findViewById(R.id.emptyView);
    }

    @Override
    protected void initData() {
        // Must run before initEvent, which hands this list to the adapter.
        hosList = new ArrayList<>();
    }

    @Override
    protected void initEvent() {
        // Starts hidden; it appears only after a fetch returns no rows and it becomes the list's
        // empty view.
        emptyView.setVisibility(View.GONE);

        // Built with ClickType.Hospital and true, the same arguments FavoriteListActivity uses for
        // its hospital list.
        hosListAdapter = new HospitalListAdapter(mActivity, hosList, HospitalListAdapter.ClickType.Hospital, true);
        listView.setAdapter(hosListAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getHosList();
            }
        });
    }

    @Override
    public <T> void setData(T t) {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetches on every resume, the first one included, so the list is reloaded each time the
        // fragment comes back to the foreground.
        getHosList();
    }

    private void getHosList() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(mActivity);
        FavoriteNetOperate netService = new NRestAdapter<FavoriteNetOperate>(
                mActivity, HttpHelper.loadBaseHttpUrl(mActivity), FavoriteNetOperate.class)
                .setCookie(cookieStore).create();
        // When no service can be made, only the pull indicator is stopped and the old rows stay.
        if (netService == null) {
            listView.onRefreshComplete();
            return;
        }

        netService.getHosList(new NCallback<List<HisHospitalEntity>>(mActivity,
                new TypeReference<List<HisHospitalEntity>>() {
                }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headerList, List<HisHospitalEntity> hisHospitalEntities) {
                // Clears before adding, so a reply replaces the rows and repeated refreshes do not
                // duplicate them.
                hosList.clear();
                hosList.addAll(hisHospitalEntities);
                hosListAdapter.notifyDataSetChanged();
                if (hosList.isEmpty()) {
                    realListView.setEmptyView(emptyView);
                }

                // Stopped on both outcomes so the list can be pulled again.
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headerList,
                                  int errorCode, String msg, Throwable error) {
                // A toast appears only for error codes -9 to 9 with a non-empty message, e.g. code
                // -5 shows msg while code -10 only logs it.
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(msg)) {
                        Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e("FavoriteListActivity", msg);

                listView.onRefreshComplete();
            }
        });
    }
}
