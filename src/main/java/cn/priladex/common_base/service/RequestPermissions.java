/*
 * Requests camera, microphone and external storage read/write permissions through RxPermissions
 * and publishes the combined outcome on RxBus. execute subscribes to one result per permission and
 * counts both the results and the grants. After the fourth result it posts GRANTED only if all
 * four were granted, otherwise REFUSE, and stores the same code for getIspermissionGranted. init
 * runs execute with the Activity stored by getInstance(Activity) and no per-permission callback.
 * dispose ends the subscription and drops the stored Activity.
 */
package cn.priladex.common_base.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;

import cn.priladex.common_base.bean.RxBusMsgObj;
import cn.priladex.common_base.util.RxBus;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class RequestPermissions implements IBaseService {
    private static Activity activity;
    private static PermissionRequestCallback callback;
    /**
     * Counters shared across emissions. They are reset to 0 after each complete round of four, so
     * the next round starts from zero.
     */
    private int permissionNum;
    private int requestTimes;
    /**
     * Stays REFUSE until a round in which all four permissions are granted.
     */
    private PermissionCode ispermissionGranted = PermissionCode.REFUSE;
    private Disposable disposable;
    private RxPermissions rxPermissions;

    public enum PermissionCode {
        GRANTED,
        REFUSE,
        NO_LONGER_ASK
    }

    public interface PermissionRequestCallback {
        void onGranted(String permissionStr);

        void onRefused(String permissionStr);

        void onNoLongerAsk(String permissionStr);
    }

    private RequestPermissions() {
    }

    private static class Builder {
        private static final RequestPermissions INSTANCE = new RequestPermissions();
    }

    public static RequestPermissions getInstance() {
        return Builder.INSTANCE;
    }

    public static RequestPermissions getInstance(Activity activity) {
        RequestPermissions.activity = activity;
        return Builder.INSTANCE;
    }

    @SuppressLint("CheckResult")
    public static Disposable requestPermissions(Activity activity, String permissionStr) {
        return new RxPermissions(activity)
                .requestEach(permissionStr)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (!permission.granted) {
                            boolean shouldShowRequestPermissionRationale = permission.shouldShowRequestPermissionRationale;
                        }
                    }
                });
    }

    @Override
    public void init() {
        // Relies on getInstance(Activity) having stored an Activity. With a null callback, the
        // outcome is reported only through the RxBus Permission message.
        disposable = execute(activity, null);
    }

    @Override
    public void dispose() {
        activity = null;
        callback = null;
        disposable.dispose();
        rxPermissions = null;
    }

    public PermissionCode getIspermissionGranted() {
        return ispermissionGranted;
    }

    public Disposable execute( Activity activity, PermissionRequestCallback callback) {
        // A new RxPermissions is created on every call and kept in the field until dispose.
        rxPermissions = new RxPermissions(activity);
        return rxPermissions
                .requestEach(Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        // requestEach emits one Permission per requested name, so four results
                        // make one round.
                        requestTimes++;
                        // Three cases: granted; denied while a rationale should still be shown,
                        // meaning the user can be asked again; and denied with no rationale, which
                        // is reported as no longer ask.
                        if (permission.granted) {
                            permissionNum++;
                            if (callback != null)
                                callback.onGranted(permission.name);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            if (callback != null)
                                callback.onRefused(permission.name);
                        } else {
                            if (callback != null)
                                callback.onNoLongerAsk(permission.name);
                        }

                        // Example: camera and audio granted, storage read and write denied gives
                        // requestTimes 4 and permissionNum 2, so REFUSE is stored and posted. The
                        // literal 4 matches the four permissions requested above.
                        if (requestTimes == 4) {

                            if (permissionNum == 4) {
                                ispermissionGranted = PermissionCode.GRANTED;
                                RxBus.getInstance().post(
                                        new RxBusMsgObj(RxBusMsgObj.MsgTag.Permission,
                                                PermissionCode.GRANTED));
                            } else {
                                ispermissionGranted = PermissionCode.REFUSE;
                                RxBus.getInstance().post(
                                        new RxBusMsgObj(RxBusMsgObj.MsgTag.Permission,
                                                PermissionCode.REFUSE));
                            }
                            requestTimes = 0;
                            permissionNum = 0;
                        }
                    }
                });
    }
}
