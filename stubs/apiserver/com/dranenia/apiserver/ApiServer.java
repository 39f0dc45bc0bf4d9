/*
 * Runs an in-process JDK HttpServer on 127.0.0.1. Its handle() sends VOD, music, RP check, AMap,
 * APK and /sns/ paths to their own handlers. Every other path has everything up to
 * admin/bizhomelive/ stripped and is looked up in the table that routes() fills. Each route runs
 * under the server's lock on the shared maps; a Fail becomes a success=false envelope, and any
 * other exception becomes a 500. After every call, groups() brings the IM groups of the live rooms
 * in line with their broadcast status. start() loads the seed before it registers routes and makes
 * the first groups, and stop() dismisses the groups before the listener closes.
 */
package com.dranenia.apiserver;

/*
 * Stand-in for the app's own API server: every path of http/RetrofitInterface.kt that the app calls
 * (the /admin/bizhomelive/... calls), answered on 127.0.0.1 in the RspModel envelope that
 * RetrofitCallback reads: {code, success, data, errorCode, errorMessage, msg, time}. All answers come
 * from in-memory state that the calls change, seeded at start from seed.json beside this file
 * ("{base}" in it becomes url()). It also answers, as plain sign-in stand-ins:
 *
 * - WeChat OAuth: GET /sns/oauth2/access_token?appid&secret&code&grant_type gives
 *   {access_token, expires_in, openid, refresh_token, scope} (the same object also carries the
 *   envelope fields, data holding it again); the code names the WeChat account, so one code always
 *   gives the same openid. GET /sns/userinfo?access_token&openid gives the profile
 *   {openid, nickname, sex, headimgurl, province, city, country, privilege, unionid}, or
 *   {errcode, errmsg} for a token it did not issue.
 * - VOD upload: getVideoSign / getImageSign answer uploadAddress = url()+"/vod/upload/<id>" and a
 *   random uploadAuth. PUT or POST the raw file bytes to uploadAddress with the header
 *   "X-Upload-Auth: <uploadAuth>" (Content-Type optional): 200 {"success":true,"id","url","size"};
 *   403 for a wrong auth, 404 for an unknown id. The file is then served by GET
 *   url()+"/vod/file/<id>" (that is the image's imageURL, and getVideoInfo's mezzanine.fileURL).
 * - Music files: GET /media/music/<id>.mp3 (a track's musicurl) gives silent MP3 frames lasting its duration.
 * - RPVerify: RPCToken issues a token for the logged-in user; GET /rpverify/check?token=T answers
 *   200 {"valid":true,"userId"} and marks that user's check as passed (404 {"valid":false} for an
 *   unknown token); RPC (userInfo/add) then sets the user's verifyStatus.
 * - AMap place search (for the stand-in com.amap.api.services): GET /amap/around?lat&lon&radius&keywords&page&size
 *   gives the seeded places within radius metres, nearest first, with "distance"; GET /amap/inputtips?keywords
 *   those whose names hold the words: a JSON array of {id, name, district, address, lat, lon}.
 *
 * - IM: each open live room has an IM group (type AVChatRoom, id = the room's id) that this server creates
 *   in the IM stand-in as the room's anchor, and dismisses when the room closes (see groups()).
 *
 * SMS: getMobileCode makes a random code per phone and prints "SMS code for PHONE: CODE"; loginUser
 * and wx/bind accept only that code. The "token" request header must carry a token issued by a
 * login for the calls that act for a user; otherwise they answer code 2233. Start it alone with
 * main([port]) (default 8080).
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class ApiServer {

    interface H { Object on(Req r) throws Exception; }

    static final class Req {
        String method, path, token;
        Map<String, String> q = new HashMap<>();
        JsonObject body = new JsonObject();
        byte[] raw = new byte[0];
    }

    /** A handled error: code 200 answers success=false with errorMessage; 2233 asks for a login. */
    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    static Fail err(String msg) { return new Fail(200, msg); }

    private static final String API = "admin/bizhomelive/";
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Random rnd = new Random();
    private final Map<String, H> routes = new HashMap<>();
    private HttpServer http;
    private ExecutorService pool;
    private String base;
    private long seq = 100000;

    // ---- state ----
    private final Map<String, JsonObject> users = new LinkedHashMap<>(), videos = new LinkedHashMap<>(),
            lives = new LinkedHashMap<>(), lifes = new LinkedHashMap<>(), dyns = new LinkedHashMap<>(),
            comments = new LinkedHashMap<>(), goods = new LinkedHashMap<>(), stores = new LinkedHashMap<>(),
            orders = new LinkedHashMap<>(), addresses = new LinkedHashMap<>(), uploads = new LinkedHashMap<>(),
            music = new LinkedHashMap<>(), areas = new LinkedHashMap<>(), labels = new LinkedHashMap<>(),
            productUsers = new LinkedHashMap<>();
    /** Sets of user ids: f:U (who U follows), b:U (blocked by U), v:/col: video likes/collects,
     *  c: comment likes, l: life likes, fav: life favourites, d: dynamic likes. */
    private final Map<String, Set<String>> marks = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>(), smsCodes = new HashMap<>(), aliases = new HashMap<>(),
            followTime = new HashMap<>(), rpTokens = new HashMap<>(), wxTokens = new HashMap<>(),
            liveGoods = new HashMap<>();                                  // anchor: goods picked before the room
    private final Set<String> rpPassed = new LinkedHashSet<>();
    private final Map<String, int[]> unread = new HashMap<>();          // follow, like, comment, forward
    private final Map<String, List<String>> footprints = new HashMap<>();
    private final Map<String, List<JsonObject>> cityHistory = new HashMap<>();
    private final List<JsonObject> events = new ArrayList<>(), reports = new ArrayList<>(), feedbacks = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private JsonObject seed, version;

    private ApiServer() {}

    public static ApiServer start(int port) {
        ApiServer s = new ApiServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
        s.base = "http://127.0.0.1:" + s.http.getAddress().getPort();
        s.load();
        s.routes();
        s.groups(false);
        s.pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "api-stand-in"); t.setDaemon(true); return t; });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public String url() { return base; }

    public void stop() {
        synchronized (this) { groups(true); }
        http.stop(0);
        pool.shutdownNow();
    }

    /** The SMS code last sent to this phone (null when none is pending); for tests. */
    public synchronized String smsCode(String phone) { return smsCodes.get(phone); }

    /** The reports prohibit/add stored, as JSON. */
    public synchronized String reports() { return gson.toJson(reports); }

    /** The feedback feedback/addFeedback stored, as JSON. */
    public synchronized String feedbacks() { return gson.toJson(feedbacks); }

    /** Publishes app release [v]: getAndroidVersion answers it, and its url serves [apk]. */
    public synchronized void release(String v, byte[] apk) {
        version = o("version", v, "url", base + "/download/app-" + v + ".apk");
        files.put("apk:" + v, apk);
    }

    public static void main(String[] args) {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in listening on " + s.url());
    }

    // ================= transport =================

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = read(ex);
            String p = r.path;
            if (p.startsWith("/vod/")) { vod(ex, r); return; }
            if (p.startsWith("/media/music/") && p.endsWith(".mp3")) { song(ex, p.substring(13, p.length() - 4)); return; }
            if (p.equals("/rpverify/check")) { rpCheck(ex, r); return; }
            if (p.startsWith("/amap/")) { send(ex, 200, gson.toJson(places(p.substring(6), r)).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8"); return; }
            if (p.startsWith("/download/app-") && file("apk:" + p.substring(14).replace(".apk", "")) != null) {
                send(ex, 200, file("apk:" + p.substring(14).replace(".apk", "")), "application/vnd.android.package-archive");
                return;
            }
            if (p.startsWith("/sns/")) { send(ex, 200, wx(r)); return; }
            String key = p.replaceFirst("^/+", "");
            int i = key.indexOf(API);
            if (i >= 0) key = key.substring(i + API.length());
            H h = routes.get(key);
            if (h == null) { send(ex, 404, envelope(404, false, null, "NOT_FOUND", "no such path: " + p)); return; }
            JsonObject env;
            synchronized (this) {
                try {
                    env = envelope(200, true, j(h.on(r)), "", null);
                } catch (Fail f) {
                    env = envelope(f.code, false, null, f.code == 2233 ? "UNAUTHORIZED" : "FAIL", f.getMessage());
                } finally {
                    groups(false);
                }
            }
            send(ex, 200, env);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, envelope(500, false, null, "ERROR", String.valueOf(e)));
        }
    }

    private JsonObject envelope(int code, boolean ok, JsonElement data, String errorCode, String message) {
        return o("code", code, "success", ok, "data", data, "errorCode", errorCode, "errorMessage", message,
                "msg", ok ? "成功" : message, "time", System.currentTimeMillis());
    }

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        r.token = ex.getRequestHeaders().getFirst("token");
        parseForm(ex.getRequestURI().getRawQuery(), r.q);
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            r.raw = out.toByteArray();
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!r.path.startsWith("/vod/") && r.raw.length > 0) {
            String text = new String(r.raw, StandardCharsets.UTF_8);
            if (type.contains("x-www-form-urlencoded")) {            // @Field bodies
                Map<String, String> f = new HashMap<>();
                parseForm(text, f);
                f.forEach(r.body::addProperty);
            } else {
                JsonElement e = JsonParser.parseString(text);
                if (e.isJsonObject()) r.body = e.getAsJsonObject();
            }
        }
        return r;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, gson.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    // ================= JSON helpers =================

    private JsonElement j(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) { JsonArray a = new JsonArray(); for (Object x : (Collection<?>) v) a.add(j(x)); return a; }
        return gson.toJsonTree(v);
    }

    private JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) r.add((String) kv[i], j(kv[i + 1]));
        return r;
    }

    /** First of the keys present with a non-null value, as text. */
    private static String str(JsonObject o, String... keys) {
        if (o == null) return null;
        for (String k : keys) {
            JsonElement e = o.get(k);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return null;
    }

    private static int num(JsonObject o, String key, int def) {
        String s = str(o, key);
        try { return s == null || s.isEmpty() ? def : (int) Double.parseDouble(s); } catch (NumberFormatException e) { return def; }
    }

    private static double dbl(JsonObject o, String key) {
        String s = str(o, key);
        try { return s == null ? 0 : Double.parseDouble(s); } catch (NumberFormatException e) { return 0; }
    }

    private static JsonObject obj(JsonObject o, String... keys) {
        for (String k : keys) if (o != null && o.has(k) && o.get(k).isJsonObject()) return o.getAsJsonObject(k);
        return new JsonObject();
    }

    private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    private static String or(String a, String b) { return blank(a) || "0".equals(a) && b != null ? b : a; }

    private static long id(String s) { try { return Long.parseLong(s); } catch (Exception e) { return 0; } }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    private static String ago(int minutes) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    private String next() { return String.valueOf(++seq); }

    private String random() { return UUID.randomUUID().toString().replace("-", ""); }

    private static String sha1(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    /** Page number and size, from pageParam (any of the names the callers use) or the body/query. */
    private static int[] page(Req r, int defSize) {
        JsonObject p = obj(r.body, "pageParam", "pageparam", "pagingParam");
        String n = str(p, "pageNum", "currentPage", "pageIndex", "currPage", "noPage");
        if (n == null) n = str(r.body, "pageNum", "currentPage", "pageIndex");
        if (n == null) n = r.q.get("pageNum");
        int page = 1, size = num(p, "pageSize", defSize);
        try { page = Math.max(1, (int) Double.parseDouble(n)); } catch (Exception ignored) { }
        return new int[]{page, size > 0 ? size : defSize};
    }

    private JsonObject pageOf(List<JsonObject> all, int[] p) {
        int from = Math.min(all.size(), (p[0] - 1) * p[1]), to = Math.min(all.size(), from + p[1]);
        return o("dataList", new ArrayList<>(all.subList(from, to)), "totalCount", all.size());
    }

    private static <T> List<T> newestFirst(Collection<T> c) { List<T> l = new ArrayList<>(c); java.util.Collections.reverse(l); return l; }

    // ================= state helpers =================

    private Set<String> set(String k) { return marks.computeIfAbsent(k, x -> new LinkedHashSet<>()); }
    private boolean has(String k, String u) { return u != null && marks.containsKey(k) && marks.get(k).contains(u); }
    private boolean toggle(String k, String u) { Set<String> s = set(k); if (s.remove(u)) return false; s.add(u); return true; }
    private int count(String k) { return marks.containsKey(k) ? marks.get(k).size() : 0; }
    private boolean follows(String a, String b) { return has("f:" + a, b); }
    private List<String> fansOf(String b) { return users.keySet().stream().filter(a -> follows(a, b)).collect(Collectors.toList()); }
    private int[] unread(String u) { return unread.computeIfAbsent(u, x -> new int[4]); }

    private String viewer(Req r) { String u = r.token == null ? null : tokens.get(r.token); return u != null && users.containsKey(u) ? u : null; }

    private String need(Req r) {
        String u = viewer(r);
        if (u == null) throw new Fail(2233, "token无效~请登录");
        return u;
    }

    private static <T> T found(T x, String what) { if (x == null) throw err(what + "不存在"); return x; }

    private JsonObject byPhone(String phone) {
        return users.values().stream().filter(u -> phone.equals(str(u, "phone")) && num(u, "isdelete", 0) == 0).findFirst().orElse(null);
    }

    private String nick(String id) { JsonObject u = users.get(id); return u == null ? "" : str(u, "nickname"); }
    private String head(String id) { JsonObject u = users.get(id); return u == null ? "" : or(str(u, "imageurl"), ""); }

    private String issue(String uid) { String t = random(); tokens.put(t, uid); return t; }

    private void event(int status, String from, String to, String videoId, String lifeId, String text, int counter) {
        if (to == null || to.equals(from)) return;
        events.add(o("id", next(), "status", status, "from", from, "to", to, "videoId", videoId, "localLifeId", lifeId,
                "description", text, "createtime", now()));
        if (counter >= 0) unread(to)[counter]++;
    }

    /** Toggles the user's like of an item (marks prefix+id); a new like tells its owner. True when now liked. */
    private boolean like(String me, String prefix, JsonObject item, String videoId, String lifeId, String what) {
        boolean on = toggle(prefix + str(item, "id"), me);
        if (on) event(3, me, str(item, "userid"), videoId, lifeId, "赞了你的" + what, 1);
        return on;
    }

    private static String zan(boolean on) { return on ? "点赞成功" : "取消点赞成功"; }

    private int comments(String typeid, String commonid) {
        return (int) comments.values().stream().filter(c -> typeid.equals(str(c, "typeid")) && commonid.equals(str(c, "commonid"))).count();
    }

    // ================= seed =================

    private void load() {
        String text;
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    : Files.readString(Paths.get("stubs/apiserver/com/dranenia/apiserver/seed.json"));
        } catch (IOException e) { throw new IllegalStateException("seed.json not found", e); }
        seed = JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
        version = seed.getAsJsonObject("version");
        seedList("users", users, "head", "imageurl", ".png");
        for (JsonElement e : seed.getAsJsonArray("follows")) {
            String a = e.getAsJsonArray().get(0).getAsString(), b = e.getAsJsonArray().get(1).getAsString();
            set("f:" + a).add(b);
            followTime.put(a + ">" + b, ago(age--));
        }
        seed.getAsJsonObject("homes").entrySet().forEach(h -> users.get(h.getKey()).addProperty("home", h.getValue().getAsString()));
        seedList("areas", areas, "area");
        seedList("labels", labels, "label");
        seedList("music", music, "music", "musicurl", ".mp3", "imageurl", ".png");
        seedList("stores", stores, "store", "shopUrl", ".png");
        seedList("addresses", addresses, "address");
        for (JsonObject v : seedList("videos", videos, "video", "videourl", ".mp4", "imageurl", ".png"))
            marks("v:", v, "likes");
        for (JsonObject g : seedList("goods", goods, "goods", "imageurl", ".png")) {
            String id = str(g, "id");
            g.add("banners", j(List.of(base + "/media/goods/" + id + "-1.png", base + "/media/goods/" + id + "-2.png")));
            g.add("details", j(List.of(base + "/media/goods/" + id + "-d1.png")));
        }
        // Orders already paid (and shipped, and received): the order's total, pay time and the user's default address.
        for (JsonObject o : seedList("orders", orders, "order")) {
            o.addProperty("total", Math.round(dbl(goods.get(str(o, "productid")), "yourprice") * num(o, "count", 1) * 100) / 100.0);
            o.addProperty("paytime", str(o, "createtime"));
            o.addProperty("tradeno", "wx" + sha1(str(o, "id")).substring(0, 24));
            addresses.values().stream().filter(a -> str(o, "userid").equals(str(a, "userid")) && num(a, "defaultFlag", 0) == 1).findFirst()
                    .ifPresent(a -> { for (String k : new String[]{"name", "mobile", "provinceCN", "cityCN", "districtCN", "street"}) o.addProperty(k, str(a, k)); });
        }
        for (JsonObject l : seedList("lives", lives, "live", "imageurl", ".png")) {
            l.addProperty("broadcaststatus", 1);
            for (JsonElement g : l.getAsJsonArray("goods")) addProductUser(str(l, "id"), 4, g.getAsString());
            JsonArray msgs = new JsonArray();
            for (JsonElement m : l.getAsJsonArray("messages")) {
                JsonArray a = m.getAsJsonArray();
                msgs.add(o("from", a.get(0).getAsString(), "text", a.get(1).getAsString(), "time", System.currentTimeMillis() / 1000 - age--));
            }
            l.add("messages", msgs);
        }
        for (JsonObject l : seedList("lifes", lifes, "life")) {
            String id = str(l, "id");
            List<String> imgs = new ArrayList<>();
            for (int i = 1; i <= num(l, "images", 0); i++) imgs.add(base + "/media/life/" + id + "-" + i + ".jpg");
            l.add("images", j(imgs));
            if (l.has("video")) l.addProperty("videourl", base + "/media/life/" + id + ".mp4");
            marks("l:", l, "zans");
            addDynamic(str(l, "userid"), id, null, false);
        }
        List<JsonObject> cs = seedList("comments", comments, "comment");
        for (JsonObject c : cs) {
            c.addProperty("pid", c.has("reply") ? str(cs.get(num(c, "reply", 0)), "id") : "0");
            c.addProperty("updatetime", str(c, "createtime"));
        }
    }

    private int age = 600;

    /** Puts each item of a seed list into the map by id (made when missing), with a creation time and its
     *  media addresses base/media/KIND/ID+suffix, given as field, suffix pairs. */
    private List<JsonObject> seedList(String name, Map<String, JsonObject> into, String kind, String... media) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(name)) {
            JsonObject x = e.getAsJsonObject();
            if (str(x, "id") == null) x.addProperty("id", next());
            String id = str(x, "id");
            for (int i = 0; i < media.length; i += 2) x.addProperty(media[i], base + "/media/" + kind + "/" + id + media[i + 1]);
            x.addProperty("createtime", ago(age--));
            into.put(id, x);
            out.add(x);
        }
        return out;
    }

    private void marks(String prefix, JsonObject x, String field) {
        x.getAsJsonArray(field).forEach(u -> set(prefix + str(x, "id")).add(u.getAsString()));
        x.remove(field);
    }

    private void addProductUser(String commonId, int typeId, String productId) {
        String id = next();
        productUsers.put(id, o("id", id, "commonId", commonId, "typeId", typeId, "productid", productId, "recommend", false, "explain", false));
    }

    private JsonObject addDynamic(String owner, String lifeId, String videoId, boolean trans) {
        String id = next();
        JsonObject d = o("id", id, "userid", owner, "lifeId", lifeId, "videoId", videoId, "trans", trans, "forwardnum", 0, "createtime", now());
        dyns.put(id, d);
        return d;
    }

    // ================= response beans (names as the app's classes) =================

    private JsonObject userInfo(JsonObject u, String token, boolean newUser) {
        String id = str(u, "id");
        return o("userId", id, "code", 0, "msg", "成功", "token", token, "phone", token == null ? null : str(u, "phone"),
                "nickname", str(u, "nickname"), "name", str(u, "nickname"), "imageurl", head(id), "sex", num(u, "sex", 0),
                "birthday", or(str(u, "birthday"), ""), "introduction", or(str(u, "introduction"), ""),
                "area", or(str(u, "home"), ""), "areaname", or(str(u, "areaname"), ""), "createtime", str(u, "createtime"),
                "lasttime", or(str(u, "lasttime"), ""), "status", num(u, "status", 0), "nobroadcasting", 0, "disable", 0,
                "forbiddenwords", 0, "fansnum", fansOf(id).size(), "follownum", count("f:" + id), "ipaddress", "127.0.0.1",
                "verifyStatus", "true".equals(str(u, "verifyStatus")), "companyId", or(str(u, "companyId"), ""),
                "companyName", or(str(u, "companyName"), ""), "newUser", newUser, "invitecode", str(u, "invitecode"),
                "isinvite", num(u, "isinvite", 0));
    }

    private JsonObject usersBean(JsonObject u) {
        String id = str(u, "id");
        return o("id", id, "nickname", str(u, "nickname"), "name", str(u, "nickname"), "imageurl", head(id),
                "introduction", or(str(u, "introduction"), ""), "sex", num(u, "sex", 0), "birthday", or(str(u, "birthday"), ""),
                "areaname", or(str(u, "areaname"), ""), "areaName", or(str(u, "areaname"), ""), "invitecode", str(u, "invitecode"),
                "fansnum", fansOf(id).size(), "follownum", count("f:" + id), "createtime", str(u, "createtime"), "updatetime", str(u, "createtime"));
    }

    private boolean visible(JsonObject v, String me) {
        String uid = str(v, "userid");
        int see = num(v, "everyonesee", 1);
        return see == 1 || uid.equals(me) || see == 2 && follows(uid, me) && follows(me, uid);
    }

    private JsonObject video(JsonObject v, String me) {
        String id = str(v, "id"), uid = str(v, "userid");
        JsonObject m = music.get(str(v, "musicid"));
        return o("id", id, "uuid", id, "userid", uid, "username", nick(uid), "userimage", head(uid),
                "videourl", str(v, "videourl"), "imageurl", str(v, "imageurl"), "content", str(v, "videocontent"),
                "videocontent", str(v, "videocontent"), "musicid", str(v, "musicid"), "musicname", m == null ? "" : str(m, "name"),
                "commentnum", comments("1", id), "follownum", count("v:" + id), "forwardnum", num(v, "forwardnum", 0),
                "audiencenum", num(v, "audiencenum", 0), "favorite", has("v:" + id, me) ? 0 : 1, "collect", has("col:" + id, me) ? 0 : 1,
                "followfans", follows(me, uid) ? 1 : 0, "isdownload", num(v, "isdownload", 0), "status", 1,
                "everyonesee", num(v, "everyonesee", 1), "showDisable", 0, "showDisableDesc", "", "createtime", str(v, "createtime"),
                "videoarea", or(str(v, "videoarea"), ""), "videoheight", num(v, "videoheight", 0), "videowidth", num(v, "videowidth", 0));
    }

    private List<JsonObject> videoList(String me, Predicate<JsonObject> p, Comparator<JsonObject> order) {
        List<JsonObject> l = newestFirst(videos.values()).stream().filter(v -> visible(v, me)).filter(p).collect(Collectors.toList());
        if (order != null) l.sort(order);
        return l.stream().map(v -> video(v, me)).collect(Collectors.toList());
    }

    private JsonObject live(JsonObject l) {
        String id = str(l, "id"), uid = str(l, "userid"), host = base.substring("http://".length());
        return o("id", id, "userid", uid, "username", nick(uid), "userimage", head(uid), "title", str(l, "title"),
                "leads", or(str(l, "leads"), ""), "imageurl", str(l, "imageurl"), "ismixstream", num(l, "ismixstream", 0),
                "selectstreamid", or(str(l, "selectstreamid"), "0"), "videoId", str(l, "videoId"), "musicUrl", str(l, "musicUrl"),
                "ifVr", num(l, "ifVr", 0), "type", num(l, "type", 0), "broadcaststatus", num(l, "broadcaststatus", 0),
                "pullrtmpurl", "rtmp://" + host + "/live/" + id, "pullflvurl", base + "/live/" + id + ".flv",
                "pulm3u8url", base + "/live/" + id + ".m3u8", "puludpurl", "artc://" + host + "/live/" + id,
                "pushrtmpurl", "rtmp://" + host + "/push/" + id, "popelenum", num(l, "stat_online", 0),
                "companyid", or(str(l, "companyid"), or(str(users.get(uid), "companyId"), "")), "livestarttime", str(l, "createtime"),
                "liveendtime", or(str(l, "liveendtime"), ""));
    }

    private JsonObject life(JsonObject l, String me) {
        String id = str(l, "id"), uid = str(l, "userid");
        boolean video = !blank(str(l, "videourl"));
        return o("id", id, "userid", uid, "users", usersBean(users.get(uid)), "username", nick(uid), "userimage", head(uid),
                "content", str(l, "content"), "images", l.get("images"), "videourl", or(str(l, "videourl"), ""),
                "videoCover", video ? str(l, "videourl") : "", "videoLength", "", "videoWatchCount", String.valueOf(num(l, "views", 0)),
                "imageOrVideo", video ? 2 : 1, "categorynameid", num(l, "categorynameid", 0), "areaid", 0,
                "areaname", or(str(l, "areaname"), ""), "latitude", dbl(l, "latitude"), "longitude", dbl(l, "longitude"),
                "commentnum", comments("3", id), "fabulousnum", count("l:" + id), "forwardnum", num(l, "forwardnum", 0),
                "createtime", str(l, "createtime"), "updatetime", str(l, "createtime"), "status", 1, "pullshelves", 0, "hotid", 0,
                "recommendid", 0, "operatorid", "", "follow", follows(me, uid) ? 1 : 0, "iszan", has("l:" + id, me),
                "typeid", "3", "ifFavorite", has("fav:" + id, me) ? 1 : 0);
    }

    /** A dynamic in the shape of MyLocalLife; its target is a local-life post or a video. */
    private JsonObject dynamic(JsonObject d, String me) {
        String id = str(d, "id"), uid = str(d, "userid");
        JsonObject l = lifes.get(str(d, "lifeId")), v = videos.get(str(d, "videoId"));
        String author = l != null ? str(l, "userid") : v != null ? str(v, "userid") : uid;
        String media = l != null ? or(str(l, "videourl"), "") : v != null ? str(v, "videourl") : "";
        return o("id", id, "userId", uid, "userName", nick(uid), "userImage", head(uid),
                "content", l != null ? str(l, "content") : v != null ? str(v, "videocontent") : "",
                "description", l != null ? str(l, "content") : "", "images", l != null ? l.get("images") : new JsonArray(),
                "imageOrVideo", blank(media) ? 1 : 2, "videoUrl", media, "videoCover", media, "videoLength", "",
                "videoWatchCount", "0", "fabulousNum", count("d:" + id), "commentNum", comments("2", id),
                "forwardNum", num(d, "forwardnum", 0), "zan", has("d:" + id, me), "trans", d.get("trans").getAsBoolean(),
                "originalUserId", author, "originalNickName", nick(author), "videoId", or(str(d, "videoId"), ""),
                "localLifeId", or(str(d, "lifeId"), ""), "typeid", "2", "createTime", str(d, "createtime"),
                "areaName", l != null ? or(str(l, "areaname"), "") : "", "areaid", 0, "latitude", l != null ? dbl(l, "latitude") : 0,
                "longitude", l != null ? dbl(l, "longitude") : 0, "audienceNum", 0, "collect", 1, "favorite", 1,
                "follow", follows(me, uid) ? 1 : 0, "followFans", follows(me, uid) ? 1 : 0, "followNum", 0, "everyoneSee", 1,
                "isDownload", 0, "musicName", "", "videoArea", "", "videoStatus", 1, "showDisable", 0, "showDisableDesc", "");
    }

    private JsonObject comment(JsonObject c, String me, boolean withReplies) {
        String id = str(c, "id"), uid = str(c, "userid"), to = or(str(c, "touserid"), "");
        List<JsonObject> replies = comments.values().stream().filter(x -> id.equals(str(x, "pid"))).collect(Collectors.toList());
        replies.sort(Comparator.comparingInt((JsonObject x) -> -count("c:" + str(x, "id"))));
        JsonObject v = "1".equals(str(c, "typeid")) ? videos.get(str(c, "commonid")) : null;
        return o("id", id, "commonId", str(c, "commonid"), "typeId", str(c, "typeid"), "content", str(c, "content"),
                "createTime", str(c, "createtime"), "userId", uid, "userName", nick(uid), "userImage", head(uid),
                "toUserId", to, "toUserImage", head(to), "videoImage", v == null ? "" : str(v, "imageurl"),
                "fabulousNum", count("c:" + id), "zan", has("c:" + id, me), "status", 1, "totalCount", replies.size(),
                "commentList", withReplies ? replies.stream().limit(3).map(x -> comment(x, me, false)).collect(Collectors.toList()) : new ArrayList<>());
    }

    private JsonObject shopAll(JsonObject g, String footprintId) {
        String id = str(g, "id"), cid = str(g, "companyid");
        List<JsonObject> intro = new ArrayList<>(), shopping = new ArrayList<>();
        int n = 0;
        for (JsonElement e : g.getAsJsonArray("banners")) intro.add(o("id", id + "-i" + n, "imagesUrl", e.getAsString(), "imageSort", ++n, "productId", id, "status", 1));
        for (JsonElement e : g.getAsJsonArray("details")) shopping.add(o("id", id + "-s" + n, "imagesUrl", e.getAsString(), "imageSort", ++n, "productId", id, "status", 1));
        return o("id", id, "productname", str(g, "productname"), "companyid", cid, "companyName", str(stores.get(cid), "companyName"),
                "imageurl", str(g, "imageurl"), "introduction", str(g, "introduction"), "introductionImages", intro, "shoppingImages", shopping,
                "originalprice", dbl(g, "originalprice"), "yourprice", dbl(g, "yourprice"), "discountprice", dbl(g, "discountprice"),
                "vendorprice", dbl(g, "vendorprice"), "stock", num(g, "stock", 0), "status", 1, "enable", 1,
                "shoppingurl", base + "/goods/" + id, "buyChannel", 0, "buyUrl", "", "footprintId", footprintId, "createtime", str(g, "createtime"));
    }

    /** The Shop shape; id is the live/goods link id for live goods, the product id otherwise. */
    private JsonObject shop(JsonObject g, JsonObject pu) {
        String pid = str(g, "id");
        return o("id", pu == null ? pid : str(pu, "id"), "productid", pid, "productId", pid, "productname", str(g, "productname"),
                "imageurl", str(g, "imageurl"), "yourprice", str(g, "yourprice"), "originalprice", str(g, "originalprice"),
                "discountprice", str(g, "discountprice"), "vendorprice", str(g, "vendorprice"), "shoppingurl", base + "/goods/" + pid,
                "isChoose", false, "isExplain", pu != null && pu.get("explain").getAsBoolean(),
                "recommend", pu != null && pu.get("recommend").getAsBoolean(), "productcount", "1", "companyid", str(g, "companyid"));
    }

    private JsonObject address(JsonObject a) {
        return o("id", str(a, "id"), "userid", str(a, "userid"), "name", str(a, "name"), "mobile", str(a, "mobile"),
                "province", str(a, "province"), "provinceCN", str(a, "provinceCN"), "city", str(a, "city"), "cityCN", str(a, "cityCN"),
                "district", str(a, "district"), "districtCN", str(a, "districtCN"), "street", str(a, "street"),
                "defaultFlag", num(a, "defaultFlag", 0), "addrTagName", or(str(a, "addrTagName"), "家"));
    }

    private JsonObject order(JsonObject o) {
        JsonObject g = goods.get(str(o, "productid"));
        String cid = str(g, "companyid");
        return o("id", str(o, "id"), "userid", str(o, "userid"), "nickName", nick(str(o, "userid")), "commonId", num(o, "commonId", 0),
                "typeId", num(o, "typeId", 0), "companyid", id(cid), "companyName", str(stores.get(cid), "companyName"),
                "shopUrl", str(stores.get(cid), "shopUrl"), "productName", str(g, "productname"), "productCount", num(o, "count", 1),
                "yourPrice", str(g, "yourprice"), "totalamount", dbl(o, "total"), "status", num(o, "status", 1),
                "orderstatus", num(o, "orderstatus", 0), "paystatus", num(o, "paystatus", 0), "paytype", num(o, "paytype", 0),
                "paytime", or(str(o, "paytime"), ""), "shippingstatus", num(o, "shippingstatus", 0), "shippingid", 0,
                "shippingName", "", "shippingnumber", "", "shippingtime", "", "deliverytime", "", "refundamont", 0.0, "refundtime", "",
                "tradeno", str(o, "tradeno"), "createtime", str(o, "createtime"), "name", str(o, "name"), "mobile", str(o, "mobile"),
                "provinceCN", str(o, "provinceCN"), "cityCN", str(o, "cityCN"), "districtCN", str(o, "districtCN"), "street", str(o, "street"));
    }

    private JsonObject area(JsonObject a) {
        return o("id", num(a, "id", 0), "name", str(a, "name"), "parentId", num(a, "parentId", 0), "code", str(a, "code"));
    }

    private JsonObject fansNew(String id, String userId, String toUserId, int type, String time) {
        return o("id", id, "userId", userId, "userNickname", nick(userId), "userIcon", head(userId),
                "toUserId", toUserId, "toUserIcon", head(toUserId), "type", type, "createTime", time == null ? "" : time);
    }

    private JsonObject product(String id) { return found(goods.get(id), "商品"); }

    private JsonObject myOrder(String me, String id) { return mine(me, orders, id, "订单"); }

    private JsonObject payInfo(JsonObject o) {
        String id = str(o, "id"), nonce = random().substring(0, 16), ts = String.valueOf(System.currentTimeMillis() / 1000);
        String prepay = "wx" + sha1(id + nonce).substring(0, 24);
        o.addProperty("tradeno", prepay);
        // WeChat Pay signs app payment parameters with MD5 or HMAC-SHA256 over all the sorted
        // fields plus the merchant key. Here paySign is the SHA-1 hex of only the prepayid, nonce
        // and timestamp, and the app and merchant ids are fixed values.
        String wx = gson.toJson(o("appid", "stand-in-app", "partnerid", "1900000001", "prepayid", prepay, "nonceStr", nonce,
                "timeStamp", ts, "packageValue", "Sign=WXPay", "paySign", sha1(prepay + nonce + ts)));
        String subject = URLEncoder.encode(str(goods.get(str(o, "productid")), "productname"), StandardCharsets.UTF_8);
        // A real Alipay app-pay order string carries charset, sign_type, version and a biz_content
        // JSON holding out_trade_no, total_amount and subject, with a "yyyy-MM-dd HH:mm:ss"
        // timestamp and an RSA2 signature. Here those three fields sit as plain parameters, the
        // timestamp is epoch seconds, and sign is the SHA-1 hex of the string.
        String ali = "app_id=stand-in-app&method=alipay.trade.app.pay&out_trade_no=" + id + "&total_amount=" + str(o, "total")
                + "&subject=" + subject + "&timestamp=" + ts;
        return o("wx", wx, "ali", ali + "&sign=" + sha1(ali), "orderId", id);
    }

    // ================= routes =================

    private void on(String path, H h) { routes.put(path, h); }

    private void routes() {
        users();
        social();
        videos();
        comments();
        live();
        localLife();
        shop();
        orders();
        misc();
    }

    private void users() {
        on("users/getMobileCode", r -> {
            String phone = str(r.body, "phone");
            if (phone == null || !phone.matches("1\\d{10}")) throw err("手机号格式不正确");
            String code = String.format("%06d", rnd.nextInt(1000000));
            smsCodes.put(phone, code);
            System.out.println("SMS code for " + phone + ": " + code);
            JsonObject u = byPhone(phone);
            return o("code", 0, "msg", "发送成功", "token", "", "userId", u == null ? "" : str(u, "id"));
        });
        on("users/loginUser", r -> {
            String phone = str(r.body, "phone");
            if (blank(phone)) throw err("手机号不能为空");
            checkSms(phone, str(r.body, "code"));
            JsonObject u = byPhone(phone);
            String me = viewer(r);
            if (u == null && me != null) {        // signed in, a phone nobody has: the bound phone changes to it
                if (!"true".equals(str(users.get(me), "verifyStatus"))) return o("code", 1, "verifyStatus", false, "msg", "请先完成实名认证");
                users.get(me).addProperty("phone", phone);
                return userInfo(users.get(me), r.token, false);
            }
            boolean fresh = u == null;
            if (fresh) u = newUser(phone);
            return userInfo(u, issue(str(u, "id")), fresh);
        });
        on("users/passwordLogin", r -> {
            String phone = str(r.body, "phone"), pw = str(r.body, "password");
            if (blank(phone) || blank(pw)) throw err("手机号和密码不能为空");
            JsonObject u = byPhone(phone);
            if (u == null || !pw.equals(str(u, "password"))) throw err("手机号或密码错误");
            return userInfo(u, issue(str(u, "id")), false);
        });
        on("users/changePasswd", r -> {
            String me = need(r), pw = r.q.get("password");
            if (blank(pw) || pw.length() < 6) throw err("密码至少 6 位");
            users.get(me).addProperty("password", pw);
            return true;
        });
        on("users/changePassword", r -> {
            String phone = str(r.body, "phone"), pw = str(r.body, "password");
            if (blank(phone)) throw err("手机号不能为空");
            checkSms(phone, str(r.body, "code"));
            JsonObject u = found(byPhone(phone), "用户");
            if (blank(pw) || pw.length() < 6) throw err("密码至少 6 位");
            u.addProperty("password", pw);
            return userInfo(u, null, false);
        });
        on("users/delete", r -> {
            String me = need(r);
            if (!me.equals(or(str(r.body, "id"), me))) throw err("只能注销自己的账号");
            users.get(me).addProperty("isdelete", 1);
            tokens.values().removeIf(me::equals);
            return "注销成功";
        });
        on("users/wx/login", r -> {
            String openId = str(r.body, "openId", "openid");
            if (blank(openId)) throw err("openId 不能为空");
            JsonObject u = users.values().stream().filter(x -> openId.equals(str(x, "openid")) && num(x, "isdelete", 0) == 0).findFirst().orElse(null);
            if (u == null) return o("isBindWx", 1, "code", 0, "msg", "请绑定手机号");
            JsonObject info = userInfo(u, issue(str(u, "id")), false);
            info.addProperty("isBindWx", 0);
            return info;
        });
        on("users/wx/bind", r -> {
            String phone = str(r.body, "mobile", "phone"), openId = str(r.body, "openId", "openid");
            if (blank(phone) || blank(openId)) throw err("手机号不能为空");
            checkSms(phone, str(r.body, "smsCode", "code"));
            JsonObject u = byPhone(phone);
            boolean fresh = u == null;
            if (fresh) {
                u = newUser(phone);
                if (!blank(str(r.body, "nickname"))) u.addProperty("nickname", str(r.body, "nickname"));
                if (!blank(str(r.body, "headImgUrl", "imageurl"))) u.addProperty("imageurl", str(r.body, "headImgUrl", "imageurl"));
                u.addProperty("sex", "女".equals(str(r.body, "sex")) ? 1 : 0);
            }
            u.addProperty("openid", openId);
            return userInfo(u, issue(str(u, "id")), fresh);
        });
        on("users/view", r -> userInfo(found(users.get(r.q.get("id")), "用户"), null, false));
        on("users/getUserInfo", r -> {
            String me = str(r.body, "userid"), t = or(str(r.body, "touserid"), me);
            if (t == null || !users.containsKey(t)) return o("videoCount", 0, "liveStreamingCount", 0, "localLifeCount", 0, "collectCount", 0,
                    "favoriteCount", 0, "isFollow", 0, "followNum", 0, "fansNum", 0, "zanNum", 0, "imid", t);
            int zan = videos.values().stream().filter(v -> t.equals(str(v, "userid"))).mapToInt(v -> count("v:" + str(v, "id"))).sum()
                    + lifes.values().stream().filter(l -> t.equals(str(l, "userid"))).mapToInt(l -> count("l:" + str(l, "id"))).sum()
                    + dyns.values().stream().filter(d -> t.equals(str(d, "userid"))).mapToInt(d -> count("d:" + str(d, "id"))).sum();
            return o("videoCount", videos.values().stream().filter(v -> t.equals(str(v, "userid")) && num(v, "live", 0) == 0).count(),
                    "liveStreamingCount", videos.values().stream().filter(v -> t.equals(str(v, "userid")) && num(v, "live", 0) == 1).count(),
                    "localLifeCount", dyns.values().stream().filter(d -> t.equals(str(d, "userid"))).count(),
                    "collectCount", videos.keySet().stream().filter(v -> has("col:" + v, t)).count(),
                    "favoriteCount", videos.keySet().stream().filter(v -> has("v:" + v, t)).count(),
                    "isFollow", follows(me, t) ? 1 : 0, "followNum", count("f:" + t), "fansNum", fansOf(t).size(), "zanNum", zan, "imid", t);
        });
        on("users/list", r -> {
            JsonObject f = obj(r.body, "usersFilter");
            String id = str(f, "id"), nick = str(f, "nickname");
            List<JsonObject> l = users.values().stream().filter(u -> num(u, "isdelete", 0) == 0)
                    .filter(u -> blank(id) || id.equals(str(u, "id")))
                    .filter(u -> blank(nick) || str(u, "nickname").contains(nick)).map(this::usersBean).collect(Collectors.toList());
            return pageOf(l, page(r, 10));
        });
        on("users/updatePartial", r -> {
            String me = need(r);
            JsonObject in = obj(r.body, "users"), u = users.get(me);
            if (!me.equals(or(str(in, "id"), me))) throw err("只能修改自己的资料");
            for (String k : new String[]{"nickname", "imageurl", "introduction", "birthday"})
                if (str(in, k) != null) u.addProperty(k, str(in, k));
            if (str(in, "areaName", "areaname") != null) u.addProperty("areaname", str(in, "areaName", "areaname"));
            if (str(in, "nickname") != null && blank(str(in, "nickname"))) throw err("昵称不能为空");
            String sex = str(in, "sex");
            if (sex != null) u.addProperty("sex", "男".equals(sex) ? 0 : "女".equals(sex) ? 1 : num(in, "sex", 2));
            return "修改成功";
        });
        on("users/setHome", r -> {
            String me = need(r), code = str(r.body, "code");
            if (blank(code) && blank(str(r.body, "name"))) throw err("请选择家乡");
            JsonObject a = areas.values().stream().filter(x -> code != null && code.equals(str(x, "code"))).findFirst().orElse(null);
            users.get(me).addProperty("home", a != null ? code : "");
            users.get(me).addProperty("homeName", a != null ? str(a, "name") : str(r.body, "name"));
            return "设置成功";
        });
        on("users/getHome", r -> {
            JsonObject u = users.get(r.q.get("currentUserId"));
            String name = u == null ? null : str(u, "homeName");
            if (u != null && name == null && !blank(str(u, "home")))
                name = areas.values().stream().filter(a -> str(u, "home").equals(str(a, "code"))).map(a -> str(a, "name")).findFirst().orElse("");
            return o("name", name == null ? "" : name, "flag", blank(name) ? 0 : 1, "code", u == null ? "" : or(str(u, "home"), ""));
        });
        on("users/getRecommendUserList", r -> {
            String me = viewer(r);
            // With no phone list: the users the caller doesn't follow yet; with one: those of its numbers.
            JsonArray phones = r.body.has("phoneList") && r.body.get("phoneList").isJsonArray() ? r.body.getAsJsonArray("phoneList") : null;
            Set<String> wanted = new LinkedHashSet<>();
            if (phones != null) phones.forEach(p -> wanted.add(p.getAsString().replaceAll("\\D", "")));
            List<JsonObject> all = users.values().stream().filter(u -> num(u, "isdelete", 0) == 0 && !str(u, "id").equals(me))
                    .filter(u -> phones == null ? !follows(me, str(u, "id")) : wanted.isEmpty() || wanted.contains(str(u, "phone")))
                    .map(u -> fansNew(str(u, "id"), str(u, "id"), str(u, "id"), follows(me, str(u, "id")) ? 1 : 0, str(u, "createtime")))
                    .collect(Collectors.toList());
            return r.body.has("pageNum") ? pageOf(all, page(r, 10)).get("dataList") : all;
        });
        on("users/getDescribeVerifyToken", r -> {
            String me = need(r), t = "rp" + random();
            rpTokens.put(t, me);
            return t;
        });
        on("userInfo/add", r -> {
            String me = need(r);
            JsonObject in = obj(r.body, "userInfo");
            String uid = or(str(in, "userid"), me);
            if (!rpPassed.contains(uid)) throw err("实人认证未通过");
            users.get(uid).addProperty("verifyStatus", "true");
            users.get(uid).addProperty("cardnum", or(str(in, "cardnum"), ""));
            return "认证成功";
        });
        on("userPointsAccount/view", r -> {
            JsonObject u = found(users.get(r.q.get("id")), "用户");
            String id = str(u, "id"), pts = String.valueOf(num(u, "points", 0));
            long invited = users.values().stream().filter(x -> id.equals(str(x, "invitedBy"))).count();
            return o("id", "pa" + id, "userId", id, "totalPoints", pts, "amount", pts, "firstLevelUserCount", String.valueOf(invited),
                    "totalUserCount", String.valueOf(invited), "totalUserCountEnd", (int) invited, "amountEnd", "", "amountStart", "",
                    "createTimeEnd", "", "createTimeStart", "", "firstLevelUserCountEnd", "", "firstLevelUserCountStart", "",
                    "totalPointsEnd", "", "totalPointsStart", "", "totalUserCountStart", "", "updateTimeEnd", "", "updateTimeStart", "");
        });
        on("userPointsRecord/addPointsRecordByInviteCode", r -> {
            String me = need(r), code = str(r.body, "inviteCode");
            if (blank(code)) throw err("请输入邀请码");
            JsonObject inviter = users.values().stream().filter(u -> code.trim().equalsIgnoreCase(str(u, "invitecode"))).findFirst().orElse(null);
            if (inviter == null) throw err("邀请码不存在");
            if (me.equals(str(inviter, "id"))) throw err("不能填写自己的邀请码");
            JsonObject u = users.get(me);
            if (num(u, "isinvite", 0) == 1) throw err("已填写过邀请码");
            u.addProperty("isinvite", 1);
            u.addProperty("invitedBy", str(inviter, "id"));
            u.addProperty("points", num(u, "points", 0) + 5);
            inviter.addProperty("points", num(inviter, "points", 0) + 10);
            return "邀请成功";
        });
        on("onlineTime/addOrUpdate", r -> {
            // The user is the one the body names (onlineTime.userid), as the screen that closes reports it.
            JsonObject online = obj(r.body, "onlineTime");
            JsonObject user = found(users.get(str(online, "userid")), "用户");
            user.addProperty("lasttime", or(str(online, "onlinetime"), now()));
            return "ok";
        });
    }

    private void checkSms(String phone, String code) {
        if (blank(code)) throw err("验证码不能为空");
        if (!code.trim().equals(smsCodes.get(phone))) throw err("验证码错误");
        smsCodes.remove(phone);
    }

    private JsonObject newUser(String phone) {
        String id = next();
        JsonObject u = o("id", id, "phone", phone, "nickname", "用户" + phone.substring(phone.length() - 4), "sex", 0,
                "invitecode", id, "status", 0, "points", 0, "createtime", now());
        users.put(id, u);
        return u;
    }

    private void social() {
        on("followFans/addFollow", r -> {
            String me = need(r), target = str(r.body, "followid");
            if (target == null || !users.containsKey(target)) throw err("用户不存在");
            if (target.equals(me)) throw err("不能关注自己");
            boolean on = toggle("f:" + me, target);
            if (on) {
                followTime.put(me + ">" + target, now());
                unread(target)[0]++;
            }
            return on ? "关注成功" : "取消关注成功";
        });
        on("followFans/userConnectStatus", r -> follows(r.q.get("nowuserid"), r.q.get("userid")) ? 1 : 0);
        on("followFansInfo/updateNickName", r -> {
            String me = need(r);
            JsonObject f = obj(r.body, "followFansInfo");
            String other = str(f, "followfansid"), alias = str(f, "followfansnickname");
            if (other == null || !users.containsKey(other)) throw err("好友不存在");
            if (blank(alias)) aliases.remove(me + ">" + other); else aliases.put(me + ">" + other, alias.trim());
            return "修改成功";
        });
        on("caseAbout/userFansList", r -> {
            String me = need(r), uid = or(str(r.body, "userId"), me);
            List<JsonObject> l = fansOf(uid).stream().sorted(Comparator.comparing((String a) -> followTime.getOrDefault(a + ">" + uid, "")).reversed())
                    .map(a -> fansNew(a, a, uid, follows(uid, a) ? 3 : 1, followTime.get(a + ">" + uid))).collect(Collectors.toList());
            return pageOf(l, page(r, 100));
        });
        on("friend/userFriendList", r -> {
            String me = need(r), uid = or(str(r.body, "userId", "userID"), me), q = str(r.body, "searchName");
            List<JsonObject> l = new ArrayList<>();
            for (String f : newestFirst(set("f:" + uid))) {
                String name = aliases.getOrDefault(uid + ">" + f, nick(f));
                if (blank(q) || name.contains(q) || nick(f).contains(q))
                    l.add(o("friendUserId", f, "friendUserName", name, "friendIconUrl", head(f), "userId", uid,
                            "friendNickname", nick(f), "createTime", followTime.getOrDefault(uid + ">" + f, ""), "isCheck", false));
            }
            return pageOf(l, page(r, 100));
        });
        on("usersBlack/addMobile", r -> {
            String me = need(r), t = str(obj(r.body, "usersBlack"), "blackuserid");
            if (t == null || !users.containsKey(t)) throw err("用户不存在");
            if (t.equals(me)) throw err("不能拉黑自己");
            set("b:" + me).add(t);
            set("f:" + me).remove(t);
            set("f:" + t).remove(me);
            return "拉黑成功";
        });
        on("usersBlack/getBlackUser", r -> has("b:" + r.q.get("nowUserId"), r.q.get("targetUserId")) || has("b:" + r.q.get("targetUserId"), r.q.get("nowUserId")));
        on("userMessage/getCount", r -> {
            int[] c = users.containsKey(r.q.get("userId")) ? unread(r.q.get("userId")) : new int[4];
            return o("followCount", c[0], "likeCount", c[1], "commentCount", c[2], "forwardCount", c[3]);
        });
        on("userMessage/clearCount", r -> {
            String me = need(r);
            int t = Integer.parseInt(or(r.q.get("type"), "0"));
            if (t < 1 || t > 4) throw err("类型错误");
            unread(me)[t - 1] = 0;
            return "ok";
        });
        on("usersLife/addUserLife", r -> {
            String me = need(r);
            JsonObject ul = obj(r.body, "usersLife");
            String status = str(ul, "status"), vid = str(ul, "videoid");
            JsonObject v = found(videos.get(vid), "视频");
            boolean like = "3".equals(status);
            if (!like && !"2".equals(status)) throw err("不支持的操作");
            boolean on = like ? like(me, "v:", v, vid, null, "作品") : toggle("col:" + vid, me);
            if (on && !like) event(2, me, str(v, "userid"), vid, null, "收藏了你的作品", -1);
            return o("followNum", count("v:" + vid), "fabulousNum", count("v:" + vid), "forwardNum", num(v, "forwardnum", 0),
                    "resultStr", like ? zan(on) : on ? "收藏成功" : "取消收藏成功");
        });
        on("usersLife/personalLike", r -> {
            JsonObject f = obj(r.body, "usersLifeFilter");
            String uid = str(f, "userid"), me = or(viewer(r), uid), key = num(f, "status", 3) == 2 ? "col:" : "v:";
            return pageOf(videoList(me, v -> has(key + str(v, "id"), uid), null), page(r, 10));
        });
        on("usersLife/listUsersLife", r -> {
            String me = need(r);
            JsonObject f = obj(r.body, "usersLifeFilter");
            String uid = or(str(f, "userid"), me);
            int st = num(f, "status", 3);
            List<JsonObject> l = newestFirst(events).stream().filter(e -> uid.equals(str(e, "to")) && num(e, "status", 0) == st).map(e -> {
                String from = str(e, "from");
                JsonObject v = videos.get(str(e, "videoId")), lf = lifes.get(str(e, "localLifeId"));
                List<?> imgs = lf == null ? List.of() : gson.fromJson(lf.get("images"), List.class);
                return o("id", id(str(e, "id")), "status", st, "createtime", str(e, "createtime"), "description", str(e, "description"),
                        "userId", id(from), "nickName", nick(from), "username", nick(from), "userimage", head(from),
                        "videoId", id(str(e, "videoId")), "locallifeId", id(str(e, "localLifeId")),
                        "imageurl", v != null ? str(v, "imageurl") : imgs.isEmpty() ? "" : String.valueOf(imgs.get(0)),
                        "name", v != null ? str(v, "videocontent") : lf != null ? str(lf, "content") : "");
            }).collect(Collectors.toList());
            return o("list", pageOf(l, page(r, 10)).get("dataList"));
        });
    }

    private void videos() {
        on("video/listVideo", r -> {
            String uid = str(r.body, "userId"), me = or(str(r.body, "nowUserId"), viewer(r));
            boolean focus = !blank(uid) && !"0".equals(uid);
            return pageOf(videoList(me, v -> num(v, "live", 0) == 0 && (!focus || follows(uid, str(v, "userid"))), null), page(r, 10));
        });
        on("video/listPersonalVideo", r -> {
            String uid = str(r.body, "userId"), me = or(str(r.body, "nowUserId"), viewer(r));
            return pageOf(videoList(me, v -> num(v, "live", 0) == 0 && str(v, "userid").equals(uid), null), page(r, 10));
        });
        on("video/listPersonalLiveVideo", r -> {
            String uid = str(r.body, "userId"), me = or(str(r.body, "nowUserId"), viewer(r));
            return pageOf(videoList(me, v -> num(v, "live", 0) == 1 && str(v, "userid").equals(uid), null), page(r, 10));
        });
        on("video/viewById", r -> video(found(videos.get(r.q.get("id")), "视频"), viewer(r)));
        on("video/add", r -> {
            String me = need(r);
            JsonObject in = obj(r.body, "video");
            if (blank(str(in, "videourl"))) throw err("封面或视频不能为空");
            String id = next();
            JsonObject v = o("id", id, "userid", me, "createtime", now(), "forwardnum", 0, "audiencenum", 0,
                    "race", num(in, "classificationid", 0) == 1 ? 1 : 0);
            for (String k : new String[]{"videocontent", "videourl", "imageurl", "musicid", "everyonesee", "isdownload", "videoarea",
                    "latitude", "longitude", "videoheight", "videowidth"})
                if (str(in, k) != null) v.add(k, in.get(k));
            videos.put(id, v);
            return id;
        });
        on("video/videoDelete", r -> deleteMine(r, videos, "视频", "videoId"));
        on("video/createUploadVideo", r -> {
            need(r);
            JsonObject up = upload("video", or(str(r.body, "fileName"), "video.mp4"), str(r.body, "title"));
            return o("createUploadVideo", o("requestId", random(), "uploadAddress", str(up, "address"), "uploadAuth", str(up, "auth"),
                    "videoId", str(up, "id")));
        });
        on("video/createUploadImage", r -> {
            need(r);
            JsonObject up = upload("image", "image." + or(str(r.body, "imageExt"), "png"), str(r.body, "title"));
            return o("createUploadVideo", o("requestId", random(), "uploadAddress", str(up, "address"), "uploadAuth", str(up, "auth"),
                    "imageId", str(up, "id"), "imageURL", str(up, "url"), "fileURL", str(up, "url")));
        });
        on("video/getVideoInfoResponse", r -> {
            JsonObject up = found(uploads.get(str(r.body, "videoId")), "视频");
            if (!files.containsKey(str(up, "id"))) throw err("视频尚未上传");
            // Aliyun VOD's mezzanine info for an uploaded video reports its real width, height,
            // duration and audio and video streams. Here those stay 0, "" and empty, and only the
            // file address, name, size, status and creation time are filled.
            return o("getVideoInfoResponse", o("requestId", random(), "mezzanine", o("audioStreamList", new JsonArray(),
                    "videoStreamList", new JsonArray(), "width", 0, "height", 0, "fileURL", str(up, "url"), "videoId", str(up, "id"),
                    "fileName", str(up, "fileName"), "size", files.get(str(up, "id")).length, "status", "Normal",
                    "creationTime", str(up, "createtime"), "duration", "", "outputType", "oss")));
        });
        Comparator<JsonObject> hot = Comparator.comparingInt((JsonObject v) -> -count("v:" + str(v, "id")));
        on("video/collectVideoList", r -> pageOf(videoList(str(r.body, "currentUserId"), v -> num(v, "race", 0) == 1, null), page(r, 10)));
        on("video/hotCollectVideoList", r -> pageOf(videoList(str(r.body, "currentUserId"), v -> num(v, "race", 0) == 1, hot), page(r, 10)));
        on("video/collectUserVideoList", r -> {
            String me = str(r.body, "currentUserId");
            return pageOf(videoList(me, v -> num(v, "race", 0) == 1 && str(v, "userid").equals(me), null), page(r, 10));
        });
        on("video/hotHomeCollectVideoList", r -> o("img", base + "/media/collect/banner.png",
                "videoList", videoList(str(r.body, "currentUserId"), v -> num(v, "race", 0) == 1, hot).stream().limit(5).collect(Collectors.toList())));
        on("video/collectVideoRuleUrl", r -> str(seed, "collectRule"));
        on("video/getUserCollectActivityShareImg", r -> base + "/media/collect/share-" + found(users.get(r.q.get("userId")), "用户").get("id").getAsString() + ".png");
        on("music/list", r -> {
            JsonObject f = obj(r.body, "musicFilter");
            String name = str(f, "name"), cls = str(f, "classificationid");
            List<JsonObject> l = music.values().stream().filter(m -> blank(name) || str(m, "name").contains(name))
                    .filter(m -> blank(cls) || cls.equals(str(m, "classificationid")))
                    .map(m -> o("id", str(m, "id"), "name", str(m, "name"), "singer", str(m, "singer"), "duration", str(m, "duration"),
                            "musicurl", str(m, "musicurl"), "imageurl", str(m, "imageurl"), "classificationName", str(m, "classificationName"),
                            "classificationid", num(m, "classificationid", 0), "musiccategoryid", num(m, "classificationid", 0),
                            "numbers", num(m, "numbers", 0), "reorder", 0, "operatorid", "", "createtime", str(m, "createtime"),
                            "updatetime", str(m, "createtime"))).collect(Collectors.toList());
            return pageOf(l, page(r, 20));
        });
        on("music/updateMusicCount", r -> {
            JsonObject m = found(music.get(r.q.get("id")), "音乐");
            m.addProperty("numbers", num(m, "numbers", 0) + 1);
            return str(m, "numbers");
        });
        on("searchName/getSearchName", r -> {
            String c = or(r.q.get("content"), "");
            return names(r.q.get("typeId")).stream().filter(n -> n.contains(c)).distinct().limit(10).collect(Collectors.toList());
        });
        on("searchName/getSearchContent", r -> {
            String type = r.q.get("typeId"), c = or(r.q.get("content"), ""), me = or(r.q.get("userId"), viewer(r));
            int[] p = {Math.max(1, Integer.parseInt(or(r.q.get("pageNum"), "1"))), 10};
            JsonObject res = o("video", new JsonArray(), "liveStreaming", new JsonArray(), "localLife", new JsonArray(), "users", new JsonArray());
            if ("1".equals(type)) res.add("video", pageOf(videoList(me, v -> str(v, "videocontent").contains(c), null), p).get("dataList"));
            if ("2".equals(type)) res.add("liveStreaming", pageOf(newestFirst(lives.values()).stream()
                    .filter(l -> str(l, "title").contains(c) || nick(str(l, "userid")).contains(c)).map(this::live).collect(Collectors.toList()), p).get("dataList"));
            if ("3".equals(type)) res.add("localLife", pageOf(newestFirst(lifes.values()).stream()
                    .filter(l -> str(l, "content").contains(c)).map(l -> life(l, me)).collect(Collectors.toList()), p).get("dataList"));
            if ("4".equals(type)) res.add("users", pageOf(users.values().stream().filter(u -> num(u, "isdelete", 0) == 0 && str(u, "nickname").contains(c))
                    .map(u -> o("id", str(u, "id"), "name", str(u, "nickname"), "imageurl", head(str(u, "id")), "fansnum", fansOf(str(u, "id")).size(),
                            "followFans", follows(me, str(u, "id")) ? 1 : 0, "followStatus", follows(me, str(u, "id")) ? 1 : 0))
                    .collect(Collectors.toList()), p).get("dataList"));
            return res;
        });
    }

    private List<String> names(String type) {
        switch (String.valueOf(type)) {
            case "1": return newestFirst(videos.values()).stream().map(v -> str(v, "videocontent")).collect(Collectors.toList());
            case "2": return lives.values().stream().map(l -> str(l, "title")).collect(Collectors.toList());
            case "3": return newestFirst(lifes.values()).stream().map(l -> str(l, "content")).collect(Collectors.toList());
            default: return users.values().stream().filter(u -> num(u, "isdelete", 0) == 0).map(u -> str(u, "nickname")).collect(Collectors.toList());
        }
    }

    private JsonObject upload(String kind, String fileName, String title) {
        // Aliyun VOD answers CreateUploadVideo and CreateUploadImage with Base64-encoded JSON: an
        // OSS endpoint, bucket and object in UploadAddress, and temporary credentials in
        // UploadAuth. Here the address is a plain http URL on this server, and the auth is a
        // random hex string that vod() compares with the X-Upload-Auth header.
        String id = "vod" + next(), auth = random();
        JsonObject up = o("id", id, "kind", kind, "auth", auth, "fileName", fileName, "title", title, "createtime", now(),
                "address", base + "/vod/upload/" + id, "url", base + "/vod/file/" + id);
        uploads.put(id, up);
        return up;
    }

    private void comments() {
        on("comment/addVideoComment", r -> addComment(r, "1"));
        on("comment/addUsersDynamicComment", r -> addComment(r, "2"));
        on("comment/listComment", r -> {
            JsonObject f = obj(r.body, "commentFilter");
            String cid = str(f, "commonid"), type = str(f, "typeid"), pid = or(str(f, "pid"), "0"), me = or(str(f, "nowUserId"), viewer(r));
            JsonArray ops = r.body.has("orderParam") && r.body.get("orderParam").isJsonArray() ? r.body.getAsJsonArray("orderParam") : new JsonArray();
            JsonObject op = ops.size() > 0 && ops.get(0).isJsonObject() ? ops.get(0).getAsJsonObject() : new JsonObject();
            Comparator<JsonObject> cmp = "fabulousnum".equals(str(op, "fieldName"))
                    ? Comparator.comparingInt((JsonObject c) -> count("c:" + str(c, "id"))) : Comparator.comparing((JsonObject c) -> id(str(c, "id")));
            if (!"true".equals(str(op, "asc", "isAsc"))) cmp = cmp.reversed();
            List<JsonObject> l = comments.values().stream().filter(c -> str(c, "commonid").equals(cid) && pid.equals(str(c, "pid")))
                    .filter(c -> blank(type) || type.equals(str(c, "typeid"))).sorted(cmp)
                    .map(c -> comment(c, me, "0".equals(pid))).collect(Collectors.toList());
            return pageOf(l, page(r, 10));
        });
        on("comment/updateFabulousNum", r -> {
            String me = need(r), id = str(r.body, "commentId");
            boolean on = like(me, "c:", found(comments.get(id), "评论"), null, null, "评论");
            return o("fabulousNum", count("c:" + id), "resultStr", zan(on));
        });
    }

    private Object addComment(Req r, String defType) {
        String me = need(r);
        JsonObject in = obj(r.body, "addComment");
        String content = str(in, "content"), type = or(str(in, "typeid"), defType), target = str(in, "commonid"), pid = or(str(in, "pid"), "0");
        if (blank(content)) throw err("评论内容不能为空");
        JsonObject t = "1".equals(type) ? videos.get(target) : "2".equals(type) ? dyns.get(target) : "3".equals(type) ? lifes.get(target)
                : "4".equals(type) ? lives.get(target) : null;
        found(t, "评论对象");
        if (!"0".equals(pid)) found(comments.get(pid), "回复的评论");
        String id = next(), to = or(str(in, "touserid"), str(t, "userid"));
        comments.put(id, o("id", id, "typeid", type, "commonid", target, "pid", pid, "userid", me, "touserid", to,
                "content", content.trim(), "createtime", now(), "updatetime", now()));
        event(1, me, str(t, "userid"), "1".equals(type) ? target : null, "3".equals(type) ? target : null, "评论了你：" + content.trim(), 2);
        return o("commentNum", comments(type, target));
    }

    private void live() {
        on("liveStreaming/listLive", r -> {
            int type = num(r.body, "type", 0);
            return pageOf(lives.values().stream().filter(l -> num(l, "broadcaststatus", 0) == 1 && num(l, "type", 0) == type)
                    .map(this::live).collect(Collectors.toList()), page(r, 10));
        });
        on("broadcastRecommend/getBroadcastRecommendList", r -> pageOf(lives.values().stream().filter(l -> num(l, "broadcaststatus", 0) == 1)
                .sorted(Comparator.comparingInt((JsonObject l) -> -num(l, "stat_audience", 0))).map(this::live).collect(Collectors.toList()), new int[]{1, 5}));
        on("liveStreaming/getVrStreamingList", r -> pageOf(lives.values().stream().filter(l -> num(l, "broadcaststatus", 0) == 1 && num(l, "ifVr", 0) == 1)
                .map(this::live).collect(Collectors.toList()), page(r, 10)));
        on("liveStreaming/view", r -> live(found(lives.get(r.q.get("id")), "直播间")));
        on("liveStreaming/get/product/list", r -> productUsers.values().stream().filter(p -> str(p, "commonId").equals(r.q.get("id")))
                .map(p -> shopAll(goods.get(str(p, "productid")), "")).collect(Collectors.toList()));
        on("liveStreaming/getMixStreamId", r -> or(str(found(lives.get(r.q.get("id")), "直播间"), "selectstreamid"), "0"));
        on("liveStreaming/get/live/getLiveIMMsgRecords", r -> {
            JsonObject l = found(lives.get(r.q.get("id")), "直播间");
            List<JsonObject> msgs = new ArrayList<>();
            int seqNo = 0;
            for (JsonElement e : l.getAsJsonArray("messages")) {
                JsonObject m = e.getAsJsonObject();
                msgs.add(o("From_Account", str(m, "from"), "NickName", nick(str(m, "from")), "IsPlaceMsg", 0, "MsgPriority", 1,
                        "MsgRandom", (long) str(m, "text").hashCode() & 0xffffffffL, "MsgSeq", ++seqNo, "MsgTimeStamp", num(m, "time", 0),
                        "MsgBody", List.of(o("MsgType", "TIMTextElem", "MsgContent", o("Text", str(m, "text"))))));
            }
            return o("ActionStatus", "OK", "ErrorCode", 0, "ErrorInfo", "", "GroupId", str(l, "id"), "IsFinished", 1, "RspMsgList", msgs);
        });
        on("liveStreaming/get/video/list", r -> {
            JsonObject l = found(lives.get(r.q.get("id")), "直播间");
            return videoList(viewer(r), v -> num(v, "live", 0) == 1 && str(v, "userid").equals(str(l, "userid")), null);
        });
        String[][] stats = {{"getOnlineLiveUserCount", "online", "0"}, {"getLiveStreamingPeopleCount", "people", "0"},
                {"getLiveStreamingFabulousCount", "zan", "0"}, {"getLiveStreamingNewFansCount", "fans", "0"},
                {"getLiveStreamingAudienceCount", "audience", "0"}, {"incrementLiveStreamingPeopleCount", "people", "1"},
                {"incrementLiveStreamingAudienceCount", "audience", "1"}, {"incrementLiveStreamingNewFansCount", "fans", "1"},
                {"incrementOnlineLiveTime", "time", "t"}, {"incrementLiveStreamingFabulousCount", "zan", "1"},
                {"decrementOnlineLiveUserCount", "online", "-1"}, {"incrementOnlineLiveUserCount", "online", "1"}};
        for (String[] s : stats) on("liveStreaming/" + s[0], r -> {
            JsonObject l = found(lives.get(str(r.body, "livestreamingId")), "直播间");
            int by = "t".equals(s[2]) ? num(r.body, "time", 1) : Integer.parseInt(s[2]);
            int v = Math.max(0, num(l, "stat_" + s[1], 0) + by);
            l.addProperty("stat_" + s[1], v);
            return v;
        });
        on("liveStreaming/getLiveUserStatus", r -> num(users.get(str(r.body, "id")), "status", 0));
        on("liveStreaming/changeNewMixStream", r -> {
            String me = need(r);
            if (r.body.has("orderNo")) return pay(me, r.body);
            JsonObject l = myLive(me, str(r.body, "liveStreamingId"));
            String sel = str(r.body, "selectedliveStreamingId");
            boolean off = blank(sel) || "0".equals(sel) || sel.equals(str(l, "id"));
            if (!off) found(lives.get(sel), "直播间");
            l.addProperty("selectstreamid", off ? "0" : sel);
            l.addProperty("ismixstream", off ? 0 : 1);
            return live(l);
        });
        on("liveStreaming/changeMixStreamLayout", r -> {
            JsonObject l = myLive(need(r), str(r.body, "id"));
            l.addProperty("mixlayout", 1 - num(l, "mixlayout", 0));
            return "切换成功";
        });
        on("liveStreaming/anchorLiveStreaming", r -> {
            String id = r.q.get("liveStreamingId");
            return o("dataList", lives.values().stream().filter(l -> num(l, "broadcaststatus", 0) == 1 && !str(l, "id").equals(id))
                    .map(this::live).collect(Collectors.toList()));
        });
        on("liveStreaming/add", r -> {
            String me = need(r);
            JsonObject in = obj(r.body, "liveStreaming");
            if (blank(str(in, "title"))) throw err("请填写直播标题");
            String id = next();
            JsonObject l = o("id", id, "userid", me, "title", str(in, "title").trim(), "leads", or(str(in, "lead"), ""),
                    "imageurl", or(str(in, "imageurl"), head(me)), "companyid", or(str(in, "companyid"), ""), "type", 0, "ifVr", 0,
                    "latitude", dbl(in, "latitude"), "longitude", dbl(in, "longitude"), "broadcaststatus", 1,
                    "messages", new JsonArray(), "createtime", now());
            lives.put(id, l);
            String picked = liveGoods.remove(me);
            productUsers.values().stream().filter(p -> str(p, "commonId").equals(picked)).forEach(p -> p.addProperty("commonId", id));
            return live(l);
        });
        on("liveStreaming/closeLiveStreaming", r -> {
            JsonObject l = myLive(need(r), str(r.body, "id"));
            l.addProperty("broadcaststatus", 0);
            l.addProperty("liveendtime", now());
            return "直播已结束";
        });
    }

    // ---- IM groups of the live rooms ----
    // A room's chat, joins and leaves go through an IM group of type AVChatRoom whose id is the room's id;
    // the app only joins it (IMManager.joinGroup), so, as the real server does, this server creates it,
    // logged in to the IM stand-in (com.tencent.imsdk.v2.V2TIMManager) as the room's anchor, and
    // dismisses it when the room closes. Robolectric's sandbox loads its own copy of the IM stand-in, and
    // the start runs this server outside it, so each copy found through the threads' class loaders gets
    // the groups. Without the IM stand-in on the class path (started alone) there is none to keep.
    private final Map<ClassLoader, Class<?>> imCopies = new HashMap<>();
    private final Map<Class<?>, Map<String, Object>> imAnchors = new HashMap<>();
    private final Map<Class<?>, Set<String>> imGroups = new HashMap<>();

    /** Creates the group of each open room and dismisses that of each closed one (all of them when closing). */
    private void groups(boolean closing) {
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        while (root.getParent() != null) root = root.getParent();
        Thread[] threads = new Thread[root.activeCount() + 16];
        Set<ClassLoader> loaders = new LinkedHashSet<>();
        loaders.add(ApiServer.class.getClassLoader());
        for (int i = 0, n = root.enumerate(threads); i < n; i++) if (threads[i].getContextClassLoader() != null) loaders.add(threads[i].getContextClassLoader());
        for (ClassLoader cl : loaders) if (!imCopies.containsKey(cl)) {
            Class<?> c;
            try {
                c = Class.forName("com.tencent.imsdk.v2.V2TIMManager", true, cl);
                c.getMethods();                                  // its members name Android classes, which it needs
            } catch (ClassNotFoundException | LinkageError e) { c = null; }
            imCopies.put(cl, c);
        }
        for (Class<?> im : new LinkedHashSet<>(imCopies.values())) {
            if (im == null) continue;
            Set<String> made = imGroups.computeIfAbsent(im, x -> new LinkedHashSet<>());
            Map<String, Object> anchors = imAnchors.computeIfAbsent(im, x -> new HashMap<>());
            for (JsonObject l : lives.values()) {
                String id = str(l, "id"), anchor = str(l, "userid");
                boolean open = !closing && num(l, "broadcaststatus", 0) == 1;
                if (open == made.contains(id)) continue;
                try {
                    Object session = anchors.get(anchor);
                    if (session == null) {                       // callbacks null: the IM store changes before any callback
                        session = im.getConstructor().newInstance();
                        // The Tencent IM SDK hands out V2TIMManager through getInstance() and
                        // checks that the UserSig given to login is signed with the app's secret
                        // key. This code instead constructs one manager per anchor and logs in
                        // with a fixed text, so it works only with a copy of the class that allows
                        // both.
                        imCall(session, "login", anchor, "api-stand-in", null);
                        anchors.put(anchor, session);
                    }
                    if (open) imCall(session, "createGroup", "AVChatRoom", id, str(l, "title"), null);
                    else imCall(session, "dismissGroup", id, null);
                } catch (ReflectiveOperationException | LinkageError e) {
                    System.err.println("API stand-in: no IM group for live room " + id + ": " + e);
                }
                if (open) made.add(id); else made.remove(id);
            }
        }
    }

    private static void imCall(Object target, String name, Object... args) throws ReflectiveOperationException {
        for (java.lang.reflect.Method m : target.getClass().getMethods())
            if (m.getName().equals(name) && m.getParameterCount() == args.length) { m.invoke(target, args); return; }
        throw new NoSuchMethodException(name);
    }

    /** Deletes the caller's item named by the body's id, with the dynamics that show it. */
    private String deleteMine(Req r, Map<String, JsonObject> m, String what, String dynField) {
        String me = need(r), id = str(r.body, "id");
        m.remove(str(mine(me, m, id, what), "id"));
        dyns.values().removeIf(d -> id.equals(str(d, dynField)));
        return "删除成功";
    }

    private JsonObject myLive(String me, String id) { return mine(me, lives, id, "直播间"); }

    /** The item with this id when it belongs to the user (its userid), else a handled error. */
    private JsonObject mine(String me, Map<String, JsonObject> m, String id, String what) {
        JsonObject x = found(m.get(id), what);
        if (!me.equals(str(x, "userid"))) throw err("只能操作自己的" + what);
        return x;
    }

    private JsonObject pay(String me, JsonObject b) {
        JsonObject o = myOrder(me, str(b, "orderNo"));
        JsonObject wx = JsonParser.parseString(str(payInfo(o), "wx")).getAsJsonObject();
        return o("appId", str(wx, "appid"), "appid_app", str(wx, "appid"), "nonceStr", str(wx, "nonceStr"), "noncestr_app", str(wx, "nonceStr"),
                "packageT", "prepay_id=" + str(wx, "prepayid"), "partnerid_app", str(wx, "partnerid"), "paySign", str(wx, "paySign"),
                "prepayid_app", str(wx, "prepayid"), "signType", "SHA1", "sign_app", str(wx, "paySign"), "timeStamp", str(wx, "timeStamp"),
                "timestamp_app", str(wx, "timeStamp"));
    }

    private void localLife() {
        on("localLife/viewById", r -> life(found(lifes.get(r.q.get("id")), "生活"), viewer(r)));
        on("localLife/lifeDetail", r -> {
            JsonObject l = found(lifes.get(r.q.get("id")), "生活");
            l.addProperty("views", num(l, "views", 0) + 1);
            return life(l, or(r.q.get("userid"), viewer(r)));
        });
        on("localLife/listLocalLifeByCategoryId", r -> {
            String me = or(str(r.body, "nowuserid"), viewer(r)), cat = or(str(r.body, "categoryid"), "2");
            return pageOf(newestFirst(lifes.values()).stream()
                    .filter(l -> "2".equals(cat) || ("1".equals(cat) ? follows(me, str(l, "userid")) : cat.equals(str(l, "categorynameid"))))
                    .map(l -> life(l, me)).collect(Collectors.toList()), page(r, 10));
        });
        on("localLife/updateFabulousNum", r -> {
            String me = need(r), id = str(r.body, "localLifeId");
            boolean on = like(me, "l:", found(lifes.get(id), "生活"), null, id, "生活");
            return o("fabulousNum", count("l:" + id), "resultStr", zan(on));
        });
        on("usersLife/updateLocalLifeZan", r -> {
            String me = need(r), id = r.q.get("id");
            JsonObject l = found(lifes.get(id), "生活");
            boolean on = like(me, "l:", l, null, id, "生活");
            return o("fabulousnum", count("l:" + id), "follownum", num(l, "forwardnum", 0), "returnStr", zan(on));
        });
        on("usersLife/updateLocalLifeForward", r -> {
            String me = need(r), id = r.q.get("id");
            JsonObject l = found(lifes.get(id), "生活");
            l.addProperty("forwardnum", num(l, "forwardnum", 0) + 1);
            addDynamic(me, id, null, true);
            event(1, me, str(l, "userid"), null, id, "转发了你的生活", 3);
            return o("fabulousnum", count("l:" + id), "follownum", num(l, "forwardnum", 0), "returnStr", "转发成功");
        });
        on("localLife/addMobile", r -> {
            String me = need(r);
            JsonObject in = obj(r.body, "localLife");
            List<String> imgs = new ArrayList<>();
            if (in.has("imageurl") && in.get("imageurl").isJsonArray())
                for (JsonElement e : in.getAsJsonArray("imageurl")) { String u = e.isJsonObject() ? str(e.getAsJsonObject(), "sourceUrl") : e.getAsString(); if (!blank(u)) imgs.add(u); }
            String video = str(in, "videoUrl", "videourl"), content = str(in, "content");
            if (blank(content) && imgs.isEmpty() && blank(video)) throw err("请填写内容");
            String id = next();
            lifes.put(id, o("id", id, "userid", me, "content", or(content, ""), "images", imgs, "videourl", or(video, ""),
                    "categorynameid", num(in, "categorynameid", 0), "areaname", or(str(in, "areaname"), ""), "latitude", dbl(in, "latitude"),
                    "longitude", dbl(in, "longitude"), "forwardnum", 0, "createtime", now()));
            addDynamic(me, id, null, false);
            return o("id", id);
        });
        on("localLife/delete", r -> deleteMine(r, lifes, "生活", "lifeId"));
        on("localLifeFavorite/favorite", r -> {
            String me = need(r), id = str(r.body, "localLifeId");
            found(lifes.get(id), "生活");
            if (num(r.body, "ifFavorite", 0) == 1) set("fav:" + id).add(me); else set("fav:" + id).remove(me);
            return "ok";
        });
        on("localLifeCategory/listByApp", r -> {
            List<JsonObject> l = labels.values().stream().sorted(Comparator.comparingInt(x -> num(x, "sort", 0)))
                    .map(x -> o("id", str(x, "id"), "categoryname", str(x, "categoryname"), "sort", num(x, "sort", 0), "status", 1))
                    .collect(Collectors.toList());
            return o("dataList", l, "totalCount", l.size());
        });
        on("localLife/cityAndHotList", r -> {
            JsonObject u = users.get(r.q.get("userId"));
            Map<String, List<JsonObject>> byLetter = new java.util.TreeMap<>();
            areas.values().stream().filter(a -> a.has("letter")).forEach(a -> byLetter.computeIfAbsent(str(a, "letter"), k -> new ArrayList<>()).add(area(a)));
            JsonObject home = u == null || blank(str(u, "home")) ? null
                    : areas.values().stream().filter(a -> str(u, "home").equals(str(a, "code"))).findFirst().orElse(null);
            return o("areaList", byLetter.entrySet().stream().map(e -> o("firstLetter", e.getKey(), "cityList", e.getValue())).collect(Collectors.toList()),
                    "historyCityList", u == null ? List.of() : cityHistory.getOrDefault(str(u, "id"), List.of()),
                    "home", home == null ? o("id", 0, "name", "", "parentId", 0, "code", "") : area(home),
                    "hotCityList", areas.values().stream().filter(a -> a.has("hot")).map(this::area).collect(Collectors.toList()));
        });
        on("localLife/city/addHistory", r -> {
            String uid = str(r.body, "userId"), code = or(str(r.body, "code"), "");
            if (blank(str(r.body, "name"))) throw err("城市不能为空");
            if (!users.containsKey(uid)) return "ok";
            List<JsonObject> h = cityHistory.computeIfAbsent(uid, k -> new ArrayList<>());
            JsonObject a = areas.values().stream().filter(x -> code.equals(str(x, "code"))).findFirst().orElse(null);
            h.removeIf(x -> str(x, "name").equals(str(r.body, "name")));
            h.add(0, a != null ? area(a) : o("id", 0, "name", str(r.body, "name"), "parentId", 0, "code", code));
            if (h.size() > 10) h.remove(10);
            return "ok";
        });
        on("localLife/citySearch", r -> {
            String q = or(str(r.body, "searchAreaName"), "");
            return areas.values().stream().filter(a -> !"0".equals(str(a, "parentId")) && str(a, "name").contains(q)).map(this::area).collect(Collectors.toList());
        });
        on("areaCode/listDictAreaCodeByParentId", r -> {
            String p = or(r.q.get("parentId"), "0");
            return areas.values().stream().filter(a -> p.equals(str(a, "parentId"))).map(this::area).collect(Collectors.toList());
        });
        on("usersDynamic/listUsersDynamic", r -> {
            JsonObject f = obj(r.body, "usersDynamicFilter", "filter");
            String owner = or(str(f, "userid", "lookUserId"), str(f, "userId")), me = or(str(f, "nowUserId"), viewer(r));
            return pageOf(newestFirst(dyns.values()).stream().filter(d -> str(d, "userid").equals(owner)).map(d -> dynamic(d, me))
                    .collect(Collectors.toList()), page(r, 10));
        });
        on("usersDynamic/addUsersDynamicZan", r -> {
            String me = need(r), id = r.q.get("id");
            JsonObject d = found(dyns.get(id), "动态");
            boolean on = like(me, "d:", d, str(d, "videoId"), str(d, "lifeId"), "动态");
            return o("fabulousNum", count("d:" + id), "returnStr", zan(on), "trans", d.get("trans").getAsBoolean(), "zan", on);
        });
        on("usersDynamic/getUsersDynamicDetailById", r -> {
            String id = r.q.get("id"), me = or(r.q.get("nowUserId"), viewer(r));
            JsonObject d = found(dyns.get(id), "动态"), l = lifes.get(str(d, "lifeId")), v = videos.get(str(d, "videoId"));
            JsonObject bean = l != null ? life(l, me) : v != null ? video(v, me) : found((JsonObject) null, "动态内容");
            bean.addProperty("id", id);
            bean.addProperty("typeid", "2");
            bean.addProperty("iszan", has("d:" + id, me));
            bean.addProperty("fabulousnum", count("d:" + id));
            bean.addProperty("commentnum", comments("2", id));
            bean.addProperty("forwardnum", num(d, "forwardnum", 0));
            return o("localLifeBean", l != null ? bean : null, "videoBean", v != null ? bean : null);
        });
        on("usersDynamic/deleteById", r -> {
            String me = need(r), id = r.q.get("id");
            dyns.remove(str(mine(me, dyns, id, "动态"), "id"));
            return true;
        });
        on("usersDynamic/usersDynamicForward", r -> {
            String me = need(r);
            JsonObject d = found(dyns.get(r.q.get("id")), "动态");
            d.addProperty("forwardnum", num(d, "forwardnum", 0) + 1);
            event(1, me, str(d, "userid"), str(d, "videoId"), str(d, "lifeId"), "转发了你的动态", 3);
            return num(d, "forwardnum", 0);
        });
    }

    private void shop() {
        on("company/list", r -> {
            List<JsonObject> l = stores.values().stream().map(s -> o("id", str(s, "id"), "companyName", str(s, "companyName"))).collect(Collectors.toList());
            return o("dataList", l, "totalCount", l.size());
        });
        on("company/info/get", r -> {
            JsonObject s = found(stores.get(r.q.get("companyId")), "店铺");
            return o("id", str(s, "id"), "companyName", str(s, "companyName"), "address", str(s, "address"), "contact", str(s, "contact"),
                    "phone", str(s, "phone"), "introduction", str(s, "introduction"), "storeRatings", num(s, "storeRatings", 0),
                    "shopUrl", str(s, "shopUrl"), "createtime", str(s, "createtime"), "updatetime", str(s, "createtime"),
                    "createtimeEnd", "", "createtimeStart", "", "updatetimeEnd", "", "updatetimeStart", "");
        });
        on("mall/home/product", r -> pageOf(goods.values().stream().map(g -> shopAll(g, "")).collect(Collectors.toList()), page(r, 10)));
        on("mall/home/advertising", r -> seed.getAsJsonObject("shopAD"));
        on("companyProduct/merchant/product/list", r -> {
            String cid = str(r.body, "companyId", "companyid");
            return pageOf(goods.values().stream().filter(g -> str(g, "companyid").equals(cid)).map(g -> shopAll(g, "")).collect(Collectors.toList()), page(r, 10));
        });
        on("companyProduct/mobileCompanyProductList", r -> goods.values().stream().filter(g -> str(g, "companyid").equals(r.q.get("id")))
                .map(g -> shop(g, null)).collect(Collectors.toList()));
        on("companyProduct/getCompanyProduct", r -> {
            JsonObject g = product(r.q.get("productId"));
            return o("id", str(g, "id"), "productname", str(g, "productname"), "yourprice", str(g, "yourprice"),
                    "originalprice", str(g, "originalprice"), "priceDesc", str(g, "priceDesc"), "companyid", str(g, "companyid"),
                    "imageurl", str(g, "imageurl"), "introduction", str(g, "introduction"), "stock", num(g, "stock", 0),
                    "introductionList", g.get("banners"), "shoppingList", g.get("details"), "serviceTagList", g.get("tags"));
        });
        on("shoppingCart/mobileChangeShopping", r -> {
            JsonObject g = product(str(r.body, "productId"));
            int n = num(r.body, "count", 1);
            if (n < 1) throw err("数量至少为 1");
            if (n > num(g, "stock", 0)) throw err("库存不足");
            return Math.round(dbl(g, "yourprice") * n * 100) / 100.0f;
        });
        on("userBrowseProduct/addFootprint", r -> {
            String me = need(r), pid = str(r.body, "productId");
            product(pid);
            List<String> l = footprints.computeIfAbsent(me, k -> new ArrayList<>());
            l.remove(pid);
            l.add(0, pid);
            return "ok";
        });
        on("userBrowseProduct/userFootprint", r -> {
            String me = need(r);
            return pageOf(footprints.getOrDefault(me, List.of()).stream().filter(goods::containsKey)
                    .map(p -> shopAll(goods.get(p), me + "-" + p)).collect(Collectors.toList()), page(r, 10));
        });
        on("productUsers/mobileProductUsersList", r -> productUsers.values().stream()
                .filter(p -> str(p, "commonId").equals(r.q.get("commonId")) && (r.q.get("typeId") == null || r.q.get("typeId").equals(str(p, "typeId"))))
                .sorted(Comparator.comparing((JsonObject p) -> !p.get("recommend").getAsBoolean())) // the recommended good first
                .map(p -> shop(goods.get(str(p, "productid")), p)).collect(Collectors.toList()));
        on("productUsers/mobileUpdateProductUsers", r -> {
            need(r);
            JsonObject pu = found(productUsers.get(r.q.get("becomeId")), "商品");
            String st = String.valueOf(r.q.get("status")); // "0" (recommend) is a value here, not a blank
            String flag = "0".equals(st) ? "recommend" : "explain";
            if (!"0".equals(st) && !"1".equals(st) && !"2".equals(st)) throw err("状态错误");
            if (!"2".equals(st)) productUsers.values().stream().filter(p -> str(p, "commonId").equals(str(pu, "commonId")))
                    .forEach(p -> p.addProperty(flag, false));
            pu.addProperty(flag, !"2".equals(st));
            return true;
        });
        on("productUsers/mobileProductUsersRecommend", r -> {
            String flag = "0".equals(r.q.get("status")) ? "recommend" : "explain";
            return productUsers.values().stream().filter(p -> str(p, "commonId").equals(r.q.get("commonId")) && p.get(flag).getAsBoolean())
                    .findFirst().map(p -> {
                        JsonObject g = goods.get(str(p, "productid"));
                        return o("productid", str(g, "id"), "productname", str(g, "productname"), "imageurl", str(g, "imageurl"),
                                "originalprice", dbl(g, "originalprice"), "yourprice", dbl(g, "yourprice"), "discountprice", dbl(g, "discountprice"),
                                "vendorprice", dbl(g, "vendorprice"), "explanation", p.get("explain").getAsBoolean() ? "1" : "0",
                                "recommend", p.get("recommend").getAsBoolean() ? "1" : "0", "producturl", base + "/goods/" + str(g, "id"));
                    }).orElse(null);
        });
        on("productUsers/anchorProductUsers", r -> {
            String me = need(r);
            JsonObject in = obj(r.body, "anchorProductUsers");
            int type = num(in, "typeId", 4);
            String common = lives.values().stream().filter(l -> me.equals(str(l, "userid")) && num(l, "broadcaststatus", 0) == 1)
                    .map(l -> str(l, "id")).findFirst().orElseGet(() -> type == 4 ? liveGoods.computeIfAbsent(me, x -> next()) : next());
            productUsers.values().removeIf(p -> str(p, "commonId").equals(common));
            if (in.has("goods") && in.get("goods").isJsonArray())
                for (JsonElement e : in.getAsJsonArray("goods")) {
                    String pid = str(e.getAsJsonObject(), "productid", "productId", "id");
                    if (goods.containsKey(pid)) addProductUser(common, type, pid);
                }
            return common;
        });
    }

    private void orders() {
        on("usersAddress/mobileList", r -> {
            String me = need(r);
            return addresses.values().stream().filter(a -> me.equals(str(a, "userid")))
                    .sorted(Comparator.comparingInt(a -> -num(a, "defaultFlag", 0))).map(this::address).collect(Collectors.toList());
        });
        on("usersAddress/mobileAddressAdd", r -> saveAddress(need(r), obj(r.body, "usersAddress"), null));
        on("usersAddress/updatePartial", r -> {
            String me = need(r);
            JsonObject in = obj(r.body, "usersAddress");
            return saveAddress(me, in, mine(me, addresses, str(in, "id"), "地址"));
        });
        on("usersAddress/delete", r -> {
            String me = need(r);
            JsonObject a = mine(me, addresses, str(r.body, "id"), "地址");
            addresses.remove(str(a, "id"));
            if (num(a, "defaultFlag", 0) == 1) addresses.values().stream().filter(x -> me.equals(str(x, "userid"))).findFirst()
                    .ifPresent(x -> x.addProperty("defaultFlag", 1));
            return "删除成功";
        });
        on("shoppingCart/mobileBug", r -> {
            String me = need(r);
            JsonObject shop = obj(obj(r.body, "order"), "shops");
            product(str(shop, "productId", "productid", "id"));
            return addresses.values().stream().filter(a -> me.equals(str(a, "userid"))).max(Comparator.comparingInt(a -> num(a, "defaultFlag", 0)))
                    .map(this::address).orElse(o("id", null, "cityCN", "", "provinceCN", "", "districtCN", "", "street", "", "name", "", "mobile", ""));
        });
        on("order/mobilePlaceOrder", r -> {
            String me = need(r);
            JsonObject in = obj(r.body, "order"), shop = obj(in, "shops"), addr = obj(in, "address");
            JsonObject g = product(str(shop, "productId", "productid", "id"));
            int n = num(shop, "productcount", 1);
            if (n < 1) throw err("数量至少为 1");
            if (n > num(g, "stock", 0)) throw err("库存不足");
            if (blank(str(addr, "cityCN"))) addr = addresses.values().stream().filter(a -> me.equals(str(a, "userid")))
                    .max(Comparator.comparingInt(a -> num(a, "defaultFlag", 0))).orElse(null);
            if (addr == null || blank(str(addr, "name")) || blank(str(addr, "mobile"))) throw err("请选择收货地址");
            g.addProperty("stock", num(g, "stock", 0) - n);
            String id = next();
            JsonObject o = o("id", id, "userid", me, "productid", str(g, "id"), "count", n, "total", Math.round(dbl(g, "yourprice") * n * 100) / 100.0,
                    "paytype", num(in, "payType", 0), "message", str(in, "buyerMessage"), "typeId", num(in, "typeid", num(in, "orderFrom", 0)),
                    "status", 1, "orderstatus", 0, "paystatus", 0, "shippingstatus", 0, "createtime", now());
            for (String k : new String[]{"name", "mobile", "provinceCN", "cityCN", "districtCN", "street"}) o.addProperty(k, str(addr, k));
            orders.put(id, o);
            return payInfo(o);
        });
        on("order/orderPayByType", r -> {
            JsonObject o = myOrder(need(r), str(r.body, "orderId", "id", "orderNo"));
            if (num(o, "status", 0) != 1) throw err("订单当前状态不能支付");
            o.addProperty("paytype", num(r.body, "payType", num(o, "paytype", 0)));
            return payInfo(o);
        });
        on("order/orderList", r -> {
            String me = need(r);
            int st = num(obj(r.body, "orderFilter"), "status", 0);
            return pageOf(newestFirst(orders.values()).stream().filter(o -> me.equals(str(o, "userid")) && (st == 0 || num(o, "status", 0) == st))
                    .map(this::order).collect(Collectors.toList()), page(r, 10));
        });
        on("order/orderDetail", r -> order(myOrder(need(r), r.q.get("id"))));
        on("order/updatePartial", r -> {
            String me = need(r);
            JsonObject in = obj(r.body, "order"), o = myOrder(me, str(in, "id"));
            if (num(in, "shippingstatus", 0) == 2 && num(o, "shippingstatus", 0) != 2) {
                if (num(o, "status", 0) != 3) throw err("订单尚未发货");
                o.addProperty("shippingstatus", 2);
                o.addProperty("status", 4);
                return "已确认收货";
            }
            if (num(o, "status", 0) != 1) throw err("订单当前状态不能修改");
            for (String k : new String[]{"name", "mobile", "provinceCN", "cityCN", "districtCN", "street"})
                if (!blank(str(in, k))) o.addProperty(k, str(in, k));
            return "修改成功";
        });
        on("order/shipping/getShippingTrack", r -> {
            JsonObject o = myOrder(need(r), r.q.get("id"));
            List<JsonObject> track = new ArrayList<>();
            int status = num(o, "status", 0);
            if (status == 5) track.add(o("context", "订单已取消", "time", str(o, "canceltime"), "ftime", str(o, "canceltime")));
            if (status == 4) track.add(o("context", "订单已签收", "time", str(o, "paytime"), "ftime", str(o, "paytime")));
            if (status == 3 || status == 4) track.add(o("context", "订单已发货", "time", str(o, "paytime"), "ftime", str(o, "paytime")));
            track.add(o("context", num(o, "paystatus", 0) == 0 ? "订单已提交，等待付款" : "订单已付款，等待发货",
                    "time", str(o, "createtime"), "ftime", str(o, "createtime")));
            return o("com", "", "condition", "", "data", track, "ischeck", "0", "message", "ok", "nu", "", "state", "0", "status", "200");
        });
        on("order/cancel", r -> {
            JsonObject o = myOrder(need(r), str(r.body, "orderId"));
            if (num(o, "status", 0) != 1) throw err("订单当前状态不能取消");
            o.addProperty("status", 5);
            o.addProperty("canceltime", now());
            JsonObject g = goods.get(str(o, "productid"));
            if (g != null) g.addProperty("stock", num(g, "stock", 0) + num(o, "count", 0));
            return "取消成功";
        });
        on("order/delete", r -> {
            JsonObject o = myOrder(need(r), r.q.get("id"));
            if (num(o, "status", 0) < 4) throw err("只能删除已完成或已取消的订单");
            orders.remove(str(o, "id"));
            return "删除成功";
        });
    }

    private String saveAddress(String me, JsonObject in, JsonObject a) {
        if (blank(str(in, "name"))) throw err("请填写收货人");
        if (blank(str(in, "mobile")) || !str(in, "mobile").matches("1\\d{10}")) throw err("请填写正确的手机号");
        if (blank(str(in, "street")) || blank(str(in, "cityCN"))) throw err("请填写详细地址");
        boolean first = addresses.values().stream().noneMatch(x -> me.equals(str(x, "userid")));
        if (a == null) { a = o("id", next(), "userid", me); addresses.put(str(a, "id"), a); }
        for (String k : new String[]{"name", "mobile", "province", "provinceCN", "city", "cityCN", "district", "districtCN", "street", "addrTagName"})
            if (str(in, k) != null) a.addProperty(k, str(in, k));
        int def = first ? 1 : num(in, "defaultFlag", 0);
        if (def == 1) addresses.values().stream().filter(x -> me.equals(str(x, "userid"))).forEach(x -> x.addProperty("defaultFlag", 0));
        a.addProperty("defaultFlag", def);
        return "保存成功";
    }

    private void misc() {
        on("autoUpdate/getAndroidVersion", r -> version);
        on("classifyInfo/liveReports", r -> {
            List<JsonObject> l = new ArrayList<>();
            int n = 0;
            for (JsonElement e : seed.getAsJsonArray("liveReports")) l.add(o("id", String.valueOf(900 + ++n), "name", e.getAsString(), "classifyid", 1, "pid", 0));
            return o("dataList", l, "totalCount", l.size());
        });
        on("prohibit/getMobileProhibit", r -> o("dataList", reasons(seed.getAsJsonArray("prohibits"), "0", 1)));
        on("prohibit/add", r -> {
            String me = need(r);
            JsonObject p = obj(r.body, "prohibit");
            if (blank(str(p, "reasonid", "typeid")) && blank(str(p, "description"))) throw err("请选择举报原因");
            p.addProperty("userid", me);
            p.addProperty("createtime", now());
            reports.add(p);
            return "举报成功";
        });
        on("classifyInfo/reportTip", r -> str(seed, "reportTip"));
        on("classifyInfo/reportTipList", r -> seed.getAsJsonObject("reportTipList"));
        on("feedback/addFeedback", r -> {
            JsonObject f = obj(r.body, "feedback");
            if (blank(str(f, "content")) && !(f.get("images") instanceof JsonArray && f.getAsJsonArray("images").size() > 0)) throw err("请填写反馈内容");
            f.addProperty("createtime", now());
            feedbacks.add(f);
            return o("msg", true);
        });
    }

    /** The report-reason tree (ReportOne > ReportTwo > ReportThree > ReportFour, whose children are names). */
    private List<Object> reasons(JsonArray in, String pid, int level) {
        List<Object> out = new ArrayList<>();
        int n = 0;
        for (JsonElement e : in) {
            JsonObject x = e.getAsJsonObject();
            String id = ("0".equals(pid) ? "8" : pid) + (++n);
            JsonArray kids = x.has("children") ? x.getAsJsonArray("children") : new JsonArray();
            Object children = level < 4 ? reasons(kids, id, level + 1)
                    : names(kids);
            out.add(o("id", id, "name", str(x, "name"), "pid", Integer.parseInt(pid), "classifyid", level, "children", children));
        }
        return out;
    }

    private static List<String> names(JsonArray a) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : a) l.add(str(e.getAsJsonObject(), "name"));
        return l;
    }

    // ================= outside services =================

    private JsonObject wx(Req r) {
        synchronized (this) {
            if (r.path.endsWith("/oauth2/access_token")) {
                String code = r.q.get("code");
                if (blank(code)) return o("errcode", 40029, "errmsg", "invalid code");
                // WeChat accepts an authorization code only once and only for a few minutes. Here
                // any non-blank code can be reused without limit and always maps to the same
                // openid, taken from the SHA-1 of the code. WeChat's own answer also holds only
                // the token fields, without the envelope fields added below.
                String openid = "o" + sha1("wx:" + code).substring(0, 27), at = random();
                wxTokens.put(at, openid);
                JsonObject t = o("access_token", at, "expires_in", 7200, "openid", openid, "refresh_token", random(),
                        "scope", "snsapi_userinfo", "unionid", "u" + openid.substring(1));
                JsonObject env = envelope(200, true, t.deepCopy(), "", null);
                t.entrySet().forEach(e -> env.add(e.getKey(), e.getValue()));
                return env;
            }
            String openid = r.q.get("openid");
            if (openid == null || !openid.equals(wxTokens.get(r.q.get("access_token")))) return o("errcode", 40001, "errmsg", "invalid credential");
            // WeChat answers with the account's own nickname, sex, location and head image. Here
            // every profile is made up: the nickname is 微信用户 plus the openid's last four
            // characters, sex is 1, country is CN, and province, city and headimgurl are empty.
            return o("openid", openid, "nickname", "微信用户" + openid.substring(openid.length() - 4), "sex", 1, "province", "",
                    "city", "", "country", "CN", "headimgurl", "", "privilege", new JsonArray(), "unionid", "u" + openid.substring(1));
        }
    }

    private void vod(HttpExchange ex, Req r) throws IOException {
        String[] parts = r.path.split("/");
        String id = parts.length > 3 ? parts[3] : "";
        JsonObject up;
        synchronized (this) { up = uploads.get(id); }
        if (up == null) { send(ex, 404, o("success", false, "message", "unknown upload")); return; }
        if (r.path.startsWith("/vod/upload/") && ("PUT".equals(r.method) || "POST".equals(r.method))) {
            if (!str(up, "auth").equals(ex.getRequestHeaders().getFirst("X-Upload-Auth"))) {
                send(ex, 403, o("success", false, "message", "bad upload auth"));
                return;
            }
            synchronized (this) {
                files.put(id, r.raw);
                up.addProperty("contentType", or(ex.getRequestHeaders().getFirst("Content-Type"), "application/octet-stream"));
            }
            send(ex, 200, o("success", true, "id", id, "url", str(up, "url"), "size", r.raw.length));
        } else if (r.path.startsWith("/vod/file/") && "GET".equals(r.method) && file(id) != null) {
            send(ex, 200, file(id), str(up, "contentType"));
        } else {
            send(ex, 404, o("success", false, "message", "no file"));
        }
    }

    private synchronized byte[] file(String id) { return files.get(id); }

    /** The place service of the AMap search stand-in: "around" a point (nearest first, within radius) or all, by words in the name. */
    private JsonArray places(String kind, Req r) {
        String words = or(r.q.get("keywords"), "");
        boolean around = "around".equals(kind) && !blank(r.q.get("lat"));
        double lat = around ? Double.parseDouble(r.q.get("lat")) : 0, lon = around ? Double.parseDouble(r.q.get("lon")) : 0;
        double radius = around && !blank(r.q.get("radius")) ? Double.parseDouble(r.q.get("radius")) : Double.MAX_VALUE;
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("places")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            if (!str(p, "name").contains(words)) continue;
            if (around) {
                long d = Math.round(metres(lat, lon, dbl(p, "lat"), dbl(p, "lon")));
                if (d > radius) continue;
                p.addProperty("distance", d);
            }
            l.add(p);
        }
        if (around) l.sort(Comparator.comparingLong(p -> p.get("distance").getAsLong()));
        int size = Integer.parseInt(or(r.q.get("size"), "20")), page = Integer.parseInt(or(r.q.get("page"), "1"));
        return pageOf(l, new int[]{page, size}).getAsJsonArray("dataList");
    }

    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double k = Math.PI / 180, a = Math.pow(Math.sin((lat2 - lat1) * k / 2), 2)
                + Math.cos(lat1 * k) * Math.cos(lat2 * k) * Math.pow(Math.sin((lon2 - lon1) * k / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** A seeded track's file: silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, 417 bytes each) lasting its "mm:ss" duration. */
    private void song(HttpExchange ex, String id) throws IOException {
        JsonObject m;
        synchronized (this) { m = music.get(id); }
        if (m == null) { send(ex, 404, o("success", false, "message", "no music")); return; }
        String[] t = or(str(m, "duration"), "0:01").split(":");
        int frames = (int) Math.ceil((Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1])) * 44100 / 1152.0);
        byte[] out = new byte[frames * 417];
        for (int i = 0; i < out.length; i += 417) { out[i] = (byte) 0xFF; out[i + 1] = (byte) 0xFB; out[i + 2] = (byte) 0x90; }
        send(ex, 200, out, "audio/mpeg");
    }

    private void rpCheck(HttpExchange ex, Req r) throws IOException {
        String uid;
        synchronized (this) {
            uid = rpTokens.get(r.q.get("token"));
            if (uid != null) rpPassed.add(uid);
        }
        send(ex, uid == null ? 404 : 200, uid == null ? o("valid", false) : o("valid", true, "userId", uid));
    }
}
