/*
 * Base activity that checks runtime permissions against the DefaultPermission lists and hands each
 * outcome to a PermissionInf callback held in inf. checkAll collects every default permission not
 * yet granted, shows a dialog listing their descriptions and requests them under code 909 once the
 * user taps OK, or reports success at once when none are missing; check requests one permission
 * under 919. onRequestPermissionsResult stores the outcome in permissionAllPass or
 * permissionSinglePass and forwards it to inf. Below API 23 neither check nor checkAll requests
 * anything or calls inf.
 */
package com.neusoft.commpay.base.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.neusoft.commpay.base.ui.anno.DefaultPermission;
import com.neusoft.commpay.base.ui.anno.PermissionInf;

import java.util.ArrayList;
import java.util.List;

abstract public class SiPermissionActivity extends SiActivity {
    /**
     * Outcome of the latest 909 result; stays false until one arrives.
     */
    private boolean permissionAllPass = false;
    /**
     * Outcome of the latest 919 result, true only when the first grant result is granted.
     */
    private boolean permissionSinglePass = false;

    public boolean isPermissionAllPass() {
        return permissionAllPass;
    }

    public boolean isPermissionSinglePass() {
        return permissionSinglePass;
    }

    /**
     * Receives results; null until setDefInf or an overload taking a PermissionInf sets it.
     */
    private PermissionInf inf = null;

    /**
     * Installs a callback that, on any refusal, broadcasts the com.neusoft.si.action.EXIT action,
     * waits 200 ms and finishes this activity; a grant does nothing.
     */
    public void setDefInf() {
        inf = new PermissionInf() {
            @Override
            public void checkAll(boolean flag, List<String> permissions) {
                if (!flag) {
                    Intent intent = new Intent();
                    intent.setAction("com.neusoft.si.action.EXIT");
                    sendBroadcast(intent);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                            }
                            finish();
                        }
                    }).run();
                }
            }

            @Override
            public void checkSingle(boolean flag, String permission) {
                if (!flag) {
                    Intent intent = new Intent();
                    intent.setAction("com.neusoft.si.action.EXIT");
                    sendBroadcast(intent);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                            }
                            finish();
                        }
                    }).run();
                }
            }
        };
    }

    /**
     * Loops once per default permission but always checks the same permission; an ungranted
     * permission is requested once with code 919 and the loop then stops.
     */
    protected void check(String permission) {
        // Replaces any callback set earlier with the default one, so a refusal here closes the
        // activity.
        setDefInf();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < DefaultPermission.getInstance().getDefaultPermission().length; i++) {
                if (checkSelfPermission(permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    // The request goes out under 919, which onRequestPermissionsResult routes to
                    // checkSingle.
                    requestPermissions(new String[]{permission}, 919);
                    break;
                }
            }
        }
    }

    protected void check(String permission, @NonNull PermissionInf permissionInf) {
        // Keeps the caller's callback, so a refusal goes to it instead of the default exit
        // handler.
        this.inf = permissionInf;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < DefaultPermission.getInstance().getDefaultPermission().length; i++) {
                if (checkSelfPermission(permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{permission}, 919);
                    break;
                }
            }
        }
    }

    /**
     * Holds the permissions last requested under 909; onRequestPermissionsResult reads the
     * delivered result arrays by their own length.
     */
    final List<String> _permissions = new ArrayList<>();
    /**
     * Descriptions taken from getDefaultPermissionNeeded at the same index as each ungranted
     * permission; for defaults [A, B, C] with only B ungranted, _permissions becomes [B] and this
     * list holds getDefaultPermissionNeeded()[1], so that array must be at least as long as
     * getDefaultPermission.
     */
    List<String> _permisdionsNeeded = new ArrayList<>();

    protected void checkAll() {
        setDefInf();
        if (Build.VERSION.SDK_INT >= 23) {
            // Both lists are reused across calls, so they are emptied before refilling to keep
            // earlier entries out of this request.
            _permissions.clear();
            _permisdionsNeeded.clear();
            for (int i = 0; i < DefaultPermission.getInstance().getDefaultPermission().length; i++) {
                // addPermission appends the permission to _permissions and returns true only when
                // it is not yet granted.
                if (addPermission(_permissions, DefaultPermission.getInstance().getDefaultPermission()[i])) {
                    _permisdionsNeeded.add(DefaultPermission.getInstance().getDefaultPermissionNeeded()[i]);
                }
            }
            if (_permissions.size() > 0) {
                if (_permisdionsNeeded.size() > 0) {
                    // The prompt asks the user to grant the listed permissions; each description
                    // follows a full-width comma, so descriptions X and Y give the prefix followed
                    // by ，X，Y.
                    String message = "为使用此应用，您需要赋予以下权限 ";
                    for (int i = 0; i < _permisdionsNeeded.size(); i++) {
                        message = message + "，" + _permisdionsNeeded.get(i);
                    }
                    // The appended hint tells the user to grant fully disabled permissions in the
                    // system permission settings. The dialog has only an OK button; dismissing it
                    // any other way sends no request and calls no callback.
                    showMessageOKCancel(message + "，如果已彻底禁用了这些权限，请在系统设置->权限管理下找到此应用，进行权限赋予",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermissions(_permissions.toArray(new String[0]),
                                                909);
                                    }
                                }
                            });
                    // Returning here skips the direct request below, so the system prompt appears
                    // only after OK.
                    return;
                }
                requestPermissions(_permissions.toArray(new String[0]),
                        909);
            } else {

                // Nothing is missing, so the callback gets true and an empty list without any
                // system request.
                inf.checkAll(true, _permissions);
            }
        }
    }

    /**
     * Same flow as checkAll() but reports through the given callback instead of the default one.
     */
    protected void checkAll(@NonNull PermissionInf permissionInf) {
        this.inf = permissionInf;
        if (Build.VERSION.SDK_INT >= 23) {
            _permissions.clear();
            _permisdionsNeeded.clear();
            for (int i = 0; i < DefaultPermission.getInstance().getDefaultPermission().length; i++) {
                if (addPermission(_permissions, DefaultPermission.getInstance().getDefaultPermission()[i])) {
                    _permisdionsNeeded.add(DefaultPermission.getInstance().getDefaultPermissionNeeded()[i]);
                }
            }
            if (_permissions.size() > 0) {
                if (_permisdionsNeeded.size() > 0) {
                    String message = "为使用此应用，您需要赋予以下权限 ";
                    for (int i = 0; i < _permisdionsNeeded.size(); i++) {
                        message = message + "，" + _permisdionsNeeded.get(i);
                    }
                    showMessageOKCancel(message + "，如果已彻底禁用了这些权限，请在系统设置->权限管理下找到此应用，进行权限赋予",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermissions(_permissions.toArray(new String[0]),
                                                909);
                                    }
                                }
                            });
                    return;
                }
                requestPermissions(_permissions.toArray(new String[0]),
                        909);
            } else {
                inf.checkAll(true, _permissions);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 909: request for the whole default permission set
        if (requestCode == 909) {
            // Collects denied permissions; permissionAllPass is true only when this list stays
            // empty and results were delivered.
            List<String> pms = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    pms.add(permissions[i]);
                }
            }
            if (pms.size() > 0 || grantResults.length == 0) {
                permissionAllPass = false;
            } else {
                permissionAllPass = true;
            }
            // inf can still be null when a result reaches an instance on which no check or
            // checkAll ran, such as one recreated while the system prompt was open; the default
            // callback is used then.
            if (inf == null) {
                setDefInf();
            }
            // pms holds only refused permissions, so on full success the callback receives an
            // empty list.
            inf.checkAll(permissionAllPass, pms);
        }
        // 919: request for a single permission
        if (requestCode == 919) {
            // An empty grantResults array counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionSinglePass = true;
            } else {
                permissionSinglePass = false;
            }
            if (inf == null) {
                setDefInf();
            }
            // permissions[0] is the one requested by check; an empty array passes null instead.
            inf.checkSingle(permissionSinglePass, permissions.length > 0 ? permissions[0] : null);
        }
    }

    /**
     * Below API 23 this returns true without adding anything; the callers here only reach it at 23
     * or above, where it adds the permission and returns true only when it is ungranted.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Despite its name, builds a dialog with a single positive button labelled 确定 (OK) wired to
     * okListener and shows it at once.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("确定", okListener)
                .create()
                .show();
    }
}
