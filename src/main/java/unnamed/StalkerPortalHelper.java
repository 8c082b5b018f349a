/*
 * Turns a "stalker:" portal-and-MAC address into an M3U playlist and playable stream links by
 * posing as a MAG250 set-top box against the portal's load.php API, and runs a loopback HTTP
 * server that the playlist entries point back to. Each portal exchange starts with handshake,
 * which builds a PortalSession through buildSession and stores its token. Channels then come
 * streamed from get_all_channels, or paged from get_ordered_list. Diagnostics go into a per-thread
 * buffer opened by beginLogSession, fed through appendLog with secrets masked, and written once by
 * logResult.
 */
package unnamed;

import android.net.Uri;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Reader;

import kotlin.Pair;
import kotlin.text.MatchResult;

import okhttp3.Request;
import okhttp3.ResponseBody;

// Acces aux portails Stalker (emulation MAG250) et pont HTTP local vers le lecteur.
public final class StalkerPortalHelper {

    public static final StalkerPortalHelper INSTANCE = new StalkerPortalHelper();

    /**
     * Shared by startBridge and writePlaylist; volatile so a port set under the lock is seen by
     * threads that read it without locking, such as writePlaylist.
     */
    public static volatile ServerSocket bridgeSocket;
    public static volatile int bridgePort;

    /**
     * Per-thread StringBuilder that collects one log session; null means no session is open and
     * appendLog drops its text.
     */
    public static final ThreadLocal logBuffer = new ThreadLocal();
    /**
     * MAC of the session running on this thread, set by beginLogSession and used by maskSecrets to
     * hide all but its first eight characters.
     */
    public static final ThreadLocal threadMac = new ThreadLocal();

    /**
     * One client for every portal request, configured in the static block with connect and read
     * timeouts and with redirects followed.
     */
    public static final HttpClient httpClient;

    /**
     * Maps each lowercased stream host to the MAC that obtained its link, filled by
     * resolveStreamLink; a concurrent map since it is static and written from whichever thread
     * resolves a link.
     */
    public static final ConcurrentHashMap hostMacMap = new ConcurrentHashMap();

    /**
     * Redacted form of the most recently resolved stream link, set by resolveStreamLink.
     */
    public static volatile String lastLink = "";

    static {
        HttpClientBuilder builder = new HttpClientBuilder();
        builder.connectTimeout(15L);
        builder.readTimeout(40L);
        builder.followRedirects = true;
        httpClient = new HttpClient(builder);
    }

    /**
     * Starts the loopback bridge once and returns its port, or 0 when no port could be bound.
     * Synchronized so concurrent callers cannot bind two sockets; an existing open socket
     * short-circuits to its stored port.
     */
    public final int startBridge() {
        synchronized (this) {
            ServerSocket existing = bridgeSocket;
            if (existing != null && !existing.isClosed()) {
                return bridgePort;
            }
            // Tries ports 8735 through 8745 in turn, eleven in all; a bind failure on one simply
            // moves on to the next.
            int port = 8735;
            while (port < 8746) {
                try {
                    ServerSocket socket = new ServerSocket(port, 20, InetAddress.getByName("127.0.0.1"));
                    bridgeSocket = socket;
                    bridgePort = port;

                    Thread t = new Thread(new SocketAcceptLoop(socket, (byte) 1), "StalkerBridge");
                    // Daemon so the accept loop does not keep the process alive.
                    t.setDaemon(true);
                    t.start();
                    return bridgePort;
                } catch (Exception e) {
                    port++;
                }
            }
            return 0;
        }
    }

    public static Pair<String, String> parseStalkerUri(String raw) {
        // Throws NullPointerException at once on a null argument.
        raw.getClass();
        String s = StringUtils.trim(raw).toString();
        if (!StringChecks.startsWith(s, "stalker:", true)) {
            return null;
        }
        // Skips the eight characters of the "stalker:" prefix.
        String payload = StringUtils.trim(s.substring(8)).toString();

        Integer cut = null;
        {
            int i = 0;
            int len = payload.length();
            while (true) {
                if (i >= len) {
                    break;
                }
                char c = payload.charAt(i);
                // The first separator found wins, so any '|', space or '@' inside the portal part
                // ends the portal there.
                if (c == '|' || c == ' ' || c == '@') {
                    cut = i;
                    break;
                }
                i++;
            }
        }
        if (cut == null) {
            // -1 = separateur absent
            cut = -1;
        }
        // Rejects both a missing separator and one at position 0, which would leave an empty
        // portal.
        if (cut <= 0) {
            return null;
        }
        String portal = StringUtils.trim(payload.substring(0, cut)).toString();
        // Everything after the separator is the MAC, uppercased so the hex pattern below only has
        // to allow A-F.
        String mac = StringUtils.trim(payload.substring(cut + 1)).toString().toUpperCase(Locale.ROOT);
        mac.getClass();
        if (!StringChecks.startsWith(portal, "http", true)) {
            return null;
        }
        // Requires exactly six colon-separated hex pairs; dashes or a missing octet make the whole
        // URI invalid.
        Pattern pattern = Pattern.compile("([0-9A-F]{2}:){5}[0-9A-F]{2}");
        pattern.getClass();
        if (!pattern.matcher(mac).matches()) {
            return null;
        }
        return new Pair<>(portal, mac);
    }

    public static PortalSession buildSession(String portalUrl, String mac) {
        String p = StringUtils.trim(portalUrl).toString();
        String p2 = StringUtils.trimEnd(StringUtils.substringBefore(p, "?"), '/');
        String loadUrl;

        if (StringChecks.endsWith(p2, "load.php", false)) {
            loadUrl = p2;
        } else if (StringChecks.endsWith(p2, "portal.php", false)) {
            loadUrl = p2;
        } else {
            loadUrl = StringUtils.trimEnd(StringUtils.removeSuffix(p2, "/c"), '/') + "/server/load.php";
        }

        String base = StringUtils.trimEnd(
                StringUtils.removeSuffix(StringUtils.removeSuffix(p2, "/server/load.php"), "/portal.php"), '/');
        base = base + (StringChecks.endsWith(base, "/c", false) ? "/" : "/c/");

        PortalSession s = new PortalSession();
        s.apiUrl = loadUrl;
        s.referer = base;
        s.mac = mac;
        s.token = "";
        return s;
    }

    /**
     * Issues one GET to the API with the given query and the box's headers, returning the parsed
     * body, or null on a non-2xx status or a body that is not JSON. Network failures are logged
     * and rethrown. Each outcome adds one log line labelled with the action value, so
     * "type=stb&action=handshake&token=" is logged as "handshake".
     */
    public static JSONObject requestJson(PortalSession session, String params) throws IOException {
        StringBuilder urlBuilder = new StringBuilder(session.apiUrl);
        // Appends with "&" when apiUrl already carries a query, so a second "?" is never
        // introduced.
        String sep = StringUtils.contains(session.apiUrl, "?", false) ? "&" : "?";
        String url = urlBuilder.append(sep).append(params).append("&JsHttpRequest=1-xml").toString();

        RequestBuilder builder = new RequestBuilder();
        builder.url(url);
        // The MAG user agent, X-User-Agent and mac cookie make the request look like it comes from
        // that set-top box, and the cookie identifies the account by MAC.
        builder.header("User-Agent",
                "Mozilla/5.0 (QtEmbedded; U; Linux; C) AppleWebKit/533.3 (KHTML, like Gecko) MAG200 stbapp ver: 2 rev: 250 Safari/533.3");
        builder.header("X-User-Agent", "Model: MAG250; Link: WiFi");
        builder.header("Referer", session.referer);
        builder.header("Accept", "*/*");
        builder.header("Cookie", "mac=" + session.mac + "; stb_lang=en; timezone=Europe/Paris");
        // The bearer token is sent only once handshake has stored a non-empty one; the handshake
        // request itself goes without it.
        if (session.token.length() > 0) {
            builder.header("Authorization", "Bearer " + session.token);
        }

        // If params has no "action=", the whole params string becomes the label.
        String label = StringUtils.substringBefore(StringUtils.substringAfter(params, "action=", params), "&");
        HttpResponse response;
        try {
            HttpClient client = httpClient;
            Request request = builder.build();
            client.getClass();
            HttpCall call = new HttpCall(client, request);
            response = call.execute();
        } catch (Exception e) {
            StringBuilder logSb = new StringBuilder();
            logSb.append(label).append(" -> ERREUR RESEAU ")
                    .append(e.getClass().getSimpleName()).append(": ")
                    .append(e.getMessage());
            appendLog(logSb.toString());
            throw e;
        }

        try {
            ResponseBody body = response.body;

            // A missing body is treated as an empty string so the log line and the JSON parse
            // below still run.
            String raw = body != null ? body.string() : null;

            if (raw == null) {
                raw = "";
            }

            int status = response.code;
            int len = raw.length();
            String snippet = StringUtils.take(180, raw).replace('\n', ' ');
            snippet.getClass();
            StringBuilder logSb = new StringBuilder();
            logSb.append(label).append(" -> HTTP ").append(status).append(" (")
                    .append(len).append(" car.) : ").append(snippet);
            appendLog(logSb.toString());

            // The status check comes after logging so failed replies still leave their status and
            // snippet in the log.
            if (!response.isSuccessful()) {
                return null;
            }

            try {
                return new JSONObject(raw);
            } catch (Exception e) {
                appendLog(label + " -> reponse non JSON");
                return null;
            }
        } finally {
            // Closes the response on every path, the null returns included.
            response.close();
        }
    }

    /**
     * Builds a session, obtains a token and registers the profile; returns null when the handshake
     * reply is missing or carries no js.token. The get_profile reply is ignored, so a rejected
     * profile still yields a session holding the token.
     */
    public static PortalSession handshake(String portalUrl, String mac) throws IOException {
        PortalSession session = buildSession(portalUrl, mac);
        JSONObject hs = requestJson(session, "type=stb&action=handshake&token=");
        if (hs == null) {
            return null;
        }

        JSONObject js = hs.optJSONObject("js");
        String token = js != null ? js.optString("token") : null;
        if (token == null) {
            token = "";
        }
        session.token = token;

        if (token.length() == 0) {
            appendLog("handshake : aucun jeton recu (portail ou adresse incorrecte)");
            return null;
        }

        // Sent after the token is stored, so this call carries the Authorization header.
        requestJson(session,
                "type=stb&action=get_profile&hd=1&ver=ImageDescription%3A%200.2.18-r14-pub-250%3B%20PORTAL%20version%3A%205.5.0&num_banks=2&stb_type=MAG250&client_type=STB&image_version=218&video_out=hdmi&auth_second_step=1&hw_version=1.7-BD-00&not_valid_token=0&api_signature=262");
        return session;
    }

    /**
     * Fetches the full channel list in one request but parses it as a stream with JsonReader, so
     * the body is never held as one string. Only objects under js.data become ChannelEntry values;
     * other keys and non-object items are skipped. Returns null on a non-2xx status, a missing
     * body, a top level that is not an object, or a read failure before any channel was read.
     */
    public static ArrayList fetchAllChannels(PortalSession session) throws IOException {
        StringBuilder urlBuilder = new StringBuilder(session.apiUrl);
        String sep = StringUtils.contains(session.apiUrl, "?", false) ? "&" : "?";
        // Built by hand rather than through requestJson because that method reads the entire body
        // into a String.
        String url = urlBuilder.append(sep).append("type=itv&action=get_all_channels&JsHttpRequest=1-xml").toString();

        RequestBuilder builder = new RequestBuilder();
        builder.url(url);
        builder.header("User-Agent",
                "Mozilla/5.0 (QtEmbedded; U; Linux; C) AppleWebKit/533.3 (KHTML, like Gecko) MAG200 stbapp ver: 2 rev: 250 Safari/533.3");
        builder.header("X-User-Agent", "Model: MAG250; Link: WiFi");
        builder.header("Referer", session.referer);
        builder.header("Accept", "*/*");
        builder.header("Cookie", "mac=" + session.mac + "; stb_lang=en; timezone=Europe/Paris");
        if (session.token.length() > 0) {
            builder.header("Authorization", "Bearer " + session.token);
        }

        HttpResponse response;
        try {
            HttpClient client = httpClient;
            Request request = builder.build();
            client.getClass();
            HttpCall call = new HttpCall(client, request);
            response = call.execute();
        } catch (Exception e) {
            StringBuilder logSb = new StringBuilder();
            logSb.append("get_all_channels -> ERREUR RESEAU ")
                    .append(e.getClass().getSimpleName()).append(": ")
                    .append(e.getMessage());
            appendLog(logSb.toString());
            throw e;
        }

        try {
            appendLog("get_all_channels -> HTTP " + response.code + " (lecture au fil de l'eau)");
            if (!response.isSuccessful()) {
                return null;
            }

            ResponseBody body = response.body;
            if (body == null) {
                return null;
            }

            // An initial capacity of 4096 avoids repeated growth for large lists.
            ArrayList list = new ArrayList(4096);
            try {
                // lecteur du corps cree une seule fois puis conserve
                Reader charStream = body.charStream();
                JsonReader reader = new JsonReader(charStream);
                try {
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        reader.beginObject();
                        while (reader.hasNext()) {
                            if (!Checks.areEqual(reader.nextName(), "js")) {
                                reader.skipValue();
                            } else if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                                reader.skipValue();
                            } else {
                                reader.beginObject();
                                while (reader.hasNext()) {
                                    if (!Checks.areEqual(reader.nextName(), "data")) {
                                        reader.skipValue();
                                    } else if (reader.peek() != JsonToken.BEGIN_ARRAY) {
                                        reader.skipValue();
                                    } else {
                                        reader.beginArray();
                                        while (reader.hasNext()) {
                                            if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                                                reader.skipValue();
                                            } else {
                                                reader.beginObject();
                                                String name = "";
                                                String cmd = "";
                                                String genre = "";
                                                String logo = "";
                                                // Fields absent from an entry keep "", so every
                                                // ChannelEntry gets four non-null strings.
                                                while (reader.hasNext()) {
                                                    String key = reader.nextName();
                                                    if (key == null) {
                                                        reader.skipValue();
                                                        continue;
                                                    }
                                                    switch (key) {
                                                        case "name":
                                                            name = readStringValue(reader);
                                                            break;
                                                        case "cmd":
                                                            cmd = readStringValue(reader);
                                                            break;
                                                        case "tv_genre_id":
                                                            genre = readStringValue(reader);
                                                            break;
                                                        case "logo":
                                                            logo = readStringValue(reader);
                                                            break;
                                                        default:
                                                            reader.skipValue();
                                                            break;
                                                    }
                                                }
                                                reader.endObject();
                                                // An entry is added even when its name or cmd is
                                                // empty; writePlaylist later skips blank commands.
                                                list.add(new ChannelEntry(name, cmd, genre, logo));
                                            }
                                        }
                                        reader.endArray();
                                    }
                                }
                                reader.endObject();
                            }
                        }
                    } else {
                        reader.close();
                        return null;
                    }

                    reader.close();
                } catch (Throwable t) {
                    // Any failure closes the reader through CloseUtil together with the original
                    // throwable, then rethrows to the outer handler.
                    CloseUtil.closeFinally(reader, t);
                    throw t;
                }
            } catch (Exception e) {
                // A partial read counts as success: with 1500 entries read before a timeout, those
                // 1500 are returned. Errors such as OutOfMemoryError are not Exceptions and
                // propagate to buildPlaylist.
                appendLog("get_all_channels -> lecture interrompue apres " + list.size() + " chaines : " + e.getClass().getSimpleName());
                if (list.isEmpty()) {
                    return null;
                }
            }

            appendLog("get_all_channels -> " + list.size() + " chaines lues");
            return list;
        } finally {
            response.close();
        }
    }

    /**
     * Reads the next value as a string whatever its type: strings and numbers give their text (42
     * gives "42"), booleans give "true" or "false", null gives "", and objects or arrays are
     * skipped and give "". Each branch consumes exactly one value, so the reader stays in step.
     */
    public static final String readStringValue(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        if (token == null) {
            reader.skipValue();
            return "";
        }
        switch (token) {
            case STRING:
            case NUMBER:
                String s = reader.nextString();
                s.getClass();
                return s;
            case BOOLEAN:
                return String.valueOf(reader.nextBoolean());
            case NULL:
                // JsonReader.nextNull retourne void ; on lit la valeur null puis on retourne "".
                reader.nextNull();
                return "";
            default:
                reader.skipValue();
                return "";
        }
    }

    /**
     * Hides the thread's MAC and secret-looking values before text reaches the log. With MAC
     * "00:1A:79:AA:BB:CC" the text shows "00:1A:79:**:**:**"; a MAC shorter than eight characters
     * becomes "**".
     */
    public static String maskSecrets(String text) {
        String mac = (String) threadMac.get();
        if (mac != null) {
            if (mac.length() <= 0) {
                mac = null;
            }
            if (mac != null) {
                text = StringChecks.replace(text, mac,
                        mac.length() >= 8 ? StringUtils.take(8, mac).concat(":**:**:**") : "**", true);
            }
        }
        // Masks the value after token, random, sn, device_id, device_id2, signature or play_token,
        // in JSON or query form and in any case: "token":"abc" becomes "token":"***" and
        // sn=123&x=1 becomes sn=***&x=1. The value ends at a quote, comma, ampersand, whitespace
        // or closing brace.
        Pattern pattern = Pattern.compile("(?i)(\"?(token|random|sn|device_id2?|signature|play_token)\"?\\s*[:=]\\s*\"?)[^\",&\\s}]+");
        return pattern.matcher(text).replaceAll("$1***");
    }

    public static String redactUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            Set<String> queryParameterNames = uri.getQueryParameterNames();
            String query = ListUtils.joinToString(queryParameterNames, "&", null, new TaggedLambda(uri, (byte) 5), 30);
            List<String> pathSegments = uri.getPathSegments();
            ArrayList segments = new ArrayList(pathSegments.size());
            Iterator<String> iterator = pathSegments.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                String segment = iterator.next();
                int next = index + 1;
                // seul le dernier segment et les segments connus restent lisibles
                if (index != pathSegments.size() - 1) {
                    // The segment is lowercased before the lookup, so "Play" also stays readable.
                    Set known = ApiClientBuilder.setOf(new String[]{"play", "live.php", "live", "ch", "stalker_portal", "movie", "series"});
                    if (!known.contains(segment.toLowerCase(Locale.ROOT))) {
                        segment = "***";
                    }
                }
                segments.add(segment);
                index = next;
            }
            String path = ListUtils.joinToString(segments, "/", "/", null, 60);
            return new StringBuilder().append(uri.getScheme()).append("://").append(uri.getHost())
                    .append(uri.getPort() > 0 ? ":" + uri.getPort() : "").append(path)
                    .append(query.length() > 0 ? "?" + query : "").toString();
        } catch (Exception e) {
            return "?";
        }
    }

    /**
     * Handshakes, loads the genre map and then the channels, and returns them with the portal
     * base, or null when the handshake fails or no channel was found. A failed genres call only
     * leaves the map empty.
     */
    public static PortalPlaylist buildPlaylist(String portalUrl, String mac) throws IOException {
        PortalSession session = handshake(portalUrl, mac);
        if (session == null) {
            return null;
        }

        HashMap genres = new HashMap();
        JSONObject g = requestJson(session, "type=itv&action=get_genres");
        if (g != null) {
            JSONArray arr = g.optJSONArray("js");
            if (arr != null) {
                int len = arr.length();
                for (int i = 0; i < len; i++) {
                    JSONObject o = arr.optJSONObject(i);
                    if (o != null) {
                        // Keys are the genre id as text, matching the tv_genre_id string that
                        // readStringValue returns for each channel.
                        genres.put(o.optString("id"), o.optString("title"));
                    }
                }
            }
        }

        ArrayList channels;
        try {
            channels = fetchAllChannels(session);
        } catch (OutOfMemoryError e) {
            appendLog("get_all_channels -> memoire insuffisante, lecture page par page");
            channels = null;
        }

        if (channels == null || channels.isEmpty()) {
            channels = new ArrayList();
            // Paged fallback, also used when the streamed list was empty, capped at 2000 pages. It
            // stops on a failed page, a missing js, an empty data array, or once the count reaches
            // a positive total_items: with total_items 250 and 14 per page, page 18 brings the
            // count to 250 and ends the loop.
            for (int page = 1; page <= 2000; page++) {
                JSONObject response = requestJson(session,
                        "type=itv&action=get_ordered_list&genre=*&force_ch_link_check=&fav=0&sortby=number&hd=0&p=" + page);
                if (response == null) {
                    break;
                }
                JSONObject js = response.optJSONObject("js");
                if (js == null) {
                    break;
                }
                JSONArray arr = js.optJSONArray("data");
                if (arr == null || arr.length() == 0) {
                    break;
                }
                int len = arr.length();
                for (int i = 0; i < len; i++) {
                    JSONObject o = arr.optJSONObject(i);
                    if (o != null) {
                        // optString yields "" for absent keys, so these checks do not reject
                        // missing fields.
                        channels.add(new ChannelEntry(
                                Objects.requireNonNull(o.optString("name")),
                                Objects.requireNonNull(o.optString("cmd")),
                                Objects.requireNonNull(o.optString("tv_genre_id")),
                                Objects.requireNonNull(o.optString("logo"))));
                    }
                }
                int total = js.optInt("total_items", 0);
                if (1 <= total && total <= channels.size()) {
                    break;
                }
            }
        }

        if (channels.isEmpty()) {
            return null;
        }

        String base = session.referer;
        base = StringUtils.substringBefore(base, "/c/");
        base = StringUtils.trimEnd(base, '/');
        return new PortalPlaylist(channels, genres, base);
    }

    /**
     * Writes an M3U list whose every URL points at the local bridge's /play route, carrying the
     * portal, MAC and channel cmd URL-encoded so the bridge can resolve the link at play time.
     * Relies on startBridge having set bridgePort; before that the port is 0. Channels with a
     * blank cmd are left out.
     */
    public static void writePlaylist(BufferedWriter out, PortalPlaylist playlist, String portalUrl, String mac) throws IOException {
        int port = bridgePort;
        String prefix = "http://127.0.0.1:" + port + "/play?portal=" + Uri.encode(portalUrl)
                + "&mac=" + Uri.encode(mac) + "&cmd=";
        out.write("#EXTM3U\n");

        int index = 0;
        Iterator iterator = playlist.channels.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            int i = index + 1;
            ChannelEntry ch = (ChannelEntry) next;
            // index counts every channel, skipped ones included, so a nameless third channel is
            // "Chaine 3" even when the second was skipped.
            index = i;

            if (StringUtils.isBlank(ch.cmd)) {
                continue;
            }

            String name = ch.name;
            // Commas and newlines would break the EXTINF line, where the title follows the comma
            // and the entry ends at the newline.
            name = StringChecks.replace(name, ",", " ", false);
            name = StringChecks.replace(name, "\n", " ", false);
            if (StringUtils.isBlank(name)) {
                int number = index;
                name = "Chaine " + number;
            }

            // Unknown or blank genres fall back to "Chaines"; double quotes become single quotes
            // so the group-title attribute stays closed.
            String group = (String) playlist.genres.get(ch.genreId);
            if (group == null) {
                group = "";
            }
            if (StringUtils.isBlank(group)) {
                group = "Chaines";
            }
            group = StringChecks.replace(group, "\"", "'", false);

            String logo = ch.logo;
            if (logo.length() > 0 && !StringChecks.startsWith(logo, "http", false)) {
                logo = playlist.baseUrl + "/stalker_portal/misc/logos/320/" + logo;
            }

            out.write("#EXTINF:-1 tvg-logo=\"");
            // Quotes are removed from the logo so the tvg-logo attribute stays well formed.
            out.write(StringChecks.replace(logo, "\"", "", false));
            out.write("\" group-title=\"");
            out.write(group);
            out.write("\",");
            out.write(name);
            out.write("\n");
            out.write(prefix);
            out.write(Uri.encode(ch.cmd));
            out.write("\n");
        }

        out.flush();
    }

    /**
     * Turns a channel cmd into a playable http URL through a fresh handshake and create_link, or
     * returns null when the handshake fails or the result is not http. If create_link gives
     * nothing, the original cmd is used. On success the stream host is recorded against the MAC
     * and the redacted link is stored in lastLink.
     */
    public static String resolveStreamLink(String portalUrl, String mac, String cmd) throws IOException {
        PortalSession session = handshake(portalUrl, mac);
        if (session == null) {
            return null;
        }

        // cmd is URL-encoded because spaces or '&' in it would otherwise split the query
        // parameters.
        String params = "type=itv&action=create_link&cmd=" + Uri.encode(cmd)
                + "&series=&forced_storage=undefined&disable_ad=0&download=0&force_ch_link_check=0";
        JSONObject response = requestJson(session, params);

        JSONObject js = response != null ? response.optJSONObject("js") : null;
        String link = js != null ? js.optString("cmd") : null;
        if (link == null) {
            link = "";
        }

        if (StringUtils.isBlank(link)) {
            link = cmd;
        }
        String trimmed = StringUtils.trim(link).toString();

        // l'adresse est le dernier mot de la commande (ex. "ffmpeg http://...")
        int lastSpace = StringUtils.lastIndexOf(trimmed, ' ', 0, 6);
        String url = lastSpace != -1
                ? trimmed.substring(lastSpace + 1, trimmed.length())
                : trimmed;
        url = StringUtils.trim(url).toString();
        // Falls back to the whole trimmed link if the last word is blank.
        if (StringUtils.isBlank(url)) {
            url = StringUtils.trim(link).toString();
        }

        Pattern pattern = Pattern.compile("[?&]stream=([^&\\s]+)");
        pattern.getClass();
        Matcher matcher = pattern.matcher(cmd);
        matcher.getClass();
        MatchResult m = ApiClientBuilder.findMatch(matcher, 0, cmd);
        String sid = m != null ? (String) ((List) m.getGroupValues()).get(1) : null;

        if (sid != null) {
            Pattern p2 = Pattern.compile("[?&]stream=(&|$)");
            p2.getClass();
            url.getClass();
            Matcher m2 = p2.matcher(url);
            if (m2.find()) {
                // The lookahead keeps the following '&' or end of string, so only the empty value
                // is filled in.
                Pattern groupPattern = Pattern.compile("([?&]stream=)(?=&|$)");
                groupPattern.getClass();
                url = groupPattern.matcher(url).replaceAll("$1" + sid);
                url.getClass();
                appendLog("stream vide dans le lien : repris de la commande");
            }
        }

        // Anything not starting with http, such as an rtsp link or a bare cmd, is rejected and
        // logged in redacted form.
        if (!StringChecks.startsWith(url, "http", true)) {
            appendLog("lien inutilisable : " + redactUrl(url));
            return null;
        }

        try {
            // The host is lowercased so map keys match regardless of case; a parse failure is
            // ignored since the link itself is still returned.
            String host = Uri.parse(url).getHost();
            if (host != null) {
                hostMacMap.put(host.toLowerCase(Locale.ROOT), mac);
            }
        } catch (Exception e) {
        }

        lastLink = redactUrl(url);
        appendLog("lien : " + lastLink);
        return url;
    }

    /**
     * Opens a log session on the current thread: stores the MAC for masking and starts the buffer
     * with the portal's scheme, host, port and path, the MAC's first eight characters and the API
     * path. appendLog writes nothing on this thread until this has run.
     */
    public static void beginLogSession(String title, String portalUrl, String mac) {
        threadMac.set(mac);
        // uri = portail analyse, ou null si echec
        Uri parsed = null;
        try {
            parsed = Uri.parse(portalUrl);
        } catch (Exception ignored) {
        }

        StringBuilder sb = new StringBuilder();
        sb.append("STALKER : ").append(title)
                .append("\nportail : ").append(parsed != null ? parsed.getScheme() : null)
                .append("://").append(parsed != null ? parsed.getHost() : null);
        sb.append(parsed != null && parsed.getPort() > 0 ? ":" + parsed.getPort() : "");
        String path;
        if (parsed == null || (path = parsed.getPath()) == null) {
            path = "";
        }
        sb.append(path);
        sb.append("\nMAC : ").append(mac.length() >= 8 ? StringUtils.take(8, mac).concat(":**:**:**") : "**");
        String apiUrl = buildSession(portalUrl, mac).apiUrl;
        String host = "";
        if (parsed != null && parsed.getHost() != null) {
            host = parsed.getHost();
        }
        sb.append("\nAPI : ").append(StringUtils.substringAfter(apiUrl, host, apiUrl));
        sb.append('\n');

        logBuffer.set(sb);
    }

    /**
     * Does nothing when no log session is open; the buffer is detached from the thread before
     * being completed and written to the log, so later appendLog calls on this thread are dropped.
     */
    public static void logResult(String text, Throwable error) {
        StringBuilder sb = (StringBuilder) logBuffer.get();
        if (sb == null) {
            return;
        }
        logBuffer.set(null);
        sb.append("RESULTAT : ").append(text).append('\n');

        if (error != null) {
            String st = Log.getStackTraceString(error);
            st.getClass();
            // The stack trace is shortened to 3000 characters and masked, since a trace can
            // contain URLs with the MAC or a token.
            sb.append(maskSecrets(StringUtils.take(3000, st)));
        }
        Log.i("StalkerBridge", sb.toString());
    }

    /**
     * Adds one masked line to the thread's open session; outside a session the text is discarded.
     */
    public static void appendLog(String text) {
        StringBuilder sb = (StringBuilder) logBuffer.get();
        if (sb != null) {
            sb.append(maskSecrets(text)).append('\n');
        }
    }

    /**
     * Sends a minimal plain-text HTTP/1.1 reply and flushes. Content-Length counts UTF-8 bytes,
     * not characters, so "é" counts as 2, and Connection: close tells the client the body ends
     * when the socket closes. The reason phrase is always "X".
     */
    public static void writeHttpResponse(OutputStream out, int status, String body) throws IOException {
        byte[] bodyBytes = body.getBytes(Charsets.UTF_8);
        bodyBytes.getClass();
        StringBuilder headerSb = new StringBuilder();
        headerSb.append("HTTP/1.1 ").append(status).append(" X\r\n")
                .append("Content-Type: text/plain; charset=utf-8\r\n")
                .append("Content-Length: ").append(bodyBytes.length).append("\r\n")
                .append("Connection: close\r\n\r\n");
        byte[] headerBytes = headerSb.toString().getBytes(Charsets.UTF_8);
        headerBytes.getClass();
        // The header goes out before the body, both written straight to the stream.
        out.write(headerBytes);
        out.write(bodyBytes);
        out.flush();
    }
}
