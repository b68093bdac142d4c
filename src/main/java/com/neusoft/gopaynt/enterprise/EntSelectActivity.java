/*
 * Requests the list of authorized companies as soon as the screen opens and shows it through
 * EntListSelectAdapter, which also receives the currently selected code. initData creates the
 * adapter over the shared list before initEvent starts the request, so the callback can refill
 * that list in place and just notify the adapter. A selection closes the screen with RESULT_OK
 * through CompleteSelect.
 */
package com.neusoft.gopaynt.enterprise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.enterprise.adapter.EntListSelectAdapter;
import com.neusoft.gopaynt.enterprise.data.CompanyAuthInfoEntity;
import com.neusoft.gopaynt.enterprise.net.EnterpriseNetOperate;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 选择已授权的单位；"codeSelected" 为当前选中的单位编码，选中的单位以 "CompanyAuthInfoEntity" 返回。
 */
public class EntSelectActivity extends SiActivity {

    private ListView listView;
    private TextView textViewEmpty;
    private DrugLoadingDialog loadingDialog;
    /**
     * Owned by this screen and shared by reference with the adapter; it is only cleared and
     * refilled, never replaced, so the adapter always sees current data.
     */
    private final List<CompanyAuthInfoEntity> list = new ArrayList<>();
    private EntListSelectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_si_record_list);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.listview);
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
        }, getString(R.string.ent_select_title));
        // A missing "codeSelected" extra passes null to the adapter.
        adapter = new EntListSelectAdapter(this, list, getIntent().getStringExtra("codeSelected"));
        listView.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        EnterpriseNetOperate operate = new NRestAdapter<EnterpriseNetOperate>(this, HttpHelper.loadBaseHttpUrl(this),
                EnterpriseNetOperate.class).setCookie(new PersistentCookieStore(this)).create();
        // Without a client the request is skipped and no loading dialog is shown.
        if (operate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        operate.getList(new NCallback<List<CompanyAuthInfoEntity>>(this, new TypeReference<List<CompanyAuthInfoEntity>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<CompanyAuthInfoEntity> result) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Cleared even when the result is null, so a null body shows the empty-state text
                // just like an empty list.
                list.clear();
                if (result != null) {
                    list.addAll(result);
                }
                adapter.notifyDataSetChanged();
                textViewEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Only codes from -9 to 9 with a message get a toast; other failures are only
                // logged. The earlier list entries are kept, but the empty-state text is shown
                // anyway.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMsg)) {
                    Toast.makeText(EntSelectActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("EntSelectActivity", errorMsg);
                textViewEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 列表中点选一个单位后返回给调用方
     */
    public void CompleteSelect(CompanyAuthInfoEntity item) {
        // setResult must come before finish; a result set after finishing would not reach the
        // caller.
        Intent data = new Intent();
        data.putExtra("CompanyAuthInfoEntity", item);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
