/*
 * Shows a payment's serial number, order name and amount. When the payment is not flagged isSiPay,
 * it polls the server for the outcome during a 15-step countdown. A background thread lowers
 * currentNumber once per second and posts each value to the UI thread, which queries the status
 * whenever the value is a multiple of 3; a reply of "1" or "-1" sets isOK, which the thread checks
 * to stop. When the count reaches 0, the screen shows a confirming message and calls the
 * completion endpoint that matches the order type. Leaving by the button or the back key sends the
 * user to the activity that started the payment flow.
 */
package com.neusoft.gopaynt.payment.medicare;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.payment.payment.data.OrderType;
import com.neusoft.gopaynt.home.HomeActivity;
import com.neusoft.gopaynt.jtcweb.subs.activity.AppSiWebViewActivity;
import com.neusoft.gopaynt.third.BtSchemeActivity;

import java.util.List;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

public class PayResultActivity extends SiActivity {

    private TextView textViewTn;
    private TextView textViewName;
    private TextView textViewTotal;
    private TextView payresult_tip;
    private Button buttonOk;
    private String tn;
    private String orderId;
    private String orderName;
    private String orderAmt;
    /**
     * The activity class that started the payment; processCompletion uses HomeActivity when this
     * is null or absent from the Intent.
     */
    private Class fromActivity = null;
    // 是否是医保支付
    private boolean isSiPay;
    /**
     * Order reference handed back to AppSiWebViewActivity as orderNum, or to HomeActivity as
     * payRetScheme.
     */
    private String exportOrder;

    private View layout_confirm;
    private TextView time_view;

    /** 支付结果标示位 */
    private boolean isOK = false;

    /**
     * Derived from the displayed order name, not read from the Intent. It is null when the name
     * matches none of the four title strings, and then no completion endpoint is called.
     */
    private OrderType orderType;
    /** 倒计时初始时间 */
    private int currentNumber = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_result);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        textViewTn = (TextView) findViewById(R.id.textViewTn);
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewTotal = (TextView) findViewById(R.id.textViewTotal);
        payresult_tip = (TextView) findViewById(R.id.payresult_tip);
        buttonOk = (Button) findViewById(R.id.buttonOk);
        layout_confirm = (View) findViewById(R.id.layout_confirm);
        time_view = (TextView) findViewById(R.id.time_view);
    }

    @Override
    protected void initData() {
        getIntentData();
        // 顶部标题
        SiActionBar.getTitleActionBar(getSupportActionBar(), getResources().getString(R.string.activity_payresult_title));

        textViewTn.setText(tn);
        textViewName.setText(orderName);
        textViewTotal.setText(orderAmt);

        if(isSiPay){// 医保支付，则不用查支付状态，直接返回结果
            layout_confirm.setVisibility(View.GONE);
        }else{
            layout_confirm.setVisibility(View.VISIBLE);
            // The countdown runs on its own thread so its one-second sleeps do not block the UI
            // thread; every view change is posted back through runOnUiThread.
            Thread timeThread = new Thread(new TimeScheduleTask());
            timeThread.start();
        }
    }

    @Override
    protected void initEvent() {
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Starts navigation to the caller before the default back handling closes this activity.
        processCompletion();
        super.onBackPressed();
    }

    private void getIntentData() {
        Intent data = this.getIntent();
        // Without an Intent, every field keeps its default, isSiPay stays false and the amount
        // check is skipped.
        if(data == null) {
            return;
        }
        tn = data.getStringExtra("tn");
        orderId = data.getStringExtra("orderId");
        orderName = data.getStringExtra("orderName");
        orderType = parseOrderName(orderName);
        orderAmt = data.getStringExtra("orderAmt");
        fromActivity = (Class) data.getSerializableExtra("activity");
        isSiPay = data.getBooleanExtra("isSiPay",false);
        exportOrder = data.getStringExtra("exportOrder");
        // A missing amount only shows a toast; the screen still opens and the countdown still
        // starts.
        if(orderAmt == null) {
            showErrorView();
        }
    }

    /**
     * Compares the name with four localized title strings; any other text, or null, yields null.
     */
    private OrderType parseOrderName(String orderName) {
        if (getString(R.string.activity_home_order_title_reg).equals(orderName)) {
            return OrderType.register;
        } else if (getString(R.string.activity_home_order_title_cli).equals(orderName)) {
            return OrderType.recipe;
        }else if(getString(R.string.activity_home_order_title_drug).equals(orderName)){
            return OrderType.medicineScan;
        }else if(getString(R.string.activity_inhos_main_title).equals(orderName)){
            return OrderType.inPrePay;
        }
        return null;
    }

    private void showErrorView() {
        Toast.makeText(this, this.getResources().getString(R.string.activity_order_result_error), Toast.LENGTH_LONG).show();
    }

    private void processCompletion() {
        if(fromActivity == null) {
            // A caller that was not passed in falls back to the home screen.
            fromActivity = HomeActivity.class;
        }
        // A web-view caller gets the order number with payResult "0"; with CLEAR_TOP, an instance
        // already in the task is brought forward and the activities above it are closed.
        if(fromActivity.equals(AppSiWebViewActivity.class) && exportOrder != null){
            Intent intent = new Intent();
            intent.setClass(this, AppSiWebViewActivity.class);
            intent.putExtra("orderNum", exportOrder);
            intent.putExtra("payResult", "0");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        } else if(fromActivity.equals(BtSchemeActivity.class)) {
            Intent intent = new Intent();
            intent.setClass(this, HomeActivity.class);
            if (exportOrder != null) {
                intent.putExtra("payRetScheme", exportOrder);//返回结果
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }else {
            // This branch does not call finish; when reached from onBackPressed, the default back
            // handling closes this screen.
            Intent intent = new Intent();
            intent.setClass(this, fromActivity);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * 根据倒计时变化更改界面显示
     */
    private void updateTimeSchedule() {
        // Posted from the countdown thread, so the view update and the network call both start on
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                time_view.setText("" + currentNumber);
                // The count starts at 15 and the thread posts 14 down to 0, so queries fire at 12,
                // 9, 6, 3 and 0 unless isOK ends the loop sooner.
                if (currentNumber % 3 == 0) {
                    // 定时调用查询支付结果
                    queryOrderStatus();
                }
            }
        });
    }

    /**
     * 定时查询订单状态
     */
    private void queryOrderStatus() {
        // 获取持久cookie
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        // A new service is built for each query, with persisted cookies and the adapter's default
        // timeout.
        PayResult service = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), PayResult.class)
                .setCookie(cookieStore)
                .create();
        if (service == null) {
            return;
        }
        // The path is built from the order type and tn, the serial number from the Intent.
        service.queryOrderPament(orderType,tn,new NCallback<String>(this,new TypeReference<String>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String response) {
                // 判定返回结果
                if("1".equals(response)){
                    // Both "1" and "-1" are final answers. If isOK is set before the count reaches
                    // 0, the loop ends early and updatePaymentStatus is skipped; any other reply
                    // leaves polling running.
                    isOK = true;
                    payresult_tip.setText("支付成功！");
                    layout_confirm.setVisibility(View.GONE);
                }else if("-1".equals(response)){
                    isOK = true;
                    payresult_tip.setText("支付失败！");
                    layout_confirm.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable realCause) {
                // Failures are only logged; the next multiple of 3 queries again.
                LogUtil.e(PayResultActivity.class,message);
            }
        });
    }

    /**
     * 调用后台使订单处于支付完成状态
     */
    private void updatePaymentStatus(){
        // 超时设置为60s
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        PayResult service = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), PayResult.class)
                .setTimeout(60)
                .setCookie(cookieStore)
                .create();
        if (service == null) {
            return;
        }
        // Exactly one endpoint is chosen by orderType, each with orderId in the path; a null type
        // sends nothing, and every failure is only logged.
        if (orderType == OrderType.recipe){// 调用处方支付完成
            service.balSuccessCallback(orderId, new NCallback<String>(PayResultActivity.this, new TypeReference<String>() {
            }) {

                @Override
                public void onSuccess(int statusCode, List<Header> headers, String response) {
                    boolean isOk = "OK".equals(response);
                }

                @Override
                public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable realCause) {
                    LogUtil.e("PayResultActivity", message);
                }
            });
        } else if(orderType == OrderType.register){// 挂号支付完成
            service.regSuccessCallback(orderId, new NCallback<String>(PayResultActivity.this, new TypeReference<String>() {
            }) {

                @Override
                public void onSuccess(int statusCode, List<Header> headers, String response) {
                    boolean isOk = "OK".equals(response);
                }

                @Override
                public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable realCause) {
                    LogUtil.e("PayResultActivity", message);
                }
            });
        } else if(orderType == OrderType.medicineScan){// 扫码购药支付完成
            service.qrSuccessCallback(orderId, new NCallback<String>(PayResultActivity.this, new TypeReference<String>(){}) {
                @Override
                public void onSuccess(int statusCode, List<Header> headers, String bean) {
                }

                @Override
                public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable realCause) {
                    LogUtil.e("PayThirdActivity", message);
                }
            });
        }else if(orderType == OrderType.inPrePay){// 住院预缴款支付完成
            service.inhosSuccessCallback(orderId, new NCallback<String>(PayResultActivity.this, new TypeReference<String>() {
            }) {

                @Override
                public void onSuccess(int statusCode, List<Header> headers, String response) {
                }

                @Override
                public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable realCause) {
                    LogUtil.e("PayThirdActivity", message);
                }
            });
        }
    }

    /**
     * Retrofit endpoints on the base URL; each fills path segments from its arguments and delivers
     * the reply as a String to the callback.
     */
    public interface PayResult {
        /** 处方完成接口 */
        @POST("/balanceinfo/v1.2/updatePaymentStatus/{id}.do")
        void balSuccessCallback(@Path("id") String orderId , NCallback<String> cb);

        /** 挂号完成接口 */
        @POST("/register/v1.2/updatePaymentStatus/{id}.do")
        void regSuccessCallback(@Path("id") String orderId, NCallback<String> cb);

        /** 查询支付结果 */
        @POST("/payQuery/v1.0/payBackQuery/{orderType}/{sn}.do")
        void queryOrderPament(@Path("orderType") OrderType orderType, @Path("sn") String sn, NCallback<String> cb);
        /** 扫码购药完成接口 */
        @POST("/scan/v1.2/updatePaymentStatus/{id}.do")
        void qrSuccessCallback(@Path("id") String orderId, NCallback<String> cb);
        /** 住院预缴款 更新支付状态接口*/
        @POST("/inPrePay/v1.0/updatePaymentStatus/{id}.do")
        void inhosSuccessCallback(@Path("id") String orderId, NCallback<String> cb);
    }

    /**
     * 定时查询支付结果
     */
    private class TimeScheduleTask implements Runnable {
        @Override
        public void run() {
            // 倒计时查询结果
            while (PayResultActivity.this.currentNumber > 0) {
                // isOK is checked before each one-second step; with no final reply, the loop runs
                // 15 times, about 15 seconds.
                if(PayResultActivity.this.isOK) {
                    break;
                }
                try {
                    Thread.currentThread().sleep(1000);
                    // The decrement comes after the sleep, so the first value shown is 14.
                    PayResultActivity.this.currentNumber--;
                    updateTimeSchedule();
                } catch (InterruptedException e) {
                    // An interrupt skips that step's decrement, and the loop sleeps again.
                    e.printStackTrace();
                }
            }
            // Runs whenever the count has reached 0, even if the reply to the query at 0 is still
            // pending.
            if(currentNumber <= 0){ //倒计时结束，显示支付正在确认中，调用后台使订单处于支付完成状态
                PayResultActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        payresult_tip.setText("订单支付确认中！");
                        layout_confirm.setVisibility(View.GONE);
                        // Called on the UI thread after the confirming text is shown and the
                        // countdown view is hidden.
                        updatePaymentStatus();
                    }
                });
            }
        }
    }
}
