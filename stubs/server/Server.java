/*
 * Stand-in for the company server that the app talks to: its HTTPS JSON API under
 * https://<domain>.<server>/api/...json and its push socket. The real server can't be had, so this
 * small program answers the requests the app's own code sends (bodies built by
 * communication/JsonRequestBuilder, URLs built by utils/RequestUtility and the screens), keeps what
 * it is sent in its own store (a post written by one request is read back by the next and pushed
 * to the other signed-in users of the company) and knows only the companies, users and company
 * data of the seed file it is started with. A wrong password is refused.
 *
 * Served: login, forgot_password, v2/find_your_domain, logout, configuration, users (paged), users/followers,
 * users/<id>, projects|groups|departments/<id>/members/manage (members and guests added),
 * projects|groups|departments/<id>/members (a team's members; a POST joins it),
 * teams.json (the user's teams), teams/<id> (a team's details), teams/<id>/pin and unpin, teams/<id>/create_notification_setting_for_user, projects|groups|departments/<id>/wall
 * (a team's posts),
 * users/change_password, users/tos, feeds (list and post; whats_new, watched, mentions, wall),
 * feeds/direct_messages, users/<id>/wall, feeds/<id> (read, delete), feeds/<id>/comments,
 * likes and watches, httpsMessaging (chat stanzas over HTTPS), /fileupload (own profile photo), /fu and /dfu (file upload and
 * download; a UDO stanza files an upload in a folder; v2/files|folders/<id>/access_history), /cp (chat files forwarded),
 * comments/<id>/like, unlike and likes (reactions on comments), notification settings
 * (users/settings, users/save_settings and their v2/users/notifications forms), users/notifications
 * and v2/users/notifications (a comment on a user's post notifies its author), intranet,
 * site_pages and site_pages/<id> (company info pages), v2/wikis, v2/wikis/get_children_wikis and
 * v2/wikis/move_wiki_page, get_permissions, rename, create_duplicate_wiki and v2/wikis/<id> DELETE (wiki
 * pages; feeds/<page id>/watch and unwatch watch one), users.json POST
 * and users/resend_invite (invitations), posts/get_post_feeds (company news), v2/analytics/get_object_views
 * (who read a post: a user who fetches a post's details reads it),
 * v2/office_locations/* (list, search, details, associated), v2/reminders/get_widget_reminders,
 * gifs/trending and gifs/search (with /gifs/<id>.gif, no session needed),
 * todos (pending, completed, get_shared_to, create, update, delete, sections and their order),
 * milestones and projects/<id>/milestones (the milestones a task is put under), and
 * the push socket (subscribe with a live session; new posts and comments are pushed to the
 * company's other subscribers, chat stanzas relayed to their addressee, presence stanzas kept as
 * the user's custom status and pushed to the others).
 *
 * Start:   java stubs/server/Server.java PORT SEEDFILE [PUSHPORT] [--http] [--truststore FILE]
 *   PORT      HTTPS port on 127.0.0.1 (a self-signed key is made with the JDK's keytool at start)
 *   SEEDFILE  stubs/server/seed.json: {"companies":[{domain,name,settings}], "users":[{id,company,username,
 *             password,first_name,last_name,office_location,...}], and the company's own data:
 *             "posts" (news), "office_locations", "reminders" (per user), "gifs", "ideas", "campaigns", "folders" and their "documents",
 *             "teams" (with their members and a project's milestones), "wikis" (a team's pages, with who viewed them), "site_pages"}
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
        if (seed.get("posts") instanceof List) {
            // company news: posts written on the web, in the feeds as feed_type "post"; a seeded
            // poll (feed_type "poll", its choices in custom_labels) with its comments and votes; a
            // post's likes (user id -> reaction); a quiz or survey put to the feeds (feed_type "quiz"
            // or "survey", the one it starts in quiz_survey_id)
            for (Object o : (List<Object>) seed.get("posts")) {
                Map<String, Object> p = (Map<String, Object>) o;
                String time = firstNonEmpty(p.get("created_at"), String.valueOf(System.currentTimeMillis()));
                List<Map<String, Object>> comments = new CopyOnWriteArrayList<>();
                if (p.get("comments") instanceof List) comments.addAll((List<Map<String, Object>>) p.get("comments"));
                feeds.add(map("id", str(p.get("id")), "company", p.get("company"), "feed_type", firstNonEmpty(p.get("feed_type"), "post"), "body", str(p.get("body")),
                        "title", str(p.get("title")), "group_id", str(p.get("group_id")), "visibility", "DEFAULT", "wall_user_id", "",
                        "users", new ArrayList<>(), "attachments", new ArrayList<>(), "from_user_id", str(p.get("from_user_id")),
                        "custom_labels", str(p.get("custom_labels")), "quiz_survey_id", str(p.get("quiz_survey_id")),
                        "created_at", time, "updated_at", time, "comments", comments,
                        "likes", new java.util.concurrent.ConcurrentHashMap<String, String>(p.get("likes") instanceof Map ? (Map<String, String>) p.get("likes") : new java.util.HashMap<String, String>()),
                        "watchers", new CopyOnWriteArrayList<String>()));
            }
            feeds.sort((a, b) -> Long.compare(longOr(str(b.get("created_at")), 0), longOr(str(a.get("created_at")), 0)));
        }
        for (String key : new String[]{"office_locations", "reminders", "gifs", "ideas", "campaigns", "folders", "documents", "surveys", "quizzes", "site_pages", "wikis", "teams"}) {
            if (!(seed.get(key) instanceof List)) continue;
            for (Object o : (List<Object>) seed.get(key)) {
                Map<String, Object> item = (Map<String, Object>) o;
                if (key.equals("office_locations")) officeLocations.add(item);
                else if (key.equals("reminders")) reminders.add(item);
                else if (key.equals("ideas")) ideas.add(item);
                else if (key.equals("campaigns")) campaigns.add(item);
                else if (key.equals("surveys") || key.equals("quizzes")) {
                    item.put("kind", key.equals("quizzes") ? "quiz" : "survey");
                    surveys.add(item);
                }
                else if (key.equals("folders")) folders.add(item);
                else if (key.equals("site_pages")) sitePages.add(item);
                else if (key.equals("wikis")) wikis.add(item);
                else if (key.equals("teams")) {
                    // a team of the seed, with its folder of files as a team made on the device has
                    item.put("members", new CopyOnWriteArrayList<Object>((List<Object>) item.get("members")));
                    item.put("folder", String.valueOf(ids.incrementAndGet()));
                    folders.add(map("id", item.get("folder"), "company", item.get("company"), "name", item.get("name"), "team", item.get("id")));
                    teams.add(item);
                }
                else if (key.equals("documents")) {
                    // a document of a folder is a stored file like an upload: its content is served by /dfu
                    item.put("content", str(item.remove("text")).getBytes(StandardCharsets.UTF_8));
                    files.add(item);
                }
                else gifs.add(item);
            }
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
    static final Pattern FEED_COMMENTS = Pattern.compile("feeds/(\\d+)/comments?\\.json");
    static final Pattern FEED_LIKE = Pattern.compile("feeds/(\\d+)/(like|unlike|likes)\\.json");
    static final Pattern COMMENT_LIKE = Pattern.compile("comments/(\\d+)/(like|unlike|likes)\\.json");
    static final Pattern FEED_WATCH = Pattern.compile("feeds/(\\d+)/(watch|unwatch)\\.json");
    static final Pattern USER = Pattern.compile("(?:v2/)?users/(\\d+)\\.json");
    static final Pattern WALL = Pattern.compile("users/(\\d+)/wall\\.json");
    static final Pattern SITE_PAGE = Pattern.compile("site_pages/(\\d+)\\.json");
    static final Pattern TEAM_MEMBERS = Pattern.compile("(projects|groups|departments)/(\\d+)/members/manage\\.json");
    static final Pattern TEAM = Pattern.compile("teams/(\\d+)\\.json");
    static final Pattern TEAM_MEMBER_LIST = Pattern.compile("(?:projects|groups|departments)/(\\d+)/members\\.json");
    static final Pattern TEAM_WALL = Pattern.compile("(?:projects|groups|departments)/(\\d+)/wall\\.json");
    static final Pattern TEAM_EDIT = Pattern.compile("(projects|groups)/(\\d+)\\.json");
    static final Pattern TEAM_MODULES = Pattern.compile("(?:projects|groups)/(\\d+)/(modules|manage_modules)\\.json");
    static final Pattern TEAM_LEAVE = Pattern.compile("conversations/(\\d+)/leave\\.json");
    static final Pattern TEAM_MUTE = Pattern.compile("conversations/(\\d+)/(mute|unmute)\\.json");
    static final Pattern TEAM_PIN = Pattern.compile("teams/(\\d+)/(pin|unpin)\\.json");
    static final Pattern TEAM_NOTIFY = Pattern.compile("teams/(\\d+)/create_notification_setting_for_user\\.json");
    static final Pattern IMPORTANT = Pattern.compile("conversations/(\\w+)/message/get_important_messages\\.json");
    static final Pattern CONVERSATION_MEMBERS = Pattern.compile("conversations/(\\d+)/(members|leave|manage|delete_conv_msgs)\\.json");

    @SuppressWarnings("unchecked")
    Reply route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        Matcher m0;
        if (path.equals("/fu") || path.equals("/dfu")) {
            Map<String, Object> me = sessionUser(ex, query);
            // a file made public is served to anyone with its link
            if (me == null && path.equals("/dfu") && query.get("token") != null)
                for (Map<String, Object> f : files) if (query.get("token").equals(f.get("public_token"))) return new Reply(200, f.get("content"));
            if (me == null) return new Reply(401, error("Unauthorized"));
            return path.equals("/fu") ? upload(ex, me) : download(me, query);
        }
        if (path.equals("/cp")) {
            // a chat's file messages forwarded to other conversations (MAColleagueListForShare,
            // ConversationSyncTask 436: cp?attachment_type=IM&felix_id=ID)
            Map<String, Object> me = sessionUser(ex, query);
            if (me == null) return new Reply(401, error("Unauthorized"));
            return copyAttachments(ex, me);
        }
        if (path.equals("/fileupload")) {
            // one's own profile photo (MAChangePhotoScreen, SelfProfileView: fileupload?felix_id=ID&
            // upload_type=UUP, sent as /fu sends a file): the file kept as /fu keeps it, its link the
            // user's photo (image_url of users/<id>.json), answered as their upload parser reads
            // it: {"image_url": link}
            Map<String, Object> me = sessionUser(ex, query);
            if (me == null) return new Reply(401, error("Unauthorized"));
            if (!str(me.get("id")).equals(query.get("felix_id"))) return new Reply(403, error("Forbidden"));
            Reply stored = upload(ex, me);
            if (stored.status != 200) return stored;
            Object link = ((Map<String, Object>) ((List<Object>) ((Map<String, Object>) stored.body).get("info")).get(0)).get("shortURL");
            me.put("photo", link);
            return new Reply(200, map("image_url", link));
        }
        if ((m0 = GIF_IMAGE.matcher(path)).matches()) {
            // the picture of a GIF of the seed: every one is the same small animation
            for (Map<String, Object> g : gifs) if (m0.group(1).equals(str(g.get("id")))) return new Reply(200, GIF_BYTES);
            return new Reply(404, error("Not Found"));
        }
        if (path.equals("/follow") || path.equals("/unfollow")) {
            // ColleagueProfileView.toggleFollow: https://domain.server/follow?follower_id=ID (and
            // /unfollow), the colleague then listed in the user's users/following.json
            Map<String, Object> me = sessionUser(ex, query);
            if (me == null) return new Reply(401, error("Unauthorized"));
            Map<String, Object> other = users.get(query.getOrDefault("follower_id", ""));
            if (other == null || !me.get("company").equals(other.get("company"))) return new Reply(404, error("Not Found"));
            List<Object> following = (List<Object>) me.computeIfAbsent("following", k -> new CopyOnWriteArrayList<Object>());
            following.remove(str(other.get("id")));
            if (path.equals("/follow")) following.add(str(other.get("id")));
            return ok(map("user", userJson(other)));
        }
        if (!path.startsWith("/api/")) return new Reply(404, error("Not Found"));
        path = path.substring(5);
        String hostCompany = hostCompany(ex);
        String bodyText = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        // the priorities reorder sends its section ids bare inside an object ({"indexes":{5,7}})
        Matcher indexes = Pattern.compile("\"indexes\"\\s*:\\s*\\{([^}]*)\\}").matcher(bodyText);
        if (path.equals("todos/save_reordered_priorities.json") && indexes.find()) bodyText = Json.write(map("ms_request",
                map("todo_section", map("indexes", indexes.group(1).replaceAll("\"|:\\s*\\d+|\\s", "")))));
        if (bodyText.startsWith("<MSCSP") && method.equals("POST")) return stanzaRequest(ex, query, bodyText);
        Map<String, Object> body;
        try {
            body = bodyText.isEmpty() ? new LinkedHashMap<>() : (Map<String, Object>) Json.parse(bodyText);
        } catch (RuntimeException e) {
            // the HTTPS messaging fallback may put its stanza into "xml" without escaping its quotes
            Matcher xmlBody = Pattern.compile("\"xml\"\\s*:\\s*\"(<.*>)\"\\s*}\\s*}", Pattern.DOTALL).matcher(bodyText);
            if (!path.equals("httpsMessaging") || !xmlBody.find()) throw e;
            body = map("ms_request", map("xml", xmlBody.group(1)));
        }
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

        if ((path.equals("gifs/trending.json") || path.equals("gifs/search.json")) && method.equals("GET")) {
            return new Reply(200, gifList(ex, path.equals("gifs/search.json") ? query.getOrDefault("q", "") : null, query));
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
            if (stanza.startsWith("<presence")) {
                updatePresence(str(me.get("id")), stanza);
                return ok(map("status", "sent"));
            }
            relayMessage(str(me.get("id")), null, stanza);
            return ok(map("status", "sent"));
        }
        if (path.equals("chats.json") && method.equals("POST")) {
            // JsonRequestBuilder 257 {"chat":{"user_id"}}: the one-to-one chat with a colleague,
            // opened the first time either of the two asks for it
            Map<String, Object> other = users.get(str(((Map<String, Object>) request.getOrDefault("chat", map())).get("user_id")));
            if (other == null || !company.equals(other.get("company"))) return refuse("User not found");
            return ok(conversationJson(directChat(company, str(me.get("id")), str(other.get("id"))), me));
        }
        if (path.equals("conversations.json") && method.equals("GET")) {
            // RequestUtility 263: the user's conversations, each as its opener reads it
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : conversations.values())
                if (((List<?>) c.get("members")).contains(str(me.get("id")))) list.add(conversationJson(c, me));
            return ok(map("conversations", list));
        }
        if (path.equals("conversations.json") && method.equals("POST")) {
            // JsonRequestBuilder 261 and 335 {"conversation":{"add_member_ids", "group_ids", "name", ...}}: one colleague
            // gives the one-to-one chat, more a group conversation under the name
            Map<String, Object> conv = (Map<String, Object>) request.getOrDefault("conversation", map());
            List<Object> members = new ArrayList<>(List.of(str(me.get("id"))));
            for (Object id : conv.get("add_member_ids") instanceof List ? (List<Object>) conv.get("add_member_ids") : List.of()) {
                Map<String, Object> u = users.get(str(id));
                if (u == null || !company.equals(u.get("company"))) return refuse("User not found");
                if (!members.contains(str(id))) members.add(str(id));
            }
            for (Object id : conv.get("group_ids") instanceof List ? (List<Object>) conv.get("group_ids") : List.of()) {
                // 335 adds the members of the selected teams and group conversations
                Map<String, Object> group = findTeam(company, str(id));
                if (group == null) group = conversations.get(str(id));
                if (group == null || !company.equals(group.get("company"))) return refuse("Team not found");
                for (Object member : (List<?>) group.get("members")) if (!members.contains(str(member))) members.add(str(member));
            }
            if (members.size() < 2) return refuse("Select a colleague");
            if (members.size() == 2) return ok(conversationJson(directChat(company, str(members.get(0)), str(members.get(1))), me));
            String id = String.valueOf(ids.incrementAndGet());
            conversations.put(id, map("id", id, "company", company, "name", str(conv.get("name")), "members", members, "owner", str(me.get("id"))));
            return ok(conversationJson(conversations.get(id), me));
        }
        if (path.equals("groups/rename.json") && method.equals("POST")) {
            // MAEditConvDetailsActivity (262) {"group":{"name", "convId"}}: a member renames a group
            // conversation; its members' apps hear of it as a CRN message carrying the new name
            Map<String, Object> group = (Map<String, Object>) request.getOrDefault("group", map());
            Map<String, Object> c = conversations.get(str(group.get("convId")));
            if (c == null || !((List<?>) c.get("members")).contains(str(me.get("id"))) || str(c.get("name")).isEmpty()) return refuse("Conversation not found");
            if (str(group.get("name")).trim().isEmpty()) return refuse("Enter a name");
            c.put("name", str(group.get("name")).trim());
            groupEvent(c, me, "CRN", "convName=\"" + xml(str(c.get("name"))) + "\"", fullName(me) + " renamed the conversation");
            return ok(map("success", map("message", "Conversation renamed")));
        }
        if ((m = CONVERSATION_MEMBERS.matcher(path)).matches() && conversations.containsKey(m.group(1))) {
            // a group conversation's members (268, GET) and a member leaving it (MAGroupSettingsScreen
            // 269, DELETE leave.json): the others' apps hear of it as an RRM message naming who left;
            // a team's id is left to the teams below
            Map<String, Object> c = conversations.get(m.group(1));
            if (c == null || !((List<?>) c.get("members")).contains(str(me.get("id")))) return refuse("Conversation not found");
            if (m.group(2).equals("members") && method.equals("GET")) {
                List<Object> list = new ArrayList<>();
                for (Object id : (List<?>) c.get("members")) {
                    Map<String, Object> json = userJson(users.get(str(id)));
                    json.put("id", Integer.valueOf(str(id)));
                    list.add(json);
                }
                return ok(map("members", list));
            }
            if (m.group(2).equals("leave") && method.equals("DELETE")) {
                groupEvent(c, me, "RRM", "removedUserIds=\"" + me.get("id") + "\"", fullName(me) + " left the conversation");
                ((List<?>) c.get("members")).remove(str(me.get("id")));
                return ok(map("success", map("message", "You left the conversation")));
            }
            if (m.group(2).equals("manage") && method.equals("POST")) {
                // a member adds colleagues to a chat (AddCoworkerScreen, 267 {"conversation":
                // {"add_member_ids", "member_email_ids"}}: ids, and addresses of the company's
                // users); the members' apps hear of it as an ACM message naming who was added
                Map<String, Object> conv = (Map<String, Object>) request.getOrDefault("conversation", map());
                List<String> added = new ArrayList<>();
                for (Object id : conv.get("add_member_ids") instanceof List ? (List<Object>) conv.get("add_member_ids") : List.of()) {
                    Map<String, Object> u = users.get(str(id));
                    if (u == null || !company.equals(u.get("company"))) return refuse("User not found");
                    added.add(str(id));
                }
                for (Object e : conv.get("member_email_ids") instanceof List ? (List<Object>) conv.get("member_email_ids") : List.of()) {
                    Map<String, Object> u = findUser(str(e).trim());
                    if (u == null || !company.equals(u.get("company"))) return refuse(str(e) + " is not a colleague");
                    added.add(str(u.get("id")));
                }
                if (added.isEmpty()) return refuse("Select a colleague");
                for (String id : added) if (!((List<Object>) c.get("members")).contains(id)) ((List<Object>) c.get("members")).add(id);
                groupEvent(c, me, "ACM", "addedUserIds=\"" + String.join(",", added) + "\"", fullName(me) + " added members to the conversation");
                return ok(map("success", map("message", "Members added")));
            }
            if (m.group(2).equals("delete_conv_msgs") && method.equals("POST")) {
                // a member deletes her messages of the chat (MAComposeScreen, 353 {"conversation":{"msg_id"}}):
                // they leave the store and the members' apps hear of it as a DCM message with their Ids
                Object ids = ((Map<String, Object>) request.getOrDefault("conversation", map())).get("msg_id");
                List<String> deleted = new ArrayList<>();
                for (Object id : ids instanceof List ? (List<Object>) ids : List.of()) {
                    // her own messages of this chat, by the id the server gave each (its msgID)
                    Map<String, Object> msg = chatMessage(str(id));
                    if (msg == null || !msg.get("from").equals(str(me.get("id"))) || !msg.get("conversation").equals(c.get("id"))) return refuse("Message not found");
                    chatMessages.values().remove(msg);
                    deleted.add(str(id));
                }
                if (deleted.isEmpty()) return refuse("Select a message");
                groupEvent(c, me, "DCM", "Ids=\"" + String.join(",", deleted) + "\"", fullName(me) + " deleted messages");
                return ok(map("success", map("message", "Messages deleted")));
            }
        }
        if (path.equals("workflows/acknowledge_message.json") && method.equals("POST")) {
            // JsonRequestBuilder 279: conversation_msg_id, initials, is_https, conversation_id
            Map<String, Object> msg = chatMessage(str(request.get("conversation_msg_id")));
            if (msg == null || !msg.get("company").equals(company)) return refuse("Message not found");
            ((Map<String, Object>) msg.get("acks")).putIfAbsent(str(me.get("id")), String.valueOf(System.currentTimeMillis()));
            return ok(map("success", map("message", "Acknowledged")));
        }
        if (path.equals("workflows/get_acknowledge_report.json") && method.equals("GET")) {
            // MessageAckMembersList (280): data.acknowledge_users and data.not_acknowledge_users,
            // each member {id, name, image_url, acknowledged_at}
            Map<String, Object> msg = chatMessage(query.getOrDefault("conversation_msg_id", ""));
            if (msg == null || !msg.get("company").equals(company)) return refuse("Message not found");
            Map<String, Object> acks = (Map<String, Object>) msg.get("acks");
            List<Object> done = new ArrayList<>(), pending = new ArrayList<>();
            for (Object id : (List<Object>) msg.get("to")) {
                Map<String, Object> u = users.get(str(id));
                Map<String, Object> member = map("id", u.get("id"), "name", fullName(u), "image_url", "",
                        "acknowledged_at", str(acks.get(str(id))));
                (acks.containsKey(str(id)) ? done : pending).add(member);
            }
            return ok(map("acknowledge_users", done, "not_acknowledge_users", pending));
        }
        if ((m = IMPORTANT.matcher(path)).matches() && method.equals("GET")) {
            // ImportantMessageListScreen (445): the important messages of a conversation (the chat
            // they were sent in, or the sender's id for one sent to a colleague) that wait for the
            // user's acknowledgement, under data.messages, each
            // {id, from_user_id, from_user_name, body, created_at, ack_type}
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, Map<String, Object>> e : chatMessages.entrySet()) {
                Map<String, Object> msg = e.getValue();
                if (!msg.get("company").equals(company) || str(msg.get("ack_type")).isEmpty() || !m.group(1).equals(msg.get("conversation"))
                        || !((List<Object>) msg.get("to")).contains(str(me.get("id")))
                        || ((Map<String, Object>) msg.get("acks")).containsKey(str(me.get("id")))) continue;
                list.add(map("id", msg.get("msg_id"), "from_user_id", msg.get("from"), "from_user_name", fullName(users.get(str(msg.get("from")))),
                        "body", msg.get("body"), "created_at", msg.get("created_at"), "ack_type", msg.get("ack_type")));
            }
            return ok(map("messages", list));
        }
        if (path.equals("users.json") && method.equals("GET")) {
            // the company's people (ColleaguesListView all people, 354 and its next pages 355):
            // data.users by name, limit from offset, with the numeric id ColleagueCache reads (those
            // working at the office locations filter_by_location lists, when it is given)
            List<Object> list = new ArrayList<>();
            String search = query.getOrDefault("search", "").toLowerCase(), at = query.getOrDefault("filter_by_location", "");
            List<Map<String, Object>> people = new ArrayList<>(users.values());
            people.sort((a, b) -> fullName(a).compareToIgnoreCase(fullName(b)));
            for (Map<String, Object> u : people)
                if (company.equals(u.get("company")) && fullName(u).toLowerCase().contains(search)
                        && (at.isEmpty() || java.util.Arrays.asList(at.split(",")).contains(str(u.get("office_location"))))) {
                    Map<String, Object> json = userJson(u);
                    json.put("id", Integer.valueOf(str(u.get("id"))));
                    list.add(json);
                }
            int total = list.size(), offset = Math.min(intOr(query.get("offset"), 0), total);
            list = list.subList(offset, Math.min(total, offset + intOr(query.get("limit"), total)));
            return ok(map("users", list, "total", total));
        }
        if (path.equals("users/colleagues.json") && method.equals("GET")) {
            // colleagues found by part of their name or address (the composer's mention picker and
            // the coworker picker, 290: query), as data.users with the numeric id, the address and
            // the mention handle ColleagueCache reads
            List<Object> list = new ArrayList<>();
            String q = query.getOrDefault("query", "").trim().toLowerCase();
            for (Map<String, Object> u : users.values())
                if (company.equals(u.get("company")) && (fullName(u).toLowerCase().contains(q) || str(u.get("username")).toLowerCase().contains(q))) {
                    Map<String, Object> json = userJson(u);
                    json.put("id", Integer.valueOf(str(u.get("id"))));
                    list.add(json);
                }
            return ok(map("users", list));
        }
        if (path.equals("conversations/get_teams_colleagues.json") && method.equals("GET")) {
            // the colleagues and teams a picker offers (256; a search of one kind, 423/424, names it
            // in search_type): data.users, the user's colleagues by name with the numeric id
            // ColleagueCache reads, and data.teams, the user's teams, as teams.json
            String kind = query.getOrDefault("search_type", ""), search = query.getOrDefault("search_query", "").toLowerCase();
            List<Object> people = new ArrayList<>(), list = new ArrayList<>();
            for (Map<String, Object> u : users.values())
                if (company.equals(u.get("company")) && !u.equals(me) && !kind.equals("teams") && fullName(u).toLowerCase().contains(search)) {
                    Map<String, Object> json = userJson(u);
                    json.put("id", Integer.valueOf(str(u.get("id"))));
                    people.add(json);
                }
            for (Map<String, Object> team : teams)
                if (company.equals(team.get("company")) && !kind.equals("colleagues") && ((List<Object>) team.get("members")).contains(str(me.get("id")))
                        && str(team.get("name")).toLowerCase().contains(search))
                    list.add(teamJson(team, me));
            return ok(map("users", people, "teams", list));
        }
        if (path.equals("users/followers.json") && method.equals("GET")) {
            // the colleagues following the user (ColleaguesListView followers, 110 and 356): data.users as users.json
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> u : users.values())
                if (company.equals(u.get("company")) && ((List<Object>) u.getOrDefault("following", new ArrayList<>())).contains(str(me.get("id")))) {
                    Map<String, Object> json = userJson(u);
                    json.put("id", Integer.valueOf(str(u.get("id"))));
                    list.add(json);
                }
            return ok(map("users", list, "total", list.size()));
        }
        if ((path.equals("projects.json") || path.equals("groups.json")) && method.equals("POST")) {
            // a new team (AddEditTeamScreen, 433: project or group {name, description,
            // conv_image_url, privacy_type, default_member_role, start_date, completion_date}),
            // answered as the team model reads it (PageItem: OI id, ON name, UU image, RB creator)
            boolean project = path.equals("projects.json");
            Map<String, Object> t = request.get(project ? "project" : "group") instanceof Map
                    ? (Map<String, Object>) request.get(project ? "project" : "group") : new LinkedHashMap<>();
            String name = str(t.get("name")).trim();
            // a refusal names its field under errors (AddEditTeamScreen puts it before the message)
            Map<String, Object> refused = errorBody("has already been taken");
            refused.put("errors", map("error", map("field", "name", "message", "has already been taken")));
            if (name.isEmpty()) return refuse("Name can't be blank");
            for (Map<String, Object> other : teams)
                if (company.equals(other.get("company")) && name.equalsIgnoreCase(str(other.get("name")))) return new Reply(200, refused);
            Map<String, Object> team = new LinkedHashMap<>(t);
            team.putAll(map("id", String.valueOf(ids.incrementAndGet()), "company", company, "type", project ? "PRJ" : "GRP",
                    "name", name, "owner", me.get("id"), "members", new CopyOnWriteArrayList<Object>(List.of(str(me.get("id"))))));
            team.put("created_at", String.valueOf(System.currentTimeMillis()));
            // each team has a folder of its files, kept apart from the company's top folders
            team.put("folder", String.valueOf(ids.incrementAndGet()));
            folders.add(map("id", team.get("folder"), "company", company, "name", name, "team", team.get("id")));
            teams.add(team);
            return ok(map("teams", teamJson(team, me)));
        }
        if ((m = TEAM_MEMBERS.matcher(path)).matches() && method.equals("PUT")) {
            // colleagues added to a team and guests invited to it by e-mail (AddCoworkerScreen and
            // InviteGuestUserActivity, 456: project|group {add_member_ids, add_member_emails}); an
            // address no user has becomes an invited guest (user_type G) of the company
            Map<String, Object> team = null;
            for (Map<String, Object> t : teams)
                if (m.group(2).equals(str(t.get("id"))) && company.equals(t.get("company"))) team = t;
            if (team == null) return new Reply(404, error("Not Found"));
            Map<String, Object> change = request.get(m.group(1).equals("groups") ? "group" : "project") instanceof Map
                    ? (Map<String, Object>) request.get(m.group(1).equals("groups") ? "group" : "project") : new LinkedHashMap<>();
            List<Object> members = (List<Object>) team.get("members");
            List<Object> added = new ArrayList<>();
            if (change.get("add_member_ids") instanceof List) for (Object id : (List<Object>) change.get("add_member_ids")) {
                Map<String, Object> u = users.get(str(id));
                if (u == null || !company.equals(u.get("company"))) return refuse("No such colleague");
                added.add(str(id));
            }
            if (change.get("add_member_emails") instanceof List) for (Object e : (List<Object>) change.get("add_member_emails")) {
                String a = str(e).trim();
                if (a.isEmpty()) continue;
                if (!a.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return refuse(a + " is not a valid e-mail address");
                Map<String, Object> u = findUser(a);
                if (u != null && !company.equals(u.get("company"))) return refuse(a + " belongs to another company");
                if (u == null) {
                    String id = String.valueOf(ids.incrementAndGet());
                    u = map("id", id, "company", company, "username", a, "first_name", a.substring(0, a.indexOf('@')), "last_name", "",
                            "designation", "", "invited", true, "invited_by", me.get("id"), "user_type", "G");
                    users.put(id, u);
                }
                added.add(str(u.get("id")));
            }
            // members removed by the team's owner (ProjectMembersScreen, 28: remove_member_ids)
            List<Object> removed = change.get("remove_member_ids") instanceof List ? (List<Object>) change.get("remove_member_ids") : new ArrayList<>();
            for (Object id : removed) if (!str(id).trim().isEmpty()) {
                if (!str(team.get("owner")).equals(str(me.get("id")))) return refuse("Only the owner can remove members");
                if (str(id).equals(str(team.get("owner")))) return refuse("The owner can't be removed");
            }
            if (added.isEmpty() && removed.stream().allMatch(id -> str(id).trim().isEmpty())) return refuse("Select a colleague or enter an e-mail address");
            for (Object id : added) if (!members.contains(id)) members.add(id);
            for (Object id : removed) members.remove(str(id));
            return ok(map("message", added.isEmpty() ? "Members removed" : "Members added"));
        }
        if ((m = TEAM_MEMBER_LIST.matcher(path)).matches() && method.equals("POST")) {
            // the user joins a team (ProjectDetailsView's join, 126): an open team of the company
            // takes him as a member; a restricted one is refused
            for (Map<String, Object> team : teams)
                if (m.group(1).equals(str(team.get("id"))) && company.equals(team.get("company"))) {
                    if (!"Y".equals(teamJson(team, me).get("CJ"))) return refuse("You can't join " + team.get("name"));
                    ((List<Object>) team.get("members")).add(str(me.get("id")));
                    return ok(map("message", "You joined " + team.get("name")));
                }
            return new Reply(404, error("Not Found"));
        }
        if ((m = TEAM_MEMBER_LIST.matcher(path)).matches() && method.equals("GET")) {
            // a team's members (ProjectMembersScreen, 112): data.members, each as users.json lists
            // a user, with the numeric id as the followers list gives it
            for (Map<String, Object> team : teams)
                if (m.group(1).equals(str(team.get("id"))) && company.equals(team.get("company"))) {
                    List<Object> list = new ArrayList<>();
                    for (Object id : (List<Object>) team.get("members")) {
                        Map<String, Object> json = userJson(users.get(str(id)));
                        json.put("id", Integer.valueOf(str(id)));
                        list.add(json);
                    }
                    return ok(map("members", list, "total", list.size()));
                }
            return new Reply(404, error("Not Found"));
        }
        if ((path.equals("teams/get_all_teams.json") || path.equals("teams.json")) && method.equals("GET")) {
            // the user's teams of one kind (ProjectsListView, 53: conv_sub_type projects or groups),
            // as data.teams pages read as the create answer above (IE: the list shows editable ones);
            // teams.json (24) lists the user's teams of every kind
            String type = query.getOrDefault("conv_sub_type", "").equals("groups") ? "GRP" : "PRJ";
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> team : teams)
                if (company.equals(team.get("company")) && (path.equals("teams.json") || type.equals(team.get("type")))
                        && ((List<Object>) team.get("members")).contains(str(me.get("id"))))
                    list.add(teamJson(team, me));
            return ok(map("teams", list));
        }
        if (path.equals("teams/search.json") && method.equals("GET")) {
            // teams of one kind found by part of their name (ProjectsListView's search, 291:
            // query, team_type), the user's or not, as data.teams like the lists above
            String q = query.getOrDefault("query", "").trim().toLowerCase();
            String type = query.getOrDefault("team_type", "").equals("group") ? "GRP" : query.getOrDefault("team_type", "").equals("department") ? "DEP" : "PRJ";
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> team : teams)
                if (company.equals(team.get("company")) && type.equalsIgnoreCase(str(team.get("type")))
                        && str(team.get("name")).toLowerCase().contains(q) && !"S".equals(team.get("privacy_type")))
                    list.add(teamJson(team, me));
            return ok(map("teams", list));
        }
        if ((m = TEAM_EDIT.matcher(path)).matches() && method.equals("PUT")) {
            // a team's details edited by its owner (AddEditTeamScreen, 433 as the create above)
            Map<String, Object> team = findTeam(company, m.group(2));
            if (team == null) return new Reply(404, error("Not Found"));
            if (!str(team.get("owner")).equals(str(me.get("id")))) return refuse("Only the owner can edit " + team.get("name"));
            Map<String, Object> t = request.get(m.group(1).equals("groups") ? "group" : "project") instanceof Map
                    ? (Map<String, Object>) request.get(m.group(1).equals("groups") ? "group" : "project") : new LinkedHashMap<>();
            String name = str(t.get("name")).trim();
            if (name.isEmpty()) return refuse("Name can't be blank");
            for (Map<String, Object> other : teams)
                if (other != team && company.equals(other.get("company")) && name.equalsIgnoreCase(str(other.get("name")))) return refuse("name has already been taken");
            team.putAll(t);
            team.put("name", name);
            team.put("updated_at", String.valueOf(System.currentTimeMillis()));
            return ok(map("teams", teamJson(team, me)));
        }
        if ((m = TEAM_MODULES.matcher(path)).matches()) {
            // a team's modules (TeamModuleListFragment, 434: GET modules.json; AddEditTeamScreen,
            // 435: PUT manage_modules.json {module: [{module_key, enabled_at_team_level}]}): each
            // module on unless its owner switched it off
            Map<String, Object> team = findTeam(company, m.group(1));
            if (team == null) return new Reply(404, error("Not Found"));
            Map<String, Object> off = (Map<String, Object>) team.computeIfAbsent("modules_off", k -> new java.util.concurrent.ConcurrentHashMap<String, Object>());
            if (m.group(2).equals("manage_modules") && method.equals("PUT")) {
                if (!str(team.get("owner")).equals(str(me.get("id")))) return refuse("Only the owner can change the modules");
                if (request.get("module") instanceof List) for (Object o : (List<Object>) request.get("module")) {
                    Map<String, Object> mod = (Map<String, Object>) o;
                    if ("false".equals(str(mod.get("enabled_at_team_level")))) off.put(str(mod.get("module_key")), true);
                    else off.remove(str(mod.get("module_key")));
                }
                return ok(map("message", "Modules saved"));
            }
            List<Object> list = new ArrayList<>();
            for (String[] mod : TEAM_MODULE_NAMES)
                list.add(map("module_key", mod[0], "name", mod[1], "description", mod[2], "enabled_at_team_level", !off.containsKey(mod[0]), "can_disable", true));
            return ok(map("modules", list));
        }
        if ((m = TEAM_LEAVE.matcher(path)).matches() && method.equals("DELETE")) {
            // a member leaves a team (MAGroupSettingsScreen, 269); its owner can't
            Map<String, Object> team = findTeam(company, m.group(1));
            if (team == null) return new Reply(404, error("Not Found"));
            if (str(team.get("owner")).equals(str(me.get("id")))) return refuse("The owner can't leave " + team.get("name"));
            if (!((List<Object>) team.get("members")).remove(str(me.get("id")))) return refuse("You are not a member of " + team.get("name"));
            return ok(map("message", "You left " + team.get("name")));
        }
        if ((m = TEAM_MUTE.matcher(path)).matches() && method.equals("POST")) {
            // a member mutes a team's notifications (MAGroupSettingsScreen 286 {"conversation":{"mute_start_time",
            // "mute_end_time", "time_zone_offset"}}, an empty end for ever) or turns them back on (287); a group chat's the same
            Map<String, Object> team = findTeam(company, m.group(1));
            if (team == null && conversations.containsKey(m.group(1)) && company.equals(conversations.get(m.group(1)).get("company"))) team = conversations.get(m.group(1));
            if (team == null) return new Reply(404, error("Not Found"));
            if (!((List<Object>) team.get("members")).contains(str(me.get("id")))) return refuse("You are not a member of " + team.get("name"));
            Map<String, Object> muted = (Map<String, Object>) team.computeIfAbsent("muted", k -> new java.util.concurrent.ConcurrentHashMap<String, Object>());
            if (m.group(2).equals("unmute")) muted.remove(str(me.get("id")));
            else muted.put(str(me.get("id")), str(((Map<String, Object>) request.getOrDefault("conversation", map())).get("mute_end_time")));
            return ok(map("message", m.group(2).equals("unmute") ? "Notifications are on" : "Notifications are muted"));
        }
        if ((m = TEAM_NOTIFY.matcher(path)).matches() && method.equals("POST")) {
            // a member picks how a team's posts notify them on the phone (NotificationSetting 455 {"team":{"notify_on_mobile"}})
            Map<String, Object> team = findTeam(company, m.group(1));
            if (team == null) return new Reply(404, error("Not Found"));
            if (!((List<Object>) team.get("members")).contains(str(me.get("id")))) return refuse("You are not a member of " + team.get("name"));
            ((Map<String, Object>) team.computeIfAbsent("notify_on_mobile", k -> new java.util.concurrent.ConcurrentHashMap<String, Object>()))
                    .put(str(me.get("id")), str(((Map<String, Object>) request.getOrDefault("team", map())).get("notify_on_mobile")));
            return ok(map("message", "Notification setting saved"));
        }
        if ((m = TEAM_PIN.matcher(path)).matches() && (method.equals("PUT") || method.equals("DELETE"))) {
            // a user pins a team of the company (MAGroupSettingsScreen's Pin, 430: a PUT to pin) or unpins it (a DELETE to unpin)
            Map<String, Object> team = findTeam(company, m.group(1));
            if (team == null) return new Reply(404, error("Not Found"));
            java.util.Set<Object> pinned = (java.util.Set<Object>) team.computeIfAbsent("pinned", k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
            if (m.group(2).equals("unpin")) pinned.remove(str(me.get("id")));
            else pinned.add(str(me.get("id")));
            return ok(map("message", m.group(2).equals("unpin") ? "Unpinned " + team.get("name") : "Pinned " + team.get("name")));
        }
        if ((m = TEAM.matcher(path)).matches() && method.equals("GET")) {
            // a team's details (ProjectDetailsView, 121), read as the create answer above
            for (Map<String, Object> team : teams)
                if (m.group(1).equals(team.get("id")) && company.equals(team.get("company")))
                    return ok(map("teams", teamJson(team, me)));
            return new Reply(404, error("Not Found"));
        }
        if ((m = TEAM_WALL.matcher(path)).matches() && method.equals("GET")) {
            // a team's wall (PrimaryTeamfeedsFragment, 400): the posts made to it, as the feed lists;
            // its posts are all primary, so the secondary list (feed_status_type S, 401) is empty
            if (query.getOrDefault("feed_status_type", "P").equals("S")) return ok(map("FEED_LIST", new ArrayList<>(), "total", 0));
            return listFeeds(me, path, query);
        }
        if (path.equals("users/following.json") && method.equals("GET")) {
            // the colleagues the user follows (ColleaguesListView, 14): data.users as users.json
            List<Object> list = new ArrayList<>();
            // with the numeric id the app's colleague list reads (ColleagueCache.loadColleagues)
            for (Object id : (List<Object>) me.getOrDefault("following", new ArrayList<>())) {
                Map<String, Object> u = userJson(users.get(str(id)));
                u.put("id", Integer.valueOf(str(id)));
                list.add(u);
            }
            return ok(map("users", list, "total", list.size()));
        }
        if (path.equals("users.json") && method.equals("PUT")) {
            // the user's own name, e-mail and work numbers (MAChangePhotoScreen, 35: user {name,
            // email_id, work {phone, mobile}})
            Map<String, Object> u = request.get("user") instanceof Map ? (Map<String, Object>) request.get("user") : new LinkedHashMap<>();
            String name = str(u.get("name")).trim();
            if (!name.contains(" ")) return refuse("Please enter your full name");
            me.put("first_name", name.substring(0, name.indexOf(' ')));
            me.put("last_name", name.substring(name.indexOf(' ') + 1).trim());
            if (!str(u.get("email_id")).isEmpty()) me.put("username", str(u.get("email_id")));
            if (u.get("work") instanceof Map) me.put("work", u.get("work"));
            return ok(map("user", userJson(me)));
        }
        if (path.equals("users.json") && method.equals("POST")) return invite(me, request);
        if (path.equals("users/resend_invite.json") && method.equals("POST")) {
            // JsonRequestBuilder 336: user {user_ids, personal_note}, colleagues still invited
            Map<String, Object> u = request.get("user") instanceof Map ? (Map<String, Object>) request.get("user") : new LinkedHashMap<>();
            List<Object> userIds = u.get("user_ids") instanceof List ? (List<Object>) u.get("user_ids") : new ArrayList<>();
            if (userIds.isEmpty()) return refuse("No user was chosen");
            for (Object id : userIds) {
                Map<String, Object> invited = users.get(str(id));
                if (invited == null || !company.equals(invited.get("company")) || !Boolean.TRUE.equals(invited.get("invited")))
                    return refuse("No invitation is pending for this user");
                invited.put("personal_note", str(u.get("personal_note")));
            }
            return ok(map("message", "Invitation sent again"));
        }
        if ((m = USER.matcher(path)).matches() && method.equals("GET")) {
            Map<String, Object> u = users.get(m.group(1));
            if (u == null || !company.equals(u.get("company"))) return new Reply(404, error("Not Found"));
            // the profile as ColleagueCache.mergeColleagueModel2 reads it (111, 437): the fields
            // right under data, the id a number
            Map<String, Object> json = userJson(u);
            json.put("id", Integer.valueOf(str(u.get("id"))));
            json.put("title", str(u.get("designation")));
            // the photo set by /fileupload: others read it under photo, the user under image_url
            if (u.get("photo") != null) { json.put("photo", u.get("photo")); json.put("image_url", u.get("photo")); }
            // the edit-mode profile (437, v2/users/<id>.json?is_edit_mode=true): its sections with
            // their fields {key, label, type, value, is_required, is_editable}, as
            // mergeColleagueModel2 reads them into the colleague's sections; only one's own are
            // editable
            String editable = String.valueOf(str(u.get("id")).equals(str(me.get("id"))));
            List<Object> sections = new ArrayList<>(List.of(map("key", "basic_info", "label", "Basic Info", "fields", List.of(
                    map("key", "title", "label", "Job Title", "type", "text", "value", str(u.get("designation")), "is_required", "false", "is_editable", editable),
                    map("key", "about_me", "label", "About Me", "type", "multi_line", "value", str(u.get("about_me")), "is_required", "false", "is_editable", editable)))));
            // the card sections: their entries stored by the PUT below, each a list of fields in
            // the order the profile's cards show them; one blank entry when none is stored
            for (String[] card : CARD_SECTIONS) {
                List<Object> entries = new ArrayList<>();
                for (Map<String, Object> entry : (List<Map<String, Object>>) u.getOrDefault(card[0], List.of(Map.of()))) {
                    List<Object> fields = new ArrayList<>();
                    for (String field : card[2].split(","))
                        fields.add(map("key", field.split(":")[0], "label", field.split(":")[1], "type", "text",
                                "value", str(entry.get(field.split(":")[0])), "is_required", "false", "is_editable", editable));
                    entries.add(fields);
                }
                sections.add(map("key", card[0], "label", card[1], "fields", entries));
            }
            if ("true".equals(query.get("is_edit_mode"))) json.put("full_profile", sections);
            return ok(json);
        }
        if ((m = USER.matcher(path)).matches() && method.equals("PUT")) {
            // a section of one's own profile (EditProfileScreen, 438: full_profile {section: {field:
            // {value}}}); the fields the edit-mode profile serves are stored
            if (!m.group(1).equals(str(me.get("id")))) return new Reply(403, error("Forbidden"));
            Map<String, Object> sections = request.get("full_profile") instanceof Map ? (Map<String, Object>) request.get("full_profile") : new LinkedHashMap<>();
            // a value longer than a field holds is refused, and nothing of the section is stored
            for (Object section : sections.values())
                if (section instanceof Map) for (Map.Entry<String, Object> field : ((Map<String, Object>) section).entrySet())
                    if (field.getValue() instanceof Map && str(((Map<String, Object>) field.getValue()).get("value")).length() > 255)
                        return refuse(field.getKey() + " is too long (maximum is 255 characters)");
            // a card section is sent whole, as its list of entries {field: {value}}
            for (Map.Entry<String, Object> card : sections.entrySet()) {
                if (!(card.getValue() instanceof List)) continue;
                List<Map<String, Object>> entries = new ArrayList<>();
                for (Object entry : (List<Object>) card.getValue()) {
                    Map<String, Object> values = new LinkedHashMap<>();
                    if (entry instanceof Map) ((Map<String, Object>) entry).forEach((field, value) ->
                            values.put(field, value instanceof Map ? str(((Map<String, Object>) value).get("value")) : ""));
                    entries.add(values);
                }
                me.put(card.getKey(), entries);
            }
            for (Object section : sections.values()) {
                if (!(section instanceof Map)) continue;
                for (Map.Entry<String, Object> field : ((Map<String, Object>) section).entrySet()) {
                    if (!(field.getValue() instanceof Map)) continue;
                    String value = str(((Map<String, Object>) field.getValue()).get("value"));
                    if (field.getKey().equals("title")) me.put("designation", value);
                    if (field.getKey().equals("about_me")) me.put("about_me", value);
                }
            }
            return ok(map("user", userJson(me)));
        }
        if (path.equals("configuration.json")) {
            // the company's modules (seed "modules"), one side menu entry each; the values of a
            // module's extras name the signed-in user ({user_id}) and the company's host ({host})
            List<Object> modules = new ArrayList<>();
            for (Object module : (List<Object>) companies.get(company).getOrDefault("modules", List.of())) {
                Map<String, Object> copy = new LinkedHashMap<>((Map<String, Object>) module);
                copy.computeIfPresent("menu_values", (k, v) -> str(v).replace("{user_id}", str(me.get("id")))
                        .replace("{host}", str(ex.getRequestHeaders().getFirst("Host"))));
                modules.add(copy);
            }
            return ok(map("company", companyJson(company), "user", userJson(me), "modules", modules));
        }
        if (path.equals("feeds.json") || path.equals("feeds/whats_new.json") || path.equals("feeds/watched.json")
                || path.equals("feeds/mentions.json") || path.equals("feeds/wall.json")) {
            if (method.equals("POST") && path.equals("feeds.json") && request.get("idea") instanceof Map) return postIdea(me, (Map<String, Object>) request.get("idea"));
            if (method.equals("POST") && path.equals("feeds.json")) return postFeed(me, request, null);
            if (method.equals("GET")) return listFeeds(me, path, query);
        }
        if (path.equals("feeds/direct_messages.json") && method.equals("POST")) return postFeed(me, request, "direct");
        // a message the device listed under its temporary id first (ShareScreen.publishMessage) is
        // sent on that id's path (RequestUtility.postDirectMessage's PUT); the stand-in keeps no
        // drafts, so it is a new message
        if (path.matches("feeds/direct_messages/-?\\d+/send_or_draft_msg\\.json") && method.equals("PUT")) return postFeed(me, request, "direct");
        if (path.equals("feeds/poll.json") && method.equals("POST")) return postFeed(me, request, "poll");
        // a question (the composer's question mode posts to feeds/tag.json)
        if (path.equals("feeds/tag.json") && method.equals("POST")) return postFeed(me, request, "question");
        if ((m = WALL.matcher(path)).matches() && method.equals("POST")) {
            Map<String, Object> feedReq = (Map<String, Object>) request.get("feed");
            if (feedReq != null) feedReq.put("wall_user_id", m.group(1));
            return postFeed(me, request, null);
        }
        if ((m = FEED.matcher(path)).matches()) {
            Map<String, Object> feed = findFeed(company, m.group(1));
            if (feed == null) return new Reply(404, error("Not Found"));
            if (method.equals("GET")) {
                // a user who reads the post is one of its viewers (with the time he last read it)
                ((Map<String, Object>) feed.computeIfAbsent("viewers", k -> new java.util.concurrent.ConcurrentHashMap<String, Object>()))
                        .put(str(me.get("id")), String.valueOf(System.currentTimeMillis()));
                return ok(map("feed", feedJson(feed, me)));
            }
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
                // a vote in a poll: the chosen option indexes, comma separated, with or without a comment
                String vote = c != null ? str(c.get("response")) : "";
                if (text.isEmpty() && vote.isEmpty()) return refuse("Comment can't be blank");
                Map<String, Object> comment = map("id", String.valueOf(ids.incrementAndGet()), "body", text,
                        "created_at", String.valueOf(System.currentTimeMillis()), "from_user_id", me.get("id"), "vote", vote);
                comments.add(comment);
                feed.put("updated_at", comment.get("created_at"));
                if (!str(me.get("id")).equals(str(feed.get("from_user_id"))))
                    notifications.add(0, map("id", String.valueOf(ids.incrementAndGet()), "user_id", str(feed.get("from_user_id")),
                            "from_user_id", str(me.get("id")), "from_user_name", fullName(me), "feed_id", str(feed.get("id")),
                            "message", "<b>" + xml(fullName(me)) + "</b> commented on your post", "type", "comment",
                            "created_at", comment.get("created_at"), "is_read", false));
                // with the count of the recipient's unread notifications, which the app shows (notifyOnMobileCount)
                push(company, str(me.get("id")), userId -> "<message id=\"" + comment.get("id") + "\" feedId=\"" + feed.get("id")
                        + "\" isreply=\"Y\" isDelete=\"N\" type=\"ALL\" category=\"S\" from=\"" + me.get("id") + "\" fromUser=\""
                        + me.get("id") + "\" from_user_name=\"" + xml(fullName(me)) + "\" notifyOnMobileCount=\"" + notifications.stream()
                        .filter(n -> userId.equals(n.get("user_id")) && !Boolean.TRUE.equals(n.get("is_read"))).count() + "\">" + xml(text) + "</message>");
                return ok(map("comment", commentJson(comment), "feed", feedJson(feed, me)));
            }
            // the comments, and beside them, coded as in a feed's COMMENT_LIST, a page of them
            // (limit from page, PostCommentListView 131) with the count of all
            List<Object> list = new ArrayList<>();
            List<Object> coded = new ArrayList<>();
            for (Map<String, Object> c : comments) list.add(commentJson(c));
            int limit = intOr(query.get("limit"), comments.size()), from = (intOr(query.get("page"), 1) - 1) * limit;
            for (int i = Math.max(0, from); i < Math.min(comments.size(), from + limit); i++) coded.add(codedComment(comments.get(i)));
            return ok(map("comments", list, "total", list.size(), "COMMENT_LIST", coded));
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
                Map<String, Object> answer = likedLists(likes, query.get("type"));
                answer.putAll(map("likes", list, "total", list.size()));
                return ok(answer);
            }
            if (m.group(2).equals("unlike") || method.equals("DELETE")) likes.remove(str(me.get("id")));
            else likes.put(str(me.get("id")), type);
            return ok(map("feed", feedJson(feed, me)));
        }
        if ((m = COMMENT_LIKE.matcher(path)).matches()) {
            // reactions on a comment (123 like, 351 unlike, ?type= the reaction) and who reacted
            // (LikeMembersListView, 122)
            Map<String, Object> comment = null;
            for (Map<String, Object> f : feeds)
                if (company.equals(f.get("company")))
                    for (Map<String, Object> c : (List<Map<String, Object>>) f.get("comments"))
                        if (m.group(1).equals(c.get("id"))) comment = c;
            if (comment == null) return new Reply(404, error("Not Found"));
            Map<String, String> likes = (Map<String, String>) comment.computeIfAbsent("likes", k -> new java.util.concurrent.ConcurrentHashMap<String, String>());
            if (m.group(2).equals("likes") && method.equals("GET")) return ok(likedLists(likes, query.get("type")));
            if (m.group(2).equals("unlike")) likes.remove(str(me.get("id")));
            else likes.put(str(me.get("id")), query.getOrDefault("type", "Like"));
            return ok(map("comment", commentJson(comment)));
        }
        if ((m = FEED_WATCH.matcher(path)).matches() && findFeed(company, m.group(1)) == null)
            return watchWikiPage(company, me, m.group(1), m.group(2).equals("watch") && !method.equals("DELETE"));
        if ((m = FEED_WATCH.matcher(path)).matches()) {
            Map<String, Object> feed = findFeed(company, m.group(1));
            if (feed == null) return new Reply(404, error("Not Found"));
            List<String> watchers = (List<String>) feed.get("watchers");
            watchers.remove(str(me.get("id")));
            if (m.group(2).equals("watch") && !method.equals("DELETE")) watchers.add(str(me.get("id")));
            // the category it is watched under (ms_request feed pin, 44), per watcher: its BUK, and marked_as of the watched list
            Map<String, Object> pin = request.get("feed") instanceof Map ? (Map<String, Object>) request.get("feed") : new LinkedHashMap<>();
            Map<String, String> marks = (Map<String, String>) feed.computeIfAbsent("marks", k -> new java.util.concurrent.ConcurrentHashMap<String, String>());
            marks.remove(str(me.get("id")));
            if (watchers.contains(str(me.get("id"))) && !str(pin.get("pin")).isEmpty()) marks.put(str(me.get("id")), str(pin.get("pin")));
            return ok(map("feed", feedJson(feed, me)));
        }
        if (path.equals("v2/analytics/get_object_views") && method.equals("GET")) {
            // who viewed a post (WikiUserViewList, 388: resource_id the post's id, then its own
            // ".json?limit" as the app writes it): data.views, each viewer's name, photo, number of
            // views and the time of the last one (of a wiki page for the resource "site")
            String id = query.getOrDefault("resource_id", "").replaceAll("\\D.*", "");
            Map<String, Object> feed = "site".equals(query.get("resource")) ? null : findFeed(company, id);
            for (Map<String, Object> w : "site".equals(query.get("resource")) ? wikis : new ArrayList<Map<String, Object>>())
                if (company.equals(w.get("company")) && str(w.get("id")).equals(id)) feed = w;
            if (feed == null) return new Reply(404, error("Not Found"));
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, Object> v : ((Map<String, Object>) feed.getOrDefault("viewers", new LinkedHashMap<>())).entrySet())
                list.add(map("name", fullName(users.get(v.getKey())), "image_url", "", "views_count", "1", "last_viewed_at", v.getValue()));
            return ok(map("views", list));
        }
        if (path.equals("posts/post_acknowledgement.json") && method.equals("PUT")) {
            // the user acknowledges a post (FeedDetailsView's take action, 343): kept on the post;
            // acknowledging it again is refused with the status POST_ALREADY_ACKNOWLEDGED
            Map<String, Object> feed = findFeed(company, query.getOrDefault("post_id", ""));
            if (feed == null) return new Reply(404, error("Not Found"));
            List<String> acknowledged = (List<String>) feed.computeIfAbsent("acknowledged", k -> new CopyOnWriteArrayList<String>());
            if (acknowledged.contains(str(me.get("id")))) {
                Map<String, Object> refused = errorBody("You have already acknowledged this post");
                ((Map<String, Object>) ((Map<String, Object>) refused.get("ms_errors")).get("error")).put("status", "POST_ALREADY_ACKNOWLEDGED");
                return new Reply(200, refused);
            }
            acknowledged.add(str(me.get("id")));
            return ok(map("message", "Post acknowledged", "status", "POST_ACKNOWLEDGED"));
        }
        if (path.equals("posts/get_post_feeds.json") && method.equals("GET")) {
            // company news (CompanyNewsScreen, 324): the company's posts, or a team's
            // (conversation_id), newest first, 20 from offset; FEED_LIST as the feed lists and
            // total_entries beside data
            boolean intranet = "true".equals(query.get("intranet"));
            String group = query.getOrDefault("conversation_id", "");
            List<Object> list = new ArrayList<>();
            int total = 0;
            int offset = intOr(query.get("offset"), 0);
            for (Map<String, Object> feed : feeds) {
                if (!company.equals(feed.get("company")) || !"post".equals(feed.get("feed_type"))) continue;
                if (!intranet && !group.equals(feed.get("group_id"))) continue;
                if (total++ >= offset && list.size() < 20) {
                    // a news post is read on its own web page (MOBILE_URL), whose last segment is its id
                    Map<String, Object> json = feedJson(feed, me);
                    json.put("MOBILE_URL", "https://" + ex.getRequestHeaders().getFirst("Host") + "/posts/" + feed.get("id"));
                    list.add(json);
                }
            }
            return new Reply(200, map("data", map("FEED_LIST", list), "total_entries", String.valueOf(total)));
        }
        if ((path.equals("intranet.json") || path.equals("site_pages.json") || SITE_PAGE.matcher(path).matches()) && method.equals("GET")) {
            // company info (CompanyInfoActivity): intranet.json the company's top pages (330),
            // site_pages/<id>.json the pages under one (327), site_pages.json?conversation_id= a
            // team's (328); under data.site_pages, each saying whether pages are under it
            Matcher page = SITE_PAGE.matcher(path);
            String parent = page.matches() ? page.group(1) : "";
            String group = path.equals("site_pages.json") ? query.getOrDefault("conversation_id", "") : "";
            List<Object> list = new ArrayList<>();
            if (path.equals("intranet.json")) {
                // the company's news and its office locations head its top pages, where it has any
                boolean news = false, offices = false;
                for (Map<String, Object> f : feeds) news |= company.equals(f.get("company")) && "post".equals(f.get("feed_type"));
                for (Map<String, Object> o : officeLocations) offices |= company.equals(o.get("company"));
                if (news) list.add(map("id", "news", "title", "Company News", "type", "news", "has_sub_pages", false));
                if (offices) list.add(map("id", "office_locations", "title", "Office Locations", "type", "office_locations", "has_sub_pages", false));
            }
            for (Map<String, Object> p : sitePages) {
                if (!company.equals(p.get("company")) || !parent.equals(str(p.get("parent_id"))) || !group.equals(str(p.get("group_id")))) continue;
                boolean sub = false;
                for (Map<String, Object> c : sitePages) sub |= str(p.get("id")).equals(str(c.get("parent_id")));
                list.add(map("id", str(p.get("id")), "title", str(p.get("title")), "has_sub_pages", sub));
            }
            Map<String, Object> data = map("site_pages", list);
            // site_pages/<id>.json also carries the page itself as the reader shows it: its title,
            // status (the store's pages are published, "P") and the address of its web page
            for (Map<String, Object> p : sitePages) {
                if (!company.equals(p.get("company")) || !parent.equals(str(p.get("id")))) continue;
                data.putAll(map("title", str(p.get("title")), "status", p.getOrDefault("status", "P"),
                        "url", "https://" + ex.getRequestHeaders().getFirst("Host") + "/site_pages/" + parent));
            }
            return ok(data);
        }
        if ((path.equals("v2/wikis.json") || path.equals("v2/wikis/get_children_wikis.json")) && method.equals("GET")) {
            // wiki pages (ChooseWikiScreen, 384/389): v2/wikis.json a project's top pages
            // (project_id), get_children_wikis.json the pages under one (parent_id); under
            // data.wikis as the app's wiki model reads them (id, title, conversation_id, description)
            // (v2/wikis.json's mode names the page whose pages are listed, or the project's top:
            // "all" or a folder of the app below 0)
            boolean children = path.endsWith("get_children_wikis.json");
            String mode = query.getOrDefault("mode", "");
            String parent = children ? query.getOrDefault("parent_id", "") : mode.matches("\\d+") ? mode : "";
            String project = query.getOrDefault("project_id", "");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> w : wikis) {
                if (!company.equals(w.get("company")) || !parent.equals(str(w.get("parent_id")))) continue;
                if (!children && parent.isEmpty() && !project.isEmpty() && !project.equals(str(w.get("project_id")))) continue;
                boolean sub = false;
                for (Map<String, Object> c : wikis) sub |= str(w.get("id")).equals(str(c.get("parent_id")));
                Map<String, Object> author = users.get(str(w.get("from_user_id")));
                list.add(map("id", str(w.get("id")), "title", str(w.get("title")), "conversation_id", str(w.get("project_id")),
                        "description", str(w.get("body")), "has_sub_pages", sub, "created_at", str(w.get("created_at")),
                        "created_by", str(w.get("from_user_id")), "created_name", author == null ? "" : fullName(author),
                        "mlink", "https://" + ex.getRequestHeaders().getFirst("Host") + "/posts/" + str(w.get("id"))));
            }
            return ok(map("wikis", list));
        }
        if (path.equals("v2/wikis/get_permissions.json") && method.equals("GET")) {
            // a wiki page's options (390, wiki_id) ask about the page; the app reads no more than
            // that the answer came, for a page of the user's company
            for (Map<String, Object> w : wikis)
                if (company.equals(w.get("company")) && str(w.get("id")).equals(query.get("wiki_id"))) return ok(map("wiki_id", str(w.get("id"))));
            return new Reply(404, error("Not Found"));
        }
        if (path.equals("v2/wikis/move_wiki_page.json") && method.equals("PUT")) {
            // MoveWiki (392) {wiki_id, parent_id ("" for the project's top), project_id}: the page
            // moves into the project, under the parent page
            Map<String, Object> wiki = null, parent = null;
            String parentId = str(request.get("parent_id"));
            for (Map<String, Object> w : wikis) {
                if (!company.equals(w.get("company"))) continue;
                if (str(w.get("id")).equals(str(request.get("wiki_id")))) wiki = w;
                if (str(w.get("id")).equals(parentId)) parent = w;
            }
            if (wiki == null || (!parentId.isEmpty() && parent == null)) return new Reply(404, error("Not Found"));
            if (str(request.get("project_id")).isEmpty() || wiki == parent) return refuse("Choose where to move the page");
            wiki.put("project_id", str(request.get("project_id")));
            wiki.put("parent_id", parentId);
            return ok(map("message", "Wiki page moved"));
        }
        if ((path.equals("users/notifications.json") || path.equals("v2/users/notifications.json")) && method.equals("GET")) {
            // the user's notifications (NotificationListView: 137/138 from an offset, v2 410/411 by
            // page), newest first, limit a page, under data.notifications
            int limit = intOr(query.get("limit"), 10);
            int offset = path.startsWith("v2/") ? (intOr(query.get("page"), 1) - 1) * limit : intOr(query.get("offset"), 0);
            List<Object> list = new ArrayList<>();
            int skipped = 0;
            for (Map<String, Object> n : notifications) {
                if (!str(me.get("id")).equals(n.get("user_id")) || skipped++ < offset) continue;
                if (list.size() < limit) list.add(n);
            }
            return ok(map("notifications", list));
        }
        if (path.startsWith("users/notifications/mark_") && method.equals("PUT")) {
            // the notifications named in ids (mark_as_read), or all of the user's (mark_all_as_read), read
            List<String> read = List.of(str(query.get("ids")).split(","));
            for (Map<String, Object> n : notifications)
                if (str(me.get("id")).equals(n.get("user_id")) && (path.contains("_all_") || read.contains(str(n.get("id"))))) n.put("is_read", true);
            return ok(map("message", "Marked as read"));
        }
        if ((path.equals("users/save_settings.json") || path.equals("v2/users/notifications/save_settings.json")) && method.equals("POST"))
            return saveSettings(me, request);
        if ((path.equals("users/settings.json") || path.equals("v2/users/notifications/get_settings.json")) && method.equals("POST")) {
            Map<String, Object> settings = (Map<String, Object>) me.get("settings");
            return ok(settings == null ? new LinkedHashMap<>() : new LinkedHashMap<>(settings));
        }
        if ((m = OFFICE.matcher(path)).matches() && method.equals("GET")) return officeLocations(me, m.group(1), query);
        if (path.equals("v2/reminders/get_widget_reminders.json") && method.equals("GET")) {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> r : reminders) {
                if (!str(me.get("id")).equals(str(r.get("user")))) continue;
                Map<String, Object> json = new LinkedHashMap<>(r);
                json.remove("user");
                list.add(json);
            }
            return ok(map("reminders", list));
        }
        if ((m = IDEA.matcher(path)).matches()) return idea(me, method, m.group(1), m.group(2));
        if (path.equals("ideas/get_idea_votes.json") && method.equals("GET")) return ideaVotes(me, str(query.get("id")));
        if ((path.equals("ideas/get_ideas.json") || path.equals("campaigns.json")) && method.equals("GET")) return ideaList(me, path, query);
        if ((m = CAMPAIGN.matcher(path)).matches() && method.equals("GET")) return campaign(me, m.group(1), m.group(2) != null, query);
        if ((m = SURVEY.matcher(path)).matches()) return survey(me, method, m.group(1), m.group(2), m.group(3), m.group(4), request, query);
        if ((m = FOLDER_FILES.matcher(path)).matches() && method.equals("GET")) return folderFiles(ex, me, m.group(1));
        if (path.equals("folders.json") && method.equals("GET")) return rootFolders(me);
        if ((m = FILE.matcher(path)).matches() && method.equals("DELETE")) return deleteFile(me, m.group(1));
        if ((m = ACCESS_HISTORY.matcher(path)).matches() && method.equals("GET")) return accessHistory(me, m.group(1), m.group(2), query);
        if ((m = LINKS.matcher(path)).matches() && method.equals(m.group(3).equals("get_links") ? "GET" : "POST")) return links(ex, me, m.group(1), m.group(2), m.group(3));
        if (path.startsWith("v2/wikis/")) {
            Reply wiki = wikiPage(me, method, path, request);
            if (wiki != null) return wiki;
        }
        if (path.startsWith("todos")) {
            Reply todo = todos(me, method, path, query, request);
            if (todo != null) return todo;
        }
        if (path.startsWith("tasks")) {
            Reply task = tasks(me, method, path, query, request);
            if (task != null) return task;
        }
        if ((m = MILESTONES.matcher(path)).matches() && method.equals("GET")) return milestones(me, m.group(1));
        return new Reply(404, error("Not Found"));
    }

    // ---- a wiki page's rename, duplicate and delete ----

    static final Pattern WIKI = Pattern.compile("v2/wikis/(\\d+)\\.json");

    /**
     * A wiki page's options in PostView's sheet: v2/wikis/rename.json PUT (386 {id, title}) gives
     * the page its new title; v2/wikis/create_duplicate_wiki.json POST (393 {wiki_id}) puts a copy
     * of it ("Copy of" its title, its text, under the same parent) after it and answers the copy's
     * id and title with a message, which the app shows and opens; v2/wikis/ID.json DELETE (387)
     * removes the page with the pages under it. A page of another company is not found.
     */
    Reply wikiPage(Map<String, Object> me, String method, String path, Map<String, Object> request) {
        Matcher m = WIKI.matcher(path);
        String id = path.equals("v2/wikis/rename.json") && method.equals("PUT") ? str(request.get("id"))
                : path.equals("v2/wikis/create_duplicate_wiki.json") && method.equals("POST") ? str(request.get("wiki_id"))
                : m.matches() && method.equals("DELETE") ? m.group(1) : null;
        if (id == null) return null;
        Map<String, Object> wiki = null;
        for (Map<String, Object> w : wikis) if (me.get("company").equals(w.get("company")) && id.equals(str(w.get("id")))) wiki = w;
        if (wiki == null) return new Reply(404, error("Not Found"));
        if (path.equals("v2/wikis/rename.json")) {
            if (str(request.get("title")).trim().isEmpty()) return refuse("Please enter a title");
            wiki.put("title", str(request.get("title")).trim());
            return ok(map("message", "Wiki page renamed", "id", id, "title", wiki.get("title")));
        }
        if (method.equals("POST")) {
            Map<String, Object> copy = new LinkedHashMap<>(wiki);
            copy.remove("viewers");
            copy.putAll(map("id", String.valueOf(ids.incrementAndGet()), "title", "Copy of " + wiki.get("title"),
                    "from_user_id", str(me.get("id")), "created_at", String.valueOf(System.currentTimeMillis())));
            wikis.add(wikis.indexOf(wiki) + 1, copy);
            return ok(map("message", "Wiki page duplicated", "id", copy.get("id"), "title", copy.get("title")));
        }
        List<String> gone = new ArrayList<>(List.of(id));
        for (int i = 0; i < gone.size(); i++)
            for (Map<String, Object> w : wikis) if (gone.get(i).equals(str(w.get("parent_id"))) && !gone.contains(str(w.get("id")))) gone.add(str(w.get("id")));
        wikis.removeIf(w -> me.get("company").equals(w.get("company")) && gone.contains(str(w.get("id"))));
        return ok(map("message", "Wiki page deleted"));
    }

    // ---- teams ----

    final List<Map<String, Object>> teams = new CopyOnWriteArrayList<>();

    /**
     * A team as the team model reads it (PageItem): OI id, ON name, UU image, RB creator, IE
     * editable, TT kind (PRJ, GRP), IM the user is a member, IA the user is its admin (its
     * creator), IR restricted (privacy_type R or S: joined on request only), CJ the user may join
     * it (an open team he is not in), FI its folder of files, CL it keeps a calendar.
     */
    @SuppressWarnings("unchecked")
    Map<String, Object> teamJson(Map<String, Object> team, Map<String, Object> me) {
        String privacy = str(team.get("privacy_type"));
        return map("OI", team.get("id"), "ON", team.get("name"), "UU", str(team.get("conv_image_url")), "RB", str(team.get("owner")), "IE", "Y",
                "TT", team.get("type"), "IM", ((List<Object>) team.get("members")).contains(str(me.get("id"))) ? "Y" : "N",
                "IA", str(team.get("owner")).equals(str(me.get("id"))) ? "Y" : "N", "IR", privacy.equals("R") || privacy.equals("S") ? "Y" : "N",
                "CJ", !((List<Object>) team.get("members")).contains(str(me.get("id"))) && !privacy.equals("R") && !privacy.equals("S") ? "Y" : "N",
                "FI", team.get("folder"), "DS", str(team.get("description")), "CI", ((List<Object>) team.get("members")).contains(str(me.get("id"))) ? "Y" : "N",
                "MR", str(team.get("default_member_role")), "PT", privacy, "CL", Boolean.TRUE.equals(team.get("calendar")) ? "Y" : "N", "AA", seconds(team.get("created_at")), "UA", seconds(firstNonEmpty(team.get("updated_at"), team.get("created_at"))));
    }

    /** A time kept in milliseconds, as the team model reads it: ten digits of seconds. */
    static String seconds(Object millis) {
        return String.valueOf(longOr(str(millis), System.currentTimeMillis()) / 1000);
    }

    Map<String, Object> findTeam(String company, String id) {
        for (Map<String, Object> team : teams) if (id.equals(str(team.get("id"))) && company.equals(team.get("company"))) return team;
        return null;
    }

    /** The modules a team may have, with what each is for. */
    static final String[][] TEAM_MODULE_NAMES = {{"wall", "Wall", "Updates shared with the team"}, {"files", "Files", "The team's documents"},
            {"tasks", "Tasks", "Work the team tracks"}, {"ideas", "Ideas", "Ideas the team votes on"}, {"wiki", "Wiki", "The team's pages"}};

    // ---- office locations ----

    final List<Map<String, Object>> officeLocations = new CopyOnWriteArrayList<>();
    /** Wiki pages of the seed: id, company, title, body, project_id, parent_id ("" at the project's top). */
    final List<Map<String, Object>> wikis = new CopyOnWriteArrayList<>();
    /** The company info pages of the seed: id, company, title, parent_id ("" at the top), group_id (a team's). */
    final List<Map<String, Object>> sitePages = new CopyOnWriteArrayList<>();
    /** Notifications of a user (user_id): one when someone else comments on the user's post. */
    final List<Map<String, Object>> notifications = new CopyOnWriteArrayList<>();

    /**
     * A wiki page's Watch and Stop watching (PostView's sheet, RequestUtility 385: feeds/<page id>/watch.json
     * POST, unwatch.json DELETE): who watches the page is kept on it, under "watchers".
     */
    @SuppressWarnings("unchecked")
    Reply watchWikiPage(String company, Map<String, Object> me, String id, boolean watch) {
        for (Map<String, Object> w : wikis) {
            if (!company.equals(w.get("company")) || !id.equals(str(w.get("id")))) continue;
            List<String> watchers = (List<String>) w.computeIfAbsent("watchers", k -> new CopyOnWriteArrayList<String>());
            watchers.remove(str(me.get("id")));
            if (watch) watchers.add(str(me.get("id")));
            return ok(map("message", watch ? "Watching " + str(w.get("title")) : "Stopped watching " + str(w.get("title"))));
        }
        return new Reply(404, error("Not Found"));
    }

    static final Pattern OFFICE = Pattern.compile("v2/office_locations/(get_office_location_list|get_list_with_search"
            + "|get_office_location_details|get_associated_office_locations)(?:\\.json)?");

    /**
     * The company's office locations (from the seed), as LocationScreen.parseLocations reads them:
     * data.office_locations, a page of {id, name, fields}; query filters by name, id picks one
     * (details) or the locations associated with it.
     */
    @SuppressWarnings("unchecked")
    Reply officeLocations(Map<String, Object> me, String kind, Map<String, String> query) {
        String company = str(me.get("company"));
        String id = query.getOrDefault("id", "");
        Map<String, Object> target = null;
        for (Map<String, Object> l : officeLocations)
            if (id.equals(str(l.get("id"))) && company.equals(l.get("company"))) target = l;
        if (target == null && (!id.isEmpty() || kind.equals("get_office_location_details") || kind.equals("get_associated_office_locations")))
            return refuse("Office location not found");
        String q = query.getOrDefault("query", "").trim().toLowerCase();
        List<Object> matching = new ArrayList<>();
        for (Map<String, Object> l : officeLocations) {
            if (!company.equals(l.get("company"))) continue;
            if (kind.equals("get_office_location_details") && l != target) continue;
            if (kind.equals("get_associated_office_locations") && !((List<Object>) target.get("associated")).contains(str(l.get("id")))) continue;
            if (!q.isEmpty() && !str(l.get("name")).toLowerCase().contains(q)) continue;
            matching.add(officeLocationJson(l));
        }
        int limit = intOr(query.get("limit"), matching.size());
        int from = Math.min(matching.size(), (Math.max(1, intOr(query.get("page"), 1)) - 1) * Math.max(limit, 1));
        return ok(map("office_locations", new ArrayList<>(matching.subList(from, Math.min(matching.size(), from + limit)))));
    }

    /**
     * A location's fields as LocationDetailsScreen shows them: key "name", text fields, the people
     * working there (type UT, a list of {id, name, thumbnail}) and the locations associated with it
     * (type OLT, their names).
     */
    @SuppressWarnings("unchecked")
    Map<String, Object> officeLocationJson(Map<String, Object> l) {
        List<Object> fields = new ArrayList<>();
        fields.add(map("key", "name", "label", "Name", "type", "text", "field_type", "text", "value", str(l.get("name")), "is_multiple", false));
        fields.add(map("key", "address", "label", "Address", "type", "text", "field_type", "text", "value", str(l.get("address")), "is_multiple", false));
        List<Object> people = new ArrayList<>();
        for (Map<String, Object> u : users.values())
            if (str(l.get("id")).equals(str(u.get("office_location"))) && l.get("company").equals(u.get("company")))
                people.add(map("id", str(u.get("id")), "name", fullName(u), "thumbnail", ""));
        fields.add(map("key", "people", "label", "People", "type", "UT", "field_type", "UT", "value", people, "is_multiple", true));
        List<String> names = new ArrayList<>();
        for (Object a : (List<Object>) l.getOrDefault("associated", new ArrayList<>()))
            for (Map<String, Object> other : officeLocations)
                if (str(a).equals(str(other.get("id"))) && l.get("company").equals(other.get("company"))) names.add(str(other.get("name")));
        fields.add(map("key", "associated_locations", "label", "Associated locations", "type", "OLT", "field_type", "OLT",
                "value", String.join(", ", names), "is_multiple", false));
        return map("id", str(l.get("id")), "name", str(l.get("name")), "fields", fields);
    }

    // ---- notification settings ----

    /**
     * The settings the app sends (JsonRequestBuilder 132 and 418: notification {..., settings})
     * under the names of the preferences it keeps them in (NotificationPreferenceFragment,
     * AppPreferencesFragment), which is how the settings answer (data) is stored on the device.
     */
    static final Map<String, String> SETTING_PREFS = new LinkedHashMap<>();
    static {
        String[] pairs = {"is_active", "push_notification_pref", "send_status_updates", "status_updates_val_pref",
                "send_wall_updates", "colleague_wall_updates_val_pref", "send_direct_messages", "send_direct_messages",
                "send_team_updates", "team_wall_updates_val_pref", "send_task_updates", "task_updates_val_pref",
                "send_application_feeds", "app_feeds_val_pref", "send_file_updates", "file_updates_val_pref",
                "send_team_chats", "team_chats_val_pref", "send_private_chats", "one_o_one_val_pref",
                "primary", "primary_updates_val_pref", "secondary", "secondary_updates_val_pref",
                "mentions", "mention_updates_val_pref", "reminder_notify_on_mobile", "reminder_notify_on_mobile",
                "notify_on_mobile", "notify_on_mobile"};
        for (int i = 0; i < pairs.length; i += 2) SETTING_PREFS.put(pairs[i], pairs[i + 1]);
    }

    @SuppressWarnings("unchecked")
    Reply saveSettings(Map<String, Object> me, Map<String, Object> request) {
        Map<String, Object> n = request.get("notification") instanceof Map ? (Map<String, Object>) request.get("notification") : null;
        if (n == null || !(n.get("settings") instanceof Map)) return new Reply(400, error("bad request"));
        Map<String, Object> settings = (Map<String, Object>) me.computeIfAbsent("settings", k -> new java.util.concurrent.ConcurrentHashMap<String, Object>());
        for (Map.Entry<String, Object> e : ((Map<String, Object>) n.get("settings")).entrySet()) {
            String pref = SETTING_PREFS.get(e.getKey());
            if (pref == null) continue;
            String value = str(e.getValue());
            // the mode of notify_on_mobile stays text; the switches are booleans
            settings.put(pref, pref.equals("notify_on_mobile") ? value : (Object) Boolean.parseBoolean(value));
        }
        return ok(new LinkedHashMap<>(settings));
    }

    // ---- invitations ----

    /**
     * Colleagues invited by e-mail (JsonRequestBuilder 134: user {personal_note, email {ids}}): each
     * new address becomes an invited user of the company (listed with the colleagues, without a
     * password until the invitation is taken up). Answered as MAAddInviteColleagueScreen reads it:
     * data.message, or on a refusal the message under "error" (and ms_errors).
     */
    @SuppressWarnings("unchecked")
    Reply invite(Map<String, Object> me, Map<String, Object> request) {
        Map<String, Object> u = request.get("user") instanceof Map ? (Map<String, Object>) request.get("user") : new LinkedHashMap<>();
        Object emails = u.get("email") instanceof Map ? ((Map<String, Object>) u.get("email")).get("ids") : null;
        List<String> addresses = new ArrayList<>();
        if (emails instanceof List) for (Object e : (List<Object>) emails) if (!str(e).trim().isEmpty()) addresses.add(str(e).trim());
        if (addresses.isEmpty()) return inviteRefused("Please enter an e-mail address");
        for (String a : addresses) {
            if (!a.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return inviteRefused(a + " is not a valid e-mail address");
            if (findUser(a) != null) return inviteRefused(a + " is already a member");
        }
        for (String a : addresses) {
            String id = String.valueOf(ids.incrementAndGet());
            users.put(id, map("id", id, "company", me.get("company"), "username", a,
                    "first_name", a.substring(0, a.indexOf('@')), "last_name", "", "designation", "",
                    "invited", true, "invited_by", me.get("id"), "personal_note", str(u.get("personal_note"))));
        }
        return ok(map("message", addresses.size() == 1 ? "Invitation sent to " + addresses.get(0) : "Invitations sent"));
    }

    static Reply inviteRefused(String message) {
        Map<String, Object> body = errorBody(message);
        body.put("error", map("message", message));
        return new Reply(200, body);
    }

    // ---- ideas ----

    final List<Map<String, Object>> ideas = new CopyOnWriteArrayList<>();

    // ---- surveys ----

    final List<Map<String, Object>> surveys = new CopyOnWriteArrayList<>();
    static final Pattern SURVEY = Pattern.compile("v2/(survey|quiz)/(\\d+)/(?:(play|results|players)|question/(\\d+)/answer)\\.json");

    /**
     * A survey or quiz of the seed played by a user (SurveyActivity 398 / QuizActivity 395: GET
     * v2/survey|quiz/ID/play.json) with the answers this user gave, and an answer to one question
     * (399 / 396: POST .../question/QID/answer.json, ms_request {data {QID: "text" or ["a","b"]},
     * isEnd}), kept per user; a quiz's results (397: GET v2/quiz/ID/results.json) add the score (per
     * cent of questions answered right), the pass mark and messages and each question's correct
     * answers. Answered as CommunicationManager.readQuiz reads it. Its players (QuizPlayerList,
     * 394: GET .../players.json, limit and page) are the users who answered, as data.users of
     * users.json.
     */
    @SuppressWarnings("unchecked")
    Reply survey(Map<String, Object> me, String method, String kind, String id, String action, String questionId, Map<String, Object> request,
                 Map<String, String> query) {
        Map<String, Object> survey = findSurvey(kind, id, str(me.get("company")));
        // the players of a quiz or survey are also asked for by the id of the feed that carries it (its row's players)
        Map<String, Object> feed = findFeed(str(me.get("company")), id);
        if (survey == null && "players".equals(action) && feed != null) survey = findSurvey(kind, str(feed.get("quiz_survey_id")), str(me.get("company")));
        if (survey == null) return new Reply(404, error("Not Found"));
        if ("players".equals(action)) {
            List<Object> players = new ArrayList<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) survey.getOrDefault("answers", new LinkedHashMap<>())).entrySet()) {
                if (((Map<String, Object>) e.getValue()).isEmpty() || users.get(e.getKey()) == null) continue;
                Map<String, Object> json = userJson(users.get(e.getKey()));
                json.put("id", Integer.valueOf(e.getKey()));
                players.add(json);
            }
            int limit = Math.max(1, intOr(query.get("limit"), 20));
            int from = Math.min(players.size(), (Math.max(1, intOr(query.get("page"), 1)) - 1) * limit);
            return ok(map("users", new ArrayList<>(players.subList(from, Math.min(players.size(), from + limit)))));
        }
        Map<String, Object> answers = (Map<String, Object>) ((Map<String, Object>) survey.computeIfAbsent("answers",
                k -> new java.util.concurrent.ConcurrentHashMap<String, Object>())).computeIfAbsent(str(me.get("id")),
                k -> new java.util.concurrent.ConcurrentHashMap<String, Object>());
        if (questionId != null) {
            if (!method.equals("POST") || !(request.get("data") instanceof Map)) return new Reply(400, error("bad request"));
            Object answer = ((Map<String, Object>) request.get("data")).get(questionId);
            List<Object> given = new ArrayList<>();
            if (answer instanceof List) given.addAll((List<Object>) answer);
            else if (answer != null) given.add(str(answer));
            answers.put(questionId, given);
        }
        boolean results = "results".equals(action);
        List<Object> questions = new ArrayList<>();
        int right = 0;
        for (Object o : (List<Object>) survey.get("questions")) {
            Map<String, Object> q = (Map<String, Object>) o;
            Object given = answers.getOrDefault(str(q.get("id")), new ArrayList<>());
            if (given.equals(q.get("correct"))) right++;
            Map<String, Object> question = map("id", str(q.get("id")), "question_type", str(q.get("question_type")), "title", str(q.get("title")),
                    "is_required", str(q.get("is_required")), "options", q.get("options"), "answers", given);
            if (results) question.put("correct_answers", q.get("correct"));
            questions.add(question);
        }
        Map<String, Object> data = map("id", id, "title", str(survey.get("title")), "description", str(survey.get("description")),
                "thank_you_message", str(survey.get("thank_you_message")), "created_at", str(survey.get("created_at")),
                "answered_count", String.valueOf(answers.size()), "is_completed", String.valueOf(answers.size() == questions.size()),
                "questions", questions);
        if (results) {
            data.put("score", String.valueOf(questions.isEmpty() ? 0 : right * 100 / questions.size()));
            data.put("pass_mark", str(survey.get("pass_mark")));
            data.put("fail_message", str(survey.get("fail_message")));
        }
        return ok(data);
    }
    Map<String, Object> findSurvey(String kind, String id, String company) {
        for (Map<String, Object> s : surveys)
            if (id.equals(str(s.get("id"))) && kind.equals(s.get("kind")) && company.equals(s.get("company"))) return s;
        return null;
    }

    static final Pattern IDEA = Pattern.compile("ideas/(\\d+)(?:/(upvote_idea|downvote_idea))?\\.json");

    /**
     * An idea of the company (from the seed) as IdeaDetailView reads it (362): data.idea {id,
     * title, content, status, from_user_id, creator_name, created_at, yes_votes, no_votes,
     * is_yes_voted, is_no_voted, voting_closed, comment_count}. PUT upvote_idea / downvote_idea
     * (360, 361) records the user's one vote.
     */
    @SuppressWarnings("unchecked")
    Reply idea(Map<String, Object> me, String method, String id, String vote) {
        Map<String, Object> idea = null;
        for (Map<String, Object> i : ideas) if (id.equals(str(i.get("id"))) && me.get("company").equals(i.get("company"))) idea = i;
        if (idea == null) return refuse("Idea not found");
        Map<String, Object> votes = (Map<String, Object>) idea.computeIfAbsent("votes", k -> new java.util.concurrent.ConcurrentHashMap<String, Object>());
        String myId = str(me.get("id"));
        if (vote != null) {
            if (!method.equals("PUT")) return new Reply(404, error("Not Found"));
            if (votes.containsKey(myId)) return refuse("You have already voted on this idea");
            if (Boolean.TRUE.equals(idea.get("voting_closed"))) return refuse("Voting is closed for this idea");
            votes.put(myId, vote.equals("upvote_idea"));
        } else if (!method.equals("GET")) return new Reply(404, error("Not Found"));
        return ok(map("idea", ideaJson(idea, myId)));
    }

    /**
     * Who voted on an idea, as LikeMembersListView reads it (359: GET ideas/get_idea_votes.json?id=ID):
     * the users of its yes votes under "yes_votes", of its no votes under "no_votes" (a list only
     * where there are votes), each with the numeric id the app's colleague lists read.
     */
    @SuppressWarnings("unchecked")
    Reply ideaVotes(Map<String, Object> me, String id) {
        for (Map<String, Object> i : ideas) {
            if (!id.equals(str(i.get("id"))) || !me.get("company").equals(i.get("company"))) continue;
            Map<String, Object> lists = new LinkedHashMap<>();
            for (Map.Entry<String, Object> v : ((Map<String, Object>) i.getOrDefault("votes", new LinkedHashMap<>())).entrySet()) {
                Map<String, Object> json = userJson(users.get(v.getKey()));
                json.put("id", Integer.valueOf(v.getKey()));
                ((List<Object>) lists.computeIfAbsent(Boolean.TRUE.equals(v.getValue()) ? "yes_votes" : "no_votes", k -> new ArrayList<>())).add(json);
            }
            return ok(lists);
        }
        return refuse("Idea not found");
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> ideaJson(Map<String, Object> idea, String myId) {
        Map<String, Object> votes = (Map<String, Object>) idea.computeIfAbsent("votes", k -> new java.util.concurrent.ConcurrentHashMap<String, Object>());
        int yes = 0;
        for (Object v : votes.values()) if (Boolean.TRUE.equals(v)) yes++;
        Map<String, Object> creator = users.get(str(idea.get("from_user_id")));
        Map<String, Object> campaign = findCampaign(str(idea.get("campaign_id")), str(idea.get("company")));
        return map("id", str(idea.get("id")), "title", str(idea.get("title")), "content", str(idea.get("content")),
                "status", str(idea.get("status")), "from_user_id", str(idea.get("from_user_id")),
                "creator_name", creator == null ? "" : fullName(creator), "created_at", str(idea.get("created_at")),
                "yes_votes", yes, "no_votes", votes.size() - yes, "is_yes_voted", Boolean.TRUE.equals(votes.get(myId)),
                "is_no_voted", Boolean.FALSE.equals(votes.get(myId)), "voting_closed", Boolean.TRUE.equals(idea.get("voting_closed")),
                "comment_count", 0, "campaign_id", campaign == null ? "" : str(campaign.get("id")),
                "campaign_name", campaign == null ? "" : str(campaign.get("title")),
                "attachments", idea.get("attachments") instanceof List ? codedAttachments(idea) : new ArrayList<>());
    }

    final List<Map<String, Object>> campaigns = new CopyOnWriteArrayList<>();

    Map<String, Object> findCampaign(String id, String company) {
        for (Map<String, Object> c : campaigns) if (id.equals(str(c.get("id"))) && company.equals(c.get("company"))) return c;
        return null;
    }

    static final Pattern CAMPAIGN = Pattern.compile("campaigns/(\\d+)(/ideas)?\\.json");

    /**
     * An idea campaign of the company (IdeaCampaignDetailActivity, 364: GET campaigns/ID.json,
     * data.campaign {id, title, status, creator_name, created_at, idea_count, description}), or a
     * page of limit of its ideas, newest first (365: GET campaigns/ID/ideas.json, data.ideas as
     * one idea of idea() each).
     */
    Reply campaign(Map<String, Object> me, String id, boolean ideasOnly, Map<String, String> query) {
        String company = str(me.get("company"));
        Map<String, Object> c = findCampaign(id, company);
        if (c == null) return refuse("Campaign not found");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> i : ideas) if (id.equals(str(i.get("campaign_id"))) && company.equals(i.get("company"))) list.add(ideaJson(i, str(me.get("id"))));
        if (!ideasOnly) {
            Map<String, Object> creator = users.get(str(c.get("from_user_id")));
            return ok(map("campaign", map("id", id, "title", str(c.get("title")), "status", str(c.get("status")),
                    "creator_name", creator == null ? "" : fullName(creator), "created_at", str(c.get("created_at")),
                    "idea_count", list.size(), "description", str(c.get("description")))));
        }
        list.sort((a, b) -> Long.compare(longOr(str(((Map<?, ?>) b).get("created_at")), 0), longOr(str(((Map<?, ?>) a).get("created_at")), 0)));
        int limit = Math.max(1, intOr(query.get("limit"), 20));
        int from = Math.min(list.size(), (Math.max(1, intOr(query.get("page"), 1)) - 1) * limit);
        return ok(map("ideas", new ArrayList<>(list.subList(from, Math.min(list.size(), from + limit)))));
    }

    /**
     * The company's ideas, newest first (IdeaFeedFragment, 357: GET ideas/get_ideas.json, data.ideas
     * as one idea of idea() each) or its idea campaigns (IdeaListFragment, 363: GET campaigns.json,
     * data.campaigns [{id, title, status, creator_name, created_at, idea_count}]), a page of limit
     * of them.
     */
    Reply ideaList(Map<String, Object> me, String path, Map<String, String> query) {
        String company = str(me.get("company"));
        List<Object> list = new ArrayList<>();
        if (path.equals("campaigns.json")) {
            for (Map<String, Object> c : campaigns) {
                if (!company.equals(c.get("company"))) continue;
                int count = 0;
                for (Map<String, Object> i : ideas) if (str(c.get("id")).equals(str(i.get("campaign_id"))) && company.equals(i.get("company"))) count++;
                Map<String, Object> creator = users.get(str(c.get("from_user_id")));
                list.add(map("id", str(c.get("id")), "title", str(c.get("title")), "status", str(c.get("status")),
                        "creator_name", creator == null ? "" : fullName(creator), "created_at", str(c.get("created_at")), "idea_count", count));
            }
        } else {
            for (Map<String, Object> i : ideas) if (company.equals(i.get("company"))) list.add(ideaJson(i, str(me.get("id"))));
            list.sort((a, b) -> Long.compare(longOr(str(((Map<?, ?>) b).get("created_at")), 0), longOr(str(((Map<?, ?>) a).get("created_at")), 0)));
        }
        int limit = Math.max(1, intOr(query.get("limit"), 20));
        int from = Math.min(list.size(), (Math.max(1, intOr(query.get("page"), 1)) - 1) * limit);
        return ok(map(path.equals("campaigns.json") ? "campaigns" : "ideas", new ArrayList<>(list.subList(from, Math.min(list.size(), from + limit)))));
    }

    /**
     * A new idea (RequestUtility.postIdeaFeed, 60: POST feeds.json, ms_request idea {title,
     * description, is_patentable, tags, attachments, idea_campaign_id}), in its campaign when one
     * of the company is named; answered as idea() answers.
     */
    Reply postIdea(Map<String, Object> me, Map<String, Object> request) {
        String title = str(request.get("title")).trim();
        if (title.isEmpty()) return refuse("Title can't be blank");
        String campaignId = str(request.get("idea_campaign_id"));
        if (!campaignId.isEmpty() && findCampaign(campaignId, str(me.get("company"))) == null) return refuse("Campaign not found");
        Map<String, Object> idea = map("id", String.valueOf(ids.incrementAndGet()), "company", me.get("company"),
                "from_user_id", str(me.get("id")), "title", title, "content", str(request.get("description")), "status", "Open",
                "created_at", String.valueOf(System.currentTimeMillis()), "campaign_id", campaignId,
                "attachments", request.get("attachments") instanceof List ? request.get("attachments") : new ArrayList<>());
        ideas.add(idea);
        return ok(map("idea", ideaJson(idea, str(me.get("id")))));
    }

    // ---- tasks ----

    final List<Map<String, Object>> taskList = new CopyOnWriteArrayList<>();
    static final Pattern TASK = Pattern.compile("tasks/(\\d+)\\.json");
    static final Pattern TASK_LIFECYCLE = Pattern.compile("tasks/(\\d+)/lifecycle\\.json");
    /** The actions a task's status allows, and the status and bucket each action leads to. */
    static final Map<String, List<String>> TASK_NEXT = Map.of("Unstarted", List.of("Start"), "Started", List.of("Finish"),
            "Finished", List.of("Deliver"), "Delivered", List.of("Accept", "Reject"), "Rejected", List.of("Restart"), "Accepted", List.of("Reopen"));
    static final Map<String, String> TASK_STATUS_AFTER = Map.of("Start", "Started", "Finish", "Finished", "Deliver", "Delivered",
            "Accept", "Accepted", "Reject", "Rejected", "Restart", "Started", "Reopen", "Unstarted");

    /**
     * Tasks (AdvancedTaskDetails, AdvanceTaskView). Made from task {name, notes, best_case,
     * best_case_unit, worst_case, worst_case_unit, assigned_to ("id,id"), due (a word: ondate,
     * unspecified...), due_on (seconds), task_property_type_id, visibility, reviewers, project_id,
     * from_feed_id, task_property_priority_id, milestone_id, attachments} (103: POST tasks.json;
     * 104: PUT tasks/ID.json changes them); moved on by task {action} (106: PUT
     * tasks/ID/lifecycle.json) through Unstarted, Started, Finished, Delivered, then Accepted
     * (completed) or Rejected. Listed (141/142: GET tasks/new_index.json?filter=Pending_Tasks or
     * Completed_Tasks&limit&page) as the user's, made by or given to the user: {"data": {"task":
     * [...]}}, each as AppConstants.parseTaskMap reads it, its attachments ({id, name} of uploaded
     * files) coded as a feed's. Empty values come as {} (quoteJson).
     */
    @SuppressWarnings("unchecked")
    Reply tasks(Map<String, Object> me, String method, String path, Map<String, String> query, Map<String, Object> request) {
        String myId = str(me.get("id"));
        Map<String, Object> in = request.get("task") instanceof Map ? (Map<String, Object>) request.get("task") : new LinkedHashMap<>();
        Matcher m;
        if (path.equals("tasks/new_index.json") && method.equals("GET")) {
            String bucket = firstNonEmpty(query.get("filter"), "Pending_Tasks");
            List<Object> list = new ArrayList<>();
            // the created tasks are the user's own, whatever their state
            for (Map<String, Object> t : taskList)
                if (taskOf(t, me) && (bucket.equals("Tasks_as_creator") ? myId.equals(t.get("creator_id")) : bucket.equals(t.get("bucket")))) list.add(taskJson(t));
            int limit = Math.max(1, intOr(query.get("limit"), 10));
            int from = Math.min(list.size(), (Math.max(1, intOr(query.get("page"), 1)) - 1) * limit);
            return ok(map("task", new ArrayList<>(list.subList(from, Math.min(list.size(), from + limit)))));
        }
        if (path.equals("tasks.json") && method.equals("POST")) {
            if (taskText(in.get("name")).trim().isEmpty()) return refuse("Name can't be blank");
            Map<String, Object> t = map("id", String.valueOf(ids.incrementAndGet()), "company", me.get("company"), "creator_id", myId,
                    "status", "Unstarted", "bucket", "Pending_Tasks", "created_at", String.valueOf(System.currentTimeMillis() / 1000));
            setTaskFields(t, in);
            t.put("attachments", in.get("attachments") instanceof List ? in.get("attachments") : new ArrayList<>());
            taskList.add(t);
            return ok(map("task", taskJson(t)));
        }
        if ((m = TASK.matcher(path)).matches() || (m = TASK_LIFECYCLE.matcher(path)).matches()) {
            Map<String, Object> t = null;
            for (Map<String, Object> x : taskList) if (m.group(1).equals(x.get("id")) && taskOf(x, me)) t = x;
            if (t == null) return new Reply(404, error("Not Found"));
            if (path.endsWith("/lifecycle.json") && method.equals("PUT")) {
                String action = taskText(in.get("action"));
                if (!TASK_NEXT.getOrDefault(str(t.get("status")), List.of()).contains(action)) return refuse("The task can't " + action);
                t.put("status", TASK_STATUS_AFTER.get(action));
                t.put("bucket", action.equals("Accept") ? "Completed_Tasks" : "Pending_Tasks");
                t.put("updated_at", String.valueOf(System.currentTimeMillis() / 1000));
                return ok(map("task", taskJson(t)));
            }
            if (method.equals("GET")) return ok(map("task", taskJson(t)));
            if (method.equals("PUT")) {
                if (in.containsKey("name") && taskText(in.get("name")).trim().isEmpty()) return refuse("Name can't be blank");
                setTaskFields(t, in);
                return ok(map("task", taskJson(t)));
            }
            if (method.equals("DELETE")) {
                if (!myId.equals(t.get("creator_id"))) return refuse("Only its creator can delete the task");
                taskList.remove(t);
                return ok(map("message", "Task deleted"));
            }
        }
        return null;
    }

    /** A project's milestones (projects/ID/milestones.json), or those of the user's projects (/milestones.json, after "api/"). */
    static final Pattern MILESTONES = Pattern.compile("/?(?:projects/(\\d+)/)?milestones\\.json");

    /**
     * The milestones a task can be put under (AdvancedTaskDetails, 344/345): those the seed gives a
     * project ("milestones": [{id, name}]) of the user's company that the user is a member of, of
     * one project or of all: {"data": {"milestones": [{id, name}]}}.
     */
    @SuppressWarnings("unchecked")
    Reply milestones(Map<String, Object> me, String projectId) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> t : teams)
            if (t.get("milestones") instanceof List && str(me.get("company")).equals(t.get("company")) && (projectId == null || projectId.equals(str(t.get("id"))))
                    && ((List<Object>) t.get("members")).contains(str(me.get("id")))) list.addAll((List<Object>) t.get("milestones"));
        return ok(map("milestones", list));
    }

    /** A value the app sent, with {} (its empty value) and null read as "". */
    static String taskText(Object o) { return o instanceof Map || o == null ? "" : String.valueOf(o); }

    static final String[] TASK_FIELDS = {"name", "notes", "best_case", "best_case_unit", "worst_case", "worst_case_unit", "assigned_to",
            "due", "due_on", "task_property_type_id", "visibility", "project_id", "from_feed_id", "task_property_priority_id", "milestone_id"};

    static void setTaskFields(Map<String, Object> t, Map<String, Object> in) {
        for (String f : TASK_FIELDS) if (in.containsKey(f)) t.put(f, taskText(in.get(f)).trim());
        // the name and notes come URL-encoded (Utility.encodeText)
        for (String f : new String[]{"name", "notes"}) if (in.containsKey(f)) t.put(f, URLDecoder.decode(str(t.get(f)), StandardCharsets.UTF_8));
        t.put("updated_at", String.valueOf(System.currentTimeMillis() / 1000));
    }

    /** A task of the user's company that the user made or was given. */
    static boolean taskOf(Map<String, Object> t, Map<String, Object> me) {
        return str(me.get("company")).equals(str(t.get("company"))) && (str(me.get("id")).equals(t.get("creator_id"))
                || List.of(str(t.get("assigned_to")).split(",")).contains(str(me.get("id"))));
    }

    Map<String, Object> taskJson(Map<String, Object> t) {
        Map<String, Object> json = new LinkedHashMap<>();
        for (String f : new String[]{"id", "name", "notes", "status", "bucket", "creator_id", "assigned_to", "due_on", "best_case",
                "best_case_unit", "worst_case", "worst_case_unit", "task_property_type_id", "task_property_priority_id", "milestone_id",
                "created_at", "updated_at"}) json.put(f, str(t.get(f)));
        json.put("visibility", str(t.get("visibility")).isEmpty() ? "private" : str(t.get("visibility")));
        json.put("due", str(t.get("due")).isEmpty() ? "unspecified" : str(t.get("due")));
        json.put("personal_priority", "");
        json.put("attachments", t.get("attachments") instanceof List ? codedAttachments(t) : new ArrayList<>());
        // a task without a project has no project_id
        if (!str(t.get("project_id")).isEmpty()) json.put("project_id", str(t.get("project_id")));
        Map<String, Object> creator = users.get(str(t.get("creator_id")));
        json.put("creator_name", creator == null ? "" : fullName(creator));
        json.put("next_actions", map("action", new ArrayList<>(TASK_NEXT.getOrDefault(str(t.get("status")), List.of()))));
        return json;
    }

    // ---- to-dos ----

    final List<Map<String, Object>> todoList = new CopyOnWriteArrayList<>();
    final List<Map<String, Object>> todoSections = new CopyOnWriteArrayList<>();
    static final Pattern TODO = Pattern.compile("todos/(\\d+)\\.json");
    static final Pattern TODO_SECTION_DELETE = Pattern.compile("todos/(\\d+)/delete_section\\.json");

    /**
     * A user's to-dos and their sections (lists). Lists as ToDoListActivity reads them: {"todos":
     * [{id, title, section_id, position, due_date, priority}]}, pending or completed, the user's own
     * or those of a colleague (share_user_id) in the sections the colleague shares with everyone
     * (share_with "1") or with this user ("2" and share_users). A to-do is made from todo
     * {description, priority}, changed from todo {description, priority, is_pending, duedate, position};
     * "priority" is the section it sits in. Sections come from todo_section {priority_name,
     * description, color, share_with, is_enable, share_users}; their order from todo_section
     * {indexes}.
     */
    @SuppressWarnings("unchecked")
    Reply todos(Map<String, Object> me, String method, String path, Map<String, String> query, Map<String, Object> request) {
        String myId = str(me.get("id"));
        String company = str(me.get("company"));
        Map<String, Object> todo = request.get("todo") instanceof Map ? (Map<String, Object>) request.get("todo") : new LinkedHashMap<>();
        Map<String, Object> section = request.get("todo_section") instanceof Map ? (Map<String, Object>) request.get("todo_section") : new LinkedHashMap<>();
        Matcher m;
        if ((path.equals("todos/pending.json") || path.equals("todos/completed.json")) && method.equals("GET")) {
            String owner = firstNonEmpty(query.get("share_user_id"), myId);
            Map<String, Object> ownerUser = users.get(owner);
            if (ownerUser == null || !company.equals(ownerUser.get("company"))) return refuse("User not found");
            boolean done = path.equals("todos/completed.json");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> t : todoList) {
                if (!owner.equals(t.get("owner")) || done != Boolean.TRUE.equals(t.get("done"))) continue;
                if (!owner.equals(myId) && !sharedWith(findSection(str(t.get("section_id"))), myId)) continue;
                Map<String, Object> sec = findSection(str(t.get("section_id")));
                list.add(map("id", t.get("id"), "title", t.get("title"), "section_id", t.get("section_id"),
                        "position", t.get("position"), "due_date", t.get("due_date"), "priority", t.get("section_id"),
                        "section_name", sec == null ? "" : sec.get("priority_name")));
            }
            return new Reply(200, map("todos", list));
        }
        if (path.equals("todos/get_shared_to.json") && method.equals("GET")) {
            // the colleagues whose to-do lists this user may see
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> u : users.values()) {
                boolean shared = false;
                for (Map<String, Object> sec : todoSections)
                    if (str(u.get("id")).equals(sec.get("owner")) && !str(u.get("id")).equals(myId) && sharedWith(sec, myId)) shared = true;
                if (shared) list.add(userJson(u));
            }
            return ok(map("users", list));
        }
        if (path.equals("todos.json") && method.equals("POST")) {
            String title = str(todo.get("description")).trim();
            if (title.isEmpty()) return refuse("Description can't be blank");
            int position = 0;
            for (Map<String, Object> t : todoList) if (myId.equals(t.get("owner"))) position++;
            Map<String, Object> t = map("id", String.valueOf(ids.incrementAndGet()), "company", company, "owner", myId,
                    "title", title, "section_id", str(todo.get("priority")), "position", position, "due_date", 0L, "done", false);
            todoList.add(t);
            return ok(map("todo", map("id", t.get("id"), "title", title, "section_id", t.get("section_id"), "position", position,
                    "due_date", 0L, "priority", t.get("section_id"))));
        }
        if ((m = TODO.matcher(path)).matches()) {
            Map<String, Object> t = null;
            for (Map<String, Object> x : todoList) if (m.group(1).equals(x.get("id")) && myId.equals(x.get("owner"))) t = x;
            if (t == null) return new Reply(404, error("Not Found"));
            if (method.equals("DELETE")) {
                todoList.remove(t);
                return ok(map("success", map("message", "Deleted")));
            }
            if (method.equals("PUT")) {
                String title = str(todo.get("description")).trim();
                if (todo.containsKey("description") && title.isEmpty()) return refuse("Description can't be blank");
                if (!title.isEmpty()) t.put("title", title);
                if (todo.containsKey("priority")) t.put("section_id", str(todo.get("priority")));
                if (todo.containsKey("is_pending")) t.put("done", !Boolean.parseBoolean(str(todo.get("is_pending"))));
                if (todo.containsKey("duedate")) t.put("due_date", longOr(str(todo.get("duedate")), 0L));
                if (todo.containsKey("position")) t.put("position", intOr(str(todo.get("position")), 0));
                return ok(map("todo", map("id", t.get("id"), "title", t.get("title"), "section_id", t.get("section_id"),
                        "position", t.get("position"), "due_date", t.get("due_date"), "priority", t.get("section_id"))));
            }
        }
        if ((path.equals("todos/create_section.json") && method.equals("POST")) || (path.equals("todos/update_section.json") && method.equals("PUT"))) {
            String name = str(section.get("priority_name")).trim();
            if (name.isEmpty()) return refuse("Name can't be blank");
            Map<String, Object> sec;
            if (path.equals("todos/update_section.json")) {
                sec = findSection(str(section.get("id")));
                if (sec == null || !myId.equals(sec.get("owner"))) return new Reply(404, error("Not Found"));
            } else {
                sec = map("id", String.valueOf(ids.incrementAndGet()), "company", company, "owner", myId);
                todoSections.add(sec);
            }
            sec.put("priority_name", name);
            sec.put("description", str(section.get("description")));
            sec.put("color", str(section.get("color")));
            sec.put("share_with", firstNonEmpty(section.get("share_with"), "0"));
            sec.put("is_enable", Boolean.parseBoolean(str(section.get("is_enable"))));
            List<String> shareUsers = new ArrayList<>();
            for (String id : str(section.get("share_users")).split(",")) if (!id.trim().isEmpty()) shareUsers.add(id.trim());
            sec.put("share_users", shareUsers);
            return ok(map("todo_section", sectionJson(sec)));
        }
        if ((m = TODO_SECTION_DELETE.matcher(path)).matches() && method.equals("DELETE")) {
            Map<String, Object> sec = findSection(m.group(1));
            if (sec == null || !myId.equals(sec.get("owner"))) return new Reply(404, error("Not Found"));
            todoSections.remove(sec);
            for (Map<String, Object> t : todoList) if (m.group(1).equals(t.get("section_id"))) todoList.remove(t);
            return ok(map("success", map("message", "Deleted")));
        }
        if (path.equals("todos/save_reordered_priorities.json") && method.equals("POST")) {
            // indexes: the user's section ids in their new order
            List<String> order = new ArrayList<>();
            for (String id : str(section.get("indexes")).split(",")) if (!id.isEmpty()) order.add(id);
            for (Map<String, Object> sec : todoSections)
                if (myId.equals(sec.get("owner")) && order.contains(str(sec.get("id")))) sec.put("position", order.indexOf(str(sec.get("id"))));
            return ok(map("success", map("message", "Saved")));
        }
        return null;
    }

    Map<String, Object> findSection(String id) {
        for (Map<String, Object> sec : todoSections) if (id.equals(sec.get("id"))) return sec;
        return null;
    }

    @SuppressWarnings("unchecked")
    static boolean sharedWith(Map<String, Object> section, String userId) {
        if (section == null || !Boolean.TRUE.equals(section.get("is_enable"))) return false;
        String shareWith = str(section.get("share_with"));
        return shareWith.equals("1") || (shareWith.equals("2") && ((List<String>) section.get("share_users")).contains(userId));
    }

    static Map<String, Object> sectionJson(Map<String, Object> sec) {
        return map("id", sec.get("id"), "priority_name", sec.get("priority_name"), "description", sec.get("description"),
                "color", sec.get("color"), "share_with", sec.get("share_with"), "is_enable", sec.get("is_enable"),
                "share_users", String.join(",", castStrings(sec.get("share_users"))));
    }

    @SuppressWarnings("unchecked")
    static List<String> castStrings(Object o) { return (List<String>) o; }

    // ---- reminders ----

    final List<Map<String, Object>> reminders = new CopyOnWriteArrayList<>();

    // ---- GIFs ----

    final List<Map<String, Object>> gifs = new CopyOnWriteArrayList<>();
    static final Pattern GIF_IMAGE = Pattern.compile("/gifs/(\\w+)\\.gif");
    static final int GIF_BATCH = 10;
    /** A 1x1 GIF. */
    static final byte[] GIF_BYTES = Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==");

    /**
     * A batch of GIFs as GifListActivity.parseGifList reads it: {"results":[{url, preview_url}],
     * "next": the pos of the next batch}; trending (search null) or those whose title holds the
     * search words.
     */
    Map<String, Object> gifList(HttpExchange ex, String search, Map<String, String> query) {
        String base = (ex.getHttpContext().getServer() instanceof HttpsServer ? "https://" : "http://")
                + ex.getRequestHeaders().getFirst("Host") + "/gifs/";
        List<Object> matching = new ArrayList<>();
        for (Map<String, Object> g : gifs) {
            if (search == null ? !Boolean.TRUE.equals(g.get("trending")) : !str(g.get("title")).toLowerCase().contains(search.trim().toLowerCase())) continue;
            String url = base + g.get("id") + ".gif";
            matching.add(map("url", url, "preview_url", url));
        }
        int pos = Math.min(matching.size(), Math.max(0, intOr(query.get("pos"), 0)));
        int end = Math.min(matching.size(), pos + GIF_BATCH);
        return map("results", new ArrayList<>(matching.subList(pos, end)), "next", String.valueOf(end));
    }

    // ---- files ----

    final List<Map<String, Object>> files = new CopyOnWriteArrayList<>();
    final List<Map<String, Object>> folders = new CopyOnWriteArrayList<>();
    static final Pattern FOLDER_FILES = Pattern.compile("folders/(\\d+)/files\\.json");
    static final Pattern ACCESS_HISTORY = Pattern.compile("v2/(files|folders)/(\\d+)/access_history\\.json");
    static final Pattern FILE = Pattern.compile("files/(\\d+)\\.json");
    static final Pattern LINKS = Pattern.compile("v2/(files|folders)/(\\d+)/(get_links|make_public)\\.json");

    /**
     * A folder of the company's files (from the seed) as DocumentCache reads a folder page (278):
     * data {name, show_in_upload ("true" where the user may upload: a company folder, or a team's
     * he is a member of), files: [{id, filename, is_folder, updated_at, size, uploader_name,
     * doc_type, ui_version_no, short_url (its /dfu download), preview_url}]}.
     */
    @SuppressWarnings("unchecked")
    Reply folderFiles(HttpExchange ex, Map<String, Object> me, String id) {
        Map<String, Object> folder = null;
        for (Map<String, Object> f : folders) if (id.equals(str(f.get("id"))) && me.get("company").equals(f.get("company"))) folder = f;
        if (folder == null) return refuse("Folder not found");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> f : files) {
            if (!id.equals(str(f.get("folder"))) || !me.get("company").equals(f.get("company"))) continue;
            Map<String, Object> uploader = users.get(str(f.get("from_user_id")));
            String url = "https://" + ex.getRequestHeaders().getFirst("Host") + "/dfu?attachment_type=FA&id=" + f.get("id");
            list.add(map("id", str(f.get("id")), "filename", str(f.get("fileName")), "is_folder", false,
                    "updated_at", str(f.get("updated_at")), "size", ((byte[]) f.get("content")).length,
                    "uploader_name", uploader == null ? "" : fullName(uploader), "doc_type", "other", "ui_version_no", "1",
                    "short_url", url, "preview_url", ""));
        }
        Map<String, Object> team = folder.containsKey("team") ? findTeam(str(me.get("company")), str(folder.get("team"))) : null;
        boolean upload = team == null || ((List<Object>) team.get("members")).contains(str(me.get("id")));
        return ok(map("name", str(folder.get("name")), "show_in_upload", String.valueOf(upload), "files", list));
    }

    /**
     * The company's top folders (fetchRootFolders, 277), in the form of a folder page (278) that
     * DocumentCache reads into the top folder: data {files: [{id, filename, is_folder, folder_rel}]},
     * folder_rel the folder's kind ("COMPANY": a folder of the company's, not a cloud drive's).
     */
    Reply rootFolders(Map<String, Object> me) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> f : folders)
            if (me.get("company").equals(f.get("company")) && !f.containsKey("team"))
                list.add(map("id", str(f.get("id")), "filename", str(f.get("name")), "is_folder", true, "folder_rel", "COMPANY"));
        return ok(map("files", list));
    }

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
        Map<String, Object> stored = map("id", id, "company", me.get("company"), "fileName", name, "content", content, "from_user_id", me.get("id"), "url", url,
                "accesses", new CopyOnWriteArrayList<>(List.of(access(me, "Uploaded"))));
        files.add(stored);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "200");
        answer.put("CONTENT_ID", String.valueOf(id)); // the file's id, which a chat upload takes (UploadTask.parseMessageResponse)
        List<Object> info = new ArrayList<>();
        info.add(map("id", id, "fileName", name, "size", content.length, "shortURL", url, "previewURL1", url, "versionNo", 1));
        answer.put("info", info);
        // a file sent into a conversation (conversation_id) goes on to its other members as a chat file message
        String to = query(ex.getRequestURI().getRawQuery()).get("conversation_id");
        if (to != null) relayMessage(str(me.get("id")), null, "<message to=\"" + xml(to) + "\" from=\"" + me.get("id") + "\" type=\"chat\" msgSubType=\"UFO\" userName=\""
                + xml(fullName(me)) + "\">" + attachmentXml(stored) + "<body>" + xml(name) + "</body></message>");
        return new Reply(200, answer);
    }

    /**
     * File messages forwarded into conversations (/cp), the body the list the forward builds
     * (MAColleagueListForShare.buildMessageJson, sent as [{...},{...}]): each {id (the stored file's
     * id), isText, conversationId (where the copy goes), clientMsgId (the copy's id on the device)}.
     * Each copy is put into its conversation (kept as a chat message, with the server's own id) and
     * goes on to the conversation's other members as a chat file message, as a file sent to /fu
     * does; answered as ConversationSyncTask.handleResponse reads it, the status first (read by
     * MediaFileUtils.getUploadStatus): {"status":"200","conversations":[{conversationId,
     * attachments:[{clientMsgId, msgId, attachment:{id, fileName, contentType, shortURL,
     * previewURL2, mlink (its link)}}]}]}, with a copy refused (a conversation the sender is not
     * in, a file not the company's) in "invalidConversation":[{conversationId, clientMsgId}],
     * which the app takes back out of that conversation.
     */
    @SuppressWarnings("unchecked")
    Reply copyAttachments(HttpExchange ex, Map<String, Object> me) throws IOException {
        Object body;
        try {
            body = Json.parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim());
        } catch (RuntimeException e) {
            return new Reply(400, error("bad request"));
        }
        if (!(body instanceof List)) return new Reply(400, error("bad request"));
        String userId = str(me.get("id"));
        Map<String, List<Object>> copied = new LinkedHashMap<>();
        List<Object> invalid = new ArrayList<>();
        for (Object o : (List<Object>) body) {
            if (!(o instanceof Map)) return new Reply(400, error("bad request"));
            Map<String, Object> entry = (Map<String, Object>) o;
            String to = str(entry.get("conversationId")), clientMsgId = str(entry.get("clientMsgId"));
            Map<String, Object> c = conversations.get(to), file = null;
            for (Map<String, Object> f : files)
                if (str(entry.get("id")).equals(String.valueOf(f.get("id"))) && me.get("company").equals(f.get("company"))) file = f;
            if (c == null || !((List<?>) c.get("members")).contains(userId) || file == null || clientMsgId.isEmpty()) {
                invalid.add(map("conversationId", to, "clientMsgId", clientMsgId));
                continue;
            }
            String name = str(file.get("fileName")), url = str(file.get("url")), kind = java.net.URLConnection.guessContentTypeFromName(name);
            relayMessage(userId, null, "<message to=\"" + xml(to) + "\" from=\"" + userId + "\" type=\"" + (str(c.get("name")).isEmpty() ? "chat" : "groupchat")
                    + "\" id=\"" + xml(clientMsgId) + "\" msgSubType=\"UFO\" userName=\"" + xml(fullName(me)) + "\">" + attachmentXml(file) + "<body>" + xml(name) + "</body></message>");
            // the server's id for the copy (its msgID, given as it was passed on)
            Map<String, Object> kept = chatMessages.get(clientMsgId);
            String msgId = kept != null ? str(kept.get("msg_id")) : String.valueOf(messageTimes.updateAndGet(t -> Math.max(t + 1, System.currentTimeMillis())));
            copied.computeIfAbsent(to, k -> new ArrayList<>()).add(map("clientMsgId", clientMsgId, "msgId", msgId,
                    "attachment", map("id", String.valueOf(file.get("id")), "fileName", name, "contentType", String.valueOf(kind), "shortURL", url,
                            "previewURL2", String.valueOf(kind).startsWith("image") ? url : "", "mlink", url)));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "200");
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : copied.entrySet()) list.add(map("conversationId", e.getKey(), "attachments", e.getValue()));
        answer.put("conversations", list);
        if (!invalid.isEmpty()) answer.put("invalidConversation", invalid);
        return new Reply(200, answer);
    }

    /** A stored file as a chat file message's attachment, with its preview (previewURL2): a photo is its own preview, other files have none. */
    static String attachmentXml(Object stored) {
        Map<?, ?> f = (Map<?, ?>) stored;
        String name = str(f.get("fileName")), url = str(f.get("url")), kind = java.net.URLConnection.guessContentTypeFromName(name);
        return "<attachments><attachment action=\"add\" id=\"" + f.get("id") + "\" fileName=\"" + xml(name) + "\" size=\"" + ((byte[]) f.get("content")).length
                + "\" contentType=\"" + kind + "\" shortUrl=\"" + xml(url) + "\" previewURL2=\"" + (String.valueOf(kind).startsWith("image") ? xml(url) : "")
                + "\"/></attachments>";
    }

    /**
     * A request in the app's stanza form (StanzaBuilder) posted to the API base. Served: UDO, the
     * details of a file already sent to /fu (UploadImportedDocument, 59): NM its title, AG the
     * file's id, IN the folder it goes in; the file is then listed in that folder under its title.
     */
    Reply stanzaRequest(HttpExchange ex, Map<String, String> query, String stanza) {
        Map<String, Object> me = sessionUser(ex, query);
        if (me == null) return new Reply(401, error("Unauthorized"));
        Matcher udo = Pattern.compile("<UDO NM=\"([^\"]*)\"[^>]* AG=\"([^\"]*)\"[^>]* IN=\"([^\"]*)\"").matcher(stanza);
        if (!udo.find()) return new Reply(400, error("bad request"));
        boolean folder = false;
        for (Map<String, Object> f : folders) folder |= udo.group(3).equals(str(f.get("id"))) && me.get("company").equals(f.get("company"));
        for (Map<String, Object> f : files) {
            if (!folder || !udo.group(2).equals(String.valueOf(f.get("id"))) || !me.get("id").equals(f.get("from_user_id"))) continue;
            f.put("folder", udo.group(3));
            f.put("fileName", udo.group(1));
            f.put("updated_at", String.valueOf(System.currentTimeMillis()));
            return new Reply(200, ("<MSCSP VE=\"0.5\"><TXN TT=\"UDO\" TI=\"3\"><UDO AG=\"" + xml(udo.group(2))
                    + "\" IN=\"" + xml(udo.group(3)) + "\"/></TXN></MSCSP>").getBytes(StandardCharsets.UTF_8));
        }
        return new Reply(404, error(folder ? "File not found" : "Folder not found"));
    }

    static Map<String, Object> access(Map<String, Object> user, String action) {
        return map("user_name", fullName(user), "action", action, "accessed_at", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Who opened a file (AccessHistoryScreen, 377): data.access_history, newest first, each
     * {user_name, action, accessed_at}, limit entries from the 1-based position offset. A
     * folder's history lists the accesses to its files.
     */
    @SuppressWarnings("unchecked")
    Reply accessHistory(Map<String, Object> me, String kind, String id, Map<String, String> query) {
        List<Map<String, Object>> all = new ArrayList<>();
        boolean found = false;
        for (Map<String, Object> f : files) {
            if (!me.get("company").equals(f.get("company")) || !id.equals(String.valueOf(kind.equals("files") ? f.get("id") : f.get("folder")))) continue;
            found = true;
            for (Object a : (List<Object>) f.getOrDefault("accesses", new ArrayList<>())) all.add((Map<String, Object>) a);
        }
        for (Map<String, Object> f : folders) found |= kind.equals("folders") && id.equals(str(f.get("id"))) && me.get("company").equals(f.get("company"));
        if (!found) return new Reply(404, error("Not Found"));
        all.sort((a, b) -> Long.compare(longOr(str(b.get("accessed_at")), 0), longOr(str(a.get("accessed_at")), 0)));
        int from = Math.min(all.size(), Math.max(0, intOr(query.get("offset"), 1) - 1));
        int to = Math.min(all.size(), from + Math.max(1, intOr(query.get("limit"), 20)));
        return ok(map("access_history", new ArrayList<Object>(all.subList(from, to))));
    }

    /** A file of the company deleted (DocsDeleteConfirmListener, files/<id>.json): no longer listed or downloaded. */
    Reply deleteFile(Map<String, Object> me, String id) {
        for (Map<String, Object> f : files)
            if (id.equals(String.valueOf(f.get("id"))) && me.get("company").equals(f.get("company"))) {
                files.remove(f);
                return ok(map("id", id));
            }
        return refuse("File not found");
    }

    /**
     * The links of a file or folder (DocumentShareScreen 446, get_links): data {link (a file's
     * download, a folder's list), public_link_allowed (files only), public_link once made public}.
     * make_public (447) gives a file a public link: data {public_link}, its download without a
     * session.
     */
    Reply links(HttpExchange ex, Map<String, Object> me, String kind, String id, String action) {
        String host = "https://" + ex.getRequestHeaders().getFirst("Host");
        if (kind.equals("folders")) {
            for (Map<String, Object> f : folders)
                if (id.equals(str(f.get("id"))) && me.get("company").equals(f.get("company")) && action.equals("get_links"))
                    return ok(map("link", host + "/api/folders/" + id + "/files.json", "public_link_allowed", false));
            return new Reply(404, error("Not Found"));
        }
        for (Map<String, Object> f : files) {
            if (!id.equals(String.valueOf(f.get("id"))) || !me.get("company").equals(f.get("company"))) continue;
            if (action.equals("make_public")) f.putIfAbsent("public_token", UUID.randomUUID().toString().replace("-", ""));
            String link = host + "/dfu?attachment_type=FA&id=" + id;
            Map<String, Object> data = action.equals("make_public") ? map() : map("link", link, "public_link_allowed", true);
            if (f.get("public_token") != null) data.put("public_link", link + "&token=" + f.get("public_token"));
            return ok(data);
        }
        return new Reply(404, error("Not Found"));
    }

    @SuppressWarnings("unchecked")
    Reply download(Map<String, Object> me, Map<String, String> query) {
        for (Map<String, Object> f : files)
            if (String.valueOf(f.get("id")).equals(query.get("id")) && me.get("company").equals(f.get("company"))) {
                ((List<Object>) f.computeIfAbsent("accesses", k -> new CopyOnWriteArrayList<Object>())).add(access(me, "Downloaded"));
                return new Reply(200, f.get("content"));
            }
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
                "connect_uri", pushHost + ":" + pushPort,
                // the company's settings (seed "settings": labels, task types and priorities), each under its own name
                "settings", companies.get(str(user.get("company"))).getOrDefault("settings", map()),
                // the version of the server the app compares its features against (links from 12.9)
                "current_version", "12.9",
                // a user whose password an admin set signs in first to set their own
                "first_login", Boolean.TRUE.equals(user.get("first_login"))));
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
        me.remove("first_login");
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
                "group_id", firstNonEmpty(f.get("group_id"), f.get("conversation_id"), f.get("project_id")),
                "visibility", firstNonEmpty(f.get("visibility"), "DEFAULT"),
                "wall_user_id", str(f.get("wall_user_id")),
                "users", f.get("users") instanceof List ? f.get("users") : new ArrayList<>(),
                "attachments", f.get("attachments") instanceof List ? f.get("attachments") : new ArrayList<>(),
                "gif_url", str(f.get("gif_url")),
                "custom_labels", str(f.get("custom_labels")),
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
                + "\" category=\"" + (type.equals("direct") ? "M" : "")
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
            if (!query.getOrDefault("marked_as", "").isEmpty() && !query.get("marked_as").equals(((Map<String, String>) feed.getOrDefault("marks", new LinkedHashMap<>())).get(myId))) continue;
            if (path.equals("feeds/mentions.json") && !((List<Object>) feed.get("users")).contains(myId)) continue;
            if (TEAM_WALL.matcher(path).matches() && !path.split("/")[1].equals(feed.get("group_id"))) continue;
            if (path.equals("feeds/wall.json")) {
                String wallUser = query.getOrDefault("wall_user_id", myId);
                if (!wallUser.equals(feed.get("from_user_id")) && !wallUser.equals(feed.get("wall_user_id"))) continue;
            }
            if (query.containsKey("updated_from") && Long.parseLong(str(feed.get("updated_at"))) <= longOr(query.get("updated_from"), 0)) continue;
            // the primary feeds (feed_status_type P, My Feeds) are the viewer's own and those to or
            // naming them; the secondary (S, Team Feeds) those posted in the viewer's teams
            String status = TEAM_WALL.matcher(path).matches() ? "" : query.getOrDefault("feed_status_type", "");
            if (status.equals("P") && !myId.equals(feed.get("from_user_id")) && !myId.equals(feed.get("wall_user_id"))
                    && !((List<Object>) feed.get("users")).contains(myId)) continue;
            if (status.equals("S") && !inTeamOf(str(feed.get("group_id")), myId)) continue;
            if (skipped++ < offset) continue;
            if (list.size() >= limit) break;
            list.add(feedJson(feed, me));
        }
        return ok(map("FEED_LIST", list, "feeds", list, "total", list.size(), "server_time", String.valueOf(System.currentTimeMillis())));
    }

    @SuppressWarnings("unchecked")
    boolean inTeamOf(String teamId, String userId) {
        for (Map<String, Object> team : teams)
            if (teamId.equals(team.get("id")) && ((List<Object>) team.get("members")).contains(userId)) return true;
        return false;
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
        // author's name and the text, FD and HO the author's id, SB the time, TE the kind of item
        // ("" an update, "M" a message, "Q" a question; the app reads "S" as a campaign), FTG the title line, LC the like count, COMMENT_LIST the comments,
        // PJ "Y" a poll that takes votes (MessageItem's allowReply, read as closed, is its negation).
        List<Object> coded = new ArrayList<>();
        for (Map<String, Object> c : comments) coded.add(codedComment(c));
        Map<String, Object> json = map("HI", feed.get("id"),
                "HT", type.equals("direct") ? "PRV" : str(feed.get("group_id")).isEmpty() ? "ALL" : "GRP",
                "OI", str(feed.get("group_id")),
                "ME", fullName(author), "MX", feed.get("body"), "FD", author.get("id"), "HO", author.get("id"),
                "SB", feed.get("created_at"), "TE", type.equals("direct") ? "M" : type.equals("poll") ? "O" : type.equals("question") ? "Q"
                        : type.equals("quiz") ? "QZ" : type.equals("survey") ? "SU" : "", "FTG", fullName(author),
                "IZ", "N", "PJ", type.equals("poll") ? "Y" : "N", "URL", "", "UU", "", "ILC", "N", "PF", "",
                "LC", String.valueOf(likes.size()), "COMMENT_LIST", coded,
                "ATTACHMENT_LIST", codedAttachments(feed));
        String mark = ((Map<String, String>) feed.getOrDefault("marks", new LinkedHashMap<>())).get(myId);
        if (mark != null) json.put("BUK", mark);
        // a poll ("O"): its choices as label1-label3; each vote is a comment's OZ (the chosen indexes)
        String[] labels = type.equals("poll") ? str(feed.get("custom_labels")).split(",") : new String[0];
        for (int i = 0; i < labels.length && i < 3; i++) json.put("label" + (i + 1), labels[i]);
        // a quiz or survey ("QZ", "SU"): the one its row starts, whether it is open and its question
        // count, under the names a pushed one carries (PushHandler)
        if (type.equals("quiz") || type.equals("survey")) {
            Map<String, Object> survey = findSurvey(type, str(feed.get("quiz_survey_id")), str(feed.get("company")));
            json.putAll(map("quiz_survey_id", str(feed.get("quiz_survey_id")), "quiz_survey_enabled", String.valueOf(survey != null),
                    "quiz_survey_questions", String.valueOf(survey == null ? 0 : ((List<Object>) survey.get("questions")).size())));
        }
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

    /**
     * Who reacted, as LikeMembersListView reads it: without a type every reaction under
     * "liked_list"; with one, a list per reaction named by it ("liked_list" for Like,
     * "<reaction>_list" for the others), the screen opening the one starting with the type asked;
     * each with the numeric id the app's colleague lists read (ColleagueCache.parseContacts).
     */
    @SuppressWarnings("unchecked")
    Map<String, Object> likedLists(Map<String, String> likes, String type) {
        Map<String, Object> lists = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : likes.entrySet()) {
            String key = type == null || type.isEmpty() || e.getValue().equals("Like") ? "liked_list" : e.getValue().toLowerCase() + "_list";
            Map<String, Object> json = userJson(users.get(e.getKey()));
            json.put("id", Integer.valueOf(e.getKey()));
            ((List<Object>) lists.computeIfAbsent(key, k -> new ArrayList<>())).add(json);
        }
        return lists;
    }

    /**
     * The files attached to a feed, with the coded keys the app's attachment model reads
     * (Attachment(HashMap)): IN the file's id, FQ its name, AU its download URL (/dfu, its url);
     * only files kept in the store (sent to /fu) of the feed's company are listed.
     */
    @SuppressWarnings("unchecked")
    List<Object> codedAttachments(Map<String, Object> feed) {
        List<Object> list = new ArrayList<>();
        for (Object a : (List<Object>) feed.get("attachments")) {
            if (!(a instanceof Map)) continue;
            for (Map<String, Object> f : files)
                if (str(((Map<String, Object>) a).get("id")).equals(String.valueOf(f.get("id"))) && feed.get("company").equals(f.get("company")))
                    list.add(map("IN", String.valueOf(f.get("id")), "FQ", str(f.get("fileName")), "AU", str(f.get("url"))));
        }
        // a post's GIF (its gif_url) comes with it as a picture, named as its address ends
        String gif = str(feed.get("gif_url")), name = gif.substring(gif.lastIndexOf('/') + 1);
        if (!gif.isEmpty()) list.add(map("IN", name, "FQ", name, "AU", gif));
        return list;
    }

    /**
     * A comment with the coded keys the app's comment model reads (Message2(HashMap)): as in a
     * feed, FD the author's id (MessageItem.loadComments, the colleague looked up) and ME the name.
     */
    Map<String, Object> codedComment(Map<String, Object> c) {
        Map<String, Object> author = users.get(str(c.get("from_user_id")));
        return map("NI", c.get("id"), "MX", c.get("body"), "ME", fullName(author), "PF", "",
                "SB", c.get("created_at"), "FD", author.get("id"), "OZ", str(c.get("vote")));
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

    /** The profile's card sections (key, label, fields as key:label), as their editors and cards read them. */
    static final String[][] CARD_SECTIONS = {
            {"addresses", "Addresses", "address_type:Type,address_line_1:Address line 1,address_line_2:Address line 2,city:City,state:State,zip:ZIP,country:Country,primary_address:Primary"},
            {"education", "Education", "school:School,degree:Degree,start_year:Start year,end_year:End year"},
            {"experience", "Experience", "employer:Employer,position:Position,start_year:Start year,end_year:End year,comp_desc:Description"}};

    Map<String, Object> userJson(Map<String, Object> u) {
        if (u == null) return null;
        // ME, FD, NM, JT, EI and UU are the keys the app's profile parser reads
        // (ChatDataManager.parseMyProfile): name, user id, full name, job title, e-mail, photo.
        return map("ME", fullName(u), "FD", str(u.get("id")), "NM", fullName(u), "JT", str(u.get("designation")),
                "EI", u.get("username"), "UU", "",
                "id", str(u.get("id")), "felix_id", str(u.get("id")), "username", u.get("username"),
                "email", u.get("username"), "first_name", u.get("first_name"), "last_name", u.get("last_name"),
                "name", fullName(u), "designation", str(u.get("designation")), "company", u.get("company"),
                // the user's type (ColleagueCache reads user_type; an invited guest's is G, a colleague's U)
                "user_type", u.getOrDefault("user_type", "U"),
                "custom_status", str(u.get("custom_status")),
                // the mention handle and the name a mention shows (ColleagueCache reads them as the colleague's full name)
                "user_mention", str(u.get("username")).replaceAll("@.*", ""), "human_mention", fullName(u));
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
                } else if (client != null && text.endsWith("</presence>")) {
                    updatePresence(client.userId, text.trim());
                    buf.setLength(0);
                }
            }
        } catch (IOException e) {
            // client went away
        } finally {
            if (client != null) pushClients.remove(client);
        }
    }

    static final Pattern PRESENCE_PART = Pattern.compile("<(show|status|custom-status)>([^<]*)</\\1>");

    /**
     * A presence stanza (StanzaBuilder 214: show, status and custom-status): the user's presence
     * and custom status are kept (read back as custom_status in the user's profile) and the stanza
     * is pushed to the company's other subscribers.
     */
    void updatePresence(String userId, String stanza) {
        Map<String, Object> u = users.get(userId);
        if (u == null) return;
        Matcher m = PRESENCE_PART.matcher(stanza);
        while (m.find()) {
            if (m.group(1).equals("show")) u.put("presence_show", m.group(2));
            // the app's status update (StanzaBuilder 36) carries the custom status in <status>
            else if (m.group(1).equals("status") && stanza.contains("<custom-status>")) u.put("presence_status", m.group(2));
            else u.put("custom_status", m.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&"));
        }
        push(str(u.get("company")), userId, stanza);
    }

    /** Chat messages by the sender's id: company, from, to (user ids), acks (user id -> time) and msg_id. */
    final Map<String, Map<String, Object>> chatMessages = new java.util.concurrent.ConcurrentHashMap<>();

    /** The chat message by the id the server gave it (its msgID), which the apps know it by after its receipt. */
    Map<String, Object> chatMessage(String msgId) {
        return chatMessages.values().stream().filter(m -> msgId.equals(m.get("msg_id"))).findFirst().orElse(null);
    }

    /** The time of the last relayed chat message (its msgID). */
    final java.util.concurrent.atomic.AtomicLong messageTimes = new java.util.concurrent.atomic.AtomicLong();

    /** Conversations by id: company, members (user ids) and name (empty for a one-to-one chat). */
    final Map<String, Map<String, Object>> conversations = new java.util.concurrent.ConcurrentHashMap<>();

    synchronized Map<String, Object> directChat(String company, String userId, String otherId) {
        for (Map<String, Object> c : conversations.values())
            if (str(c.get("name")).isEmpty() && ((List<?>) c.get("members")).size() == 2
                    && ((List<?>) c.get("members")).containsAll(List.of(userId, otherId))) return c;
        String id = String.valueOf(ids.incrementAndGet());
        conversations.put(id, map("id", id, "company", company, "name", "", "members", new ArrayList<Object>(List.of(userId, otherId))));
        return conversations.get(id);
    }

    /** A conversation as its opener reads it: group_id, its name (the colleague's for a one-to-one chat), member_ids and a group's owner_id. */
    Map<String, Object> conversationJson(Map<String, Object> c, Map<String, Object> me) {
        String name = str(c.get("name"));
        for (Object id : (List<?>) c.get("members"))
            if (name.isEmpty() && !id.equals(me.get("id"))) name = fullName(users.get(str(id)));
        return map("group_id", c.get("id"), "name", name, "member_ids", c.get("members"), "owner_id", str(c.get("owner")));
    }

    /** A group conversation's event (a system message of the kind msgSubType) pushed to all its members. */
    void groupEvent(Map<String, Object> c, Map<String, Object> by, String kind, String attributes, String text) {
        String stanza = "<message to=\"" + c.get("id") + "\" from=\"" + by.get("id") + "\" type=\"groupchat\" msgID=\""
                + messageTimes.updateAndGet(t -> Math.max(t + 1, System.currentTimeMillis())) + "\" msgSubType=\"" + kind + "\" "
                + attributes + " userName=\"" + xml(fullName(by)) + "\"><body>" + xml(text) + "</body></message>";
        for (PushClient client : pushClients)
            if (((List<?>) c.get("members")).contains(client.userId)) send(client.socket, stanza);
    }

    /** A chat stanza goes to the sockets of its addressees (the conversation's other members). */
    void relayMessage(String fromUserId, PushClient from, String stanza) {
        Matcher m = Pattern.compile("<message[^>]*\\bto=\"([^\"]*)\"").matcher(stanza);
        if (!m.find()) return;
        String to = m.group(1);
        Map<String, Object> sender = users.get(fromUserId);
        // the stanza's to is the conversation (the app files what it receives under it); a
        // colleague's id alone addresses that colleague
        Map<String, Object> conversation = conversations.get(to);
        List<Object> recipients = new ArrayList<>();
        if (conversation != null && ((List<?>) conversation.get("members")).contains(fromUserId))
            for (Object id : (List<?>) conversation.get("members")) if (!id.equals(fromUserId)) recipients.add(id);
        if (conversation == null && users.containsKey(to)) recipients.add(to);
        if (sender == null || recipients.isEmpty() || !sender.get("company").equals(users.get(str(recipients.get(0))).get("company"))) return;
        // a captioned file (sent to /fu with no conversation, then its caption naming it by
        // attachment_id) goes on as a chat file message with the caption as its body
        Matcher file = Pattern.compile("<message[^>]*\\battachment_id=\"([^\"]+)\"").matcher(stanza);
        if (file.find()) for (Object f : files)
            if (str(((Map<?, ?>) f).get("id")).equals(file.group(1)) && sender.get("company").equals(((Map<?, ?>) f).get("company")))
                stanza = stanza.replaceFirst("<message", "<message msgSubType=\"UFO\"").replaceFirst("<body>", java.util.regex.Matcher.quoteReplacement(attachmentXml(f)) + "<body>");
        Matcher id = Pattern.compile("<message[^>]*\\bid=\"([^\"]*)\"").matcher(stanza);
        // the server gives the message its own id (msgID), which the receiving app keys it by and
        // reads as the message's time: the time it was relayed, each one later than the last
        String msgID = String.valueOf(messageTimes.updateAndGet(t -> Math.max(t + 1, System.currentTimeMillis())));
        // kept so that its acknowledgements can be given and reported (workflows/*)
        // with its text and, for an important message (StanzaBuilder -210), is_ack_required and ack_type
        Matcher ack = Pattern.compile("<message[^>]*\\bis_ack_required=\"true\"[^>]*\\back_type=\"([^\"]*)\"").matcher(stanza);
        Matcher text = Pattern.compile("<body>(.*?)</body>", Pattern.DOTALL).matcher(stanza);
        if (id.find()) chatMessages.putIfAbsent(id.group(1), map("company", sender.get("company"), "from", fromUserId,
                "conversation", conversation != null ? to : fromUserId, "to", recipients, "acks", new java.util.concurrent.ConcurrentHashMap<String, Object>(),
                "ack_type", ack.find() ? ack.group(1) : "", "body", text.find() ? text.group(1) : "",
                "created_at", String.valueOf(System.currentTimeMillis()), "msg_id", msgID));
        String relayed = stanza.trim().replaceFirst("<message", "<message msgID=\"" + msgID + "\"");
        for (PushClient c : pushClients)
            if (recipients.contains(c.userId) && c != from) send(c.socket, relayed);
        // the sender's socket gets the delivery receipt (an ackMessage, push type 9, which the app
        // waits for to call the message sent): its id, "H" (held, read as delivered by
        // ChatMessage.statusToCode), the conversation and the server's id for the message; a chat
        // state (id="") gets none: with its empty id, MessageQueueManager.updateAckByMessageId would
        // match a pending message whose own id (a time) equals the server id, and mark it sent unsent
        if (from != null && id.reset().find() && !id.group(1).isEmpty())
            send(from.socket, "<ackMessage id=\"" + xml(id.group(1)) + "\" type=\"H\" conversation_id=\"" + xml(to) + "\" message_id=\"" + msgID + "\"/>");
    }

    void push(String company, String exceptUserId, String stanza) {
        push(company, exceptUserId, userId -> stanza);
    }

    /** A stanza made for each signed-in user of the company (but the sender) by their id. */
    void push(String company, String exceptUserId, java.util.function.Function<String, String> stanzaFor) {
        for (PushClient c : pushClients) {
            Map<String, Object> u = users.get(c.userId);
            if (u != null && company.equals(u.get("company")) && !c.userId.equals(exceptUserId)) send(c.socket, stanzaFor.apply(c.userId));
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
