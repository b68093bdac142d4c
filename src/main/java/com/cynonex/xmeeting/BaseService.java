/*
 * Keeps the app in the foreground during a call by posting an ongoing notification that reopens
 * MeetingActivity when tapped. start and stop wrap startService and stopService. onCreate stores
 * the instance in a static field, and both notification builders use that field as their context.
 * onStartCommand picks the channel-based builder on API 26 and later and the legacy one below
 * that. Both paths post under the same notification id, so repeated start commands replace the one
 * notification instead of adding more.
 */
package com.cynonex.xmeeting;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import com.cynonex.xmeeting.manager.AppConfig;
import com.cynonex.xmeeting.common.Log;
import com.cynonex.xmeeting.ui.meeting.MeetingActivity;

public class BaseService extends Service {

    /**
     * Set in onCreate, which the system runs before the first onStartCommand, so the builder
     * methods can use it as their Context.
     */
    private static BaseService service;
    /**
     * Resource ids for the notification's icons and title; both builders read the same three
     * fields.
     */
    private static int smallIconRes = R.drawable.panel_logo_icon;
    private static int largeIconRes = R.drawable.logo;
    private static int appNameRes = R.string.app_name;

    /**
     * start the service
     *
     * @param ctx the context
     */
    public static void start(Context ctx) {
        // Starting an already running service creates no new instance; it delivers another
        // onStartCommand, which reposts the notification under the same id.
        ctx.startService(new Intent(ctx, BaseService.class));
    }

    /**
     * stop the service
     *
     * @param ctx the context
     */
    public static void stop(Context ctx) {
        ctx.stopService(new Intent(ctx, BaseService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only runs in the started form.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        service = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("BaseService'", "removeListener!");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // NotificationChannel exists only from API 26, and from then on a notification must name a
        // channel to be shown.
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundWithChannel();
        } else {
            startForegroundLegacy();
        }
        // START_STICKY asks the system to recreate the service after the process is killed,
        // redelivering onStartCommand with a null intent; the intent argument is not read here.
        return START_STICKY;
    }

    private void startForegroundLegacy() {
        // MAIN plus LAUNCHER with NEW_TASK and RESET_TASK_IF_NEEDED makes a tap on the
        // notification resume the app's task the way a launcher icon would.
        Intent notificationIntent = new Intent();
        notificationIntent.setComponent(new ComponentName(service.getPackageName(), MeetingActivity.class.getName()));
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent remoteViewPendingIntent = PendingIntent.getActivity(service, 1, notificationIntent, 0);
        // The call target is appended directly after the calling string, with no separator added.
        String contentText  = getString(R.string.calling) + AppConfig.getInstance().getCallTarget();
        Notification notification = new Notification.Builder(service.getApplicationContext())
                .setContentIntent(remoteViewPendingIntent)//pending intent
                .setLargeIcon(BitmapFactory.decodeResource(service.getResources(), largeIconRes))//big icon
                .setSmallIcon(smallIconRes)//small icon
                .setWhen(System.currentTimeMillis())
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setContentTitle(service.getString(appNameRes))//title
                .setContentText(contentText)//content
                .getNotification();
        // A failing startForeground is only printed; the service keeps running without foreground
        // status.
        try {
            service.startForeground(1001011, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    private void startForegroundWithChannel() {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent();
        notificationIntent.setComponent(new ComponentName(service.getPackageName(), MeetingActivity.class.getName()));
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent remoteViewPendingIntent = PendingIntent.getActivity(service, 1, notificationIntent, 0);
        String contentText = service.getString(R.string.calling) + AppConfig.getInstance().getCallTarget();
        String channelId = service.getPackageName();
        // The package name serves as both the channel id and its visible name; IMPORTANCE_LOW
        // posts without sound, and creating a channel whose id already exists leaves it as it is,
        // so this runs safely on every start command.
        NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW);
        manager.createNotificationChannel(channel);
        Notification notification = new Notification.Builder(service, channelId)
                .setSmallIcon(smallIconRes)
                .setLargeIcon(BitmapFactory.decodeResource(service.getResources(), largeIconRes))//big icon
                .setContentTitle(service.getString(appNameRes))
                .setContentText(contentText)
                .setContentIntent(remoteViewPendingIntent)
                .build();
        try {
            // Same id as the legacy path, so either path replaces the notification posted by the
            // other.
            service.startForeground(1001011, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
