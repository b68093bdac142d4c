/*
 * Shared base for screens that show one insured person's records from the server as single-line
 * text rows. onCreate calls initView, initData and initEvent in that order. initData works out the
 * person id and binds an ArrayAdapter to the shared records list. initEvent then either closes the
 * screen, when no id was found, or calls load. load builds a SiRecordOperation with persistent
 * cookies and passes it to the subclass's query. The query callback replaces the contents of
 * records and shows or hides the empty label. Subclasses supply the title, the query call, the row
 * text and the Jackson list type, and may override the click handler.
 */
package com.neusoft.gopaynt.siquery;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.utils.InsuranceUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 医保记录列表的公共部分：参保人取 "AID"，没有时取当前参保人；按 SiRecordOperation 查询后逐行显示。
 */
abstract class SiRecordListActivity<T> extends SiActivity {

    /**
     * Id of the person whose records are queried. It comes from the "AID" extra, then from the
     * current insured person, and is null when neither gives one.
     */
    protected String aid;
    private ListView listView;
    private TextView textViewEmpty;
    private DrugLoadingDialog loadingDialog;
    /**
     * The adapter is built on this same list instance, so clearing and refilling it in place and
     * then calling notifyDataSetChanged is enough to update the rows; row positions index straight
     * into it.
     */
    protected final List<T> records = new ArrayList<>();
    private ArrayAdapter<T> adapter;

    /** 标题 */
    protected abstract int getTitleRes();

    /** 发起查询 */
    protected abstract void query(SiRecordOperation operation, String aid, NCallback<List<T>> callback);

    /** 一行的文字 */
    protected abstract String formatRow(T item);

    /** 点击一行，默认不处理 */
    protected void onRecordClick(T item) {
    }

    /**
     * The order of these calls matters: initView must run first because initData calls
     * listView.setAdapter, and initData must run before initEvent because initEvent checks aid.
     */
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
        }, getString(getTitleRes()));
        aid = getIntent().getStringExtra("AID");
        // Falls back to the current insured person only when the extra is empty. If getInsurance
        // returns null, aid stays null and initEvent later closes the screen.
        if (StrUtil.isEmpty(aid)) {
            PersonInfoEntity person = InsuranceUtils.getInsurance(this);
            aid = person != null ? person.getId() : null;
        }
        // getView replaces the default toString text with formatRow. The cast to TextView works
        // because the root of android.R.layout.simple_list_item_1 is a TextView.
        adapter = new ArrayAdapter<T>(this, android.R.layout.simple_list_item_1, records) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(formatRow(getItem(position)));
                return view;
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRecordClick(records.get(position));
            }
        });
        // With no person id the screen shows a toast and finishes; the return keeps load from
        // running on a finishing activity.
        if (StrUtil.isEmpty(aid)) {
            Toast.makeText(this, R.string.si_query_no_person, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        load();
    }

    private void load() {
        // If creation yields null, load returns before the dialog is shown, so no spinner is left
        // on screen and the list stays empty.
        SiRecordOperation operation = new NRestAdapter<SiRecordOperation>(this, HttpHelper.loadBaseHttpUrl(this),
                SiRecordOperation.class).setCookie(new PersistentCookieStore(this)).create();
        if (operation == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // The subclass's type reference lets NCallback parse the response body as a List of T.
        query(operation, aid, new NCallback<List<T>>(this, getTypeReference()) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<T> result) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Clearing first replaces the earlier results instead of appending to them. A null
                // result ends as an empty list, so the empty label becomes visible.
                records.clear();
                if (result != null) {
                    records.addAll(result);
                }
                adapter.notifyDataSetChanged();
                textViewEmpty.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A toast appears only for error codes -9 to 9 with a non-empty message; for
                // example, code 3 with a message shows it, while code 10 is only logged. The empty
                // label is shown whatever the records list still holds.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMsg)) {
                    Toast.makeText(SiRecordListActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("SiRecordListActivity", errorMsg);
                textViewEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    /** Jackson 解析列表用的类型 */
    protected abstract com.fasterxml.jackson.core.type.TypeReference<List<T>> getTypeReference();

    /**
     * Null becomes an empty string so rows can join amounts without printing "null"; other values
     * are formatted by StrUtil.
     */
    protected static String money(java.math.BigDecimal value) {
        return value == null ? "" : StrUtil.getBigDecimalStringPrice(value);
    }
}
