/*
 * Fetches the insurance types for the current city and shows them in a list. When the user taps an
 * enabled entry, it is returned to the caller as the "SITypeEntity" extra with RESULT_OK. onCreate
 * runs initView, initData and initEvent. initData creates the backing list and a hidden footer
 * before initEvent wires the adapter to that same list and starts loadData. The network callback
 * then refills this shared list in place. A missing city id, a failed request or back navigation
 * closes the screen with no selection.
 */
package com.neusoft.gopaynt.insurance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.neusoft.gopaynt.function.account.data.SITypeEntity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.insurance.adapter.InsuranceSiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

public class InsuranceSiTypeListActivity extends SiActivity {

    public static final String REQUEST_PARAM_SITYPE = "selectType";
    public static final int REQUEST_CODE_SITYPE = 2;

    private InsuranceSiTypeAdapter adapter;
    private List<SITypeEntity> insuranceEntityList;
    private ListView listView;

    private DrugLoadingDialog loadingDialog;
    /**
     * getIntentData sets this to 0 and nothing here changes it, so loadData always sends "0" as
     * the own path segment.
     */
    private int selectType = 0;

    private View footer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_org_select);

        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.listview);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        getIntentData();
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.insurance_sitype_title));
        // The adapter and the success callback use this one instance. It must be created before
        // initEvent builds the adapter, and it is only ever refilled in place.
        insuranceEntityList = new ArrayList<SITypeEntity>();

        initFooterView();
    }

    @Override
    protected void initEvent() {
        adapter = new InsuranceSiTypeAdapter(this, insuranceEntityList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on disabled entries do nothing, and the list stays open.
                SITypeEntity entity = insuranceEntityList.get(position);
                if (entity.isEnable()) {
                    Intent intent = new Intent();
                    intent.putExtra("SITypeEntity", entity);
                    // The chosen entity goes back under the "SITypeEntity" key. Finishing right
                    // away delivers RESULT_OK to the caller.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        loadData();
    }

    @Override
    public void onBackPressed() {
        // The cancel result is set before finishing, so leaving without a choice returns
        // RESULT_CANCELED. The failure callback also calls this to close the screen.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    private void getIntentData() {
        Intent getIntent = getIntent();
        if (getIntent == null) {
            return;
        }
        this.selectType = 0;
    }

    private void initFooterView() {
        AbsListView.LayoutParams p = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        // The footer is inflated with the list as parent but not attached, so its layout params
        // resolve against the list. It is then wrapped in a LinearLayout that becomes the actual
        // list footer.
        footer = getLayoutInflater().inflate(R.layout.view_sitype_footer, listView, false);
        footer.setLayoutParams(p);
        // The click handler is empty, so a tap on the footer does nothing.
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.addView(footer);
        listView.addFooterView(layout);
        // The footer stays hidden until a non-empty list arrives. Hiding the inner view lets the
        // wrapper shrink while it remains registered as the footer.
        footer.setVisibility(View.GONE);
    }

    private void loadData() {
        String cityId = CityUtils.getCityId(this);
        // Without a city id, no request can be built. The screen shows an error and closes before
        // any dialog is shown.
        if (StrUtil.isEmpty(cityId)) {
            Toast.makeText(this, getResources().getString(R.string.insurance_sitype_load_error), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // This client is built from the nested SitypeOperation interface, and no cookie store is
        // attached.
        SitypeOperation StypeOperator = (SitypeOperation) new NRestAdapter<>(this,
                HttpHelper.loadBaseHttpUrl(this), SitypeOperation.class)
                .create();
        if (StypeOperator == null) {
            return;
        }
        // The city id fills the {cityid} segment, and selectType 0 gives "0" for {own}.
        StypeOperator.getList(cityId,
                (selectType == 0 ? "0" : "1"),
                new NCallback<List<SITypeEntity>>(this, new TypeReference<List<SITypeEntity>>() {
                }) {
                    @Override
                    public void onSuccess(int code, List<Header> headers, List<SITypeEntity> result) {
                        // A non-empty result replaces the list contents and shows the footer. A
                        // null or empty result hides the footer and shows list_empty, keeping
                        // whatever was listed before.
                        if (result != null && result.size() != 0) {
                            insuranceEntityList.clear();
                            insuranceEntityList.addAll(result);
                            adapter.notifyDataSetChanged();
                            footer.setVisibility(View.VISIBLE);
                        }
                        else {
                            footer.setVisibility(View.GONE);
                            Toast.makeText(InsuranceSiTypeListActivity.this, getText(R.string.list_empty), Toast.LENGTH_LONG).show();
                        }
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(int code, List<Header> headers, int ac, String error, Throwable e) {
                        // The server message is shown only for codes from -9 to 9 with non-empty
                        // text. Every failure is logged and then closes the screen through
                        // onBackPressed with RESULT_CANCELED.
                        if (ac > -10 && ac < 10 && StrUtil.isNotEmpty(error)) {
                            Toast.makeText(InsuranceSiTypeListActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                        LogUtil.e("InsuranceSiTypeListActivity", error);
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        onBackPressed();
                    }
                });
    }

    /**
     * 医保类型列表接口
     */
    public interface SitypeOperation {

        /**
         * Both values are substituted into the path; for city id 12 and own "0" the request goes
         * to /sitype/v2.0/list/12/0.action. The result arrives asynchronously through the
         * callback.
         */
        @POST("/sitype/v2.0/list/{cityid}/{own}.action")
        void getList(@Path("cityid") String cityId,
                     @Path("own") String own,
                     NCallback<List<SITypeEntity>> callback);
    }
}
