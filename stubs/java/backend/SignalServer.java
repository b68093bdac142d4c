// Stands in for the XK video signalling server (com.cyvofen.xksocket, socket.io 1.x / engine.io 3 over HTTP long-polling,
// no websocket upgrade) on 127.0.0.1. Events carry one JSON string. It answers "registerEvent" with a new device token,
// "deviceLoginEvent" and "onlineStatusQuery", and relays "videoCallNotification", "videoCallReturn" and
// "videoInfoNotification" to the socket of the device named by targetDeviceToken (an unknown target gets videoCallReturn 3003).
// Test hooks: addPeer(token, answerCode) adds a device without a socket that answers calls with that code ("0" accept,
// "3001" refuse); received(token) lists the events relayed to it; peerEmit(token, event, json) makes it send an event.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Keeps one outgoing packet queue per engine.io session id: POST bodies are split into packets and
 * handled at once, and each GET waits up to 20 seconds on the queue and then drains all of it.
 * Device tokens map to session ids, so relaying an event means queuing a 42 packet on the target's
 * queue.
 */
@SuppressWarnings("unchecked")
public class SignalServer {
    private final HttpServer server;
    private final Map<String, BlockingQueue<String>> sessions = new ConcurrentHashMap<>(); // sid -> packets to send
    private final Map<String, String> devices = new ConcurrentHashMap<>(); // device token -> sid
    private final Map<String, String> peers = new ConcurrentHashMap<>(); // peer token -> answer code
    private final Map<String, List<String>> received = new ConcurrentHashMap<>(); // peer token -> "event json"

    private SignalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/socket.io/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "signal-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public static SignalServer start() {
        try {
            return new SignalServer();
        } catch (IOException e) {
            throw new IllegalStateException("signal stand-in could not start: " + e, e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void addPeer(String token, String answerCode) {
        peers.put(token, answerCode);
        received.put(token, Collections.synchronizedList(new ArrayList<>()));
    }

    public List<String> received(String token) {
        return received.get(token);
    }

    public void peerEmit(String token, String event, String json) {
        route(token, event, json);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String query = ex.getRequestURI().getRawQuery();
            String sid = query != null && query.contains("sid=") ? query.replaceAll(".*sid=([^&]*).*", "$1") : null;
            if (sid == null) { // handshake: open packet, then the socket.io connect packet for "/"
                sid = UUID.randomUUID().toString();
                BlockingQueue<String> q = new LinkedBlockingQueue<>();
                q.add("40");
                sessions.put(sid, q);
                String open = "0{\"sid\":\"" + sid + "\",\"upgrades\":[],\"pingInterval\":25000,\"pingTimeout\":60000}";
                reply(ex, open.length() + ":" + open);
                return;
            }
            BlockingQueue<String> q = sessions.get(sid);
            if (q == null) {
                ex.sendResponseHeaders(400, -1);
                return;
            }
            if ("POST".equals(ex.getRequestMethod())) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (int i = 0; i < body.length(); ) { // payload: length:packet...
                    int colon = body.indexOf(':', i);
                    int n = Integer.parseInt(body.substring(i, colon));
                    packet(sid, q, body.substring(colon + 1, colon + 1 + n));
                    i = colon + 1 + n;
                }
                reply(ex, "ok");
                return;
            }
            StringBuilder out = new StringBuilder();
            String p = q.poll(20, TimeUnit.SECONDS);
            if (p == null) p = "6"; // noop
            while (p != null) {
                out.append(p.length()).append(':').append(p);
                p = q.poll();
            }
            reply(ex, out.toString());
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private void packet(String sid, BlockingQueue<String> q, String p) {
        // Only ping, close and event packets are acted on, and anything else the client sends is
        // dropped; socket.io would act on a 41 disconnect or a 43 acknowledgement.
        if (p.startsWith("2")) { // ping
            q.add("3" + p.substring(1));
        } else if (p.startsWith("1")) { // close
            sessions.remove(sid);
            devices.values().remove(sid);
        } else if (p.startsWith("42")) { // socket.io event: ["name", "json"]
            List<Object> a = (List<Object>) Json.parse(p.substring(2));
            event(sid, (String) a.get(0), a.size() > 1 ? String.valueOf(a.get(1)) : "{}");
        }
    }

    private void event(String sid, String name, String json) {
        Map<String, Object> b = (Map<String, Object>) Json.parse(json);
        switch (name) {
            case "registerEvent": {
                String token = UUID.randomUUID().toString().replace("-", "");
                devices.put(token, sid);
                emit(sid, "registerReturn", "{\"code\":\"0\",\"msg\":\"\",\"deviceToken\":\"" + token + "\"}");
                break;
            }
            case "deviceLoginEvent":
                devices.put(String.valueOf(b.get("deviceToken")), sid);
                emit(sid, "deviceLoginReturn", "{\"code\":\"0\",\"msg\":\"\"}");
                break;
            case "onlineStatusQuery": {
                List<Object> list = b.get("deviceArray") instanceof List ? (List<Object>) b.get("deviceArray") : new ArrayList<>();
                for (Object d : list) {
                    String t = String.valueOf(((Map<String, Object>) d).get("deviceToken"));
                    ((Map<String, Object>) d).put("status", devices.containsKey(t) || peers.containsKey(t) ? "1" : "0");
                }
                Map<String, Object> r = new java.util.LinkedHashMap<>();
                r.put("code", "0");
                r.put("deviceArray", Json.write(list));
                emit(sid, "onlineStatusReturn", Json.write(r));
                break;
            }
            case "videoCallNotification":
            case "videoCallReturn":
            case "videoInfoNotification":
                String target = String.valueOf(b.get("targetDeviceToken"));
                if (!route(target, name, json) && name.equals("videoCallNotification")) {
                    emit(sid, "videoCallReturn", "{\"code\":\"3003\",\"msg\":\"对方不在线\",\"deviceToken\":\"" + target
                            + "\",\"targetDeviceToken\":\"" + b.get("deviceToken") + "\"}");
                }
                break;
            default:
                break;
        }
    }

    /** Hands an event to the device with the token: its socket, or a peer that records it (and answers calls). */
    private boolean route(String token, String name, String json) {
        String sid = devices.get(token);
        if (sid != null) return emit(sid, name, json);
        if (!peers.containsKey(token)) return false;
        received.get(token).add(name + " " + json);
        if (name.equals("videoCallNotification")) {
            Map<String, Object> b = (Map<String, Object>) Json.parse(json);
            String caller = String.valueOf(b.get("deviceToken"));
            route(caller, "videoCallReturn", "{\"code\":\"" + peers.get(token) + "\",\"msg\":\"\",\"deviceToken\":\""
                    + token + "\",\"targetDeviceToken\":\"" + caller + "\"}");
        }
        return true;
    }

    private boolean emit(String sid, String name, String json) {
        BlockingQueue<String> q = sessions.get(sid);
        if (q == null) return false;
        q.add("42" + Json.write(Arrays.asList(name, json)));
        return true;
    }

    private static void reply(HttpExchange ex, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }
}
