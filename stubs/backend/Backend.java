// Stand-in for the app's backend server, which these machines cannot reach: a small HTTP server
// (the JDK's com.sun.net.httpserver) that keeps everything in memory and answers every path that
// MgrService and FragmentForget call. What the child's tablet would report (its registration,
// usage, posture rows, messages) and what it fetches (settings, pending operations) goes through
// the plain device endpoints under /device/, which a seed file, a test or a tablet stand-in uses;
// a newer app version is published through /publish/version. SMS codes are written to its log
// instead of being sent.
// Start: java backend.Backend [port [seed file]]; a seed line is "<path> <JSON body>".
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Backend {
    static final int OK = 200;
    static final long DAY = 86400000L;
    static final double YEAR = 365.25 * DAY;
    /** Growth measures: the name in the latest-values answer, the record field, table label, unit. */
    static final String[][] MEASURES = {{"eyesightLeft", "left", "左眼视力", ""}, {"eyesightRight", "right", "右眼视力", ""},
            {"height", "height", "身高", "cm"}, {"weight", "weight", "体重", "kg"},
            {"waistline", "waistline", "腰围", "cm"}, {"footLength", "foot_length", "脚长", "cm"}};

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class User {
        int id;
        String mobile, password;
        List<JsonObject> msgs = new ArrayList<>(), events = new ArrayList<>();
        /** The join request last handed out by a poll, waiting for this owner's answer. */
        int asking = -1;
    }

    static class Device {
        int id, owner = -1;
        String sn, model, isbn;
        long birthday;
        Map<Integer, String> members = new LinkedHashMap<>(); // user id -> the name the family knows them by
        JsonObject info, settings = new JsonObject();
        List<JsonObject> ops = new ArrayList<>(), rows = new ArrayList<>(), usage = new ArrayList<>(), records = new ArrayList<>();
        List<JsonObject> msgs = new ArrayList<>(); // what the tablet has sent, for who joins later
    }

    private final HttpServer server;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Random random = new SecureRandom();
    private int nextId = 1;
    private final Map<Integer, User> users = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Map<Integer, Device> devices = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> requests = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private JsonObject version;

    public Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::exchange);
    }

    public static void main(String[] args) throws IOException {
        Backend b = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        if (args.length > 1) {
            b.seed(Paths.get(args[1]));
        }
        b.start();
        System.out.println("[backend] http://127.0.0.1:" + b.port());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    // ---- the plain surface for tests and the start ----

    /** Runs each line "<path> <JSON body>" through the same code as the HTTP requests; # starts a comment. */
    public void seed(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            int sp = line.indexOf(' ');
            JsonObject res = call(sp < 0 ? line : line.substring(0, sp), sp < 0 ? "{}" : line.substring(sp + 1));
            if (res.get("code").getAsInt() != OK) {
                throw new IllegalArgumentException(line + ": " + res.get("msg").getAsString());
            }
        }
    }

    /** Calls a path as a request with no token would, e.g. call("/device/usage", "{...}"). */
    public JsonObject call(String path, String json) {
        return handle(path, gson.fromJson(json, JsonObject.class), null, "http://127.0.0.1:" + port());
    }

    public int registerDevice(String sn, String model, String isbn) {
        return data(call("/device/register", json("sn", sn, "model", model, "isbn", isbn))).get("deviceId").getAsInt();
    }

    /** The text of the QR code the tablet shows. */
    public String qrText(int deviceId) {
        return data(call("/device/register", json("deviceId", deviceId))).get("qr").getAsString();
    }

    public void reportUsage(int deviceId, String app, String iconUrl, long seconds, long time) {
        data(call("/device/usage", json("deviceId", deviceId, "name", app, "iconUrl", iconUrl, "seconds", seconds, "time", time)));
    }

    public void reportData(int deviceId, String key, String detail, long time) {
        data(call("/device/data", json("deviceId", deviceId, "key", key, "detail", detail, "time", time)));
    }

    public void sendMessage(int deviceId, String title, String content) {
        data(call("/device/message", json("deviceId", deviceId, "title", title, "content", content)));
    }

    /** Takes the operations waiting for the tablet ("unlock", "poweroff"), oldest first. */
    public List<String> takeOps(int deviceId) {
        List<String> ops = new ArrayList<>();
        for (JsonElement e : data(call("/device/ops", json("deviceId", deviceId))).getAsJsonArray("data")) {
            ops.add(e.getAsJsonObject().get("op").getAsString());
        }
        return ops;
    }

    public String setting(int deviceId, String key) {
        JsonElement v = data(call("/device/config", json("deviceId", deviceId))).get(key);
        return v == null ? null : v.getAsString();
    }

    public synchronized void addAccount(String mobile, String password) {
        User u = new User();
        u.id = nextId++;
        u.mobile = mobile;
        u.password = password;
        users.put(u.id, u);
    }

    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** Marks the account for deletion: its next poll opens the page that confirms it. */
    public synchronized void requestDeletion(String mobile) {
        byMobile(mobile).events.add(json2("type", "willdel"));
    }

    /** Ends the account's sessions, as when they time out: its next request is answered 401. */
    public synchronized void expireSessions(String mobile) {
        int id = byMobile(mobile).id;
        tokens.values().removeIf(t -> t == id);
    }

    public synchronized void publishVersion(int versionCode, String versionName, String desc, boolean force, byte[] apk) {
        String name = "app-" + versionCode + ".apk";
        files.put(name, apk);
        version = json2("versionCode", versionCode, "versionName", versionName, "desc", desc, "flag", force, "file", name);
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        int status = 200;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/files/")) {
            synchronized (this) {
                out = files.get(path.substring(7));
            }
            type = "application/octet-stream";
            if (out == null) {
                out = new byte[0];
                status = 404;
            }
        } else if (path.equals("/aaa.jpg")) {
            // the posture table picture the app's posture page opens (a placeholder file)
            out = Files.readAllBytes(Paths.get("stubs/backend/aaa.jpg"));
            type = "image/jpeg";
        } else {
            JsonObject p = new JsonObject();
            String query = ex.getRequestURI().getRawQuery();
            for (String kv : query == null ? new String[0] : query.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    p.addProperty(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
                }
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                gson.fromJson(body, JsonObject.class).entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
            }
            out = gson.toJson(handle(path, p, ex.getRequestHeaders().getFirst("token"),
                    "http://" + ex.getRequestHeaders().getFirst("Host"))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JsonObject handle(String path, JsonObject p, String token, String base) {
        try {
            if (path.equals("/api/user/checkMobile")) {
                return json2("code", byMobile(s(p, "mobile")) != null ? 1 : 0, "msg", "", "data", null);
            }
            return json2("code", OK, "msg", "ok", "data", route(path, p, token, base));
        } catch (Fail f) {
            return json2("code", f.code, "msg", f.getMessage(), "data", null);
        } catch (RuntimeException e) {
            return json2("code", 400, "msg", "参数错误: " + e, "data", null);
        }
    }

    private Object route(String path, JsonObject p, String token, String base) {
        String mobile = s(p, "mobile");
        switch (path) {
            // the tablet
            case "/device/register": {
                Device d = devices.get((int) n(p, "deviceId"));
                for (Device o : devices.values()) {
                    if (o.sn.equals(s(p, "sn"))) {
                        d = o;
                    }
                }
                if (d == null && s(p, "sn").isEmpty()) {
                    throw new Fail(404, "设备不存在");
                } else if (d == null) {
                    d = new Device();
                    d.id = nextId++;
                    d.sn = s(p, "sn");
                    d.model = s(p, "model");
                    d.isbn = s(p, "isbn");
                    d.info = json2("name", "", "icon", "", "sex", 0, "school", "", "phase", "", "grade", "");
                    devices.put(d.id, d);
                }
                return json2("deviceId", d.id, "qr", base + "/scan?apkIsbn=" + d.isbn + "&series=" + d.sn
                        + "&modelName=" + d.model + "&devildeviceId=" + d.id);
            }
            case "/device/usage":
                device(p).usage.add(json2("name", s(p, "name"), "iconUrl", s(p, "iconUrl"), "seconds", n(p, "seconds"), "time", time(p)));
                return null;
            case "/device/data":
                device(p).rows.add(json2("id", nextId++, "key", s(p, "key"), "detail", s(p, "detail"), "startTime", time(p)));
                return null;
            case "/device/message":
                device(p).msgs.add(json2("title", s(p, "title"), "content", s(p, "content"),
                        "createTime", System.currentTimeMillis()));
                for (int m : device(p).members.keySet()) {
                    message(m, s(p, "title"), s(p, "content"));
                }
                return null;
            case "/device/config":
                return device(p).settings;
            case "/publish/version":
                publishVersion((int) n(p, "versionCode"), s(p, "versionName"), s(p, "desc"), p.get("flag").getAsBoolean(),
                        s(p, "apk").getBytes(StandardCharsets.UTF_8));
                return null;
            case "/device/ops": {
                Device d = device(p);
                JsonArray ops = gson.toJsonTree(d.ops).getAsJsonArray();
                d.ops.clear();
                return ops;
            }
            // accounts
            case "/api/user/login": {
                User u = byMobile(mobile);
                if (u == null) {
                    throw new Fail(400, "该手机号还没有注册");
                }
                if (!u.password.equals(s(p, "password"))) {
                    throw new Fail(400, "密码错误");
                }
                String t = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
                tokens.put(t, u.id);
                JsonObject st = state(u);
                st.addProperty("token", t);
                return st;
            }
            case "/api/user/sendCode": {
                if (mobile.isEmpty()) {
                    throw new Fail(400, "请输入手机号码");
                }
                String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
                codes.put(mobile, code);
                System.out.println("[backend] SMS to " + mobile + ": 验证码 " + code);
                return null;
            }
            case "/api/user/checkCode":
                checkCode(mobile, s(p, "code"));
                verified.add(mobile);
                return null;
            case "/api/user/register":
                if (byMobile(mobile) != null) {
                    throw new Fail(400, "该手机号已注册");
                }
                if (!verified.remove(mobile)) {
                    throw new Fail(400, "请先验证手机号");
                }
                addAccount(mobile, s(p, "password"));
                return null;
            case "/api/user/changePwd": {
                User u;
                if (s(p, "code").isEmpty()) {
                    u = auth(token);
                    if (!u.mobile.equals(mobile)) {
                        throw new Fail(400, "手机号不一致");
                    }
                } else {
                    checkCode(mobile, s(p, "code"));
                    u = byMobile(mobile);
                    if (u == null) {
                        throw new Fail(400, "该手机号还没有注册");
                    }
                }
                u.password = s(p, "password");
                codes.remove(mobile);
                tokens.values().removeIf(id -> id == u.id);
                return null;
            }
        }
        User u = auth(token);
        switch (path) {
            case "/api/user/info":
            case "/api/device/list":
                return state(u);
            case "/api/user/logout":
                tokens.remove(token);
                return null;
            case "/api/user/destroy":
                for (Device d : devices.values()) {
                    leave(d, u.id);
                }
                tokens.values().removeIf(id -> id == u.id);
                users.remove(u.id);
                return null;
            case "/api/user/update":
                member(u, p).members.put(u.id, s(p, "who"));
                return null;
            case "/api/msg/poll": {
                // a join request is handed out once the owner has answered the one before it
                JsonArray events = new JsonArray();
                for (Iterator<JsonObject> it = u.events.iterator(); it.hasNext(); ) {
                    JsonObject e = it.next();
                    if ("join".equals(s(e, "type"))) {
                        if (requests.containsKey(u.asking)) {
                            continue;
                        }
                        u.asking = e.get("reqId").getAsInt();
                    }
                    events.add(e);
                    it.remove();
                }
                return events;
            }
            case "/api/msg/list":
                return u.msgs;
            case "/api/msg/set":
                // flag 1 marks read, 0 deletes; no id means every message
                u.msgs.removeIf(m -> (s(p, "id").isEmpty() || s(p, "id").equals(s(m, "id"))) && n(p, "flag") == 0);
                for (JsonObject m : u.msgs) {
                    if (s(p, "id").isEmpty() || s(p, "id").equals(s(m, "id"))) {
                        m.addProperty("isRead", 1);
                    }
                }
                return u.msgs;
            case "/api/app/version":
                if (version == null || version.get("versionCode").getAsInt() <= n(p, "versionCode")) {
                    return null;
                }
                JsonObject v = version.deepCopy();
                v.addProperty("fileUrl", base + "/files/" + s(version, "file"));
                return v;
            case "/api/file/upload": {
                JsonArray urls = new JsonArray();
                for (JsonElement f : p.getAsJsonArray("files")) {
                    String name = nextId++ + "-" + s(f.getAsJsonObject(), "name").replaceAll("[^\\w.]", "");
                    files.put(name, Base64.getDecoder().decode(s(f.getAsJsonObject(), "data")));
                    urls.add(base + "/files/" + name);
                }
                return json2("urls", urls);
            }
            // binding and the family
            case "/api/device/preBind": {
                Device d = device(p);
                if (deviceOf(u) != null) {
                    throw new Fail(400, "你已绑定设备");
                }
                return json2("deviceId", d.id, "sn", d.sn, "model", d.model, "isbn", d.isbn, "hasOwner", d.owner != -1);
            }
            case "/api/device/bind": {
                Device d = device(p);
                if (deviceOf(u) != null || d.owner != -1) {
                    throw new Fail(400, "设备已被绑定");
                }
                d.owner = u.id;
                join(d, u.id, "");
                return state(u);
            }
            case "/api/device/join": {
                Device d = device(p);
                if (d.owner == -1) {
                    throw new Fail(400, "设备还没有管理员");
                }
                int id = nextId++;
                requests.put(id, json2("reqId", id, "deviceId", d.id, "userId", u.id, "who", s(p, "who"), "mobile", u.mobile));
                users.get(d.owner).events.add(json2("type", "join", "reqId", id, "who", s(p, "who"), "mobile", u.mobile));
                return null;
            }
            case "/api/device/accept":
            case "/api/device/refuse": {
                JsonObject r = requests.get((int) n(p, "reqId"));
                Device d = r == null ? null : devices.get(r.get("deviceId").getAsInt());
                if (d == null || d.owner != u.id) {
                    throw new Fail(400, "申请不存在");
                }
                requests.remove(r.get("reqId").getAsInt());
                int requester = r.get("userId").getAsInt();
                if (path.endsWith("accept") && users.containsKey(requester)) {
                    join(d, requester, s(p, "who").isEmpty() ? s(r, "who") : s(p, "who"));
                    message(requester, "绑定申请已通过", "你已加入家庭圈");
                } else if (users.containsKey(requester)) {
                    message(requester, "绑定申请未通过", "管理员拒绝了" + s(p, "content"));
                }
                return null;
            }
            case "/api/device/transfer": {
                Device d = member(u, p);
                if (d.owner != u.id || !d.members.containsKey((int) n(p, "userId")) || n(p, "userId") == u.id) {
                    throw new Fail(400, "无法转让管理员");
                }
                d.owner = (int) n(p, "userId");
                return state(u);
            }
            case "/api/device/unbind":
                leave(member(u, p), u.id);
                return state(u);
        }
        Device d = member(u, p);
        switch (path) {
            case "/api/device/info":
                return d.info;
            case "/api/device/setInfo":
                for (String k : new String[]{"icon", "name", "sex", "school", "phase", "grade"}) {
                    d.info.add(k, p.get(k));
                }
                return d.info;
            case "/api/device/config":
                return d.settings;
            case "/api/device/setConfig":
                d.settings.addProperty(s(p, "key"), s(p, "value"));
                return d.settings;
            case "/api/device/op":
                d.ops.add(json2("op", s(p, "op"), "time", System.currentTimeMillis()));
                return null;
            // posture and habit rows
            case "/api/data/list": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject r : d.rows) {
                    if (s(r, "key").equals(s(p, "key")) && inRange(r.get("startTime").getAsLong(), p)) {
                        rows.add(r);
                    }
                }
                rows.sort(Comparator.comparingLong(r -> -r.get("startTime").getAsLong()));
                return rows;
            }
            case "/api/data/add":
                d.rows.add(json2("id", nextId++, "key", s(p, "key"), "detail", s(p, "detail"), "startTime", System.currentTimeMillis()));
                return null;
            case "/api/data/update":
                for (JsonElement e : p.getAsJsonArray("rows")) {
                    JsonElement detail = e.getAsJsonObject().get("detail");
                    for (JsonObject r : d.rows) {
                        if (s(r, "id").equals(s(e.getAsJsonObject(), "id"))) {
                            r.addProperty("detail", detail.isJsonPrimitive() ? detail.getAsString() : detail.toString());
                        }
                    }
                }
                return null;
            case "/api/data/delete":
                d.rows.removeIf(r -> s(r, "id").equals(s(p, "id")));
                return null;
            // usage
            case "/api/usage/days": {
                JsonArray days = new JsonArray();
                for (int i = 6; i >= 0; i--) {
                    long from = n(p, "start") - i * DAY, sum = 0;
                    for (JsonObject r : d.usage) {
                        long t = r.get("time").getAsLong();
                        sum += t >= from && t < from + DAY ? r.get("seconds").getAsLong() : 0;
                    }
                    days.add(new SimpleDateFormat("MM-dd").format(from) + ":" + sum);
                }
                return days;
            }
            case "/api/usage/apps": {
                Map<String, JsonObject> apps = new LinkedHashMap<>();
                for (JsonObject r : d.usage) {
                    if (inRange(r.get("time").getAsLong(), p)) {
                        JsonObject a = apps.computeIfAbsent(s(r, "name"), k -> json2("name", k, "iconUrl", s(r, "iconUrl"), "time", 0));
                        a.addProperty("time", a.get("time").getAsLong() + r.get("seconds").getAsLong());
                    }
                }
                List<JsonObject> list = new ArrayList<>(apps.values());
                list.sort(Comparator.comparingLong(a -> -a.get("time").getAsLong()));
                return list;
            }
            // growth
            case "/api/grow/birthday":
                return json2("birthday", d.birthday);
            case "/api/grow/setBirthday":
                d.birthday = n(p, "birthday");
                return json2("birthday", d.birthday);
            case "/api/grow/add": {
                JsonObject r = json2("id", nextId++, "createTime", System.currentTimeMillis(), "note", s(p, "note"),
                        "images", s(p, "images").isEmpty() ? new JsonArray() : gson.fromJson(s(p, "images"), JsonArray.class));
                for (String[] m : MEASURES) {
                    r.addProperty(m[1], s(p, m[1]));
                }
                d.records.add(0, r);
                return null;
            }
            case "/api/grow/delete":
                d.records.removeIf(r -> s(r, "id").equals(s(p, "id")));
                return null;
            case "/api/grow/latest": {
                JsonObject latest = new JsonObject();
                for (String[] m : MEASURES) {
                    // the latest reading as recorded, empty for a measure never recorded
                    List<JsonObject> rs = having(d, m[1]);
                    float v = rs.isEmpty() ? 0 : reading(rs.get(0), m[1]), diff = rs.size() > 1 ? v - reading(rs.get(1), m[1]) : 0;
                    latest.add(m[0], json2("data", rs.isEmpty() ? "" : s(rs.get(0), m[1]), "type", diff > 0 ? "+" : diff < 0 ? "-" : "none",
                            "value", fmt(Math.abs(diff))));
                }
                return latest;
            }
            case "/api/grow/eyes": {
                List<JsonObject> left = having(d, "left"), right = having(d, "right");
                return json2("left", left.isEmpty() ? "" : s(left.get(0), "left"), "right", right.isEmpty() ? "" : s(right.get(0), "right"));
            }
            case "/api/grow/list": {
                JsonArray list = new JsonArray();
                for (JsonObject r : d.records) {
                    if (inRange(r.get("createTime").getAsLong(), p)) {
                        JsonArray table = new JsonArray();
                        for (String[] m : MEASURES) {
                            if (!s(r, m[1]).isEmpty()) {
                                table.add(json2("type_name", m[2], "type_data", s(r, m[1]) + m[3]));
                            }
                        }
                        list.add(json2("id", r.get("id"), "createTime", r.get("createTime"), "moodRecord", s(r, "note"),
                                "images", r.get("images"), "table", table));
                    }
                }
                return json2("list", list);
            }
            case "/api/grow/type": {
                String type = s(p, "type");
                boolean eyes = type.equals("eyesight");
                JsonArray list = new JsonArray();
                for (JsonObject r : having(d, eyes ? "left" : type)) {
                    if (inRange(r.get("createTime").getAsLong(), p)) {
                        list.add(eyes ? json2("id", r.get("id"), "left", s(r, "left"), "right", s(r, "right"), "createTime", r.get("createTime"))
                                : json2("id", r.get("id"), "value", s(r, type), "createTime", r.get("createTime")));
                    }
                }
                return json2("list", list, "birthday", d.birthday);
            }
            case "/api/grow/curve": {
                String type = s(p, "type");
                if (type.equals("eyesight")) {
                    List<Object> left = new ArrayList<>(), right = new ArrayList<>(), same = new ArrayList<>(), date = new ArrayList<>();
                    List<JsonObject> rs = having(d, "left");
                    for (int i = rs.size() - 1; i >= 0; i--) {
                        Float l = reading(rs.get(i), "left"), r = s(rs.get(i), "right").isEmpty() ? null : reading(rs.get(i), "right");
                        left.add(l);
                        right.add(r);
                        same.add(l.equals(r) ? l : null);
                        date.add(new SimpleDateFormat("yyyy-MM-dd").format(rs.get(i).get("createTime").getAsLong()));
                    }
                    return json2("left", left, "right", right, "same", same, "date", date);
                }
                // eleven half-year ages: 3-8, 8-13 or 13-18
                int from = s(p, "band").equals("large") ? 13 : s(p, "band").equals("middle") ? 8 : 3;
                List<Float> value = new ArrayList<>();
                for (int i = 0; i <= 10; i++) {
                    Float at = null;
                    for (JsonObject r : having(d, type)) {
                        double age = (r.get("createTime").getAsLong() - d.birthday) / YEAR;
                        if (at == null && d.birthday != 0 && Math.abs(age - (from + i * 0.5)) < 0.25) {
                            at = reading(r, type);
                        }
                    }
                    value.add(at);
                }
                return json2("value", value);
            }
            case "/api/health": {
                // the health rows are the growth records that hold a height or a weight, oldest first
                JsonArray list = new JsonArray();
                String height = "", weight = "";
                for (int i = d.records.size() - 1; i >= 0; i--) {
                    JsonObject r = d.records.get(i);
                    String h = s(r, "height"), w = s(r, "weight");
                    if (!h.isEmpty() || !w.isEmpty()) {
                        Double hv = h.isEmpty() ? null : Double.valueOf(h), wv = w.isEmpty() ? null : Double.valueOf(w);
                        list.add(json2("height", hv, "weight", wv, "bmi", hv == null || wv == null ? null : wv / (hv * hv / 10000),
                                "createTime", r.get("createTime")));
                        height = h.isEmpty() ? height : h;
                        weight = w.isEmpty() ? weight : w;
                    }
                }
                return json2("height", height, "weight", weight, "list", list);
            }
        }
        throw new Fail(404, "没有这个接口: " + path);
    }

    // ---- helpers ----

    private JsonObject state(User u) {
        JsonObject st = json2("userId", u.id, "mobile", u.mobile);
        Device d = deviceOf(u);
        if (d != null) {
            JsonArray list = new JsonArray();
            int tran = -1;
            for (Map.Entry<Integer, String> m : d.members.entrySet()) {
                JsonObject extra = json2(String.valueOf(d.id), m.getValue());
                list.add(json2("userId", m.getKey(), "mobile", users.get(m.getKey()).mobile, "levelId", m.getKey() == d.owner ? 30 : 31, "extraInfo", extra));
                tran = tran == -1 && m.getKey() != d.owner ? m.getKey() : tran;
            }
            st.add("device", json2("deviceId", d.id, "sn", d.sn, "model", d.model, "isbn", d.isbn, "starId", 100000 + d.id,
                    "ownerId", d.owner, "ownerName", d.members.get(d.owner), "ownerMobile", users.get(d.owner).mobile,
                    "isOwner", d.owner == u.id, "tranId", tran, "myName", d.members.get(u.id), "users", list, "info", d.info));
        }
        return st;
    }

    /** Puts the user in the device's family, with the messages the tablet has sent. */
    private void join(Device d, int userId, String name) {
        d.members.put(userId, name);
        for (JsonObject m : d.msgs) {
            users.get(userId).msgs.add(0, json2("id", nextId++, "title", m.get("title"), "content", m.get("content"),
                    "createTime", m.get("createTime"), "isRead", 0));
        }
    }

    /** Takes the user out of the device's family; an owner who leaves hands the device to the next member. */
    private void leave(Device d, int userId) {
        d.members.remove(userId);
        if (d.owner == userId) {
            d.owner = d.members.isEmpty() ? -1 : d.members.keySet().iterator().next();
        }
    }

    private void message(int userId, String title, String content) {
        users.get(userId).msgs.add(0, json2("id", nextId++, "title", title, "content", content,
                "createTime", System.currentTimeMillis(), "isRead", 0));
    }

    private void checkCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(codes.get(mobile))) {
            throw new Fail(400, "验证码错误");
        }
    }

    private User auth(String token) {
        Integer id = token == null ? null : tokens.get(token);
        if (id == null) {
            throw new Fail(401, "请重新登录");
        }
        return users.get(id);
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private Device deviceOf(User u) {
        for (Device d : devices.values()) {
            if (d.members.containsKey(u.id)) {
                return d;
            }
        }
        return null;
    }

    private Device device(JsonObject p) {
        Device d = devices.get((int) n(p, "deviceId"));
        if (d == null) {
            throw new Fail(404, "设备不存在");
        }
        return d;
    }

    private Device member(User u, JsonObject p) {
        Device d = devices.get((int) n(p, "deviceId"));
        if (d == null || !d.members.containsKey(u.id)) {
            throw new Fail(403, "你没有绑定这台设备");
        }
        return d;
    }

    /** The records holding a value in the field, newest first. */
    private static List<JsonObject> having(Device d, String field) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : d.records) {
            if (!s(r, field).isEmpty()) {
                list.add(r);
            }
        }
        return list;
    }

    /** A record's reading as a number; an eyesight reading "5.0/1.0" gives its five-point part. */
    private static float reading(JsonObject r, String field) {
        return Float.parseFloat(s(r, field).split("/")[0]);
    }

    private static String fmt(float v) {
        return String.format(Locale.ROOT, "%.1f", v);
    }

    /** start and end (epoch ms) bound a range when given. */
    private static boolean inRange(long t, JsonObject p) {
        return (!p.has("start") || t >= n(p, "start")) && (!p.has("end") || t < n(p, "end"));
    }

    private static long time(JsonObject p) {
        return p.has("time") ? n(p, "time") : System.currentTimeMillis() - n(p, "daysAgo") * DAY;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long n(JsonObject o, String key) {
        return s(o, key).isEmpty() ? 0 : (long) Double.parseDouble(s(o, key));
    }

    private JsonObject json2(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], gson.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private String json(Object... kv) {
        return gson.toJson(json2(kv));
    }

    private static JsonObject data(JsonObject res) {
        if (res.get("code").getAsInt() != OK) {
            throw new IllegalStateException(res.get("msg").getAsString());
        }
        JsonElement d = res.get("data");
        return d.isJsonObject() ? d.getAsJsonObject() : res;
    }
}
