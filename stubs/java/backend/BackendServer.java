// Stands in for the app's servers (HttpHelper's core API, store, passport, SMS, image and static-page hosts) on one local port.
//
// Base URL per HttpHelper key (all on http://127.0.0.1:PORT, path part of each default URL kept, so the app's request paths work):
//   basehttpurl     -> /t-core        (default https://www.health-portal.example/t-core)
//   storehttpurl    -> /mshop         (default http://www.health-portal.example/mshop)
//   passporthttpurl -> /auth          (default has no path; /auth as in ServerSettingActivity's suggestions)
//   smshttpurl      -> /push          (default has no path; /push as in ServerSettingActivity's suggestions)
//   imagehttpurl    -> /resource/r/image.action?id=   (any id: a small placeholder PNG)
//   cmclhttpurl     -> /static        (any page: a small HTML page naming the path; *.pdf: a small PDF, document.pdf)
// Behind /t-core, /mshop, /auth and /push the request path is looked up in stubs/backend/routes.txt (data files beside it);
// answers are 200 + the JSON of the result (plain text for String results, dates as epoch milliseconds), errors
// 400/401/404/500 with {"code":n,"msg":"..."} (code 1 business error, -1 not logged in); *.do paths need the session
// cookie "token" that log-in sets (LoginModel stores loginData.access_token under that name). State lives in memory.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
public class BackendServer {
    private static final String[] API_PREFIXES = {"/t-core", "/mshop", "/auth", "/push"};

    private final HttpServer server;
    private final File dir;
    private final List<String[]> routes = new ArrayList<>();
    private final List<Pattern> patterns = new ArrayList<>();
    private final List<List<String>> patternVars = new ArrayList<>();
    /** Collections: global ones by name, per-user ones by "name#userId". */
    private final Map<String, List<Object>> collections = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<>(); // token -> user
    private final Map<String, Map<String, Object>> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>(); // phone -> code
    private final Map<String, Integer> captchas = new ConcurrentHashMap<>(); // captcha token -> piece x, until checked
    private final java.util.Set<String> passedCaptchas = ConcurrentHashMap.newKeySet(); // checked tokens, until an SMS uses one
    private volatile int captchaX = -1;
    private final Map<String, String[]> failures = new ConcurrentHashMap<>(); // path part -> {status, code, msg}
    /** Outcomes tests may set; payResult: "0" unpaid (default), "1" paid, "-1" failed; faceTest: "true" marks face-scan
     *  accounts as test accounts (log-in then asks for the test password); themeConfig: the theme answer ("1" black and white);
     *  bankCards: the collection the bound UnionPay cards are listed from (default my.bankcards: none; "boundcards": two cards bound before);
     *  jsbRepCode: "needBind" when Jiangsu Bank first wants the payer's phone; facePass: "true" makes face comparisons pass
     *  (faceResult and faceMsg follow it). */
    private final Map<String, String> settings = new ConcurrentHashMap<>(Map.of("payResult", "0", "paymentStatus", "0", "faceTest", "false", "themeConfig", "0",
            "bankCards", "my.bankcards", "jsbRepCode", "success",
            "facePass", "false", "faceResult", "0", "faceMsg", "人脸比对未通过"));
    private final Random random = new Random();
    private long nextId = 90001;
    private PrivateKey privateKey;
    private byte[] png;

    private BackendServer(int port, File dir) throws IOException {
        this.dir = dir;
        loadRoutes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        log("listening on " + url() + " with data from " + dir.getAbsolutePath());
    }

    /** Starts the stand-in on 127.0.0.1; port 0 takes a free port. Data come from -Dbackend.dir or stubs/backend. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port, dataDir());
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start: " + e, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** The URL to store for each HttpHelper key (basehttpurl, storehttpurl, ...), pointing at this instance. */
    public Map<String, String> baseUrls() {
        return baseUrls(url());
    }

    /** The same for a stand-in running at serverUrl (e.g. "http://127.0.0.1:8099"), for a start command. */
    public static Map<String, String> baseUrls(String serverUrl) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("basehttpurl", serverUrl + "/t-core");
        m.put("storehttpurl", serverUrl + "/mshop");
        m.put("passporthttpurl", serverUrl + "/auth");
        m.put("smshttpurl", serverUrl + "/push");
        m.put("imagehttpurl", serverUrl + "/resource/r/image.action?id=");
        m.put("cmclhttpurl", serverUrl + "/static");
        return m;
    }

    /** The SMS code last issued for a phone number (what a user would read from the log), or null. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The piece position (x in the background image's pixels) of the captcha last issued (what a user would see), or -1. */
    public int captchaX() {
        return captchaX;
    }

    /** Makes the next request whose path contains pathPart fail with the given HTTP status, code and message. */
    public void failNext(String pathPart, int httpStatus, int code, String msg) {
        failures.put(pathPart, new String[]{String.valueOf(httpStatus), String.valueOf(code), msg});
    }

    /** Sets an outcome, e.g. set("payResult", "1") makes payments succeed (by default nothing is ever paid). */
    public void set(String key, String value) {
        settings.put(key, value);
        if (key.equals("payResult")) settings.put("paymentStatus", "1".equals(value) ? "3" : "0"); // order state 3 = paid
        if (key.equals("facePass")) {
            settings.put("faceResult", "true".equals(value) ? "1" : "0");
            settings.put("faceMsg", "true".equals(value) ? "人脸比对通过" : "人脸比对未通过");
        }
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        for (Map.Entry<String, String> e : s.baseUrls().entrySet()) log(e.getKey() + " = " + e.getValue());
        Thread.currentThread().join();
    }

    private static File dataDir() {
        String p = System.getProperty("backend.dir");
        if (p != null) return new File(p);
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/backend");
            if (new File(f, "routes.txt").isFile()) return f;
        }
        return new File("stubs/backend");
    }

    private static void log(String s) {
        System.out.println("[backend] " + s);
    }

    // ---------------------------------------------------------------- routing

    private void loadRoutes() throws IOException {
        for (String line : Files.readAllLines(new File(dir, "routes.txt").toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] r = line.split("\\s+");
            List<String> vars = new ArrayList<>();
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(r[0]);
            StringBuilder re = new StringBuilder();
            int last = 0;
            while (m.find()) {
                re.append(Pattern.quote(r[0].substring(last, m.start()))).append("([^/]*)");
                vars.add(m.group(1));
                last = m.end();
            }
            re.append(Pattern.quote(r[0].substring(last)));
            routes.add(r);
            patterns.add(Pattern.compile(re.toString()));
            patternVars.add(vars);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getRawPath();
            String body = new String(readAll(ex), StandardCharsets.UTF_8);
            log(ex.getRequestMethod() + " " + ex.getRequestURI() + (body.isEmpty() ? "" : " " + body));
            if (raw.startsWith("/resource/") || raw.matches(".*\\.(png|jpg|jpeg|gif)$")) {
                send(ex, 200, "image/png", png());
                return;
            }
            if (raw.startsWith("/static/") && raw.endsWith(".pdf")) {
                send(ex, 200, "application/pdf", Files.readAllBytes(new File(dir, "document.pdf").toPath()));
                return;
            }
            if (raw.startsWith("/static/")) {
                send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + raw
                        + "</title></head><body><h1>" + raw + "</h1><p>Page of the stand-in server.</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
                return;
            }
            String path = raw;
            for (String p : API_PREFIXES) {
                if (path.startsWith(p + "/")) {
                    path = path.substring(p.length());
                    break;
                }
            }
            for (Map.Entry<String, String[]> f : failures.entrySet()) {
                if (path.contains(f.getKey()) && failures.remove(f.getKey()) != null) {
                    String[] v = f.getValue();
                    error(ex, Integer.parseInt(v[0]), Integer.parseInt(v[1]), v[2]);
                    return;
                }
            }
            Map<String, Object> user = user(ex);
            for (int k = 0; k < routes.size(); k++) {
                Matcher m = patterns.get(k).matcher(path);
                if (!m.matches()) continue;
                Map<String, String> vars = new HashMap<>();
                for (int g = 0; g < patternVars.get(k).size(); g++) vars.put(patternVars.get(k).get(g), decode(m.group(g + 1)));
                String[] r = routes.get(k);
                if (path.endsWith(".do") && user == null) {
                    error(ex, 401, -1, "请先登录");
                    return;
                }
                queryVars(ex.getRequestURI().getRawQuery(), vars);
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) queryVars(body, vars); // form fields as ${vars}
                if (ct != null && ct.startsWith("multipart/form-data")) { // a multipart form's text fields (no file name) too
                    Matcher fm = Pattern.compile("name=\"([^\"]*)\"\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--", Pattern.DOTALL).matcher(body);
                    while (fm.find()) vars.putIfAbsent(fm.group(1), fm.group(2));
                }
                String b0 = body.trim();
                Object parsed = b0.startsWith("{") || b0.startsWith("[") ? Json.parse(body) : null; // multipart/forms: no JSON body
                if (parsed instanceof Map) // the body's plain fields as ${body.name}, e.g. a list's filter conditions
                    for (Map.Entry<String, Object> e : ((Map<String, Object>) parsed).entrySet())
                        if (e.getValue() != null && !(e.getValue() instanceof Map) && !(e.getValue() instanceof List)) vars.putIfAbsent("body." + e.getKey(), str(e.getValue()));
                Object result = act(ex, r, vars, parsed, user);
                if (result instanceof byte[]) return; // already answered
                if (result instanceof String) send(ex, 200, "text/plain; charset=utf-8", ((String) result).getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/json; charset=utf-8", (result == null ? "" : Json.write(result)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            error(ex, 404, 404, "没有这个接口: " + path);
        } catch (Fail f) {
            error(ex, 400, f.code, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            error(ex, 500, 500, "服务器错误: " + e);
        } finally {
            ex.close();
        }
    }

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    // ---------------------------------------------------------------- actions (second column of routes.txt)

    private Object act(HttpExchange ex, String[] r, Map<String, String> v, Object body, Map<String, Object> user) throws Exception {
        String a = r[1];
        String cn = r.length > 2 ? fill(r[2], v, user) : null; // collection name, may hold ${var}
        Map<String, Object> b = body instanceof Map ? (Map<String, Object>) body : new LinkedHashMap<>();
        switch (a) {
            case "text": // text WORD...: plain text answer (${var} filled in)
                return fill(String.join(" ", java.util.Arrays.copyOfRange(r, 2, r.length)), v, user);
            case "json": { // json FILE | json INLINE-JSON: ${var} filled in from the path, the user and the server
                String j = String.join(" ", java.util.Arrays.copyOfRange(r, 2, r.length));
                return Json.parse(fill(j.endsWith(".json") ? read(j) : j, v, user));
            }
            case "list": // list COLL [field=var...]
                return filter(coll(cn, user), r, 3, v);
            case "page": // page COLL PAGEVAR [field=var...]: PaginationEntity of 10 a page
                return page(filter(coll(cn, user), r, 4, v), parseInt(v.get(r[3]), 1));
            case "item": // item COLL IDFIELD VAR
                return Json.copy(find(coll(cn, user), r[3], v.get(r[4]), true));
            case "first": { // first COLL field=var...: the first element that the filters keep (as list does)
                List<Object> l = filter(coll(cn, user), r, 3, v);
                if (l.isEmpty()) throw new Fail(1, "记录不存在");
                return l.get(0);
            }
            case "has": // has COLL IDFIELD VAR: true/false
                return find(coll(cn, user), r[3], v.get(r[4]), false) != null;
            case "count": // count COLL
                return (long) coll(cn, user).size();
            case "add": { // add COLL IDFIELD [ok]: body becomes a new element
                Map<String, Object> e = add(coll(cn, user), r[3], b, v);
                return r.length > 4 ? "OK" : e;
            }
            case "addref": { // addref COLL SRC IDFIELD VAR [JSON]: copies element VAR of SRC into COLL (favourites); answers JSON or OK
                List<Object> c = coll(cn, user);
                Object src = find(coll(r[3], user), r[4], v.get(r[5]), true);
                synchronized (c) {
                    if (find(c, r[4], v.get(r[5]), false) == null) c.add(Json.copy(src));
                    else if (r.length > 6) return false; // with a JSON answer (a coupon claim), one already there is refused
                }
                return r.length > 6 ? Json.parse(r[6]) : "OK";
            }
            case "del": { // del COLL IDFIELD VAR
                remove(coll(cn, user), r[3], v.get(r[4]));
                return "OK";
            }
            case "save": { // save COLL IDFIELD OPVAR: OPVAR is add / update / delete, element in the body
                List<Object> c = coll(cn, user);
                String op = v.get(r[4]);
                if ("add".equals(op)) return add(c, r[3], b, v);
                Map<String, Object> e = (Map<String, Object>) find(c, r[3], str(b.get(r[3])), true);
                if ("delete".equals(op)) remove(c, r[3], str(b.get(r[3])));
                else e.putAll(b);
                return "OK";
            }
            case "update": { // update COLL IDFIELD: merges the body into the element with the body's id
                ((Map<String, Object>) find(coll(cn, user), r[3], str(b.get(r[3])), true)).putAll(b);
                return "OK";
            }
            case "setdef": { // setdef COLL IDFIELD VAR FLAG: FLAG true for VAR, false for the others
                List<Object> c = coll(cn, user);
                find(c, r[3], v.get(r[4]), true);
                synchronized (c) {
                    for (Object o : c) ((Map<String, Object>) o).put(r[5], v.get(r[4]).equals(str(((Map<String, Object>) o).get(r[3]))));
                }
                return "OK";
            }
            case "sms": // sms [captcha]: issues a code for the phone in the path or body; with "captcha" only for the body's
                // captchaToken that passed checkCaptcha (each passed token sends one code)
                if (r.length > 2 && !passedCaptchas.remove(String.valueOf(b.get("captchaToken")))) throw new Fail(1, "请先完成安全验证");
                return sms(v.containsKey("phone") ? v.get("phone") : phoneOf(b, user));
            case "smscheck": {
                checkSms(phoneOf(b, user), firstOf(b, "captcha", "code", "smsCode", "verifyCode", "verfCode"), false);
                return "OK";
            }
            case "captcha": return captcha();
            case "captchacheck": { // the body's pointJson x must be within 5 pixels of the token's piece; a token is checked once
                String token = str(b.get("token"));
                Integer x = token == null ? null : captchas.remove(token);
                Object point = b.get("pointJson") == null ? null : Json.parse(str(b.get("pointJson")));
                Object px = point instanceof Map ? ((Map<String, Object>) point).get("x") : null;
                if (x == null || !(px instanceof Number) || Math.abs(((Number) px).doubleValue() - x) > 5) throw new Fail(1, "验证失败，请重试");
                passedCaptchas.add(token);
                return "OK";
            }
            case "pwdchange": { // pwdchange IDVAR OLDVAR NEWVAR: OLDVAR (encrypted) must be the person's password; NEWVAR becomes it
                Map<String, Object> p = personKeys(v.get(r[2]), user);
                if (!decrypt(v.get(r[3])).equals(p.get("password"))) throw new Fail(1, "原密码错误");
                p.put("password", decrypt(v.get(r[4])));
                return "OK";
            }
            case "pwdvalid": { // pwdvalid: whether the body's password (encrypted) is that of its personId (record id or ID number)
                List<Object> ps = coll("my.persons", user);
                Object p = find(ps, "id", str(b.get("personId")), false);
                if (p == null) p = find(ps, "idCardNo", str(b.get("personId")), true);
                String pwd = b.get("password") == null ? "" : decrypt(str(b.get("password")));
                return java.util.Collections.singletonMap("validResult", pwd.equals(personKeys(str(((Map<String, Object>) p).get("id")), user).get("password")));
            }
            case "code": { // code IDVAR CODEVAR ACTION ARGS...: CODEVAR must be the offline code (authCode) of person IDVAR, then as ACTION
                Map<String, Object> p = personKeys(v.get(r[2]), user);
                if (p.get("authCode") == null || !p.get("authCode").equals(v.get(r[3]))) throw new Fail(1, "认证码错误");
                return act(ex, tail(r, 4), v, body, user);
            }
            case "newpwd": // newpwd IDVAR PWDVAR ACTION ARGS...: PWDVAR (encrypted) becomes the password of person IDVAR, then as ACTION
                personKeys(v.get(r[2]), user).put("password", decrypt(v.get(r[3])));
                return act(ex, tail(r, 4), v, body, user);
            case "face": // face ACTION ARGS...: an SI host's face check, passed only when the run has set facePass, then as ACTION;
                // refused as the SI libraries read a business error (5xx)
                if ("true".equals(settings.get("facePass"))) return act(ex, tail(r, 2), v, body, user);
                error(ex, 500, 1, settings.get("faceMsg"));
                return new byte[0];
            case "smscode": // smscode PHONEVAR CODEVAR ACTION ARGS...: CODEVAR must be the SMS code last sent to PHONEVAR, then as ACTION
                checkSms(v.get(r[2]), v.get(r[3]));
                return act(ex, tail(r, 4), v, body, user);
            case "register": return register(v.get("verfCode"), b);
            case "login": return login(ex, v.get("username"), v.get("password"));
            case "gestureset": // gestureset: keeps the (encrypted) gesture of this user for the device in the path
                user.put("gesture." + v.get("deviceId"), decrypt(v.get("patternPwd")));
                return "OK";
            case "gesturelogin": { // gesturelogin: logs in with the gesture set for the device
                Map<String, Object> u = findUser(v.get("username"));
                if (u == null || u.get("gesture." + v.get("deviceId")) == null) throw new Fail(1, "请先使用密码登录");
                if (!decrypt(v.get("patternPwd")).equals(u.get("gesture." + v.get("deviceId")))) throw new Fail(1, "手势密码错误");
                return session(ex, u);
            }
            case "refresh": return refresh(v.get("refreshToken"));
            case "logout": {
                sessions.values().removeIf(u -> u == user); // every session of this user
                ex.getResponseHeaders().add("Set-Cookie", "token=; Path=/; Max-Age=0");
                return "OK";
            }
            case "user": return userInfo(user);
            case "findpwd": {
                Map<String, Object> u = findUser(firstOf(b, "idNumber", "mobilenumber", "phone"));
                if (u == null || (b.get("idNumber") != null && !str(u.get("idNumber")).equalsIgnoreCase(str(b.get("idNumber")))))
                    throw new Fail(1, "用户不存在");
                checkSms(str(u.get("phone")), firstOf(b, "captcha", "code"));
                u.put("password", decrypt(str(b.get("newPassword"))));
                return "OK";
            }
            case "changepwd": {
                String old = firstOf(b, "oldPassword", "password", "oldPwd");
                if (old != null && !decrypt(old).equals(user.get("password"))) throw new Fail(1, "原密码错误");
                user.put("password", decrypt(firstOf(b, "newPassword", "newPwd")));
                return "OK";
            }
            case "changephone": {
                String phone = firstOf(b, "newMobileNumber", "phone", "mobilenumber");
                checkSms(phone, firstOf(b, "captcha", "code"));
                user.put("phone", phone);
                return "OK";
            }
            case "set": // set COLL IDFIELD VAR field=value...: changes fields of one element (cancel, read, paid ...)
            case "setget": { // the same, answering with the changed element
                Map<String, Object> e = (Map<String, Object>) find(coll(cn, user), r[3], v.get(r[4]), true);
                for (int k = 5; k < r.length; k++) {
                    String[] fv = r[k].split("=", 2);
                    e.put(fv[0], Json.parse(fill(fv[1], v, user)));
                }
                return a.equals("set") ? "OK" : Json.copy(e);
            }
            case "countby": { // countby COLL FIELD name=value...: {"name": number of elements whose FIELD is value}
                Map<String, Object> m = new LinkedHashMap<>();
                for (int k = 4; k < r.length; k++) {
                    String[] nv = r[k].split("=", 2);
                    long n = 0;
                    for (Object o : filter(coll(cn, user), r, r.length, v))
                        if (nv[1].equals(str(((Map<String, Object>) o).get(r[3])))) n++;
                    m.put(nv[0], n);
                }
                return m;
            }
            case "pay": // pay FILE [STATUS]: the payment answer only when a test has set payResult to 1; otherwise unpaid (HTTP STATUS, default 400)
                if (!"1".equals(settings.get("payResult"))) {
                    if (r.length < 4) throw new Fail(1, "支付未完成（测试服务器不扣款）");
                    error(ex, Integer.parseInt(r[3]), 1, "支付未完成（测试服务器不扣款）");
                    return new byte[0];
                }
                return Json.parse(fill(read(r[2]), v, user));
            case "cart": // cart [list|clear|finish]: else the {operate} path variable (update / delete)
                return Store.cart(this, r.length > 2 ? r[2] : v.get("operate"), body, user);
            case "viewcart": return Store.view(this, user);
            case "order": return Store.order(this, b, user);
            case "favor": return Store.favor(this, v.get("operater"), v.get("type"), b, user);
            case "favorcheck": return Store.favorFind(this, v.get("type"), b, user) != null ? "OK" : "NO";
            case "rtcroom": { // rtcroom: a new RTC room for the form's brand: [own (the app's user, a patient), the doctor's]
                // for tencent/chinaTelecom, else the own one
                long room = newId();
                List<Object> both = new ArrayList<>();
                for (String who : new String[]{"patient", "doctor"}) {
                    Map<String, Object> e = new LinkedHashMap<>();
                    e.put("roomId", room);
                    e.put("userId", who + room);
                    e.put("sdkAppId", 1400000001L);
                    e.put("userSig", UUID.randomUUID().toString());
                    both.add(e);
                }
                String brand = v.getOrDefault("brand", "");
                Map<String, Object> res = new LinkedHashMap<>();
                res.put("code", "0");
                res.put("data", brand.equalsIgnoreCase("tencent") || brand.equalsIgnoreCase("chinaTelecom") ? both : both.get(0));
                return res;
            }
            case "search": return search(b, user);
            case "hospage": return hospitalPage(ex, r[2], v.get("hosid"), user);
            case "html": // html FILE: the data file as an HTML page
                send(ex, 200, "text/html; charset=utf-8", fill(read(r[2]), v, user).getBytes(StandardCharsets.UTF_8));
                return new byte[0];
            case "pdf": // pdf: a small PDF document (document.pdf)
                send(ex, 200, "application/pdf", Files.readAllBytes(new File(dir, "document.pdf").toPath()));
                return new byte[0];
            case "person": return person(ex, cn, r, v);
            case "nearby": return nearby(v.get("location"), v.get("drugcode"), user);
            case "buttons": return homeButtons(r[2], v.get("cityId"), b, v, user);
            case "scancode": { // scancode COLL: a scanned code "SCAN:<id>" (body qrCodeStr) -> {"medStoreOrderEntity": element id}
                String code = str(b.get("qrCodeStr"));
                Object e = code != null && code.startsWith("SCAN:") ? find(coll(cn, user), "id", code.substring(5), false) : null;
                if (e == null) throw new Fail(1, "未查询到待支付的扫码订单");
                return java.util.Collections.singletonMap("medStoreOrderEntity", Json.copy(e));
            }
            case "cookie": { // cookie NAME ACTION ARGS...: sets cookie NAME to a new token, then answers as ACTION ARGS
                ex.getResponseHeaders().add("Set-Cookie", r[2] + "=" + UUID.randomUUID().toString().replace("-", "") + "; Path=/");
                String[] rest = new String[r.length - 2];
                rest[0] = r[0];
                System.arraycopy(r, 3, rest, 1, r.length - 3);
                return act(ex, rest, v, body, user);
            }
            case "fail": // fail HTTPSTATUS CODE MESSAGE...: a fixed error answer
                error(ex, Integer.parseInt(r[2]), Integer.parseInt(r[3]), String.join(" ", java.util.Arrays.copyOfRange(r, 4, r.length)));
                return new byte[0];
            default:
                throw new IllegalStateException("unknown action " + a);
        }
    }

    // ---------------------------------------------------------------- accounts

    private Map<String, Object> findUser(String key) {
        if (key == null) return null;
        for (Object o : coll("users", null)) {
            Map<String, Object> u = (Map<String, Object>) o;
            if (key.equalsIgnoreCase(str(u.get("idNumber"))) || key.equals(str(u.get("phone"))) || key.equals(str(u.get("account"))))
                return u;
        }
        return null;
    }

    private String register(String code, Map<String, Object> b) throws Exception {
        String id = str(b.get("idNumber"));
        String phone = str(b.get("phone"));
        if (id == null || phone == null || b.get("password") == null) throw new Fail(1, "注册信息不完整");
        if (findUser(id) != null || findUser(phone) != null) throw new Fail(1, "该身份证号或手机号已注册");
        checkSms(phone, code);
        Map<String, Object> u = new LinkedHashMap<>(b);
        u.put("password", decrypt(str(b.get("password"))));
        u.put("idNumber", id.toUpperCase());
        u.put("userId", String.valueOf(newId()));
        u.put("account", phone);
        List<Object> users = coll("users", null);
        synchronized (users) {
            users.add(u);
        }
        log("registered user " + id + " / " + phone);
        return "OK";
    }

    private Object login(HttpExchange ex, String name, String encrypted) throws Exception {
        Map<String, Object> u = findUser(name);
        String pwd;
        try {
            pwd = decrypt(encrypted);
        } catch (Exception e) {
            pwd = null;
        }
        if (u == null || pwd == null || !pwd.equals(u.get("password"))) throw new Fail(1, "用户名或密码错误");
        return session(ex, u);
    }

    /** Opens a session for u (cookie token) and answers the log-in data. */
    private Object session(HttpExchange ex, Map<String, Object> u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u);
        refreshTokens.put(refresh, u);
        ex.getResponseHeaders().add("Set-Cookie", "token=" + token + "; Path=/");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("access_token", token);
        data.put("refresh_token", refresh);
        data.put("expires_in", 7200);
        data.put("token_type", "bearer");
        data.put("user", userInfo(u));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("uid", u.get("userId"));
        r.put("userLevel", u.containsKey("userLevel") ? u.get("userLevel") : "0");
        r.put("siTypeCode", u.get("siTypeCode"));
        r.put("siTypeName", u.get("siTypeName"));
        Map<String, Object> member = new LinkedHashMap<>();
        member.put("entAuth", false);
        member.put("queryCard", true);
        r.put("comMemberInfo", member);
        r.put("loginData", data);
        log("log-in of " + u.get("idNumber") + ", token " + token);
        return r;
    }

    private Object refresh(String refreshToken) {
        Map<String, Object> u = refreshTokens.get(refreshToken == null ? "" : refreshToken);
        if (u == null) throw new Fail(-1, "登录已过期，请重新登录");
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("access_token", token);
        r.put("refresh_token", refreshToken);
        r.put("expires_in", 7200);
        r.put("token_type", "bearer");
        return r;
    }

    private Map<String, Object> userInfo(Map<String, Object> u) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : new String[]{"userId", "account", "username", "phone", "email", "idNumber", "siTypeCode", "siTypeName"})
            r.put(k, u.get(k));
        Map<String, Object> person = new LinkedHashMap<>();
        person.put("id", u.get("userId"));
        person.put("name", u.get("username"));
        person.put("personNumber", u.get("idNumber"));
        Map<String, Object> cz = new LinkedHashMap<>();
        cz.put("userType", "1");
        cz.put("hasRealNameAuth", true);
        cz.put("headImgUrl", baseUrls().get("imagehttpurl") + "head");
        cz.put("associatedPersons", new ArrayList<>(java.util.Collections.singletonList(person)));
        r.put("czUser", cz);
        return r;
    }

    private Map<String, Object> user(HttpExchange ex) {
        List<String> tokens = new ArrayList<>();
        for (String c : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>()))
            for (String part : c.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("token")) tokens.add(kv[1]);
            }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null) tokens.add(auth.replaceFirst("(?i)^bearer\\s+", ""));
        if (ex.getRequestHeaders().getFirst("token") != null) tokens.add(ex.getRequestHeaders().getFirst("token"));
        for (String t : tokens) if (sessions.containsKey(t)) return sessions.get(t);
        return null;
    }

    private String phoneOf(Map<String, Object> b, Map<String, Object> user) {
        String p = firstOf(b, "mobilenumber", "phone", "mobile", "mobileNumber", "newMobileNumber", "phoneNumber");
        if (p == null) {
            Map<String, Object> u = findUser(firstOf(b, "idNumber", "idCard", "idcard"));
            if (u == null) u = user;
            if (u != null) p = str(u.get("phone"));
        }
        return p;
    }

    private String sms(String phone) {
        if (phone == null) throw new Fail(1, "手机号不能为空");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        log("SMS code for " + phone + ": " + code);
        return "OK";
    }

    private void checkSms(String phone, String code) {
        checkSms(phone, code, true);
    }

    /** The code must be the last one issued for the phone; a use that changes something consumes it. */
    private void checkSms(String phone, String code, boolean consume) {
        if (code == null || phone == null || !code.equals(smsCodes.get(phone))) throw new Fail(1, "短信验证码错误");
        if (consume) smsCodes.remove(phone);
    }

    /** What the stand-in holds of an insured person to check against (password, offline code authCode; personkeys.json),
     *  apart from the records it answers. */
    private Map<String, Object> personKeys(String id, Map<String, Object> user) {
        find(coll("my.persons", user), "id", id, true);
        List<Object> c = coll("my.personkeys", user);
        synchronized (c) {
            Map<String, Object> k = (Map<String, Object>) find(c, "id", id, false);
            if (k == null) c.add(k = new LinkedHashMap<>(Map.of("id", id)));
            return k;
        }
    }

    /** A slider puzzle: a 310x155 background with the piece's place marked at a random x, and the 47x155 strip with the
     *  piece at the same height; the x is kept for the token. Both are plain PNGs in base64. */
    private Object captcha() throws IOException {
        int x = 60 + random.nextInt(190), y = 10 + random.nextInt(90);
        String token = UUID.randomUUID().toString().replace("-", "");
        captchas.put(token, x);
        captchaX = x;
        log("captcha " + token + ": piece at x " + x);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("token", token);
        r.put("originalImageBase64", puzzle(310, x, y, 0xFF90A4AE, 0xFF37474F));
        r.put("jigsawImageBase64", puzzle(47, 0, y, 0x00000000, 0xFFFF9800));
        r.put("secretKey", "");
        return r;
    }

    /** A w x 155 PNG in base64: background colour, with a 47x47 square of the piece colour at (x, y). */
    private static String puzzle(int w, int x, int y, int background, int piece) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, 155, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < w; i++)
            for (int j = 0; j < 155; j++) img.setRGB(i, j, i >= x && i < x + 47 && j >= y && j < y + 47 ? piece : background);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** The route r answered as its action from index from on (for actions that check first, then answer as another). */
    private static String[] tail(String[] r, int from) {
        String[] rest = new String[r.length - from + 1];
        rest[0] = r[0];
        System.arraycopy(r, from, rest, 1, r.length - from);
        return rest;
    }

    private String decrypt(String base64) throws Exception {
        if (privateKey == null) {
            String pem = read("rsa_private_key.txt").replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        }
        if (base64 == null || base64.isEmpty()) throw new Fail(1, "密码不能为空");
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, privateKey);
            return new String(c.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Fail(1, "密码未按约定加密");
        }
    }

    // ---------------------------------------------------------------- collections

    /** "name" is shared, "my.name" is one list per logged-in user; both start as a copy of name.json (or empty). */
    List<Object> coll(String name, Map<String, Object> user) {
        boolean mine = name.startsWith("my.");
        if (mine && user == null) return java.util.Collections.synchronizedList(new ArrayList<>()); // nobody's: empty
        String base = mine ? name.substring(3) : name;
        String key = mine ? base + "#" + (user == null ? "" : user.get("userId")) : base;
        return collections.computeIfAbsent(key, k -> {
            File f = new File(dir, base + ".json");
            Object o = f.isFile() ? Json.parse(fill(read(base + ".json"), new HashMap<>(), user)) : null;
            return java.util.Collections.synchronizedList(o instanceof List ? (List<Object>) o : new ArrayList<>());
        });
    }

    private List<Object> filter(List<Object> c, String[] r, int from, Map<String, String> v) {
        List<Object> out = new ArrayList<>();
        synchronized (c) {
            outer:
            for (Object o : c) {
                for (int k = from; k < r.length; k++) {
                    String[] fv = r[k].split("=", 2);
                    String want = v.get(fv[1]);
                    Object have = ((Map<String, Object>) o).get(fv[0]);
                    boolean any = want == null || want.isEmpty() || want.equals("0") || want.equals("-1") || want.equals("all");
                    if (!any && have != null && !want.equals(str(have))) continue outer;
                }
                out.add(Json.copy(o));
            }
        }
        return out;
    }

    Object find(List<Object> c, String field, String id, boolean required) {
        synchronized (c) {
            for (Object o : c) if (id != null && id.equals(str(((Map<String, Object>) o).get(field)))) return o;
        }
        if (required) throw new Fail(1, "记录不存在");
        return null;
    }

    private Map<String, Object> add(List<Object> c, String idField, Map<String, Object> b, Map<String, String> v) {
        Map<String, Object> e = new LinkedHashMap<>(b);
        e.put(idField, String.valueOf(newId()));
        e.put("createDate", System.currentTimeMillis());
        c.add(e);
        return (Map<String, Object>) Json.copy(e);
    }

    private void remove(List<Object> c, String field, String id) {
        Object o = find(c, field, id, true);
        c.remove(o);
    }

    synchronized long newId() {
        return nextId++;
    }

    private static Map<String, Object> page(List<Object> all, int no) {
        no = Math.max(1, no);
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("pageNo", no);
        p.put("pageSize", 10);
        p.put("totalCount", all.size());
        p.put("totalPage", (all.size() + 9) / 10);
        p.put("list", new ArrayList<>(all.subList(Math.min(all.size(), (no - 1) * 10), Math.min(all.size(), no * 10))));
        return p;
    }

    // ---------------------------------------------------------------- answers computed from the request

    /** Group search (FilterDTO in the body): hospitals of the body's city, and their departments and doctors, whose name
     *  holds the keyword; searchType ALL, HOS, DEPT or DOCT says which of hoss, depts and docts are answered. */
    private Object search(Map<String, Object> b, Map<String, Object> user) {
        String kw = b.get("keyword") == null ? "" : str(b.get("keyword")).trim();
        String city = str(b.get("city"));
        String type = b.get("searchType") == null ? "ALL" : str(b.get("searchType"));
        java.util.Set<String> inCity = new java.util.HashSet<>();
        Map<String, Object> r = new LinkedHashMap<>();
        for (String[] k : new String[][]{{"hospitals", "hoss", "HOS", "id"}, {"departments", "depts", "DEPT", "hosId"}, {"doctors", "docts", "DOCT", "hosId"}}) {
            List<Object> found = new ArrayList<>();
            for (Object o : new ArrayList<>(coll(k[0], user))) {
                Map<String, Object> e = (Map<String, Object>) o;
                if (k[0].equals("hospitals") && (city == null || city.isEmpty() || city.equals(str(e.get("cityId"))))) inCity.add(str(e.get("id")));
                if (inCity.contains(str(e.get(k[3]))) && str(e.get("name")).contains(kw)) found.add(Json.copy(e));
            }
            if (type.equals("ALL") || type.equals(k[2])) r.put(k[1], page(found, 1));
        }
        return r;
    }

    /** A hospital's introduction (its record) or its special departments (departments.json) as a small HTML page. */
    private byte[] hospitalPage(HttpExchange ex, String kind, String hosId, Map<String, Object> user) throws IOException {
        Map<String, Object> h = (Map<String, Object>) find(coll("hospitals", user), "id", hosId, true);
        StringBuilder s = new StringBuilder("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body><h3>")
                .append(h.get("name")).append("</h3>");
        if (kind.equals("introduction")) {
            s.append("<p>").append(h.get("hosGradeShortName")).append(" ").append(h.get("hosCategory")).append("</p><p>地址：").append(h.get("address"))
                    .append("</p><p>电话：").append(h.get("phone")).append("</p><p>").append(h.get("introduction") == null ? "暂无简介" : h.get("introduction")).append("</p>");
        } else {
            StringBuilder li = new StringBuilder();
            for (Object o : filter(coll("departments", user), new String[]{"hosId=hosid"}, 0, java.util.Collections.singletonMap("hosid", hosId)))
                li.append("<li>").append(((Map<String, Object>) o).get("name")).append("</li>");
            s.append(li.length() == 0 ? "<p>暂无特色科室</p>" : "<p>特色科室：</p><ul>" + li + "</ul>");
        }
        byte[] page = s.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        send(ex, 200, "text/html; charset=utf-8", page);
        return page;
    }

    /** The stores of drugcompare.json that sell the drug, nearest first, as the v1.0 price comparison answers them: the record
     *  (siExtEntity) and the store's place (gdResult: name, address and phone of stores.json, distance in metres from "lng,lat"). */
    private Object nearby(String location, String drugCode, Map<String, Object> user) {
        List<Object> out = new ArrayList<>();
        Map<Object, Long> metres = new java.util.IdentityHashMap<>();
        for (Object o : filter(coll("drugcompare", user), new String[]{"ext1=drugcode"}, 0, java.util.Collections.singletonMap("drugcode", drugCode))) {
            Map<String, Object> rec = (Map<String, Object>) o;
            Map<String, Object> store = (Map<String, Object>) find(coll("stores", user), "storename", str(rec.get("ext2")), false);
            Map<String, Object> gd = new LinkedHashMap<>();
            gd.put("name", rec.get("ext2"));
            gd.put("address", store == null ? null : store.get("address"));
            gd.put("telephone", store == null ? null : store.get("phone"));
            gd.put("location", rec.get("ext3"));
            long d = Long.MAX_VALUE; // no usable location: unknown
            try {
                String[] a = location.split(","), c = str(rec.get("ext3")).split(",");
                double lat = Math.toRadians(Double.parseDouble(a[1]));
                double dx = (Double.parseDouble(c[0]) - Double.parseDouble(a[0])) * Math.cos(lat) * 111320, dy = (Double.parseDouble(c[1]) - Double.parseDouble(a[1])) * 110540;
                d = Math.round(Math.sqrt(dx * dx + dy * dy));
            } catch (RuntimeException e) {
            }
            gd.put("distance", d == Long.MAX_VALUE ? "" : String.valueOf(d));
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("siExtEntity", rec);
            e.put("gdResult", gd);
            metres.put(e, d);
            out.add(e);
        }
        out.sort(java.util.Comparator.comparing(metres::get));
        return out;
    }

    /** person COLL [field=json...]: the element of COLL for the ID number that the cookie "access" names (the tokens of the
     *  stand-in's passport end in "-<ID number>") in the path's {region} (an element without a region: any), with the fields
     *  set as given; nobody: 404. */
    private Object person(HttpExchange ex, String cn, String[] r, Map<String, String> v) throws IOException {
        String id = null;
        for (String c : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>()))
            for (String part : c.split(";"))
                if (part.trim().startsWith("access=")) id = part.trim().substring(part.trim().lastIndexOf('-') + 1);
        List<Object> c = coll(cn, null);
        synchronized (c) {
            for (Object o : c) {
                Map<String, Object> e = (Map<String, Object>) o;
                if (id == null || !id.equalsIgnoreCase(str(e.get("idno"))) || (e.get("region") != null && !str(e.get("region")).equals(v.get("region"))))
                    continue;
                for (int k = 3; k < r.length; k++) {
                    String[] fv = r[k].split("=", 2);
                    e.put(fv[0], Json.parse(fill(fv[1], v, null)));
                }
                return Json.copy(e);
            }
        }
        error(ex, 404, 404, "未查询到该人员的信息");
        return new byte[0];
    }

    /** The user's home buttons of a city: put keeps the body's "buttons"; custom answers them, customAndPre them as "common"
     *  with defandpre.json's "pre". Before any put, defandpre.json's "common". */
    private Object homeButtons(String op, String cityId, Map<String, Object> b, Map<String, String> v, Map<String, Object> user) {
        List<Object> mine = coll("my.homebuttons." + cityId, user);
        Map<String, Object> def = (Map<String, Object>) Json.parse(fill(read("defandpre.json"), v, user));
        synchronized (mine) {
            if (op.equals("put")) {
                mine.clear();
                if (b.get("buttons") instanceof List) mine.addAll((List<Object>) b.get("buttons"));
                return "OK";
            }
            if (!mine.isEmpty()) def.put("common", Json.copy(mine));
        }
        return op.equals("custom") ? def.get("common") : def;
    }

    // ---------------------------------------------------------------- helpers

    private String fill(String text, Map<String, String> v, Map<String, Object> user) {
        Matcher m = Pattern.compile("\\$\\{([\\w.|]+)\\}").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String k = m.group(1);
            Object val;
            // ${set.key|var}: the test's setting when set, else the path variable
            if (k.contains("|")) k = settings.containsKey(k.substring(4, k.indexOf('|'))) ? k.substring(0, k.indexOf('|')) : k.substring(k.indexOf('|') + 1);
            if (k.equals("server")) val = url();
            else if (k.equals("image")) val = baseUrls().get("imagehttpurl");
            else if (k.equals("static")) val = baseUrls().get("cmclhttpurl");
            else if (k.equals("now")) val = System.currentTimeMillis();
            else if (k.startsWith("set.")) val = settings.get(k.substring(4));
            else if (k.startsWith("count.")) val = coll(k.substring(6), user).size();
            else if (k.startsWith("user.")) val = user == null ? "" : user.get(k.substring(5));
            else if (k.startsWith("has.")) { // has.COLL.FIELD.VAR: true when an element's FIELD equals VAR
                String[] p = k.split("\\.");
                val = find(coll(p[1], user), p[2], v.get(p[3]), false) != null;
            }
            else val = v.get(k);
            m.appendReplacement(sb, Matcher.quoteReplacement(val == null ? "" : val.toString().replace("\"", "\\\"")));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private String read(String name) {
        try {
            return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("missing data file " + name, e);
        }
    }

    private static String firstOf(Map<String, Object> b, String... keys) {
        for (String k : keys) if (b.get(k) != null && !str(b.get(k)).isEmpty()) return str(b.get(k));
        return null;
    }

    static String str(Object o) {
        return o == null ? null : o.toString();
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return def;
        }
    }

    /** Percent-decoding of one path segment; '+' stays '+' (it belongs to base64 passwords). */
    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            if (c == '%' && k + 2 < s.length()) {
                out.write(Integer.parseInt(s.substring(k + 1, k + 3), 16));
                k += 2;
            } else {
                byte[] bs = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(bs, 0, bs.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Query parameters as variables (a path variable of the same name wins). */
    private static void queryVars(String rawQuery, Map<String, String> vars) {
        if (rawQuery == null) return;
        for (String kv : rawQuery.split("&")) {
            String[] p = kv.split("=", 2);
            if (!p[0].isEmpty()) vars.putIfAbsent(decode(p[0]), p.length > 1 ? decode(p[1].replace('+', ' ')) : "");
        }
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = ex.getRequestBody().read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private synchronized byte[] png() throws IOException {
        if (png == null) png = Files.readAllBytes(new File(dir, "placeholder.png").toPath());
        return png;
    }

    private void error(HttpExchange ex, int status, int code, String msg) throws IOException {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        log("-> " + status + " " + msg);
        // The SI libraries read the message of an error answer from this header (URL-encoded).
        ex.getResponseHeaders().set("Error", java.net.URLEncoder.encode(msg, "UTF-8"));
        send(ex, status, "application/json; charset=utf-8", Json.write(m).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream o = ex.getResponseBody()) {
                o.write(data);
            }
        }
    }
}
