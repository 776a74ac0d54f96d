/*
 * Stand-in for the app's content server: the one server behind every *.example host the app calls
 * (the requests of the activities, answered in the JSON util/JsonUtil reads). Plain JDK 17, no
 * Android classes.
 *
 * The app reaches it through the JVM proxy properties (http.proxyHost=127.0.0.1,
 * http.proxyPort=<port>), so requests carry absolute URIs; it routes by path and ignores the host.
 * It reads the request line itself (one HTTP/1.1 request per connection, answered with
 * "Connection: close"), because com.sun.net.httpserver rejects raw UTF-8 bytes in the query,
 * which the app sends for some values; the target is everything between the first and the last
 * space of the request line, as the JDK's HttpURLConnection sends spaces of raw values unencoded.
 * Query values are decoded as UTF-8 form data.
 *
 * State lives in memory, seeded from seed.txt (format at its top). JSON answers are HTTP 200 with
 * an explicit result (0 = success, 1 = success for the advert endpoint) and msg; every non-ASCII
 * character is sent as a \\uXXXX escape. Pictures under /upload/ are solid placeholder PNGs
 * (colour from the file name), or the avatar a user uploaded; /download/<apk file> serves
 * generated APK bytes.
 *
 * Avatar upload: POST /app/user.aspx?act=updateUserData (the request HttpUtils.updateUserData
 * sends: session cookie, multipart part "file1") makes the upload the session user's avatar.
 */
package com.valtetra.stub;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ContentServer {

    static final String HOST = "http://app.example";
    static final Map<String, Integer> COLOURS = new LinkedHashMap<>();
    static {
        COLOURS.put("red", 0xE53935);
        COLOURS.put("orange", 0xFB8C00);
        COLOURS.put("yellow", 0xFDD835);
        COLOURS.put("green", 0x43A047);
        COLOURS.put("teal", 0x00897B);
        COLOURS.put("blue", 0x1E88E5);
        COLOURS.put("purple", 0x8E24AA);
        COLOURS.put("grey", 0x757575);
    }

    static class Category {
        int id, channel;
        String title;
    }

    static class Item {
        int id, channel, category, click;
        String title, abs, source, flags, time, content;
        String[] pics;
    }

    static class User {
        int id;
        String name, md5, email, nick, sex, desc, avatar;
    }

    static class Comment {
        int id, item, user;
        String time, content;
    }

    record Reply(int status, String type, byte[] body) {
    }

    final Map<Integer, Category> categories = new LinkedHashMap<>();
    final TreeMap<Integer, Item> items = new TreeMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<Integer, LinkedHashMap<Integer, String>> collects = new HashMap<>();
    final Set<String> praises = new HashSet<>();
    final Map<Integer, List<String>> adverts = new HashMap<>();
    final List<String> feedbacks = new ArrayList<>();
    final List<String> errorReports = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    String[] version;
    ServerSocket socket;
    /** While set to an act, requests for that act get a page that is not JSON, as from a broken server. */
    public volatile String broken;

    /** Starts on the port (0 = a free one), seeded from /seed.txt or stubs/server/seed.txt. */
    public static ContentServer start(int port) {
        ContentServer server = new ContentServer();
        try (InputStream in = ContentServer.class.getResourceAsStream("/seed.txt")) {
            Path file = Path.of("stubs/server/seed.txt");
            byte[] seed = in != null ? in.readAllBytes()
                    : Files.readAllBytes(Files.exists(file) ? file : Path.of("seed.txt"));
            server.seed(new String(seed, StandardCharsets.UTF_8));
            server.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Thread accept = new Thread(server::acceptLoop, "content-server");
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    public static void main(String[] args) throws InterruptedException {
        ContentServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("content server stand-in on 127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
        }
    }

    /** Adds records in the format of seed.txt (a record with a known id replaces the old one). */
    public synchronized void seed(String lines) {
        for (String line : lines.split("\r?\n")) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t", -1);
            for (int k = 0; k < f.length; k++) {
                f[k] = f[k].equals("-") ? "" : f[k];
            }
            switch (f[0]) {
                case "category" -> {
                    Category c = new Category();
                    c.id = Integer.parseInt(f[1]);
                    c.channel = Integer.parseInt(f[2]);
                    c.title = f[3];
                    categories.put(c.id, c);
                }
                case "item" -> {
                    Item i = new Item();
                    i.id = Integer.parseInt(f[1]);
                    i.category = Integer.parseInt(f[2]);
                    i.channel = categories.get(i.category).channel;
                    i.title = f[3];
                    i.abs = f[4];
                    i.source = f[5];
                    i.pics = f[6].isEmpty() ? new String[0] : f[6].split(",");
                    i.flags = f[7];
                    i.click = Integer.parseInt(f[8]);
                    i.time = f[9];
                    i.content = f[10];
                    items.put(i.id, i);
                }
                case "user" -> {
                    User u = new User();
                    u.id = Integer.parseInt(f[1]);
                    u.name = f[2];
                    u.md5 = md5(f[3]);
                    u.email = f[4];
                    u.nick = f[5];
                    u.sex = f[6];
                    u.desc = f[7];
                    u.avatar = f[8];
                    users.put(u.id, u);
                }
                case "comment" -> addComment(Integer.parseInt(f[1]), Integer.parseInt(f[2]), f[3], f[4]);
                case "advert" -> adverts.computeIfAbsent(Integer.parseInt(f[1]), k -> new ArrayList<>()).add(f[2]);
                case "version" -> version = Arrays.copyOfRange(f, 1, 5);
                default -> throw new IllegalArgumentException("seed line: " + line);
            }
        }
    }

    /** Feedback the app sent, each "contact TAB content", oldest first. */
    public synchronized List<String> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** Encyclopedia error reports (bk_error), each "entry id TAB userId TAB text", oldest first. */
    public synchronized List<String> errorReports() {
        return new ArrayList<>(errorReports);
    }

    /** Ids of the user's collected items, newest first. */
    public synchronized List<Integer> collects(String userName) {
        List<Integer> ids = new ArrayList<>(collectsOf(byName(userName)).keySet());
        Collections.reverse(ids);
        return ids;
    }

    // ---- HTTP ----

    void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread t = new Thread(() -> serve(client), "content-server-request");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
            }
        }
    }

    void serve(Socket client) {
        try (client) {
            InputStream in = new BufferedInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            String request = line(in);
            String target = request.substring(request.indexOf(' ') + 1, request.lastIndexOf(' '));
            Map<String, String> headers = new HashMap<>();
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                int colon = h.indexOf(':');
                headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            }
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            if (target.startsWith("http://") || target.startsWith("https://")) {
                int slash = target.indexOf('/', target.indexOf("//") + 2);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            int q = target.indexOf('?');
            Reply r = handle(q < 0 ? target : target.substring(0, q), form(q < 0 ? "" : target.substring(q + 1)),
                    headers.get("cookie"), body, headers.get("content-type"));
            out.write(("HTTP/1.1 " + r.status + (r.status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: "
                    + r.type + "\r\nContent-Length: " + r.body.length + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.write(r.body);
            out.flush();
        } catch (Exception e) {
        }
    }

    /** One line of the request head; each byte becomes one char (ISO-8859-1). */
    static String line(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new EOFException();
            }
            sb.append((char) b);
        }
        return sb.toString().replaceAll("\r$", "");
    }

    /** Query string (raw UTF-8 bytes as ISO-8859-1 chars, or percent-encoded) to a map. */
    static Map<String, String> form(String query) {
        Map<String, String> m = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            m.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return m;
    }

    static String decode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            if (c == '+') {
                b.write(' ');
            } else if (c == '%' && k + 2 < s.length() && s.substring(k + 1, k + 3).matches("[0-9A-Fa-f]{2}")) {
                b.write(Integer.parseInt(s.substring(k + 1, k + 3), 16));
                k += 2;
            } else {
                b.write(c);
            }
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    synchronized Reply handle(String path, Map<String, String> q, String cookie, byte[] body, String contentType) {
        if (path.startsWith("/upload/")) {
            byte[] upload = uploads.get(path);
            return new Reply(200, "image/png", upload != null ? upload : png(160, 120, colour(path)));
        }
        if (version != null && path.equals("/download/" + version[3])) {
            byte[] apk = new byte[64 * 1024];
            for (int k = 0; k < apk.length; k++) {
                apk[k] = (byte) k;
            }
            return new Reply(200, "application/vnd.android.package-archive", apk);
        }
        if (q.getOrDefault("act", "").equals(broken)) {
            return new Reply(200, "text/html", "<html>".getBytes(StandardCharsets.ISO_8859_1));
        }
        User me = users.get(sessions.get(sessionId(cookie)));
        Map<String, Object> answer = switch (path + "?" + q.getOrDefault("act", "")) {
            case "/app/user.aspx?login" -> login(q);
            case "/app/user.aspx?userReg" -> register(q);
            case "/app/user.aspx?getInfo" -> info(q);
            case "/app/user.aspx?logout" -> logout(q);
            case "/app/user.aspx?updataPsw" -> changePassword(q, me);
            case "/app/user.aspx?updateUserData" -> upload(me, body, contentType);
            case "/app/center.aspx?forGetPassword" -> byEmail(q.get("emailaddress")) == null
                    ? res(1, "该邮箱未注册") : res(0, "邮件已发送");
            case "/app/index.aspx?getChannel" -> channel(q);
            case "/app/index.aspx?getNews" -> news(q);
            case "/app/index.aspx?getNewsContent", "/app/brand.aspx?getContent" -> content(q, me);
            case "/app/index.aspx?getComment" -> comments(q);
            case "/app/index.aspx?getSearch" -> search(q, false);
            case "/app/brand.aspx?getSearch" -> search(q, true);
            case "/app/index.aspx?bk_error" -> errorReport(q);
            case "/app/brand.aspx?getBrandClassList" -> brandClasses();
            case "/app/brand.aspx?getIsRed" -> recommended();
            case "/app/news.aspx?setComment" -> comment(q, me);
            case "/app/news.aspx?setNews" -> collect(q, me);
            case "/app/center.aspx?changeCollectState" -> me == null ? res(1, "请先登录")
                    : collectsOf(me).remove(num(q, "id")) != null ? res(0, "取消收藏成功") : res(1, "未收藏");
            case "/app/center.aspx?getCollects" -> collectList(me);
            case "/app/app.aspx?feedback" -> feedback(q);
            case "/app/app.aspx?getVersion" -> latestVersion(q);
            case "/plugins/advert/advert_app.ashx?" -> advert(q);
            default -> path.endsWith(".aspx") || path.endsWith(".ashx") ? res(1, "未知请求") : null;
        };
        if (answer == null) {
            return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.ISO_8859_1));
        }
        StringBuilder sb = new StringBuilder();
        json(sb, answer);
        return new Reply(200, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    // ---- users and sessions ----

    Map<String, Object> login(Map<String, String> q) {
        User u = byName(q.get("userName"));
        if (u == null || !u.md5.equalsIgnoreCase(q.getOrDefault("userPsw", ""))) {
            return res(1, "用户名或密码错误");
        }
        return res(0, "登录成功", List.of(newSession(u)));
    }

    Map<String, Object> register(Map<String, String> q) {
        String name = q.getOrDefault("userName", ""), email = q.getOrDefault("email", "").trim();
        if (name.isEmpty() || q.getOrDefault("userPsw", "").isEmpty()) {
            return res(1, "请填写用户名和密码");
        }
        if (byName(name) != null) {
            return res(1, "用户名已存在");
        }
        if (byEmail(email) != null) {
            return res(1, "该邮箱已注册");
        }
        User u = new User();
        u.id = users.isEmpty() ? 1 : Collections.max(users.keySet()) + 1;
        u.name = name;
        u.md5 = q.get("userPsw");
        u.email = email;
        u.nick = u.sex = u.desc = u.avatar = "";
        users.put(u.id, u);
        return res(0, "注册成功", List.of(newSession(u)));
    }

    Map<String, Object> newSession(User u) {
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        sessions.put(id, u.id);
        return obj("userID", u.id, "userName", u.name, "SessionID", id);
    }

    Map<String, Object> info(Map<String, String> q) {
        User u = users.get(num(q, "userID"));
        if (u == null) {
            return res(1, "用户不存在");
        }
        return res(0, "", List.of(obj("avatar", url(u.avatar), "username", u.name, "email", u.email,
                "nickname", u.nick, "sex", u.sex, "userdesc", u.desc)));
    }

    Map<String, Object> logout(Map<String, String> q) {
        String id = q.get("sessionID");
        if (id == null || !Objects.equals(sessions.get(id), num(q, "userID"))) {
            return res(1, "未登录");
        }
        sessions.remove(id);
        return res(0, "已退出");
    }

    Map<String, Object> changePassword(Map<String, String> q, User me) {
        if (me == null || me.id != num(q, "userID")) {
            return res(1, "请先登录");
        }
        if (!me.md5.equalsIgnoreCase(q.getOrDefault("oldPsw", ""))) {
            return res(1, "原密码错误");
        }
        if (q.getOrDefault("newPsw", "").isEmpty()) {
            return res(1, "新密码不能为空");
        }
        me.md5 = q.get("newPsw");
        return res(0, "修改成功");
    }

    Map<String, Object> upload(User me, byte[] body, String contentType) {
        if (me == null) {
            return res(1, "请先登录");
        }
        if (contentType == null || !contentType.contains("boundary=")) {
            return res(1, "没有图片");
        }
        String boundary = "\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int part = s.indexOf("name=\"file1\"");
        int start = s.indexOf("\r\n\r\n", part) + 4;
        int end = s.indexOf(boundary, start);
        if (part < 0 || start < 4 || end < 0) {
            return res(1, "没有图片");
        }
        me.avatar = "avatar/" + me.id + "-" + (uploads.size() + 1) + ".png";
        uploads.put("/upload/" + me.avatar, Arrays.copyOfRange(body, start, end));
        return res(0, "上传成功");
    }

    User byName(String name) {
        for (User u : users.values()) {
            if (u.name.equals(name)) {
                return u;
            }
        }
        return null;
    }

    User byEmail(String email) {
        for (User u : users.values()) {
            if (!u.email.isEmpty() && u.email.equalsIgnoreCase(email == null ? "" : email.trim())) {
                return u;
            }
        }
        return null;
    }

    static String sessionId(String cookie) {
        for (String c : (cookie == null ? "" : cookie).split(";")) {
            if (c.trim().startsWith("ASP.NET_SessionId=")) {
                return c.trim().substring(18);
            }
        }
        return null;
    }

    // ---- channels and items ----

    Map<String, Object> channel(Map<String, String> q) {
        List<Object> list = new ArrayList<>();
        for (Category c : categories.values()) {
            if (c.channel == num(q, "id")) {
                list.add(obj("id", c.id, "title", c.title));
            }
        }
        return res(0, "", list);
    }

    /** Newest first: channel (+ category unless 0), ids below the cursor unless 0, pageSize items. */
    Map<String, Object> news(Map<String, String> q) {
        int channel = num(q, "channelID"), category = num(q, "categoryID"), cursor = num(q, "id");
        List<Object> list = new ArrayList<>();
        for (Item i : items.descendingMap().values()) {
            if (i.channel == channel && (category == 0 || i.category == category) && (cursor == 0 || i.id < cursor)
                    && list.size() < num(q, "pageSize")) {
                list.add(obj("id", i.id, "category_id", i.category, "category_name", categories.get(i.category).title,
                        "title", i.title, "abstract", i.abs, "source", i.source, "content_picurl", pictures(i),
                        "img_url", picture(i), "click", i.click, "commentNum", commentCount(i.id), "link_url", "",
                        "add_time", i.time, "is_red", flag(i, 'r'), "is_hot", flag(i, 'h'), "is_slide", flag(i, 's')));
            }
        }
        return list.isEmpty() ? res(1, "没有更多数据") : res(0, "", list);
    }

    /** An article or encyclopedia entry; reading it raises its read count. */
    Map<String, Object> content(Map<String, String> q, User me) {
        Item i = items.get(num(q, "id"));
        if (i == null) {
            return res(1, "内容不存在");
        }
        i.click++;
        List<Object> related = new ArrayList<>();
        for (Item o : items.descendingMap().values()) {
            if (o.category == i.category && o.id != i.id && related.size() < 4) {
                related.add(obj("id", o.id, "title", o.title, "img_url", picture(o)));
            }
        }
        return res(0, "", obj("id", i.id, "title", i.title, "zhaiyao", i.abs, "content", i.content,
                "content_picurl", pictures(i), "link_url", "",
                "isPraise", me != null && praises.contains(me.id + "/" + i.id),
                "isCollect", me != null && collectsOf(me).containsKey(i.id), "relatedtolist", related));
    }

    Map<String, Object> search(Map<String, String> q, boolean encyclopedia) {
        String key = q.getOrDefault("key", "").trim().toLowerCase(Locale.ROOT);
        List<Object> list = new ArrayList<>();
        for (Item i : items.descendingMap().values()) {
            if (!key.isEmpty() && (i.channel == 10) == encyclopedia && i.title.toLowerCase(Locale.ROOT).contains(key)) {
                list.add(obj("id", i.id, "title", i.title));
            }
        }
        return res(0, "", list);
    }

    Map<String, Object> errorReport(Map<String, String> q) {
        Item i = items.get(num(q, "id"));
        String text = q.getOrDefault("comcontent", "").trim();
        if (i == null || text.isEmpty()) {
            return res(1, "提交失败");
        }
        errorReports.add(i.id + "\t" + num(q, "userId") + "\t" + text);
        return res(0, "提交成功");
    }

    /** Every channel-10 category with its 4 newest entries. */
    Map<String, Object> brandClasses() {
        List<Object> list = new ArrayList<>();
        for (Category c : categories.values()) {
            if (c.channel == 10) {
                List<Object> entries = new ArrayList<>();
                for (Item i : items.descendingMap().values()) {
                    if (i.category == c.id && entries.size() < 4) {
                        entries.add(obj("id", i.id, "title", i.title, "img_url", picture(i), "zhaiyao", i.abs, "link_url", ""));
                    }
                }
                list.add(obj("id", c.id, "title", c.title, "list", entries));
            }
        }
        return res(0, "", list);
    }

    Map<String, Object> recommended() {
        List<Object> list = new ArrayList<>();
        for (Item i : items.descendingMap().values()) {
            if (i.channel == 10 && flag(i, 'r') == 1) {
                list.add(obj("id", i.id, "title", i.title, "img_url", picture(i), "abstract", i.abs, "link_url", ""));
            }
        }
        return res(0, "", list);
    }

    // ---- comments and collections ----

    /** Newest first, at most pageSize; type=1 only ids up to commendId. */
    Map<String, Object> comments(Map<String, String> q) {
        List<Object> list = new ArrayList<>();
        for (int k = comments.size() - 1; k >= 0; k--) {
            Comment c = comments.get(k);
            User u = users.get(c.user);
            if (c.item == num(q, "id") && (num(q, "type") != 1 || c.id <= num(q, "commendId"))
                    && list.size() < num(q, "pageSize")) {
                list.add(obj("id", c.id, "user_id", c.user, "user_name", u == null ? "" : u.name,
                        "avatar", u == null ? "" : url(u.avatar), "add_time", c.time, "content", c.content));
            }
        }
        return res(0, "", list);
    }

    Map<String, Object> comment(Map<String, String> q, User me) {
        Item i = items.get(num(q, "id"));
        String text = q.getOrDefault("comContent", "").trim();
        if (me == null) {
            return res(1, "请先登录");
        }
        if (i == null || text.isEmpty()) {
            return res(1, "评论失败");
        }
        addComment(i.id, me.id, now(), text);
        return res(0, "评论成功");
    }

    void addComment(int item, int user, String time, String text) {
        Comment c = new Comment();
        c.id = comments.size() + 1;
        c.item = item;
        c.user = user;
        c.time = time;
        c.content = text;
        comments.add(c);
    }

    int commentCount(int item) {
        int n = 0;
        for (Comment c : comments) {
            n += c.item == item ? 1 : 0;
        }
        return n;
    }

    /** type=s adds a collection, type=z a praise; non-zero when already there. */
    Map<String, Object> collect(Map<String, String> q, User me) {
        Item i = items.get(num(q, "id"));
        if (me == null) {
            return res(1, "请先登录");
        }
        if (i == null) {
            return res(1, "内容不存在");
        }
        if ("z".equals(q.get("type"))) {
            return praises.add(me.id + "/" + i.id) ? res(0, "赞成功") : res(1, "已赞");
        }
        if (collectsOf(me).containsKey(i.id)) {
            return res(1, "已收藏");
        }
        collectsOf(me).put(i.id, now());
        return res(0, "收藏成功");
    }

    Map<String, Object> collectList(User me) {
        if (me == null) {
            return res(1, "请先登录");
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, String> e : collectsOf(me).entrySet()) {
            Item i = items.get(e.getKey());
            list.add(0, obj("id", i.id, "title", i.title, "update_time", e.getValue(),
                    "channel_type", i.channel == 10 ? "百科" : "资讯"));
        }
        return res(0, "", list);
    }

    LinkedHashMap<Integer, String> collectsOf(User u) {
        return collects.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
    }

    // ---- app ----

    Map<String, Object> feedback(Map<String, String> q) {
        String content = q.getOrDefault("content", "").trim();
        if (content.isEmpty()) {
            return res(1, "发送失败");
        }
        feedbacks.add(q.getOrDefault("link", "").trim() + "\t" + content);
        return res(0, "感谢反馈");
    }

    /** The latest version when it is newer than versionno (the app's versionCode + ".0"). */
    Map<String, Object> latestVersion(Map<String, String> q) {
        double have;
        try {
            have = Double.parseDouble(q.get("versionno"));
        } catch (RuntimeException e) {
            have = 0;
        }
        if (version == null || have >= Double.parseDouble(version[0])) {
            return res(1, "已是最新版本");
        }
        return res(0, "", obj("title", version[1], "content", version[2], "apkurl", HOST + "/download/" + version[3]));
    }

    Map<String, Object> advert(Map<String, String> q) {
        List<String> urls = new ArrayList<>();
        for (String p : adverts.getOrDefault(num(q, "id"), List.of())) {
            urls.add(url(p));
        }
        return urls.isEmpty() ? res(0, "没有广告", "") : res(1, "", String.join(",", urls));
    }

    // ---- helpers ----

    static Map<String, Object> res(int result, String msg) {
        return obj("result", result, "msg", msg);
    }

    static Map<String, Object> res(int result, String msg, Object data) {
        return obj("result", result, "msg", msg, "data", data);
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < keysAndValues.length; k += 2) {
            m.put((String) keysAndValues[k], keysAndValues[k + 1]);
        }
        return m;
    }

    /** JSON with every character outside printable ASCII as a \\uXXXX escape. */
    static void json(StringBuilder sb, Object o) {
        if (o instanceof Map<?, ?> m) {
            String sep = "{";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                sb.append(sep);
                json(sb, e.getKey());
                sb.append(':');
                json(sb, e.getValue());
                sep = ",";
            }
            sb.append(m.isEmpty() ? "{}" : "}");
        } else if (o instanceof List<?> l) {
            sb.append('[');
            for (int k = 0; k < l.size(); k++) {
                sb.append(k > 0 ? "," : "");
                json(sb, l.get(k));
            }
            sb.append(']');
        } else if (o instanceof String s) {
            sb.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20 || c > 0x7e) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        } else {
            sb.append(o);
        }
    }

    static int num(Map<String, String> q, String key) {
        try {
            return Integer.parseInt(q.get(key).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static int flag(Item i, char f) {
        return i.flags.indexOf(f) >= 0 ? 1 : 0;
    }

    static String url(String picture) {
        return picture.isEmpty() ? "" : HOST + "/upload/" + picture;
    }

    static String pictures(Item i) {
        List<String> urls = new ArrayList<>();
        for (String p : i.pics) {
            urls.add(url(p));
        }
        return String.join(",", urls);
    }

    static String picture(Item i) {
        return i.pics.length == 0 ? "" : url(i.pics[0]);
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    static String md5(String plain) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Colour named by the start of the file name (red-101a.png), else one picked by its hash. */
    static int colour(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        Integer c = COLOURS.get(name.split("[-_.]")[0]);
        return c != null ? c : new ArrayList<>(COLOURS.values()).get(Math.floorMod(name.hashCode(), COLOURS.size()));
    }

    /** A w x h PNG filled with one colour. */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        z.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                    }
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(header);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[] {8, 2, 0, 0, 0});
            chunk(png, "IHDR", header.toByteArray());
            chunk(png, "IDAT", pixels.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(png);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
        crc.update(data);
        d.writeInt(data.length);
        d.writeBytes(type);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
