/*
 * Shows a payment barcode and QR code for the current insured person, keeps them fresh while the
 * screen is visible, and leaves for an order screen once the server reports an order for that
 * person. On create, the views are bound, a DefaultInsuranceAgent is built and asked for the
 * default person; its success callback stores personInfo, fills the header and fetches the code
 * through getTwoCodes. While resumed, two timers post message codes to a main-thread Handler: code
 * 1 silently refetches the code each minute, and code 2 polls queryOrder every two seconds, which
 * is gated on curQrCode being set. A separate scan path gets login and permissions, launches
 * ScannerActivity, then either starts a YTJ login or looks up the scanned order. Results come back
 * through onActivityResult, or through the bus handler onAgentEvent on API levels below 21, and
 * both apply the same request-code rules.
 */
package com.neusoft.gopaynt.orderscan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.appoint.AppointmentDetailActivity;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.BusProvider;
import com.neusoft.gopaynt.base.utils.ImageUtil;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StatusBarUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.base.utils.StringUtil;
import com.neusoft.gopaynt.base.utils.ZXingUtils;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.epay.util.EpayUtil;
import com.neusoft.gopaynt.function.account.LoginAgent;
import com.neusoft.gopaynt.function.account.LoginManager;
import com.neusoft.gopaynt.function.payment.payment.data.OrderType;
import com.neusoft.gopaynt.insurance.InsuranceManagementActivity;
import com.neusoft.gopaynt.insurance.data.AgentEvent;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.utils.DefaultInsuranceAgent;
import com.neusoft.gopaynt.orderscan.data.QrCodeDto;
import com.neusoft.gopaynt.orderscan.data.QrOrderResult;
import com.neusoft.gopaynt.orderscan.data.QrResult;
import com.neusoft.gopaynt.orderscan.net.OrderScanNetOperate;
import com.neusoft.gopaynt.paycost.clinic.ClinicPaymentDetailActivity;
import com.neusoft.gopaynt.ytj.YtjLoginActivity;
import com.squareup.otto.Subscribe;

import java.text.MessageFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit.client.Header;

public class ScanPayEntryActivity extends SiActivity implements
        EasyPermissions.PermissionCallbacks {


    private RelativeLayout layoutMain;

    private TextView textViewTitle;
    private ImageView imageViewBack;

    private RelativeLayout layoutMember;
    private TextView textViewName;
    private TextView textViewIdNumber;

    private ImageView imageViewBarCode;
    private ImageView imageViewQrCode;
    private ImageView imageViewMask;
    private LinearLayout layoutRefresh;
    private TextView textViewQrCode;
    private ImageView imageViewRefresh;

    private TextView textViewECard;
    private TextView textViewScan;

    private DrugLoadingDialog loadingDialog;

    /**
     * Minute timer that triggers the silent code refresh; it is created in onResume and cancelled
     * and nulled in onPause and onDestroy.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Two-second timer that triggers order polling; it has the same lifecycle as timer.
     */
    private Timer timer2;
    private TimerTask timerTask2;

    private RelativeLayout popView;
    private WindowManager.LayoutParams lp;
    private PopupWindow popupWindowNeedAuth;

    /**
     * Screen density, read once in initView and used to convert the 182 dp QR size into pixels.
     */
    private float scale;
    /**
     * All three permissions must be held before the scanner opens; if any one is missing, the
     * whole set is requested again.
     */
    private String[] permissionArray = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    /**
     * 60,000 ms, used as both the first delay and the period of the code-refresh task.
     */
    private static final int TIMER_INTEVAL_REFRESH = 1000 * 60;
    /**
     * 2,000 ms, used as both the first delay and the period of the order-polling task.
     */
    private static final int TIMER_INTEVAL_QUERY = 1000 * 2;
    /**
     * Created in initEvent, which runs during onCreate, so it already exists when onResume starts
     * the timers that post to it.
     */
    private Handler handler;

    /**
     * 参保人
     */
    private PersonInfoEntity personInfo;

    /**
     * Loads the default insured person asynchronously; its callbacks hide the loading dialog and,
     * on success, set personInfo.
     */
    private DefaultInsuranceAgent defaultInsuranceAgent;

    /**
     * Last code string the server returned; it is set only on a successful fetch, and queryOrder
     * does nothing while it is empty.
     */
    private String curQrCode;

    /**
     * Same value as the literal case 1 in the result handlers; it is also passed as an extra on
     * API levels below 21, where the selector is started without a result.
     */
    public static final int REQUEST_CODE_INSURANCE_SELECT = 1;
    public static final int REQUEST_CODE_INSURANCE_ADD = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_pay_entry);
        // On these older API levels, results arrive as AgentEvents on the Otto bus rather than
        // through onActivityResult; onDestroy unregisters under the same condition.
        if (Build.VERSION.SDK_INT < 21) {
            BusProvider.getInstance().register(this);
        }

        initView();
        initData();
        initEvent();

        // 255 maps to a window brightness of 255 × (1/255) = 1.0, the maximum, so the codes are
        // easier to scan.
        setLight(this,255);
    }

    @Override
    protected void initView() {
        layoutMain = findViewById(R.id.layoutMain);
        textViewTitle = findViewById(R.id.textViewTitle);
        imageViewBack = findViewById(R.id.imageViewBack);

        layoutMember = findViewById(R.id.layoutMember);
        textViewName = findViewById(R.id.textViewName);
        textViewIdNumber = findViewById(R.id.textViewIdNumber);

        imageViewBarCode = findViewById(R.id.imageViewBarCode);
        imageViewQrCode = findViewById(R.id.imageViewQrCode);
        imageViewMask = findViewById(R.id.imageViewMask);

        layoutRefresh = findViewById(R.id.layoutRefresh);
        textViewQrCode = findViewById(R.id.textViewQrCode);
        imageViewRefresh = findViewById(R.id.imageViewRefresh);

        textViewECard = findViewById(R.id.textViewECard);
        textViewScan = findViewById(R.id.textViewScan);

        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so it is not attached to any layout here.
        popView = (RelativeLayout) layoutInflater.inflate(R.layout.view_insurance_auth_need_popup, null);

        scale = this.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void initData() {
        getIntentData();
        StatusBarUtil.statusBarDarkMode(ScanPayEntryActivity.this, StatusBarUtil.statusBarLightMode(ScanPayEntryActivity.this));
        StatusBarUtil.setStatusBarColor(this, R.color.blue_button);

        textViewTitle.setText(getString(R.string.activity_scanpay_title));

        // Both callbacks hide the loading dialog that initEvent shows just before getData is
        // called.
        defaultInsuranceAgent = new DefaultInsuranceAgent(this) {
            @Override
            protected void onGetDataSuccess(PersonInfoEntity personInfoEntity) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                //首次获取到默认参保信息后，需要初始化person，根据首次参保信息中是否认证来进行流程控制
                if (personInfoEntity != null) {
                    // A null entity leaves personInfo null, which keeps every code, polling and
                    // member action inactive.
                    personInfo = personInfoEntity;
                    putSiInfoData();
                    getTwoCodes();
                }
            }

            @Override
            protected void onGetDataError(int statusCode, List<Header> headers,
                                          int errorCode, String errMsg, Throwable error) {
                // On error, personInfo stays as it was, so the screen shows no codes until a
                // person is selected.
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        };
    }

    @Override
    protected void initEvent() {
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // 展示就诊人信息界面
        layoutMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selector opens only once a person has loaded; on API levels below 21 its
                // result is expected back through onAgentEvent.
                if(personInfo != null) {
                    final Intent intent = new Intent();
                    intent.putExtra("isSelectMode", true);
                    intent.setClass(ScanPayEntryActivity.this,
                            InsuranceManagementActivity.class);

                    if (Build.VERSION.SDK_INT < 21) {
                        intent.putExtra("REQUEST_CODE", REQUEST_CODE_INSURANCE_SELECT);
                        startActivity(intent);
                    } else {
                        startActivityForResult(intent, REQUEST_CODE_INSURANCE_SELECT);
                    }
                }
            }
        });

        // Tapping either code image refetches without the loading dialog, while the text and
        // refresh icon below do show it.
        imageViewBarCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTwoCodes(false);
            }
        });

        imageViewQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTwoCodes(false);
            }
        });

        textViewQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getTwoCodes();
            }
        });

        // 刷新二维码
        imageViewRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getTwoCodes();
            }
        });

        // 医保电子凭证取码
        textViewECard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The electronic-voucher flow needs the person, so the tap is ignored until one
                // has loaded.
                if(personInfo != null) {
                    EpayUtil epayUtil = new EpayUtil(ScanPayEntryActivity.this,personInfo);
                    epayUtil.startEpay();
                }
            }
        });

        // 扫描
        textViewScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The permission check and scanner launch run only after LoginManager has
                // confirmed a logged-in session.
                LoginManager.run(ScanPayEntryActivity.this, new LoginAgent() {
                    @Override
                    public void execute() {
                        getPermission();
                    }
                });

            }
        });

        // A Handler built with no arguments binds to the creating thread, here the main thread, so
        // timer threads can post to it and the UI work runs on the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // The auth check is repeated here because getTwoCodes would otherwise open
                        // the auth flow for an unauthenticated person every minute.
                        if (personInfo != null && personInfo.isAuth()) {
                            getTwoCodes(false);
                        }
                        break;
                    case 2:
                        if (personInfo != null) {
                            queryOrder();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // The dialog is shown before the agent request; both agent callbacks are the places that
        // hide it.
        if(loadingDialog != null && !loadingDialog.isShow()){
            loadingDialog.showLoading(null);
        }
        defaultInsuranceAgent.getData();
    }

    /**
     * When the request with code 10003 ends with all permissions granted, EasyPermissions calls
     * this method again, so the scanner opens without another tap.
     */
    @AfterPermissionGranted(10003)
    private void getPermission() {
        if (EasyPermissions.hasPermissions(this, permissionArray)) {
            Intent intent = new Intent();
            intent.setClass(ScanPayEntryActivity.this, ScannerActivity.class);
            // 0x0B is the request code that onActivityResult and onAgentEvent use to recognise
            // scanner results.
            startActivityForResult(intent, 0x0B);
        } else{
            EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.permission_rationale_txt),
                    10003, permissionArray);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result to EasyPermissions, which calls the callbacks below and
        // re-invokes the annotated getPermission once everything is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions,
                grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner returns its text under "value"; a string starting with "YTJ$$" goes to the
        // YTJ login, and any other string is treated as an order code.
        if (requestCode == 0x0B) {
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("value");
                if (result != null) {
                    if (result.startsWith("YTJ$$")) {
                        ytjLogin(result);
                    } else {
                        orderByScan(result);
                    }
                }
            }
        } else {
            switch (requestCode) {
                // The selector's result uses the key "PersonInfoEntity" with a capital P, while
                // the add and 55 cases read "personInfoEntity".
                case 1:
                    if (resultCode == RESULT_OK) {
                        personInfo = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");
                        putSiInfoData();
                        getTwoCodes();
                    }
                    break;
                // For request 2 or 55, a cancelled result closes this screen, so backing out of
                // that flow also leaves the code page.
                case REQUEST_CODE_INSURANCE_ADD:
                case 55: {
                    if (resultCode == RESULT_OK) {
                        personInfo = (PersonInfoEntity) data.getSerializableExtra("personInfoEntity");
                        putSiInfoData();
                        getTwoCodes();
                    }else if(resultCode == RESULT_CANCELED){
                        //返回后直接取消掉当前页面
                        finish();
                    }
                }
                break;
            }
        }
    }

    private void getTwoCodes() {
        // The no-argument form shows the loading dialog; the timer and the image taps call the
        // silent form directly.
        getTwoCodes(true);
    }

    private void getTwoCodes(boolean isNeedLoading) {
        if (personInfo == null) {
            return;
        }
        // 非认证就诊人需要先进行认证
        if(!personInfo.isAuth()){
            showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req), personInfo.getName()), personInfo);
            return;
        }

        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        OrderScanNetOperate operate = new NRestAdapter<OrderScanNetOperate>(this,
                HttpHelper.loadBaseHttpUrl(this), OrderScanNetOperate.class)
                .setCookie(cookieStore)
                .create();

        // This returns before the dialog is shown, so a failed adapter creation never leaves the
        // loading dialog open.
        if (operate == null) {
            return;
        }

        if(isNeedLoading){
            if (loadingDialog != null && !loadingDialog.isShow()) {
                loadingDialog.showLoading(null);
            }
        }

        // The request is keyed by the person's id, and the callback reads isNeedLoading, which it
        // can capture because the parameter is never reassigned.
        operate.getQrCode(personInfo.getId(), new NCallback<String>(this,
                String.class) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers,
                                     String result) {
                if (result != null) {
                    // 生成一维码
                    try {
                        // If the barcode cannot be encoded, the exception is swallowed and the
                        // previous barcode image stays in place.
                        imageViewBarCode.setImageBitmap(createOneDCode(result));
                    } catch (WriterException e) {
                    }

                    // 生成二维码
                    if(Build.VERSION.SDK_INT >= 24){
                        imageViewQrCode.setImageBitmap(ZXingUtils.createQRCode(
                                result, (int) (182 * scale),
                                (int) (182 * scale), ImageUtil.getBmpFromRes(ScanPayEntryActivity.this, R.drawable.ic_launcher)));
                    }else{
                        imageViewQrCode.setImageBitmap(ZXingUtils.createQRCode(
                                result, (int) (182 * scale),
                                (int) (182 * scale), null));
                    }

                    textViewQrCode.setText(result);
                    // Setting this value enables polling, because queryOrder checks that curQrCode
                    // is not empty before it sends anything.
                    curQrCode = result;
                    layoutRefresh.setVisibility(View.VISIBLE);
                    imageViewMask.setVisibility(View.GONE);
                }
                if(isNeedLoading){
                    if (loadingDialog != null && loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers,
                                     int errCode, String errMsg, Throwable error) {
                // A toast appears only for error codes from -9 to 9 with a non-empty message;
                // every failure is still logged.
                if (errCode > -10 && errCode < 10 && StrUtil.isNotEmpty(errMsg)) {
                    Toast.makeText(ScanPayEntryActivity.this, errMsg, Toast.LENGTH_LONG).show();
                }
                com.neusoft.gopaynt.base.utils.LogUtil.e("ScanPayEntryActivity", errMsg);
                if(isNeedLoading){
                    if (loadingDialog != null && loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                }
            }
        });
    }

    private void queryOrder() {
        // Polling sends nothing until a code has been shown and the person is authenticated;
        // failures are ignored, and the timer simply tries again two seconds later.
        if(!StrUtil.isEmpty(curQrCode) && personInfo != null && personInfo.isAuth()){
            PersistentCookieStore cookieStore = new PersistentCookieStore(this);
            OrderScanNetOperate operate = new NRestAdapter<OrderScanNetOperate>(this,
                    HttpHelper.loadBaseHttpUrl(this), OrderScanNetOperate.class)
                    .setCookie(cookieStore)
                    .create();

            if (operate == null) {
                return;
            }

            operate.queryOrder(personInfo.getId(), new NCallback<QrOrderResult>(this, QrOrderResult.class) {
                @Override
                public void onSuccess(int statusCode, List<Header> headers, QrOrderResult result) {
                    // A non-null result goes to jumpToOrderDetail, which may finish this activity;
                    // onPause then cancels both timers, which stops further polling.
                    if (result != null) {
                        jumpToOrderDetail(result);
                    }
                }

                @Override
                public void onFailure(int statusCode, List<Header> headers, int errCode, String errMsg, Throwable error) {

                }
            });
        }

    }

    /**
     * Opens the detail screen that matches the order type and closes this one. An empty order
     * number is ignored, and so is any other order type.
     */
    private void jumpToOrderDetail(QrOrderResult orderResult){
        OrderType orderType = orderResult.getOrderType();
        String orderId = orderResult.getOrderNo();
        if(StrUtil.isNotEmpty(orderId)){
            Intent intent = new Intent();
            if(orderType == OrderType.register){
                intent.setClass(this, AppointmentDetailActivity.class);
                intent.putExtra("id",orderId);
            }else if(orderType == OrderType.recipe){
                intent.setClass(this, ClinicPaymentDetailActivity.class);
                intent.putExtra("id",orderId);
            }else if(orderType == OrderType.medicineScan){
                // Unlike the register and recipe cases, the medicine-scan screen also receives the
                // person, and activeScan is set to false.
                intent.setClass(this, OrderScanActivity.class);
                intent.putExtra("personInfoEntity", personInfo);
                intent.putExtra("id",orderId);
                intent.putExtra("activeScan", false);
            }else{
                return;
            }

            // Finishing right after the start means back navigation from the detail screen skips
            // this code page.
            startActivity(intent);
            finish();
        }

    }

    /**
     * 设置参保信息
     */
    private void putSiInfoData() {
        if (personInfo != null) {
            // The name and ID number go through StringUtil's masking helpers, so the full values
            // are never shown.
            textViewName.setText(com.neusoft.gopaynt.base.utils.StringUtil.getMaskedName(personInfo.getName()));
            textViewIdNumber.setText(StringUtil.getMaskedIdNo(personInfo.getIdCardNo()));
            textViewIdNumber.setVisibility(View.VISIBLE);

            // 认证渠道为"1"时不需要医保电子凭证入口
            if ("1".equals(personInfo.getAuthChannel())) {
                textViewECard.setVisibility(View.GONE);
            } else {
                textViewECard.setVisibility(View.VISIBLE);
            }
        } else {
            // With no person, the ID line and the e-card entry are hidden, but the name text keeps
            // whatever it last showed.
            textViewIdNumber.setVisibility(View.GONE);
            textViewECard.setVisibility(View.GONE);
        }
    }

    private void showNeedAuthAlert(String authInfo, PersonInfoEntity person) {
        // The authInfo text built by getTwoCodes is not read; the person is passed to EpayUtil,
        // whose home flow is started.
        EpayUtil epayUtil = new EpayUtil(this,person);
        epayUtil.startHome();
    }

    private int caculateScreenWidth() {
        Rect rect = new Rect();
        // The visible frame excludes system decorations; its right edge equals the usable width
        // when the frame starts at x = 0.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int screenWidth = rect.right;
        return screenWidth;
    }

    /**
     * 生成一维码
     */
    public Bitmap createOneDCode(String str) throws WriterException {
        // An empty or null string returns null, and setImageBitmap(null) then clears the barcode
        // view.
        if (str == null || str.equals("")) {
            return null;
        }
        float scale = this.getResources().getDisplayMetrics().density;

        // The CODE_128 bounds are 204 × 85 dp in pixels; for example, at a density of 2.0, ZXing
        // is asked for 408 × 170 px.
        BitMatrix matrix = new MultiFormatWriter().encode(str,
                BarcodeFormat.CODE_128, (int) (204 * scale),
                (int) (85 * scale));

        int width = matrix.getWidth();
        int height = matrix.getHeight();

        // A new int array is filled with 0, which in ARGB_8888 is fully transparent, so only the
        // set bars are painted and the background shows through.
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Row-major indexing: the module at (x, y) goes to y × width + x and is
                    // painted opaque black.
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        // The stride equals the width because the pixel array holds exactly one row after another
        // with no padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;

    }

    /**
     *
     * @param str 二维码
     * @return 二维码图片
     */
    public Bitmap createQRCode(String str){
        if(str == null || str.equals(""))
            return null;
        float scale = this.getResources().getDisplayMetrics().density;
        BitMatrix matrix = null;
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            // Same pixel approach as createOneDCode, but with a square 182 dp QR_CODE matrix. An
            // encoding failure is only logged here instead of being thrown.
            matrix = writer.encode(str,BarcodeFormat.QR_CODE,(int)(182 * scale),
                    (int)(182 * scale));
        } catch (WriterException ex) {
            LogUtil.e(ScanPayEntryActivity.class,ex.getMessage());
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private void initTimer() {
        // Every onResume builds new timers, so the cancellation in onPause is what stops a second
        // set from running on a later resume.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        };
        // The first refresh comes a full minute after resume, because the code fetched at load
        // time or on the previous refresh still stands.
        timer.schedule(timerTask, TIMER_INTEVAL_REFRESH,
                TIMER_INTEVAL_REFRESH);

        timer2 = new Timer();
        timerTask2 = new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        };
        // Each Timer has its own background thread, and both tasks only post a message, so all
        // network and view work happens on the main thread in the Handler.
        timer2.schedule(timerTask2, TIMER_INTEVAL_QUERY, TIMER_INTEVAL_QUERY);
    }

    @Subscribe
    public void onAgentEvent(AgentEvent agentEvent) {
        final int requestCode = agentEvent.getRequestCode();
        int resultCode = agentEvent.getResultCode();
        final Intent data = agentEvent.getData();
        // This mirrors onActivityResult for API levels below 21, using the same request codes, the
        // same extra keys and the same finish-on-cancel rule.
        if (requestCode == 0x0B) {
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("value");
                if (result != null) {
                    if (result.startsWith("YTJ$$")) {
                        ytjLogin(result);
                    } else {
                        orderByScan(result);
                    }
                }
            }
        } else {
            switch (requestCode) {
                case 1:
                    if (resultCode == RESULT_OK) {
                        personInfo = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");
                        putSiInfoData();
                        getTwoCodes();
                    }
                    break;
                case REQUEST_CODE_INSURANCE_ADD:
                case 55: {
                    if (resultCode == RESULT_OK) {
                        personInfo = (PersonInfoEntity) data.getSerializableExtra("personInfoEntity");
                        putSiInfoData();
                        getTwoCodes();
                    }else if(resultCode == RESULT_CANCELED){
                        //返回后直接取消掉当前页面
                        finish();
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Timers are cancelled while the screen is hidden, so neither refresh nor polling runs in
        // the background; onResume starts them again.
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
        if(timerTask!=null){
            timerTask.cancel();
            timerTask=null;
        }
        if(timer2!=null){
            timer2.cancel();
            timer2=null;
        }
        if(timerTask2!=null){
            timerTask2.cancel();
            timerTask2=null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initTimer();
    }

    @Override
    protected void onDestroy() {
        if (Build.VERSION.SDK_INT < 21) {
            // This unregistration matches the bus registration in onCreate under the same
            // API-level condition.
            BusProvider.getInstance().unregister(this);
        }

        // The timers are cancelled again here, and the null checks make this a no-op when onPause
        // has already cleared them.
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
        if(timerTask!=null){
            timerTask.cancel();
            timerTask=null;
        }
        if(timer2!=null){
            timer2.cancel();
            timer2=null;
        }
        if(timerTask2!=null){
            timerTask2.cancel();
            timerTask2=null;
        }
        super.onDestroy();
    }

    private void ytjLogin(final String code) {
        // The YTJ screen opens only for a logged-in user, and it receives the full scanned string,
        // including its "YTJ$$" prefix.
        LoginManager.run(this, new LoginAgent() {
            @Override
            public void execute() {
                Intent intent = new Intent();
                intent.setClass(ScanPayEntryActivity.this, YtjLoginActivity.class);
                intent.putExtra("ytjCode", code);
                startActivity(intent);
            }
        });
    }

    private void orderByScan(String qrCodeStr) {

        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        OrderScanNetOperate operate = new NRestAdapter<OrderScanNetOperate>(this,
                HttpHelper.loadBaseHttpUrl(this), OrderScanNetOperate.class)
                .setCookie(cookieStore)
                .create();

        if (operate == null) {
            return;
        }

        // The raw scanned text is wrapped in a QrCodeDto and sent as is; no check is made on its
        // format before the request.
        QrCodeDto dto = new QrCodeDto();
        dto.setQrCodeStr(qrCodeStr);

        operate.queryCode(dto, new NCallback<QrResult>(this,
                QrResult.class) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers,
                                     QrResult result) {
                // On a non-null result, the store order and the current person are sent to
                // OrderScanActivity and this screen closes. A null personInfo is passed along
                // unchanged.
                if (result != null) {
                    Intent intent = new Intent();
                    intent.setClass(ScanPayEntryActivity.this, OrderScanActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("MedStoreOrderEntity",result.getMedStoreOrderEntity());
                    bundle.putSerializable("personInfoEntity", personInfo);

                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers,
                                     int errCode, String errMsg, Throwable error) {
                // This uses the same toast rule as getTwoCodes: error codes from -9 to 9 with a
                // non-empty message are shown, and every failure is logged.
                if (errCode > -10 && errCode < 10 && StrUtil.isNotEmpty(errMsg)) {
                    Toast.makeText(ScanPayEntryActivity.this, errMsg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(ScanPayEntryActivity.class,errMsg);
            }
        });

    }

    /**
     * 设置亮度
     * @param activity   上下文
     * @param brightness 亮度渐进的值 0～255
     */
    private  void setLight(Activity activity, int brightness){
        WindowManager.LayoutParams params=activity.getWindow().getAttributes();
        // This maps 0–255 onto the 0.0–1.0 range of screenBrightness; for example, 128 gives about
        // 0.502. The value applies only to this activity's window.
        params.screenBrightness=Float.valueOf(brightness)*(1f/255f);
        activity.getWindow().setAttributes(params);
    }

    private void getIntentData() {

    }
}
