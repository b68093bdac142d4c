/*
 * Shows a drug's name, specification, category, brand and image from Intent extras, and loads its
 * specification page from the store server into a WebView. onCreate runs initView before initData
 * because getIntentData writes straight into the views found there; initEvent does nothing. All of
 * this depends on the "DrugItemID" extra. Only when it is present is the "data" entity read, the
 * labels filled, the image shown and getSpec called to build the page URL. The WebView client
 * replaces the page body with an error message when loading fails.
 */
package com.neusoft.gopaynt.store.drugdetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.drugdetail.data.ProductSimpleEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit.http.POST;
import retrofit.http.Path;

public class DrugInstructionsActivity extends SiActivity {

    private ImageView imageViewDrugInstructions;
    private TextView textViewDrugName;
    private TextView textViewDrugCompany;
    private TextView textViewDrugType;
    private TextView textViewDrugSpec;
    private WebView webViewDrugInstructions;
    private String drugItemID;
    private ProductSimpleEntity drugDetatilData;
    private String drugDetailName;

    /**
     * Images are cached on disk but not in memory; a placeholder shows while loading, and the
     * error drawable shows for an empty URI or a failed load.
     */
    private DisplayImageOptions options =
        new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.drug_image_default).showImageForEmptyUri(
            R.drawable.drug_image_error).showImageOnFail(R.drawable.drug_image_error).cacheInMemory(false)
            .cacheOnDisk(true).considerExifParams(true).build();

    /*
     * (non-Javadoc)
     * 
     * @see com.neusoft.gopaynt.core.ui.activity.SiActivity#onCreate(android.os.
     * Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_druginstructions);
        initView();
        initData();
        initEvent();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.neusoft.gopaynt.core.ui.activity.SiActivity#initView()
     */
    @Override
    protected void initView() {
        imageViewDrugInstructions = (ImageView)findViewById(R.id.imageViewDrugInstructions);
        textViewDrugName = (TextView)findViewById(R.id.textViewDrugName);
        textViewDrugCompany = (TextView)findViewById(R.id.textViewDrugCompany);
        textViewDrugType = (TextView)findViewById(R.id.textViewDrugType);
        textViewDrugSpec = (TextView)findViewById(R.id.textViewDrugSpec);
        webViewDrugInstructions = (WebView)findViewById(R.id.webViewDrugInstructions);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.neusoft.gopaynt.core.ui.activity.SiActivity#initData()
     */
    @Override
    protected void initData() {
        getIntentData();
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, getResources().getString(R.string.activity_drugdetail_instructions));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.neusoft.gopaynt.core.ui.activity.SiActivity#initEvent()
     */
    @Override
    protected void initEvent() {

    }

    private void getIntentData() {
        Intent intent = this.getIntent();
        if (intent == null) {
            return;
        }
        drugItemID = intent.getStringExtra("DrugItemID");
        // Without a "DrugItemID" extra the screen keeps empty labels and loads no page.
        if (drugItemID != null) {
            drugDetatilData = (ProductSimpleEntity)intent.getSerializableExtra("data");
            drugDetailName = drugDetatilData.getName();
            String fullName = drugDetatilData.getFullname();
            textViewDrugName.setText(fullName);
            // Joins specification and packing with a space. For example, "10mg" and "24 tablets"
            // give "10mg 24 tablets"; packing alone gives " 24 tablets" with a leading space.
            String specification_value = "";
            if (StrUtil.isNotEmpty(drugDetatilData.getSpecification_value())) {
                specification_value = specification_value + drugDetatilData.getSpecification_value();
            }
            if (StrUtil.isNotEmpty(drugDetatilData.getPacking())) {
                specification_value = specification_value + " " + drugDetatilData.getPacking();
            }

            textViewDrugSpec.setText(specification_value);
            String categoryName = "";
            if (StrUtil.isNotEmpty(drugDetatilData.getCategory_name())) {
                categoryName = drugDetatilData.getCategory_name();
            }
            textViewDrugType.setText(categoryName);
            // The brand text comes from its own extra, not from the entity.
            textViewDrugCompany.setText(intent.getStringExtra("DrugBrandName"));
            // The "DrugDetailImage" extra is a path that is resolved against the image host before
            // display.
            String drugImagePic = HttpHelper.loadImageHttpUrlString(this, intent.getStringExtra("DrugDetailImage"));
            ImageLoader.getInstance().displayImage(drugImagePic, imageViewDrugInstructions, options);
            getSpec();
        }
    }

    /**
     * 获取药品规格信息
     */
    private void getSpec() {
        // Joins the store base URL with the path template and puts the product id in place;
        // product id 123 gives "<base>/merchandise/product/123/specification.ch".
        String loadUrl =
            HttpHelper.loadStoreHttpUrl(this) + FetchMoreDetail.URL_MORE_SPEC.replace("{productid}",
                String.valueOf(drugDetatilData.getProductid()));
        loadingWeb(webViewDrugInstructions, loadUrl);

    }

    /**
     * 在WebView中加载指定页面
     * 
     * @param webView
     * @param loadUrl
     */
    private void loadingWeb(WebView webView, String loadUrl) {
        WebSettings settings = webView.getSettings();
        // Wide viewport, overview mode and zoom let a full-width page fit the screen and still be
        // zoomed in.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        // JavaScript must stay on, because onReceivedError writes its message through a
        // javascript: URL.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");

        webView.setWebViewClient(new drugWebViewClient());
        webView.loadUrl(loadUrl);
    }

    /**
     * Holds the specification path template used by getSpec; the Retrofit method here declares the
     * same path as a POST.
     */
    interface FetchMoreDetail {
        public final static String URL_MORE_SPEC = "/merchandise/product/{productid}/specification.ch";

        @POST(URL_MORE_SPEC)
        public void getSpec(@Path(value = "productid") String productid, NCallback<String> callBack);
    }

    class drugWebViewClient extends WebViewClient {
        /*
         * (non-Javadoc)
         * 
         * @see android.webkit.WebViewClient#onPageFinished(android.webkit.
         * WebView, java.lang.String)
         */
        @Override
        public void onPageFinished(WebView view, String url) {
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView
         * , java.lang.String, android.graphics.Bitmap)
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.webkit.WebViewClient#onReceivedError(android.webkit.
         * WebView, int, java.lang.String, java.lang.String)
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On a load error the page body is replaced with a fixed error message, run as script
            // in the same WebView.
            view.loadUrl("javascript:document.body.innerHTML=" + '"' + "数据读取错误!" + '"');
        }

    }
}
