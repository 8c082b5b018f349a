/*
 * Chooses and persists the server host the app talks to, keeping all of its state in static
 * fields. loadPreferences restores the saved host and mirror list once. refreshHost probes
 * candidate hosts for a version document, accepts a new mirror list only when its RSA signature
 * verifies, and then switches currentHost. rewriteUrl and getBaseUrl point requests at whichever
 * host is current. saveHosts writes the host and mirrors to private SharedPreferences after each
 * change.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLException;

import kotlin.collections.EmptyList;
import kotlin.collections.IntIterator;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ServerConfig {

    /**
     * Built-in hosts: the first is the starting current host, and refreshHost appends these after
     * the current host and mirrors when it builds its queue.
     */
    public static final List<String> defaultHosts = CollectionUtils.asList(new String[]{
        "mirror-one.example",
        "mirror-two.example"});
    public static volatile String currentHost = defaultHosts.get(0);
    /**
     * Mirrors accepted from preferences or from a signed server reply; the list starts empty and
     * is only ever replaced as a whole, never changed in place.
     */
    public static volatile List<String> activeMirrors = EmptyList.INSTANCE;
    /**
     * Guards loadPreferences so preferences are read at most once; it is set even when reading
     * fails.
     */
    public static volatile boolean initialized = false;

    /**
     * Two lazily built HTTP clients; the fallback client is tried only after the primary throws an
     * SSLException.
     */
    public static final LazyValue primaryClient = new LazyValue(new LazyInitializer((byte) 6));
    public static final LazyValue fallbackClient = new LazyValue(new LazyInitializer((byte) 7));
    /**
     * Records which client produced the latest reply; refreshHost reads it to decide whether a
     * host can be adopted at once.
     */
    public static volatile boolean useFirstClient = true;

    private static final String PREFS_NAME = "server_host_prefs";
    private static final String PREF_HOST = "host";
    private static final String PREF_MIRRORS = "mirrors";

    public static void loadPreferences(Context context) {
        if (initialized) return;
        try {
            SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // Mirrors are stored as one comma-joined string, and each piece is kept only if it
            // passes isValidHost, so empty or malformed pieces are dropped.
            String mirrors = prefs.getString(PREF_MIRRORS, "");
            if (mirrors == null) mirrors = "";
            List<String> parsed = new ArrayList<>();
            Iterable split = StringUtils.split(mirrors, new char[]{','});
            Iterator iterator = split.iterator();
            while (iterator.hasNext()) {
                String s = (String) iterator.next();
                if (isValidHost(s)) parsed.add(s);
            }
            activeMirrors = parsed;
            // The saved host is restored only if it is well formed and still appears among the
            // loaded mirrors or the defaults; otherwise currentHost is left unchanged.
            String saved = prefs.getString(PREF_HOST, null);
            if (saved != null) {
                if (isValidHost(saved)) {
                    if (activeMirrors.contains(saved) || defaultHosts.contains(saved)) {
                        currentHost = saved;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // This sits outside the try, so a failure while reading still marks loading as done and
        // the current values stay in force.
        initialized = true;
    }

    public static void refreshHost(Context context) {
        String onlineHost;
        boolean mirrorSignatureValid;
        String mirrorsJoined;
        Signature sig;
        byte[] keyBytes;
        KeyFactory kf;
        PublicKey publicKey;
        byte[] sigBytes;
        loadPreferences(context);
        Set<String> seen = new LinkedHashSet<>();
        onlineHost = null;
        List<String> queue = ListUtils.toList(ListUtils.distinct(ListUtils.plus(ListUtils.putFirst(activeMirrors, currentHost), defaultHosts)));
        int i = 0;
        // At most the first eight queue entries are examined per pass; a restart after a new
        // signed mirror list resets both the index and the seen set.
        while (i < queue.size() && i < 8) {
            String host = queue.get(i);
            // Skips a host already probed in this pass, so duplicates in the queue are not fetched
            // twice.
            if (!seen.add(host)) {i++; continue;}
            String body = null;
            Throwable fetchErr = null;

            Request req = new RequestBuilder()
                .url("https://" + host + "/app_license/version.php")
                .build();

            try {
                // This is set before each attempt, so afterwards it tells which client produced
                // body.
                useFirstClient = true;
                HttpResponse r = new HttpCall((HttpClient) primaryClient.getValue(), req).execute();
                try {
                    body = r.isSuccessful() && r.body != null ? r.body.string() : null;
                } finally {
                    r.close();
                }
            } catch (SSLException e) {
                try {
                    useFirstClient = false;
                    HttpResponse r2 = new HttpCall((HttpClient) fallbackClient.getValue(), req).execute();
                    try {
                        body = r2.isSuccessful() && r2.body != null ? r2.body.string() : null;
                    } finally {
                        r2.close();
                    }
                } catch (Exception e2) {
                    fetchErr = e2;
                    body = null;
                }
            } catch (Exception e3) {
                fetchErr = e3;
            }

            // A failed, empty or unparsable reply, or one without versionCode, moves on to the
            // next host without touching any state.
            if (fetchErr != null || body == null || body.length() == 0) {i++; continue;}
            JSONObject json = null;
            try { json = new JSONObject(body); } catch (Exception parseErr) { i++; continue; }
            if (!json.has("versionCode")) {i++; continue;}

            JSONArray mirrorsArr = json.optJSONArray("mirrors");
            if (mirrorsArr != null) {
                List<String> rawMirrors = new ArrayList<>();
                // Collects every array entry as a string, then keeps only those passing
                // isValidHost; if none survive, the current mirrors are kept.
                Iterator it = MathUtils.until(0, mirrorsArr.length()).iterator();
                while (it.hasNext()) {
                    int instructionIndex = ((IntIterator) it).nextInt();
                    rawMirrors.add(mirrorsArr.optString(instructionIndex));
                }
                List<String> validFiltered = new ArrayList<>();
                for (String mm : rawMirrors) if (isValidHost(mm)) validFiltered.add(mm);
                if (!validFiltered.isEmpty()) {
                    // a new mirror list is only taken when the server signed it
                    String msSig = json.optString("ms", "");
                    boolean sigOk = false;
                    try {
                        if (msSig.length() != 0) {
                            sig = Signature.getInstance("SHA256withRSA");
                            keyBytes = Base64.decode("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAn1n8f7093VrI90Ib+aVsGdwh6QGcKxpjJ+8JLkA/4mD2WZ7n0xcHAz7XCdM+YKFqDbLqFSA/oM5sAFgL7rf+g4zCtVncUCY9sEhi//R3iB4CjyS4TnKDA9i0rU58Mf0c09Q32JcDj8Dh0N1zMI5V2J2SdXhGeVsMYF0h2vLGmRerMC/hD7V6fd69bw6UWT4eXUmO+lfVgaCS2Qr6avqsvdKNHXyjGaJVa4DnGWFiKDZhBWkkbWfWpjK6/OyxBwGtxajKTwfB1IyU9zoGY9EmJ6jAkhB8yxBM9EOYEUbgjMd8duFCu1jNbC2UXs18ukn76Zz/41dQfI9n+gfcATw/7QIDAQAB", 0);
                            kf = KeyFactory.getInstance("RSA");
                            publicKey = kf.generatePublic(new X509EncodedKeySpec(keyBytes));
                            sig.initVerify(publicKey);
                            // The signed message is the prefix mirrors| followed by the filtered
                            // hosts joined with commas, UTF-8 encoded; for hosts a.b and c.d it is
                            // mirrors|a.b,c.d.
                            mirrorsJoined = ListUtils.joinToString(validFiltered, ",", null, null, 62);
                            byte[] dataBytes = ("mirrors|" + mirrorsJoined).getBytes(Charsets.UTF_8);
                            sig.update(dataBytes);
                            sigBytes = Base64.decode(msSig, 0);
                            sigOk = sig.verify(sigBytes);
                            mirrorSignatureValid = sigOk;
                        } else {
                            mirrorSignatureValid = false;
                        }
                    } catch (Exception verifErr) {
                        mirrorSignatureValid = false;
                    }

                    // A verified list equal to the current one changes nothing; a new list is
                    // saved immediately.
                    if (mirrorSignatureValid && !validFiltered.equals(activeMirrors)) {
                        activeMirrors = validFiltered;
                        saveHosts(context);
                        // If the new list does not start with the host that just answered, the
                        // queue is rebuilt with the new mirrors in front and probing restarts from
                        // index zero.
                        if (!Checks.equal(ListUtils.first(validFiltered), host)) {
                            List<String> noved = ListUtils.toList(ListUtils.distinct(ListUtils.plus(validFiltered, queue)));
                            seen.clear();
                            queue = noved;
                            i = 0;
                            continue;
                        }
                    }
                }
            }

            // A host reached through the primary client is adopted at once and ends the search.
            if (useFirstClient) {
                setCurrentHost(context, host);
                return;
            }
            // A host reached only through the fallback client is remembered (the first such host
            // wins) and probing continues.
            if (onlineHost == null) onlineHost = host;
            i++;
        }

        // Reached only when no host answered through the primary client; if no host answered at
        // all, currentHost stays as it was.
        if (onlineHost != null) setCurrentHost(context, onlineHost);
    }

    public static String rewriteUrl(String url) {
        String current = currentHost;
        for (String host : ListUtils.toList(ListUtils.distinct(ListUtils.putFirst(ListUtils.plus(defaultHosts, activeMirrors), current)))) {
            for (String prefix : new String[]{"https://", "http://"}) {
                if (StringChecks.startsWith(url, prefix + host, true)) {
                    int offset = (prefix + host).length();
                    return "https://" + current + url.substring(offset);
                }
            }
        }
        return url;
    }

    public static String getBaseUrl() {
        return "https://" + currentHost;
    }

    /**
     * Writes the host and the comma-joined mirrors in one edit committed with apply, so the write
     * finishes asynchronously; errors are swallowed.
     */
    public static void saveHosts(Context context) {
        try {
            SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            prefs.edit()
                .putString(PREF_HOST, currentHost)
                .putString(PREF_MIRRORS, ListUtils.joinToString(activeMirrors, ",", null, null, 62))
                .apply();
        } catch (Exception ignored) {
        }
    }

    /**
     * Logs only when the host actually changes, but saves on every call.
     */
    public static void setCurrentHost(Context context, String host) {
        if (!Checks.equal(host, currentHost)) {
            Log.i("ServerHost", "Serveur : bascule sur " + host);
        }
        currentHost = host;
        saveHosts(context);
    }

    /**
     * Accepts 3 to 80 characters made of lowercase letters, digits, dots and hyphens, with at
     * least one dot. For example, cdn-2.site passes, Site.com fails on the uppercase S, and
     * localhost fails for lacking a dot.
     */
    public static boolean isValidHost(String value) {
        if (value.length() < 3 || value.length() >= 81) return false;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((!Character.isLowerCase(c) || !Character.isLetter(c))
                && !Character.isDigit(c) && c != '.' && c != '-') {
                return false;
            }
        }
        return StringUtils.contains(value, '.');
    }
}
