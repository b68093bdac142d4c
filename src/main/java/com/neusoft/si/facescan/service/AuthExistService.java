/*
 * Runs as a started service that checks whether the server holds a record for the ID card stored
 * in a shared storage singleton. onCreate resolves the run config and that singleton, which
 * onStartCommand and the network callbacks then share. Each start resets the singleton's
 * face-fetch fields and sends one asynchronous request. The callback writes "OK", "TEST" or
 * "FAILED" into the singleton, posts an ExistsEvent whose pass flag tells listeners whether to go
 * on, and stops the service. onDestroy then writes the singleton back through the storage factory,
 * so the results outlive the service.
 */
package com.neusoft.si.facescan.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import androidx.annotation.Nullable;

import com.neusoft.si.base.core.utils.LogUtil;
import com.neusoft.si.base.net.error.NetErrorKind;
import com.neusoft.si.facescan.R;
import com.neusoft.si.facescan.bean.ResultDTO;
import com.neusoft.si.facescan.config.FaceScanRunConfig;
import com.neusoft.si.facescan.config.proxy.FaceScanConfigProxy;
import com.neusoft.si.facescan.event.ExistsEvent;
import com.neusoft.si.facescan.net.AuthExistNetInf;
import com.neusoft.si.lib.lvrip.base.config.proxy.StorageConfigProxy;
import com.neusoft.si.lib.lvrip.base.netCtrl.adapter.ISRestAdapter;
import com.neusoft.si.lib.lvrip.base.netCtrl.callback.ISCallback;
import com.neusoft.si.lib.lvrip.base.singleton.AbsSingleton;

import org.greenrobot.eventbus.EventBus;

/**
 * 是否存在service
 */
public class AuthExistService extends Service {
    public static final String TAG = "AuthExistService";
    /**
     * Set once in onCreate and read later by the request and onDestroy, which need the storage
     * factory, scope and grant type.
     */
    private FaceScanRunConfig config;
    /**
     * Holds the inputs (region, ID card) and receives the outputs (face-fetch result, error
     * message, network state) that other screens read.
     */
    private AbsSingleton singleton;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and only runs through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        config = FaceScanConfigProxy.getInstance().getRunConfig();
        // The storage class is looked up under the config's storage name, so the factory can build
        // the matching singleton type.
        Class<? extends AbsSingleton> singletonClass = (Class<? extends AbsSingleton>) StorageConfigProxy.getInstance().getRunConfig().getValue(config.getStorageName());
        singleton = config.getStorageFactory().getSingleton(this,singletonClass);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "onStartCommand() executed");
        //开启service的时候把值置为初始值
        singleton.setFaceFetch(null);
        singleton.setFaceFetchErrorMsg(null);
        // -1 clears the network state; the only other value set here is a string resource id on
        // the no-client path below.
        singleton.setNetworkState(-1);
        getAuthExist(this, singleton.getRegion(), singleton.getIdCard());
        // The request is asynchronous, so the service stays alive after this returns until a
        // callback calls stopSelf.
        return super.onStartCommand(intent, flags, startId);
    }


    public void getAuthExist(Context context, String region, String cardNo) {
        ISRestAdapter<AuthExistNetInf> adapter = new ISRestAdapter<>(context, "api.example", AuthExistNetInf.class);
        AuthExistNetInf netInf = adapter.create();
        // When no client can be created, the result is FAILED with the network-error string id, no
        // ExistsEvent is posted, and the service stops at once.
        if (netInf == null) {
            singleton.setNetworkState(R.string.module_fs_network_error);
            singleton.setFaceFetch("FAILED");
            stopSelf();
            return;
        }

        netInf.exist(cardNo, config.getScopeAuth(), config.getGrantType())
                .enqueue(new ISCallback<ResultDTO>(context, ResultDTO.class) {
                    @Override
                    public void onSuccess(int i, ResultDTO resultDTO) {
                        LogUtil.d(TAG, "onSuccess() executed->" + resultDTO);
                        // Full pass needs res "PASS" and exist true, e.g. res "PASS", exist true,
                        // test false gives "OK" with pass true; the same with test true gives
                        // "TEST".
                        if (resultDTO != null && resultDTO.getRes().equals("PASS") && resultDTO.isExist()) {
                            if (resultDTO.isTest()) {
                                singleton.setFaceFetch("TEST");
                            } else {
                                singleton.setFaceFetch("OK");
                            }
                            ExistsEvent existsEvent = new ExistsEvent();
                            existsEvent.setPass(true);
                            EventBus.getDefault().post(existsEvent);
                        } else if(resultDTO == null || !resultDTO.isExist()){
                            singleton.setFaceFetch("FAILED");
                            //通知不存在,停止service
                            ExistsEvent existsEvent = new ExistsEvent();
                            existsEvent.setPass(false);
                            EventBus.getDefault().post(existsEvent);
                        } else {
                            //除了不存在.其他的都继续面部识别
                            singleton.setFaceFetch("FAILED");
                            ExistsEvent existsEvent = new ExistsEvent();
                            existsEvent.setPass(true);
                            EventBus.getDefault().post(existsEvent);

                        }
                        // Every success branch ends here, and stopping triggers onDestroy, which
                        // persists the values written above.
                        stopSelf();
                    }

                    @Override
                    public void onFailure(NetErrorKind netErrorKind, String s) {
                        LogUtil.d(TAG, "onFailure() executed netErrorKind->" + netErrorKind + ";s->" + s);
                        singleton.setFaceFetch("FAILED");
                        // The server's message is kept so it can be shown later; pass false stops
                        // the flow just as a missing record does.
                        singleton.setFaceFetchErrorMsg(s);
                        ExistsEvent existsEvent = new ExistsEvent();
                        existsEvent.setPass(false);
                        EventBus.getDefault().post(existsEvent);
                        stopSelf();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Persisting before super.onDestroy saves the last values the callbacks wrote.
        config.getStorageFactory().persistSingleton(this, singleton);
        super.onDestroy();
    }
}
