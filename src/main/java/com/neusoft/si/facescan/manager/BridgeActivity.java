/*
 * Bridges liveness capture to the auth server and returns the outcome to the page that started it.
 * onCreate loads the run config, the storage singleton and the agent, and reads the captured image
 * map and delta from the intent. newLogin then picks a route from the singleton's faceFetch value:
 * while it is empty the page subscribes to EventBus and onExistsEvent resumes the decision;
 * otherwise it returns at once with a test or error result, or calls newDealLogin, which picks the
 * login or register request. Both requests post multipart form data whose image parts depend on
 * the configured face type, and their success callbacks store the token and images in the
 * singleton. Every route ends in handleResult, which returns a JSON string under the "result"
 * extra with RESULT_OK and finishes the page.
 */
package com.neusoft.si.facescan.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.neusoft.si.base.core.utils.LogUtil;
import com.neusoft.si.base.core.utils.StrUtil;
import com.neusoft.si.base.net.error.NetErrorKind;
import com.neusoft.si.base.ui.activity.SiActivity;
import com.neusoft.si.facescan.R;
import com.neusoft.si.facescan.config.FaceScanRunConfig;
import com.neusoft.si.facescan.config.proxy.FaceScanConfigProxy;
import com.neusoft.si.facescan.event.ExistsEvent;
import com.neusoft.si.facescan.net.AuthLoginNetInf;
import com.neusoft.si.facescan.net.AuthRegNetInf;
import com.neusoft.si.lib.lvrip.base.config.proxy.StorageConfigProxy;
import com.neusoft.si.lib.lvrip.base.netCtrl.adapter.ISRestAdapter;
import com.neusoft.si.lib.lvrip.base.netCtrl.callback.ISCallback;
import com.neusoft.si.lib.lvrip.base.singleton.AbsSingleton;
import com.neusoft.si.lib.lvrip.base.token.AuthToken;
import com.neusoft.si.liveness.auth.AuthManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活体采集后对接登录、注册接口的中转Activity
 * <p>
 * 此Activity的作用：
 * 1. liveness采集到出参后，异步调用登录或注册接口，通过接口得到token
 * 2. 通过eventBus异步接收是否已存在的检测结果
 * 3. 返回结果
 */
public class BridgeActivity extends SiActivity {

    /**
     * log前缀
     */
    private static final String TAG = BridgeActivity.class.getSimpleName();
    /**
     * Content types for the multipart parts: image bytes go out as JPEG, delta values as plain
     * text.
     */
    private static final MediaType _JPEG = MediaType.parse("image/jpeg");
    private static final MediaType _PLAIN = MediaType.parse("text/plain");
    /**
     * 存储数据的单例
     */
    private AbsSingleton singleton;
    /**
     * liveness采集图片集
     * <p>
     * 用到的key有“image_best”、“image_env”、“action1”、“action2”、“delta”
     */
    private Map<String, byte[]> imgMap;
    /**
     * 非常用属性: 活体检测返回的delta
     */
    private String delta;
    /**
     * 整个业务流程的控制引擎
     */
    private FaceScanAgent agent;
    /**
     * 当前业务流程的运行配置
     */
    private FaceScanRunConfig config;

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //当前整个流程的运行配置
        config = FaceScanConfigProxy.getInstance().getRunConfig();
        //获得存储类的class对象
        Class<? extends AbsSingleton> clazz = StorageConfigProxy.getInstance().getRunConfig().getValue(config.getStorageName());
        // Created before newLogin runs, because newLogin can reach handleResult synchronously (the
        // TEST or error branch), and handleResult writes into this object.
        jsonObject = new JSONObject();
        //获取存储单例
        singleton = config.getStorageFactory().getSingleton(this, clazz);
        //获取控制流程引擎
        agent = FaceScanManager.getAgent();
        //liveness采集到的图片集
        imgMap = (HashMap<String, byte[]>) getIntent().getSerializableExtra("imageMap");
        //非常用属性，查找就在后端代码，搜“delta”
        delta = getIntent().getStringExtra("delta");
        //判断应该走登录接口还是注册接口
        newLogin();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Records this page as the current one, so FaceScanManager.run can finish it when a new
        // flow starts.
        ActivityManager.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registration only happens in newLogin's empty-faceFetch branch, so this check avoids
        // unregistering a subscriber that was never added.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back press finishes with no result set, so the caller gets RESULT_CANCELED; the agent is
        // told about the cancel after that.
        agent.onCancel();
    }

    private JSONObject jsonObject;

    /**
     * 返回结果，由于多个回调方法都要从这里返回，并结束Activity，封装出来。
     *
     * @param resultCode 传入字符串资源常量
     */
    private void handleResult(int resultCode) {
        // resultCode is a string resource id: its text goes under "result" and the raw id under
        // "resultcode", so for module_fs_verify_success the caller gets both the message and its
        // integer id.
        String result = getResources().getString(resultCode);
        try {
            jsonObject.put("result", result);
            jsonObject.put("resultcode", resultCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.putExtra("result", jsonObject.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 判断登录接口的分岔处
     * 1. 还没有查询结果时，等待eventBus通知服务器上是否已存在
     * 2. 有错误信息时直接返回
     * 3. 走登录或注册
     */
    private void newLogin() {
        // An empty faceFetch means the existence check has not reported yet, so the page sends
        // nothing and waits for onExistsEvent.
        if(StrUtil.isEmpty(singleton.getFaceFetch())){
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }else if(singleton.getFaceFetch().equals("TEST")){
            //TEST-强制走人脸登录测试
            singleton.setFaceImgMap(imgMap);
            // The exact value "TEST" skips the network: the images are stored and the page returns
            // the success-but-password result straight away.
            handleResult(R.string.module_fs_verify_success_but_pwd);
        }else if(singleton.getNetworkState()!=-1){
            //2. 有错误信息时直接返回
            handleResult(singleton.getNetworkState());
        }else{
            // Reached only when faceFetch is non-empty, not "TEST", and networkState equals -1;
            // any other networkState is passed to handleResult as the string resource id to
            // return.
            newDealLogin();
        }
    }

    private void newDealLogin() {
        // Only the exact value "OK" leads to login; any other value, including an empty one when
        // called from onExistsEvent, goes to registration.
        if (StrUtil.isNotEmpty(singleton.getFaceFetch()) && singleton.getFaceFetch().equals("OK")) {
            //3. 走登录(隐含:服务器查到数据)
            newLoginPost(this, config.getGrantType(), singleton.getIdCard(), config.getScopeAuth());
        } else {
            //3. 走注册(隐含：无错误信息、服务器没存)
            faceRegister();
        }
    }

    public void newLoginPost(Context context, String grantType, String idCard, String sop) {
        // A null service means the adapter could not be built; the page returns the network-error
        // result without sending a request.
        AuthLoginNetInf service = new ISRestAdapter<>(context, "auth-service.example", AuthLoginNetInf.class).create();
        if (service == null) {
            handleResult(R.string.module_fs_network_error);
            return;
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("grant_type", config.getGrantType());
        builder.addFormDataPart("username", idCard);
        builder.addFormDataPart("scope", sop);
        // idno is read from the singleton's ID card, while username comes from the idCard
        // argument, which newDealLogin also passes from the singleton.
        builder.addFormDataPart("idno", singleton.getIdCard());
        builder.addFormDataPart("idtype", "1");
        // FACE_TYPE_FACE sends the best and environment photos as JPEG plus the delta string from
        // the intent; FACE_TYPE_ST sends the map's "delta" bytes as plain text; any other face
        // type adds neither.
        if (config.getFaceType().equals(AuthManager.FACE_TYPE_FACE)) {
            //凑齐登录接口需要的图片类型
            byte[] bestImageBytes = imgMap.get("image_best");
            builder.addPart(MultipartBody.Part.createFormData("bestf", "bestf", RequestBody.create(_JPEG, bestImageBytes)));
            byte[] envImageBytes = imgMap.get("image_env");
            builder.addPart(MultipartBody.Part.createFormData("envf", "envf", RequestBody.create(_JPEG, envImageBytes)));
            //非常用属性，查找就在后端代码，搜“delta”
            builder.addPart(MultipartBody.Part.createFormData("delta", "delta", RequestBody.create(_PLAIN, delta)));
        } else if (config.getFaceType().equals(AuthManager.FACE_TYPE_ST)) {
            byte[] deltaImageBytes = imgMap.get("delta");
            builder.addPart(MultipartBody.Part.createFormData("delta", "delta", RequestBody.create(_PLAIN, deltaImageBytes)));
        }
        //有可能会传空白图片
        byte[] actionImageBytes2 = imgMap.get("action2");
        // A missing "action2" entry is replaced by a one-byte body holding zero, so this part is
        // sent in every login request.
        builder.addPart(MultipartBody.Part.createFormData("action2", "action2", RequestBody.create(_JPEG, actionImageBytes2 == null ? new byte[]{0} : actionImageBytes2)));

        byte[] actionImageBytes1 = imgMap.get("action1");
        // action1 is added for every face type, taken from the map as it is.
        builder.addPart(MultipartBody.Part.createFormData("action1", "action1", RequestBody.create(_JPEG, actionImageBytes1)));

        //登录：执行登录并接收返回的token
        service.auth(builder.build()).enqueue(new ISCallback<AuthToken>(context, AuthToken.class) {
            @Override
            public void onSuccess(int rspCode, AuthToken data) {
                LogUtil.d(TAG, "onSuccess() executed");
                // The images and the returned token are stored in the singleton before
                // handleResult finishes the page, so the caller can read both once the result
                // arrives.
                singleton.setFaceImgMap(imgMap);
                //登录成功，token存入单例
                singleton.setAuthToken(data);
                //登录成功，返回对请求的结果码
                handleResult(R.string.module_fs_verify_success);
            }

            @Override
            public void onFailure(NetErrorKind netErrorKind, String s) {
                LogUtil.d(TAG, "onFailure() executed netErrorKind->" + netErrorKind + ";s->" + s);
                // The server message is kept in the singleton, while the returned code is the
                // fixed login-failure string id.
                singleton.setLiveLoginErrorMsg(s);
                handleResult(R.string.module_fs_live_login_fine_error);
            }
        });
    }

    /**
     * event总线的订阅方法，查看身份证是否已存在的回调
     *
     * @param event 传递的数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExistsEvent(ExistsEvent event) {
        // Runs on the main thread; isPass true goes through newDealLogin, which still requires
        // faceFetch to be "OK" for login, and false goes straight to registration.
        if (event.isPass()) {
            newDealLogin();
        } else {
            faceRegister();
        }
    }

    /**
     * 调用人脸注册接口
     */
    private void faceRegister() {
        // Same null handling as the login service: without an adapter the network-error result is
        // returned.
        AuthRegNetInf authRegNetInf = new ISRestAdapter<>(BridgeActivity.this, "auth-service.example", AuthRegNetInf.class).create();
        if (authRegNetInf == null) {
            handleResult(R.string.module_fs_network_error);
            return;
        }

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        // Unlike login, registration sends no grant_type or username and adds regist_type from the
        // config instead.
        builder.addFormDataPart("idtype", "1");
        // 注册渠道
        builder.addFormDataPart("regist_type", config.getRegistType());

        // 注册身份证号码
        builder.addFormDataPart("idno", singleton.getIdCard());
        // 注册认证方式
        builder.addFormDataPart("scope", config.getScopeAuth());

        // For FACE_TYPE_FACE the same three parts as login are sent, and action2 is left out.
        if (config.getFaceType().equals(AuthManager.FACE_TYPE_FACE)) {
            //凑齐注册接口需要的图片类型
            byte[] bestImageBytes = imgMap.get("image_best");
            builder.addPart(MultipartBody.Part.createFormData("bestf", "bestf", RequestBody.create(_JPEG, bestImageBytes)));
            byte[] envImageBytes = imgMap.get("image_env");
            builder.addPart(MultipartBody.Part.createFormData("envf", "envf", RequestBody.create(_JPEG, envImageBytes)));
            //非常用属性，查找就在后端代码，搜“delta”
            builder.addPart(MultipartBody.Part.createFormData("delta", "delta", RequestBody.create(_PLAIN, delta)));
        } else if (config.getFaceType().equals(AuthManager.FACE_TYPE_ST)) {
            // The register request sends "action2" only for FACE_TYPE_ST, with the same
            // zero-byte fallback that the login request uses.
            byte[] actionImageBytes2 = imgMap.get("action2");
            builder.addPart(MultipartBody.Part.createFormData("action2", "action2", RequestBody.create(_JPEG, actionImageBytes2 == null ? new byte[]{0} : actionImageBytes2)));
            byte[] deltaImageBytes = imgMap.get("delta");
            builder.addPart(MultipartBody.Part.createFormData("delta", "delta", RequestBody.create(_PLAIN, deltaImageBytes)));
        }

        byte[] actionImageBytes1 = imgMap.get("action1");
        builder.addPart(MultipartBody.Part.createFormData("action1", "action1", RequestBody.create(_JPEG, actionImageBytes1)));

        // The callbacks mirror the login ones: on success images and token go into the singleton,
        // on failure the server message is stored and the fixed failure id returned.
        authRegNetInf.regPost(builder.build()).enqueue(new ISCallback<AuthToken>(BridgeActivity.this, AuthToken.class) {
            @Override
            public void onSuccess(int rspCode, AuthToken data) {
                LogUtil.d(TAG, "onSuccess() executed");

                singleton.setFaceImgMap(imgMap);
                // 注册成功，保存token信息
                singleton.setAuthToken(data);
                handleResult(R.string.module_fs_verify_success);
            }

            @Override
            public void onFailure(NetErrorKind netErrorKind, String s) {
                LogUtil.d(TAG, "onFailure() executed netErrorKind->" + netErrorKind + ";s->" + s);
                singleton.setLiveLoginErrorMsg(s);
                handleResult(R.string.module_fs_live_login_fine_error);
            }
        });
    }
}
