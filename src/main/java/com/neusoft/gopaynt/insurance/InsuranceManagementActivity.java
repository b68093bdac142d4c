/*
 * Lists the insured persons of the account and either edits them or, in select mode, returns one
 * to the caller. The list is loaded from the server into personList, which the adapter shares, and
 * it is loaded again after an add or update screen returns. In select mode, an authenticated
 * person is saved as current and returned at once, and so is any person when canSelectUnauthorized
 * is set. Other persons go through authentication first and are returned when it succeeds. A
 * REQUEST_CODE extra switches the return from setResult to an AgentEvent posted on the bus.
 */
package com.neusoft.gopaynt.insurance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.BusProvider;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.base.utils.StringUtil;
import com.neusoft.gopaynt.core.adapter.BaseListAdapter;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.insurance.data.AgentEvent;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.net.InsuranceNetOperate;
import com.neusoft.gopaynt.insurance.utils.InsuranceUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 参保人（就诊人）管理：列出账户下的参保人，可添加、修改；选择模式（isSelectMode）下点选一人（未认证的先经 InsuranceAuthInfoActivity 认证），
 * 以 "PersonInfoEntity" 返回给调用方（API 21 以下按 REQUEST_CODE 经 BusProvider 发 AgentEvent）。
 */
public class InsuranceManagementActivity extends SiActivity {

    /**
     * InsuranceBaseInfoActivity 的操作类型，经 "OperaterType" 传递
     */
    public enum OperaterType {
        add, update
    }

    /**
     * Request codes for the three child screens: onActivityResult reloads after add or update and
     * completes the selection after authentication.
     */
    private static final int REQUEST_CODE_ADD = 1;
    private static final int REQUEST_CODE_UPDATE = 2;
    private static final int REQUEST_CODE_AUTH = 3;

    private ListView listView;
    private Button buttonAdd;
    private DrugLoadingDialog loadingDialog;
    private PersonListAdapter adapter;
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<PersonInfoEntity> personList = new ArrayList<>();

    private boolean isSelectMode;
    private boolean canSelectUnauthorized;
    /** 低版本经事件总线回传结果时使用的请求码，-1 表示走 setResult */
    private int busRequestCode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_management);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.listview);
        buttonAdd = (Button) findViewById(R.id.buttonAdd);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras mean browse mode, no selection of unauthenticated persons, and bus
            // code -1, so results go back through setResult.
            isSelectMode = intent.getBooleanExtra("isSelectMode", false);
            canSelectUnauthorized = intent.getBooleanExtra("canSelectUnauthorized", false);
            busRequestCode = intent.getIntExtra("REQUEST_CODE", -1);
        }
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(isSelectMode ? R.string.insurance_management_select_title : R.string.insurance_management_title));

        adapter = new PersonListAdapter(this, personList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PersonInfoEntity item = personList.get(position);
                // Three cases: a selectable person is returned now; an unauthenticated person in
                // select mode is sent to authentication; outside select mode any tap opens the
                // edit screen.
                if (isSelectMode && (item.isAuth() || canSelectUnauthorized)) {
                    completeSelect(item);
                } else if (isSelectMode) {
                    // 未认证的参保人先去认证, 认证成功即选中
                    Toast.makeText(InsuranceManagementActivity.this, R.string.insurance_management_need_auth, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(InsuranceManagementActivity.this, InsuranceAuthInfoActivity.class);
                    intent.putExtra("personInfoEntity", item);
                    // The authenticated person comes back under the same lowercase key
                    // "personInfoEntity" and is completed in onActivityResult.
                    startActivityForResult(intent, REQUEST_CODE_AUTH);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(InsuranceManagementActivity.this, InsuranceBaseInfoActivity.class);
                    // The enum travels as a Serializable extra; the keys here are capitalised,
                    // unlike the lowercase key used for the auth screen.
                    intent.putExtra("OperaterType", OperaterType.update);
                    intent.putExtra("PersonInfoEntity", item);
                    startActivityForResult(intent, REQUEST_CODE_UPDATE);
                }
            }
        });
        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(InsuranceManagementActivity.this, InsuranceBaseInfoActivity.class);
                intent.putExtra("OperaterType", OperaterType.add);
                startActivityForResult(intent, REQUEST_CODE_ADD);
            }
        });
        // First load of the list; later loads are triggered from onActivityResult.
        loadData();
    }

    /**
     * 选中的参保人成为当前参保人，并返回给调用方
     */
    private void completeSelect(PersonInfoEntity item) {
        // The pick is saved as the current insured person before it is returned, whichever return
        // path follows.
        InsuranceUtils.saveInsurance(this, item);
        Intent data = new Intent();
        data.putExtra("PersonInfoEntity", item);
        // -1 means no REQUEST_CODE extra was given, so the result goes back the normal way; any
        // other value is sent in an AgentEvent together with RESULT_OK and the same data.
        if (busRequestCode != -1) {
            BusProvider.getInstance().post(new AgentEvent(busRequestCode, Activity.RESULT_OK, data));
        } else {
            setResult(Activity.RESULT_OK, data);
        }
        // The screen closes on both paths.
        finish();
    }

    private void loadData() {
        InsuranceNetOperate operate = new NRestAdapter<InsuranceNetOperate>(this,
                HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class)
                .setCookie(new PersistentCookieStore(this)).create();
        // No client means no request and no loading dialog.
        if (operate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // The TypeReference keeps the List<PersonInfoEntity> element type for Jackson, which a
        // plain class literal would lose to erasure.
        operate.getList(new NCallback<List<PersonInfoEntity>>(this, new TypeReference<List<PersonInfoEntity>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<PersonInfoEntity> result) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Clearing before adding makes a reload replace the rows rather than append them;
                // a null result leaves the list empty and shows the empty toast.
                personList.clear();
                if (result != null) {
                    personList.addAll(result);
                }
                adapter.notifyDataSetChanged();
                if (personList.isEmpty()) {
                    Toast.makeText(InsuranceManagementActivity.this, R.string.list_empty, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Only codes from -9 to 9 that come with a non-empty message are shown to the
                // user; every failure is logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMsg)) {
                    Toast.makeText(InsuranceManagementActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("InsuranceManagementActivity", errorMsg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Authentication counts only with RESULT_OK and a person in the reply, and that person is
        // then selected.
        if (requestCode == REQUEST_CODE_AUTH && resultCode == Activity.RESULT_OK && data != null
                && data.getSerializableExtra("personInfoEntity") != null) {
            completeSelect((PersonInfoEntity) data.getSerializableExtra("personInfoEntity"));
        } else if (requestCode == REQUEST_CODE_ADD || requestCode == REQUEST_CODE_UPDATE) {
            // Adding, editing and deleting all change the list, whatever the result code.
            loadData();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports a cancel through setResult with no data; in bus mode nothing is
        // posted.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Row adapter showing the name, the masked ID number, the authentication status and a default
     * marker.
     */
    private static class PersonListAdapter extends BaseListAdapter<PersonInfoEntity> {

        PersonListAdapter(Context context, List<PersonInfoEntity> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, but the text views are looked up again on every bind
            // because no holder is kept.
            if (convertView == null) {
                convertView = getmInflater().inflate(R.layout.view_insurance_management_item, null);
            }
            PersonInfoEntity item = getList().get(position);
            ((TextView) convertView.findViewById(R.id.textViewName)).setText(item.getName());
            ((TextView) convertView.findViewById(R.id.textViewIdNo)).setText(StringUtil.getMaskedIdNo(item.getIdCardNo()));
            ((TextView) convertView.findViewById(R.id.textViewStatus)).setText(item.isAuth()
                    ? R.string.insurance_management_authed : R.string.insurance_management_unauthed);
            // GONE rather than INVISIBLE, so the marker takes no space for persons who are not the
            // default.
            convertView.findViewById(R.id.textViewDefault).setVisibility(item.isDef() ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
