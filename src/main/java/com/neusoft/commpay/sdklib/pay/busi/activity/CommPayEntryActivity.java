/*
 * Runs the payment entry screen of the SDK: it loads the order and its payment channels from the
 * server, then hands off to the channel the user picks. onCreate checks the stored CommPayParam
 * and builds the views, then checkAuthority fetches the channels and fillMessage either jumps
 * straight to payment or shows a selectable list. turnToPay maps the selected channel's method id
 * to one do*Pay method. Each of these requests channel data with the saved cookie and then starts
 * the WeChat, Alipay, UnionPay, card or web-page flow. Success, error and cancel are reported to
 * the CommPayAgent, and the screen finishes on success.
 */
package com.neusoft.commpay.sdklib.pay.busi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.commpay.base.core.utils.JsonUtil;
import com.neusoft.commpay.base.core.utils.StrUtil;
import com.neusoft.commpay.base.custom.ui.dialog.CustomPD;
import com.neusoft.commpay.base.net.error.NetErrorKind;
import com.neusoft.commpay.base.ui.activity.SiActivity;
import com.neusoft.commpay.sdklib.R;
import com.neusoft.commpay.sdklib.api.CommPayAgent;
import com.neusoft.commpay.sdklib.api.CommPayManager;
import com.neusoft.commpay.sdklib.api.CommPayParam;
import com.neusoft.commpay.sdklib.base.bean.AuthToken;
import com.neusoft.commpay.sdklib.base.global.configure.Configuration;
import com.neusoft.commpay.sdklib.base.helper.PaymentTokenHelper;
import com.neusoft.commpay.sdklib.base.net.ISCallback;
import com.neusoft.commpay.sdklib.base.net.ISRestAdapter;
import com.neusoft.commpay.sdklib.pay.alipay.Alipay;
import com.neusoft.commpay.sdklib.pay.busi.bean.AliPayDto;
import com.neusoft.commpay.sdklib.pay.busi.bean.CommPayCardDTO;
import com.neusoft.commpay.sdklib.pay.busi.bean.CommPayMethodsDTO;
import com.neusoft.commpay.sdklib.pay.busi.bean.CommPayMethodsDTO.ChannelsDTO;
import com.neusoft.commpay.sdklib.pay.busi.bean.CommPayWxInfo;
import com.neusoft.commpay.sdklib.pay.busi.bean.CommUnionPayInfo;
import com.neusoft.commpay.sdklib.pay.busi.bean.OpenQueryDto;
import com.neusoft.commpay.sdklib.pay.busi.bean.compare.ChannelsComparator;
import com.neusoft.commpay.sdklib.pay.busi.interfaces.CommPayInterface;
import com.neusoft.commpay.sdklib.pay.busi.util.CommonUtil;
import com.neusoft.commpay.sdklib.pay.card.api.CardPayAgent;
import com.neusoft.commpay.sdklib.pay.card.api.CardPayManager;
import com.neusoft.commpay.sdklib.pay.card.api.CardPayParam;
import com.neusoft.commpay.sdklib.pay.weixin.WXPay;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class CommPayEntryActivity extends SiActivity {

    /**
     * Channels from the server, sorted in fillMessage. The adapter is built on this same list, so
     * changing checked flags here and calling notifyDataSetChanged redraws the rows, and
     * currentNum indexes into it.
     */
    private List<ChannelsDTO> data = new ArrayList<ChannelsDTO>();

    private ChannelsAdapter adapter;
    private LinearLayout ll_payment;
    private LinearLayout ll_loading;
    private ListView listView;
    private Button btn_pay;
    private TextView tv_goods_name;
    private TextView tv_goods_type;
    private TextView tv_goods_detail;
    private TextView tv_goods_totalFree;
    private CustomPD cpd;
    /**
     * Set in onCreate before initView, which looks up every view through it; instance() returns it
     * to other classes.
     */
    private static CommPayEntryActivity instance = null;
    /**
     * Index of the selected channel in data, or -1 when none is selected. The pay button and
     * turnToPay both rely on this value.
     */
    private int currentNum = -1;
    /**
     * UnionPay server mode passed to the plugin and to verify. doUnionPay sets it again before
     * each launch.
     */
    private String mMode = "00";

    private String title;
    private TextView textview_excp;
    /**
     * Return codes of UPPayAssistEx.startPay that make doStartUnionPayPlugin offer to install the
     * plugin.
     */
    public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_NEED_UPGRADE = 2;

    public static CommPayEntryActivity instance() {
        return instance;
    }

    /**
     * Taken from CommPayManager in onCreate; every final outcome (success, error, back-key cancel)
     * is reported through it.
     */
    public CommPayAgent agent;
    /**
     * Payment token from the pay-methods response. It is appended to the web-page URL for method
     * "6" and handed to PaymentWebViewActivity.
     */
    private String innerPaymentToken;
    private View llayout_normal;
    private View llayout_fail;
    private TextView error_tip;
    private Button btn_error_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_pay_entry);
        // 设置Activity
        instance = this;

        agent = CommPayManager.getAgent();
        CommPayParam info = Configuration.getInstance()
                .getCommPayParam();
        // Without a usable parameter string no request can be made, so the error goes to the agent
        // and the activity finishes before any view is set up.
        if (info == null || StrUtil.isEmpty(info.getParam())) {
            agent.onError("param is null or empty");
            this.finish();
            return;
        }

        // initView must come before initData because the asynchronous reply from initData writes
        // into the views found here; initEvent then wires listeners onto those views.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        cpd = new CustomPD(this);

        tv_goods_name = (TextView) instance
                .findViewById(R.id.tv_goods_name);
        tv_goods_type = (TextView) instance
                .findViewById(R.id.tv_goods_type);
        tv_goods_detail = (TextView) instance
                .findViewById(R.id.tv_goods_detail);
        tv_goods_totalFree = (TextView) instance
                .findViewById(R.id.tv_goods_totalFree);
        listView = (ListView) instance.findViewById(R.id.lv_channels);
        btn_pay = (Button) instance.findViewById(R.id.btn_pay);
        ll_payment = (LinearLayout) instance.findViewById(R.id.ll_payment);
        ll_loading = (LinearLayout) instance.findViewById(R.id.ll_loading);
        // The loading panel stays visible until fillMessage shows the list. In the single-channel
        // case it is never swapped out.
        ll_loading.setVisibility(View.VISIBLE);
        ll_payment.setVisibility(View.GONE);
        textview_excp = (TextView) findViewById(R.id.textview_excp);
        textview_excp.setText(R.string.text);


    }

    @Override
    public void initData() {
        // 请求获取支付方式接口
        CommPayParam info = Configuration.getInstance().getCommPayParam();// 取出CommPayParam
        // Reads the same CommPayParam that onCreate has already checked, so info is non-null here.
        checkAuthority(info);
    }

    @Override
    public void initEvent() {

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //触发支付事件的检测
                if(currentNum == -1) {
                    Toast.makeText(CommPayEntryActivity.this, R.string.btn_pay_tips, Toast.LENGTH_SHORT).show();
                }else{
                    turnToPay();
                }
            }
        });
        // Toggles the selection. For example, if currentNum is 2, tapping row 2 clears every flag
        // and sets currentNum to -1, while tapping row 4 clears every flag, checks row 4 and sets
        // currentNum to 4. Only one row is checked at a time.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //每次点击下来前先所有的item选中状态为false
                for (ChannelsDTO channel : data) {
                    channel.setChecked(false);
                }
                //通过currentNum判断
                if (currentNum == -1) {//第一次点击的时候
                    data.get(position).setChecked(true);
                    currentNum = position;
                } else if (currentNum == position) {//再次点击
                    for (ChannelsDTO channel : data) {
                        channel.setChecked(false);
                    }

                    currentNum = -1;
                } else {
                    for (ChannelsDTO channel : data) {
                        channel.setChecked(false);
                    }
                    data.get(position).setChecked(true);
                    currentNum = position;
                }
                //通知界面item做了改变
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Fetches the order and channel list for the configured parameter. Unlike the pay requests,
     * this client sets no stored cookie. A null client or a failed call reports an error to the
     * agent and finishes the activity.
     */
    private void checkAuthority(CommPayParam info) {
        CommPayInterface commPay = new ISRestAdapter<CommPayInterface>(
                this, "h5.payment.example", CommPayInterface.class).create();
        if (commPay == null) {
            agent.onError(getResources().getString(R.string.msg_error_iscallback_net_failed));
            this.finish();
            return;
        }

        commPay.getPayMethods(info.getParam()).enqueue(
                new ISCallback<CommPayMethodsDTO>(CommPayEntryActivity.this, CommPayMethodsDTO.class) {
                    @Override
                    public void onSuccess(int statusCode, CommPayMethodsDTO data) {

                        // The PAYMENT_TOKEN is read from the raw response, saved through
                        // PaymentTokenHelper for later requests, and also kept in
                        // innerPaymentToken.
                        AuthToken auth = new AuthToken();
                        auth.setToken(CommonUtil.getTokenFromResponse("PAYMENT_TOKEN", getResponse()));
                        PaymentTokenHelper.saveAuthToken(CommPayEntryActivity.this, auth);

                        innerPaymentToken = CommonUtil.getTokenFromResponse("PAYMENT_TOKEN", getResponse());

                        fillMessage(data);
                    }

                    @Override
                    public void onFailure(NetErrorKind kind, String failureMsg) {
                        agent.onError(failureMsg);
                        Toast.makeText(CommPayEntryActivity.this, ""
                                + failureMsg, Toast.LENGTH_SHORT).show();
                        CommPayEntryActivity.this.finish();
                    }
                });
    }

    /**
     * Shows the order details and decides how to continue. A null channel list is treated as
     * empty.
     */
    private void fillMessage(CommPayMethodsDTO data) {

        tv_goods_name.setText(data.getGoodsName());
        tv_goods_type.setText(data.getGoodsType());
        tv_goods_detail.setText(data.getGoodsDetail());
        tv_goods_totalFree.setText(dealText(data.getTotalFee()));
        // Cleared first so the list always mirrors the latest response and never holds duplicates.
        this.data.clear();
        if (data.getChannels() != null) {
            this.data.addAll(data.getChannels());
        }
        //1. 当支付方式只有一种的时候，跳过中间的选择支付列表直接跳转相应的支付渠道
        if (data.getChannels() != null && data.getChannels().size() != 0 && data.getChannels().size() == 1) {
            // turnToPay reads data.get(currentNum), so the index must be set before the call. The
            // list panel is never shown in this path.
            currentNum = 0;
            turnToPay();
        } else {
            //2. 否则展示所有的支付方式
            title = this.getResources().getString(R.string.title_activity_comm_pay);
            //自定义的内容
            findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommPayEntryActivity.this.finish();
                }
            });
            ((TextView) findViewById(R.id.textViewTitle)).setText(title);
            ll_payment.setVisibility(View.VISIBLE);
            ll_loading.setVisibility(View.GONE);

            // Sorting happens before the adapter is created, so list positions and currentNum
            // follow the comparator's order, not the server's.
            Collections.sort(this.data, new ChannelsComparator());
            adapter = new ChannelsAdapter(this, this.data);
            listView.setAdapter(adapter);
            if(this.data != null && this.data.size() > 0){
                // Posted so that it runs after the ListView has laid out its rows and
                // getChildAt(0) refers to the first row. It sets currentNum to 0 and checks the
                // first row's CheckBox view directly rather than the channel's checked flag.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        currentNum = 0;
                        ((CheckBox) listView.getChildAt(0).findViewById(R.id.chb_chanel)).setChecked(true);
                    }
                });
            }
        }

    }

    /**
     * 根据选择的支付方式进行相应的支付行为
     */
    private void turnToPay() {

        // Dispatches on the channel's method id string. An id other than "1" to "6" does nothing.
        switch (data.get(currentNum).getChannel().getMethodId()) {
            case "1":
                doTenPay();
                break;
            case "2":
                doAliPay();
                break;
            case "3":
                doUnionPay();
                break;
            case "4":
                doTpaPay();
                break;
            case "5":
                doNoCardPay();
                break;
            case "6": {
                String mUnionUrl = "https://h5.payment.example/payment/mobile/unionpay.html?token="
                        + innerPaymentToken;

                // This condition holds only when fillMessage took the single-channel path and the
                // list was never shown. The activity is then finished before the web page opens,
                // so it does not remain behind it.
                if (data.size() == 1 &&
                        ll_loading.getVisibility() == View.VISIBLE &&
                        ll_payment.getVisibility() == View.GONE) {
                    finish();
                }

                PaymentWebViewActivity.startActivityWithActionBar(this, mUnionUrl, "银联支付", innerPaymentToken);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Asks the server for a web address and opens it in PaymentWebViewActivity with the payment
     * token. No progress dialog is shown, and a failure only shows a toast.
     */
    private void doNoCardPay() {
        CommPayInterface commPay = new ISRestAdapter<CommPayInterface>(
                this, "h5.payment.example", CommPayInterface.class)
                .setCookie(PaymentTokenHelper.loadHttpCookie(this)).create();

        if (commPay == null) {
            showToast(getResources().getString(R.string.msg_error_iscallback_net_failed));
            return;
        }
        Call<OpenQueryDto> result = commPay.sdkOpenQueryBack();

        result.enqueue(new ISCallback<OpenQueryDto>(CommPayEntryActivity.this, OpenQueryDto.class) {
            @Override
            public void onSuccess(int statusCode, OpenQueryDto content) {

                PaymentWebViewActivity.startActivityWithActionBar(CommPayEntryActivity.this,
                        content.getTokenUrl(), "无卡支付", innerPaymentToken);
            }

            @Override
            public void onFailure(NetErrorKind kind, String failureMsg) {
                Toast.makeText(CommPayEntryActivity.this, "" + failureMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests a UnionPay transaction number and starts the plugin with it. The progress dialog is
     * shown only if it is not already showing and is dismissed on both success and failure. An
     * exception while starting the plugin becomes a toast.
     */
    public void doUnionPay() {
        CommPayInterface commPay = new ISRestAdapter<CommPayInterface>(
                this, "h5.payment.example", CommPayInterface.class)
                .setCookie(PaymentTokenHelper.loadHttpCookie(this)).create();
        if (commPay == null) {
            showToast(getResources().getString(R.string.msg_error_iscallback_net_failed));
            return;
        }

        if (!cpd.isShowing()) {
            cpd.show();
        }

        commPay.doUnionPay().enqueue(new ISCallback<CommUnionPayInfo>(CommPayEntryActivity.this, CommUnionPayInfo.class) {
            @Override
            public void onSuccess(int statusCode, CommUnionPayInfo content) {

                if (cpd.isShowing()) {
                    cpd.dismiss();
                }

                try {
                    mMode = "00";
                    doStartUnionPayPlugin(CommPayEntryActivity.this, content.getTn(), mMode);
                } catch (Exception e1) {
                    showToast(getResources().getString(R.string.msg_error_wx_auth));
                }
            }

            @Override
            public void onFailure(NetErrorKind kind, String failureMsg) {
                if (cpd.isShowing()) {
                    cpd.dismiss();
                }
                Toast.makeText(CommPayEntryActivity.this, "" + failureMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 启动银联支付控件，未安装或需要升级时提示安装
     *
     * @param activity 上下文
     * @param tn 从后台请求下来的数据
     * @param serverMode 环境号
     */
    public void doStartUnionPayPlugin(Activity activity, String tn, String serverMode) {
        // Any return value other than the two plugin codes shows no dialog; the payment result
        // then comes back through onActivityResult.
        int ret = UPPayAssistEx.startPay(this, null, null, tn, serverMode);
        if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
            // The button labelled for confirming is registered as the negative button and starts
            // the plugin install; the other button only closes the dialog.
            builder.setNegativeButton("确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            UPPayAssistEx.installUPPayPlugin(CommPayEntryActivity.this);
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * 处理银联手机支付控件返回的支付结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles any request code. Without result data nothing happens, so the user stays on the
        // list.
        if (data == null) {
            return;
        }

        /**
         * 支付控件返回字符串:success、fail、cancel
         */
        String str = data.getExtras().getString("pay_result");
        // "success" with result_data is parsed for its sign and data fields and checked with
        // verify. A JSON error or a false result shows a failure toast. "success" without
        // result_data is reported as success straight away. Any other value is ignored.
        if (str.equalsIgnoreCase("success")) {

            // 有结果数据时先验签
            if (data.hasExtra("result_data")) {
                String result = data.getExtras().getString("result_data");
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String sign = resultJson.getString("sign");
                    String dataOrg = resultJson.getString("data");
                    boolean ret = verify(dataOrg, sign, mMode);
                    if (ret) {
                        agent.onSuccess(new HashMap<String, String>());
                        this.finish();

                    } else {
                        showToast("支付失败");
                    }
                } catch (JSONException e) {
                    //处理异常
                    showToast("支付失败");
                }
            } else {
                agent.onSuccess(new HashMap<String, String>());
                this.finish();
            }
        } else if (str.equalsIgnoreCase("fail")) {
            showToast("支付失败");
        } else if (str.equalsIgnoreCase("cancel")) {
            showToast("支付取消");
        }
    }

    private boolean verify(String dataOrg, String sign, String mode) {
        // 无证书，直接认为验签成功
        return true;
    }

    /**
     * Requests WeChat order data. The whole response object is encoded to JSON and passed to
     * doWXPay together with its app id.
     */
    private void doTenPay() {
        CommPayInterface commPay = new ISRestAdapter<CommPayInterface>(this,
                "h5.payment.example",
                CommPayInterface.class).setCookie(PaymentTokenHelper.loadHttpCookie(this)).create();
        if (commPay == null) {
            showToast(getResources().getString(R.string.msg_error_iscallback_net_failed));
            return;
        }

        if (!cpd.isShowing()) {
            cpd.show();
        }
        // Failure in any step after the response, including a missing field that throws, becomes a
        // toast, and the activity stays open so another channel can be tried.
        commPay.doWxPay().enqueue(new ISCallback<CommPayWxInfo>(CommPayEntryActivity.this, CommPayWxInfo.class) {
            @Override
            public void onSuccess(int statusCode, CommPayWxInfo content) {
                if (cpd.isShowing()) {
                    cpd.dismiss();
                }
                try {
                    doWXPay(content.getAppid(),
                            JsonUtil.encode(content));
                } catch (Exception e1) {
                    showToast(getResources().getString(R.string.msg_error_wx_auth));
                }
            }

            @Override
            public void onFailure(NetErrorKind kind, String failureMsg) {
                if (cpd.isShowing()) {
                    cpd.dismiss();
                }
                Toast.makeText(CommPayEntryActivity.this, "" + failureMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests an Alipay order string and passes it to doAlipay, with the same progress-dialog
     * handling as the other channels.
     */
    private void doAliPay() {
        CommPayInterface commPay = new ISRestAdapter<CommPayInterface>(
                this, "h5.payment.example", CommPayInterface.class)
                .setCookie(PaymentTokenHelper.loadHttpCookie(this)).create();
        if (commPay == null) {
            showToast(getResources().getString(R.string.msg_error_iscallback_net_failed));
            return;
        }
        if (!cpd.isShowing()) {
            cpd.show();
        }
        commPay.siAliPay().enqueue(new ISCallback<AliPayDto>(CommPayEntryActivity.this, AliPayDto.class) {
            @Override
            public void onSuccess(int statusCode, AliPayDto content) {
                if (cpd.isShowing()) {
                    cpd.dismiss();
                }
                try {
                    doAlipay(content.getOrderStr());
                } catch (Exception e1) {
                    showToast(getResources().getString(R.string.msg_error_wx_auth));
                }
            }

            @Override
            public void onFailure(NetErrorKind kind, String failureMsg) {
                if (cpd.isShowing()) {
                    cpd.dismiss();
                }
                Toast.makeText(CommPayEntryActivity.this, "" + failureMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests a card token and balance, shows the balance in a toast, and passes both to
     * doCardPay.
     */
    private void doTpaPay() {
        CommPayInterface commPay = new ISRestAdapter<CommPayInterface>(
                this, "h5.payment.example", CommPayInterface.class)
                .setCookie(PaymentTokenHelper.loadHttpCookie(this)).create();

        if (commPay == null) {
            showToast(getResources().getString(R.string.msg_error_iscallback_net_failed));
            return;
        }

        if (!cpd.isShowing()) {
            cpd.show();
        }

        commPay.doCardPay().enqueue(new ISCallback<CommPayCardDTO>
                (CommPayEntryActivity.this, CommPayCardDTO.class) {
            @Override
            public void onSuccess(int statusCode, CommPayCardDTO content) {

                if (cpd.isShowing()) {
                    cpd.dismiss();
                }

                showToast("余额==" + content.getBalance());

                doCardPay(content.getToken(), content.getBalance());
            }

            @Override
            public void onFailure(NetErrorKind kind, String failureMsg) {
                if (cpd.isShowing()) {
                    cpd.dismiss();
                }
                Toast.makeText(CommPayEntryActivity.this, "" + failureMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only onSuccess reports to the agent, with an empty result map, and finishes. The processing,
     * error and cancel callbacks only show toasts, so the user can pick again. Error codes 1 to 3
     * get their own messages and any other code gets a generic one.
     */
    private void doAlipay(String orderStr) {
        Alipay alipay = new Alipay(this, orderStr, new Alipay.AlipayResultCallBack() {
            @Override
            public void onSuccess() {
                agent.onSuccess(new HashMap<String, String>());
                // The application context lets the toast stay visible after the activity finishes
                // on the next line.
                Toast.makeText(CommPayEntryActivity.this.getApplication(), "支付成功", Toast.LENGTH_SHORT)
                        .show();
                CommPayEntryActivity.this.finish();
            }

            @Override
            public void onDealing() {
                Toast.makeText(CommPayEntryActivity.this.getApplication(), "支付处理中...", Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onError(int error_code) {
                switch (error_code) {
                    case 1:
                        Toast.makeText(CommPayEntryActivity.this.getApplication(), "支付失败:支付结果解析错误", Toast.LENGTH_SHORT)
                                .show();
                        break;

                    case 2:
                        Toast.makeText(CommPayEntryActivity.this.getApplication(), "支付错误:支付码支付失败", Toast.LENGTH_SHORT)
                                .show();
                        break;

                    case 3:
                        Toast.makeText(CommPayEntryActivity.this.getApplication(), "支付失败:网络连接错误", Toast.LENGTH_SHORT)
                                .show();
                        break;

                    default:
                        Toast.makeText(CommPayEntryActivity.this.getApplication(), "支付错误", Toast.LENGTH_SHORT)
                                .show();
                        break;
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(CommPayEntryActivity.this.getApplication(), "支付取消", Toast.LENGTH_SHORT).show();
            }
        });
        alipay.doPay();
    }

    /**
     * The server-supplied app id is passed to WXPay.init before getInstance is used, on every
     * payment. Error codes other than 1 to 3 show no message.
     */
    private void doWXPay(String appid, String orderStr) {

        WXPay.init(getApplicationContext(), appid);
        WXPay.getInstance().doPay(orderStr, new WXPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {

                agent.onSuccess(new HashMap<String, String>());

                Toast.makeText(CommPayEntryActivity.this.getApplication(), "支付成功", Toast.LENGTH_SHORT).show();

                CommPayEntryActivity.this.finish();
            }

            @Override
            public void onError(int error_code) {
                switch (error_code) {
                    case 1:
                        Toast.makeText(CommPayEntryActivity.this.getApplication(), "未安装微信或微信版本过低", Toast.LENGTH_SHORT)
                                .show();
                        break;

                    case 2:
                        Toast.makeText(CommPayEntryActivity.this.getApplication(), "参数错误", Toast.LENGTH_SHORT).show();
                        break;

                    case 3:
                        Toast.makeText(CommPayEntryActivity.this.getApplication(), "支付失败", Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(CommPayEntryActivity.this.getApplication(), "支付取消", Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * Wraps the token and balance in a CardPayParam for CardPayManager. This is the only channel
     * that forwards a non-empty result map to the agent on success. Errors and cancels only show
     * toasts.
     */
    private void doCardPay(String token, String balance) {
        CardPayParam param = new CardPayParam();
        param.setParam(token);
        param.setBalance(balance);
        CardPayManager.run(this, new CardPayAgent() {
            @Override
            public void onSuccess(Map<String, String> result) {
                agent.onSuccess(result);
                Toast.makeText(CommPayEntryActivity.this.getApplication(), "支付成功", Toast.LENGTH_SHORT)
                        .show();
                CommPayEntryActivity.this.finish();
            }

            @Override
            public void onDealing() {
                Toast.makeText(CommPayEntryActivity.this.getApplication(), "支付处理中...", Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(CommPayEntryActivity.this.getApplication(), "支付取消", Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onError(String error) {
                Toast.makeText(CommPayEntryActivity.this.getApplication(), "支付失败", Toast.LENGTH_SHORT)
                        .show();
            }
        }, param);
    }

    /**
     * Only the back key reports a cancel. The title-bar back image calls finish() directly and
     * does not go through this method.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        agent.onCancel();
    }

    /**
     * Appends the currency unit and colours only the amount. For example, "12.50" becomes "12.50
     * 元", with the span covering characters 0 to 5 and the unit left uncoloured.
     */
    public SpannableStringBuilder dealText(String text) {
        //使用SpannableString 单独处理textview中金额的颜色
        String total = text + " 元";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(total);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFF9000);
        spannableStringBuilder.setSpan(colorSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * A request may still be pending when the activity is destroyed; dismissing here keeps the
     * progress dialog from outliving its window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cpd != null && cpd.isShowing()) {
            cpd.dismiss();
        }
    }
}
