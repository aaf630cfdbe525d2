/*
 * Stand-in for the company server that the app talks to: its HTTPS JSON API under
 * https://<domain>.<server>/api/...json and its push socket. The real server can't be had, so this
 * small program answers the requests the app's own code sends (bodies built by
 * communication/JsonRequestBuilder, URLs built by utils/RequestUtility and the screens), keeps what
 * it is sent in its own store (a post written by one request is read back by the next and pushed
 * to the other signed-in users of the company) and knows only the companies and users of the seed
 * file it is started with. A wrong password is refused.
 *
 * Served: login, forgot_password, v2/find_your_domain, logout, configuration, users, users/<id>,
 * users/change_password, users/tos, feeds (list and post; whats_new, watched, mentions, wall),
 * feeds/direct_messages, users/<id>/wall, feeds/<id> (read, delete), feeds/<id>/comments,
 * likes and watches, httpsMessaging (chat stanzas over HTTPS), /fu and /dfu (file upload and
 * download), and the push socket (subscribe with a live session; new posts and comments are
 * pushed to the company's other subscribers, chat stanzas relayed to their addressee).
 *
 * Start:   java stubs/server/Server.java PORT SEEDFILE [PUSHPORT] [--http] [--truststore FILE]
 *   PORT      HTTPS port on 127.0.0.1 (a self-signed key is made with the JDK's keytool at start)
 *   SEEDFILE  stubs/server/seed.json: {"companies":[{domain,name}], "users":[{id,company,username,
 *             password,first_name,last_name,...}]}
 *   PUSHPORT  plain TCP push port (default PORT+1); stanzas end with a NUL character
 *   --http    serve plain HTTP instead of HTTPS
 *   --truststore FILE  write the generated certificate to a PKCS12 trust store (password
 *             "stand-in") that the device or the test JVM trusts, since the app checks the
 *             server's certificate against the platform's trust store
 * The app reaches it through its own settings: the company domain and the server host entered
 * there (host "<domain>.<server>"; with an address like 127.0.0.1 the domain is the first part).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Server {

    // ---- store ----
    final Map<String, Map<String, Object>> companies = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> users = new LinkedHashMap<>();          // by id
    final Map<String, String> sessions = new java.util.concurrent.ConcurrentHashMap<>(); // session -> user id
    final List<Map<String, Object>> feeds = new CopyOnWriteArrayList<>();
    final AtomicLong ids = new AtomicLong(1000);
    final List<PushClient> pushClients = new CopyOnWriteArrayList<>();
    int pushPort;
    static String trustStorePath;

    static final class PushClient {
        final Socket socket;
        final String userId;
        PushClient(Socket socket, String userId) { this.socket = socket; this.userId = userId; }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java Server.java PORT SEEDFILE [PUSHPORT] [--http]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        boolean plain = false;
        int pushPort = port + 1;
        for (int i = 2; i < args.length; i++) {
            if (args[i].equals("--http")) plain = true;
            else if (args[i].equals("--truststore")) trustStorePath = args[++i];
            else pushPort = Integer.parseInt(args[i]);
        }
        Server server = new Server();
        server.loadSeed(Files.readString(Path.of(args[1])));
        server.start(port, pushPort, plain);
        System.out.println("stand-in server: " + (plain ? "http" : "https") + "://127.0.0.1:" + port
                + "/api/  push 127.0.0.1:" + pushPort);
    }

    @SuppressWarnings("unchecked")
    void loadSeed(String text) {
        Map<String, Object> seed = (Map<String, Object>) Json.parse(text);
        for (Object o : (List<Object>) seed.get("companies")) {
            Map<String, Object> c = (Map<String, Object>) o;
            companies.put(((String) c.get("domain")).toLowerCase(), c);
        }
        for (Object o : (List<Object>) seed.get("users")) {
            Map<String, Object> u = (Map<String, Object>) o;
            users.put(str(u.get("id")), u);
        }
    }

    void start(int port, int pushPort, boolean plain) throws Exception {
        this.pushPort = pushPort;
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
        HttpServer http;
        if (plain) {
            http = HttpServer.create(address, 50);
        } else {
            HttpsServer https = HttpsServer.create(address, 50);
            https.setHttpsConfigurator(new HttpsConfigurator(selfSignedContext()));
            http = https;
        }
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        ServerSocket pushSocket = new ServerSocket();
        pushSocket.bind(new InetSocketAddress("127.0.0.1", pushPort));
        Thread acceptor = new Thread(() -> acceptPush(pushSocket), "push-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** A key pair made at start with the JDK's keytool, valid for localhost and 127.0.0.1. */
    static SSLContext selfSignedContext() throws Exception {
        File dir = Files.createTempDirectory("stand-in-key").toFile();
        File store = new File(dir, "key.p12");
        char[] pass = "stand-in".toCharArray();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", new String(pass), "-keypass", new String(pass))
                .redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) { ks.load(in, pass); }
        if (trustStorePath != null) {
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("stand-in", ks.getCertificate("server"));
            try (OutputStream out = Files.newOutputStream(Path.of(trustStorePath))) { trust.store(out, pass); }
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        store.delete();
        dir.delete();
        return ctx;
    }

    // ---- HTTP ----

    static final class Reply {
        final int status;
        final Object body;
        Reply(int status, Object body) { this.status = status; this.body = body; }
    }

    void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = route(ex);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, error("Internal Server Error"));
        }
        byte[] out = reply.body instanceof byte[] ? (byte[]) reply.body : Json.write(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.body instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    static final Pattern FEED = Pattern.compile("feeds/(\\d+)\\.json");
    static final Pattern FEED_COMMENTS = Pattern.compile("feeds/(\\d+)/comments\\.json");
    static final Pattern FEED_LIKE = Pattern.compile("feeds/(\\d+)/(like|unlike|likes)\\.json");
    static final Pattern FEED_WATCH = Pattern.compile("feeds/(\\d+)/(watch|unwatch)\\.json");
    static final Pattern USER = Pattern.compile("(?:v2/)?users/(\\d+)\\.json");
    static final Pattern WALL = Pattern.compile("users/(\\d+)/wall\\.json");

    @SuppressWarnings("unchecked")
    Reply route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        if (path.equals("/fu") || path.equals("/dfu")) {
            Map<String, Object> me = sessionUser(ex, query);
            if (me == null) return new Reply(401, error("Unauthorized"));
            return path.equals("/fu") ? upload(ex, me) : download(me, query);
        }
        if (!path.startsWith("/api/")) return new Reply(404, error("Not Found"));
        path = path.substring(5);
        String hostCompany = hostCompany(ex);
        String bodyText = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        Map<String, Object> body = bodyText.isEmpty() ? new LinkedHashMap<>() : (Map<String, Object>) Json.parse(bodyText);
        Map<String, Object> request = body.containsKey("ms_request") ? (Map<String, Object>) body.get("ms_request") : body;

        if (path.equals("login.json") && method.equals("POST")) return login(ex, hostCompany, request);
        if (path.equals("forgot_password.json") && method.equals("POST")) return forgotPassword(hostCompany, request);
        if (path.equals("v2/find_your_domain.json") && method.equals("POST")) {
            // the company domain for an e-mail address, asked before the domain is known
            Map<String, Object> user = findUser(str(request.get("email")).trim());
            if (user == null) return refuse("No company was found for " + str(request.get("email")));
            String host = ex.getRequestHeaders().getFirst("Host");
            Map<String, Object> company = companyJson(str(user.get("company")));
            company.put("domain_url", company.get("domain") + "." + (host == null ? "" : host));
            List<Object> domains = new ArrayList<>();
            domains.add(company);
            return ok(map("domains", domains));
        }

        Map<String, Object> me = sessionUser(ex, query);
        if (me == null) return new Reply(401, error("Unauthorized"));
        String company = str(me.get("company"));
        Matcher m;

        if (path.equals("logout.json")) {
            sessions.remove(sessionId(ex, query));
            return ok(map("success", map("message", "Logged out")));
        }
        if (path.equals("users/change_password.json") && method.equals("PUT")) return changePassword(me, request);
        if (path.equals("users/tos.json") && method.equals("PUT")) {
            me.put("tos_accepted", Boolean.TRUE);
            return ok(map("success", map("message", "Terms accepted")));
        }
        if (path.equals("httpsMessaging") && method.equals("POST")) {
            // the messaging fallback: a chat stanza sent over HTTPS instead of the push socket
            String stanza = str(request.get("xml"));
            if (stanza.isEmpty()) return refuse("Empty message");
            relayMessage(str(me.get("id")), null, stanza);
            return ok(map("status", "sent"));
        }
        if (path.equals("users.json") && method.equals("GET")) {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> u : users.values())
                if (company.equals(u.get("company"))) list.add(userJson(u));
            return ok(map("users", list, "total", list.size()));
        }
        if ((m = USER.matcher(path)).matches() && method.equals("GET")) {
            Map<String, Object> u = users.get(m.group(1));
            if (u == null || !company.equals(u.get("company"))) return new Reply(404, error("Not Found"));
            return ok(map("user", userJson(u)));
        }
        if (path.equals("configuration.json")) {
            return ok(map("company", companyJson(company), "user", userJson(me)));
        }
        if (path.equals("feeds.json") || path.equals("feeds/whats_new.json") || path.equals("feeds/watched.json")
                || path.equals("feeds/mentions.json") || path.equals("feeds/wall.json")) {
            if (method.equals("POST") && path.equals("feeds.json")) return postFeed(me, request, null);
            if (method.equals("GET")) return listFeeds(me, path, query);
        }
        if (path.equals("feeds/direct_messages.json") && method.equals("POST")) return postFeed(me, request, "direct");
        if ((m = WALL.matcher(path)).matches() && method.equals("POST")) {
            Map<String, Object> feedReq = (Map<String, Object>) request.get("feed");
            if (feedReq != null) feedReq.put("wall_user_id", m.group(1));
            return postFeed(me, request, null);
        }
        if ((m = FEED.matcher(path)).matches()) {
            Map<String, Object> feed = findFeed(company, m.group(1));
            if (feed == null) return new Reply(404, error("Not Found"));
            if (method.equals("GET")) return ok(map("feed", feedJson(feed, me)));
            if (method.equals("DELETE")) {
                if (!str(me.get("id")).equals(feed.get("from_user_id"))) return new Reply(403, error("Forbidden"));
                feeds.remove(feed);
                return ok(map("success", map("message", "Deleted"), "id", feed.get("id")));
            }
        }
        if ((m = FEED_COMMENTS.matcher(path)).matches()) {
            Map<String, Object> feed = findFeed(company, m.group(1));
            if (feed == null) return new Reply(404, error("Not Found"));
            List<Map<String, Object>> comments = (List<Map<String, Object>>) feed.get("comments");
            if (method.equals("POST")) {
                Map<String, Object> c = (Map<String, Object>) request.get("comment");
                String text = c != null ? firstNonEmpty(c.get("body"), c.get("message"), c.get("comment")) : firstNonEmpty(request.get("body"), request.get("message"));
                if (text.isEmpty()) return refuse("Comment can't be blank");
                Map<String, Object> comment = map("id", String.valueOf(ids.incrementAndGet()), "body", text,
                        "created_at", String.valueOf(System.currentTimeMillis()), "from_user_id", me.get("id"));
                comments.add(comment);
                feed.put("updated_at", comment.get("created_at"));
                push(company, str(me.get("id")), "<message id=\"" + comment.get("id") + "\" feedId=\"" + feed.get("id")
                        + "\" isreply=\"Y\" isDelete=\"N\" type=\"ALL\" category=\"S\" from=\"" + me.get("id") + "\" fromUser=\""
                        + me.get("id") + "\" from_user_name=\"" + xml(fullName(me)) + "\">" + xml(text) + "</message>");
                return ok(map("comment", commentJson(comment), "feed", feedJson(feed, me)));
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : comments) list.add(commentJson(c));
            return ok(map("comments", list, "total", list.size()));
        }
        if ((m = FEED_LIKE.matcher(path)).matches()) {
            Map<String, Object> feed = findFeed(company, m.group(1));
            if (feed == null) return new Reply(404, error("Not Found"));
            Map<String, String> likes = (Map<String, String>) feed.get("likes");
            String type = query.getOrDefault("type", "Like");
            if (m.group(2).equals("likes") && method.equals("GET")) {
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, String> e : likes.entrySet())
                    if (type.equals("ALL") || type.equals(e.getValue()) || !query.containsKey("type"))
                        list.add(map("user", userJson(users.get(e.getKey())), "type", e.getValue()));
                return ok(map("likes", list, "total", list.size()));
            }
            if (m.group(2).equals("unlike") || method.equals("DELETE")) likes.remove(str(me.get("id")));
            else likes.put(str(me.get("id")), type);
            return ok(map("feed", feedJson(feed, me)));
        }
        if ((m = FEED_WATCH.matcher(path)).matches()) {
            Map<String, Object> feed = findFeed(company, m.group(1));
            if (feed == null) return new Reply(404, error("Not Found"));
            List<String> watchers = (List<String>) feed.get("watchers");
            watchers.remove(str(me.get("id")));
            if (m.group(2).equals("watch") && !method.equals("DELETE")) watchers.add(str(me.get("id")));
            return ok(map("feed", feedJson(feed, me)));
        }
        return new Reply(404, error("Not Found"));
    }

    // ---- files ----

    final List<Map<String, Object>> files = new CopyOnWriteArrayList<>();

    /**
     * A file sent as multipart form data (field "userfile"), answered in the form the app's upload
     * parser reads (MediaFileUtils): {"status":"200","info":[{id, fileName, size, shortURL, ...}]}.
     */
    Reply upload(HttpExchange ex, Map<String, Object> me) throws IOException {
        String type = str(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (b < 0) return new Reply(400, error("bad request"));
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
        int part = text.indexOf("filename=\"");
        int start = text.indexOf("\r\n\r\n", part);
        int end = text.indexOf("\r\n" + boundary, start);
        if (part < 0 || start < 0 || end < 0) return new Reply(400, error("bad request"));
        String name = text.substring(part + 10, text.indexOf('"', part + 10));
        byte[] content = java.util.Arrays.copyOfRange(body, start + 4, end);
        int id = (int) ids.incrementAndGet();
        String host = ex.getRequestHeaders().getFirst("Host");
        String url = "https://" + host + "/dfu?attachment_type=FA&id=" + id;
        files.add(map("id", id, "company", me.get("company"), "fileName", name, "content", content, "from_user_id", me.get("id")));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "200");
        List<Object> info = new ArrayList<>();
        info.add(map("id", id, "fileName", name, "size", content.length, "shortURL", url, "previewURL1", url, "versionNo", 1));
        answer.put("info", info);
        return new Reply(200, answer);
    }

    Reply download(Map<String, Object> me, Map<String, String> query) {
        for (Map<String, Object> f : files)
            if (String.valueOf(f.get("id")).equals(query.get("id")) && me.get("company").equals(f.get("company")))
                return new Reply(200, f.get("content"));
        return new Reply(404, error("Not Found"));
    }

    // ---- sign-in ----

    @SuppressWarnings("unchecked")
    Reply login(HttpExchange ex, String hostCompany, Map<String, Object> request) {
        Map<String, Object> u = (Map<String, Object>) request.get("user");
        if (u == null) return new Reply(400, error("bad request"));
        String username = str(u.get("username")).trim();
        String password;
        try {
            password = new String(Base64.getDecoder().decode(str(u.get("password")).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            password = "";
        }
        Map<String, Object> user = findUser(username);
        if (user == null || (hostCompany != null && !hostCompany.equals(user.get("company")))
                || !password.equals(user.get("password"))) {
            return refuse("Invalid username or password");
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, str(user.get("id")));
        String host = ex.getRequestHeaders().getFirst("Host");
        String pushHost = host == null ? "127.0.0.1" : host.replaceAll(":\\d+$", "");
        return ok(map("session_id", session,
                "user", userJson(user),
                "company", companyJson(str(user.get("company"))),
                "push_server", pushHost,
                "push_port", pushPort,
                "connect_uri", pushHost + ":" + pushPort));
    }

    @SuppressWarnings("unchecked")
    Reply forgotPassword(String hostCompany, Map<String, Object> request) {
        Map<String, Object> u = (Map<String, Object>) request.get("user");
        String username = u != null ? firstNonEmpty(u.get("email"), u.get("username")) : firstNonEmpty(request.get("username"), request.get("email"));
        Map<String, Object> user = findUser(username.trim());
        if (user == null || (hostCompany != null && !hostCompany.equals(user.get("company"))))
            return refuse("No account was found for " + username);
        return ok(map("success", map("message", "Password reset instructions were sent to " + user.get("username"))));
    }

    @SuppressWarnings("unchecked")
    Reply changePassword(Map<String, Object> me, Map<String, Object> request) {
        Map<String, Object> u = request.containsKey("user") ? (Map<String, Object>) request.get("user") : request;
        String current = decodeMaybe(firstNonEmpty(u.get("current_password"), u.get("old_password")));
        String next = decodeMaybe(firstNonEmpty(u.get("password"), u.get("new_password")));
        if (!current.equals(me.get("password"))) return refuse("Current password is incorrect");
        if (next.isEmpty()) return refuse("Password can't be blank");
        me.put("password", next);
        return ok(map("success", map("message", "Password changed")));
    }

    // ---- feeds ----

    @SuppressWarnings("unchecked")
    Reply postFeed(Map<String, Object> me, Map<String, Object> request, String forcedType) {
        Map<String, Object> f = (Map<String, Object>) request.get("feed");
        if (f == null) f = (Map<String, Object>) request.get("post");
        if (f == null) return new Reply(400, error("bad request"));
        String text = firstNonEmpty(f.get("body"), f.get("message"), f.get("description"));
        if (text.isEmpty() && !(f.get("attachments") instanceof List && !((List<Object>) f.get("attachments")).isEmpty()))
            return refuse("Message can't be blank");
        String now = String.valueOf(System.currentTimeMillis());
        Map<String, Object> feed = map(
                "id", String.valueOf(ids.incrementAndGet()),
                "company", me.get("company"),
                "feed_type", forcedType != null ? forcedType : firstNonEmpty(f.get("feed_type"), "status"),
                "body", text,
                "title", str(f.get("title")),
                "group_id", firstNonEmpty(f.get("group_id"), f.get("conversation_id")),
                "visibility", firstNonEmpty(f.get("visibility"), "DEFAULT"),
                "wall_user_id", str(f.get("wall_user_id")),
                "users", f.get("users") instanceof List ? f.get("users") : new ArrayList<>(),
                "attachments", f.get("attachments") instanceof List ? f.get("attachments") : new ArrayList<>(),
                "from_user_id", me.get("id"),
                "created_at", now,
                "updated_at", now,
                "comments", new CopyOnWriteArrayList<Map<String, Object>>(),
                "likes", new java.util.concurrent.ConcurrentHashMap<String, String>(),
                "watchers", new CopyOnWriteArrayList<String>());
        ((List<String>) feed.get("watchers")).add(str(me.get("id")));
        feeds.add(0, feed);
        push(str(me.get("company")), str(me.get("id")), feedPush(feed, me));
        return ok(map("feed", feedJson(feed, me), "success", map("message", "Posted")));
    }

    /**
     * A new post as the app's push parser reads it: a message stanza with isreply="N" and
     * isDelete="N" (a feed push) carrying the feed id, where it was posted, its kind, its author and
     * its text.
     */
    String feedPush(Map<String, Object> feed, Map<String, Object> author) {
        String type = str(feed.get("feed_type"));
        return "<message id=\"" + feed.get("id") + "\" feedId=\"" + feed.get("id") + "\" isreply=\"N\" isDelete=\"N\" type=\""
                + (type.equals("direct") ? "PRV" : str(feed.get("group_id")).isEmpty() ? "ALL" : "GRP")
                + (str(feed.get("group_id")).isEmpty() ? "" : "\" conversationId=\"" + xml(str(feed.get("group_id"))))
                + "\" category=\"" + (type.equals("direct") ? "M" : "S")
                + "\" from=\"" + author.get("id") + "\" fromUser=\"" + author.get("id") + "\" from_user_name=\""
                + xml(fullName(author)) + "\" to=\"-1\" title=\"\" description=\"" + xml(str(feed.get("body")))
                + "\" platform=\"mobile\" created_at=\"" + feed.get("created_at") + "\">" + xml(str(feed.get("body"))) + "</message>";
    }

    @SuppressWarnings("unchecked")
    Reply listFeeds(Map<String, Object> me, String path, Map<String, String> query) {
        String company = str(me.get("company"));
        String myId = str(me.get("id"));
        int offset = intOr(query.get("offset"), 0);
        int limit = intOr(query.get("limit"), 20);
        List<Object> list = new ArrayList<>();
        int skipped = 0;
        for (Map<String, Object> feed : feeds) {
            if (!company.equals(feed.get("company")) || !visibleTo(feed, myId)) continue;
            if (path.equals("feeds/watched.json") && !((List<String>) feed.get("watchers")).contains(myId)) continue;
            if (path.equals("feeds/mentions.json") && !((List<Object>) feed.get("users")).contains(myId)) continue;
            if (path.equals("feeds/wall.json")) {
                String wallUser = query.getOrDefault("wall_user_id", myId);
                if (!wallUser.equals(feed.get("from_user_id")) && !wallUser.equals(feed.get("wall_user_id"))) continue;
            }
            if (query.containsKey("updated_from") && Long.parseLong(str(feed.get("updated_at"))) <= longOr(query.get("updated_from"), 0)) continue;
            if (skipped++ < offset) continue;
            if (list.size() >= limit) break;
            list.add(feedJson(feed, me));
        }
        return ok(map("FEED_LIST", list, "feeds", list, "total", list.size(), "server_time", String.valueOf(System.currentTimeMillis())));
    }

    @SuppressWarnings("unchecked")
    static boolean visibleTo(Map<String, Object> feed, String userId) {
        if (!"direct".equals(feed.get("feed_type"))) return true;
        return userId.equals(feed.get("from_user_id")) || ((List<Object>) feed.get("users")).contains(userId);
    }

    Map<String, Object> findFeed(String company, String id) {
        for (Map<String, Object> f : feeds)
            if (id.equals(f.get("id")) && company.equals(f.get("company"))) return f;
        return null;
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> feedJson(Map<String, Object> feed, Map<String, Object> viewer) {
        Map<String, String> likes = (Map<String, String>) feed.get("likes");
        List<Map<String, Object>> comments = (List<Map<String, Object>>) feed.get("comments");
        List<Object> commentList = new ArrayList<>();
        for (Map<String, Object> c : comments) commentList.add(commentJson(c));
        String myId = str(viewer.get("id"));
        Map<String, Object> author = users.get(str(feed.get("from_user_id")));
        String type = str(feed.get("feed_type"));
        // The coded keys are the ones the app's feed model reads (MessageItem(HashMap)): HI id,
        // HT where it was posted (ALL, GRP with OI the group, PRV a direct message), ME and MX the
        // author's name and the text, FD and HO the author's id, SB the text, TE the kind of item
        // ("S" an update, "M" a message), FTG the time, LC the like count, COMMENT_LIST the comments.
        List<Object> coded = new ArrayList<>();
        for (Map<String, Object> c : comments) coded.add(codedComment(c));
        Map<String, Object> json = map("HI", feed.get("id"),
                "HT", type.equals("direct") ? "PRV" : str(feed.get("group_id")).isEmpty() ? "ALL" : "GRP",
                "OI", str(feed.get("group_id")),
                "ME", fullName(author), "MX", feed.get("body"), "FD", author.get("id"), "HO", author.get("id"),
                "SB", feed.get("body"), "TE", type.equals("direct") ? "M" : "S", "FTG", feed.get("created_at"),
                "IZ", "N", "PJ", "N", "URL", "", "UU", "", "ILC", "N", "PF", "",
                "LC", String.valueOf(likes.size()), "COMMENT_LIST", coded);
        json.putAll(map("id", feed.get("id"),
                "feed_type", feed.get("feed_type"),
                "body", feed.get("body"),
                "message", feed.get("body"),
                "title", feed.get("title"),
                "group_id", feed.get("group_id"),
                "visibility", feed.get("visibility"),
                "attachments", feed.get("attachments"),
                "created_at", feed.get("created_at"),
                "updated_at", feed.get("updated_at"),
                "from_user_id", feed.get("from_user_id"),
                "user", userJson(users.get(str(feed.get("from_user_id")))),
                "likes_count", likes.size(),
                "has_liked", likes.containsKey(myId),
                "comments_count", comments.size(),
                "comments", commentList,
                "is_watched", ((List<String>) feed.get("watchers")).contains(myId)));
        return json;
    }

    /** A comment with the coded keys the app's comment model reads (Message2(HashMap)). */
    Map<String, Object> codedComment(Map<String, Object> c) {
        Map<String, Object> author = users.get(str(c.get("from_user_id")));
        return map("NI", c.get("id"), "MX", c.get("body"), "ME", author.get("id"), "PF", "",
                "SB", c.get("created_at"), "FD", fullName(author));
    }

    Map<String, Object> commentJson(Map<String, Object> c) {
        return map("id", c.get("id"), "body", c.get("body"), "created_at", c.get("created_at"),
                "from_user_id", c.get("from_user_id"), "user", userJson(users.get(str(c.get("from_user_id")))));
    }

    // ---- users and sessions ----

    Map<String, Object> findUser(String username) {
        for (Map<String, Object> u : users.values())
            if (str(u.get("username")).equalsIgnoreCase(username)) return u;
        return null;
    }

    Map<String, Object> userJson(Map<String, Object> u) {
        if (u == null) return null;
        // ME, FD, NM, JT, EI and UU are the keys the app's profile parser reads
        // (ChatDataManager.parseMyProfile): name, user id, full name, job title, e-mail, photo.
        return map("ME", fullName(u), "FD", str(u.get("id")), "NM", fullName(u), "JT", str(u.get("designation")),
                "EI", u.get("username"), "UU", "",
                "id", str(u.get("id")), "felix_id", str(u.get("id")), "username", u.get("username"),
                "email", u.get("username"), "first_name", u.get("first_name"), "last_name", u.get("last_name"),
                "name", fullName(u), "designation", str(u.get("designation")), "company", u.get("company"));
    }

    Map<String, Object> companyJson(String domain) {
        Map<String, Object> c = companies.get(domain);
        return map("domain", domain, "name", c == null ? domain : c.get("name"));
    }

    static String fullName(Map<String, Object> u) {
        return (str(u.get("first_name")) + " " + str(u.get("last_name"))).trim();
    }

    String hostCompany(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) return null;
        String first = host.replaceAll(":\\d+$", "").split("\\.")[0].toLowerCase();
        return companies.containsKey(first) ? first : null;
    }

    String sessionId(HttpExchange ex, Map<String, String> query) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && (kv[0].equals("_felix_session_id") || kv[0].equals("user_session"))) return kv[1];
            }
        }
        return query.get("_felix_session_id");
    }

    Map<String, Object> sessionUser(HttpExchange ex, Map<String, String> query) {
        String session = sessionId(ex, query);
        String userId = session == null ? null : sessions.get(session);
        return userId == null ? null : users.get(userId);
    }

    // ---- push socket ----

    void acceptPush(ServerSocket serverSocket) {
        while (!serverSocket.isClosed()) {
            try {
                Socket s = serverSocket.accept();
                Thread t = new Thread(() -> servePush(s), "push-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    static final Pattern ATTR = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    void servePush(Socket s) {
        PushClient client = null;
        try {
            InputStream in = s.getInputStream();
            StringBuilder buf = new StringBuilder();
            int ch;
            while ((ch = in.read()) != -1) {
                buf.append((char) ch);
                String text = buf.toString();
                if (client == null && text.contains("</iq>")) {
                    // The subscribe stanza carries the session the sign-in opened (in userName,
                    // or in another of its attributes, depending on the caller)
                    String userId = null;
                    Matcher m = ATTR.matcher(text);
                    while (m.find() && userId == null) userId = sessions.get(m.group(2));
                    if (userId == null) {
                        send(s, "<iq type=\"error\" id=\"1\"><code>ERR_001</code><text>Invalid session</text></iq>");
                        s.close();
                        return;
                    }
                    client = new PushClient(s, userId);
                    pushClients.add(client);
                    buf.setLength(0);
                } else if (client != null && text.contains("<heartbeat-message") && text.endsWith(">")) {
                    send(s, "<heartbeat-message type=\"response\"/>");
                    buf.setLength(0);
                } else if (client != null && text.endsWith("</message>")) {
                    relayMessage(client.userId, client, text);
                    buf.setLength(0);
                }
            }
        } catch (IOException e) {
            // client went away
        } finally {
            if (client != null) pushClients.remove(client);
        }
    }

    /** A chat stanza sent over the socket goes to its addressee's sockets. */
    void relayMessage(String fromUserId, PushClient from, String stanza) {
        Matcher m = Pattern.compile("<message[^>]*\\bto=\"([^\"]*)\"").matcher(stanza);
        if (!m.find()) return;
        String to = m.group(1);
        Map<String, Object> sender = users.get(fromUserId);
        Map<String, Object> addressee = users.get(to);
        if (sender == null || addressee == null || !sender.get("company").equals(addressee.get("company"))) return;
        for (PushClient c : pushClients)
            if (c.userId.equals(to) && c != from) send(c.socket, stanza.trim());
    }

    void push(String company, String exceptUserId, String stanza) {
        for (PushClient c : pushClients) {
            Map<String, Object> u = users.get(c.userId);
            if (u != null && company.equals(u.get("company")) && !c.userId.equals(exceptUserId)) send(c.socket, stanza);
        }
    }

    static void send(Socket s, String stanza) {
        try {
            synchronized (s) {
                OutputStream os = s.getOutputStream();
                os.write((stanza + "\0").getBytes(StandardCharsets.UTF_8));
                os.flush();
            }
        } catch (IOException e) {
            // dropped connection; removed when its reader ends
        }
    }

    // ---- helpers ----

    static Reply ok(Map<String, Object> data) { return new Reply(200, map("data", data)); }

    /** A refusal in a 200 answer: the app reads the message from ms_errors. */
    static Map<String, Object> errorBody(String message) {
        return map("ms_errors", map("error", map("message", message)));
    }

    static Map<String, Object> error(String message) { return errorBody(message); }

    static Reply refuse(String message) { return new Reply(200, errorBody(message)); }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String str(Object o) { return o == null ? "" : String.valueOf(o); }

    static String firstNonEmpty(Object... values) {
        for (Object v : values) if (v != null && !str(v).trim().isEmpty()) return str(v);
        return "";
    }

    static String decodeMaybe(String value) {
        try {
            byte[] b = Base64.getDecoder().decode(value);
            String s = new String(b, StandardCharsets.UTF_8);
            if (!s.isEmpty() && s.chars().allMatch(c -> c >= 32 && c < 127)) return s;
        } catch (IllegalArgumentException e) {
            // not encoded
        }
        return value;
    }

    static int intOr(String s, int d) {
        try { return Integer.parseInt(s); } catch (Exception e) { return d; }
    }

    static long longOr(String s, long d) {
        try { return Long.parseLong(s); } catch (Exception e) { return d; }
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            String[] kv = part.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    /** Just enough JSON: objects, arrays, strings, numbers, true, false, null. */
    static final class Json {
        final String s;
        int i;

        Json(String s) { this.s = s; }

        static Object parse(String text) {
            Json p = new Json(text);
            Object v = p.value();
            p.ws();
            if (p.i != text.length()) throw new IllegalArgumentException("trailing text at " + p.i);
            return v;
        }

        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') { i++; return m; }
                while (true) {
                    ws();
                    String k = string();
                    ws();
                    expect(':');
                    m.put(k, value());
                    ws();
                    if (s.charAt(i) == ',') { i++; continue; }
                    expect('}');
                    return m;
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') { i++; return l; }
                while (true) {
                    l.add(value());
                    ws();
                    if (s.charAt(i) == ',') { i++; continue; }
                    expect(']');
                    return l;
                }
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
            if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String num = s.substring(start, i);
            if (num.isEmpty()) throw new IllegalArgumentException("bad JSON at " + start);
            return num.matches("-?\\d+") ? (Object) Long.parseLong(num) : (Object) Double.parseDouble(num);
        }

        void expect(char c) {
            if (s.charAt(i) != c) throw new IllegalArgumentException("expected " + c + " at " + i);
            i++;
        }

        String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e);
                }
            }
        }

        @SuppressWarnings("unchecked")
        static String write(Object v) {
            if (v == null) return "null";
            if (v instanceof String) {
                StringBuilder b = new StringBuilder("\"");
                for (char c : ((String) v).toCharArray()) {
                    switch (c) {
                        case '"': b.append("\\\""); break;
                        case '\\': b.append("\\\\"); break;
                        case '\n': b.append("\\n"); break;
                        case '\r': b.append("\\r"); break;
                        case '\t': b.append("\\t"); break;
                        default:
                            if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                            else b.append(c);
                    }
                }
                return b.append('"').toString();
            }
            if (v instanceof Map) {
                StringBuilder b = new StringBuilder("{");
                for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                    if (b.length() > 1) b.append(',');
                    b.append(write(e.getKey())).append(':').append(write(e.getValue()));
                }
                return b.append('}').toString();
            }
            if (v instanceof List) {
                StringBuilder b = new StringBuilder("[");
                for (Object o : (List<Object>) v) {
                    if (b.length() > 1) b.append(',');
                    b.append(write(o));
                }
                return b.append(']').toString();
            }
            return String.valueOf(v);
        }
    }
}
