/*
 * Stand-in for the app's backend server (server_url = http://127.0.0.1:8686/), with a billing stand-in inside it.
 * Plain com.sun.net.httpserver + Gson, state in memory, seeded from seed.json beside this class.
 * Each "/<Service>/<method>" takes the app's form fields (url-encoded or multipart) and answers
 * {"status":200,"msg":"…","result":…}; "/files/<name>" serves stored images; "/control/<name>" is the control API
 * of runs and tests (the driver side, billing, reset, state reads). The static/instance Java API below reaches the
 * control API over HTTP, so it works from any class loader (e.g. a Robolectric sandbox) while one copy serves.
 */
package com.obvalia.hhdc.hhyh.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {

    public static final String BASE = "http://127.0.0.1:8686/";
    private static final int PAGE_SIZE = 10;
    private static final Type MAP = new TypeToken<Map<String, String>>() { }.getType();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static BackendServer instance;

    private JsonObject db;
    private JsonArray orders;
    private final Map<String, byte[]> files = new HashMap<>();
    /** Per path, the HTTP code and raw body that its next request gets instead of the answer (answerNext). */
    private final Map<String, String[]> nextAnswers = new HashMap<>();
    private int nextOrderId;
    private int nextFileId;

    /** Starts the stand-in once (later calls return the same instance). */
    public static synchronized BackendServer start() {
        if (instance == null) {
            BackendServer s = new BackendServer();
            try {
                s.load();
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8686), 0);
                server.createContext("/", s::handle);
                server.start();
            } catch (BindException e) {
                // Another copy of this class (another class loader) already serves the port: control calls go to it.
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            instance = s;
        }
        return instance;
    }

    public static BackendServer get() {
        return start();
    }

    public static void main(String[] args) {
        start();
        System.out.println("Backend stand-in on " + BASE);
    }

    // ---- control API (over HTTP, see the header) ----

    /** Fresh state: reloads seed.json. */
    public void reset() {
        control("reset");
    }

    /** Plays the driver: sets the order's status and driver fields (name, car_number, head_img, account, attribute, latitude, longitude, price). */
    public void driver(String taker_type_id, String order_small_id, String status, Map<String, String> fields) {
        Map<String, String> p = fields == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<>(fields);
        p.put("taker_type_id", taker_type_id);
        p.put("order_small_id", order_small_id);
        p.put("status", status);
        control("driver", p);
    }

    /** Billing stand-in: from now on this order's pay succeeds. */
    public void setPaid(String taker_type_id, String order_small_id) {
        control("paid", "taker_type_id", taker_type_id, "order_small_id", order_small_id);
    }

    /** The order as stored, or null. */
    public Map<String, String> order(String taker_type_id, String order_small_id) {
        return map(control("order", "taker_type_id", taker_type_id, "order_small_id", order_small_id));
    }

    /** The user's newest order, or null. */
    public Map<String, String> lastOrder(String user_id) {
        return map(control("last_order", "user_id", user_id));
    }

    /** The user as stored (name, head_img, integral, longitude/latitude from update_coordinate …), or null. */
    public Map<String, String> user(String id) {
        return map(control("user", "id", id));
    }

    /** The next request to that path ("UserCallService/get_info") answers this HTTP code and raw body: a failed or malformed reply. */
    public void answerNext(String path, int code, String body) {
        control("answer_next", "path", path, "code", String.valueOf(code), "body", body);
    }

    /** Whether an answerNext for that path still waits for its request. */
    public boolean answerPending(String path) {
        return control("answer_pending", "path", path).getAsBoolean();
    }

    /** Texts received by MemberService/feedback, oldest first. */
    public List<String> feedbacks() {
        return GSON.fromJson(control("feedbacks"), new TypeToken<List<String>>() { }.getType());
    }

    private static Map<String, String> map(JsonElement e) {
        return e == null || e.isJsonNull() ? null : GSON.<Map<String, String>>fromJson(e, MAP);
    }

    private JsonElement control(String name, String... kv) {
        Map<String, String> p = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        return control(name, p);
    }

    private JsonElement control(String name, Map<String, String> p) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (e.getValue() != null) {
                    form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
            }
            HttpURLConnection c = (HttpURLConnection) new URL(BASE + "control/" + name).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(UTF_8));
            }
            JsonObject answer;
            try (InputStream in = c.getInputStream()) {
                answer = JsonParser.parseString(new String(in.readAllBytes(), UTF_8)).getAsJsonObject();
            }
            if (answer.get("status").getAsInt() != 200) {
                throw new IllegalStateException(answer.get("msg").getAsString());
            }
            return answer.get("result");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- the serving side ----

    private synchronized void load() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            db = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
        }
        orders = db.getAsJsonArray("orders");
        db.add("feedbacks", new JsonArray());
        files.clear();
        nextAnswers.clear();
        for (Map.Entry<String, JsonElement> f : db.getAsJsonObject("files").entrySet()) {
            String v = f.getValue().getAsString();
            files.put(f.getKey(), v.startsWith("base64:") ? Base64.getDecoder().decode(v.substring(7)) : v.getBytes(UTF_8));
        }
        nextOrderId = 1001;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> uploads = new HashMap<>();
        byte[] body = ex.getRequestBody().readAllBytes();
        if (ex.getRequestURI().getRawQuery() != null) {
            form(ex.getRequestURI().getRawQuery(), p);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p, uploads);
        } else {
            form(new String(body, UTF_8), p);
        }
        byte[] out;
        String contentType = "application/json; charset=UTF-8";
        int code = 200;
        synchronized (this) {
            String[] next = nextAnswers.remove(path);
            if (next != null) {
                code = Integer.parseInt(next[0]);
                out = next[1].getBytes(UTF_8);
            } else if (path.startsWith("files/")) {
                out = files.get(path.substring(6));
                contentType = path.endsWith(".png") ? "image/png" : path.endsWith(".html") ? "text/html; charset=UTF-8"
                        : "image/jpeg";
            } else {
                JsonObject answer = answer(path, p, uploads);
                out = answer == null ? null : GSON.toJson(answer).getBytes(UTF_8);
            }
        }
        if (out == null) {
            code = 404;
            out = "{\"status\":404,\"msg\":\"not found\"}".getBytes(UTF_8);
            contentType = "application/json; charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        for (String pair : s.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** Parts' text goes to p; a file part's bytes go to uploads and its file name to p. */
    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> uploads) {
        String s = new String(body, ISO_8859_1);
        String delim = "\r\n--" + boundary;
        int i = s.indexOf(delim.substring(2));
        while (i >= 0 && !s.startsWith("--", i + delim.length() - 2)) {
            int head = s.indexOf("\r\n", i) + 2;
            int data = s.indexOf("\r\n\r\n", head) + 4;
            int end = s.indexOf(delim, data);
            if (data < 4 || end < 0) {
                break;
            }
            String headers = s.substring(head, data);
            Matcher name = NAME.matcher(headers);
            Matcher file = FILENAME.matcher(headers);
            if (name.find()) {
                byte[] bytes = s.substring(data, end).getBytes(ISO_8859_1);
                if (file.find()) {
                    uploads.put(name.group(1), bytes);
                    p.put(name.group(1), file.group(1));
                } else {
                    p.put(name.group(1), new String(bytes, UTF_8));
                }
            }
            i = end + 2;
        }
    }

    private JsonObject answer(String path, Map<String, String> p, Map<String, byte[]> uploads) throws IOException {
        switch (path) {
            case "UserCallService/get_info":
                return ok("获取成功", db.get("info"));
            case "UserCallService/get_time_slot": {
                List<String> times = GSON.fromJson(db.get("time_slots"), new TypeToken<List<String>>() { }.getType());
                times.sort(null);
                JsonArray slots = new JsonArray();
                for (String t : times) {
                    JsonObject slot = new JsonObject();
                    slot.addProperty("start_time", t);
                    slots.add(slot);
                }
                return ok("获取成功", slots);
            }
            case "UserCallService/call_town":
            case "UserCallService/call_traffic":
                return newOrder(path.endsWith("town") ? "2" : "3", p.get("customer_id"), "car_type", p.get("car_type"),
                        "start_location", p.get("start_place"), "start_longitude", p.get("start_lon"),
                        "start_latitude", p.get("start_lat"), "end_location", p.get("end_place"),
                        "end_longitude", p.get("end_lon"), "end_latitude", p.get("end_lat"), "price", p.get("price"));
            case "UserCallService/call_intercity":
                return newOrder("1", p.get("user_id"), "route_city_id1", p.get("route_city_id1"),
                        "route_city_id2", p.get("route_city_id2"), "route_city_font1", cityName(p.get("route_city_id1")),
                        "route_city_font2", cityName(p.get("route_city_id2")), "start_location", p.get("location"),
                        "end_location", p.get("arrival_position"), "start_longitude", p.get("longitude"),
                        "start_latitude", p.get("latitude"), "price", p.get("money"), "car_mode", p.get("car_mode"),
                        "people_num", p.get("people_num"), "other", p.get("other"), "order_time", p.get("order_time"),
                        "is_immediate", p.get("is_immediate"));
            case "UserCallService/callBus": {
                JsonObject line = byId(db.getAsJsonArray("lines"), "id", p.get("line_id"));
                if (line == null) {
                    return fail("请选择线路");
                }
                int seats = p.get("people_num") == null ? 1 : Integer.parseInt(p.get("people_num"));
                String price = new BigDecimal(str(line, "price")).multiply(BigDecimal.valueOf(seats))
                        .stripTrailingZeros().toPlainString();
                return newOrder("4", p.get("user_id"), "line_id", p.get("line_id"), "start_location", p.get("start"),
                        "end_location", p.get("end"), "people_num", String.valueOf(seats), "price", price,
                        "other", p.get("other"), "order_time", p.get("order_time"));
            }
            case "UserCallService/get_user_order":
                for (int i = orders.size() - 1; i >= 0; i--) {
                    JsonObject o = orders.get(i).getAsJsonObject();
                    if (eq(o, "user_id", p.get("user_id")) && !o.has("evaluate")) {
                        return ok("获取成功", o);
                    }
                }
                return fail("暂无订单");
            case "UserCallService/cancel":
                return update(p, "status", "0", "订单已取消");
            case "UserCallService/evaluate":
                return update(p, "evaluate", p.get("evaluate") == null ? "" : p.get("evaluate"), "评价成功");
            case "UserCallService/update_coordinate": {
                JsonObject u = byId(db.getAsJsonArray("users"), "id", p.get("user_id"));
                if (u == null) {
                    return fail("用户不存在");
                }
                u.addProperty("longitude", p.get("longitude"));
                u.addProperty("latitude", p.get("latitude"));
                return ok("更新成功", null);
            }
            case "UserCallService/pay": {
                JsonObject o = order(p);
                if (o == null) {
                    return fail("订单不存在");
                }
                if (!eq(o, "paid", "1")) {
                    return fail("支付未完成");
                }
                o.addProperty("status", "6");
                return ok("支付成功", o);
            }
            case "UserCallService/my_order":
            case "UserTripService/lists":
                return page(p.get("user_id"), p.get("type"), p.get("page") == null ? 1 : Integer.parseInt(p.get("page")));
            case "UserTripService/details": {
                JsonObject o = order(p);
                return o == null ? fail("订单不存在") : ok("获取成功", o);
            }
            case "GetBasicService/route":
                return ok("获取成功", db.get("routes"));
            case "GetBasicService/route2":
                return ok("获取成功", db.get("lines"));
            case "GetBasicService/getAction": {
                JsonElement stations = p.get("id") == null ? null : db.getAsJsonObject("stations").get(p.get("id"));
                return stations == null ? fail("暂无站点") : ok("获取成功", stations);
            }
            case "PublicUserService/login":
                for (JsonElement e : db.getAsJsonArray("users")) {
                    JsonObject u = e.getAsJsonObject();
                    if (eq(u, "account", p.get("account")) && eq(u, "password", p.get("password"))) {
                        return ok("登录成功", view(u));
                    }
                }
                return fail("账号或密码错误");
            case "PublicUserService/info": {
                JsonObject u = byId(db.getAsJsonArray("users"), "id", p.get("user_id"));
                return u == null ? fail("用户不存在") : ok("获取成功", view(u));
            }
            case "PublicUserService/personal": {
                JsonObject u = byId(db.getAsJsonArray("users"), "id", p.get("user_id"));
                if (u == null) {
                    return fail("用户不存在");
                }
                for (String k : new String[]{"name", "taker_auth_city", "taker_type_id", "route_city_id1", "route_city_id2"}) {
                    if (p.get(k) != null && !p.get(k).isEmpty()) {
                        u.addProperty(k, p.get(k));
                    }
                }
                byte[] image = uploads.get("headimg");
                if (image != null) {
                    String file = p.get("headimg");
                    String name = "head" + str(u, "id") + "_" + (++nextFileId)
                            + (file.lastIndexOf('.') > 0 ? file.substring(file.lastIndexOf('.')).toLowerCase() : ".jpg");
                    files.put(name, image);
                    u.addProperty("head_img", BASE + "files/" + name);
                }
                return ok("修改成功", view(u));
            }
            case "MemberService/integral_rule":
                return ok("获取成功", db.get("integral_rule"));
            case "MemberService/contact_us":
                return ok("获取成功", db.get("contact_us"));
            case "MemberService/coupon":
                return ok("获取成功", perUser("coupons", p.get("user_id")));
            case "MemberService/integral": {
                JsonObject u = byId(db.getAsJsonArray("users"), "id", p.get("user_id"));
                if (u == null) {
                    return fail("用户不存在");
                }
                JsonObject result = new JsonObject();
                result.addProperty("integral", str(u, "integral"));
                result.add("goods", db.get("goods"));
                return ok("获取成功", result);
            }
            case "MemberService/exchange": {
                JsonObject u = byId(db.getAsJsonArray("users"), "id", p.get("user_id"));
                JsonObject goods = byId(db.getAsJsonArray("goods"), "id", p.get("goods_id"));
                if (u == null || goods == null) {
                    return fail("兑换失败");
                }
                int left = Integer.parseInt(str(u, "integral")) - Integer.parseInt(str(goods, "integral"));
                if (left < 0) {
                    return fail("积分不足");
                }
                u.addProperty("integral", String.valueOf(left));
                return ok("兑换成功", String.valueOf(left));
            }
            case "MemberService/feedback":
                db.getAsJsonArray("feedbacks").add(p.get("content"));
                return ok("提交成功，感谢您的反馈", null);
            case "MessageService/unread_num": {
                boolean unread = false;
                for (JsonElement m : perUser("messages", p.get("user_id"))) {
                    unread |= eq(m.getAsJsonObject(), "read", "0");
                }
                return ok("获取成功", unread);
            }
            case "MessageService/getUrl":
                return ok("获取成功", db.get("url"));
            case "MessageService/lists": {
                JsonArray messages = perUser("messages", p.get("user_id"));
                for (JsonElement m : messages) {
                    m.getAsJsonObject().addProperty("read", "1");
                }
                return ok("获取成功", messages);
            }
            case "control/reset":
                load();
                return ok("ok", null);
            case "control/driver": {
                JsonObject o = order(p);
                if (o == null) {
                    return fail("no such order");
                }
                for (Map.Entry<String, String> e : p.entrySet()) {
                    o.addProperty(e.getKey(), e.getValue());
                }
                return ok("ok", o);
            }
            case "control/paid":
                return update(p, "paid", "1", "ok");
            case "control/order":
                return ok("ok", order(p));
            case "control/last_order":
                for (int i = orders.size() - 1; i >= 0; i--) {
                    if (eq(orders.get(i).getAsJsonObject(), "user_id", p.get("user_id"))) {
                        return ok("ok", orders.get(i));
                    }
                }
                return ok("ok", null);
            case "control/user":
                return ok("ok", byId(db.getAsJsonArray("users"), "id", p.get("id")));
            case "control/answer_next":
                nextAnswers.put(p.get("path"), new String[] {p.get("code"), p.get("body")});
                return ok("ok", null);
            case "control/answer_pending":
                return ok("ok", nextAnswers.containsKey(p.get("path")));
            case "control/feedbacks":
                return ok("ok", db.get("feedbacks"));
            default:
                return null;
        }
    }

    /** A new order of that taker type for the user, status "1", with the given field/value pairs. */
    private JsonObject newOrder(String takerTypeId, String userId, String... kv) {
        JsonObject o = new JsonObject();
        String id = String.valueOf(nextOrderId++);
        o.addProperty("order_small_id", id);
        o.addProperty("taker_type_id", takerTypeId);
        o.addProperty("user_id", userId);
        o.addProperty("status", "1");
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.addProperty(kv[i], kv[i + 1]);
            }
        }
        String orderTime = str(o, "order_time");
        o.addProperty("times", orderTime != null && !orderTime.isEmpty() ? orderTime
                : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        orders.add(o);
        return ok("呼叫成功", id);
    }

    /** The user's orders of that type, newest first, PAGE_SIZE a page (page is 1-based). */
    private JsonObject page(String userId, String type, int page) {
        List<JsonObject> mine = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i).getAsJsonObject();
            if (eq(o, "user_id", userId) && eq(o, "taker_type_id", type)) {
                mine.add(o);
            }
        }
        int from = (page - 1) * PAGE_SIZE;
        if (from < 0 || from >= mine.size()) {
            return fail("暂无数据");
        }
        return ok("获取成功", mine.subList(from, Math.min(from + PAGE_SIZE, mine.size())));
    }

    private JsonObject update(Map<String, String> p, String key, String value, String msg) {
        JsonObject o = order(p);
        if (o == null) {
            return fail("订单不存在");
        }
        o.addProperty(key, value);
        return ok(msg, null);
    }

    private JsonObject order(Map<String, String> p) {
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            if (eq(o, "taker_type_id", p.get("taker_type_id")) && eq(o, "order_small_id", p.get("order_small_id"))) {
                return o;
            }
        }
        return null;
    }

    private String cityName(String cityId) {
        for (JsonElement e : db.getAsJsonArray("routes")) {
            JsonObject r = e.getAsJsonObject();
            if (eq(r, "route_city_id1", cityId)) {
                return str(r, "route_city_name1");
            }
            if (eq(r, "route_city_id2", cityId)) {
                return str(r, "route_city_name2");
            }
        }
        return null;
    }

    private JsonArray perUser(String key, String userId) {
        JsonElement list = userId == null ? null : db.getAsJsonObject(key).get(userId);
        return list == null ? new JsonArray() : list.getAsJsonArray();
    }

    private static JsonObject view(JsonObject user) {
        JsonObject v = user.deepCopy();
        v.remove("password");
        return v;
    }

    private static JsonObject byId(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (eq(e.getAsJsonObject(), key, value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean eq(JsonObject o, String key, String value) {
        return value != null && value.equals(str(o, key));
    }

    private static JsonObject ok(String msg, Object result) {
        JsonObject a = new JsonObject();
        a.addProperty("status", 200);
        a.addProperty("msg", msg);
        if (result != null) {
            a.add("result", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
        }
        return a;
    }

    private static JsonObject fail(String msg) {
        JsonObject a = new JsonObject();
        a.addProperty("status", 400);
        a.addProperty("msg", msg);
        return a;
    }
}
