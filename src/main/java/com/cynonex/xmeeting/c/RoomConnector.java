/*
 * Each request is a form-encoded POST sent on a single background thread. handle() parses the JSON
 * reply and copies any known parts of its data into AppConfig. The reply's code is then passed to
 * the callback on the main thread. A generation counter captured per request lets a() cancel: when
 * the counter has moved on, the result is dropped before the callback runs. The server address is
 * read from preferences and normalised again for every request.
 */
package com.cynonex.xmeeting.c;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.cynonex.xmeeting.common.Log;
import com.cynonex.xmeeting.common.SharePreferenceUtil;
import com.cynonex.xmeeting.entity.json.CreateInfo;
import com.cynonex.xmeeting.entity.json.MeetingInfoEntity;
import com.cynonex.xmeeting.entity.json.VoipEntity;
import com.cynonex.xmeeting.manager.AppConfig;
import com.cynonex.xmeeting.sdk.room.IPVTRoomParams;
import com.cynonex.xmeeting.sdk.room.IPVTUserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Requests to the meeting server (the API server stored under SharePreferenceUtil's "api_server"):
 * the meeting's info and SIP account before a join, IPVT meetings and rooms joined with an
 * account, and resending the registration e-mail. Replies are JSON {"code":0,"message":..,
 * "data":{..}}; the data is stored in AppConfig and the callback runs on the main thread.
 *
 * The join flow's names: a(context) the instance, a(number, name, email, .., callback) the
 * meeting info, c(account, ..) an IPVT meeting, a(account, ..) an IPVT room, c(callback) resend
 * the e-mail, a() cancel what is pending.
 */
public class RoomConnector {
    private static final String TAG = "RoomConnector";
    /** Used until a server is chosen (DomainHistoryActivity). */
    public static final String DEFAULT_SERVER = "https://ipvt.example";
    /** Error code for a request that did not reach the server. */
    public static final int ERROR_NETWORK = 1000013;

    /**
     * Exactly one of the two methods runs per request, on the main thread, unless the request was
     * cancelled. onFailure gets either the server's non-zero code or ERROR_NETWORK.
     */
    public interface Callback {
        void onSuccess();

        void onFailure(int errorCode);
    }

    private static RoomConnector instance;
    private final Context context;
    /**
     * One thread runs all requests, so they reach the server one at a time, in call order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    /** Bumped by a(): replies of older requests are dropped. */
    private final AtomicInteger generation = new AtomicInteger();

    /**
     * Only the application context is stored (see a(Context)), so the singleton holds no Activity.
     */
    private RoomConnector(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is kept; later contexts are ignored once the instance exists.
     */
    public static synchronized RoomConnector a(Context context) {
        if (instance == null) {
            instance = new RoomConnector(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private String server() {
        String s = SharePreferenceUtil.getString(context, SharePreferenceUtil.PREFERENCE_KEY_API_SERVER, DEFAULT_SERVER);
        if (s == null || s.trim().isEmpty()) {
            s = DEFAULT_SERVER;
        }
        s = s.trim();
        if (!s.startsWith("http://") && !s.startsWith("https://")) {
            s = "https://" + s;
        }
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }

    /** Meeting info and SIP account for joining the meeting by number. */
    public void a(String meetingNum, String name, String email, boolean video, String hostCode,
                  boolean isHost, Callback callback) {
        // LinkedHashMap keeps the form fields in insertion order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("meetingNum", meetingNum);
        params.put("name", name);
        params.put("email", email);
        // Booleans are sent as the text "true" or "false".
        params.put("video", String.valueOf(video));
        params.put("hostCode", hostCode == null ? "" : hostCode);
        params.put("isHost", String.valueOf(isHost));
        post("/api/meeting/info", params, callback);
    }

    /** Joins an IPVT meeting signed in with the account; the server creates it when needed. */
    public void c(String account, String loginPsd, IPVTRoomParams roomParams, IPVTUserInfo user, Callback callback) {
        // This call and a(account, ..) build the same fields and differ only in the endpoint path.
        Map<String, String> params = roomParams(account, loginPsd, roomParams, user);
        post("/api/ipvt/meeting/join", params, callback);
    }

    /** Joins an IPVT room signed in with the account. */
    public void a(String account, String loginPsd, IPVTRoomParams roomParams, IPVTUserInfo user, Callback callback) {
        Map<String, String> params = roomParams(account, loginPsd, roomParams, user);
        post("/api/ipvt/room/join", params, callback);
    }

    /** Sends the meeting's registration e-mail again. */
    public void c(Callback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // The meeting number comes from the info that an earlier reply stored in AppConfig.
        params.put("meetingNum", AppConfig.getInstance().getMeetingInfo().getMeetingNum());
        params.put("email", SharePreferenceUtil.getUserEmail(context));
        post("/api/meeting/register/resend", params, callback);
    }

    /** Cancels the pending requests: their replies are dropped. */
    public void a() {
        // Only requests started before this call are affected; their callbacks are skipped, but
        // the HTTP call itself still runs.
        generation.incrementAndGet();
    }

    private static Map<String, String> roomParams(String account, String loginPsd, IPVTRoomParams roomParams, IPVTUserInfo user) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("account", account);
        params.put("password", loginPsd);
        // Null values are sent as empty strings by request(), so only the fields checked here get
        // their own defaulting.
        params.put("roomId", roomParams.roomId);
        params.put("roomPassword", roomParams.roomPassword == null ? "" : roomParams.roomPassword);
        params.put("hostCode", roomParams.hostCode == null ? "" : roomParams.hostCode);
        params.put("layout", roomParams.layout == null ? "" : roomParams.layout.getValue());
        params.put("record", String.valueOf(roomParams.record));
        params.put("userName", user.userName);
        params.put("userEmail", user.userEmail);
        params.put("needHost", String.valueOf(user.needHost));
        return params;
    }

    private void post(final String path, final Map<String, String> params, final Callback callback) {
        // The generation is captured when the call is made and compared on the main thread once
        // the result is ready.
        final int gen = generation.get();
        // The URL is built on the calling thread, so changing the server afterwards does not
        // redirect a request already queued.
        final String url = server() + path;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                // Every exception lands here, including connection errors, a reply that is not
                // JSON and a code that is not a number. All of them become ERROR_NETWORK.
                try {
                    code = handle(request(url, params));
                } catch (Exception e) {
                    Log.e(TAG, path + " failed: " + e);
                    code = ERROR_NETWORK;
                }
                final int result = code;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A cancelled request still has its reply data written to AppConfig by
                        // handle(), because that happens on the worker thread first; only the
                        // callback is skipped.
                        if (gen != generation.get() || callback == null) {
                            return;
                        }
                        // Only code 0 counts as success.
                        if (result == 0) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(result);
                        }
                    }
                });
            }
        });
    }

    private static String request(String url, Map<String, String> params) throws Exception {
        Uri.Builder body = new Uri.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        // Uri.Builder percent-encodes each key and value, which yields a body such as "a=x%20y&b="
        // ready for form posting.
        byte[] form = body.build().getEncodedQuery().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Each of the connect and read stages may take up to 15 seconds before an exception ends
        // the request.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        out.write(form);
        out.close();
        // For status 400 and above the error stream is read, so a JSON error body from the server
        // still yields its own code.
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        // A missing stream leaves the reply empty, and handle() then fails while parsing; the
        // caller turns that into ERROR_NETWORK.
        while (in != null && (n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        if (in != null) {
            in.close();
        }
        conn.disconnect();
        return buf.toString("UTF-8");
    }

    /** Stores the reply's data in AppConfig; returns the reply's code. */
    private static int handle(String reply) {
        JsonObject json = JsonParser.parseString(reply).getAsJsonObject();
        // A reply without "code" is treated as ERROR_NETWORK.
        int code = json.has("code") ? json.get("code").getAsInt() : ERROR_NETWORK;
        // A non-zero code returns before anything is stored. Code 0 without a data object returns
        // 0 and leaves AppConfig unchanged.
        if (code != 0 || !json.has("data") || !json.get("data").isJsonObject()) {
            return code;
        }
        JsonObject data = json.getAsJsonObject("data");
        Gson gson = new Gson();
        AppConfig config = AppConfig.getInstance();
        // Each key is optional. Only the keys present overwrite their AppConfig value, and the
        // others keep whatever an earlier reply set.
        if (data.has("meetingInfo")) {
            config.setMeetingInfo(gson.fromJson(data.get("meetingInfo"), MeetingInfoEntity.class));
        }
        if (data.has("voip")) {
            config.setVoip(gson.fromJson(data.get("voip"), VoipEntity.class));
        }
        if (data.has("createInfo")) {
            config.setCreateInfo(gson.fromJson(data.get("createInfo"), CreateInfo.class));
        }
        if (data.has("registerFlag")) {
            config.setRegisterFlag(data.get("registerFlag").getAsInt());
        }
        if (data.has("hostPassword")) {
            config.setHostPassword(data.get("hostPassword").getAsString());
        }
        if (data.has("entity")) {
            config.setSelfEntity(data.get("entity").getAsString());
        }
        // Reached only when the code was 0, after the data has been stored.
        return 0;
    }
}
