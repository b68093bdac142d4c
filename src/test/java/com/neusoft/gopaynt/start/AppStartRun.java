/*
 * Launches one activity under Robolectric's native graphics mode, set up by system properties:
 * backend, city, activity, extras and png. It runs the main looper for a while so replies can
 * arrive, then prints every visible text of the screen and of any showing dialog. Finally it draws
 * the screen, with the dialog dimmed and centred over it, into a PNG file. pointAt stores the
 * backend's base URLs and routes the JVM's HTTP traffic through the backend as a proxy.
 */
package com.neusoft.gopaynt.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaynt.base.http.HttpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/** Starts the app (or a named screen) as Android would, prints what it shows and writes a PNG of it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartRun {

    @Test
    public void start() throws Exception {
        // With no backend property, the server URLs already stored stay as they are.
        String server = System.getProperty("backend", "");
        if (!server.isEmpty()) {
            pointAt(server);
        }
        String city = System.getProperty("city", "");
        // The value is split at its first colon; "320600:x" gives code 320600 and name "x". A
        // value without a colon is ignored.
        if (city.contains(":")) {
            // The city the user would have chosen (code:name), stored as the app stores it.
            com.neusoft.gopaynt.city.data.AreaEntity area = new com.neusoft.gopaynt.city.data.AreaEntity();
            area.setCode(city.substring(0, city.indexOf(':')));
            area.setName(city.substring(city.indexOf(':') + 1));
            com.neusoft.gopaynt.city.utils.CityUtils.saveCity(RuntimeEnvironment.getApplication(), area);
        }
        Intent intent = new Intent();
        String name = System.getProperty("activity", "");
        // With no activity named, the first launcher activity of the app's package is used, and
        // the launcher intent carries the extras; get(0) throws if none is found.
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
            name = found.get(0).activityInfo.name;
            intent = main;
        }
        // "a=1,b=2" puts string extras a="1" and b="2". A pair without '=' or starting with '=' is
        // skipped, so the empty default adds nothing.
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        // Any class name that does not exist fails the run with ClassNotFoundException.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // four seconds of the app's time, in small steps with real pauses, so the stand-in's replies arrive and are shown
        for (int i = 0; i < 80; i++) {
            // 80 steps of 50 ms come to 4000 ms of looper time; the real sleep lets background
            // threads answer between steps.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        System.out.println("== " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // dialogRoots returns at most one view: the latest dialog, and only while it is showing.
        for (android.view.View dialogRoot : dialogRoots()) {
            System.out.println("== dialog");
            printTexts(dialogRoot);
        }
        String png = System.getProperty("png", "target/screen.png");
        // Bitmap.createBitmap rejects a zero size, so an unmeasured root still gives a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (View dialogRoot : dialogRoots()) {
            // a dialog is a window of its own: draw it over the screen, centred, as the device shows it
            if (dialogRoot.getWidth() == 0 || dialogRoot.getHeight() == 0) {
                // A dialog never laid out is measured within the bitmap's size and placed at 0,0,
                // so it has a size to centre.
                dialogRoot.measure(View.MeasureSpec.makeMeasureSpec(bitmap.getWidth(), View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(bitmap.getHeight(), View.MeasureSpec.AT_MOST));
                dialogRoot.layout(0, 0, dialogRoot.getMeasuredWidth(), dialogRoot.getMeasuredHeight());
            }
            // ARGB black with alpha 0x99 dims the whole screen under the dialog.
            canvas.drawColor(0x99000000);
            canvas.save();
            // For example, a 320-wide bitmap and a 280-wide dialog give a left offset of
            // (320-280)/2 = 20.
            canvas.translate((bitmap.getWidth() - dialogRoot.getWidth()) / 2f, (bitmap.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
            canvas.restore();
        }
        // The default path is target/screen.png; its folder must already exist, or
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png);
    }

    /** Stores the stand-in's URL for each of the app's servers, as ServerSettingActivity would. */
    public static void pointAt(String server) {
        // Reads each server's URL from the map BackendServer.baseUrls builds for the given
        // address, then saves it through HttpHelper.
        android.content.Context c = RuntimeEnvironment.getApplication();
        java.util.Map<String, String> urls = backend.BackendServer.baseUrls(server);
        HttpHelper.saveBaseHttpUrl(c, urls.get("basehttpurl"));
        HttpHelper.saveStoreHttpUrl(c, urls.get("storehttpurl"));
        HttpHelper.savePassportHttpUrl(c, urls.get("passporthttpurl"));
        HttpHelper.saveSmsHttpUrl(c, urls.get("smshttpurl"));
        HttpHelper.saveImageHttpUrl(c, urls.get("imagehttpurl"));
        HttpHelper.saveCmclHttpUrl(c, urls.get("cmclhttpurl"));
        // the hosts that the SDKs name reach the stand-in through the JVM's proxy setting (127.0.0.1 stays direct)
        java.net.URI uri = java.net.URI.create(server);
        // Every HTTP request the JVM makes without a proxy of its own now goes through the
        // backend's host and port.
        System.setProperty("http.proxyHost", uri.getHost());
        // For an address without an explicit port, getPort() is -1, and that is what gets stored.
        System.setProperty("http.proxyPort", String.valueOf(uri.getPort()));
    }

    private static List<View> dialogRoots() {
        // Earlier dialogs are not collected, only the one Robolectric saw last.
        List<View> roots = new java.util.ArrayList<>();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            roots.add(d.getWindow().getDecorView());
        }
        return roots;
    }

    private static void printTexts(View v) {
        // Walks the tree depth first and skips INVISIBLE and GONE subtrees entirely.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass, such as a button or an edit field, prints too; empty texts are
        // left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                printTexts(g.getChildAt(i));
            }
        }
    }
}
