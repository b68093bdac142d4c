// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent): login() asks the QQ app's agent screen
// for a result (request code REQUEST_LOGIN); onActivityResultData turns that screen's answer into
// listener calls: cancelled -> onCancel, extra KEY_ERROR_CODE -> onError, extra KEY_RESPONSE (the
// JSON with access_token, openid, expires_in) -> onComplete(JSONObject). Without a QQ app, onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final String KEY_RESPONSE = "key_response";
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";

    private static String accessToken;
    private static long expiresAt;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /**
     * Each call here builds a new Tencent and ignores the context, whereas the QQ SDK keeps one
     * shared instance for the app ID.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresAt;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent();
        intent.setClassName("com.tencent.mobileqq", "com.tencent.open.agent.AgentActivity");
        intent.putExtra("client_id", appId);
        intent.putExtra("scope", scope);
        try {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
            return 0;
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-6, "QQ is not installed", null));
            return -1;
        }
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        if (data.hasExtra(KEY_ERROR_CODE)) {
            listener.onError(new UiError(data.getIntExtra(KEY_ERROR_CODE, -1),
                    data.getStringExtra(KEY_ERROR_MSG), null));
            return true;
        }
        String response = data.getStringExtra(KEY_RESPONSE);
        if (response == null) {
            listener.onCancel();
            return true;
        }
        try {
            JSONObject json = new JSONObject(response);
            if (json.has("access_token")) {
                accessToken = json.getString("access_token");
                expiresAt = System.currentTimeMillis() + json.optLong("expires_in", 0) * 1000L;
            }
            listener.onComplete(json);
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response: " + e.getMessage(), response));
        }
        return true;
    }
}
