/*
 * Routes the user to an electronic social security card screen from either a scan entry or a home
 * entry. startEpay and startHome wrap their work in LoginManager.run and load the person through
 * DefaultInsuranceAgent when none was given, then hand off to startRouterQr or startRouterHome.
 * Those routers open a local screen or the apply screen, or make a network call (getQrcodeShow or
 * getHomeShow) that fetches a redirect URL through EpayNetOperate and opens it in
 * EpayWebviewActivity. The personInfo field is shared state: the routers read it, and the network
 * callbacks change and persist it when the server replies with the reactivation code.
 */
package com.neusoft.gopaynt.epay.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.IdcardUtils;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.ecard.LocalEcardEntryActivity;
import com.neusoft.gopaynt.ecard.LocalEcardInfoActivity;
import com.neusoft.gopaynt.epay.EpayApplyActivity;
import com.neusoft.gopaynt.epay.EpayWebviewActivity;
import com.neusoft.gopaynt.epay.net.EpayNetOperate;
import com.neusoft.gopaynt.function.account.LoginAgent;
import com.neusoft.gopaynt.function.account.LoginManager;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.data.PersonRelation;
import com.neusoft.gopaynt.insurance.utils.DefaultInsuranceAgent;
import com.neusoft.gopaynt.insurance.utils.InsuranceUtils;
import com.neusoft.gopaynt.orderscan.ScanPayEntryActivity;

import java.util.List;

import retrofit.client.Header;

/**
 * 电子社保卡处理类
 */
public class EpayUtil {

    /**
     * Used for intents, toasts, the loading dialog and the rest adapter. The intents set no
     * FLAG_ACTIVITY_NEW_TASK, so this needs to be a context that can start activities directly,
     * such as an Activity.
     */
    private Context context;
    /**
     * Created once per instance. It is shown before each network call and hidden in both the
     * success and the failure callbacks.
     */
    private DrugLoadingDialog loadingDialog;
    /**
     * The person being routed. It is null until the second constructor supplies it or a start
     * method loads it, and both routers dereference it without a null check.
     */
    private PersonInfoEntity personInfo;

    /**
     * Leaves personInfo null, so the start methods fetch the person before routing.
     */
    public EpayUtil(Context context){
        this.context = context;
        loadingDialog = DrugLoadingDialog.createProgrssDialog(context);

    }

    public EpayUtil(Context context, PersonInfoEntity personInfoEntity){
        this.context = context;
        this.personInfo = personInfoEntity;
        loadingDialog = DrugLoadingDialog.createProgrssDialog(context);

    }

    /**
     * 扫一扫
     */
    public void startEpay(){
        LoginManager.run(context, new LoginAgent() {

            @Override
            public void execute() {
                // A person that is already known skips the insurance data load.
                if (personInfo != null){
                    startRouterQr();
                }else{
                    new DefaultInsuranceAgent(context) {
                        @Override
                        protected void onGetDataSuccess(PersonInfoEntity pi) {
                            // Routes the self record stored by InsuranceUtils.getSelf rather than
                            // the callback's pi, so after a load the person routed is the stored
                            // self record.
                            personInfo = InsuranceUtils.getSelf(context);
                            startRouterQr();

                        }

                        @Override
                        protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String content, Throwable error) {

                        }
                    }.getData();
                }

            }
        });
    }

    /**
     * 首页
     */
    public void startHome(){
        LoginManager.run(context, new LoginAgent() {

            @Override
            public void execute() {
                if (personInfo != null){
                    startRouterHome();
                }else{
                    new DefaultInsuranceAgent(context) {
                        @Override
                        protected void onGetDataSuccess(PersonInfoEntity pi) {
                            personInfo = InsuranceUtils.getSelf(context);
                            startRouterHome();

                        }

                        @Override
                        protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String content, Throwable error) {

                        }
                    }.getData();
                }

            }
        });
    }

    /**
     * 分流至首页的电子社保卡
     */
    private void startRouterHome() {
        // An authorised person with channel "1" opens the local card info screen. Any other
        // channel, including null because "1".equals is used, goes to the network home flow.
        if (personInfo.isAuth()){
            if("1".equals(personInfo.getAuthChannel())){
                LocalEcardInfoActivity.startLocalEcard(context, personInfo);
            }else{
                getHomeShow();
            }

        }else{
            // Unauthorised people split by age from the id card number. At 16 they go to
            // EpayApplyActivity under the extra key "PersonInfoEntity"; at 15 they go to
            // LocalEcardEntryActivity under "personInfo". The two destinations use different extra
            // keys.
            if (IdcardUtils.getAgeByIdCard(personInfo.getIdCardNo())>=16){
                Intent intent = new Intent();
                intent.setClass(context, EpayApplyActivity.class);
                intent.putExtra("PersonInfoEntity", personInfo);
                context.startActivity(intent);
            }else{
                Intent intent = new Intent();
                intent.setClass(context, LocalEcardEntryActivity.class);
                intent.putExtra("personInfo", personInfo);
                context.startActivity(intent);
            }
        }

    }

    /**
     * 分流至扫一扫
     */
    private void startRouterQr() {
        // Same decision as startRouterHome, except that an authorised person with channel "1"
        // opens ScanPayEntryActivity, and that screen is not given the person.
        if (personInfo.isAuth()){

            if("1".equals(personInfo.getAuthChannel())){

                Intent intent = new Intent();
                intent.setClass(context,ScanPayEntryActivity.class);
                context.startActivity(intent);
            }else{
                getQrcodeShow();
            }

        }else{

            // Same age split as the home router: 16 or older goes to apply, younger goes to the
            // local card entry.
            if (IdcardUtils.getAgeByIdCard(personInfo.getIdCardNo())>=16){
                Intent intent = new Intent();
                intent.setClass(context, EpayApplyActivity.class);
                intent.putExtra("PersonInfoEntity", personInfo);
                context.startActivity(intent);
            }else{
                Intent intent = new Intent();
                intent.setClass(context, LocalEcardEntryActivity.class);
                intent.putExtra("personInfo", personInfo);
                context.startActivity(intent);
            }

        }

    }

    /**
     * 获得社保二维码页面的重定向url，并在网页中打开
     */
    private void getQrcodeShow(){
        // A fresh cookie store and adapter are built on every call. The cookie store restores the
        // persisted cookies, so the request carries the saved session.
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        EpayNetOperate epayNetOperate = new NRestAdapter<EpayNetOperate>(context, HttpHelper.loadBaseHttpUrl(context), EpayNetOperate.class)
                .setCookie(cookieStore) //恢复Cookie
                .create();

        // When the adapter cannot be created, the method returns before the dialog is shown, so
        // nothing is left to hide and no screen opens.
        if (epayNetOperate == null) {
            return;
        }

        // The isShow check keeps an already visible dialog from being shown a second time.
        if(loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // The person's id fills the {personId} path segment of the request.
        epayNetOperate.getQrcodeURL(personInfo.getId(), new NCallback<String>(context,String.class){

            @Override
            public void onSuccess(int statusCode, List<Header> headers, String redirectURL) {
                // The dialog is hidden before any navigation, so it does not stay behind the next
                // screen.
                if(loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                // A null body only hides the dialog; no screen opens.
                if (redirectURL != null){
                    // A reply of "500040" instead of a URL marks the person as unauthorised,
                    // persists that change, shows the reactivation toast and sends the user to the
                    // apply screen.
                    if("500040".equals(redirectURL)){

                        personInfo.setAuth(false);
                        // Only when the relation string equals the decimal ordinal of
                        // PersonRelation.self is the user level saved as "l1" and the self record
                        // rewritten.
                        if(String.valueOf(PersonRelation.self.ordinal()).equals(personInfo.getRelation())){
                            LoginModel.Instance(context).saveUserLevel("l1");
                            InsuranceUtils.saveSelf(context, personInfo);
                        }

                        PersonInfoEntity personInfoEntity = InsuranceUtils.getInsurance(context);
                        // The stored insurance record is overwritten only when it has the same id,
                        // so a record for a different selected person stays untouched.
                        if (personInfoEntity != null && personInfo.getId().equals(personInfoEntity.getId())){
                            InsuranceUtils.saveInsurance(context, personInfo);
                        }

                        Toast.makeText(context, context.getString(R.string.epay_need_reactive), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        intent.setClass(context, EpayApplyActivity.class);
                        intent.putExtra("PersonInfoEntity", personInfo);
                        context.startActivity(intent);
                    }else{
                        // Any other non-null body is treated as the URL to load, and the person is
                        // passed along to the web screen.
                        Intent intent = new Intent();
                        intent.setClass(context, EpayWebviewActivity.class);
                        intent.putExtra("HOME_PAGE_HTML", redirectURL);
                        intent.putExtra("HOME_PAGE_TITLE", 0);
                        intent.putExtra("HOME_PAGE_PERSON", personInfo);
                        context.startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String content, Throwable error) {
                // Error codes from -9 to 9 show non-empty content as a toast. For example, 3 shows
                // it, while 10 or -10 are only logged. Every failure is logged.
                if(errorCode > -10 && errorCode < 10){
                    if(StrUtil.isNotEmpty(content)) {
                        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
                    }
                }
                LogUtil.e("EpayUtil", content);

                // The dialog is also hidden on failure, so it does not stay stuck on screen.
                if(loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * 获得电子社保卡首页的重定向url，并在网页中打开
     */
    private void getHomeShow(){
        // Mirrors getQrcodeShow step for step and differs only in calling getHomeURL. Any change
        // to the reactivation handling or to the error handling has to be made in both methods.
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        EpayNetOperate epayNetOperate = new NRestAdapter<EpayNetOperate>(context, HttpHelper.loadBaseHttpUrl(context), EpayNetOperate.class)
                .setCookie(cookieStore) //恢复Cookie
                .create();

        if (epayNetOperate == null) {
            return;
        }

        if(loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        epayNetOperate.getHomeURL(personInfo.getId(), new NCallback<String>(context,String.class){

            @Override
            public void onSuccess(int statusCode, List<Header> headers, String redirectURL) {
                if(loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                if (redirectURL != null){
                    // The same reactivation code is handled exactly as in the scan path: the
                    // person is downgraded, persisted and sent to apply.
                    if("500040".equals(redirectURL)){

                        personInfo.setAuth(false);
                        if(String.valueOf(PersonRelation.self.ordinal()).equals(personInfo.getRelation())){
                            LoginModel.Instance(context).saveUserLevel("l1");
                            InsuranceUtils.saveSelf(context, personInfo);
                        }

                        PersonInfoEntity personInfoEntity = InsuranceUtils.getInsurance(context);
                        if (personInfoEntity != null && personInfo.getId().equals(personInfoEntity.getId())){
                            InsuranceUtils.saveInsurance(context, personInfo);
                        }

                        Toast.makeText(context, context.getString(R.string.epay_need_reactive), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        intent.setClass(context, EpayApplyActivity.class);
                        intent.putExtra("PersonInfoEntity", personInfo);
                        context.startActivity(intent);
                    }else{
                        Intent intent = new Intent();
                        intent.setClass(context, EpayWebviewActivity.class);
                        intent.putExtra("HOME_PAGE_HTML", redirectURL);
                        intent.putExtra("HOME_PAGE_TITLE", 0);
                        intent.putExtra("HOME_PAGE_PERSON", personInfo);
                        context.startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String content, Throwable error) {
                // The same -9 to 9 toast range as the scan path; every failure is still logged
                // below.
                if(errorCode > -10 && errorCode < 10){
                    if(StrUtil.isNotEmpty(content)) {
                        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
                    }
                }
                LogUtil.e("EpayUtil", content);

                if(loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

}
