/*
 * Stand-in for the app's servers (the *.example hosts and the Java server at 203.0.113.10:8088),
 * which cannot be had here. One HTTP server on loopback answers every request the app makes, from
 * its data file (data.json beside it) and its in-memory state: users, SMS codes of the register
 * session, collections, route and ticket orders and feedback. The app reaches it only through the
 * JVM proxy settings (http.proxyHost / http.proxyPort), so the host of a request does not matter,
 * only its path. The SMS gateway inside it is a plain stand-in: a message is logged and kept in
 * the outbox, never sent. Images are plain generated placeholders.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class StandInServer {
    private static final ObjectMapper JSON = new ObjectMapper();
    /** Ticket order states, as the app's AppConfig.TICKET_ORDER_STATUS names them. */
    private static final int CANCELLED = 0, UNPAID = 1, REFUNDED = 4;

    private final JsonNode data;
    private final int pageSize;
    private final HttpServer http;
    private final Random random = new Random();

    private final Map<String, Map<String, String>> users = new LinkedHashMap<String, Map<String, String>>();
    private final Map<String, String[]> smsSessions = new HashMap<String, String[]>();
    private final Map<String, Set<String>> lineCollections = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> scenicCollections = new HashMap<String, Set<String>>();
    private final List<Map<String, Object>> routeOrders = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> ticketOrders = new ArrayList<Map<String, Object>>();
    /** Feedback received: {content, contact}. */
    public final List<String[]> feedback = Collections.synchronizedList(new ArrayList<String[]>());
    /** Text messages "sent": {phone, text}. */
    public final List<String[]> outbox = Collections.synchronizedList(new ArrayList<String[]>());

    public StandInServer(int port) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("data.json")) {
            data = JSON.readTree(in);
        }
        pageSize = data.get("pageSize").asInt();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Starts the server and points this JVM's HTTP proxy at it. */
    public static StandInServer startAsProxy() throws IOException {
        StandInServer server = new StandInServer(0);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("http.nonProxyHosts", "");
        return server;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        server.start();
        System.out.println("stand-in server on 127.0.0.1:" + server.port());
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            Map<String, String> form = parseForm(readAll(ex.getRequestBody()));
            if (path.startsWith("/img/") || ex.getRequestURI().getHost() != null
                    && ex.getRequestURI().getHost().startsWith("img.")) {
                reply(ex, 200, "image/png", placeholderPng(path));
            } else if (path.startsWith("/page/")) {
                reply(ex, 200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/download/")) {
                reply(ex, 200, "application/vnd.android.package-archive",
                        ("stand-in package " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                Object answer;
                synchronized (this) {
                    answer = api(path, form, ex);
                }
                if (answer == null) {
                    reply(ex, 404, "text/plain", new byte[0]);
                } else {
                    String body = answer instanceof String ? (String) answer : JSON.writeValueAsString(answer);
                    reply(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        return buf.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private Object api(String path, Map<String, String> form, HttpExchange ex) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/jhglWebServer/mobile/")) {
            return javaServer(name.replace(".action", ""), param(form), ex);
        }
        if (path.equals("/Service/Mobile/index")) {
            JsonNode p = param(form);
            return service(p.path("method").asText(), p);
        }
        if (!path.startsWith("/Home/Mobile/")) {
            return null;
        }
        switch (name) {
        case "indexInfo": return indexInfo();
        case "lineList": return lineList(form);
        case "lineSelectList": return lineSelectList(form.get("lineType"));
        case "lineDetail": return lineDetail(form.get("lineId"), form.get("uid"));
        case "CollectLineOrTicket": return collectLine(form.get("userId"), form.get("id"));
        case "unCollectLineOrTicket": return flag(remove(lineCollections, form.get("userId"), form.get("productId")) ? 1 : 0);
        case "collectList": return collectList(form.get("userId"));
        case "initOrder": return initOrder(form.get("lineId"));
        case "getPriceByLineIdAndDate": return priceByDate(form.get("lineId"), form.get("outDate"));
        case "login": return login(form.get("mobilePhone"), form.get("password"));
        case "feedback": return feedback(form.get("feedContent"), form.get("contactInfo"));
        case "getListByType": return articles(form.get("typeId"));
        case "getDetailByTypeAndId": return article(form.get("typeId"), form.get("id"));
        case "checkVersion": return data.get("version");
        default: return null;
        }
    }

    private static JsonNode param(Map<String, String> form) throws IOException {
        String param = form.get("param");
        return param == null ? JSON.createObjectNode() : JSON.readTree(param);
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> flag(int flag) {
        return map("flag", flag);
    }

    private static Map<String, Object> result(boolean success, String msg) {
        return map("success", success, "msg", msg);
    }

    private static String today() {
        return day(0);
    }

    /** "yyyy-MM-dd" of today plus offset days. */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static long epochSecondsOfDay(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        c.set(Calendar.HOUR_OF_DAY, 12);
        return c.getTimeInMillis() / 1000;
    }

    /** The sublist of items from start, with at most pageSize items. */
    private <T> List<T> page(List<T> items, int start) {
        return items.subList(Math.min(start, items.size()), Math.min(start + pageSize, items.size()));
    }

    private static String text(JsonNode node, String missing) {
        return node.isMissingNode() || node.isNull() ? missing : node.asText();
    }

    /** Whether value lies in "min-max" ("min-" has no upper end); max itself counts where upperIncluded. */
    private static boolean inRange(String range, double value, boolean upperIncluded) {
        if (range == null || !range.contains("-")) {
            return true;
        }
        String[] r = range.split("-", -1);
        return value >= Double.parseDouble(r[0]) && (r[1].isEmpty() || value < Double.parseDouble(r[1])
                || upperIncluded && value == Double.parseDouble(r[1]));
    }

    private static boolean remove(Map<String, Set<String>> collections, String user, String id) {
        Set<String> set = collections.get(user);
        return set != null && set.remove(id);
    }

    // ---------------------------------------------------------------- routes

    private List<JsonNode> routes() {
        List<JsonNode> routes = new ArrayList<JsonNode>();
        data.get("routes").forEach(routes::add);
        return routes;
    }

    private JsonNode route(String id) {
        for (JsonNode r : data.get("routes")) {
            if (r.get("id").asText().equals(id)) {
                return r;
            }
        }
        return null;
    }

    private static Map<String, Object> routeItem(JsonNode r) {
        return map("id", r.get("id").asInt(), "title", r.get("title").asText(),
                "imgPath", "http://img.travel.example/route/" + r.get("id").asText() + ".png", "price", r.get("price").asInt());
    }

    /** The route's departure dates from today on, "yyyy-MM-dd". */
    private static List<String> departures(JsonNode r) {
        List<String> days = new ArrayList<String>();
        for (JsonNode offset : r.get("depart")) {
            days.add(day(offset.asInt()));
        }
        return days;
    }

    /** Routes of a type code 1..5, or, for any other text, routes whose title or place holds it. */
    private static boolean matchesTypeOrKeyword(JsonNode r, String typeOrKeyword) {
        if (typeOrKeyword == null || typeOrKeyword.isEmpty()) {
            return true;
        }
        if (typeOrKeyword.matches("[1-5]")) {
            return r.get("type").asText().equals(typeOrKeyword);
        }
        return matchesKeyword(r, typeOrKeyword);
    }

    private static boolean matchesKeyword(JsonNode r, String key) {
        return key == null || key.isEmpty() || r.get("title").asText().contains(key)
                || r.get("province").asText().equals(key) || r.get("city").asText().equals(key);
    }

    private Object indexInfo() {
        List<Object> season = new ArrayList<Object>();
        for (JsonNode r : routes()) {
            if (r.path("seasonal").asBoolean()) {
                season.add(routeItem(r));
            }
        }
        return map("hotImageInfo", data.get("banners"), "seasonCommandInfo", season, "keyWord", data.get("hotWords"));
    }

    private Object lineList(Map<String, String> form) {
        String month = form.get("lineBeiginDate");
        List<Object> found = new ArrayList<Object>();
        for (JsonNode r : routes()) {
            boolean inMonth = month == null || !month.matches("\\d{4}-\\d{2}");
            for (String d : departures(r)) {
                inMonth |= d.startsWith(month + "-");
            }
            if (matchesTypeOrKeyword(r, form.get("lineType")) && matchesKeyword(r, form.get("lineSearchKey")) && inMonth
                    && inRange(form.get("linePrice"), r.get("price").asDouble(), false)
                    && inRange(form.get("lineDays"), r.get("days").size(), true)) {
                found.add(routeItem(r));
            }
        }
        int page = Math.max(1, Integer.parseInt(form.getOrDefault("linePage", "1")));
        return page(found, (page - 1) * pageSize);
    }

    private Object lineSelectList(String typeOrKeyword) {
        Map<String, Set<String>> provinces = new TreeMap<String, Set<String>>();
        Map<String, String> monthNames = new TreeMap<String, String>();
        for (JsonNode r : routes()) {
            if (matchesTypeOrKeyword(r, typeOrKeyword)) {
                provinces.computeIfAbsent(r.get("province").asText(), k -> new LinkedHashSet<String>()).add(r.get("city").asText());
                for (String d : departures(r)) {
                    monthNames.put(d.substring(0, 7), d.substring(0, 4) + "年" + Integer.parseInt(d.substring(5, 7)) + "月");
                }
            }
        }
        if (provinces.isEmpty()) {
            return flag(0);
        }
        List<Object> cities = new ArrayList<Object>();
        cities.add(map("id", 0, "name", "全部地区"));
        for (Map.Entry<String, Set<String>> p : provinces.entrySet()) {
            Map<String, Object> city = map("id", cities.size(), "name", p.getKey());
            if (p.getValue().size() > 1 || !p.getValue().contains(p.getKey())) {
                List<Object> children = new ArrayList<Object>();
                children.add(map("name", p.getKey()));
                for (String c : p.getValue()) {
                    children.add(map("name", c));
                }
                city.put("kuozhan", children);
            }
            cities.add(city);
        }
        List<Object> dates = new ArrayList<Object>();
        dates.add(map("id", 0, "name", "全部", "value", ""));
        for (Map.Entry<String, String> m : monthNames.entrySet()) {
            if (dates.size() <= 3) {
                dates.add(map("id", dates.size(), "name", m.getValue(), "value", m.getKey()));
            }
        }
        return map("flag", 1, "cityList", cities, "dateList", dates, "priceList", data.get("routePrices"),
                "dayList", data.get("routeDays"));
    }

    private Object lineDetail(String lineId, String uid) {
        JsonNode r = route(lineId);
        if (r == null) {
            return "";
        }
        Map<String, Object> days = new LinkedHashMap<String, Object>();
        int n = 0;
        for (JsonNode d : r.get("days")) {
            n++;
            days.put(String.valueOf(n), map("address", "第" + n + "天：" + d.get(0).asText(), "scenic", d.get(1).asText(),
                    "stay", d.get(2).asText(), "eatery", d.get(3).asText(),
                    "trip", "上午：" + d.get(1).asText() + "<br/>住宿：" + d.get(2).asText()));
        }
        Set<String> collected = lineCollections.get(uid);
        String title = r.get("title").asText();
        return map("code", "L" + lineId, "title", title, "productType", typeName(r.get("type").asInt()),
                "feature", "精选" + r.get("city").asText() + "行程<br/>" + r.get("days").size() + "天" + (r.get("days").size() - 1) + "晚",
                "selfpayExplain", "费用包含：往返交通、住宿、门票<BR>费用不含：个人消费",
                "serviceStand", "全程导游服务<br/>正规旅游车", "remind", "请携带身份证件", "remark", "出发前一天导游联系游客",
                "singlePrice", r.get("singlePrice").asDouble(), "collected", collected != null && collected.contains(lineId) ? 1 : 0,
                "route", days, "imgList", Collections.singletonList(map("imgPath",
                        "http:\\/\\/img.travel.example\\/route\\/" + lineId + "-big.png")));
    }

    private static String typeName(int type) {
        return new String[] { "", "自由行", "出境游", "国内游", "周边游", "好客山东" }[type];
    }

    private Object collectLine(String userId, String lineId) {
        if (!users.containsKey(userId) || route(lineId) == null) {
            return flag(0);
        }
        return flag(lineCollections.computeIfAbsent(userId, k -> new LinkedHashSet<String>()).add(lineId) ? 1 : 2);
    }

    private Object collectList(String userId) {
        List<Object> list = new ArrayList<Object>();
        for (String id : lineCollections.getOrDefault(userId, Collections.<String>emptySet())) {
            JsonNode r = route(id);
            list.add(map("id", id, "title", r.get("title").asText(), "imgPath", routeItem(r).get("imgPath"),
                    "price", r.get("price").asText()));
        }
        return list;
    }

    /** The price types of a route on one day: adult at the route's price after its discount, child at 60%. */
    private static List<Object> priceTypes(JsonNode r, String date) {
        double price = r.get("price").asDouble();
        return java.util.Arrays.<Object>asList(
                map("_id", 1, "_name", "成人", "_ITPrice", price + 100, "_favorablePrice", 100.0, "date", date, "mValue", 0),
                map("_id", 2, "_name", "儿童", "_ITPrice", Math.round(price * 0.6) * 1.0, "_favorablePrice", 0.0,
                        "date", date, "mValue", 0));
    }

    private Object initOrder(String lineId) {
        JsonNode r = route(lineId);
        if (r == null) {
            return result(false, "线路不存在");
        }
        Map<String, Object> dates = new LinkedHashMap<String, Object>();
        for (String d : departures(r)) {
            dates.put(d, r.get("price").asInt());
        }
        return map("success", true, "bxinfo", data.get("insurance"), "data", dates,
                "singlePrice", map("_single_house_price", r.get("singlePrice").asText()));
    }

    private Object priceByDate(String lineId, String outDate) {
        JsonNode r = route(lineId);
        if (r == null || !departures(r).contains(outDate)) {
            return map("priceInfo", "false");
        }
        return map("priceInfo", priceTypes(r, outDate));
    }

    // ---------------------------------------------------------------- users

    private Map<String, String> userByPhone(String phone) {
        for (Map<String, String> u : users.values()) {
            if (u.get("mobilePhone").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private static final String[] PROFILE = { "petName", "name", "sex", "phone", "email", "IDNo", "zipCode",
            "acceptEmail", "birthday", "address" };

    private Map<String, Object> loginAnswer(Map<String, String> u) {
        Map<String, Object> answer = map("success", true, "msg", "登录成功", "uid", u.get("uid"),
                "mobilePhone", u.get("mobilePhone"), "idType", Integer.parseInt(u.get("idType")));
        for (String key : PROFILE) {
            if (u.get(key) != null) {
                answer.put(key, u.get(key));
            }
        }
        return answer;
    }

    private Object login(String phone, String password) {
        Map<String, String> u = userByPhone(phone);
        return u != null && u.get("password").equals(password) ? loginAnswer(u) : result(false, "用户名或密码错误");
    }

    private void sms(String phone, String text) {
        outbox.add(new String[] { phone, text });
        System.out.println("[stand-in SMS to " + phone + "] " + text);
    }

    private String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(random.nextInt(10));
        }
        return s.toString();
    }

    private Object javaServer(String action, JsonNode p, HttpExchange ex) {
        String phone = text(p.path("mobilePhone"), null);
        Map<String, String> user = users.get(p.path(p.has("uid") ? "uid" : "userId").asText());
        switch (action) {
        case "sendIDCode": {
            if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
                return result(false, "手机号格式不正确");
            }
            if (userByPhone(phone) != null) {
                return result(false, "该手机号已注册");
            }
            String session = Long.toHexString(random.nextLong());
            String code = digits(6);
            smsSessions.put(session, new String[] { phone, code });
            sms(phone, "您的验证码是" + code);
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
            return result(true, "验证码已发送");
        }
        case "register": {
            String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
            String[] sent = smsSessions.get(cookie.replace("JSESSIONID=", "").trim());
            if (sent == null || !sent[0].equals(phone)) {
                return result(false, "请先获取验证码");
            }
            if (!sent[1].equals(p.path("sendCode").asText())) {
                return result(false, "验证码错误");
            }
            if (userByPhone(phone) != null) {
                return result(false, "该手机号已注册");
            }
            Map<String, String> u = new HashMap<String, String>();
            u.put("uid", String.valueOf(1000 + users.size()));
            u.put("mobilePhone", phone);
            u.put("password", p.path("password").asText());
            u.put("idType", "1");
            users.put(u.get("uid"), u);
            smsSessions.values().remove(sent);
            Map<String, Object> answer = loginAnswer(u);
            answer.put("msg", "注册成功");
            return answer;
        }
        case "findPwd": {
            Map<String, String> u = userByPhone(phone);
            if (u == null) {
                return result(false, "该手机号未注册");
            }
            u.put("password", digits(6));
            sms(phone, "您的新密码是" + u.get("password"));
            return result(true, "新密码已发送到您的手机");
        }
        case "modifyPwd":
            if (user == null || !user.get("password").equals(p.path("oldPwd").asText())) {
                return result(false, "原密码错误");
            }
            user.put("password", p.path("newPwd").asText());
            return result(true, "密码修改成功");
        case "modifyUser":
            if (user == null) {
                return result(false, "用户不存在");
            }
            for (String key : PROFILE) {
                if (p.has(key)) {
                    user.put(key, p.get(key).asText());
                }
            }
            return result(true, "资料修改成功");
        case "submitOSOrder":
            return submitRouteOrder(user, p);
        case "orderList":
            return routeOrderList(user, p.path("ostate").asText());
        case "orderDetail": {
            Map<String, Object> o = routeOrder(user, p.path("orderId").asText());
            return o == null ? result(false, "订单不存在") : map("success", true, "data", o);
        }
        case "cancelOrder": {
            Map<String, Object> o = routeOrder(user, p.path("orderId").asText());
            if (o == null || (Double) o.get("uncollect") <= 0) {
                return result(false, "订单无法取消");
            }
            o.put("stateName", "已取消");
            o.put("uncollect", 0.0);
            return result(true, "订单已取消");
        }
        default:
            return null;
        }
    }

    // ---------------------------------------------------------------- route orders

    private Object submitRouteOrder(Map<String, String> user, JsonNode p) {
        JsonNode r = route(p.path("lineId").asText());
        String outDate = p.path("outDate").asText();
        if (user == null || r == null || !departures(r).contains(outDate)) {
            return result(false, "订单信息有误");
        }
        Map<String, Double> prices = new HashMap<String, Double>();
        for (Object t : priceTypes(r, outDate)) {
            Map<?, ?> type = (Map<?, ?>) t;
            prices.put(type.get("_id").toString(), (Double) type.get("_ITPrice") - (Double) type.get("_favorablePrice"));
        }
        int people = 0;
        double linePrice = 0;
        List<Object> priceList = new ArrayList<Object>();
        for (JsonNode item : p.path("priceList")) {
            Double unit = prices.get(item.path("priceId").asText());
            int num = item.path("priceNum").asInt();
            if (unit == null || num < 0) {
                return result(false, "价格类型有误");
            }
            people += num;
            linePrice += unit * num;
            priceList.add(map("_id", item.path("priceId").asInt(), "_name", item.path("linePriceName").asText(),
                    "people", num, "_salePrice", unit, "_ITPrice", unit));
        }
        JsonNode contact = p.path("contactInfo");
        if (people <= 0 || !contact.path("ctPhone").asText().matches("1[3-9]\\d{9}")) {
            return result(false, "出行人数或联系人有误");
        }
        double premiums = p.path("insuranceIsNeed").asBoolean()
                ? p.path("insuranceInfo").path("insuranceCount").asInt() * data.get("insurance").get("price").asDouble() : 0;
        double singleRoom = "2".equals(p.path("needRoom").asText())
                ? p.path("roomNum").asInt() * r.get("singlePrice").asDouble() : 0;
        double total = linePrice + premiums + singleRoom;
        String oid = String.valueOf(5001 + routeOrders.size());
        routeOrders.add(map("oid", oid, "serialNum", "R" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + oid,
                "userId", user.get("uid"), "lineName", r.get("title").asText(), "imagePath", routeItem(r).get("imgPath"),
                "createTime", outDate, "stateName", "待付款", "price", total, "orderType", 1, "uncollect", total,
                "people", people, "contactName", contact.path("ctName").asText(), "contactPhone", contact.path("ctPhone").asText(),
                "premiums", premiums, "singleRoom", singleRoom, "priceList", priceList));
        return map("success", true, "msg", "订单提交成功", "oid", oid);
    }

    /** The user's route order of that id, or null. */
    private Map<String, Object> routeOrder(Map<String, String> user, String oid) {
        for (Map<String, Object> o : routeOrders) {
            if (o.get("oid").equals(oid) && user != null && o.get("userId").equals(user.get("uid"))) {
                return o;
            }
        }
        return null;
    }

    /** ostate "3": orders still to pay; "5": trips not yet begun and not cancelled; anything else: all. */
    private Object routeOrderList(Map<String, String> user, String ostate) {
        if (user == null) {
            return result(false, "用户不存在");
        }
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> o : routeOrders) {
            boolean wanted = "3".equals(ostate) ? (Double) o.get("uncollect") > 0
                    : !"5".equals(ostate) || ((String) o.get("createTime")).compareTo(today()) >= 0 && !"已取消".equals(o.get("stateName"));
            if (o.get("userId").equals(user.get("uid")) && wanted) {
                list.add(o);
            }
        }
        Collections.reverse(list);
        return map("success", true, "list", list);
    }

    // ---------------------------------------------------------------- tickets

    private JsonNode scenic(String id) {
        for (JsonNode s : data.get("scenics")) {
            if (s.get("id").asText().equals(id)) {
                return s;
            }
        }
        return null;
    }

    private static double lowestPrice(JsonNode s) {
        double low = Double.MAX_VALUE;
        for (JsonNode product : s.get("products")) {
            low = Math.min(low, product.get("salePrice").asDouble());
        }
        return low;
    }

    private static String scenicImage(JsonNode s) {
        return "http://img.travel.example/scenic/" + s.get("id").asText() + ".png";
    }

    private static Map<String, Object> scenicItem(JsonNode s) {
        return map("id", s.get("id").asInt(), "scenicName", s.get("scenicName").asText(), "imgPath", scenicImage(s),
                "salePrice", lowestPrice(s), "scenicAddress", s.get("scenicAddress").asText());
    }

    private static List<Object> named(JsonNode names) {
        List<Object> list = new ArrayList<Object>();
        for (JsonNode n : names) {
            list.add(n.isObject() ? map("id", n.get("id").asInt(), "name", n.get("name").asText())
                    : map("id", list.size(), "name", n.asText()));
        }
        return list;
    }

    private Object service(String method, JsonNode p) {
        String user = p.path("fromUserId").asText();
        switch (method) {
        case "getTicketTypes": {
            Set<String> cities = new LinkedHashSet<String>();
            cities.add("全部地区");
            data.get("scenics").forEach(s -> cities.add(s.get("city").asText()));
            return map("flag", 1, "list", map("themeList", named(data.get("ticketThemes")),
                    "cityList", named(JSON.valueToTree(cities)), "priceList", named(data.get("ticketPrices"))));
        }
        case "FindRecommendedScenic": {
            String search = text(p.path("search"), "");
            List<Object> list = new ArrayList<Object>();
            for (JsonNode s : data.get("scenics")) {
                if (search.isEmpty() ? s.get("recommended").asBoolean() : matchesScenic(s, search)) {
                    list.add(scenicItem(s));
                }
            }
            return map("flag", 1, "list", list);
        }
        case "scenicList":
            return scenicList(p);
        case "scenicDetail": {
            JsonNode s = scenic(p.path("scenicId").asText());
            if (s == null) {
                return flag(0);
            }
            List<Object> products = new ArrayList<Object>();
            for (JsonNode product : s.get("products")) {
                Map<String, Object> item = JSON.convertValue(product, LinkedHashMap.class);
                if (product.has("start")) {
                    item.put("start_time", epochSecondsOfDay(product.get("start").asInt()));
                    item.put("expire_time", epochSecondsOfDay(product.get("expire").asInt()));
                }
                products.add(item);
            }
            return map("data", map("imgPath", scenicImage(s), "scenicName", s.get("scenicName").asText(),
                    "featureExplain", s.get("featureExplain").asText(), "productList", products,
                    "scenicAddress", s.get("scenicAddress").asText(), "scenicFeature", s.get("scenicFeature").asText(),
                    "scenicNotice", s.get("scenicNotice").asText()));
        }
        case "submitTicketOrder":
            return submitTicketOrder(user, p);
        case "orderList": {
            if (!users.containsKey(user)) {
                return flag(0);
            }
            List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> o : ticketOrders) {
                if (o.get("userId").equals(user)) {
                    mine.add(0, o);
                }
            }
            int start = p.path("startIndex").asInt(0);
            return map("flag", 1, "isLast", start + pageSize >= mine.size(), "list", page(mine, start));
        }
        case "orderDetail": {
            Map<String, Object> o = ticketOrder(p.path("orderId").asText());
            return o == null ? flag(0) : map("flag", 1, "data", o);
        }
        case "orderRefund": {
            Map<String, Object> o = ticketOrder(p.path("orderId").asText());
            if (o == null || (Integer) o.get("status") != UNPAID) {
                return map("flag", 0, "msg", "该订单不能取消");
            }
            o.put("status", (Double) o.get("alreadyPrice") > 0 ? REFUNDED : CANCELLED);
            return map("flag", 1, "msg", "订单已取消");
        }
        case "collectList": {
            if (!users.containsKey(user)) {
                return flag(0);
            }
            List<Object> list = new ArrayList<Object>();
            for (String id : scenicCollections.getOrDefault(user, Collections.<String>emptySet())) {
                JsonNode s = scenic(id);
                list.add(map("scenicId", s.get("id").asInt(), "scenicName", s.get("scenicName").asText(),
                        "imgPath", scenicImage(s), "salePrice", lowestPrice(s)));
            }
            return map("flag", 1, "list", list);
        }
        case "collect": {
            String id = p.path("scenicId").asText();
            if (!users.containsKey(user) || scenic(id) == null) {
                return flag(0);
            }
            if ("2".equals(p.path("type").asText())) {
                return flag(remove(scenicCollections, user, id) ? 1 : 0);
            }
            return flag(scenicCollections.computeIfAbsent(user, k -> new LinkedHashSet<String>()).add(id) ? 1 : 2);
        }
        default:
            return flag(0);
        }
    }

    private static boolean matchesScenic(JsonNode s, String search) {
        return s.get("scenicName").asText().contains(search) || s.get("city").asText().contains(search)
                || s.get("theme").asText().contains(search);
    }

    /** Filters by theme, city and price bucket id; pages by startIndex. */
    private Object scenicList(JsonNode p) {
        String theme = text(p.path("themeName"), "");
        String city = text(p.path("cityName"), "");
        JsonNode bucket = null;
        for (JsonNode b : data.get("ticketPrices")) {
            if (b.has("min") && b.get("id").asText().equals(p.path("price").asText())) {
                bucket = b;
            }
        }
        List<Object> found = new ArrayList<Object>();
        for (JsonNode s : data.get("scenics")) {
            double price = lowestPrice(s);
            if ((theme.isEmpty() || theme.equals("全部主题") || s.get("theme").asText().equals(theme))
                    && (city.isEmpty() || city.equals("全部地区") || s.get("city").asText().equals(city))
                    && (bucket == null || price >= bucket.get("min").asDouble() && price < bucket.get("max").asDouble())) {
                found.add(scenicItem(s));
            }
        }
        int start = p.path("startIndex").asInt(0);
        return map("flag", 1, "isLast", start + pageSize >= found.size(), "list", page(found, start));
    }

    private Map<String, Object> ticketOrder(String id) {
        for (Map<String, Object> o : ticketOrders) {
            if (o.get("id").toString().equals(id)) {
                return o;
            }
        }
        return null;
    }

    private Object submitTicketOrder(String user, JsonNode p) {
        JsonNode product = null;
        JsonNode spot = null;
        for (JsonNode s : data.get("scenics")) {
            for (JsonNode candidate : s.get("products")) {
                if (candidate.get("id").asText().equals(p.path("productId").asText())) {
                    product = candidate;
                    spot = s;
                }
            }
        }
        String date = p.path("travelDate").asText();
        int num = p.path("num").asInt();
        if (!users.containsKey(user) || product == null) {
            return map("flag", 0, "msg", "产品不存在");
        }
        boolean valid = date.compareTo(today()) >= 0 && (!product.has("expire") || date.compareTo(day(product.get("expire").asInt())) <= 0);
        if (!valid || num < 1 || !p.path("tphone").asText().matches("1[3-9]\\d{9}")
                || product.path("must_id_number").asInt() == 1 && p.path("tno").asText().isEmpty()) {
            return map("flag", 0, "msg", "订单信息有误");
        }
        int id = 8001 + ticketOrders.size();
        String code = "T" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id;
        ticketOrders.add(map("id", id, "code", code, "userId", user,
                "name", spot.get("scenicName").asText() + "-" + product.get("name").asText(), "imgPath", scenicImage(spot),
                "totalPrice", product.get("salePrice").asDouble() * num, "alreadyPrice", 0.0, "travelDate", date,
                "status", UNPAID, "num", num, "tname", p.path("tname").asText(), "tphone", p.path("tphone").asText(),
                "tno", p.path("tno").asText()));
        return map("flag", 1, "msg", "下单成功", "code", code, "orderId", id);
    }

    // ---------------------------------------------------------------- articles, feedback, pages

    private Object feedback(String content, String contact) {
        if (content == null || content.trim().isEmpty()) {
            return map("flag", 0, "msg", "反馈内容不能为空");
        }
        feedback.add(new String[] { content, contact });
        return map("flag", 1, "msg", "感谢您的反馈！");
    }

    private Object articles(String typeId) {
        List<Object> list = new ArrayList<Object>();
        for (JsonNode a : data.get("articles")) {
            if (a.get("typeId").asText().equals(typeId)) {
                list.add(map("id", a.get("id").asText(), "title", a.get("title").asText()));
            }
        }
        return list;
    }

    private Object article(String typeId, String id) {
        for (JsonNode a : data.get("articles")) {
            if (a.get("id").asText().equals(id) && a.get("typeId").asText().equals(typeId)) {
                Map<String, Object> copy = JSON.convertValue(a, LinkedHashMap.class);
                copy.remove("typeId");
                return copy;
            }
        }
        return "{}";
    }

    private String page(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
        JsonNode page = data.get("pages").get(name);
        if (page == null) {
            return "<html><body><p>页面不存在</p></body></html>";
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(page.get("title").asText()).append("</title></head><body><h2>").append(page.get("title").asText()).append("</h2>");
        for (JsonNode link : page.get("links")) {
            html.append("<p><a href=\"").append(link.get("href").asText()).append("\">").append(link.get("text").asText()).append("</a></p>");
        }
        return html.append("</body></html>").toString();
    }

    /** A 120x80 PNG of one colour, taken from the path, so each image looks different. */
    static byte[] placeholderPng(String path) throws IOException {
        int rgb = 0x406080 | (path.hashCode() & 0x3f3f3f) << 1;
        int w = 120, h = 80;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
        chunk(png, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        png.write(new byte[] { (byte) (body.length >>> 24), (byte) (body.length >>> 16), (byte) (body.length >>> 8), (byte) body.length });
        png.write(t);
        png.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        long c = crc.getValue();
        png.write(new byte[] { (byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c });
    }
}
