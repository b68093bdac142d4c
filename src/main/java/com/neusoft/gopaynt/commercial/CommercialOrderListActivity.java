/*
 * Shows the commercial insurance orders of one insured person. At startup DefaultInsuranceAgent
 * fetches the person: an authenticated person's orders are requested, while an unauthenticated one
 * is passed after 200 ms to EpayUtil's home flow. Tapping the title opens
 * InsuranceManagementActivity in select mode, and the returned person replaces the current one and
 * reloads the list. Pull-down refresh and every onResume refetch orders once a person is known.
 * personInfo is the shared state behind the title text and every order request.
 */
package com.neusoft.gopaynt.commercial;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.commercial.adapter.CommercialOrderListAdapter;
import com.neusoft.gopaynt.commercial.data.CommercialOrder;
import com.neusoft.gopaynt.commercial.net.CommercialNetOperate;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaynt.epay.util.EpayUtil;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.insurance.InsuranceManagementActivity;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.utils.DefaultInsuranceAgent;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 商保订单列表
 */

public class CommercialOrderListActivity extends SiActivity {

    /**
     * Request code for picking a person in InsuranceManagementActivity.
     */
    public static final int REQUEST_CODE_INSURANCE_SELECT       = 1;//insurance
    /**
     * Request code whose result carries a person under "personInfoEntity" and may trigger the
     * authentication flow.
     */
    public static final int REQUEST_CODE_INSURANCE_ADD       = 2;//insurance
    @SuppressWarnings("unused")


    /**
     * 当前个人信息
     */
    private PersonInfoEntity     personInfo;

    /**
     * UI
     **/
    private RelativeLayout       layoutMain;
    private RelativeLayout       layoutTitle;
    private TextView             textViewTitle;
    private PullToRefreshListView orderListView;
    private ListView             realListView;
    private RelativeLayout       emptyView;
    private DrugLoadingDialog    loadingDialog;
    private PopupWindow           popupWindowNeedAuth;
    private RelativeLayout        popView;
    private WindowManager.LayoutParams lp;

    /**
     * 获取参保人列表
     */
    private DefaultInsuranceAgent defaultInsuranceAgent;


    /**
     * 订单列表数据
     **/
    private List<CommercialOrder> orderList;
    /**
     * The adapter keeps the same orderList instance. The list is changed in place and then
     * notifyDataSetChanged is called, so orderList must never be reassigned.
     */
    private CommercialOrderListAdapter orderListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmcl_order_list);
        initView();
        initData();
        initEvent();
    }

    @Override protected void initView() {

        //init items
        layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
        layoutTitle = (RelativeLayout) findViewById(R.id.layoutTitle);
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        orderListView = (PullToRefreshListView) findViewById(R.id.listView);
        realListView = orderListView.getRefreshableView();
        // Only pull-down refresh is enabled, and the list may scroll while a refresh runs.
        orderListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        orderListView.setScrollingWhileRefreshingEnabled(true);

        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);


        //认证提示
        LayoutInflater mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = (RelativeLayout) mLayoutInflater.inflate(R.layout.view_insurance_auth_need_popup, null);

    }

    @Override protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override public void onClick(View v) {onBackPressed();}
        }, getResources().getString(R.string.activity_cmcl_orderlist_title));

        // onGetDataError does nothing, so on failure personInfo stays null and neither onResume
        // nor refresh will load any orders.
        defaultInsuranceAgent = new DefaultInsuranceAgent(this) {
            @Override
            protected void onGetDataError(int code, List<Header> headers, int responseCode, String responseString, Throwable error) {
            }

            @Override
            protected void onGetDataSuccess(final PersonInfoEntity personInfoEntity) {
                    if (personInfoEntity != null) {
                        personInfo = personInfoEntity;
                        putSiInfoData();
                        // An unauthenticated person gets no order request; the EpayUtil flow
                        // starts 200 ms later instead.
                        if(!personInfoEntity.isAuth()) {
                            //延迟显示
                            new Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req),personInfoEntity.getName()), personInfoEntity);
                                        }
                                    }, 200);
                        } else {
                            getOrderList();
                        }
                    }
            }
        };
        // Created here because initEvent, which runs after initData, hands this list to the
        // adapter.
        orderList = new ArrayList<CommercialOrder>();
    }

    @Override protected void initEvent() {
        layoutTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The person picker opens only after a person has loaded.
                if (personInfo != null) {
                    Intent intent = new Intent();
                    intent.putExtra("isSelectMode", true);
                    intent.setClass(CommercialOrderListActivity.this,InsuranceManagementActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_INSURANCE_SELECT);
                }
            }
        });


        orderListAdapter = new CommercialOrderListAdapter(this, orderList);
        orderListView.setAdapter(orderListAdapter);
        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getOrderList();
            }
        });

        // Called last so that the adapter and refresh listener already exist when the agent's
        // success callback requests orders.
        defaultInsuranceAgent.getData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the front, but only once a person is known. On
        // the first resume personInfo is still null, so the agent callback does the first load.
        if (personInfo != null) {
            getOrderList();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_INSURANCE_SELECT:
                if (resultCode == RESULT_OK) {
                    // This result reads the extra "PersonInfoEntity" with a capital P, while the
                    // add case reads "personInfoEntity". On RESULT_OK the data Intent is
                    // dereferenced without a null check.
                    personInfo = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");
                    putSiInfoData();
                    getOrderList();
                }
                break;
            case REQUEST_CODE_INSURANCE_ADD:
            // Request code 55 is handled exactly like REQUEST_CODE_INSURANCE_ADD; cancelling
            // either one closes this screen.
            case 55:
                if (resultCode == RESULT_OK) {
                    PersonInfoEntity personInfoEntity2Secure = (PersonInfoEntity) data.getSerializableExtra("personInfoEntity");
                    personInfo = personInfoEntity2Secure;
                    putSiInfoData();
                    if(!personInfoEntity2Secure.isAuth()) {
                        showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req),personInfoEntity2Secure.getName()), personInfoEntity2Secure);
                    } else {
                        getOrderList();
                    }
                } else if(resultCode == RESULT_CANCELED) {
                    finish();
                }
                break;

        }
    }

    /**
     * 查询订单
     */
    private void getOrderList() {
        // A fresh REST adapter with the persistent cookie store is built on every call.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        CommercialNetOperate netOperate =  new NRestAdapter<CommercialNetOperate>(this,
                HttpHelper.loadBaseHttpUrl(this),
               CommercialNetOperate.class).setCookie(myCookieStore).create();
        // Without a service or a person there is nothing to request, but the refresh spinner must
        // still stop.
        if(netOperate == null || personInfo == null) {
            orderListView.onRefreshComplete();
            return ;
        }
        // The dialog is shown only if it is not already showing, so overlapping requests from
        // resume and refresh do not stack dialogs.
        if(loadingDialog!=null&&!loadingDialog.isShow()){
            loadingDialog.showLoading(null);
        }
        netOperate.getOrderList(personInfo.getPersonNo(),
                new NCallback<List<CommercialOrder>>(this,
                        new TypeReference<List<CommercialOrder>>() {
                        }
                ) {

                    @Override public void onSuccess(int statusCode, List<Header> headers, List<CommercialOrder> orderLists) {
                        // A null body keeps the previous orders. For example, 3 shown orders and a
                        // null response still leave 3, while an empty list clears them.
                        if (orderLists != null) {
                        	orderList.clear();
                            orderList.addAll(orderLists);
                        }
                        orderListAdapter.notifyDataSetChanged();
                        if (orderList.isEmpty()) {
                            // The empty view is attached only once the list is empty.
                            realListView.setEmptyView(emptyView);
                        }
                        orderListView.onRefreshComplete();
                        if(loadingDialog!=null&&loadingDialog.isShow())
                            loadingDialog.hideLoading();
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers,
                                          int errorCode, String responseString, Throwable error) {
                        LogUtil.e(CommercialOrderListActivity.class, responseString);
                        // A failed request clears the list rather than keeping stale orders for a
                        // person who may have changed.
                        orderList.clear();
                        orderListAdapter.notifyDataSetChanged();
                        realListView.setEmptyView(emptyView);
                        orderListView.onRefreshComplete();
                        if(loadingDialog!=null&&loadingDialog.isShow())
                            loadingDialog.hideLoading();
                    }
                });
    }

    /**
     * The title shows the current person's name and stays unchanged while personInfo is null.
     */
    private void putSiInfoData() {
        if (personInfo != null) {
            textViewTitle.setText(personInfo.getName());
        }
    }

    /**
     * Hands the given person to EpayUtil and calls startHome.
     */
    private void showNeedAuthAlert(String message, PersonInfoEntity personInfoEntity) {
        new EpayUtil(CommercialOrderListActivity.this,personInfoEntity).startHome();
    }

    private int caculateScreenWidth() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int screenWidth = frame.right;
        return screenWidth;
    }

    /**
     * Returns the current person's id, or null before any person has loaded.
     */
    public String getCurPersonId() {
        if (personInfo !=null) {
            return personInfo.getId();
        } else {
            return null;
        }
    }

}
