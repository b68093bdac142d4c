/*
 * Clears the launcher badge by cancelling the notification whose id equals the given resource id.
 */
package com.neusoft.gopaynt.base.utils;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 桌面图标角标
 */
public class BadgeUtil {

    /**
     * 清除角标：角标由未读消息通知带出，取消这些通知即清零（iconRes 为角标通知所用图标）
     */
    public static void resetBadgeCount(Context context, int iconRes) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing notification service leaves the badge unchanged and raises no error.
        if (manager != null) {
            manager.cancel(iconRes);
        }
    }
}
