/*
 * Entry menu for insurance queries. initData fills the menu from a string array and resolves the
 * person, and initEvent routes each menu tap to a query screen. The person comes from an "AID"
 * intent extra fetched from the server, else from InsuranceUtils, else from a default agent
 * request. showPerson stores the person in personInfo and shows the name. Every menu item except
 * the first needs personInfo and passes its id on as "AID".
 */
package com.neusoft.gopaynt.siquery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.utils.DefaultInsuranceAgent;
import com.neusoft.gopaynt.insurance.utils.InsuranceUtils;
import com.neusoft.gopaynt.siquery.data.FetchSiResult;

import java.util.List;

import retrofit.client.Header;

/**
 * 医保查询入口：参保人取 "AID"（没有时取当前参保人），列出基本信息、账户余额、结算单据、缴费记录、灵活就业缴费。
 */
public class SiQueryActivity extends SiActivity {

    private TextView textViewName;
    private ListView listView;
    /**
     * Null until a lookup succeeds and after any failed one; taps on items past the first are
     * refused while it is null.
     */
    private PersonInfoEntity personInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_si_query);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        textViewName = (TextView) findViewById(R.id.textViewName);
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.si_query_title));
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.si_query_menu)));

        // Lookup order: an explicit AID wins, then the insurance from InsuranceUtils, then a
        // network fetch. Both request failure paths end in showPerson(null), so the placeholder
        // name replaces any earlier one.
        String aid = getIntent().getStringExtra("AID");
        if (StrUtil.isNotEmpty(aid)) {
            loadPerson(aid);
        } else if (InsuranceUtils.getInsurance(this) != null) {
            showPerson(InsuranceUtils.getInsurance(this));
        } else {
            new DefaultInsuranceAgent(this) {
                @Override
                protected void onGetDataSuccess(PersonInfoEntity personInfoEntity) {
                    showPerson(personInfoEntity);
                }

                @Override
                protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
                    showPerson(null);
                }
            }.getData();
        }
    }

    @Override
    protected void initEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Position 0 is checked before personInfo, so it opens even when no person is
                // known.
                if (position == 0) {
                    // The base-info screen asks for the ID number itself.
                    intent.setClass(SiQueryActivity.this, SiBaseQueryActivity.class);
                    startActivity(intent);
                    return;
                }
                if (personInfo == null) {
                    Toast.makeText(SiQueryActivity.this, R.string.si_query_no_person, Toast.LENGTH_LONG).show();
                    return;
                }
                // Positions follow the menu array order; any position above 3 opens the flexible
                // payment screen, for example position 4.
                switch (position) {
                    case 1:
                        intent.setClass(SiQueryActivity.this, SiBalanceActivity.class);
                        // Only the balance screen gets the whole person object in addition to the
                        // AID.
                        intent.putExtra("personInfoEntity", personInfo);
                        break;
                    case 2:
                        intent.setClass(SiQueryActivity.this, SiReceiptsActivity.class);
                        break;
                    case 3:
                        intent.setClass(SiQueryActivity.this, SiPaycostActivity.class);
                        break;
                    default:
                        intent.setClass(SiQueryActivity.this, SiFlexibleActivity.class);
                        break;
                }
                // Every screen reached from position 1 and up gets the person's id under the key
                // AID.
                intent.putExtra("AID", personInfo.getId());
                startActivity(intent);
            }
        });
    }

    private void loadPerson(String aid) {
        FetchSiResult fetchSiResult = new NRestAdapter<FetchSiResult>(this, HttpHelper.loadBaseHttpUrl(this),
                FetchSiResult.class).setCookie(new PersistentCookieStore(this)).create();
        // If no client can be built, nothing is shown and personInfo stays null, leaving the name
        // view unchanged.
        if (fetchSiResult == null) {
            return;
        }
        fetchSiResult.getSiInfoNoBalance(aid, new NCallback<PersonInfoEntity>(this, PersonInfoEntity.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity response) {
                showPerson(response);
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
                // Only codes from -9 to 9 with a message are toasted; the placeholder name is
                // shown either way.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMsg)) {
                    Toast.makeText(SiQueryActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                }
                showPerson(null);
            }
        });
    }

    /**
     * Sets personInfo and the name view together, so the header always matches what menu taps will
     * use; null shows the si_query_no_person text.
     */
    private void showPerson(PersonInfoEntity person) {
        personInfo = person;
        textViewName.setText(person != null ? person.getName() : getString(R.string.si_query_no_person));
    }
}
