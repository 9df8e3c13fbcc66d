/*
 * Requests reaching the HTTPS server go through handle. Paths under /iyou/ have their query and
 * form body merged into one parameter map and are dispatched by api under the server's lock, then
 * answered as JSON with code, msg and data; msg is set by the step that ran, and a Fail becomes
 * its own code. Every other path goes to the in-memory object store. Apart from checkPhone and
 * login, which turn an ol-digits-rest token into a phone number and a session token, every call
 * looks up its user by token and fails with 401 for an unknown one. Orders, the ledger that credit
 * keeps in each User's recs, and used comments are shared across calls, and an open order expires
 * only when expire looks at it.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * A stand-in for the app's back end (https://*.example:1000/iyou/*.do) and its object store, for local
 * runs and tests. The app's JVM reaches it as its HTTPS proxy (https.proxyHost=localhost,
 * https.proxyPort=port): a CONNECT host:port is answered 200 and the tunnel goes to an HTTPS server
 * whose certificate for the *.example hosts is stub-tls.p12 (made by keytool in pom.xml, trusted by the
 * tests through javax.net.ssl.trustStore); plain HTTP is refused, and the host is ignored. State is kept
 * in memory; tasks, comments, rules, cash-out amounts, rewards and level thresholds come from seed.json
 * beside this package, and the pictures it names are drawn here as plain placeholder PNGs.
 */
public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final long ORDER_MS = 30 * 60 * 1000;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());

    static class User {
        String mid, mobile, token, account = "", bankNo = "", bankName = "", icName = "", icNo = "", info = "", inviter;
        String taskModel = "", isNotice = "", noticeType = "", taskType = "", workDate = "", workHour = "";
        int isAuth = 1;
        long shells;
        boolean awarded;
        final List<Rec> recs = new ArrayList<>();
    }

    static class Order {
        int id, status = 2;
        User user;
        JsonObject task;
        long created = System.currentTimeMillis();
        String tapId = "", files = "";
    }

    static class Rec {
        String kind, remark;
        long flow, aft, time = System.currentTimeMillis();
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final char[] TLS_PASSWORD = "stubtls".toCharArray();

    final ServerSocket proxy;
    final HttpsServer https;
    final ExecutorService pool = Executors.newCachedThreadPool();
    final JsonObject seed;
    final Map<String, byte[]> store = new ConcurrentHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final List<Order> orders = new ArrayList<>();
    final Set<String> usedComments = new HashSet<>();
    final Map<String, Integer> commentAt = new HashMap<>();
    int nextMid = 10001, nextOrder = 1;
    String msg;

    public StubServer(int port) throws IOException {
        this(port, null);
    }

    public StubServer(int port, String seedPath) throws IOException {
        seed = GSON.fromJson(readSeed(seedPath), JsonObject.class);
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("pictures").entrySet()) {
            BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(Color.decode(e.getValue().getAsString()));
            g.fillRect(0, 0, 240, 240);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            store.put(e.getKey(), out.toByteArray());
        }
        for (JsonElement a : seed.getAsJsonArray("approved")) {
            Order o = new Order();
            o.id = nextOrder++;
            o.status = 0;
            o.task = task(s(a, "taskId"));
            o.tapId = s(a, "tapId");
            orders.add(o);
        }
        proxy = new ServerSocket(port);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-tls.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, TLS_PASSWORD);
            KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            km.init(keys, TLS_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(km.getKeyManagers(), null, null);
            https.setHttpsConfigurator(new HttpsConfigurator(context));
        } catch (Exception e) {
            throw new IOException("stub-tls.p12 (pom.xml makes it in target/test-classes)", e);
        }
        https.createContext("/", this::handle);
        https.setExecutor(pool);
    }

    static String readSeed(String path) throws IOException {
        if (path != null) return Files.readString(Path.of(path));
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            if (in != null) return new String(in.readAllBytes(), UTF_8);
        }
        List<Path> dirs = new ArrayList<>(List.of(Path.of("").toAbsolutePath()));
        try {
            dirs.add(Path.of(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) {
        }
        for (Path d : dirs)
            for (; d != null; d = d.getParent()) {
                Path f = d.resolve("stubs/server/seed.json");
                if (Files.exists(f)) return Files.readString(f);
            }
        throw new IOException("seed.json not found; pass its path");
    }

    /** Starts serving; answers the bound port. */
    public int start() {
        https.start();
        pool.execute(() -> {
            while (true) {
                try {
                    Socket client = proxy.accept();
                    pool.execute(() -> tunnel(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return proxy.getLocalPort();
    }

    public void stop() {
        try {
            proxy.close();
        } catch (IOException ignored) {
        }
        https.stop(0);
        pool.shutdownNow();
    }

    /**
     * One connection to the proxy port: a CONNECT is answered 200 and the tunnel piped to the HTTPS server; the back end
     * speaks TLS only, so any other request is refused.
     */
    void tunnel(Socket client) {
        try (client) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            for (int n = 0; n < 4; ) {
                int c = in.read();
                if (c < 0) return;
                head.write(c);
                n = c == "\r\n".charAt(n % 2) ? n + 1 : c == '\r' ? 1 : 0;
            }
            if (!head.toString(ISO_8859_1).startsWith("CONNECT ")) {
                client.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(ISO_8859_1));
                return;
            }
            try (Socket back = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO_8859_1));
                pool.execute(() -> {
                    try {
                        back.getInputStream().transferTo(client.getOutputStream());
                        client.shutdownOutput();
                    } catch (IOException ignored) {
                    }
                });
                in.transferTo(back.getOutputStream());
            }
        } catch (IOException ignored) {
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : null);
        System.out.println("StubServer listening on port " + s.start());
    }

    void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            if (!path.startsWith("/iyou/")) {
                object(x, path);
                return;
            }
            Map<String, String> p = new HashMap<>();
            form(x.getRequestURI().getRawQuery(), p);
            form(new String(x.getRequestBody().readAllBytes(), UTF_8), p);
            String name = path.substring(6).replaceAll("\\.do$", "");
            Map<String, Object> res;
            synchronized (this) {
                try {
                    msg = "成功";
                    Object data = api(name, p);
                    res = map("code", 200, "msg", msg, "data", data);
                } catch (Fail f) {
                    res = map("code", f.code, "msg", f.getMessage());
                } catch (Exception e) {
                    res = map("code", 500, "msg", "服务器错误：" + e);
                }
            }
            send(x, 200, "application/json;charset=utf-8", GSON.toJson(res).getBytes(UTF_8));
        } finally {
            x.close();
        }
    }

    /** The object store: PUT keeps the body under the path, GET serves it back. */
    void object(HttpExchange x, String path) throws IOException {
        // Only PUT writes; any other method, DELETE included, is answered like a GET, so nothing
        // is ever removed, unlike the OSS object store whose headers this copies, where DELETE
        // deletes the object.
        if ("PUT".equals(x.getRequestMethod())) {
            byte[] body = x.getRequestBody().readAllBytes();
            store.put(path, body);
            try {
                x.getResponseHeaders().set("ETag", "\"" + hex(MessageDigest.getInstance("MD5").digest(body)).toUpperCase() + "\"");
            } catch (Exception e) {
                throw new IOException(e);
            }
            x.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").substring(0, 24).toUpperCase());
            x.sendResponseHeaders(200, -1);
            return;
        }
        byte[] b = store.get(path);
        // A missing object gets a bare 404 with no body, where OSS answers 404 with an XML
        // NoSuchKey error.
        if (b == null) {
            x.sendResponseHeaders(404, -1);
            return;
        }
        // The content type comes from the path's extension alone, since headers sent with the PUT
        // are not kept, while OSS returns the Content-Type stored at upload.
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        String type = switch (ext) {
            case "png" -> "image/png";
            case "jpg", "jpeg" -> "image/jpeg";
            case "gif" -> "image/gif";
            case "webp" -> "image/webp";
            default -> "application/octet-stream";
        };
        send(x, 200, type, b);
    }

    Object api(String name, Map<String, String> p) throws Exception {
        if (name.equals("checkPhone")) return phoneOf(p.get("token"));
        if (name.equals("login")) {
            String mobile = p.getOrDefault("mobile", "");
            if (!mobile.equals(phoneOf(p.get("token")))) throw fail("登录校验失败");
            for (User u : users.values()) if (u.mobile.equals(mobile)) return u.token;
            User u = new User();
            u.mid = String.valueOf(nextMid++);
            u.mobile = mobile;
            u.token = UUID.randomUUID().toString().replace("-", "");
            users.put(u.token, u);
            return u.token;
        }
        User u = users.get(p.get("token"));
        if (u == null) throw new Fail(401, "请先登录");
        switch (name) {
            case "myInfo":
                return map("mid", u.mid, "account", u.account, "avaibalAmt", String.valueOf(u.shells), "money", yuan(u.shells),
                        "bankNo", u.bankNo, "bankName", u.bankName, "icName", u.icName, "qq", s(seed, "qq"),
                        "taskModel", u.taskModel, "isNotice", u.isNotice, "taskType", u.taskType,
                        "workDate", u.workDate, "workHour", u.workHour, "isAuth", u.isAuth);
            case "upMobileInfo":
                u.info = p.getOrDefault("info", "");
                if (u.isAuth == 1) u.isAuth = 2;
                return null;
            case "idCardOCR":
                return ocr(p.get("filePath"));
            case "upIdCard": {
                if (!store.containsKey(pathOf(p.get("icFront"))) || !store.containsKey(pathOf(p.get("icBack"))))
                    throw fail("请上传完整身份证照片");
                u.icName = p.getOrDefault("icName", "");
                u.icNo = p.getOrDefault("icNo", "");
                boolean ok = idValid(u.icNo);
                u.isAuth = ok ? 4 : 7;
                msg = ok ? "实名认证成功" : "身份证号码校验未通过";
                return null;
            }
            case "checkAccount":
                checkTap(u, p.get("taptap_id"));
                msg = "账号可用";
                return null;
            case "bindAccount": {
                String id = p.get("taptap_id");
                checkTap(u, id);
                List<String> acc = accounts(u);
                if (!acc.contains(id)) {
                    if (acc.size() >= 2) throw fail("最多绑定两个账号");
                    acc.add(id);
                    u.account = String.join(",", acc);
                }
                if (u.isAuth == 4) u.isAuth = 5;
                msg = "绑定成功";
                return null;
            }
            case "getLevel": {
                String tap = p.getOrDefault("taptap_id", "");
                List<Object> list = new ArrayList<>();
                List<String> suggest = new ArrayList<>();
                for (JsonElement l : seed.getAsJsonArray("levels")) {
                    int score = orders.stream().filter(o -> o.status == 0 && o.tapId.equals(tap) && s(o.task, "type").equals(s(l, "type")))
                            .mapToInt(o -> o.task.get("score").getAsInt()).sum();
                    boolean reached = score >= l.getAsJsonObject().get("activeNum").getAsInt();
                    list.add(map("typeName", s(l, "typeName"), "activeNum", s(l, "activeNum"), "num1", String.valueOf(reached)));
                    if (!reached) suggest.add(s(l, "typeName"));
                }
                return map("taskList", list, "suggest", suggest);
            }
            case "getAward": {
                if (u.awarded) return "0";
                long n = seed.getAsJsonObject("rewards").get("grading").getAsLong();
                credit(u, "grade", "评级奖励", n);
                u.awarded = true;
                u.isAuth = 6;
                return "恭喜你，获得" + n + "贝壳 ! !";
            }
            case "bindInviter": {
                if (u.inviter != null) throw fail("已绑定过邀请人");
                String mid = p.getOrDefault("mid", "");
                User inv = users.values().stream().filter(v -> v.mid.equals(mid) && v != u).findFirst().orElseThrow(() -> fail("邀请人不存在"));
                u.inviter = mid;
                credit(inv, "crony", "邀请好友奖励", seed.getAsJsonObject("rewards").get("inviter").getAsLong());
                msg = "绑定成功";
                return null;
            }
            case "taskSet":
                u.taskModel = p.getOrDefault("taskModel", "");
                u.isNotice = p.getOrDefault("isNotice", "");
                u.noticeType = p.getOrDefault("noticeType", "");
                u.taskType = p.getOrDefault("taskType", "");
                u.workDate = p.getOrDefault("workDate", "");
                u.workHour = p.getOrDefault("workHour", "");
                msg = "设置成功";
                return null;
            case "searchTask":
                for (JsonElement t : seed.getAsJsonArray("tasks")) {
                    JsonObject task = t.getAsJsonObject();
                    if (!u.taskType.isEmpty() && !u.taskType.contains(s(task, "type"))) continue;
                    if (orders.stream().anyMatch(o -> open(o, u) && o.task == task)) continue;
                    Order o = new Order();
                    o.id = nextOrder++;
                    o.user = u;
                    o.task = task;
                    orders.add(o);
                    return map("taskId", s(task, "id"), "taskType", s(task, "type"), "status", 2, "taskTypeName", s(task, "typeName"),
                            "market", s(task, "market"), "basicAward", s(task, "basicAward"), "extraAward", s(task, "extraAward"));
                }
                throw fail("暂无可接的任务");
            case "getTaskDetails": {
                String tid = p.getOrDefault("tid", "");
                Order o = orders.stream().filter(v -> open(v, u) && s(v.task, "id").equals(tid)).findFirst().orElseThrow(() -> fail("任务不存在或已超时"));
                JsonObject t = o.task;
                Map<String, Object> d = map("orderid", String.valueOf(o.id), "taskLogo", s(t, "taskLogo"), "gameName", s(t, "gameName"),
                        "basicAward", s(t, "basicAward"), "extraAward", s(t, "extraAward"), "taptapIdSrc", u.account,
                        "gamePlace", s(t, "gamePlace"), "expireTime", String.valueOf(o.created + ORDER_MS - System.currentTimeMillis()));
                JsonArray steps = t.getAsJsonArray("steps");
                for (int i = 0; i < 7; i++) d.put("step" + (i + 1), i < steps.size() ? steps.get(i).getAsString() : "");
                return d;
            }
            case "getComment": {
                String tid = p.getOrDefault("task_id", "");
                JsonArray pool = task(tid).getAsJsonArray("comments");
                if (pool == null) throw fail("该任务没有评论");
                int at = commentAt.getOrDefault(tid, 0);
                for (int i = 0; i < pool.size(); i++) {
                    int k = (at + i) % pool.size();
                    String rid = tid + "-" + k;
                    if (usedComments.contains(rid)) continue;
                    commentAt.put(tid, k + 1);
                    JsonObject c = pool.get(k).getAsJsonObject();
                    return map("rid", rid, "content", s(c, "content"), "level", s(c, "level"));
                }
                throw fail("评论已用完");
            }
            case "upComment": {
                String rid = p.getOrDefault("rid", "");
                String[] a = rid.split("-");
                JsonArray pool = a.length == 2 ? task(a[0]).getAsJsonArray("comments") : null;
                if (pool == null || !a[1].matches("\\d+") || Integer.parseInt(a[1]) >= pool.size()) throw fail("评论不存在");
                usedComments.add(rid);
                msg = "复制成功";
                return null;
            }
            case "subTask": {
                Order o = order(u, p.get("order_id"));
                if (p.getOrDefault("fileUrl", "").isEmpty() || p.getOrDefault("tap_id", "").isEmpty()) throw fail("请上传截图并选择账号");
                o.files = p.get("fileUrl");
                o.tapId = p.get("tap_id");
                o.status = 5;
                msg = "提交成功，等待审核";
                return null;
            }
            case "cancelTask":
                order(u, p.get("order_id")).status = 8;
                msg = "任务已取消";
                return null;
            case "getTaskList": {
                String st = p.getOrDefault("status", "");
                List<Order> list = orders.stream().filter(o -> expire(o).user == u && (st.isEmpty() || String.valueOf(o.status).equals(st) || st.equals("5") && o.status == 6)).collect(Collectors.toList());
                Collections.reverse(list);
                return page(list, p).stream().map(o -> map("gameName", s(o.task, "gameName"), "status", o.status, "taskLogo", s(o.task, "taskLogo"),
                        "typeName", s(o.task, "typeName"), "createTime", TIME.format(Instant.ofEpochMilli(o.created)))).collect(Collectors.toList());
            }
            case "getBudgetInfo": {
                List<Rec> list = new ArrayList<>(u.recs);
                Collections.reverse(list);
                return page(list, p).stream().map(r -> map("remark", r.remark, "flowAmt", String.valueOf(r.flow),
                        "aftAmt", String.valueOf(r.aft), "createTime", TIME.format(Instant.ofEpochMilli(r.time)))).collect(Collectors.toList());
            }
            case "cashOutList":
                return seed.getAsJsonArray("cashOut");
            case "bindBank": {
                String no = p.getOrDefault("bank_no", "").replace(" ", "");
                if (!luhn(no)) throw fail("银行卡号有误");
                u.bankNo = no;
                u.bankName = p.getOrDefault("bank_name", "");
                msg = "绑定成功";
                return null;
            }
            case "cashOut": {
                if (u.bankNo.isEmpty()) throw fail("请先绑定银行卡");
                BigDecimal money = new BigDecimal(p.getOrDefault("money", "0"));
                for (JsonElement c : seed.getAsJsonArray("cashOut")) {
                    if (new BigDecimal(s(c, "money")).compareTo(money) != 0) continue;
                    long cost = money.add(new BigDecimal(s(c, "charges"))).movePointRight(2).longValueExact();
                    if (cost > u.shells) throw fail("余额不足");
                    credit(u, "cash", "提现" + money.toPlainString() + "元", -cost);
                    msg = "提现申请已提交";
                    return null;
                }
                throw fail("提现金额有误");
            }
            case "activeRule":
                return seed.getAsJsonArray("rules");
            case "promotionAmt": {
                long crony = u.recs.stream().filter(r -> r.kind.equals("crony")).mapToLong(r -> r.flow).sum();
                long task = u.recs.stream().filter(r -> r.kind.equals("task")).mapToLong(r -> r.flow).sum();
                return map("cronyAmt", String.valueOf(crony), "taskAmt", String.valueOf(task), "totalAmt", String.valueOf(crony + task));
            }
            default:
                throw new Fail(404, "未知接口 " + name);
        }
    }

    /** An order of u still open (status 2); one past its 30 minutes turns to status 3 here. */
    static boolean open(Order o, User u) {
        return o.user == u && expire(o).status == 2;
    }

    static Order expire(Order o) {
        if (o.status == 2 && System.currentTimeMillis() - o.created > ORDER_MS) o.status = 3;
        return o;
    }

    Order order(User u, String id) {
        return orders.stream().filter(o -> open(o, u) && String.valueOf(o.id).equals(id)).findFirst().orElseThrow(() -> fail("订单不存在或已超时"));
    }

    JsonObject task(String id) {
        for (JsonElement t : seed.getAsJsonArray("tasks")) if (s(t, "id").equals(id)) return t.getAsJsonObject();
        throw fail("任务不存在");
    }

    void checkTap(User u, String id) {
        if (id == null || !id.matches("\\d{6,12}")) throw fail("账号格式有误");
        for (User v : users.values()) if (v != u && accounts(v).contains(id)) throw fail("该账号已被绑定");
    }

    static List<String> accounts(User u) {
        return u.account.isEmpty() ? new ArrayList<>() : new ArrayList<>(List.of(u.account.split(",")));
    }

    static void credit(User u, String kind, String remark, long shells) {
        Rec r = new Rec();
        r.kind = kind;
        r.remark = remark;
        r.flow = shells;
        r.aft = u.shells += shells;
        u.recs.add(r);
    }

    static <T> List<T> page(List<T> list, Map<String, String> p) {
        int from = (Math.max(1, Integer.parseInt(p.getOrDefault("page", "1"))) - 1) * 10;
        return from >= list.size() ? List.of() : list.subList(from, Math.min(list.size(), from + 10));
    }

    /** Reads name and ID number off a stored picture with tesseract. */
    Map<String, Object> ocr(String url) throws Exception {
        byte[] b = store.get(pathOf(url));
        if (b == null) throw fail("图片不存在");
        Path f = Files.createTempFile("idcard", null);
        String text;
        try {
            Files.write(f, b);
            Process pr = new ProcessBuilder("tesseract", f.toString(), "stdout", "-l", "chi_sim+eng")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            text = new String(pr.getInputStream().readAllBytes(), UTF_8);
            pr.waitFor();
        } finally {
            Files.deleteIfExists(f);
        }
        String name = "", number = null;
        for (String line : text.split("\n")) {
            line = line.replaceAll("\\s+", "");
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d{17}[\\dXx]").matcher(line);
            if (number == null && m.find()) number = m.group().toUpperCase();
            int i = line.indexOf("姓名");
            if (name.isEmpty() && i >= 0) name = line.substring(i + 2).split("性别")[0].replaceAll("[^\\u4e00-\\u9fa5·]", "");
        }
        if (number == null) throw fail("无法识别身份证，请重新上传");
        return map("icName", name, "icNo", number);
    }

    static String phoneOf(String token) {
        String[] a = token == null ? new String[0] : token.split("-", 3);
        if (a.length != 3 || !a[0].equals("ol") || !a[1].matches("\\d+")) throw fail("一键登录校验失败");
        return a[1];
    }

    static boolean idValid(String s) {
        if (s == null || !s.matches("\\d{17}[\\dXx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (s.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(s.charAt(17));
    }

    static boolean luhn(String s) {
        if (!s.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < s.length(); i++) {
            int d = s.charAt(s.length() - 1 - i) - '0';
            if (i % 2 == 1 && (d *= 2) > 9) d -= 9;
            sum += d;
        }
        return sum % 10 == 0;
    }

    static String pathOf(String url) {
        try {
            return url == null ? "" : URI.create(url.trim()).getPath();
        } catch (Exception e) {
            return "";
        }
    }

    static String yuan(long shells) {
        return BigDecimal.valueOf(shells, 2).toPlainString();
    }

    static String s(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    static Fail fail(String msg) {
        return new Fail(400, msg);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) x.getResponseBody().write(body);
    }
}
