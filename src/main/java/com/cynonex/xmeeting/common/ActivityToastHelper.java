package com.cynonex.xmeeting.common;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen, input and toast helpers of the meeting module, plus the checks the join flow makes
 * before it starts (repeated join, permissions, name and e-mail).
 */
public class ActivityToastHelper {
    private static final long FAST_CLICK_MS = 500;
    private static final long JOIN_REPEAT_MS = 1000;
    /** Request code of the permission request made by b(Activity). */
    public static final int PERMISSION_REQUEST_CODE = 1;
    private static final String[] JOIN_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
    private static final String FORBIDDEN_NAME_CHARS = "\\:\r\n\"&";

    private static long lastClick;
    private static long lastJoin;
    private static WeakReference<Activity> boundActivity;
    private static WeakReference<Activity> toastActivity;
    private static WeakReference<Toast> lastToast;

    /**
     * True when a join was started less than a second ago, so a repeated tap does not start a
     * second one.
     */
    public static synchronized boolean a() {
        long now = SystemClock.elapsedRealtime();
        // Every call moves lastJoin, so a run of taps each under a second apart all count as
        // repeated.
        boolean repeated = lastJoin != 0 && now - lastJoin < JOIN_REPEAT_MS;
        lastJoin = now;
        return repeated;
    }

    /**
     * The characters of the name that a participant name may not contain, e.g. " \" &".
     */
    public static String b(String userName) {
        StringBuilder sb = new StringBuilder();
        if (userName != null) {
            // Each forbidden character is listed once, in this list's order, not the name's. For
            // example "x&y:z" gives " : &".
            for (char c : FORBIDDEN_NAME_CHARS.toCharArray()) {
                if (userName.indexOf(c) >= 0) {
                    // Carriage return and line feed are written as the two-character text \r and
                    // \n so the list stays printable.
                    sb.append(' ').append(c == '\r' ? "\\r" : c == '\n' ? "\\n" : String.valueOf(c));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Asks for the microphone and camera permissions a meeting needs (request code 1). True when
     * some were missing and the request was made, so the join waits for the answer.
     */
    public static boolean b(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String p : JOIN_PERMISSIONS) {
            // Only the missing permissions are requested. When both are granted, no request is
            // made and false is returned.
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            return false;
        }
        activity.requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        return true;
    }

    /**
     * True when the top activity of the app's task is the named class ("a.b.C" or "class a.b.C").
     */
    @SuppressWarnings("deprecation")
    public static boolean c(Context context, String className) {
        if (className == null) {
            return false;
        }
        // Strips the 6 characters of "class " so the output of Class.toString() can be passed as
        // is.
        String name = className.startsWith("class ") ? className.substring(6) : className;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Only the topmost task is read. An empty list or a missing top activity gives false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        return top != null && name.equals(top.getClassName());
    }

    /** True for a well-formed e-mail address. */
    public static boolean e(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int dip2px(Context context, float dp) {
        // The +0.5 rounds half up for positive values. For example, 10dp at density 2.75 gives
        // 27.5 + 0.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // Real metrics include the system bars. The fallback uses the resources' metrics.
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            dm = context.getResources().getDisplayMetrics();
        }
        return dm;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Falls back to 24dp when the platform dimension is not found.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dip2px(context, 24f);
    }

    /** Width in pixels of the text drawn at the given text size. */
    public static float getTextWidth(String text, int textSizePx) {
        if (text == null) {
            return 0;
        }
        Paint paint = new Paint();
        paint.setTextSize(textSizePx);
        return paint.measureText(text);
    }

    /** True when the previous call was less than half a second ago (a double tap). */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Like a(), every call moves lastClick, so steady taps under 500 ms apart all count as
        // fast.
        boolean fast = lastClick != 0 && now - lastClick < FAST_CLICK_MS;
        lastClick = now;
        return fast;
    }

    /** Remembers the activity the next toasts belong to. */
    public static void bindActivity(Activity activity) {
        boundActivity = new WeakReference<>(activity);
    }

    static void setToast(Toast toast) {
        lastToast = new WeakReference<>(toast);
        // The toast's owner is the activity bound when it was shown, not when it is dismissed.
        toastActivity = boundActivity;
    }

    /** Cancels the toast shown last for this activity. */
    public static void dismissToast(Activity activity) {
        Toast toast = lastToast == null ? null : lastToast.get();
        Activity owner = toastActivity == null ? null : toastActivity.get();
        // With no owner (never bound, or already collected) any activity may cancel the toast. The
        // reference is cleared only when it is cancelled.
        if (toast != null && (owner == null || owner == activity)) {
            toast.cancel();
            lastToast = null;
        }
    }

    /**
     * Groups a dial-in number for reading: "4008123456" becomes "400 812 3456"; other numbers
     * are returned trimmed.
     */
    public static String formatPstnNumber(String number) {
        if (number == null) {
            return "";
        }
        String n = number.trim();
        if (n.matches("\\d{10}")) {
            return n.substring(0, 3) + " " + n.substring(3, 6) + " " + n.substring(6);
        }
        if (n.matches("\\d{11}")) {
            // An 11-digit number is grouped 3-4-4, for example "13812345678" becomes "138 1234
            // 5678".
            return n.substring(0, 3) + " " + n.substring(3, 7) + " " + n.substring(7);
        }
        return n;
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** True on the vendor's own conference devices (GXV models), which have a fixed camera. */
    public static boolean isGxvDevice() {
        return Build.MODEL != null && Build.MODEL.toUpperCase().startsWith("GXV");
    }

    /** Opens the URL in a browser; an empty URL is ignored. */
    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // When no app can open the URL, nothing happens.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
