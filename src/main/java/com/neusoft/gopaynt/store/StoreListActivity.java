/*
 * Lists the pharmacies of the current city and opens a map screen for a tapped one. onCreate sets
 * up the views, the adapter over storeList and the click handler, and only then requests page 1
 * for the city through the nested FetchStore interface. The success callback refills storeList in
 * place and shows the empty label when no stores came back. The click handler copies the tapped
 * store into an AreaDrugStoreResponse and passes it to StoreMapActivity as the "item" extra.
 */
package com.neusoft.gopaynt.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.drugcompare.StoreMapActivity;
import com.neusoft.gopaynt.drugcompare.data.AreaDrugStoreResponse;
import com.neusoft.gopaynt.drugcompare.data.GDQueryTableResult;
import com.neusoft.gopaynt.drugcompare.data.SiExtEntity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.favorite.FavorStoreAdapter;
import com.neusoft.gopaynt.function.pagination.PaginationEntity;
import com.neusoft.gopaynt.function.storelist.data.StoreEntity;
import com.neusoft.gopaynt.global.Urls;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 同城药店: 当前城市的药店列表, 点击药店在地图上显示其位置并可拨打电话.
 */
public class StoreListActivity extends SiActivity {

    private ListView listViewStore;
    private TextView textViewEmpty;
    private DrugLoadingDialog loadingDialog;
    /**
     * The adapter and the click handler share this list. It is only cleared and refilled in place,
     * so the adapter keeps pointing at it and row positions match list indexes.
     */
    private List<StoreEntity> storeList;
    private FavorStoreAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list);
        initView();
        initData();
        initEvent();
        // The request is started last because its callbacks use the adapter, storeList and
        // textViewEmpty, which are set up by the three calls above.
        getStoreList();
    }

    @Override
    protected void initView() {
        listViewStore = (ListView) findViewById(R.id.listViewStore);
        textViewEmpty = (TextView) findViewById(R.id.textViewEmpty);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.store_list_title));
        storeList = new ArrayList<>();
        adapter = new FavorStoreAdapter(this, storeList);
        listViewStore.setAdapter(adapter);
        // The label text is set once, and the label stays hidden until a successful load returns
        // no stores. On failure it stays hidden.
        textViewEmpty.setText(R.string.storelist_error_nodata);
        textViewEmpty.setVisibility(View.GONE);
    }

    @Override
    protected void initEvent() {
        listViewStore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StoreEntity store = storeList.get(position);
                // Tapping a store with an empty location does nothing, and no map screen opens.
                if (StrUtil.isEmpty(store.getLocation())) {
                    return;
                }
                // The store's name, address, phone, location and distance go into a
                // GDQueryTableResult, and the name is copied into the ext2 field of a SiExtEntity;
                // both travel inside one AreaDrugStoreResponse.
                GDQueryTableResult gd = new GDQueryTableResult();
                gd.setName(store.getStorename());
                gd.setAddress(store.getAddress());
                gd.setTelephone(store.getPhone());
                gd.setLocation(store.getLocation());
                gd.setDistance(store.getDistance());
                SiExtEntity ext = new SiExtEntity();
                ext.setExt2(store.getStorename());
                AreaDrugStoreResponse item = new AreaDrugStoreResponse();
                item.setGdResult(gd);
                item.setSiExtEntity(ext);
                Intent intent = new Intent(StoreListActivity.this, StoreMapActivity.class);
                intent.putExtra("item", item);
                startActivity(intent);
            }
        });
    }

    private void getStoreList() {
        FetchStore fetch = new NRestAdapter<FetchStore>(this, HttpHelper.loadStoreHttpUrl(this), FetchStore.class).create();
        // If the adapter cannot be created, nothing loads, no dialog appears and the empty label
        // stays hidden.
        if (fetch == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // Only page "1" is ever requested, so the list shows just the first page the server
        // returns for the city id.
        fetch.getList(CityUtils.getCityId(this), "1", new NCallback<PaginationEntity<StoreEntity>>(this,
                new TypeReference<PaginationEntity<StoreEntity>>() {
                }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PaginationEntity<StoreEntity> page) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                storeList.clear();
                // A null page or a null inner list is treated as no stores.
                if (page != null && page.getList() != null) {
                    storeList.addAll(page.getList());
                }
                adapter.notifyDataSetChanged();
                textViewEmpty.setVisibility(storeList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable throwable) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A toast appears only for error codes -9 to 9 with a non-empty message, for
                // example code 2; anything else, such as 404, is only logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)) {
                    Toast.makeText(StoreListActivity.this, msg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(StoreListActivity.class, msg);
            }
        });
    }

    /**
     * The two string arguments fill the {cityid} and {pageno} placeholders of the URL constant,
     * and the response is parsed into a PaginationEntity of StoreEntity.
     */
    public interface FetchStore {
        /**
         * 城市药店列表
         */
        @POST(Urls.url_fetchstorelist)
        void getList(@Path("cityid") String cityId, @Path("pageno") String pageNo,
                     NCallback<PaginationEntity<StoreEntity>> callback);
    }
}
