/*
 * Card payment screen. It requires configured card pay params, fetches the order prompt, stores
 * the reply's CARD_TOKEN cookie, and lists goods, merchant, amount and balance. The pay button is
 * disabled when the amount exceeds the balance. Tapping pay opens a password dialog, and the
 * password is posted with the stored cookie. Results go to the agent from CardPayManager: onCancel
 * for back or the action bar, onError for missing params or failed calls, and onSuccess with the
 * server's result fields.
 */
package com.neusoft.commpay.sdklib.pay.card.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.commpay.base.custom.actionbar.SiActionBar;
import com.neusoft.commpay.base.custom.ui.dialog.BaseDialogFactory;
import com.neusoft.commpay.base.custom.ui.dialog.CustomPD;
import com.neusoft.commpay.base.custom.ui.widget.PayPwdEditText;
import com.neusoft.commpay.base.net.error.NetErrorKind;
import com.neusoft.commpay.base.ui.activity.SiActivity;
import com.neusoft.commpay.sdklib.R;
import com.neusoft.commpay.sdklib.base.bean.AuthToken;
import com.neusoft.commpay.sdklib.base.global.configure.Configuration;
import com.neusoft.commpay.sdklib.base.helper.CardTokenHelper;
import com.neusoft.commpay.sdklib.base.net.ISCallback;
import com.neusoft.commpay.sdklib.base.net.ISRestAdapter;
import com.neusoft.commpay.sdklib.pay.busi.bean.CardPayRequest;
import com.neusoft.commpay.sdklib.pay.busi.bean.CardPayResponse;
import com.neusoft.commpay.sdklib.pay.busi.bean.CardPromptDTO;
import com.neusoft.commpay.sdklib.pay.busi.interfaces.CommPayInterface;
import com.neusoft.commpay.sdklib.pay.busi.util.CommonUtil;
import com.neusoft.commpay.sdklib.pay.card.api.CardPayAgent;
import com.neusoft.commpay.sdklib.pay.card.api.CardPayManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 卡支付主页. 在此加上了onBackPress返回键
 */
public class CardPayActivity extends SiActivity {
    /**
     * Set on each onCreate and returned by instance(); nothing here clears it.
     */
    private static CardPayActivity instance;
    private CardPayAgent agent;
    private String title;
    private LinearLayout llayout_pay_msg;
    private Button btn_si_pay;
    private CustomPD cpd;
    /**
     * Decimal string from the cardBalance intent extra. It is shown as a row and compared with
     * Double.parseDouble against the order amount.
     */
    private String balance;

    private boolean isBalanceFull = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_pay);
        instance = this;
        agent = CardPayManager.getAgent();
        title = getResources().getString(R.string.title_activity_card_pay);
        // Leaving through the action bar reports a cancel before finishing, like the back-key path
        // in onBackPressed.
        SiActionBar.getTitleAndBackActionBar(getActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agent.onCancel();
                CardPayActivity.this.finish();
            }
        }, title);


        // Checked before any view setup. Without a card pay param the agent gets an error, and the
        // return keeps initView, initData and initEvent from running on a finishing screen.
        if (Configuration.getInstance().getCardPayParam() == null || TextUtils.isEmpty(Configuration.getInstance().getCardPayParam().getParam())) {
            agent.onError("param is null or empty");
            this.finish();
            return;
        }
        balance = getIntent().getStringExtra("cardBalance");
        // Order matters: initData's callback writes into the views and cpd that initView creates,
        // and initEvent wires the button found there.
        initView();
        initData();
        initEvent();
    }

    public static CardPayActivity instance() {
        return instance;
    }

    @Override
    public void initView() {
        cpd = new CustomPD(CardPayActivity.this);
        llayout_pay_msg = (LinearLayout) findViewById(R.id.llayout_pay_msg);
        btn_si_pay = (Button) findViewById(R.id.btn_si_pay);
    }

    @Override
    public void initData() {
        checkCardInfo(Configuration.getInstance().getCardPayParam().getParam());
    }

    /**
     * 检查当前的用户可支付情况
     */
    private void checkCardInfo(String param) {
        // This adapter sends no cookie, because the card token only arrives in this request's
        // reply.
        ISRestAdapter sic = new ISRestAdapter(CardPayActivity.this, "h5.pay-service.example", CommPayInterface.class);
        CommPayInterface siPayHttp = (CommPayInterface) sic.create();

        // A null service from create() is treated as a network failure: the agent gets an error
        // and the screen closes.
        if (siPayHttp == null) {
            agent.onError(getResources().getString(R.string.msg_error_iscallback_net_failed));
            this.finish();
            return;
        }

        siPayHttp.getCardPay(param).enqueue(new ISCallback<CardPromptDTO>(CardPayActivity.this, CardPromptDTO.class) {
            @Override
            public void onSuccess(int state, CardPromptDTO prompt) {
                //保存token
                AuthToken authToken = new AuthToken();
                // The reply's CARD_TOKEN cookie is stored through CardTokenHelper; if it is
                // missing, an empty token is saved.
                authToken.setToken(CommonUtil.getTokenFromResponse("CARD_TOKEN", getResponse()));
                CardTokenHelper.saveAuthToken(CardPayActivity.this, authToken);

                // LinkedHashMap keeps insertion order, so rows appear as goods name, merchant
                // name, amount, balance.
                Map<String, String> orderMap = new LinkedHashMap<>();
                orderMap.put("商品名称", prompt.getGoodsName());
                orderMap.put("商户名称", prompt.getMerchantName());
                orderMap.put("支付金额", prompt.getTotalFee());
                orderMap.put("账户余额", balance);

                //商品价格高于账户余额
                if (Double.parseDouble(prompt.getTotalFee()) > Double.parseDouble(balance)) {
                    // Reached when the amount exceeds the balance. For example, amount "12.50" and
                    // balance "10.00" give 12.5 > 10.0, so the row becomes "10.00(余额不足)" and the
                    // button turns gray and stops taking clicks. The balance row stays last.
                    orderMap.remove("账户余额");
                    orderMap.put("账户余额", balance + "(余额不足)");
                    btn_si_pay.setBackgroundColor(Color.GRAY);
                    btn_si_pay.setClickable(false);
                }
                fillSiPayMsg(orderMap);
                if (cpd.isShowing()) {
                    cpd.dismiss();
                }
            }

            @Override
            public void onFailure(NetErrorKind errorKind, String msg) {
                if (cpd.isShowing()) {
                    cpd.dismiss();
                }
                // A failed prompt request ends the payment: a toast, an error to the agent if
                // there is one, then the screen closes.
                Toast.makeText(CardPayActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                if (agent != null) {
                    agent.onError(msg);
                }
                CardPayActivity.this.finish();
            }
        });
    }


    @Override
    public void initEvent() {
        btn_si_pay.setOnClickListener(new View.OnClickListener() {
            // Held in the listener so the password callback can close its own dialog. It is
            // assigned before show(), so it is set by the time input finishes.
            private Dialog dialog;

            @Override
            public void onClick(View v) {
                // 弹出输入密码框
                try {
                    dialog = BaseDialogFactory.genSafePwdDialog(CardPayActivity.this, "请输入支付密码", "取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Here dialog is the callback parameter. Cancelling only
                                    // closes the dialog and reports nothing to the agent.
                                    dialog.dismiss();
                                }
                            }, new PayPwdEditText.OnTextFinishListener() {

                                @Override
                                public void onFinish(String pass) {
                                    // 获取到密码
                                    dialog.dismiss();
                                    // In this callback, dialog names the listener's field. The
                                    // dialog is closed before the payment request starts.
                                    onPwdReceived(pass);
                                }
                            }, false, true);

                    dialog.show();
                } catch (Exception e) {
                    // A failure building or showing the dialog is only logged, and the screen
                    // stays open for another try.
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; then the agent is told the payment was cancelled.
        super.onBackPressed();
        agent.onCancel();
    }

    /**
     * 得到密码后提交支付
     */
    private void onPwdReceived(String pass) {
        // Unlike checkCardInfo, this adapter carries the cookie loaded by CardTokenHelper, the
        // same helper that stored the prompt reply's CARD_TOKEN.
        ISRestAdapter sic = new ISRestAdapter(CardPayActivity.this, "h5.pay-service.example", CommPayInterface.class).setCookie(CardTokenHelper.loadHttpCookie(CardPayActivity.this));
        CommPayInterface siPayHttp = (CommPayInterface) sic.create();
        if (siPayHttp == null) {
            agent.onError(getResources().getString(R.string.msg_error_iscallback_net_failed));
            CardPayActivity.this.finish();
            return;
        }

        // The progress dialog stays up while the payment is in flight and is dismissed on both
        // outcomes.
        if (!cpd.isShowing()) {
            cpd.show();
        }
        CardPayRequest payRequest = new CardPayRequest();
        payRequest.setPass(pass);
        siPayHttp.tpaPay(payRequest).enqueue(new ISCallback<CardPayResponse>(CardPayActivity.this, CardPayResponse.class) {
            @Override
            public void onSuccess(int state, CardPayResponse promptDTO) {
                if (cpd.isShowing()) {
                    cpd.dismiss();
                }
                // The server's errorCode, errorMessage and state are handed to the agent
                // unchanged, so interpreting them is left to the agent.
                Map<String, String> resultMap = new HashMap<>();
                resultMap.put("errorCode", promptDTO.getErrorCode());
                resultMap.put("errorMessage", promptDTO.getErrorMessage());
                resultMap.put("state", promptDTO.getState());

                if (agent != null) {
                    agent.onSuccess(resultMap);
                }
                CardPayActivity.this.finish();
            }

            @Override
            public void onFailure(NetErrorKind errorKind, String msg) {
                Toast.makeText(CardPayActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                if (cpd.isShowing()) {
                    cpd.dismiss();
                }
                if (agent != null) {
                    agent.onError(msg);
                }
                CardPayActivity.this.finish();
            }
        });
    }

    /**
     * 填充订单信息
     */
    private void fillSiPayMsg(Map<String, String> orderMap) {
        Set<Entry<String, String>> entrys = orderMap.entrySet();
        // Each entry inflates a new pay_msg_item row and appends it to llayout_pay_msg. Nothing is
        // cleared first, so a second call would add another full set of rows.
        for (Entry<String, String> entry : entrys) {
            // 填充每一个条目
            View orderItem = LayoutInflater.from(this).inflate(R.layout.pay_msg_item, null);
            TextView tv_key = (TextView) orderItem.findViewById(R.id.tv_pay_msg_item_key);
            TextView tv_value = (TextView) orderItem.findViewById(R.id.tv_pay_msg_item_value);
            tv_key.setText(entry.getKey());
            tv_value.setText(entry.getValue());
            llayout_pay_msg.addView(orderItem);

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The agent is kept (CardPayManager holds it anyway), so a reply that arrives after
        // destroy is still reported.
        if (cpd != null && cpd.isShowing()) {
            // Closes a still-visible progress dialog when the screen is destroyed, for example
            // during the payment request.
            cpd.dismiss();
        }
    }
}
