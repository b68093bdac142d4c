/*
 * Shows one drug product's details and lets the user open its instructions, browse its images, add
 * it to the cart or go to the cart. onCreate runs initView, initData and initEvent in that order.
 * initData reads the product, store and merchant ids from the intent and starts getDetail, whose
 * callback stores the loaded ProductSimpleEntity in product and fills the views. The instructions
 * and image clicks do nothing until product is set. addToCart reuses productId and storeId, and
 * storeId may have been filled in from the loaded detail. Both network calls share showLoading and
 * onError.
 */
package com.neusoft.gopaynt.store.drugdetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.account.LoginAgent;
import com.neusoft.gopaynt.function.account.LoginManager;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.drugcart.data.CartItemData;
import com.neusoft.gopaynt.function.drugcart.data.UserCartListResponseData;
import com.neusoft.gopaynt.function.drugdetail.data.ProductSimpleEntity;
import com.neusoft.gopaynt.global.Constants;
import com.neusoft.gopaynt.global.Urls;
import com.neusoft.gopaynt.store.drugcart.DrugCartActivity;
import com.neusoft.gopaynt.store.drugcart.DrugcartListOperation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 药品详情: 药品名称、价格、药店、规格与图片, 可查看说明书和大图, 加入药车.
 * extras: DrugProductID, DrugStoreid, DrugStoreName, DrugMerchantidString (有则按药店取详情), DrugFromCart (从药车进入)
 */
public class DrugDetailActivity extends SiActivity {

    private ImageView imageViewDrug;
    private TextView textViewName, textViewPrice, textViewStore, textViewSpec;
    private Button buttonInstructions, buttonAddCart, buttonCart;
    private DrugLoadingDialog loadingDialog;

    /**
     * Required: initData finishes the screen when it is empty. It is also the fallback cart
     * product id when the detail has not loaded yet.
     */
    private String productId;
    /**
     * Taken from the intent, or from the loaded entity when the intent left it empty, and sent
     * with the cart update.
     */
    private String storeId;
    /**
     * When non-empty, getDetail uses the store-specific endpoint together with storeId; otherwise
     * it uses the cart endpoint with the product id alone.
     */
    private String merchantId;
    /**
     * Decides whether the cart button opens a new cart screen or only finishes this one.
     */
    private boolean fromCart;
    /**
     * Null until getDetail succeeds with a non-null entity.
     */
    private ProductSimpleEntity product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_detail);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        imageViewDrug = (ImageView) findViewById(R.id.imageViewDrug);
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewPrice = (TextView) findViewById(R.id.textViewPrice);
        textViewStore = (TextView) findViewById(R.id.textViewStore);
        textViewSpec = (TextView) findViewById(R.id.textViewSpec);
        buttonInstructions = (Button) findViewById(R.id.buttonInstructions);
        buttonAddCart = (Button) findViewById(R.id.buttonAddCart);
        buttonCart = (Button) findViewById(R.id.buttonCart);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.drug_detail_title));
        Intent intent = getIntent();
        productId = intent.getStringExtra("DrugProductID");
        storeId = intent.getStringExtra("DrugStoreid");
        merchantId = intent.getStringExtra("DrugMerchantidString");
        fromCart = intent.getBooleanExtra("DrugFromCart", false);
        // The intent's store name is shown at once and is replaced later only if the loaded detail
        // carries a non-empty store name.
        textViewStore.setText(intent.getStringExtra("DrugStoreName"));
        // Without a product id nothing can be fetched, so getDetail is never reached; onCreate
        // still goes on to initEvent on the finishing screen.
        if (StrUtil.isEmpty(productId)) {
            Toast.makeText(this, R.string.storelist_error_nodata, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        getDetail();
    }

    @Override
    protected void initEvent() {
        buttonInstructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (product == null) {
                    return;
                }
                Intent intent = new Intent(DrugDetailActivity.this, DrugInstructionsActivity.class);
                intent.putExtra("DrugItemID", productId); // DrugInstructionsActivity reads "data" only with an item id
                intent.putExtra("data", product);
                intent.putExtra("DrugBrandName", product.getBrandname());
                startActivity(intent);
            }
        });
        imageViewDrug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (product == null || product.getImages() == null || product.getImages().isEmpty()) {
                    return;
                }
                Intent intent = new Intent(DrugDetailActivity.this, PicScanActivity.class);
                // The whole image list is passed and the viewer opens at index 0; the guard above
                // ensures there is at least one entry.
                intent.putExtra("picList", (Serializable) product.getImages());
                intent.putExtra("startPos", 0);
                startActivity(intent);
            }
        });
        buttonAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addToCart runs inside LoginAgent.execute, so whether and when it runs is decided
                // by LoginManager.run, not by this click.
                LoginManager.run(DrugDetailActivity.this, new LoginAgent() {
                    @Override
                    public void execute() {
                        addToCart();
                    }
                });
            }
        });
        buttonCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 从药车进入时直接返回药车
                if (!fromCart) {
                    startActivity(new Intent(DrugDetailActivity.this, DrugCartActivity.class));
                }
                finish();
            }
        });
    }

    private void getDetail() {
        // A new adapter is built for each call against the store server's base URL. If create
        // returns null, the request is skipped before any loading dialog appears.
        FetchDetail fetch = new NRestAdapter<FetchDetail>(this, HttpHelper.loadStoreHttpUrl(this), FetchDetail.class).create();
        if (fetch == null) {
            return;
        }
        showLoading(true);
        NCallback<ProductSimpleEntity> callback = new NCallback<ProductSimpleEntity>(this, ProductSimpleEntity.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, ProductSimpleEntity entity) {
                showLoading(false);
                // A null body only hides the dialog. product stays null, so the detail-dependent
                // clicks stay inert.
                if (entity == null) {
                    return;
                }
                product = entity;
                // Lets addToCart send a store id even when the caller supplied only a product id.
                if (StrUtil.isEmpty(storeId)) {
                    storeId = entity.getStoreid();
                }
                textViewName.setText(entity.getFullname());
                textViewPrice.setText(StrUtil.getBigDecimalStringPrice(entity.getCityprice()));
                if (StrUtil.isNotEmpty(entity.getStorename())) {
                    textViewStore.setText(entity.getStorename());
                }
                // Spec and packing are joined by one space, with null treated as empty. For
                // example, "10mg" and "24 tablets" give "10mg 24 tablets", and a null packing
                // gives "10mg " with a trailing space.
                textViewSpec.setText((entity.getSpecification_value() == null ? "" : entity.getSpecification_value())
                        + " " + (entity.getPacking() == null ? "" : entity.getPacking()));
                // The first image's thumbnail wins when the image list has entries; otherwise the
                // entity's own thumbnail is used. Either way, the relative value is turned into a
                // full URL by HttpHelper.
                String image = entity.getImages() != null && !entity.getImages().isEmpty()
                        ? entity.getImages().get(0).getThumbnail() : entity.getThumbnail();
                if (StrUtil.isNotEmpty(image)) {
                    ImageLoader.getInstance().displayImage(HttpHelper.loadImageHttpUrlString(DrugDetailActivity.this, image), imageViewDrug);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable throwable) {
                onError(errorCode, msg);
            }
        };
        // A merchant id means the product was opened from a store listing, so merchant and store
        // ids go into the path; without one, only the item id is sent to the cart-detail endpoint.
        if (StrUtil.isNotEmpty(merchantId)) {
            fetch.getDetail(productId, merchantId, storeId, callback);
        } else {
            fetch.getDetailFromCart(productId, callback);
        }
    }

    /**
     * 加入药车: 以 update 操作提交数量 1 (服务端在药车中没有该商品时新增, 有则数量加一)
     */
    private void addToCart() {
        // The persistent cookie store is attached so the cart update carries the stored session
        // cookies, unlike the detail fetch, which has none.
        DrugcartListOperation operation = new NRestAdapter<DrugcartListOperation>(this, HttpHelper.loadStoreHttpUrl(this),
                DrugcartListOperation.class).setCookie(new PersistentCookieStore(this)).create();
        if (operation == null) {
            return;
        }
        CartItemData data = new CartItemData();
        // Prefers the loaded product's id. Before the detail arrives, it parses the intent's
        // productId string as an int.
        data.setProductid(product != null ? product.getProductid() : Integer.parseInt(productId));
        data.setStoreid(storeId);
        data.setQuantity(1);
        data.setCheck(true);
        showLoading(true);
        // The current city id goes with the update. The response body is ignored; only the success
        // or failure callback matters.
        operation.operList(Constants.CartOperationType.update, CityUtils.getCityId(this), data,
                new NCallback<UserCartListResponseData>(this, UserCartListResponseData.class) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers, UserCartListResponseData result) {
                        showLoading(false);
                        Toast.makeText(DrugDetailActivity.this, R.string.drug_detail_add_cart_success, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable throwable) {
                        onError(errorCode, msg);
                    }
                });
    }

    /**
     * Toggles only when the requested state differs from the dialog's current one, so repeated
     * hide calls from success and error paths are harmless. A null dialog makes it a no-op.
     */
    private void showLoading(boolean show) {
        if (loadingDialog == null) {
            return;
        }
        if (show && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        } else if (!show && loadingDialog.isShow()) {
            loadingDialog.hideLoading();
        }
    }

    private void onError(int errorCode, String msg) {
        showLoading(false);
        // Only codes from -9 to 9 with a non-empty message reach the user. For example, code 3
        // with "out of stock" is toasted, while code 500 is only logged.
        if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
        LogUtil.e(DrugDetailActivity.class, msg);
    }

    interface FetchDetail {
        /**
         * 药店商品详情
         */
        @POST(Urls.url_fetchdrugdetail_withstore)
        void getDetail(@Path("itemid") String productId, @Path("merchantid") String merchantId,
                       @Path("storeid") String storeId, NCallback<ProductSimpleEntity> callback);

        /**
         * 药车中商品的详情
         */
        @POST(Urls.url_fetchdrugdetail_fromcart)
        void getDetailFromCart(@Path("itemid") String productId, NCallback<ProductSimpleEntity> callback);
    }
}
