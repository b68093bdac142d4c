/*
 * Shows the current city's service entries in a grid grouped under headers, fetched from the
 * server. onCreateView builds an empty list and binds the adapter to it before the first fetch
 * starts, and later fetches come from setUserVisibleHint or setData through lazyLoad. The success
 * callback refills that same list in place, numbers the groups with generateHeaderId and has the
 * adapter redraw. The adapter and totalEntryList must therefore keep referring to one list object.
 */
package com.neusoft.gopaynt.home.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.stickyheadergridview.StickyGridHeadersGridView;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.ui.activity.v4.SiHomeFragment;
import com.neusoft.gopaynt.home.HomeActivity;
import com.neusoft.gopaynt.home.adapter.HomeStickyHeaderGridAdapter;
import com.neusoft.gopaynt.home.data.MainEntryModel;
import com.neusoft.gopaynt.home.utils.ServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit.client.Header;

public class ServiceFragment extends SiHomeFragment {


    private Toolbar toolbar;

    private View mView;

    private HomeStickyHeaderGridAdapter homeStickyHeaderGridAdapter;
    /**
     * Shared with the adapter from initEvent. It is only cleared and refilled, and
     * generateHeaderId returns the same object, which is what lets notifyDataSetChanged show the
     * new data.
     */
    private List<MainEntryModel> totalEntryList;

    private StickyGridHeadersGridView gridViewSH;

    public ServiceFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home_service, container, false);
        initView();
        initData();
        initEvent();
        isInit = true;
        // The fetch starts after initEvent so that the adapter it notifies already exists.
        loadServiceTotalFunc();
        super.isCanLoadData();
        return mView;
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) mView.findViewById(R.id.toolbar);
        gridViewSH = (StickyGridHeadersGridView) mView.findViewById(R.id.gridViewSH);
    }

    @Override
    protected void initData() {
        totalEntryList = new ArrayList<>();
    }

    @Override
    protected void initEvent() {
        homeStickyHeaderGridAdapter = new HomeStickyHeaderGridAdapter(getActivity(), totalEntryList);
        gridViewSH.setAdapter(homeStickyHeaderGridAdapter);
        // Headers scroll away with the grid instead of staying pinned at the top.
        gridViewSH.setAreHeadersSticky(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    @Override
    protected void lazyLoad() {
        loadServiceTotalFunc();
    }

    public void setData() {
        lazyLoad();
    }


    ///////////////////////////////////////////////////////////////
    // 加载函数（获取全部）
    ///////////////////////////////////////////////////////////////
    public void loadServiceTotalFunc() {
        // Skips the network call once more than ten entries are loaded. With 11 entries it returns
        // at once, and with 10 or fewer it fetches again. A null list does not stop the fetch.
        if (totalEntryList != null && totalEntryList.size() > 10)
            return;

        HomeActivity.HomeDataFetchUnify homeDataFetchUnify = (HomeActivity.HomeDataFetchUnify) new NRestAdapter<>(getActivity(), HttpHelper.loadBaseHttpUrl(getActivity()),
                HomeActivity.HomeDataFetchUnify.class).create();
        if (homeDataFetchUnify == null) return;
        NCallback<List<MainEntryModel>> callBack = new NCallback<List<MainEntryModel>>(getActivity(), new TypeReference<List<MainEntryModel>>() {
        }) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<MainEntryModel> getAllEntryList) {
                // A null response keeps the previous entries, but their header ids are still
                // recomputed and the grid is still redrawn.
                if (getAllEntryList != null) {
                    totalEntryList.clear();
                    totalEntryList.addAll(ServiceUtil.localService(getAllEntryList));
                }
                totalEntryList = generateHeaderId(totalEntryList);
                homeStickyHeaderGridAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String s, Throwable throwable) {
                // The message is shown to the user only for error codes from -9 to 9 and only when
                // it is not empty. Every failure is logged.
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(s)) {
                        Toast.makeText(getActivity(), s, Toast.LENGTH_LONG).show();
                    }
                }

                LogUtil.e("ServiceFragment", s);
            }
        };
        // The request is limited to the city id that CityUtils returns for this activity.
        homeDataFetchUnify.getAllEntryList(CityUtils.getCityId(getActivity()), callBack);
    }

    // 自定义的展示列表中的数据发生了变化
    public void diyListNotifyDataSetChanged() {
        if (homeStickyHeaderGridAdapter != null) {
            homeStickyHeaderGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Numbers groups in the order each domains value first appears and writes that number into
     * every entry, so entries with equal domains share one id. For domains A, B, A, C the ids are
     * 1, 2, 1, 3. A null domains value forms its own group, because HashMap accepts a null key.
     */
    private List<MainEntryModel> generateHeaderId(List<MainEntryModel> originalEntryList) {

        Map<String, Integer> groupMap = new HashMap<>();

        int i = 1;
        Iterator<MainEntryModel> it = originalEntryList.iterator();
        while(it.hasNext()) {
            MainEntryModel entry = it.next();
            //先取出map里key，判断是否是相同的key，再组个分类
            String domains = entry.getDomains();
            if(!groupMap.containsKey(domains)){
                entry.setHeaderId(i);
                groupMap.put(domains, i);
                i++;
            } else {
                entry.setHeaderId(groupMap.get(domains).longValue());
            }
        }
        return originalEntryList;
    }
    public List<MainEntryModel> getTotalEntryList() {
        return totalEntryList;
    }
}
