/*
 * Shows an HTML page that arrives as an intent extra inside a NavWebView, and reports through the
 * activity result whether the user should be treated as having paid. onCreate runs initView,
 * initData and initEvent in that order; initData reads the extras and starts the load, and
 * loadingWeb installs the two inner client classes. The WebViewClient finishes with RESULT_OK when
 * the page requests a return URL built from the logged-in account. Leaving by back opens a dialog,
 * and one of its choices asks the server for the order status before finishing. The chrome client
 * starts camera or gallery pickers, and onActivityResult hands the picked URI back through
 * whichever stored callback is pending, then clears it.
 */
package com.neusoft.gopaynt.payment.cmb;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.appoint.data.HisRegisterEntity;
import com.neusoft.gopaynt.appoint.net.AppointmentNetOperate;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.payment.payment.data.OrderType;
import com.neusoft.gopaynt.navview.NavWebView;
import com.neusoft.gopaynt.orderscan.data.MedStoreOrderEntity;
import com.neusoft.gopaynt.orderscan.net.OrderScanNetOperate;
import com.neusoft.gopaynt.paycost.clinic.ClinicPaymentListActivity;
import com.neusoft.gopaynt.paycost.clinic.data.HisBalanceInfoEntity;
import com.neusoft.gopaynt.payment.cmb.data.UnifiedOrderStatusDTO;
import com.neusoft.gopaynt.payment.cmb.net.CmbPayNetOperate;
import com.neusoft.si.lib.lvrip.base.util.FileUtil24;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit.client.Header;

/**
 * html5网页浏览容器
 */

public class CmbH5PayActivity extends SiActivity implements NavWebView.OnScrollListener{

  /**
   * Intent extra key for the caller's HTML string; the string is loaded as page content, not
   * fetched as a URL.
   */
  public final static String HOME_PAGE = "HOME_PAGE_HTML";
  private ActionBar actionBar;
  private String homeHtml;
  private NavWebView webView;
  private ProgressBar progressBar;
  /**
   * Pending callback from onShowFileChooser; onActivityResult answers it for
   * INPUT_FILE_REQUEST_CODE and then sets it back to null.
   */
  private ValueCallback<Uri[]> mFilePathCallback;
  /**
   * Pending callback from the openFileChooser overloads; onActivityResult answers it for
   * FILECHOOSER_RESULTCODE.
   */
  private ValueCallback<Uri> mUploadMessage;
  /**
   * The two request codes let onActivityResult tell which of the two callbacks the picker result
   * belongs to.
   */
  private static final int FILECHOOSER_RESULTCODE = 2;
  public static final int INPUT_FILE_REQUEST_CODE = 1;
  /**
   * Path of the temporary camera photo with a "file:" prefix, set by createImageFile; it is used
   * when the camera returns no data intent.
   */
  private String mCameraPhotoPath;
  /**
   * Kept in a field so the dialog's own key listener can dismiss it.
   */
  private MaterialDialog closeDialog;

  private OrderType orderType;
  /**
   * Key sent with every order status query; it comes from the "orderId" extra and may be null if
   * the caller omits it.
   */
  private String orderId;
  private DrugLoadingDialog loadingDialog;

  /**
   * initView must run before initData, because getIntentData loads the page into webView straight
   * away.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_webview);
    initView();
    initData();
    initEvent();
  }

  @Override protected void initView() {
    // Keeps the keyboard hidden on entry and resizes the layout when it opens, so inputs in the
    // page stay visible.
    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    webView = (NavWebView) findViewById(R.id.webView);
    progressBar = (ProgressBar) findViewById(R.id.progressBar);
    progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.blue_orginal), PorterDuff.Mode.SRC_IN);
    if (webView == null) finish();
    // A single loading dialog shared by both status queries, which show it only if it is not
    // already showing.
    loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
  }

  @Override protected void initData() {
    getIntentData();
    // The action bar back arrow calls onBackPressed, so both ways out lead to the same confirm
    // dialog.
    actionBar = SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    }, getString(R.string.activity_paythird_method_cmbh5));
  }

  @Override protected void initEvent() {
    webView.setmOnScrollListener(this);
  }

  /**
   * With a null intent nothing loads and the activity stays open. A missing or empty HTML extra
   * shows a network error toast and finishes with RESULT_CANCELED.
   */
  private void getIntentData() {
    Intent intent = getIntent();
    if (intent == null) return;
    homeHtml = intent.getStringExtra(HOME_PAGE);
    orderId = intent.getStringExtra("orderId");
    orderType = (OrderType) intent.getSerializableExtra("orderType");
    if (StrUtil.isEmpty(homeHtml)) {
      Toast.makeText(this, getString(R.string.error_network_error), Toast.LENGTH_LONG).show();
      setResult(Activity.RESULT_CANCELED);
      finish();
    } else {
      loadWebData(homeHtml);
    }

  }

  /**
   * Back never closes the page directly; the dialog's buttons set the result and finish.
   */
  @Override public void onBackPressed() {
    showCloseDialog();//返回时弹出提示框
  }

  private void loadWebData(String html) {
    loadingWeb(webView, html);
  }

  /**
   * Required by NavWebView.OnScrollListener; scrolling changes nothing here.
   */
  @Override public void onScrolled(int dx, int dy, int l, int t) {

  }

  @Override public void showOrHide(boolean showOrHide, boolean animate) {

  }

  class navWebChromeClient extends WebChromeClient {

    /**
     * The bar is made visible on every update and hidden once progress reaches 100; the progress
     * value is still set after it is hidden.
     */
    @Override public void onProgressChanged(WebView view, int newProgress) {
      if (progressBar.getVisibility() == View.GONE) progressBar.setVisibility(View.VISIBLE);
      if (newProgress == 100) {
        progressBar.setVisibility(View.GONE);
      }
      progressBar.setProgress(newProgress);
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
      // make sure there is no existing message
      if (mFilePathCallback != null) {
        // Passing null ends the earlier request, because WebView expects each callback to get
        // exactly one value before a new chooser can open.
        mFilePathCallback.onReceiveValue(null);
      }
      mFilePathCallback = filePathCallback;

      Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      // The camera option is offered only when some app can handle image capture.
      if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
        // create the file where the photo should go
        File photoFile = null;
        try {
          // createImageFile also sets mCameraPhotoPath, so the extra below carries the new file's
          // path.
          photoFile = createImageFile();
          takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
        } catch (IOException ex) {
          Log.e("WebViewSetting", "Unable to create Image File", ex);
        }

        // continue only if the file has been successfully created
        if (photoFile != null) {
          mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
          // The camera app gets a provider URI, not a raw file path; the authority is the package
          // name plus a fixed suffix.
          Uri photoUri = FileUtil24.getUri24(CmbH5PayActivity.this, photoFile, getPackageName() + ".GopayFileProvider");
          takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
          FileUtil24.getIntent24(CmbH5PayActivity.this, takePictureIntent, photoUri);
        } else {
          // If the file could not be made, the camera entry is dropped and the chooser offers only
          // the gallery.
          takePictureIntent = null;
        }
      }

      Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
      contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
      contentSelectionIntent.setType("image/*");

      Intent[] intentArray;
      if (takePictureIntent != null) {
        intentArray = new Intent[] { takePictureIntent };
      } else {
        intentArray = new Intent[0];
      }

      // The gallery intent is the main target, and the camera intent, when present, is added as an
      // extra initial choice.
      Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
      chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
      chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择图片");
      chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
      startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);
      // Returning true tells WebView that this code will answer mFilePathCallback, which happens
      // in onActivityResult.
      return true;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
      mUploadMessage = (ValueCallback<Uri>) uploadMsg;
      Intent i = new Intent(Intent.ACTION_GET_CONTENT);
      i.addCategory(Intent.CATEGORY_OPENABLE);
      i.setType("image/*");

      startActivityForResult(Intent.createChooser(i, "选择图片"), FILECHOOSER_RESULTCODE);

    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
      mUploadMessage = (ValueCallback<Uri>) uploadMsg;
      Intent i = new Intent(Intent.ACTION_GET_CONTENT);
      i.addCategory(Intent.CATEGORY_OPENABLE);
      i.setType("image/*");
      startActivityForResult(Intent.createChooser(i, "选择图片"), FILECHOOSER_RESULTCODE);
    }

    /**
     * acceptType and capture are both ignored, so no camera option is offered on this path.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
      mUploadMessage = (ValueCallback<Uri>) uploadMsg;
      Intent i = new Intent(Intent.ACTION_GET_CONTENT);
      i.addCategory(Intent.CATEGORY_OPENABLE);
      i.setType("image/*");
      startActivityForResult(Intent.createChooser(i, "选择图片"), FILECHOOSER_RESULTCODE);

    }

  }

  class navWebViewClient extends WebViewClient {

    /**
     * Shows a loading title in the custom action bar view until onPageFinished replaces it.
     */
    @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
      TextView t = (TextView) actionBar.getCustomView().findViewById(R.id.textViewTitle);
      t.setText("正在载入...");
      t.setMaxLines(1);
    }

    /**
     * The page's own title replaces the loading text only when it is non-empty; otherwise
     * "正在载入..." stays.
     */
    @Override public void onPageFinished(WebView view, String url) {
      refreshButtonStatus();
      if (StrUtil.isNotEmpty(view.getTitle())) {
        ((TextView) actionBar.getCustomView().findViewById(R.id.textViewTitle)).setText(view.getTitle());
        ((TextView) actionBar.getCustomView().findViewById(R.id.textViewTitle)).setMaxLines(1);
      }
    }

    @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      // For example, code -2 with description "net::ERR" and URL u gives "-2数据读取错误!" followed by
      // the description and the URL on separate lines.
      String errorHtml = errorCode + "数据读取错误!\n" + description + "\n" + failingUrl;
      // quoted and shown as plain text so the failing URL cannot inject script or markup
      view.loadUrl("javascript:document.body.innerText=" + JSONObject.quote(errorHtml));

    }

    @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // The return URL contains the current login account, and the comparison ignores case. A
      // match ends the page with RESULT_OK and the request is consumed.
      if (url.equalsIgnoreCase("http://payreturn.example/info?id=" + LoginModel.getLoginAccount())) {
        setResult(Activity.RESULT_OK);
        finish();
        return true;
      }
      // Any other URL is loaded in this same WebView, so links never open an outside browser.
      view.loadUrl(url);
      return false;
    }

    /**
     * This runs for every resource request, not only top-level navigations, so the return URL is
     * caught even when it is not reached by a link click. The request itself still proceeds
     * normally.
     */
    @Override public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
      if (url.equalsIgnoreCase("http://payreturn.example/info?id=" + LoginModel.getLoginAccount())) {
        setResult(Activity.RESULT_OK);
        finish();
      }
      return super.shouldInterceptRequest(view, url);
    }
  }

  /**
   * The url parameter actually holds HTML markup. With a null base URL, relative links in that
   * markup have no base to resolve against.
   */
  private void loadingWeb(WebView webView, String url) {
    WebSettings settings = webView.getSettings();
    settings.setUseWideViewPort(true);//将图片调整到适合webview的大小
    settings.setLoadWithOverviewMode(true);
    //loadWithOverviewMode是否使用overview mode加载页面
    settings.setBuiltInZoomControls(false);// webView的缩放功能
    //buildInZoomControls决定了是否使用WebView内置的缩放组件，默认是不打开的
    settings.setSupportZoom(true);
    //支持缩放
    settings.setJavaScriptEnabled(true);
    //是否允许执行js，默认为false。设置true时，会提醒可能造成XSS漏洞
    settings.setDefaultTextEncodingName("UTF-8");
    //设置编码格式

    webView.setWebViewClient(new navWebViewClient());
    webView.setWebChromeClient(new navWebChromeClient());
    // The content is decoded as UTF-8 text/html.
    webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
  }

  private void refreshButtonStatus() {
  }

  /**
   * Both branches always answer their callback, even with null, and then clear it; other request
   * codes go to the superclass.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    if (requestCode == FILECHOOSER_RESULTCODE) {
      if (null == mUploadMessage)
        return;
      // A cancelled picker or a missing data intent gives null.
      Uri result = intent == null || resultCode != RESULT_OK ? null
        : intent.getData();
      if (result != null) {
        String path = result.toString();
        // A content URI is turned into a file path by reading the MediaStore DATA column of the
        // first row.
        if (path.startsWith("content://")) {
          Cursor cursor = getContentResolver().query(result,
            new String[] { MediaStore.Images.Media.DATA }, null, null, null);
          cursor.moveToFirst();
          path = cursor.getString(0);
          cursor.close();
        }
        if (path.startsWith("file://"))
          path = path.replace("file://", "");
        if (!StrUtil.isEmpty(path)) {
          result = Uri.parse("file:///" + path);
        }
      }
      // Clearing the field afterwards stops a later unrelated result from answering a callback
      // that has already been answered.
      mUploadMessage.onReceiveValue(result);
      mUploadMessage = null;
    }
    // Check that the response is a good one
    else if (requestCode == INPUT_FILE_REQUEST_CODE && mFilePathCallback != null) {
      // results stays null when the picker is cancelled, which tells the page that no file was
      // chosen.
      Uri[] results = null;
      if (resultCode == Activity.RESULT_OK) {
        // A camera given EXTRA_OUTPUT writes to that file and may return no data, so the path
        // saved earlier is used instead.
        if (intent == null || intent.getData() == null) {
          // If there is not data, then we may have taken a photo
          if (mCameraPhotoPath != null) {
            results = new Uri[] { Uri.parse(mCameraPhotoPath) };
          }
        } else {
          String dataString = intent.getDataString();
          if (dataString != null) {
            results = new Uri[] { Uri.parse(dataString) };
          }
        }
      }
      mFilePathCallback.onReceiveValue(results);
      mFilePathCallback = null;
    } else {
      super.onActivityResult(requestCode, resultCode, intent);
    }

  }

  private File createImageFile() throws IOException {
    // The name is "JPEG_" plus a yyyyMMdd_HHmmss stamp and "_"; createTempFile adds a unique
    // suffix and ".jpg", inside the app's external Pictures folder.
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    String imageFileName = "JPEG_" + timeStamp + "_";
    File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
    // Side effect: the shared photo path now points at this file.
    mCameraPhotoPath = "file:" + imageFile.getAbsolutePath();
    return imageFile;

  }

  /**
   * Clears the WebView's cache, including files on disk, and destroys it before the superclass
   * tears the activity down.
   */
  @Override protected void onDestroy() {
    if (webView != null) {
      webView.clearCache(true);
      webView.destroy();
    }
    super.onDestroy();
  }

  public void showCloseDialog() {
    // "完成" accepts the user's word and returns RESULT_OK without asking the server. "仍要离开" asks
    // the server instead. Tapping outside does not close the dialog, but the back key does.
    closeDialog = new MaterialDialog.Builder(this)
      .title("离开页面")
      .content("请确认是否完成银行卡支付")
      .positiveText("完成")
      .onPositive(new MaterialDialog.SingleButtonCallback() {
        @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
          dialog.dismiss();
          setResult(Activity.RESULT_OK);
          finish();
        }
      })
      .negativeText("仍要离开")
      .onNegative(new MaterialDialog.SingleButtonCallback() {
        @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
          dialog.dismiss();
          // Passing false means a failed query ends with RESULT_CANCELED.
          getUnifiedOrderStatus(false);
        }
      })
      .cancelable(true)
      .canceledOnTouchOutside(false)
      .keyListener(new DialogInterface.OnKeyListener() {
        @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
          // Consuming back here closes only the dialog and leaves the activity open.
          if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (closeDialog != null) {
              closeDialog.dismiss();
              return true;
            }
          }
          return false;
        }
      })
      .show();

  }

  /**
   * 查询统一下单的支付状态并据此设置结果后关闭页面
   */
  private void getUnifiedOrderStatus(final boolean result) {
    // Builds a REST client with a 60 timeout and cookies stored on the device. If creation yields
    // null, nothing is sent and the activity stays open.
    PersistentCookieStore cookieStore = new PersistentCookieStore(this);
    CmbPayNetOperate operate =
      new NRestAdapter<CmbPayNetOperate>(this, HttpHelper.loadBaseHttpUrl(this), CmbPayNetOperate.class).setTimeout(60).setCookie(cookieStore).create();
    if (operate == null) return;
    if (loadingDialog != null && !loadingDialog.isShow()) loadingDialog.showLoading(null);
    // The onSuccess parameter named result hides the outer boolean. Only the onFailure branch
    // reads the boolean.
    operate.unifiedOrderStatus(orderId, new NCallback<UnifiedOrderStatusDTO>(this, UnifiedOrderStatusDTO.class) {
      @Override public void onSuccess(int statusCode, List<Header> headers, UnifiedOrderStatusDTO result) {
        if (loadingDialog != null && loadingDialog.isShow()) loadingDialog.hideLoading();
        // A payment status of 2 or higher counts as paid. For example, 2 gives RESULT_OK, while 1
        // or a null body gives RESULT_CANCELED.
        if (result != null && result.getPaymentStatus() >= 2) {// paied
          setResult(Activity.RESULT_OK);
        } else {
          setResult(Activity.RESULT_CANCELED);
        }
        finish();
      }

      @Override
      public void onFailure(int statusCode, List<Header> headers, int errorCode, String rawData, Throwable error) {
        LogUtil.e(CmbH5PayActivity.class.getSimpleName(), rawData);
        if (loadingDialog != null && loadingDialog.isShow()) loadingDialog.hideLoading();
        if (result) {
          setResult(Activity.RESULT_OK);
        } else {
          setResult(Activity.RESULT_CANCELED);
        }
        finish();
      }
    });
  }

  /**
   * Chooses the query by orderType: register, recipe or medicineScan. Each applies the same rule
   * that a status of 2 or higher means paid, and any failure gives RESULT_CANCELED. For any other
   * type, including null, no request is made.
   */
  private void getOrderStatus() {
    PersistentCookieStore cookieStore = new PersistentCookieStore(this);

    if (orderType == OrderType.register) {
      AppointmentNetOperate operate =
        new NRestAdapter<AppointmentNetOperate>(this, HttpHelper.loadBaseHttpUrl(this), AppointmentNetOperate.class).setCookie(cookieStore).create();
      if (operate == null) return;
      if (loadingDialog != null && !loadingDialog.isShow()) loadingDialog.showLoading(null);
      operate.getDetail(orderId, new NCallback<HisRegisterEntity>(this, HisRegisterEntity.class) {
        @Override public void onSuccess(int statusCode, List<Header> headers, HisRegisterEntity result) {
          if (result != null && result.getPaymentStatus() >= 2) {// paied
            setResult(Activity.RESULT_OK);
          } else {
            setResult(Activity.RESULT_CANCELED);
          }
          // On this success path the loading dialog is hidden after finish is called.
          finish();
          if (loadingDialog != null && loadingDialog.isShow()) loadingDialog.hideLoading();
        }

        @Override
        public void onFailure(int statusCode, List<Header> headers, int errorCode, String rawData, Throwable error) {
          LogUtil.e(CmbH5PayActivity.class.getSimpleName(), rawData);
          if (loadingDialog != null && loadingDialog.isShow()) loadingDialog.hideLoading();
          setResult(Activity.RESULT_CANCELED);
          finish();
        }
      });
    } else if (orderType == OrderType.recipe) {
      ClinicPaymentListActivity.PaymentClinicOperation operation =
        new NRestAdapter<ClinicPaymentListActivity.PaymentClinicOperation>(this, HttpHelper.loadBaseHttpUrl(this), ClinicPaymentListActivity.PaymentClinicOperation.class).setCookie(cookieStore)
          .create();
      // A null client returns without showing the dialog or finishing, and the same holds in the
      // other two branches.
      if (operation == null) return;
      if (loadingDialog != null && !loadingDialog.isShow()) loadingDialog.showLoading(null);
      operation.getInfo(orderId, new NCallback<HisBalanceInfoEntity>(this, HisBalanceInfoEntity.class) {
        @Override public void onSuccess(int statusCode, List<Header> headers, HisBalanceInfoEntity result) {
          if (result != null && result.getPaymentStatus() >= 2) {// paied
            setResult(Activity.RESULT_OK);
          } else {
            setResult(Activity.RESULT_CANCELED);
          }
          finish();
          if (loadingDialog != null && loadingDialog.isShow()) loadingDialog.hideLoading();
        }

        @Override
        public void onFailure(int statusCode, List<Header> headers, int errorCode, String rawData, Throwable error) {
          LogUtil.e(CmbH5PayActivity.class.getSimpleName(), rawData);
          if (loadingDialog != null && loadingDialog.isShow()) loadingDialog.hideLoading();
          setResult(Activity.RESULT_CANCELED);
          finish();
        }
      });
    } else if (orderType == OrderType.medicineScan) {
      OrderScanNetOperate operate =
        new NRestAdapter<OrderScanNetOperate>(this, HttpHelper.loadBaseHttpUrl(this), OrderScanNetOperate.class).setCookie(cookieStore).create();
      if (operate == null) return;
      if (loadingDialog != null && !loadingDialog.isShow()) loadingDialog.showLoading(null);
      operate.getInfo(orderId, new NCallback<MedStoreOrderEntity>(this, MedStoreOrderEntity.class) {
        @Override public void onSuccess(int statusCode, List<Header> headers, MedStoreOrderEntity result) {
          // Same threshold as the other order types: 2 or above is treated as paid.
          if (result != null && result.getPaymentStatus() >= 2) {// paied
            setResult(Activity.RESULT_OK);
          } else {
            setResult(Activity.RESULT_CANCELED);
          }
          finish();
          if (loadingDialog != null && loadingDialog.isShow()) loadingDialog.hideLoading();
        }

        @Override
        public void onFailure(int statusCode, List<Header> headers, int errorCode, String rawData, Throwable error) {
          LogUtil.e(CmbH5PayActivity.class.getSimpleName(), rawData);
          if (loadingDialog != null && loadingDialog.isShow()) loadingDialog.hideLoading();
          setResult(Activity.RESULT_CANCELED);
          finish();
        }
      });
    }

  }
}
