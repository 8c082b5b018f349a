// StubServers.java: working stand-ins for the servers the app talks to, for runs and tests (JDK only).
//   - the app's own server (ServerConfig's hosts mirror-one.example / mirror-two.example, under
//     /ibofast_license, /app_license and /streamapp_license), https on 443 and http on 80;
//   - the SubDL API (api.subdl.com, dl.subdl.com) and the OpenSubtitles API (api.opensubtitles.com), same ports;
//   - an Xtream IPTV server (port 8089) and a Stalker (MAG) portal (port 8090), reached by the address typed in the app.
// Data: stubs/app-server.json, xtream-data.json, stalker-data.json, subtitles-data.json; host names: stubs/hosts.
// Run from the project root: java stubs/StubServers.java [http=80] [https=443] [xtream=8089] [stalker=8090]
//   [bind=127.0.0.1] [dir=stubs]   (a port set to "off" is not served). It prints "STUBS READY" once listening.
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.text.Normalizer;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.net.ssl.*;

@SuppressWarnings({"unchecked", "rawtypes"})
public class StubServers {
    static final String PASS = "changeit";
    static final SecureRandom RND = new SecureRandom();
    static final List<HttpServer> SERVERS = new ArrayList<>();
    static Path dir;
    static Map<String, Object> app, xt, stk, subs;
    static long startedAt;
    static int xtreamPort;
    /** The Xtream account (user, pass) that default_playlist.php gives, on the stub's Xtream server; null: none (POST /_stubs/default_playlist sets it). */
    static volatile Map<String, Object> defaultPlaylist;

    public static void main(String[] args) throws Exception {
        start(args);
        Runtime.getRuntime().addShutdownHook(new Thread(StubServers::stop));
    }

    /** Starts every server; args are name=value (see the top of the file). */
    public static synchronized void start(String... args) throws Exception {
        Map<String, String> o = new HashMap<>(Map.of("http", "80", "https", "443", "xtream", "8089", "stalker", "8090",
                "bind", "127.0.0.1", "dir", Files.isDirectory(Path.of("stubs")) ? "stubs" : "."));
        for (String a : args) { int i = a.indexOf('='); if (i > 0) o.put(a.substring(0, i), a.substring(i + 1)); }
        dir = Path.of(o.get("dir"));
        app = read("app-server.json"); xt = read("xtream-data.json"); stk = read("stalker-data.json"); subs = read("subtitles-data.json");
        startedAt = System.currentTimeMillis() / 1000;
        System.setProperty("java.awt.headless", "true");
        InetAddress bind = InetAddress.getByName(o.get("bind"));
        List<String> hosts = hostNames();
        HttpHandler fixed = ex -> serve(ex, StubServers::fixedHosts);
        if (!o.get("https").equals("off")) {
            HttpsServer s = HttpsServer.create(new InetSocketAddress(bind, Integer.parseInt(o.get("https"))), 64);
            s.setHttpsConfigurator(new HttpsConfigurator(tls(hosts)));
            listen(s, fixed);
        }
        if (!o.get("http").equals("off")) listen(HttpServer.create(new InetSocketAddress(bind, Integer.parseInt(o.get("http"))), 64), fixed);
        if (!o.get("xtream").equals("off")) xtreamPort = Integer.parseInt(o.get("xtream"));
        if (!o.get("xtream").equals("off")) listen(HttpServer.create(new InetSocketAddress(bind, Integer.parseInt(o.get("xtream"))), 64), ex -> serve(ex, StubServers::xtream));
        if (!o.get("stalker").equals("off")) listen(HttpServer.create(new InetSocketAddress(bind, Integer.parseInt(o.get("stalker"))), 64), ex -> serve(ex, StubServers::stalker));
        String b = o.get("bind");
        System.out.println("app server + subtitle APIs: https port " + o.get("https") + ", http port " + o.get("http") + " for " + hosts);
        // A Java client reaches the stubs under the real host names only with these properties:
        // jdk.net.hosts.file makes the JDK resolve names from stubs/hosts instead of DNS, and the
        // trust store holds the self-signed certificate that the https server presents.
        System.out.println("  JVM settings: -Djdk.net.hosts.file=" + dir.resolve("hosts") + " -Djavax.net.ssl.trustStore=" + dir.resolve("tls/truststore.p12")
                + " -Djavax.net.ssl.trustStorePassword=" + PASS + " -Djavax.net.ssl.trustStoreType=PKCS12");
        System.out.println("xtream server: http://" + b + ":" + o.get("xtream") + "  (user demo, password demo123)");
        System.out.println("stalker portal: http://" + b + ":" + o.get("stalker") + "/c/  (MAC 00:1A:79:00:00:01)");
        System.out.println("STUBS READY");
    }

    public static synchronized void stop() { for (HttpServer s : SERVERS) s.stop(0); SERVERS.clear(); }

    static void listen(HttpServer s, HttpHandler h) {
        s.createContext("/", h);
        s.setExecutor(Executors.newCachedThreadPool(run -> { Thread t = new Thread(run, "stub-worker"); t.setDaemon(true); return t; }));
        s.start();
        SERVERS.add(s);
    }

    static Map<String, Object> read(String name) throws IOException {
        return (Map<String, Object>) parse(Files.readString(dir.resolve(name)));
    }

    static List<String> hostNames() throws IOException {
        List<String> out = new ArrayList<>();
        for (String line : Files.readAllLines(dir.resolve("hosts"))) {
            String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
            for (int i = 1; i < f.length; i++) out.add(f[i]);
        }
        return out;
    }

    /** A self-signed certificate for every name of stubs/hosts, made with keytool when missing or older than the hosts file. */
    static SSLContext tls(List<String> hosts) throws Exception {
        Path t = dir.resolve("tls"), ks = t.resolve("stubs.p12"), ts = t.resolve("truststore.p12"), cer = t.resolve("stubs.cer");
        // The stores are remade when one is missing or stubs/hosts is newer than the key store, so
        // a host added there enters the certificate's name list on the next start. The real hosts
        // have certificates that chain to public authorities, but this one is self-signed, so a
        // client accepts it only through tls/truststore.p12.
        if (!Files.exists(ks) || !Files.exists(ts) || Files.getLastModifiedTime(dir.resolve("hosts")).compareTo(Files.getLastModifiedTime(ks)) > 0) {
            Files.createDirectories(t);
            for (Path p : List.of(ks, ts, cer)) Files.deleteIfExists(p);
            String kt = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
            String san = "SAN=" + hosts.stream().map(h -> "dns:" + h).collect(Collectors.joining(",")) + ",ip:127.0.0.1";
            run(kt, "-genkeypair", "-alias", "stubs", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=Ibofast stubs",
                    "-ext", san, "-keystore", ks.toString(), "-storetype", "PKCS12", "-storepass", PASS, "-keypass", PASS);
            run(kt, "-exportcert", "-rfc", "-alias", "stubs", "-keystore", ks.toString(), "-storepass", PASS, "-file", cer.toString());
            run(kt, "-importcert", "-noprompt", "-alias", "stubs", "-file", cer.toString(), "-keystore", ts.toString(), "-storetype", "PKCS12", "-storepass", PASS);
        }
        KeyStore k = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(ks)) { k.load(in, PASS.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(k, PASS.toCharArray());
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(kmf.getKeyManagers(), null, null);
        return c;
    }

    static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IOException(String.join(" ", cmd) + ": " + out);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    record Req(HttpExchange ex, String method, String path, Map<String, String> q, byte[] body, String host, String hostPort) {
        String h(String name) { String v = ex.getRequestHeaders().getFirst(name); return v == null ? "" : v; }
        String p(String name) { return q.getOrDefault(name, ""); }
        Map<String, Object> json() {
            try { Object o = parse(new String(body, StandardCharsets.UTF_8)); return o instanceof Map ? (Map<String, Object>) o : null; }
            catch (RuntimeException e) { return null; }
        }
        String scheme() { return ex instanceof HttpsExchange ? "https" : "http"; }
        String client() { return ex.getRemoteAddress().getAddress().getHostAddress(); }
    }

    /** A reply: body, then (more != null) what more writes as it comes, in chunks, until the client goes. */
    record Resp(int code, String type, byte[] body, Map<String, String> headers, Runnable done, Feed more) {
        Resp with(String k, String v) { Map<String, String> h = new LinkedHashMap<>(headers); h.put(k, v); return new Resp(code, type, body, h, done, more); }
    }
    interface Feed { void to(OutputStream o) throws IOException, InterruptedException; }

    static Resp json(int code, Object o) { return bytes(code, "application/json; charset=utf-8", toJson(o).getBytes(StandardCharsets.UTF_8)); }
    static Resp text(int code, String type, String s) { return bytes(code, type, s.getBytes(StandardCharsets.UTF_8)); }
    static Resp bytes(int code, String type, byte[] b) { return new Resp(code, type, b, Map.of(), () -> {}, null); }
    static Resp html(int code, String title, String body) {
        return text(code, "text/html; charset=utf-8", "<!doctype html><meta charset=utf-8><meta name=viewport content='width=device-width'><title>"
                + esc(title) + "</title><h1>" + esc(title) + "</h1>" + body);
    }

    static void serve(HttpExchange ex, Function<Req, Resp> handler) {
        Resp r = null;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> q = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), q);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8), q);
            String hp = Optional.ofNullable(ex.getRequestHeaders().getFirst("Host")).orElse("localhost");
            Req req = new Req(ex, ex.getRequestMethod(), ex.getRequestURI().getPath(), q, body, hp.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT), hp);
            try { r = handler.apply(req); }
            catch (RuntimeException e) { e.printStackTrace(); r = text(500, "text/plain", "server error: " + e); }
            ex.getResponseHeaders().set("Content-Type", r.type);
            r.headers.forEach(ex.getResponseHeaders()::set);
            if (req.method.equals("HEAD")) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(r.body.length));
                ex.sendResponseHeaders(r.code, -1);
            } else {
                ex.sendResponseHeaders(r.code, r.more != null ? 0 : r.body.length == 0 ? -1 : r.body.length);
                ex.getResponseBody().write(r.body);
                if (r.more != null) { ex.getResponseBody().flush(); r.more.to(ex.getResponseBody()); }
            }
        } catch (IOException | InterruptedException e) {
            // the client went away
        } finally {
            if (r != null) r.done.run();
            ex.close();
        }
    }

    static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Serves a byte range of a full reply when the request asks for one (players and the Cast relay do). */
    static Resp ranged(Req r, Resp full) {
        Resp f = full.with("Accept-Ranges", "bytes");
        Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(r.h("Range"));
        int n = f.body.length;
        // A header listing several ranges does not match, so the whole body goes back with 200 and
        // no multipart/byteranges reply is built, as HTTP lets a server ignore Range. A suffix
        // range such as bytes=-100 on 1000 bytes gives a = 900 and z = 999.
        if (!m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) return f;
        long a = m.group(1).isEmpty() ? Math.max(0, n - Long.parseLong(m.group(2))) : Long.parseLong(m.group(1));
        long z = m.group(1).isEmpty() || m.group(2).isEmpty() ? n - 1 : Math.min(n - 1, Long.parseLong(m.group(2)));
        if (a >= n || a > z) return new Resp(416, f.type, new byte[0], f.headers, f.done, null).with("Content-Range", "bytes */" + n);
        return new Resp(206, f.type, Arrays.copyOfRange(f.body, (int) a, (int) z + 1), f.headers, f.done, null).with("Content-Range", "bytes " + a + "-" + z + "/" + n);
    }

    // ---------------------------------------------------------------- fixed hosts: app server and subtitle APIs

    static Resp fixedHosts(Req r) {
        return switch (r.host) {
            case "api.subdl.com" -> subdlApi(r);
            case "dl.subdl.com" -> subdlDownload(r);
            case "api.opensubtitles.com" -> openSubtitles(r);
            case "www.facebook.com" -> text(404, "text/plain", "not served by the stubs");
            default -> appServer(r);
        };
    }

    static final class Device {
        final String password; String token;
        final Map<String, Map<String, Object>> playlists = new LinkedHashMap<>();
        final Set<String> edited = new HashSet<>(), removed = new HashSet<>();
        final List<Map<String, Object>> pending = new ArrayList<>();
        Device(String password) { this.password = password; }
    }

    static final Map<String, Device> DEVICES = new ConcurrentHashMap<>();
    static final List<Object> CRASHES = new CopyOnWriteArrayList<>(), SUPPORT = new CopyOnWriteArrayList<>(),
            CONTACTS = new CopyOnWriteArrayList<>(), PLAYLIST_LOG = new CopyOnWriteArrayList<>();
    static final Map<String, Map<String, Object>> BACKUPS = new ConcurrentHashMap<>();
    static final Map<String, Deque<Long>> FAILED_GETS = new ConcurrentHashMap<>();
    static final List<String> FIELDS = List.of("uid", "name", "mode", "m3u_url", "server", "user", "pass", "pin");

    /** The device named by device_id, which keeps the password it first came with (registration is refused); null on a mismatch. */
    static Device device(Map<String, Object> b) {
        if (b == null || str(b, "device_id").isEmpty() || str(b, "password").isEmpty()) return null;
        Device d = DEVICES.computeIfAbsent(str(b, "device_id"), k -> new Device(str(b, "password")));
        return d.password.equals(str(b, "password")) ? d : null;
    }

    static Resp appServer(Req r) {
        if (r.path.startsWith("/logos/")) return logo(r);
        if (r.path.equals("/_stubs/state")) return json(200, obj("crash_reports", CRASHES, "support", SUPPORT, "contact", CONTACTS,
                "playlist_log", PLAYLIST_LOG, "devices", DEVICES.keySet(), "backups", BACKUPS.keySet()));
        if (r.path.equals("/_stubs/default_playlist")) { Map<String, Object> p = r.json(); defaultPlaylist = p == null || p.isEmpty() ? null : p; return json(200, obj("ok", true)); }
        Matcher m = Pattern.compile("(/(?:ibofast|app|streamapp)_license)?/([a-z_]+)\\.php").matcher(r.path);
        if (!m.matches()) return text(404, "text/plain", "not found");
        String prefix = m.group(1) == null ? "" : m.group(1);
        Map<String, Object> b = r.json();
        switch (m.group(2)) {
            case "version": {
                Map<String, Object> rel = map(app.get("release"));
                Path apk = dir.resolve(str(rel, "apk"));
                Map<String, Object> out = obj("versionCode", num(rel, "versionCode", 0), "versionName", str(rel, "versionName"),
                        "notes", str(rel, "notes"), "url", "dl.php");
                if (Files.isRegularFile(apk)) out.put("sizeMo", String.format(Locale.ROOT, "%.1f", size(apk) / 1048576.0));
                return json(200, out);
            }
            case "dl": {
                Path apk = dir.resolve(str(map(app.get("release")), "apk"));
                if (!Files.isRegularFile(apk)) return text(404, "text/plain", "no release file (" + apk + ")");
                try { return bytes(200, "application/vnd.android.package-archive", Files.readAllBytes(apk)).with("Content-Disposition", "attachment; filename=\"app.apk\""); }
                catch (IOException e) { throw new UncheckedIOException(e); }
            }
            case "register_device": case "check":
                // A licence server's stand-in: it always refuses and never sends a signature.
                return json(403, obj("success", false, "status", "refused", "error", "licence server not available"));
            case "crash_report": {
                if (b == null || str(b, "trace").isEmpty()) return json(400, obj("ok", false, "error", "no trace"));
                b.put("received", Instant.now().toString()); b.put("from", r.client());
                CRASHES.add(b);
                return json(200, obj("ok", true, "id", CRASHES.size()));
            }
            case "support": {
                if (b == null || b.isEmpty()) return json(400, obj("ok", false));
                b.put("received", Instant.now().toString());
                SUPPORT.add(b);
                return json(200, obj("ok", true, "id", SUPPORT.size()));
            }
            case "log_playlist": {
                if (b == null || str(b, "device_id").isEmpty() || str(b, "mode").isEmpty()) return json(400, obj("success", false));
                PLAYLIST_LOG.add(obj("device_id", str(b, "device_id"), "mode", str(b, "mode"), "server_host", str(b, "server_host"), "at", Instant.now().toString()));
                return json(200, obj("success", true));
            }
            case "default_playlist": {
                Map<String, Object> p = defaultPlaylist;
                return json(200, p == null ? obj("success", true) : obj("success", true, "playlist",
                        obj("server", "http://" + r.host + ":" + xtreamPort, "user", str(p, "user"), "pass", str(p, "pass"))));
            }
            case "free_channels": {
                StringBuilder s = new StringBuilder("#EXTM3U\n");
                for (Object o : list(xt.get("live"))) { Map<String, Object> c = map(o);
                    entry(s, true, r, str(c, "epg_id"), str(c, "name"), str(c, "name"), catName(str(c, "category")),
                            "http://" + r.host + ":" + xtreamPort + "/live/demo/demo123/" + str(c, "id") + ".ts"); }
                return text(200, "audio/x-mpegurl; charset=utf-8", s.toString());
            }
            case "remote_playlist": {
                Device d = device(b);
                if (d == null) return json(403, obj("success", false, "error", "auth"));
                synchronized (d) {
                    // The app fills its form with a reply's first request: one goes out per poll, the oldest.
                    List<Object> out = new ArrayList<>(d.pending.isEmpty() ? List.of() : List.of(d.pending.remove(0)));
                    return json(200, obj("success", true, "requests", out));
                }
            }
            case "share_link": {
                Device d = device(b);
                if (d == null) return json(403, obj("success", false, "error", "auth"));
                synchronized (d) {
                    if (d.token == null || Boolean.TRUE.equals(b.get("regenerate"))) d.token = hex(8);
                    String lang = str(b, "lang").isEmpty() ? "en" : str(b, "lang");
                    return json(200, obj("success", true, "url", r.scheme() + "://" + r.hostPort + prefix + "/link.php?t=" + d.token + "&lang=" + lang));
                }
            }
            case "link": return linkPage(r);
            case "sync_playlists": {
                Device d = device(b);
                if (d == null) return json(403, obj("success", false, "error", "auth"));
                synchronized (d) {
                    List<Object> update = new ArrayList<>(), delete = new ArrayList<>();
                    Set<String> seen = new HashSet<>();
                    for (Object o : list(b.get("playlists"))) {
                        Map<String, Object> p = pick(map(o));
                        String uid = str(p, "uid");
                        if (uid.isEmpty()) continue;
                        seen.add(uid);
                        if (d.removed.contains(uid)) delete.add(uid);
                        else if (d.edited.contains(uid) && !p.equals(d.playlists.get(uid))) update.add(d.playlists.get(uid));
                        else { d.edited.remove(uid); d.playlists.put(uid, p); }
                    }
                    d.removed.retainAll(seen);
                    if (Boolean.TRUE.equals(b.get("authoritative"))) d.playlists.keySet().retainAll(seen);
                    return json(200, obj("success", true, "update", update, "delete", delete));
                }
            }
            case "backup": return backup(r, b);
            case "subs_config": {
                Map<String, Object> k = map(app.get("subtitle_keys"));
                return json(200, obj("ua", str(k, "ua"), "key", str(k, "opensubtitles"), "subdl", str(k, "subdl")));
            }
            case "matches": return matches(r);
            case "contact": {
                Map<String, Object> c = map(app.get("contact"));
                String info = "<p>" + esc(str(c, "name")) + "<br>E-mail : " + esc(str(c, "email")) + "<br>WhatsApp : " + esc(str(c, "whatsapp")) + "</p>";
                if (r.method.equals("POST")) {
                    if (r.p("message").isBlank()) return html(400, "Contact", info + "<p>Message vide.</p>");
                    CONTACTS.add(obj("name", r.p("name"), "reply_to", r.p("reply_to"), "message", r.p("message"), "at", Instant.now().toString()));
                    return html(200, "Contact", info + "<p>Message envoye au revendeur.</p>");
                }
                return html(200, "Contact", info + "<form method=post><input name=name placeholder=Nom><input name=reply_to placeholder='E-mail ou telephone'>"
                        + "<textarea name=message></textarea><button>Envoyer</button></form>");
            }
            default: return text(404, "text/plain", "not found");
        }
    }

    static Map<String, Object> pick(Map<String, Object> in) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String f : FIELDS) out.put(f, str(in, f));
        if (((String) out.get("mode")).isEmpty()) out.put("mode", "XTREAM");
        return out;
    }

    /** The page behind the share link: add a playlist for the device (it polls remote_playlist.php), edit or delete its synced ones. */
    static Resp linkPage(Req r) {
        Device d = DEVICES.values().stream().filter(x -> x.token != null && x.token.equals(r.p("t"))).findFirst().orElse(null);
        if (d == null) return html(404, "Lien inconnu", "<p>Ce lien n'existe pas ou a ete remplace.</p>");
        String msg = "";
        synchronized (d) {
            if (r.method.equals("POST")) {
                Map<String, Object> p = pick(new HashMap<>(r.q));
                boolean xtream = p.get("mode").equals("XTREAM");
                String uid = r.p("uid");
                switch (r.p("op")) {
                    case "add", "edit" -> {
                        if (xtream ? (str(p, "server").isEmpty() || str(p, "user").isEmpty() || str(p, "pass").isEmpty()) : str(p, "m3u_url").isEmpty())
                            return html(400, "Playlist", "<p>Champs manquants.</p>");
                        if (r.p("op").equals("add")) { p.remove("uid"); d.pending.add(p); msg = "Playlist envoyee a l'appareil."; }
                        else if (d.playlists.containsKey(uid)) { d.playlists.put(uid, p); d.edited.add(uid); msg = "Modification envoyee."; }
                        else return html(404, "Playlist", "<p>Playlist inconnue.</p>");
                    }
                    case "delete" -> {
                        if (d.playlists.remove(uid) == null) return html(404, "Playlist", "<p>Playlist inconnue.</p>");
                        d.removed.add(uid); msg = "Suppression envoyee.";
                    }
                    default -> { return html(400, "Playlist", "<p>Operation inconnue.</p>"); }
                }
            }
            StringBuilder s = new StringBuilder("<p>" + esc(msg) + "</p>");
            for (Map<String, Object> p : d.playlists.values()) s.append(playlistForm(r.p("t"), "edit", p)).append("<form method=post><input type=hidden name=t value='")
                    .append(esc(r.p("t"))).append("'><input type=hidden name=op value=delete><input type=hidden name=uid value='").append(esc(str(p, "uid")))
                    .append("'><button>Supprimer</button></form>");
            s.append("<h2>Ajouter</h2>").append(playlistForm(r.p("t"), "add", pick(Map.of())));
            return html(200, "Playlists de l'appareil", s.toString());
        }
    }

    static String playlistForm(String token, String op, Map<String, Object> p) {
        StringBuilder s = new StringBuilder("<form method=post><input type=hidden name=t value='" + esc(token) + "'><input type=hidden name=op value=" + op + ">");
        for (String f : FIELDS) s.append(f.equals("uid") ? "<input type=hidden" : "<label>" + f + " <input").append(" name=").append(f)
                .append(" value='").append(esc(str(p, f))).append("'>").append(f.equals("uid") ? "" : "</label> ");
        return s.append("<button>").append(op.equals("add") ? "Ajouter" : "Enregistrer").append("</button></form>").toString();
    }

    /** Backups: save under a kind and id ("code": a 6-digit code's hash, "device"), or under a device's playlists; get/load them back. */
    static Resp backup(Req r, Map<String, Object> b) {
        if (b == null) return json(400, obj("ok", false, "error", "bad_request"));
        Map<String, Object> cfg = map(app.get("backup"));
        String kind = str(b, "kind"), key = kind.isEmpty() ? "playlists:" + str(b, "device") : kind + ":" + str(b, "id");
        if (key.endsWith(":")) return json(400, obj("ok", false, "error", "bad_request"));
        long now = Instant.now().getEpochSecond();
        switch (str(b, "action")) {
            case "save": {
                String data = str(b, "data");
                if (data.isEmpty()) return json(400, obj("ok", false, "error", "bad_request"));
                if (data.length() > num(cfg, "max_chars", 3_000_000)) return json(413, obj("ok", false, "error", "too_large"));
                synchronized (BACKUPS) {
                    Map<String, Object> old = BACKUPS.get(key);
                    if (kind.equals("code") && old != null && (long) old.get("expires") > now) return json(200, obj("ok", false, "error", "exists"));
                    long expires = now + 86400 * num(cfg, kind.equals("code") ? "code_days" : "device_days", 7);
                    BACKUPS.put(key, obj("data", data, "expires", expires, "saved", now));
                    return json(200, obj("ok", true, "expires", expires));
                }
            }
            case "get": case "load": {
                Deque<Long> fails = FAILED_GETS.computeIfAbsent(r.client(), k -> new ArrayDeque<>());
                synchronized (fails) {
                    while (!fails.isEmpty() && fails.peekFirst() < now - 60 * num(cfg, "window_minutes", 10)) fails.pollFirst();
                    if (fails.size() >= num(cfg, "max_failed_gets", 10)) return json(200, obj("ok", false, "error", "too_many"));
                    Map<String, Object> rec = BACKUPS.get(key);
                    if (rec == null || (long) rec.get("expires") <= now) { fails.addLast(now); return json(200, obj("ok", false, "error", "not_found")); }
                    return json(200, obj("ok", true, "data", rec.get("data"), "expires", rec.get("expires")));
                }
            }
            default: return json(400, obj("ok", false, "error", "bad_action"));
        }
    }

    /** Fixtures of yesterday, today and tomorrow (UTC), with status and score worked out from the clock and the goal minutes. */
    static Resp matches(Req r) {
        if (!(app.get("matches") instanceof List)) return json(200, obj("ok", false, "reason", "not_configured"));
        Instant now = Instant.now();
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        List<Object> out = new ArrayList<>();
        for (Object o : list(app.get("matches"))) {
            Map<String, Object> m = map(o);
            long day = num(m, "day", 0);
            if (day < -1 || day > 1) continue;
            Instant kick = today.plusDays(day).atTime(LocalTime.parse(str(m, "utc"))).toInstant(ZoneOffset.UTC);
            long min = Duration.between(kick, now).toMinutes();
            String status = min < 0 ? "TIMED" : min < 45 ? "IN_PLAY" : min < 60 ? "PAUSED" : min < 105 ? "IN_PLAY" : "FINISHED";
            long played = min < 45 ? min : min < 60 ? 45 : Math.min(90, min - 15);
            Map<String, Object> x = obj("utc", kick.toString(), "status", status);
            int h = 0, a = 0;
            for (Object g : list(m.get("goals"))) {
                List<Object> gl = list(g);
                if (((Number) gl.get(1)).longValue() <= played) { if ("h".equals(gl.get(0))) h++; else a++; }
            }
            x.put("sh", min < 0 ? null : h); x.put("sa", min < 0 ? null : a);
            for (String k : List.of("comp", "cc", "code", "area", "flag", "home", "hc", "away", "ac", "tv"))   // flag and crests as image links
                x.put(k, List.of("flag", "hc", "ac").contains(k) ? r.scheme() + "://" + r.hostPort + "/logos/" + str(m, k) + ".png" : str(m, k));
            out.add(x);
        }
        return json(200, obj("ok", true, "matches", out));
    }

    // ---------------------------------------------------------------- SubDL and OpenSubtitles

    static String norm(String s) { return Normalizer.normalize(s.toLowerCase(Locale.ROOT), Normalizer.Form.NFD).replaceAll("[^a-z0-9]", ""); }

    /** Subtitles whose title matches the query and whose language, type, year, season and episode fit (null = no filter). */
    static List<Map<String, Object>> findSubs(String query, Set<String> langs, String type, Long year, Long season, Long episode) {
        List<Map<String, Object>> out = new ArrayList<>();
        String q = norm(query);
        if (q.isEmpty()) return out;
        for (Object o : list(subs.get("subtitles"))) {
            Map<String, Object> s = map(o);
            String t = norm(str(s, "title"));
            if (!(t.contains(q) || q.contains(t))) continue;
            if (!langs.isEmpty() && !langs.contains(str(s, "lang"))) continue;
            if (type != null && !type.equals(str(s, "type"))) continue;
            if (year != null && "movie".equals(str(s, "type")) && year != num(s, "year", 0)) continue;
            if (season != null && season != num(s, "season", -1)) continue;
            if (episode != null && episode != num(s, "episode", -1)) continue;
            out.add(s);
        }
        return out;
    }

    static Map<String, Object> subById(String id) {
        for (Object o : list(subs.get("subtitles"))) if (str(map(o), "id").equals(id)) return map(o);
        return null;
    }

    static String srt(Map<String, Object> s) {
        StringBuilder b = new StringBuilder();
        int i = 0;
        for (Object l : list(s.get("lines"))) { List<Object> x = list(l); b.append(++i).append('\n').append(x.get(0)).append(" --> ").append(x.get(1)).append('\n').append(x.get(2)).append("\n\n"); }
        return b.toString();
    }

    static String fileName(Map<String, Object> s) { return str(s, "release") + ".srt"; }

    static Long optLong(String v) { try { return v.isEmpty() ? null : Long.parseLong(v); } catch (NumberFormatException e) { return null; } }

    static Resp subdlApi(Req r) {
        if (!r.path.equals("/api/v1/subtitles")) return json(404, obj("status", false, "error", "not found"));
        if (!list(subs.get("subdl_keys")).contains(r.p("api_key"))) return json(200, obj("status", false, "error", "Invalid API key"));
        // Only film_name is read, so a query by imdb_id, tmdb_id or sd_id alone gets this error,
        // though the SubDL API takes those identifiers, as the error text itself lists.
        if (r.p("film_name").isBlank()) return json(200, obj("status", false, "error", "film_name, imdb_id, tmdb_id or sd_id is required"));
        Set<String> langs = Arrays.stream(r.p("languages").split(",")).map(s -> s.trim().toLowerCase(Locale.ROOT)).filter(s -> !s.isEmpty()).collect(Collectors.toSet());
        String type = r.p("type").isEmpty() ? null : r.p("type");
        // A TV search returns the season's episodes; the caller picks its episode.
        List<Map<String, Object>> found = findSubs(r.p("film_name"), langs, type, optLong(r.p("year")), optLong(r.p("season_number")), null);
        if (found.isEmpty()) return json(200, obj("status", false, "error", "can't find movie or tv"));
        long per = Math.max(1, Optional.ofNullable(optLong(r.p("subs_per_page"))).orElse(10L));
        Map<String, Object> results = new LinkedHashMap<>();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> s : found) {
            // sd_id is 1000 plus the title's place among the distinct titles of this query's
            // matches, so one title can get different ids in different searches, where SubDL keeps
            // one id per title.
            results.putIfAbsent(norm(str(s, "title")), obj("sd_id", 1000 + results.size(), "type", str(s, "type"), "name", str(s, "title"), "year", num(s, "year", 0)));
            if (list.size() < per) list.add(obj("release_name", str(s, "release"), "name", "SUBDL::" + str(s, "release") + ".zip", "lang", str(s, "lang"),
                    "language", str(s, "lang").toUpperCase(Locale.ROOT), "author", str(s, "author"), "url", "/subtitle/" + str(s, "id") + ".zip",
                    "season", s.get("season"), "episode", s.get("episode"), "hi", false, "full_season", false));
        }
        return json(200, obj("status", true, "results", new ArrayList<>(results.values()), "subtitles", list));
    }

    static Resp subdlDownload(Req r) {
        Matcher m = Pattern.compile("/subtitle/(\\d+)\\.zip").matcher(r.path);
        Map<String, Object> s = m.matches() ? subById(m.group(1)) : null;
        if (s == null) return text(404, "text/plain", "not found");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry(fileName(s)));
            z.write(srt(s).getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        } catch (IOException e) { throw new UncheckedIOException(e); }
        return bytes(200, "application/zip", out.toByteArray());
    }

    static final Map<String, AtomicInteger> OS_DOWNLOADS = new ConcurrentHashMap<>();
    static final Map<String, Object[]> OS_LINKS = new ConcurrentHashMap<>();

    static Resp openSubtitles(Req r) {
        Matcher dl = Pattern.compile("/download/([0-9a-f]+)/[^/]+").matcher(r.path);
        if (dl.matches()) {
            Object[] link = OS_LINKS.get(dl.group(1));
            if (link == null || (long) link[1] < Instant.now().getEpochSecond()) return text(410, "text/plain", "link expired");
            return text(200, "application/x-subrip; charset=utf-8", srt((Map<String, Object>) link[0]));
        }
        String key = r.h("Api-Key");
        if (!list(subs.get("opensubtitles_keys")).contains(key)) return json(401, obj("message", "Invalid API key", "status", 401));
        if (r.path.equals("/api/v1/subtitles") && r.method.equals("GET")) {
            Set<String> langs = Arrays.stream(r.p("languages").split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toSet());
            String type = switch (r.p("type")) { case "movie" -> "movie"; case "episode" -> "tv"; default -> null; };
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> s : findSubs(r.p("query"), langs, type, optLong(r.p("year")), optLong(r.p("season_number")), optLong(r.p("episode_number"))))
                data.add(obj("id", str(s, "id"), "type", "subtitle", "attributes", obj("subtitle_id", str(s, "id"), "language", str(s, "lang"),
                        "release", str(s, "release"), "hearing_impaired", false, "uploader", obj("name", str(s, "author")),
                        "feature_details", obj("feature_type", "tv".equals(str(s, "type")) ? "Episode" : "Movie", "title", str(s, "title"),
                                "year", num(s, "year", 0), "season_number", s.get("season"), "episode_number", s.get("episode")),
                        "files", List.of(obj("file_id", num(s, "id", 0), "cd_number", 1, "file_name", fileName(s))))));
            // Every match comes in this single page. The page parameter is ignored and total_pages
            // is always 1, even past the 60 given as per_page, where the OpenSubtitles API splits
            // results into pages.
            return json(200, obj("total_pages", 1, "total_count", data.size(), "per_page", 60, "page", 1, "data", data));
        }
        if (r.path.equals("/api/v1/download") && r.method.equals("POST")) {
            Map<String, Object> b = r.json();
            Map<String, Object> s = b == null ? null : subById(str(b, "file_id"));
            if (s == null) return json(400, obj("message", "Invalid file_id", "status", 400));
            long quota = num(subs, "opensubtitles_daily_downloads", 20);
            AtomicInteger used = OS_DOWNLOADS.computeIfAbsent(key + "|" + LocalDate.now(ZoneOffset.UTC), k -> new AtomicInteger());
            String reset = LocalDate.now(ZoneOffset.UTC).plusDays(1).atStartOfDay(ZoneOffset.UTC).toInstant().toString();
            if (used.get() >= quota) return json(406, obj("requests", used.get(), "remaining", 0, "message",
                    "You have downloaded your allowed " + quota + " subtitles for 24h.", "reset_time_utc", reset));
            int n = used.incrementAndGet();
            String token = hex(12);
            OS_LINKS.put(token, new Object[]{s, Instant.now().getEpochSecond() + 3 * 3600});
            return json(200, obj("link", r.scheme() + "://" + r.hostPort + "/download/" + token + "/" + fileName(s), "file_name", fileName(s),
                    "requests", n, "remaining", quota - n, "message", "Your quota will be renewed at " + reset, "reset_time_utc", reset));
        }
        return json(404, obj("message", "not found", "status", 404));
    }

    // ---------------------------------------------------------------- Xtream server

    static final Map<String, AtomicInteger> ACTIVE = new ConcurrentHashMap<>();
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static ZoneId zone() { return ZoneId.of(str(xt, "timezone").isEmpty() ? "UTC" : str(xt, "timezone")); }

    static Map<String, Object> account(String user, String pass) {
        for (Object o : list(xt.get("accounts"))) { Map<String, Object> a = map(o); if (str(a, "username").equals(user) && str(a, "password").equals(pass)) return a; }
        return null;
    }

    // Days count from startedAt, so an expiry moves with every start of the stubs, for Xtream
    // accounts and Stalker MACs alike, where an Xtream panel keeps a fixed exp_date. A missing key
    // gives 0, which userInfo sends as a null exp_date and status reads as never expiring.
    static long expires(Map<String, Object> a, String key) { return a.get(key) == null ? 0 : startedAt + 86400 * num(a, key, 0); }

    static String status(Map<String, Object> a) {
        long exp = expires(a, "expires_in_days");
        return !"Active".equals(str(a, "status")) ? str(a, "status") : exp > 0 && exp < Instant.now().getEpochSecond() ? "Expired" : "Active";
    }

    static Map<String, Object> item(String list, Object id) {
        for (Object o : list(xt.get(list))) if (str(map(o), "id").equals(String.valueOf(id))) return map(o);
        return null;
    }

    static Map<String, Object> series(String episodeId) {
        for (Object o : list(xt.get("series"))) if (episode(episodeId, map(o)) != null) return map(o);
        return null;
    }
    static Map<String, Object> episode(String id, Map<String, Object> series) {
        for (Object season : map(series.get("seasons")).values()) for (Object e : list(season)) if (str(map(e), "id").equals(id)) return map(e);
        return null;
    }

    static Map<String, Object> episode(String id) { Map<String, Object> s = series(id); return s == null ? null : episode(id, s); }

    static String logoUrl(Req r, String name) { return "http://" + r.hostPort + "/logos/" + norm(name) + ".png"; }

    static Map<String, Object> category(String id) {
        for (Object o : list(xt.get("categories"))) if (str(map(o), "id").equals(id)) return map(o);
        return map(null);
    }
    static String catName(String id) { return str(category(id), "name"); }
    static boolean adult(Map<String, Object> item) { return Boolean.TRUE.equals(category(str(item, "category")).get("adult")); }

    static Resp xtream(Req r) {
        if (r.path.equals("/player_api.php")) return playerApi(r);
        if (r.path.equals("/get.php")) return m3u(r);
        if (r.path.startsWith("/logos/")) return logo(r);
        // /live|movie|series/user/pass/id.ext, /hls/user/pass/id/seq.ts, /timeshift/user/pass/minutes/start/id.ts
        String[] seg = r.path.substring(1).split("/");
        if (seg.length < 4) return text(404, "text/plain", "not found");
        Map<String, Object> a = account(seg[1], seg[2]);
        if (a == null) return text(401, "text/plain", "unauthorized");
        if (!status(a).equals("Active")) return text(403, "text/plain", "account " + status(a));
        String last = seg[seg.length - 1], id = last.replaceFirst("\\..*$", ""), ext = last.contains(".") ? last.substring(last.indexOf('.') + 1) : "";
        long now = Instant.now().getEpochSecond();
        Resp out;
        switch (seg[0]) {
            case "live" -> {
                if (item("live", id) == null) return text(404, "text/plain", "no such channel");
                if (ext.equals("m3u8")) {
                    long seq = now / 4;
                    StringBuilder s = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n#EXT-X-MEDIA-SEQUENCE:" + (seq - 5) + "\n");
                    for (long i = seq - 5; i <= seq; i++) s.append("#EXTINF:4.000,\n/hls/").append(seg[1]).append('/').append(seg[2]).append('/').append(id).append('/').append(i).append(".ts\n");
                    return text(200, "application/vnd.apple.mpegurl", s.toString());
                }
                // Every channel airs the same grey test video stamped by the clock, whatever its
                // id, not a stream of its own.
                out = live();
            }
            case "hls" -> {
                if (seg.length != 5 || item("live", seg[3]) == null || optLong(id) == null || optLong(id) > now / 4) return text(404, "text/plain", "no such segment");
                out = bytes(200, "video/mp2t", ts(optLong(id) * 4 * 90000, 4, new int[3]));
            }
            case "movie", "series" -> {
                Map<String, Object> v = seg[0].equals("movie") ? item("movies", id) : episode(id);
                if (v == null || !str(v, "ext").equals(ext)) return text(404, "text/plain", "no such file");
                int secs = (int) (seg[0].equals("movie") ? num(v, "duration_secs", 60) : 60 * num(series(id), "episode_run_time", 1));
                // Films and episodes all carry that same test video, not the title's own file, as
                // an Xtream server would send. Only the length comes from the data: duration_secs
                // for a film, or episode_run_time minutes for an episode. The container follows
                // the requested extension: mp4, mkv, or MPEG-TS for any other.
                out = ranged(r, ext.equals("mp4") ? bytes(200, "video/mp4", mp4(secs)) : ext.equals("mkv") ? bytes(200, "video/x-matroska", mkv(secs))
                        : bytes(200, "video/mp2t", ts(0, secs, new int[3])));
            }
            case "timeshift" -> {
                Map<String, Object> ch = seg.length == 6 ? item("live", id) : null;
                if (ch == null) return text(404, "text/plain", "no such channel");
                long start;
                try { start = LocalDateTime.parse(seg[4], DateTimeFormatter.ofPattern("yyyy-MM-dd:HH-mm")).atZone(zone()).toEpochSecond(); }
                catch (RuntimeException e) { return text(400, "text/plain", "bad start"); }
                if (start > now || start < now - 86400 * num(ch, "archive_days", 0)) return text(404, "text/plain", "not in the archive");
                // The archive plays the test video, not a recording, with timestamps from the
                // start's UTC time of day and a length in whole minutes taken from the duration
                // segment (at least 1). For example, with the UTC timezone, a 30-minute request
                // from 20:15 starts at PTS 72900 x 90000 and lasts 1800 seconds.
                out = ranged(r, bytes(200, "video/mp2t", ts(start % 86400 * 90000, 60 * (int) Math.max(1, Optional.ofNullable(optLong(seg[3])).orElse(1L)), new int[3])));
            }
            default -> { return text(404, "text/plain", "not found"); }
        }
        AtomicInteger act = ACTIVE.computeIfAbsent(seg[1], k -> new AtomicInteger());
        if (act.incrementAndGet() > num(a, "max_connections", 1)) { act.decrementAndGet(); return text(403, "text/plain", "max connections reached"); }
        return new Resp(out.code, out.type, out.body, out.headers, act::decrementAndGet, out.more);
    }

    static Map<String, Object> userInfo(Map<String, Object> a) {
        long exp = expires(a, "expires_in_days");
        return obj("username", str(a, "username"), "password", str(a, "password"), "message", str(xt, "message"), "auth", 1, "status", status(a),
                "exp_date", exp == 0 ? null : String.valueOf(exp), "is_trial", "0",
                "active_cons", String.valueOf(ACTIVE.getOrDefault(str(a, "username"), new AtomicInteger()).get()),
                "created_at", String.valueOf(startedAt - 30 * 86400), "max_connections", String.valueOf(num(a, "max_connections", 1)),
                "allowed_output_formats", List.of("m3u8", "ts"));
    }

    static Resp playerApi(Req r) {
        Map<String, Object> a = account(r.p("username"), r.p("password"));
        if (a == null) return json(200, obj("user_info", obj("auth", 0)));
        String action = r.p("action");
        ZonedDateTime now = ZonedDateTime.now(zone());
        if (action.isEmpty()) {
            int port = r.ex.getLocalAddress().getPort();
            return json(200, obj("user_info", userInfo(a), "server_info", obj("url", r.host, "port", String.valueOf(port), "https_port", "",
                    "server_protocol", "http", "rtmp_port", "", "timezone", zone().getId(), "timestamp_now", now.toEpochSecond(),
                    "time_now", now.format(STAMP), "process", true)));
        }
        if (!status(a).equals("Active")) return json(200, obj("user_info", obj("auth", 0, "status", status(a))));
        String cat = r.p("category_id");
        List<Object> out = new ArrayList<>();
        switch (action) {
            case "get_live_categories", "get_vod_categories", "get_series_categories" -> {
                String type = action.equals("get_live_categories") ? "live" : action.equals("get_vod_categories") ? "movie" : "series";
                for (Object o : list(xt.get("categories"))) if (str(map(o), "type").equals(type))
                    out.add(obj("category_id", str(map(o), "id"), "category_name", str(map(o), "name"), "parent_id", 0));
                return json(200, out);
            }
            case "get_live_streams" -> {
                int n = 0;
                for (Object o : list(xt.get("live"))) {
                    Map<String, Object> c = map(o); n++;
                    if (!cat.isEmpty() && !cat.equals(str(c, "category"))) continue;
                    long days = num(c, "archive_days", 0);
                    out.add(obj("num", n, "name", str(c, "name"), "stream_type", "live", "stream_id", num(c, "id", 0), "stream_icon", logoUrl(r, str(c, "name")),
                            "epg_channel_id", str(c, "epg_id"), "added", String.valueOf(startedAt - 86400L * n), "is_adult", adult(c) ? "1" : "0",
                            "category_id", str(c, "category"), "category_ids", List.of(optLong(str(c, "category"))), "custom_sid", "",
                            "tv_archive", days > 0 ? 1 : 0, "direct_source", "", "tv_archive_duration", days));
                }
                return json(200, out);
            }
            case "get_vod_streams" -> {
                int n = 0;
                for (Object o : list(xt.get("movies"))) {
                    Map<String, Object> v = map(o); n++;
                    if (!cat.isEmpty() && !cat.equals(str(v, "category"))) continue;
                    out.add(obj("num", n, "name", str(v, "name"), "stream_type", "movie", "stream_id", num(v, "id", 0), "stream_icon", logoUrl(r, str(v, "name")),
                            "rating", str(v, "rating"), "rating_5based", rating5(v), "added", String.valueOf(startedAt - 86400L * n), "is_adult", "0",
                            "category_id", str(v, "category"), "category_ids", List.of(optLong(str(v, "category"))), "container_extension", str(v, "ext"),
                            "custom_sid", "", "direct_source", ""));
                }
                return json(200, out);
            }
            case "get_series" -> {
                int n = 0;
                for (Object o : list(xt.get("series"))) {
                    Map<String, Object> s = map(o); n++;
                    if (!cat.isEmpty() && !cat.equals(str(s, "category"))) continue;
                    Map<String, Object> x = seriesInfo(r, s);
                    x.put("num", n); x.put("series_id", num(s, "id", 0)); x.put("last_modified", String.valueOf(startedAt - 3600L * n));
                    x.put("category_ids", List.of(optLong(str(s, "category"))));
                    out.add(x);
                }
                return json(200, out);
            }
            case "get_series_info" -> {
                Map<String, Object> s = item("series", r.p("series_id"));
                if (s == null) return json(200, obj("seasons", List.of(), "info", obj(), "episodes", List.of()));
                List<Object> seasons = new ArrayList<>();
                Map<String, Object> eps = new LinkedHashMap<>();
                map(s.get("seasons")).forEach((sn, season) -> {
                    seasons.add(obj("season_number", optLong(sn), "name", "Saison " + sn, "episode_count", list(season).size(), "cover", logoUrl(r, str(s, "name"))));
                    List<Object> l = new ArrayList<>();
                    int i = 0;
                    for (Object e : list(season)) l.add(obj("id", str(map(e), "id"), "episode_num", ++i, "title", str(s, "name") + " - S" + sn + "E" + i + " - " + str(map(e), "title"),
                            "container_extension", str(map(e), "ext"), "season", optLong(sn), "direct_source", "",
                            "info", obj("duration_secs", 60 * num(s, "episode_run_time", 0), "plot", str(s, "plot"))));
                    eps.put(sn, l);
                });
                return json(200, obj("seasons", seasons, "info", seriesInfo(r, s), "episodes", eps));
            }
            case "get_vod_info" -> {
                Map<String, Object> v = item("movies", r.p("vod_id"));
                if (v == null) return json(200, obj("info", List.of(), "movie_data", List.of()));
                long secs = num(v, "duration_secs", 0);
                return json(200, obj("info", obj("name", str(v, "name"), "movie_image", logoUrl(r, str(v, "name")), "plot", str(v, "plot"), "cast", str(v, "cast"),
                        "actors", str(v, "cast"), "director", str(v, "director"), "genre", str(v, "genre"), "releasedate", str(v, "year") + "-01-01",
                        "rating", str(v, "rating"), "duration_secs", secs, "duration", String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60),
                        "youtube_trailer", str(v, "trailer"), "backdrop_path", List.of(logoUrl(r, str(v, "name")))),
                        "movie_data", obj("stream_id", num(v, "id", 0), "name", str(v, "name"), "added", String.valueOf(startedAt), "category_id", str(v, "category"),
                                "container_extension", str(v, "ext"), "custom_sid", "", "direct_source", "")));
            }
            case "get_short_epg", "get_simple_data_table" -> {
                Map<String, Object> c = item("live", r.p("stream_id"));
                if (c == null) return json(200, obj("epg_listings", List.of()));
                long t = now.toEpochSecond(), days = num(c, "archive_days", 0);
                boolean shortEpg = action.equals("get_short_epg");
                List<Map<String, Object>> g = guide(c, shortEpg ? t : t - 86400 * Math.max(1, days), t + 2 * 86400);
                if (shortEpg) g = g.subList(0, (int) Math.min(g.size(), Optional.ofNullable(optLong(r.p("limit"))).orElse(4L)));
                else for (Map<String, Object> e : g) {
                    long st = Long.parseLong((String) e.get("start_timestamp")), en = Long.parseLong((String) e.get("stop_timestamp"));
                    e.put("now_playing", st <= t && t < en ? 1 : 0);
                    e.put("has_archive", days > 0 && en <= t && st >= t - 86400 * days ? 1 : 0);
                }
                return json(200, obj("epg_listings", g));
            }
            default -> { return json(200, List.of()); }
        }
    }

    static double rating5(Map<String, Object> v) { try { return Double.parseDouble(str(v, "rating")) / 2; } catch (NumberFormatException e) { return 0; } }

    static Map<String, Object> seriesInfo(Req r, Map<String, Object> s) {
        return obj("name", str(s, "name"), "cover", logoUrl(r, str(s, "name")), "plot", str(s, "plot"), "cast", str(s, "cast"), "director", str(s, "director"),
                "genre", str(s, "genre"), "releaseDate", str(s, "year") + "-01-01", "rating", str(s, "rating"), "rating_5based", rating5(s),
                "backdrop_path", List.of(logoUrl(r, str(s, "name"))), "youtube_trailer", "", "episode_run_time", str(s, "episode_run_time"), "category_id", str(s, "category"));
    }

    /** The channel's programmes overlapping [from, to), built from its daily guide in the server's timezone. */
    static List<Map<String, Object>> guide(Map<String, Object> ch, long from, long to) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Object> day = list(ch.get("guide"));
        if (day.isEmpty()) return out;
        ZoneId z = zone();
        Base64.Encoder b64 = Base64.getEncoder();
        for (LocalDate d = Instant.ofEpochSecond(from).atZone(z).toLocalDate().minusDays(1); d.atStartOfDay(z).toEpochSecond() < to; d = d.plusDays(1)) {
            for (int i = 0; i < day.size(); i++) {
                List<Object> p = list(day.get(i));
                long st = d.atTime(LocalTime.parse((String) p.get(0))).atZone(z).toEpochSecond();
                long en = i + 1 < day.size() ? d.atTime(LocalTime.parse((String) list(day.get(i + 1)).get(0))).atZone(z).toEpochSecond()
                        : d.plusDays(1).atTime(LocalTime.parse((String) list(day.get(0)).get(0))).atZone(z).toEpochSecond();
                if (en <= from || st >= to) continue;
                out.add(obj("id", str(ch, "id") + "-" + st, "epg_id", str(ch, "epg_id"), "title", b64.encodeToString(((String) p.get(1)).getBytes(StandardCharsets.UTF_8)),
                        "lang", "fr", "start", Instant.ofEpochSecond(st).atZone(z).format(STAMP), "end", Instant.ofEpochSecond(en).atZone(z).format(STAMP),
                        "description", b64.encodeToString(String.valueOf(p.size() > 2 ? p.get(2) : "").getBytes(StandardCharsets.UTF_8)),
                        "channel_id", str(ch, "epg_id"), "start_timestamp", String.valueOf(st), "stop_timestamp", String.valueOf(en)));
            }
        }
        return out;
    }

    /** get.php: the account's channels, films and episodes as an M3U list (type=m3u_plus with attributes, output=ts|m3u8). */
    static Resp m3u(Req r) {
        Map<String, Object> a = account(r.p("username"), r.p("password"));
        if (a == null) return text(401, "text/plain", "");
        if (!status(a).equals("Active")) return text(403, "text/plain", "");
        boolean plus = !r.p("type").equals("m3u");
        String base = "http://" + r.hostPort, up = r.p("username") + "/" + r.p("password") + "/";
        String liveExt = r.p("output").equals("m3u8") || r.p("output").equals("hls") ? ".m3u8" : ".ts";
        StringBuilder s = new StringBuilder("#EXTM3U\n");
        for (Object o : list(xt.get("live"))) { Map<String, Object> c = map(o);
            entry(s, plus, r, str(c, "epg_id"), str(c, "name"), str(c, "name"), catName(str(c, "category")), base + "/live/" + up + str(c, "id") + liveExt); }
        for (Object o : list(xt.get("movies"))) { Map<String, Object> v = map(o);
            entry(s, plus, r, "", str(v, "name"), str(v, "name"), catName(str(v, "category")), base + "/movie/" + up + str(v, "id") + "." + str(v, "ext")); }
        for (Object o : list(xt.get("series"))) { Map<String, Object> v = map(o);
            map(v.get("seasons")).forEach((n, eps) -> { int i = 0; for (Object e : list(eps))
                entry(s, plus, r, "", str(v, "name") + " S" + (n.length() < 2 ? "0" : "") + n + " E" + (++i < 10 ? "0" : "") + i, str(v, "name"), catName(str(v, "category")),
                        base + "/series/" + up + str(map(e), "id") + "." + str(map(e), "ext")); }); }
        return text(200, "audio/x-mpegurl; charset=utf-8", s.toString()).with("Content-Disposition", "attachment; filename=\"playlist.m3u\"");
    }

    static void entry(StringBuilder s, boolean plus, Req r, String epg, String name, String logo, String group, String url) {
        s.append("#EXTINF:-1");
        if (plus) s.append(" tvg-id=\"").append(epg).append("\" tvg-name=\"").append(name).append("\" tvg-logo=\"").append(logoUrl(r, logo))
                .append("\" group-title=\"").append(group).append('"');
        s.append(',').append(name).append('\n').append(url).append('\n');
    }

    // ---------------------------------------------------------------- Stalker portal

    static final Map<String, String[]> TOKENS = new ConcurrentHashMap<>();   // token -> {mac, "1" once get_profile accepted the MAC}
    static final Map<String, Object[]> PLAY = new ConcurrentHashMap<>();     // play_token -> {mac, stream id, expiry}

    static String macRefusal(Map<String, Object> m) {
        if (m == null) return "MAC address not registered";
        if (!str(m, "status").equals("active")) return "Account blocked";
        if (m.get("expires_in_days") != null && expires(m, "expires_in_days") < Instant.now().getEpochSecond()) return "Account expired";
        return null;
    }

    static Resp stalker(Req r) {
        if (r.path.startsWith("/logos/") || r.path.contains("/misc/logos/")) return logo(r);
        if (r.path.endsWith("/play/live.php")) {
            Object[] t = PLAY.get(r.p("play_token"));
            if (t == null || !t[0].equals(r.p("mac").toUpperCase(Locale.ROOT)) || !t[1].equals(r.p("stream")) || (long) t[2] < Instant.now().getEpochSecond())
                return text(403, "text/plain", "Forbidden");
            return live();
        }
        if (r.path.endsWith("/c/") || r.path.endsWith("/c")) return html(200, "Stalker portal (stub)", "<p>API: ../server/load.php</p>");
        if (!r.path.endsWith("/load.php") && !r.path.endsWith("/portal.php")) return text(404, "text/plain", "not found");
        String mac = "";
        for (String c : r.h("Cookie").split(";")) if (c.trim().startsWith("mac=")) mac = URLDecoder.decode(c.trim().substring(4), StandardCharsets.UTF_8).toUpperCase(Locale.ROOT);
        String type = r.p("type"), action = r.p("action");
        if (type.equals("stb") && action.equals("handshake")) {
            if (!mac.matches("([0-9A-F]{2}:){5}[0-9A-F]{2}")) return json(200, obj("js", obj("token", "")));
            String t = hex(16).toUpperCase(Locale.ROOT);
            TOKENS.put(t, new String[]{mac, "0"});
            return json(200, obj("js", obj("token", t, "random", hex(20))));
        }
        String[] tok = TOKENS.get(r.h("Authorization").replaceFirst("^Bearer\\s+", ""));
        if (tok == null || !tok[0].equals(mac)) return text(200, "text/html", "Authorization failed.");
        Map<String, Object> acct = null;
        for (Object o : list(stk.get("macs"))) if (str(map(o), "mac").equalsIgnoreCase(mac)) acct = map(o);
        if (type.equals("stb") && action.equals("get_profile")) {
            String why = macRefusal(acct);
            if (why != null) return json(200, obj("js", obj("id", null, "status", 1, "blocked", "1", "block_msg", why)));
            tok[1] = "1";
            return json(200, obj("js", obj("id", list(stk.get("macs")).indexOf(acct) + 1, "name", str(acct, "name"), "mac", mac, "status", 0, "blocked", "0",
                    "stb_type", r.p("stb_type"), "tariff_plan", str(acct, "tariff"), "expire_billing_date", acct.get("expires_in_days") == null ? "0000-00-00 00:00:00"
                            : Instant.ofEpochSecond(expires(acct, "expires_in_days")).atZone(zone()).format(STAMP), "hd", r.p("hd"))));
        }
        if (!"1".equals(tok[1]) || macRefusal(acct) != null) return text(200, "text/html", "Authorization failed.");
        if (!type.equals("itv")) return json(200, obj("js", List.of()));
        List<Map<String, Object>> chans = new ArrayList<>();
        int n = 0;
        for (Object o : list(xt.get("live"))) {
            Map<String, Object> c = map(o); n++;
            chans.add(obj("id", str(c, "id"), "name", str(c, "name"), "number", String.valueOf(n), "cmd", "ffmpeg http://localhost/ch/" + str(c, "id") + "_",
                    "tv_genre_id", str(c, "category"), "logo", norm(str(c, "name")) + ".png", "censored", adult(c) ? 1 : 0,
                    "tv_archive", num(c, "archive_days", 0) > 0 ? 1 : 0, "tv_archive_duration", 24 * num(c, "archive_days", 0), "use_http_tmp_link", "0"));
        }
        switch (action) {
            case "get_genres" -> {
                List<Object> g = new ArrayList<>(List.of(obj("id", "*", "title", "All", "alias", "*", "censored", 0)));
                for (Object o : list(xt.get("categories"))) if (str(map(o), "type").equals("live"))
                    g.add(obj("id", str(map(o), "id"), "title", str(map(o), "name"), "alias", norm(str(map(o), "name")), "censored", adult(obj("category", str(map(o), "id"))) ? 1 : 0));
                return json(200, obj("js", g));
            }
            case "get_all_channels" -> { return json(200, obj("js", obj("total_items", chans.size(), "max_page_items", chans.size(), "selected_item", 0, "cur_page", 0, "data", chans))); }
            case "get_ordered_list" -> {
                String genre = r.p("genre").isEmpty() ? "*" : r.p("genre");
                List<Map<String, Object>> l = chans.stream().filter(c -> genre.equals("*") || genre.equals(c.get("tv_genre_id"))).collect(Collectors.toList());
                int size = (int) num(stk, "page_size", 14), p = (int) Math.max(1, Optional.ofNullable(optLong(r.p("p"))).orElse(1L));
                List<Map<String, Object>> page = l.subList(Math.min(l.size(), (p - 1) * size), Math.min(l.size(), p * size));
                return json(200, obj("js", obj("total_items", l.size(), "max_page_items", size, "selected_item", 0, "cur_page", p, "data", page)));
            }
            case "create_link" -> {
                Matcher m = Pattern.compile("/ch/(\\d+)").matcher(r.p("cmd"));
                if (!m.find() || item("live", m.group(1)) == null) return json(200, obj("js", obj("id", "", "cmd", "", "error", "nothing_to_play")));
                String t = hex(12);
                PLAY.put(t, new Object[]{mac, m.group(1), Instant.now().getEpochSecond() + 60 * num(stk, "link_minutes", 5)});
                return json(200, obj("js", obj("id", m.group(1), "cmd", "ffmpeg http://" + r.hostPort + "/play/live.php?mac=" + mac + "&stream=" + m.group(1)
                        + "&extension=ts&play_token=" + t, "streamer_id", 0, "load", 0, "error", "")));
            }
            default -> { return json(200, obj("js", List.of())); }
        }
    }

    // ---------------------------------------------------------------- media bytes

    // The video: 16x16 H.264 (Baseline), FPS pictures a second; the first of each second an IDR picture (flat grey: one
    // Intra 16x16 macroblock without residual) after SPS and PPS, the others P pictures repeating it (one skipped macroblock).
    static final int FPS = 5;
    static String ue(int v) { String b = Integer.toBinaryString(v + 1); return "0".repeat(b.length() - 1) + b; }
    static String u(int bits, int v) { return Integer.toBinaryString(1 << bits | v).substring(1); }
    /** A NAL unit: its header byte, then the RBSP's bits ('0'/'1') and the stop bit (none of these units needs emulation-prevention bytes). */
    static byte[] nal(int header, String rbsp) {
        String b = rbsp + "1" + "0".repeat(7 - rbsp.length() % 8);
        byte[] out = new byte[1 + b.length() / 8];
        out[0] = (byte) header;
        for (int i = 0; i < b.length(); i++) if (b.charAt(i) == '1') out[1 + i / 8] |= (byte) (0x80 >> i % 8);
        return out;
    }
    static final byte[] SPS = nal(0x67, u(8, 66) + u(8, 0xC0) + u(8, 10) + ue(0) + ue(0) + ue(2) + ue(1) + "0" + ue(0) + ue(0) + "1100"),
            PPS = nal(0x68, ue(0) + ue(0) + "00" + ue(0) + ue(0) + ue(0) + "000" + ue(0) + ue(0) + ue(0) + "000"), AUD = nal(0x09, "111");
    /** Picture n (0 to FPS - 1) of a second; frame_num counts from the IDR. */
    static byte[] picture(int n) {
        return n == 0 ? nal(0x65, ue(0) + ue(7) + ue(0) + u(4, 0) + ue(0) + "00" + ue(0) + ue(3) + ue(0) + ue(0) + "1")
                : nal(0x41, ue(0) + ue(5) + ue(0) + u(4, n) + "000" + ue(15) + ue(1));
    }
    static byte[] be(long v, int n) { byte[] b = new byte[n]; for (int i = 0; i < n; i++) b[i] = (byte) (v >> 8 * (n - 1 - i)); return b; }
    static byte[] cat(byte[]... parts) { ByteArrayOutputStream o = new ByteArrayOutputStream(); for (byte[] p : parts) o.writeBytes(p); return o.toByteArray(); }
    static byte[] avcC() { return cat(new byte[]{1, 66, (byte) 0xC0, 10, (byte) 0xFF, (byte) 0xE1}, be(SPS.length, 2), SPS, new byte[]{1}, be(PPS.length, 2), PPS); }
    /** Picture n of a second as MP4 and Matroska store it (4-byte length, then the NAL unit). */
    static byte[] sample(int n) { return cat(be(picture(n).length, 4), picture(n)); }

    /** MPEG-TS of the video from pts0 (90 kHz), whole seconds: PAT and PMT each second, then a PES a picture (AUD, the
     *  picture, SPS and PPS before an IDR) in one packet whose adaptation field carries the PCR. cc: continuity counters. */
    static byte[] ts(long pts0, int seconds, int[] cc) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (int i = 0; i < seconds * FPS; i++) {
            int n = i % FPS;
            if (n == 0) {
                packet(o, 0, cc, 0, 0x10, psi(0x00, new byte[]{0, 1, (byte) 0xF0, 0x00}));
                packet(o, 0x1000, cc, 1, 0x10, psi(0x02, new byte[]{(byte) 0xE1, 0x00, (byte) 0xF0, 0x00, 0x1B, (byte) 0xE1, 0x00, (byte) 0xF0, 0x00}));
            }
            long t = (pts0 + i * 90000L / FPS) & 0x1FFFFFFFFL;
            ByteArrayOutputStream es = new ByteArrayOutputStream();
            for (byte[] unit : n == 0 ? List.of(AUD, SPS, PPS, picture(0)) : List.of(AUD, picture(n))) es.writeBytes(cat(new byte[]{0, 0, 0, 1}, unit));
            byte[] pes = cat(new byte[]{0, 0, 1, (byte) 0xE0}, be(es.size() + 8, 2), new byte[]{(byte) 0x80, (byte) 0x80, 5, (byte) (0x21 | ((t >> 29) & 0x0E)),
                    (byte) (t >> 22), (byte) (((t >> 14) & 0xFE) | 1), (byte) (t >> 7), (byte) (((t << 1) & 0xFE) | 1)}, es.toByteArray());
            byte[] p = new byte[184];
            Arrays.fill(p, (byte) 0xFF);
            p[0] = (byte) (183 - pes.length);   // adaptation field: PCR (= PTS), random access at an IDR, stuffing
            p[1] = (byte) (n == 0 ? 0x50 : 0x10);
            System.arraycopy(cat(be(t >> 1, 4), new byte[]{(byte) (t << 7 | 0x7E), 0}), 0, p, 2, 6);
            System.arraycopy(pes, 0, p, 184 - pes.length, pes.length);
            packet(o, 0x100, cc, 2, 0x30, p);
        }
        return o.toByteArray();
    }

    /** A live channel as it airs: its last 4 s at once, then each second as it comes, until the client goes. */
    static Resp live() {
        long now = Instant.now().getEpochSecond();
        int[] cc = new int[3];
        return new Resp(200, "video/mp2t", ts((now - 4) * 90000, 4, cc), Map.of(), () -> {}, o -> {
            for (long t = now; ; t++) {
                Thread.sleep(Math.max(0, t * 1000 - System.currentTimeMillis()));
                o.write(ts(t * 90000, 1, cc));
                o.flush();
            }
        });
    }

    static byte[] box(String type, byte[]... parts) { byte[] b = cat(parts); return cat(be(8 + b.length, 4), type.getBytes(StandardCharsets.ISO_8859_1), b); }
    /** An MP4 of the video, seconds long: ftyp, moov (one track, one chunk, an IDR each second), mdat. */
    static byte[] mp4(int seconds) {
        int n = seconds * FPS;
        byte[] matrix = cat(be(0x10000, 4), new byte[12], be(0x10000, 4), new byte[12], be(0x40000000, 4)), syncs = new byte[4 * seconds], data = new byte[9 * n];
        for (int i = 0; i < seconds; i++) System.arraycopy(be(1 + i * FPS, 4), 0, syncs, 4 * i, 4);
        for (int i = 0; i < n; i++) System.arraycopy(sample(i % FPS), 0, data, 9 * i, 9);
        byte[] ftyp = box("ftyp", "isom".getBytes(StandardCharsets.ISO_8859_1), be(0x200, 4), "isomiso2avc1mp41".getBytes(StandardCharsets.ISO_8859_1));
        byte[] moov = null;
        for (int pass = 0; pass < 2; pass++) {   // the second pass knows where mdat's data starts
            long offset = pass == 0 ? 0 : ftyp.length + moov.length + 8;
            byte[] avc1 = box("avc1", new byte[6], be(1, 2), new byte[16], be(16, 2), be(16, 2), be(0x480000, 4), be(0x480000, 4), new byte[4], be(1, 2),
                    new byte[32], be(0x18, 2), be(-1, 2), box("avcC", avcC()));
            byte[] stbl = box("stbl", box("stsd", be(0, 4), be(1, 4), avc1), box("stts", be(0, 4), be(1, 4), be(n, 4), be(1000 / FPS, 4)),
                    box("stss", be(0, 4), be(seconds, 4), syncs), box("stsc", be(0, 4), be(1, 4), be(1, 4), be(n, 4), be(1, 4)),
                    box("stsz", be(0, 4), be(9, 4), be(n, 4)), box("stco", be(0, 4), be(1, 4), be(offset, 4)));
            byte[] minf = box("minf", box("vmhd", be(1, 4), new byte[8]), box("dinf", box("dref", be(0, 4), be(1, 4), box("url ", be(1, 4)))), stbl);
            byte[] mdia = box("mdia", box("mdhd", be(0, 12), be(1000, 4), be(seconds * 1000L, 4), be(0x55C4, 2), new byte[2]),
                    box("hdlr", new byte[8], "vide".getBytes(StandardCharsets.ISO_8859_1), new byte[13]), minf);
            byte[] tkhd = box("tkhd", be(3, 4), new byte[8], be(1, 4), new byte[4], be(seconds * 1000L, 4), new byte[16], matrix, be(16 << 16, 4), be(16 << 16, 4));
            moov = box("moov", box("mvhd", be(0, 12), be(1000, 4), be(seconds * 1000L, 4), be(0x10000, 4), be(0x100, 2), new byte[10], matrix,
                    new byte[24], be(2, 4)), box("trak", tkhd, mdia));
        }
        return cat(ftyp, moov, box("mdat", data));
    }

    /** A Matroska element: its id, its size as an 8-byte number, its content. */
    static byte[] ebml(int id, byte[]... content) {
        byte[] c = cat(content);
        return cat(be(id, id > 0xFFFFFF ? 4 : id > 0xFFFF ? 3 : id > 0xFF ? 2 : 1), be(0x0100000000000000L | c.length, 8), c);
    }
    /** A Matroska file of the video, seconds long: Info, Tracks, Cues (a point a cluster), a Cluster each 10 s. */
    static byte[] mkv(int seconds) {
        List<byte[]> clusters = new ArrayList<>();
        for (int c = 0; c < seconds; c += 10) {
            ByteArrayOutputStream blocks = new ByteArrayOutputStream();
            for (int i = 0; i < Math.min(10, seconds - c) * FPS; i++)
                blocks.writeBytes(ebml(0xA3, new byte[]{(byte) 0x81}, be(i * 1000 / FPS, 2), new byte[]{(byte) (i % FPS == 0 ? 0x80 : 0)}, sample(i % FPS)));
            clusters.add(ebml(0x1F43B675, ebml(0xE7, be(c * 1000L, 4)), blocks.toByteArray()));
        }
        byte[] head = cat(ebml(0x1549A966, ebml(0x2AD7B1, be(1_000_000, 4)), ebml(0x4489, be(Double.doubleToLongBits(seconds * 1000.0), 8))),
                ebml(0x1654AE6B, ebml(0xAE, ebml(0xD7, be(1, 1)), ebml(0x73C5, be(1, 1)), ebml(0x83, be(1, 1)), ebml(0x86, "V_MPEG4/ISO/AVC".getBytes(StandardCharsets.US_ASCII)),
                        ebml(0x63A2, avcC()), ebml(0x23E383, be(1_000_000_000 / FPS, 4)), ebml(0xE0, ebml(0xB0, be(16, 2)), ebml(0xBA, be(16, 2))))));
        ByteArrayOutputStream cues = new ByteArrayOutputStream();
        long at = head.length + 12 + clusters.size() * (long) ebml(0xBB, ebml(0xB3, new byte[4]), ebml(0xB7, ebml(0xF7, new byte[1]), ebml(0xF1, new byte[4]))).length;
        for (int c = 0; c < clusters.size(); at += clusters.get(c++).length)
            cues.writeBytes(ebml(0xBB, ebml(0xB3, be(c * 10_000L, 4)), ebml(0xB7, ebml(0xF7, be(1, 1)), ebml(0xF1, be(at, 4)))));
        return cat(ebml(0x1A45DFA3, ebml(0x4286, be(1, 1)), ebml(0x42F7, be(1, 1)), ebml(0x42F2, be(4, 1)), ebml(0x42F3, be(8, 1)),
                ebml(0x4282, "matroska".getBytes(StandardCharsets.US_ASCII)), ebml(0x4287, be(4, 1)), ebml(0x4285, be(2, 1))),
                ebml(0x18538067, head, ebml(0x1C53BB6B, cues.toByteArray()), cat(clusters.toArray(new byte[0][]))));
    }

    static byte[] psi(int table, byte[] body) {   // one section with table id extension 1, version 0, then its CRC
        byte[] s = new byte[8 + body.length + 4];
        int len = 5 + body.length + 4;
        byte[] head = {(byte) table, (byte) (0xB0 | (len >> 8)), (byte) len, 0, 1, (byte) 0xC1, 0, 0};
        System.arraycopy(head, 0, s, 0, 8);
        System.arraycopy(body, 0, s, 8, body.length);
        int crc = -1;
        for (int i = 0; i < s.length - 4; i++) { crc ^= (s[i] & 0xFF) << 24; for (int k = 0; k < 8; k++) crc = crc < 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1; }
        for (int k = 0; k < 4; k++) s[s.length - 4 + k] = (byte) (crc >> (24 - 8 * k));
        byte[] p = new byte[184];
        Arrays.fill(p, (byte) 0xFF);
        p[0] = 0;   // pointer field
        System.arraycopy(s, 0, p, 1, s.length);
        return p;
    }

    /** A TS packet that starts a PES or section; control: 0x10 payload only, 0x30 adaptation field then payload. */
    static void packet(ByteArrayOutputStream o, int pid, int[] cc, int slot, int control, byte[] payload) {
        o.write(0x47); o.write(0x40 | (pid >> 8)); o.write(pid & 0xFF); o.write(control | (cc[slot]++ & 0x0F));
        o.write(payload, 0, 184);
    }

    /** A plain 64x64 PNG in a colour taken from the name (channel logos, posters, crests). */
    static Resp logo(Req r) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = r.path.hashCode() | 0x404040;
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, x < 4 || y < 4 || x > 59 || y > 59 ? 0xFFFFFF : rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { javax.imageio.ImageIO.write(img, "png", out); } catch (IOException e) { throw new UncheckedIOException(e); }
        return bytes(200, "image/png", out.toByteArray());
    }

    // ---------------------------------------------------------------- small helpers, JSON

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
    static Map<String, Object> map(Object o) { return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>(); }
    static List<Object> list(Object o) { return o instanceof List ? (List<Object>) o : List.of(); }
    static String str(Map<String, Object> m, String k) { Object v = m == null ? null : m.get(k); return v == null ? "" : String.valueOf(v); }
    static long num(Map<String, Object> m, String k, long def) {
        Object v = m == null ? null : m.get(k);
        if (v instanceof Number n) return n.longValue();
        try { return v == null ? def : Long.parseLong(String.valueOf(v)); } catch (NumberFormatException e) { return def; }
    }
    static long size(Path p) { try { return Files.size(p); } catch (IOException e) { return 0; } }
    static String hex(int bytes) { byte[] b = new byte[bytes]; RND.nextBytes(b); return HexFormat.of().formatHex(b); }
    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;"); }

    static Object parse(String s) {
        int[] p = {0};
        Object v = value(s, p);
        skip(s, p);
        if (p[0] != s.length()) throw new IllegalArgumentException("trailing text at " + p[0]);
        return v;
    }
    static void skip(String s, int[] p) { while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) p[0]++; }
    static void expect(String s, int[] p, char c) { skip(s, p); if (s.charAt(p[0]++) != c) throw new IllegalArgumentException("expected " + c + " at " + (p[0] - 1)); }
    static Object value(String s, int[] p) {
        skip(s, p);
        char c = s.charAt(p[0]);
        if (c == '{' || c == '[') {
            boolean isMap = c == '{';
            Map<String, Object> m = new LinkedHashMap<>();
            List<Object> l = new ArrayList<>();
            p[0]++; skip(s, p);
            if (s.charAt(p[0]) == (isMap ? '}' : ']')) { p[0]++; return isMap ? m : l; }
            while (true) {
                if (isMap) { skip(s, p); if (s.charAt(p[0]) != '"') throw new IllegalArgumentException("key expected"); String k = (String) value(s, p); expect(s, p, ':'); m.put(k, value(s, p)); }
                else l.add(value(s, p));
                skip(s, p);
                if (s.charAt(p[0]) == ',') { p[0]++; continue; }
                expect(s, p, isMap ? '}' : ']');
                return isMap ? m : l;
            }
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            p[0]++;
            while (true) {
                char d = s.charAt(p[0]++);
                if (d == '"') return b.toString();
                if (d != '\\') { b.append(d); continue; }
                char e = s.charAt(p[0]++);
                switch (e) {
                    case 'n' -> b.append('\n'); case 't' -> b.append('\t'); case 'r' -> b.append('\r'); case 'b' -> b.append('\b'); case 'f' -> b.append('\f');
                    case 'u' -> { b.append((char) Integer.parseInt(s.substring(p[0], p[0] + 4), 16)); p[0] += 4; }
                    // Any other escaped character is kept as itself, so \x reads as x, where JSON
                    // allows only \", \\, \/ and the escapes listed above.
                    default -> b.append(e);
                }
            }
        }
        for (Object[] lit : new Object[][]{{"true", true}, {"false", false}, {"null", null}})
            if (s.startsWith((String) lit[0], p[0])) { p[0] += ((String) lit[0]).length(); return lit[1]; }
        int st = p[0];
        while (p[0] < s.length() && "+-0123456789.eE".indexOf(s.charAt(p[0])) >= 0) p[0]++;
        String n = s.substring(st, p[0]);
        if (n.isEmpty()) throw new IllegalArgumentException("unexpected " + c + " at " + st);
        return n.matches("-?\\d{1,18}") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
    }

    static String toJson(Object o) { StringBuilder b = new StringBuilder(); write(b, o); return b.toString(); }
    static void write(StringBuilder b, Object o) {
        if (o == null) b.append("null");
        else if (o instanceof Map<?, ?> m) {
            b.append('{');
            int i = 0;
            for (Map.Entry<?, ?> e : m.entrySet()) { if (i++ > 0) b.append(','); write(b, String.valueOf(e.getKey())); b.append(':'); write(b, e.getValue()); }
            b.append('}');
        } else if (o instanceof Collection<?> c) {
            b.append('[');
            int i = 0;
            for (Object e : c) { if (i++ > 0) b.append(','); write(b, e); }
            b.append(']');
        } else if (o instanceof Number || o instanceof Boolean) b.append(o);
        else {
            b.append('"');
            for (char ch : String.valueOf(o).toCharArray()) {
                if (ch == '"' || ch == '\\') b.append('\\').append(ch);
                else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
                else b.append(ch);
            }
            b.append('"');
        }
    }
}
