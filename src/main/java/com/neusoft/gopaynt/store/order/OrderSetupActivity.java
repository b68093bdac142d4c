/*
 * Confirms an order for a cart handed over in the launching intent. The user picks a delivery
 * address, a medical insurance organization, a payment method and coupons, each through a child
 * screen whose result comes back in onActivityResult. Those results are kept in shared fields:
 * addressEntity, siTypeEntity, payType and the cart's coupon list. updateCouponUsage then spreads
 * the selected coupons over the stores and refreshes the total. On submit, checkSetup validates
 * those fields, createRequestData builds the request from them and from the displayed texts, and a
 * successful response opens either the online payment screen or the order result screen.
 */
package com.neusoft.gopaynt.store.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.address.AddressManagementActivity;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.coupon.CouponSelectActivity;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.account.data.SITypeEntity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.address.DefaultAddressAgent;
import com.neusoft.gopaynt.function.address.data.AddressEntity;
import com.neusoft.gopaynt.function.coupon.data.CouponCodeEntity;
import com.neusoft.gopaynt.function.coupon.data.StoreCouponRelation;
import com.neusoft.gopaynt.function.drugcart.data.CartProductListItem;
import com.neusoft.gopaynt.function.drugcart.data.CartStoreItemDate;
import com.neusoft.gopaynt.function.drugcart.data.CartViewData;
import com.neusoft.gopaynt.function.order.OrderSetupExpandableListAdapter;
import com.neusoft.gopaynt.function.order.data.OrderCreateResponseData;
import com.neusoft.gopaynt.function.order.data.OrderRequestData;
import com.neusoft.gopaynt.function.order.data.YFReponseData;
import com.neusoft.gopaynt.function.storepay.data.PaymentMethodEntity;
import com.neusoft.gopaynt.home.HomeActivity;
import com.neusoft.gopaynt.insurance.InsuranceOrgSelectActivity;
import com.neusoft.gopaynt.store.pay.PayOnlineStoreActivity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import retrofit.client.Header;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * 确认订单信息
 */
public class OrderSetupActivity extends SiActivity {
    /**
     * Request codes sent with startActivityForResult and matched in onActivityResult, so they must
     * stay distinct.
     */
    public static final int ACTIVITY_RESULT_ADDRESS = 0;
    public static final int ACTIVITY_RESULT_INSURANCE = 1;
    public static final int ACTIVITY_RESULT_PAYMENT = 2;
    public static final int ACTIVITY_RESULT_COUPON = 3;

    private RelativeLayout layoutAddress, layoutOrg, layoutPayment, layoutDeliver, layoutCoupon;
    private TextView textViewAddressName, textViewAddressPhone, textViewAddressAddress, textViewOrg,textViewPayment, textViewDeliver, textViewCouponCount, textViewCouponMoney, textViewTotalPrice;
    private EditText editTextNote;
    private Button buttonOrderSubmit;
    private ExpandableListView  expandableListViewSort;

    /**
     * Set by the default address agent or by the address screen; checkSetup refuses to submit
     * while it is null.
     */
    private AddressEntity addressEntity;//收货地址

    private CartViewData cartViewData;
    /**
     * Holds the same store objects as the cart's list, so the coupon values that updateCouponUsage
     * writes into them are also seen by the adapter and by createRequestData.
     */
    private List<CartStoreItemDate> list;//商品数据
    /**
     * Pairs of store id and coupon code, rebuilt on every updateCouponUsage call and sent
     * unchanged with the order.
     */
    private List<StoreCouponRelation> relationList;//优惠券与商户对应关系

    /**
     * Assigned only in updateOrgView; the payment picker does nothing while it is null.
     */
    private SITypeEntity siTypeEntity;//医保机构
    /**
     * -1 means nothing chosen, 1 is offline and 2 is online; checkSetup accepts only 1 or 2.
     */
    private int payType;//支付方式

    /**
     * Created once by getToken and sent with every submit from this screen, so repeated submits
     * carry the same token.
     */
    private String orderToken;//订单提交令牌

    private DrugLoadingDialog loadingDialog;//下单时的加载动画
    private DefaultAddressAgent defaultAddressAgent;
    private OrderSetupExpandableListAdapter drugSortExpandableListAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the three init calls matters: initData writes to views bound in initView,
        // and initEvent builds the adapter from the list that initData fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_setup);

        initView();

        initData();

        initEvent();
    }

    @Override
    protected void initView() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, getResources().getString(R.string.activity_order_setup_title));

        layoutAddress = (RelativeLayout) findViewById(R.id.layoutAddress);
        textViewAddressName = (TextView) findViewById(R.id.textViewAddressName);
        textViewAddressPhone = (TextView) findViewById(R.id.textViewAddressPhone);
        textViewAddressAddress = (TextView) findViewById(R.id.textViewAddressAddress);

        layoutOrg = (RelativeLayout) findViewById(R.id.layoutOrg);
        textViewOrg = (TextView) findViewById(R.id.textViewOrg);

        layoutPayment = (RelativeLayout) findViewById(R.id.layoutPayment);
        textViewPayment = (TextView) findViewById(R.id.textViewPayment);

        layoutDeliver = (RelativeLayout) findViewById(R.id.layoutDeliver);
        textViewDeliver = (TextView) findViewById(R.id.textViewDeliver);

        layoutCoupon = (RelativeLayout)findViewById(R.id.layoutCoupon);
        textViewCouponCount = (TextView)findViewById(R.id.textViewCouponCount);
        textViewCouponMoney = (TextView)findViewById(R.id.textViewCouponMoney);

        editTextNote = (EditText) findViewById(R.id.editTextNote);
        textViewTotalPrice = (TextView) findViewById(R.id.textViewTotalPrice);
        buttonOrderSubmit = (Button) findViewById(R.id.buttonOrderSubmit);
        expandableListViewSort = (ExpandableListView) findViewById(R.id.expandableListViewSort);

        // Shown while the submit request runs and hidden in both callbacks.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        getToken();

        // The rest of initData and all of initEvent read the cartViewData set here.
        getIntentData();

        payType = -1;//初始支付方式为未选择

        // Shows the cart total before any coupon; updateCouponUsage later replaces it with the
        // discounted total.
        BigDecimal bgTotal = cartViewData.getTotal();
        if(bgTotal != null){
            textViewTotalPrice.setText(StrUtil.getBigDecimalStringPrice(bgTotal));
        }

        list = new ArrayList<CartStoreItemDate>();
        list.addAll(cartViewData.getCartStoreList());

        relationList = new ArrayList<StoreCouponRelation>();

        // The callback assigns only a non-null entity, so an address already chosen is kept when
        // the fetch returns nothing.
        defaultAddressAgent = new DefaultAddressAgent(this) {
            @Override
            protected void onGetDataSuccess(AddressEntity entity) {
                if (entity != null) {
                    addressEntity = entity;
                    putAddressData(addressEntity);
                }
            }
        };
        // The default address is requested again in onResume whenever the user is logged in.
        defaultAddressAgent.getData();

        // This call may close the screen if no city id is stored.
        loadOrgData();//获取医保机构信息
    }

    @Override
    protected void initEvent() {
        drugSortExpandableListAdapter = new OrderSetupExpandableListAdapter(OrderSetupActivity.this,list);
        expandableListViewSort.setAdapter(drugSortExpandableListAdapter);
        int groupCount = drugSortExpandableListAdapter.getGroupCount();
        // Expands every store group so all items are visible without tapping.
        for (int i=0; i<groupCount; i++)
        {
            expandableListViewSort.expandGroup(i);
        }

        layoutAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Passes the current address id so the address screen can tell which entry is in
                // use; the value is null when no address is set yet.
                String currentAid = addressEntity != null ? addressEntity.getAid() : null;
                intent.putExtra("CurrentAid",currentAid);
                intent.setClass(OrderSetupActivity.this, AddressManagementActivity.class);
                startActivityForResult(intent, ACTIVITY_RESULT_ADDRESS);
            }
        });

        layoutOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("selectType", 1);
                intent.setClass(OrderSetupActivity.this, InsuranceOrgSelectActivity.class);
                startActivityForResult(intent, ACTIVITY_RESULT_INSURANCE);
            }
        });

        layoutPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payment choices depend on the organization's payment type, so taps are ignored
                // until an organization is known.
                if(siTypeEntity == null){
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("currentPaymentType",payType);
                intent.putExtra("paymentType", siTypeEntity.getPaymentType());
                intent.setClass(OrderSetupActivity.this,OrderPayMethodActivity.class);
                startActivityForResult(intent, ACTIVITY_RESULT_PAYMENT);
            }
        });

        layoutCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coupon screen opens only when both the usable and the unusable lists exist;
                // its result replaces the usable list.
                if (cartViewData.getCouponCodeList() != null && cartViewData.getUnCouponCodeList() != null)
                {
                    Intent intent=new Intent(OrderSetupActivity.this,CouponSelectActivity.class);
                    Bundle bundle =new Bundle();
                    bundle.putSerializable("couponlistCan", (Serializable) cartViewData.getCouponCodeList());
                    bundle.putSerializable("couponlistCannot", (Serializable) cartViewData.getUnCouponCodeList());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, ACTIVITY_RESULT_COUPON);
                }
            }
        });

        buttonOrderSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is sent only when every check in checkSetup passes.
                boolean isSuccess = checkSetup();
                if(isSuccess){
                    submitOrder();
                }
            }
        });

        // This first pass applies coupons already marked selected in the incoming cart data and
        // sets the coupon count, discount and total.
        updateCouponUsage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the default address each time the screen returns to the foreground.
        if (LoginModel.hasLogin()) {
            defaultAddressAgent.getData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Any result other than RESULT_OK leaves the earlier selection untouched.
        switch (requestCode){
            case ACTIVITY_RESULT_ADDRESS:{//地址返回结果
                if (resultCode == Activity.RESULT_OK) {
                    addressEntity = (AddressEntity) data.getSerializableExtra("AddressEntity");
                    putAddressData(addressEntity);
                }
                break;
            }
            case ACTIVITY_RESULT_INSURANCE:{//医保返回结果
                if (resultCode == Activity.RESULT_OK) {
                    SITypeEntity siTypeEntity = (SITypeEntity) data.getSerializableExtra("SITypeEntity");
                    updateOrgView(siTypeEntity);
                }
                break;
            }
            case ACTIVITY_RESULT_PAYMENT:{//支付方式返回结果
                if (resultCode == Activity.RESULT_OK) {
                    // The returned value is stored even if it is neither 1 nor 2; in that case the
                    // label keeps its old text and checkSetup rejects the order.
                    int paymentType = data.getIntExtra("paymentType", -1);
                    payType = paymentType;
                    switch (paymentType){
                        case 1:{//线下
                            textViewPayment.setText(R.string.activity_order_paymethod_method_offline);
                            break;
                        }
                        case 2:{//在线
                            textViewPayment.setText(R.string.activity_order_paymethod_method_online1);
                            break;
                        }
                    }
                }
                break;
            }
            case ACTIVITY_RESULT_COUPON:{//优惠券返回结果
                if (resultCode == Activity.RESULT_OK)
                {
                    // The returned list's isSelected flags decide which coupons updateCouponUsage
                    // applies.
                    cartViewData.setCouponCodeList((List<CouponCodeEntity>)data.getSerializableExtra("couponlistCan"));
                    updateCouponUsage();
                }
                break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // A missing extra produces only an error toast here.
        cartViewData = (CartViewData) intent.getSerializableExtra("CartViewData");
        if (cartViewData == null) {
            showErrorView();
        }
    }

    private void showErrorView() {
        String error = getResources().getString(R.string.fragment_drugcart_settle_error);
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    /**
     * 显示收货地址
     */
    private void putAddressData(AddressEntity entity){
        // A null entity leaves the three address views unchanged.
        if(entity != null){
            if(textViewAddressName !=null){
                textViewAddressName.setText(entity.getName());
            }

            if(textViewAddressPhone !=null){
                textViewAddressPhone.setText(entity.getPhone());
            }

            if(textViewAddressAddress !=null){
                textViewAddressAddress.setText(entity.getAddress());
            }
        }
    }

    /**
     * 设置医保机构
     */
    private void updateOrgView(SITypeEntity entity){
        // A null entity clears the label but keeps the previous siTypeEntity and payType.
        if(entity != null){
            siTypeEntity = entity;
            if(textViewOrg != null){
                textViewOrg.setText(entity.getName());
            }

            // The organization's payment type sets a default payType: 0 gives 1 (offline), 1 or 2
            // gives 2 (online), and any other value changes nothing. This overrides an earlier
            // choice from the payment screen.
            switch (siTypeEntity.getPaymentType())
            {
                case 0:
                    payType = 1;
                    textViewPayment.setText(R.string.activity_order_paymethod_method_offline);
                    break;

                case 1:
                    payType = 2;
                    textViewPayment.setText(R.string.activity_order_paymethod_method_online1);
                    break;

                case 2:
                    payType = 2;
                    textViewPayment.setText(R.string.activity_order_paymethod_method_online1);
                    break;
            }
        }else{
            if(textViewOrg != null){
                textViewOrg.setText("");
            }
        }
    }

    private void updateCouponUsage()
    {
        // Relations and per-store coupon values are reset first, so each call recomputes from
        // scratch instead of adding to the previous result.
        relationList.clear();

        for (CartStoreItemDate storeTemp : list)
        {
            storeTemp.setCouponValue(0);
        }

        List<CouponCodeEntity> couponCodeList = cartViewData.getCouponCodeList();
        int couponAllValue = 0;

        if (couponCodeList != null)
        {
            // The count shows the size of the whole usable list, whether or not each coupon is
            // selected.
            textViewCouponCount.setText(String.format(getResources().getString(R.string.activity_order_setup_coupon_num), String.valueOf(couponCodeList.size())));

            // Assignment is greedy. Each selected coupon goes to the first store, in list order,
            // that meets all of these: it allows coupons, its merchant id matches, its subtotal is
            // at least the coupon's minimum amount when one is set, its subtotal is strictly
            // greater than the par value, and it has no coupon yet. Example: a store with subtotal
            // 50 takes a coupon with par 10 and minimum 30. A second coupon from the same merchant
            // then skips that store, because its coupon value is now 10. A selected coupon with no
            // qualifying store is not applied.
            for (CouponCodeEntity couponTemp : couponCodeList)
            {
                if (couponTemp.isSelected())
                {
                    for (CartStoreItemDate storeTemp : list)
                    {
                        if (storeTemp.getIsCouponAllowed() && storeTemp.getMerchantid().equals(couponTemp.getMerchantid().toString()) && (couponTemp.getMinimumAmount() == null ||storeTemp.getSubtotal().compareTo(couponTemp.getMinimumAmount())>=0) && storeTemp.getSubtotal().compareTo(new BigDecimal(couponTemp.getParValue()))>0 && storeTemp.getCouponValue() == 0)
                        {
                            // The discount is summed as an int of par values.
                            couponAllValue += couponTemp.getParValue();
                            storeTemp.setCouponValue(couponTemp.getParValue());
                            relationList.add(new StoreCouponRelation(Long.valueOf(storeTemp.getStoreid()),couponTemp.getCode()));
                            break;
                        }
                    }
                }
            }
        }
        else
        {
            textViewCouponCount.setText(String.format(getResources().getString(R.string.activity_order_setup_coupon_num), "0"));
        }

        // A zero discount blanks the money label instead of showing zero.
        if (couponAllValue == 0)
        {
            textViewCouponMoney.setText("");
        }
        else
        {
            textViewCouponMoney.setText(String.format(getResources().getString(R.string.activity_order_setup_coupon_money), String.valueOf(couponAllValue)));
        }

        // The total is always computed from the cart total, so repeated calls do not compound.
        // Example: a cart total of 120 with coupons of 10 and 5 applied shows 105.
        BigDecimal bgTotal = cartViewData.getTotal();
        if(bgTotal != null){
            BigDecimal couponValue = new BigDecimal(couponAllValue);
            textViewTotalPrice.setText(StrUtil.getBigDecimalStringPrice(bgTotal.subtract(couponValue)));
        }

        // Refreshes the list so each store row shows its newly assigned coupon value.
        if (drugSortExpandableListAdapter != null)
        {
            drugSortExpandableListAdapter.notifyDataSetChanged();
        }
    }

    private boolean checkSetup(){
        // The checks run in a fixed order; the first one that fails shows its toast and stops
        // submission.
        if (addressEntity == null) {
            String error = getResources().getString(R.string.activity_order_setup_address_error);
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
            return false;
        }

        // An address whose region id differs from the city name that CityUtils returns is
        // rejected.
        if (!(addressEntity == null || addressEntity.getRegionid().equals(CityUtils.getCityName(this)))) {
            String error = getResources().getString(R.string.error_different_city_address);
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
            return false;
        }

        if (siTypeEntity == null) {
            String error = getResources().getString(R.string.activity_order_setup_orgtype_error);
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
            return false;
        }

        // This rejects -1, meaning nothing chosen, and any other value besides 1 and 2.
        if (payType != 1
                && payType != 2) {
            String error = getResources().getString(R.string.activity_order_setup_payment_error);
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    private void getToken(){
        // A token is generated only when none exists, so it stays the same for the life of this
        // screen instance.
        if(StrUtil.isEmpty(orderToken)){
            orderToken = UUID.randomUUID().toString().replace("_", "");
        }
    }

    /**
     * 查询当前城市所绑定的医保机构
     */
    private void loadOrgData() {
        // Without a city id the organization list cannot be queried, so the screen shows a toast
        // and closes.
        final String cityId = CityUtils.getCityId(this);
        if (StrUtil.isEmpty(cityId)) {
            String error = getResources().getString(R.string.insurance_addmod_load_error);
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        // Reuses the FetchInfo service interface declared in PayOnlineStoreActivity; if the
        // service is null, no request is made and the organization stays unset.
        PayOnlineStoreActivity.FetchInfo service = new NRestAdapter<PayOnlineStoreActivity.FetchInfo>(this, HttpHelper.loadStoreHttpUrl(this), PayOnlineStoreActivity.FetchInfo.class)
                .setCookie(cookieStore)
                .create();
        if (service == null) {
            return;
        }

        service.getOrgList(cityId, new NCallback<List<SITypeEntity>>(this, new TypeReference<List<SITypeEntity>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headerList, List<SITypeEntity> places) {
                if (places == null) {
                    return;
                }
                // The first organization returned becomes the default; an empty list leaves it
                // unset, so the user has to pick one.
                if (places.size() > 0) {
                    SITypeEntity entity = places.get(0);
                    updateOrgView(entity);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headerList, int errorCode, String errorMessage, Throwable error) {
                // A toast appears only for error codes strictly between -10 and 10 that carry a
                // message; every failure is logged.
                if (-10 < errorCode && errorCode < 10 && StrUtil.isNotEmpty(errorMessage)) {
                    Toast.makeText(OrderSetupActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(OrderSetupActivity.class, errorMessage);
            }
        });
    }


    /**
     * 提交订单
     */
    private void submitOrder(){

        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        SubmitOrder service = new NRestAdapter<SubmitOrder>(this, HttpHelper.loadStoreHttpUrl(this), SubmitOrder.class)
                .setCookie(cookieStore)
                .create();

        // Returning here happens before the loading dialog is shown, so no dialog is left on
        // screen.
        if (service == null) {
            return;
        }

        // The dialog is shown only if it is not already showing, so a second tap does not stack
        // another dialog.
        if(loadingDialog != null && !loadingDialog.isShow()){
            loadingDialog.showLoading(null);
        }
        service.submit(createRequestData(), new NCallback<OrderCreateResponseData>(this, OrderCreateResponseData.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headerList, OrderCreateResponseData orderData) {
                if(loadingDialog != null&& loadingDialog.isShow()){
                    loadingDialog.hideLoading();
                }
                // With null data the dialog is hidden and the user stays on this screen.
                if (orderData != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("OrderResponseDataList", (Serializable) orderData.getList());
                    // Online payment (2) goes to the payment screen and also passes HomeActivity
                    // under the key "activity"; any other payType opens the order result screen.
                    // This screen is not finished on success.
                    if(payType == 2)
                    {
                        bundle.putSerializable("activity",HomeActivity.class);
                        intent.putExtras(bundle);
                        intent.setClass(OrderSetupActivity.this, PayOnlineStoreActivity.class);
                    }
                    else
                    {
                        intent.putExtras(bundle);
                        intent.setClass(OrderSetupActivity.this, OrderResultActivity.class);
                    }
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headerList, int errorCode, String errorMessage, Throwable error) {
                // A failure shows the server message when its code is in range, otherwise a
                // generic error. It then hides the dialog and closes this screen.
                if (-10 < errorCode && errorCode < 10 && StrUtil.isNotEmpty(errorMessage)) {
                    Toast.makeText(OrderSetupActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                }else{
                    String error2 = getResources().getString(R.string.activity_order_setup_submit_error);
                    Toast.makeText(OrderSetupActivity.this, error2, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(OrderSetupActivity.class, errorMessage);
                if(loadingDialog != null&& loadingDialog.isShow()){
                    loadingDialog.hideLoading();
                }
                finish();
            }
        });
    }

    /**
     * 根据用户确定的选项构造请求参数
     */
    private OrderRequestData createRequestData(){
        OrderRequestData orderRequestData = new OrderRequestData();
        // Consignee, address and phone come from the displayed text views, so they match whatever
        // putAddressData last showed.
        orderRequestData.setConsignee(textViewAddressName.getText().toString());
        // The city id from CityUtils is used for both cityid and regionid.
        orderRequestData.setCityid(CityUtils.getCityId(this));
        orderRequestData.setRegionid(CityUtils.getCityId(this));
        orderRequestData.setAddress(textViewAddressAddress.getText().toString());
        orderRequestData.setPhone(textViewAddressPhone.getText().toString());
        orderRequestData.setZipcode("");
        // addressEntity is non-null here because checkSetup ran first.
        orderRequestData.setAddressCityName(addressEntity.getRegionid());

        List<String> itemIdList = new ArrayList<String>();
        List<YFReponseData> storeLsit = new ArrayList<YFReponseData>();

        // Only items that are both enabled and checked are ordered. Every store gets a freight
        // entry, even one with no ordered items.
        for(CartStoreItemDate storeTemp:cartViewData.getCartStoreList()){
            for(CartProductListItem itemTemp:storeTemp.getCartItemList()){
                if(itemTemp.isAbled() && itemTemp.isCheck()){
                    itemIdList.add(itemTemp.getCartitemid());
                }
            }

            YFReponseData yf = new YFReponseData();
            yf.setStoreid(storeTemp.getStoreid());
            yf.setYf(new BigDecimal(storeTemp.getYf()));
            storeLsit.add(yf);
        }

        orderRequestData.setCartItemlist(itemIdList);
        orderRequestData.setStoreFreight(storeLsit);
        // siTypeEntity is non-null here because checkSetup ran first.
        orderRequestData.setMorgid(String.valueOf(siTypeEntity.getId()));
        orderRequestData.setPaymentmethod(payType);
        // Shipping method 1, a null merchant id and no invoice are sent for every order.
        orderRequestData.setShippingmethod(1);
        orderRequestData.setMerchantid(null);
        orderRequestData.setStoreCouponRelationList(relationList);
        orderRequestData.setGukeyaoqiu(editTextNote.getText().toString().trim());
        orderRequestData.setInvoice(false);
        orderRequestData.setInvoicetitle("");
        // Reusing the same token links a resubmission to the earlier attempt.
        orderRequestData.setOrderToken(orderToken);

        return orderRequestData;
    }

    //---------------------------http fetch inner-----------------
    interface SubmitOrder {
        /**
         * 提交订单
         */
        @POST("/trade/orders/v1.5.0/submit.do")
        void submit(@Body OrderRequestData orderRequestData, NCallback<OrderCreateResponseData> callback);

        /*
         * 支付方式
         */
        @POST("/paymethod/list.do")
        void submit(NCallback<List<PaymentMethodEntity>> callback);
    }
}
