/*
 * Fetches ICBC payment parameters for an order from the app server and hands them to the ICBC pay
 * SDK. getParamsAndPay builds a cookie-carrying REST client for the FetchIcbc endpoint and posts
 * the order type and id as path segments. A non-null PayReq in the success callback goes straight
 * to pay. A failed fetch may show a toast, is logged, and ends in onPayError.
 */
package com.neusoft.gopaynt.payment.icbc;

import android.content.Context;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.icbc.icbcfactory.ICBCPAPIFactory;
import com.icbc.paysdk.model.PayReq;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.function.payment.payment.data.OrderType;
import com.neusoft.gopaynt.payment.utils.PayAgent;

import java.util.List;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 工商银行支付:从服务端获取支付参数后通过ICBC支付sdk发起支付
 */
public abstract class IcbcPayAgent extends PayAgent {

    /**
     * Used to build the cookie store and REST client, to show toasts, and to create the ICBC API
     * instance.
     */
    private Context context;

    public interface FetchIcbc{
        // 获取支付参数
        @POST("/icbc/getPayReq/{orderType}/{orderId}.do")
        void getParams(@Path("orderType") OrderType orderType, @Path("orderId") String orderId,NCallback<PayReq> callback);
    }

    public IcbcPayAgent(Context context){
        this.context = context;
    }

    @Override
    public void getParamsAndPay(final String orderId, final OrderType orderType) {
        final PersistentCookieStore store = new PersistentCookieStore(context);
        // If the adapter cannot create a client, the method returns without any callback, so the
        // caller hears nothing for that order.
        final FetchIcbc fetchIcbc = new NRestAdapter<FetchIcbc>(context, HttpHelper.loadBaseHttpUrl(context), FetchIcbc.class).setCookie(store).create();
        if (fetchIcbc == null){
            return;
        }
        fetchIcbc.getParams(orderType, orderId, new NCallback<PayReq>(context, new TypeReference<PayReq>() {
        }) {
            @Override
            public void onSuccess(int i, List<Header> list, PayReq payReq) {
                // A null body gives neither a payment nor an error callback.
                if (payReq != null){
                    pay(payReq);
                }
            }

            @Override
            public void onFailure(int i, List<Header> list, int retNo, String retInfo, Throwable throwable) {
                // Only failure codes from -9 to 9 with a non-empty message are toasted. For
                // example, retNo 3 with "timeout" shows a toast, while retNo 500 is only logged
                // and passed to onPayError.
                if (retNo > -10 && retNo < 10 && StrUtil.isNotEmpty(retInfo)){
                    Toast.makeText(context, retInfo, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(IcbcPayAgent.class, retInfo);
                onPayError(retInfo);
            }
        });
    }

    /**
     * Creates an ICBC API for the context, sends the request, and then releases that API right
     * after sendReq returns.
     */
    private void pay(PayReq payReq){
        ICBCPAPIFactory factory = new ICBCPAPIFactory();
        factory.createICBCAPI(context).sendReq(context, payReq);
        factory.releaseICBCAPI(context);
    }

    /**
     * Of these hooks, this class itself calls only onPayError.
     */
    public abstract void onPaySuccess(String resultInfo);
    public abstract void onPayError(String errorInfo);
    public abstract void onPayToConfirm(String resultInfo);
    public abstract void onPayCancel(String resultInfo);
}
