/*
 * FragmentActivity counterpart of the permission base activity: it compares the DefaultPermission
 * lists with what is granted and reports through a PermissionInf callback kept in inf. checkAll
 * gathers the ungranted defaults, explains them in a dialog and requests them under 909 after OK,
 * or reports success straight away; check requests one permission under 919 through the
 * ContextCompat and ActivityCompat helpers, while checkAll and addPermission call the activity's
 * own methods. onRequestPermissionsResult records the result in permissionAllPass or
 * permissionSinglePass and passes it to inf. On API levels below 23 nothing is requested and inf
 * is never called.
 */
package com.neusoft.commpay.base.ui.activity.v4;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.neusoft.commpay.base.ui.anno.DefaultPermission;
import com.neusoft.commpay.base.ui.anno.PermissionInf;

import java.util.ArrayList;
import java.util.List;

abstract public class SiPermissionFragmentActivity extends SiFragmentActivity {
    /**
     * Result of the most recent 909 request; false until one is delivered.
     */
    private boolean permissionAllPass = false;
    /**
     * Result of the most recent 919 request, true only when its first grant result is granted.
     */
    private boolean permissionSinglePass = false;

    public boolean isPermissionAllPass() {
        return permissionAllPass;
    }

    public boolean isPermissionSinglePass() {
        return permissionSinglePass;
    }

    /**
     * Result callback; null until setDefInf or a check or checkAll overload taking a PermissionInf
     * assigns it.
     */
    private PermissionInf inf = null;

    /**
     * The default callback reacts only to a refusal: it broadcasts the com.neusoft.si.action.EXIT
     * action, sleeps 200 ms and finishes the activity, even if the sleep is interrupted.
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
     * Uses the ContextCompat and ActivityCompat helpers; the loop stops once the permission has
     * been requested.
     */
    protected void check(String permission) {
        // Overwrites any earlier callback with the default, so a refused permission ends the
        // activity.
        setDefInf();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < DefaultPermission.getInstance().getDefaultPermission().length; i++) {
                if (ContextCompat.checkSelfPermission(this,
                        permission)
                        != PackageManager.PERMISSION_GRANTED) {

                    // Code 919 makes onRequestPermissionsResult report through checkSingle.
                    ActivityCompat.requestPermissions
                            (this,
                                    new String[]{permission},
                                    919);
                    break;
                }
            }
        }
    }

    protected void check(String permission, @NonNull PermissionInf permissionInf) {
        // The caller's callback replaces the default, so a refusal is reported to it rather than
        // closing the activity.
        this.inf = permissionInf;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < DefaultPermission.getInstance().getDefaultPermission().length; i++) {
                if (ContextCompat.checkSelfPermission(this, permission)
                        != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(this, new String[]{permission},
                            919);
                    break;

                }
            }
        }
    }

    /**
     * Holds the permissions last requested under 909; the result is read by the delivered
     * arrays' own length.
     */
    final List<String> _permissions = new ArrayList<>();
    /**
     * Descriptions picked from getDefaultPermissionNeeded at each ungranted permission's index;
     * with defaults [A, B, C] where A and C are ungranted, _permissions is [A, C] and this list
     * holds entries 0 and 2, so that array needs at least as many entries as getDefaultPermission.
     */
    List<String> _permisdionsNeeded = new ArrayList<>();

    protected void checkAll() {
        // Resets inf to the default exit-on-refusal callback before checking.
        setDefInf();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The lists persist between calls, so they are cleared before this pass fills them
            // again.
            _permissions.clear();
            _permisdionsNeeded.clear();
            for (int i = 0; i < DefaultPermission.getInstance().getDefaultPermission().length; i++) {
                // addPermission adds the permission to _permissions and returns true only when it
                // is still ungranted.
                if (addPermission(_permissions, DefaultPermission.getInstance().getDefaultPermission()[i])) {
                    _permisdionsNeeded.add(DefaultPermission.getInstance().getDefaultPermissionNeeded()[i]);
                }
            }
            if (_permissions.size() > 0) {
                if (_permisdionsNeeded.size() > 0) {
                    // Each description is appended after a full-width comma; descriptions X and Y
                    // produce the prefix followed by ，X，Y.
                    String message = "为使用此应用，您需要赋予以下权限 ";
                    for (int i = 0; i < _permisdionsNeeded.size(); i++) {
                        message = message + "，" + _permisdionsNeeded.get(i);
                    }
                    // The trailing text points the user to the system permission settings for
                    // permissions that were fully disabled. The request is made only from the OK
                    // button; a dialog dismissed another way requests nothing and leaves inf
                    // uncalled.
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
                    // Returning keeps the direct request below from also firing, so the system
                    // prompt waits for OK.
                    return;
                }
                requestPermissions(_permissions.toArray(new String[0]),
                        909);
            } else {
                // Every default is already granted, so the callback gets true and the empty list
                // without asking the system.
                inf.checkAll(true, _permissions);
            }
        }
    }

    /**
     * Runs the same steps as checkAll() while reporting to the supplied callback.
     */
    protected void checkAll(@NonNull PermissionInf permissionInf) {
        this.inf = permissionInf;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
            List<String> pms = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    pms.add(permissions[i]);
                }
            }
            // An interrupted request returns empty arrays and counts as not granted.
            if (pms.size() > 0 || grantResults.length == 0) {
                permissionAllPass = false;
            } else {
                permissionAllPass = true;
            }
            // inf may still be null if this instance never ran check or checkAll, for example
            // after being recreated while the system prompt was showing; the default callback then
            // handles the result.
            if (inf == null) {
                setDefInf();
            }
            // Only refused permissions are passed, so a full grant yields an empty list.
            inf.checkAll(permissionAllPass, pms);
        }
        // 919: request for a single permission
        if (requestCode == 919) {
            // No grant results at all is treated as refused.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionSinglePass = true;
            } else {
                permissionSinglePass = false;
            }
            if (inf == null) {
                setDefInf();
            }
            // With no permissions delivered, null is passed in place of the requested name.
            inf.checkSingle(permissionSinglePass, permissions.length > 0 ? permissions[0] : null);
        }
    }

    /**
     * Under API 23 this answers true and leaves the list unchanged; checkAll only calls it at 23
     * and above, where it adds the permission and answers true only if it is ungranted.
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
     * Shows a dialog at once with just one button, labelled 确定 (OK), which runs okListener; no
     * cancel button is added despite the name.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("确定", okListener)
                .create()
                .show();
    }
}
