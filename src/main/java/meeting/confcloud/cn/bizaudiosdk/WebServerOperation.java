package meeting.confcloud.cn.bizaudiosdk;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import meeting.confcloud.cn.bizaudiosdk.bean.GsonBeanAuthResult;

/**
 * The audio SDK's web service: authentication of the channel (which yields the SDK key and
 * secret) and the log of meetings started and joined. The server is the "web_server" entry of the
 * "setting" preferences, else web_server in assets/config.properties. Calls block; run them off
 * the main thread.
 */
public class WebServerOperation {
    private static final String TAG = "WebServerOperation";
    private static final String PREFS = "setting";
    private static final String KEY_SERVER = "web_server";
    /**
     * Last server resolved by server(). recordOperationLog uses only this value, so it returns
     * false until server() has found one.
     */
    private static String server;

    /** The server to use, remembered for the operation log. */
    static String server(Context context) {
        String s = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SERVER, null);
        // The preference wins. The assets file is read only when the preference is missing or
        // empty.
        if (TextUtils.isEmpty(s)) {
            PropertiesTools.getPropertiesIns(context, "config.properties");
            s = PropertiesTools.getStringValue(KEY_SERVER);
        }
        // When both sources are empty, the server remembered earlier is returned unchanged.
        if (!TextUtils.isEmpty(s)) {
            server = s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
        }
        return server;
    }

    /**
     * Authenticates the channel; the token is MD5(channelId|secret). Null when the server did not
     * answer.
     */
    public GsonBeanAuthResult auth(String channelId, String token, String sdkVersion, Context context) {
        String base = server(context);
        if (TextUtils.isEmpty(base)) {
            return null;
        }
        try {
            String reply = post(base + "/api/sdk/auth", "channelId", channelId, "token", token,
                    "sdkVersion", sdkVersion);
            // Gson returns null for an empty reply, so a blank body also yields null.
            return new Gson().fromJson(reply, GsonBeanAuthResult.class);
        } catch (Exception e) {
            Log.e(TAG, "auth failed: " + e);
            return null;
        }
    }

    /**
     * Logs a meeting started ("start") or joined ("join"). False when it was not recorded.
     */
    public boolean recordOperationLog(String type, String channelId, String meetingNo, String display,
                                      String uId, String authId, String joinUid, String cuid) {
        if (TextUtils.isEmpty(server)) {
            return false;
        }
        try {
            post(server + "/api/sdk/log", "type", type, "channelId", channelId, "meetingNo", meetingNo,
                    "display", display, "uid", uId, "authId", authId, "joinUid", joinUid, "cuid", cuid);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "log failed: " + e);
            return false;
        }
    }

    private static String post(String url, String... keyValues) throws Exception {
        Uri.Builder form = new Uri.Builder();
        // Arguments are key, value pairs. A trailing unpaired key is dropped, and a null value is
        // sent as empty, for example "type=start&uid=".
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            form.appendQueryParameter(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        byte[] body = form.build().getEncodedQuery().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connect and read each wait up to 15 s, so one call can block for about 30 s.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body);
        }
        // Checked before reading, because getInputStream throws on error statuses.
        if (conn.getResponseCode() >= 400) {
            throw new IllegalStateException("HTTP " + conn.getResponseCode());
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] b = new byte[4096];
            int n;
            // read returns -1 at end of stream.
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
        }
        conn.disconnect();
        return buf.toString("UTF-8");
    }
}
