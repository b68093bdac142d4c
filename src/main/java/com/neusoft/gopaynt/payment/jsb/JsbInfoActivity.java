/*
 * Collects the patient's phone number for a bank H5 payment and posts it to the server together
 * with the name, ID number, order id and order type read from the launching Intent. If the reply
 * is not null, it opens JsbH5PayActivity with the page HTML from the reply. The Intent extras are
 * read in initData before the views are filled. The Next button is enabled only while the phone
 * field holds at least one character. The payment page is started with request code 13, and its
 * outcome is handed back to this screen's caller: RESULT_OK with the returned Intent, or
 * RESULT_CANCELED through onBackPressed.
 */
package com.neusoft.gopaynt.payment.jsb;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.base.utils.StringUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.payment.payment.data.OrderType;
import com.neusoft.gopaynt.payment.jsb.data.JsBankPayRequest;
import com.neusoft.gopaynt.payment.jsb.data.JsBankResponse;
import com.neusoft.gopaynt.payment.jsb.net.JsbPayNetOperate;

import java.text.MessageFormat;
import java.util.List;

import retrofit.client.Header;

// 输入手机号 Activity
public class JsbInfoActivity extends SiActivity {

    // 病人姓名
    private String name;
    // 身份证号
    private String idNo;

    /**
     * Show the patient name and the masked ID number; the request still sends the unmasked idNo.
     */
    private TextView textViewName;
    private TextView textViewIdNo;
    // 手机号
    private EditText editText;
    // 下一步按钮
    private Button buttonNext;
    /**
     * Read from the Intent, sent in the pay request and passed on unchanged to the payment page.
     */
    private String orderId;
    private OrderType orderType;

    /**
     * Created once in initView, shown before the pay request and hidden in both the success and
     * the failure callback.
     */
    private DrugLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jsb_info);
        // initView must run first, because initData writes into the text views it looks up.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewIdNo = (TextView) findViewById(R.id.textViewIdNo);
        editText = (EditText) findViewById(R.id.editText);
        buttonNext = (Button) findViewById(R.id.buttonNext);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        // 获取传入的数据
        getIntentData();
        // 顶部标题设置返回键
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        }, getResources().getString(R.string.activity_jsb_info_title));
        // 显示姓名和脱敏后的身份证号
        textViewName.setText(name);
        textViewIdNo.setText(StringUtil.getMaskedIdNo(idNo));
    }

    @Override
    protected void initEvent() {
        // 手机号变化监听器
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // 如果输入框中已输入至少1位，则可点击，按钮字体改成白色
                if (arg0.toString().length() >= 1) {
                    buttonNext.setEnabled(true);
                    buttonNext.setClickable(true);
                    buttonNext.setTextColor(Color.WHITE);
                } else {
                    // 否则不可点击，按钮字体改成灰色
                    buttonNext.setEnabled(false);
                    buttonNext.setClickable(false);
                    buttonNext.setTextColor(getResources().getColor(R.color.gray_light));
                }
            }
        });
        // 下一步按钮的点击事件
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod();// 隐藏键盘
                String phone = editText.getText().toString().trim();
                // Text of only spaces trims to an empty string and shows the toast instead of
                // sending a request.
                if (StrUtil.isNotEmpty(phone)) {
                    startJsbPay();
                } else {
                    // The resource string is a MessageFormat pattern whose first argument receives
                    // the field label.
                    Toast.makeText(JsbInfoActivity.this, MessageFormat.format(getResources().getString(R.string.insurance_data_empty), "手机号码"), Toast.LENGTH_LONG).show();
                }
            }
        });

        // 自动弹出输入法
        new Handler().postDelayed(new Runnable() {
            // Runs 100 ms after initEvent on the main looper; toggleSoftInput flips the keyboard's
            // state rather than forcing it, so it opens the keyboard only if it is hidden at that
            // moment.
            @Override
            public void run() {
                ((InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }

    // 获取传入数据
    private void getIntentData() {
        Intent data = this.getIntent();
        if (data == null) {
            // A missing Intent or a missing orderId leaves the screen through onBackPressed, which
            // reports RESULT_CANCELED.
            onBackPressed();
        }
        name = data.getStringExtra("name");
        idNo = data.getStringExtra("idNo");
        orderId = data.getStringExtra("orderId");
        orderType = (OrderType) data.getSerializableExtra("orderType");
        if(orderId == null) {
            onBackPressed();
        }
    }

    // 覆写返回键
    @Override
    public void onBackPressed() {
        // Every back exit reports RESULT_CANCELED to the caller: the toolbar arrow, the system
        // key, a missing orderId, or a cancelled payment page.
        hideInputMethod();// 隐藏键盘
        this.setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Builds a Retrofit service on the base URL with persisted cookies and a timeout of 60, then
     * posts a JsBankPayRequest built from the Intent data and the trimmed phone.
     */
    private void startJsbPay() {
        // 请求网络
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        JsbPayNetOperate service = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), JsbPayNetOperate.class).setTimeout(60).setCookie(cookieStore).create();
        // If create returns null, nothing is sent and no loading dialog appears.
        if (service == null) {
            return;
        }
        // The isShow check keeps showLoading from being called while the dialog is already
        // showing.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        JsBankPayRequest request = new JsBankPayRequest();
        request.setMemberName(name);
        request.setIdCardNo(idNo);
        request.setPhone(editText.getText().toString().trim());
        request.setOrderId(orderId);
        request.setOrderType(orderType);
        // The return URL carries the logged-in account as its id parameter.
        request.setReturnUrl("http://pay.example/info?id=" + LoginModel.getLoginAccount());
        service.getInfo(request, new NCallback<JsBankResponse>(JsbInfoActivity.this, JsBankResponse.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, JsBankResponse response) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A null response only hides the dialog, which leaves the user on this screen with
                // no message.
                if (response != null) {
                    Intent intent = new Intent();
                    intent.setClass(JsbInfoActivity.this, JsbH5PayActivity.class);
                    intent.putExtra("HOME_PAGE_HTML", response.getRepData());
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("orderType", orderType);
                    // onActivityResult matches request code 13 to pass the payment outcome back to
                    // this screen's caller.
                    startActivityForResult(intent, 13); // 有第二个参数才会调用onActivityResult()
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable realCause) {
                // A toast is shown only for error codes from -9 to 9 with a non-empty message;
                // every failure is logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(message)) {
                    Toast.makeText(JsbInfoActivity.this, message, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("JsbInfoActivity", message);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从支付页面返回
        if (requestCode == 13) {
            if (resultCode == RESULT_OK) { // 支付成功
                // Passes the payment page's returned Intent unchanged to this screen's caller.
                setResult(RESULT_OK, data);
                finish();
            } else if (resultCode == RESULT_CANCELED) { // 未支付
                onBackPressed();
            }
        }
    }

}
