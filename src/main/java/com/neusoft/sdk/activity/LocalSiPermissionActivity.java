/*
 * Base Activity that asks for Android runtime permissions on API 23 and above and reports the
 * outcome to a PermissionInf callback. Subclasses call check for one permission, which uses
 * request code 919, or checkAll for the default set from DefaultPermission, which uses request
 * code 909. The system answers in onRequestPermissionsResult, which stores the outcome in
 * permissionAllPass or permissionSinglePass and passes it to inf. When no callback was given,
 * setDefInf installs one that sends an exit broadcast and finishes the activity on any refusal.
 * Below API 23 nothing is requested and no callback runs.
 */
package com.neusoft.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.neusoft.sdk.anno.DefaultPermission;
import com.neusoft.sdk.anno.PermissionInf;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地模块AndroidSDK<br>
 * 权限相关Activity<br>
 * 本地方式时，需要继承的权限界面
 *
 */

public abstract class LocalSiPermissionActivity extends Activity {
    /**
     * Stays false until a 909 result arrives, and is rewritten by each such result.
     */
    private boolean permissionAllPass = false;

    public boolean isPermissionAllPass() {
        return permissionAllPass;
    }

    public boolean isPermissionSinglePass() {
        return permissionSinglePass;
    }

    /**
     * Stays false until a 919 result arrives, and holds only the last single result.
     */
    private boolean permissionSinglePass = false;

    /**
     * The callback that onRequestPermissionsResult reports to. Each check or checkAll call
     * replaces it, and the result handler falls back to the default when it is still null.
     */
    private PermissionInf inf = null;

    public void setDefInf() {
        inf = new PermissionInf() {
            @Override
            public void checkAll(boolean isGranted,List<String> ungrantPermissions) {
                // A granted result does nothing here; only a refusal ends the screen.
                if(!isGranted) {
                    Intent intent = new Intent();
                    // The exit broadcast is sent first, and finish follows after a 200 ms pause.
                    intent.setAction("com.neusoft.si.action.EXIT");
                    LocalSiPermissionActivity.this.sendBroadcast(intent);
                    // run() is called directly, so the sleep and finish run on the calling thread
                    // rather than a new one.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                            }
                            LocalSiPermissionActivity.this.finish();
                        }
                    }).run();
                }
            }

            @Override
            public void checkSingle(boolean isGranted,String permission) {
                // Handles a refusal the same way as checkAll, but for 919 results.
                if(!isGranted) {
                    Intent intent = new Intent();
                    intent.setAction("com.neusoft.si.action.EXIT");
                    LocalSiPermissionActivity.this.sendBroadcast(intent);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                            }
                            LocalSiPermissionActivity.this.finish();
                        }
                    }).run();
                }
            }
        };
    }

    /**
     * 进行指定权限申请及检测
     * @param needPermission 指定权限，如Manifest.permission.READ_PHONE_STATE
     */
    protected void check(String needPermission){
        // Replaces any callback set earlier with the default exit-on-refusal one.
        setDefInf();

        if (Build.VERSION.SDK_INT >= 23) {
            // The break stops after the first request, so at most one 919 request is sent per
            // call. An already granted permission sends no request, and then no callback runs.
            for(int i=0;i<DefaultPermission.getInstance().getDefaultPermission().length;i++){
                int permissionCheck = checkSelfPermission(needPermission);
                if(permissionCheck != PackageManager.PERMISSION_GRANTED){
                    requestPermissions(new String[] {needPermission},919);
                    break;
                }
            }
        }

    }

    /**
     * 进行指定权限申请及检测
     * @param needPermission 指定权限，如Manifest.permission.READ_PHONE_STATE
     * @param pinf 接口信息
     */
    protected void check(String needPermission,PermissionInf pinf){
        // Keeps the given callback for the coming 919 result. A null here makes the result handler
        // use the default.
        this.inf = pinf;

        if (Build.VERSION.SDK_INT >= 23) {
            for(int i=0;i<DefaultPermission.getInstance().getDefaultPermission().length;i++){
                int permissionCheck = checkSelfPermission(needPermission);
                if(permissionCheck != PackageManager.PERMISSION_GRANTED){
                    requestPermissions(new String[] {needPermission},919);
                    break;
                }
            }
        }

    }

    /**
     * 进行默认权限申请及检测
     */
    protected void checkAll(){
        setDefInf();

        if (Build.VERSION.SDK_INT >= 23) {
            // Both lists are cleared so each call starts from the current grant state. Entries are
            // added in pairs, so index i in the default names must match index i in the readable
            // names.
            _permissions.clear();
            _permisdionsNeeded.clear();
            for(int i=0;i<DefaultPermission.getInstance().getDefaultPermission().length;i++){
                // addPermission appends the permission only when it is not yet granted and then
                // returns true. Only in that case is the readable name taken from the parallel
                // array at the same index.
                if(addPermission(_permissions, DefaultPermission.getInstance().getDefaultPermission()[i])) {
                    _permisdionsNeeded.add(DefaultPermission.getInstance().getDefaultPermissionNeeded()[i]);
                }
            }

            if (_permissions.size() > 0) {
                if(_permisdionsNeeded.size()>0) {
                    // Example: readable names A and B give 为使用此应用，您需要赋予以下权限 ，A，B, followed by the
                    // settings hint.
                    String message = "为使用此应用，您需要赋予以下权限 ";
                    for (int i = 0; i < _permisdionsNeeded.size(); i++) {
                        message = message + "，" + _permisdionsNeeded.get(i);
                    }
                    showMessageOKCancel(message + "，如果已彻底禁用了这些权限，请在系统设置->权限管理下找到此应用，进行权限赋予",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= 23){
                                        // Reads _permissions when OK is pressed, so it sends
                                        // whatever the list holds at that moment.
                                        requestPermissions(_permissions.toArray(new String[0]), 909);
                                    }
                                }
                            });
                    // Returning here leaves the request to the dialog button, so no second request
                    // is sent alongside it.
                    return;
                }
                requestPermissions( _permissions.toArray(new String[0]), 909);
            }else{
                // Every default is already granted, so success is reported with the empty list and
                // the system is not asked.
                inf.checkAll(true,_permissions);
            }
        }

    }

    /**
     * Holds the permissions from the latest checkAll request. onRequestPermissionsResult reads
     * the permissions reported by the system instead.
     */
    final List<String> _permissions = new ArrayList<String>();
    List<String> _permisdionsNeeded = new ArrayList<String>();

    /**
     * 进行指定权限申请及检测
     * @param pinf 接口信息
     */
    protected void checkAll(PermissionInf pinf){
        // Same flow as checkAll(), but the given callback is stored and used instead of the
        // default.
        this.inf = pinf;

        if (Build.VERSION.SDK_INT >= 23) {
            _permissions.clear();
            _permisdionsNeeded.clear();
            for(int i=0;i<DefaultPermission.getInstance().getDefaultPermission().length;i++){
                if(addPermission(_permissions, DefaultPermission.getInstance().getDefaultPermission()[i])) {
                    _permisdionsNeeded.add(DefaultPermission.getInstance().getDefaultPermissionNeeded()[i]);
                }
            }

            if (_permissions.size() > 0) {
                if(_permisdionsNeeded.size()>0) {
                    String message = "为使用此应用，您需要赋予以下权限 ";
                    for (int i = 0; i < _permisdionsNeeded.size(); i++) {
                        message = message + "，" + _permisdionsNeeded.get(i);
                    }
                    showMessageOKCancel(message + "，如果已彻底禁用了这些权限，请在系统设置->权限管理下找到此应用，进行权限赋予",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= 23){
                                        requestPermissions( _permissions.toArray(new String[0]), 909);
                                    }
                                }
                            });
                    return;
                }
                requestPermissions( _permissions.toArray(new String[0]), 909);
            }else{
                // pinf is the same object as inf here, since it was stored at the top.
                pinf.checkAll(true,_permissions);
            }
        }

    }

    /**
     * 权限申请回调方法
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 909) {
            List<String> ungrantPermisions = new ArrayList<String>();

            // Reads the permissions the system answered for; a missing result counts as not granted.
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    ungrantPermisions.add(permissions[i]);
                }
            }

            // An empty grantResults array, as for an interrupted request, also counts as not all
            // granted.
            if (ungrantPermisions.size() > 0 || grantResults.length == 0) {
                //权限未授予完全
                permissionAllPass = false;
            }else{
                permissionAllPass = true;
            }

            // Covers a result that arrives while no callback is stored.
            if(inf==null) {
                setDefInf();
            }
            inf.checkAll(permissionAllPass,ungrantPermisions);

        }
        if (requestCode == 919) {
            // Single requests send exactly one permission, so index 0 is the only result read; an
            // interrupted or duplicate request answers with empty arrays and counts as not granted.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                permissionSinglePass = false;
            }else{
                permissionSinglePass = true;
            }

            if(inf==null) {
                setDefInf();
            }

            // Passes null as the permission name when the system returned no names.
            inf.checkSingle(permissionSinglePass,permissions.length > 0 ? permissions[0] : null);
        }

    }

    /**
     * Appends only permissions not yet granted, and the result tells checkAll whether to record
     * the readable name. Below API 23 it appends nothing and returns true, but callers reach it
     * only on API 23 and above.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {

                permissionsList.add(permission);
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // The dialog cannot be cancelled and has only a positive button, so it closes only through
        // OK, which runs okListener.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", okListener)
                .create()
                .show();
    }
}
