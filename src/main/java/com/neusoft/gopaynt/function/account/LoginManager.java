/*
 * Runs an action only when a user is logged in, and otherwise sends the user to a login screen.
 * run checks LoginModel.getUserPermission. When it is granted, run clears any pending agent and
 * calls execute at once. Otherwise it calls onNeedLogin, starts either the gesture or the password
 * login activity, and keeps the agent in a static field readable through getAgent until cancel or
 * another run. Which screen opens depends on whether the first name in the "pref_history"
 * preference is in the gesture history.
 */
package com.neusoft.gopaynt.function.account;

import android.content.Context;
import android.content.Intent;

import com.neusoft.gopaynt.account.LoginActivity;
import com.neusoft.gopaynt.core.helper.AppGlobalHelper;
import com.neusoft.gopaynt.gesturelock.GestureLoginActivity;
import com.neusoft.gopaynt.gesturelock.utils.GestureUtil;

public class LoginManager {

    /**
     * Holds at most one pending agent, and each run that needs login replaces the previous one.
     */
    private static LoginAgent staticAgent;

    private LoginManager() {
    }

    public static void run(Context context, LoginAgent agent) {
        if (context == null) {
            return;
        }

        boolean needLogin = needLogin();
        if (needLogin) {
            agent.onNeedLogin();

            Intent intent = new Intent();
            if (isLastUserGesture(context)) {
                if (GestureLoginActivity.instance() != null) {
                    // Any live instance is finished before a new one starts, so only one copy of
                    // the login screen remains.
                    GestureLoginActivity.instance().finish();
                }
                intent.setClass(context, GestureLoginActivity.class);
            } else {
                if (LoginActivity.instance() != null) {
                    LoginActivity.instance().finish();
                }
                intent.setClass(context, LoginActivity.class);
            }
            // NEW_TASK lets this start from a Context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            staticAgent = agent;
        } else {
            staticAgent = null;
            agent.execute();
        }
    }

    private static boolean needLogin() {
        if (LoginModel.getUserPermission()) {
            return false;
        }
        return true;
    }

    public static LoginAgent getAgent() {
        return staticAgent;
    }

    public static void cancel() {
        staticAgent = null;
    }

    public static void startUnionLogin(Context context) {

        Intent intent = new Intent();
        if (isLastUserGesture(context)) {
            if (GestureLoginActivity.instance() != null) {
                GestureLoginActivity.instance().finish();
            }
            intent.setClass(context, GestureLoginActivity.class);
        } else {
            if (LoginActivity.instance() != null) {
                LoginActivity.instance().finish();
            }
            intent.setClass(context, LoginActivity.class);
        }
        // setFlags replaces all flags where run uses addFlags, but on a fresh Intent both end with
        // only NEW_TASK set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static boolean isLastUserGesture(Context context) {
        String lastUser = AppGlobalHelper.getSharePrefStr(context, "pref_history");
        if (lastUser == null) {
            return false;
        } else {
            // For "u1,u2" the most recent name, "u1", is checked. An empty preference splits to a
            // single empty string, which is then checked.
            String[] usernames = lastUser.split(",");
            String username = usernames[0];

            return GestureUtil.containsInHistory(username);
        }
    }

    /**
     * Chooses the menu entry from the same permission check used by needLogin: login when there is
     * no permission, logout otherwise.
     */
    public static LoginMenuOption getLoginMenuOption() {
        if (!LoginModel.getUserPermission()) {
            return LoginMenuOption.OPTION_LOGIN;
        } else {
            return LoginMenuOption.OPTION_LOGOUT;
        }

    }

    public enum LoginMenuOption {
        OPTION_LOGIN,
        OPTION_LOGOUT,
    }

}
