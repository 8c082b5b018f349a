/*
 * Keeps this install's identity for a remote licence server and runs the JSON POST exchanges with
 * it. The constructor creates a six-character short id and a six-digit password if either is
 * missing from the prefs store. It also sets up lazy holders for two HTTP clients and for values
 * such as the version code and signing hash. Each network method builds a JSON body from the
 * stored device id and, in most cases, the password. The body goes through sendRequest, which adds
 * signature and version-code headers via signRequest and uses the secure client. Failures reach
 * the caller as an empty list, null or a log line, never as an exception.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import javax.net.ssl.SSLException;

import kotlin.Pair;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/* Licence et échanges avec le serveur distant : identité de l'appareil,
 * identifiants distants, en-têtes de signature de l'application et
 * synchronisation des playlists.
 */
public final class LicenseManager {

    private static final String PREFS_NAME = "ibofast_license_prefs";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_REMOTE_PASSWORD = "remote_password";
    private static final String KEY_REMOTE_SHORT_ID = "remote_short_id";
    /**
     * Set to true by the constructor whenever it generates either credential; nothing in this
     * class resets it.
     */
    private static final String KEY_REMOTE_PROVISIONAL = "remote_provisional";

    /**
     * Holds the application context rather than the context passed in, so the manager does not
     * keep an Activity alive.
     */
    public final Context context;
    public final SharedPreferences prefs;

    /* Client HTTP par défaut, et client permissif. */
    public final LazyValue secureClient;
    /**
     * The byte tag given to each factory below picks the client variant; sendRequest only ever
     * reads the secure client, built with tag 0.
     */
    public final LazyValue permissiveClient;

    /* Valeurs calculées à la première demande. */
    public final LazyValue versionCodeProvider;
    public final LazyValue signatureProvider;
    public final LazyValue deviceIdProvider;
    public final LazyValue languageProvider;

    public LicenseManager(Context context) {
        // The prefs are opened in private mode on the application context, so every LicenseManager
        // instance in the process shares the same stored values.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // Au premier lancement : identifiant court et mot de passe distants.
        boolean needsId =
                TextUtils.isEmpty(prefs.getString(KEY_REMOTE_SHORT_ID, null));
        boolean needsPassword =
                TextUtils.isEmpty(prefs.getString(KEY_REMOTE_PASSWORD, null));
        // Each credential is generated only when it is missing or empty, so existing values
        // survive restarts. Both are written through one editor and applied asynchronously.
        if (needsId || needsPassword) {
            SecureRandom random = new SecureRandom();
            SharedPreferences.Editor editor = prefs.edit();
            if (needsId) {
                final String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
                StringBuilder id = new StringBuilder(6);
                for (int index = 0; index < 6; index++) {
                    id.append(alphabet.charAt(random.nextInt(alphabet.length())));
                }
                editor.putString(KEY_REMOTE_SHORT_ID, id.toString());
            }
            if (needsPassword) {
                // nextInt(900000) returns 0–899999, so the password is always six digits, from
                // 100000 to 999999. For example, a draw of 42 gives "100042".
                editor.putString(KEY_REMOTE_PASSWORD, String.valueOf(100000 + random.nextInt(900000)));
            }
            // The provisional flag is set whenever at least one value was just generated, even if
            // the other one already existed.
            editor.putBoolean(KEY_REMOTE_PROVISIONAL, true).apply();
        }

        this.secureClient = new LazyValue(new HttpClientFactory((byte) 0));
        this.permissiveClient = new LazyValue(new HttpClientFactory((byte) 1));

        // Tags 0–3 select which value each provider computes on first request; signRequest reads
        // the version code and signature holders on every outgoing request.
        this.versionCodeProvider = new LazyValue(new LicenseValueProvider(this, (byte) 0));
        this.signatureProvider = new LazyValue(new LicenseValueProvider(this, (byte) 1));
        this.deviceIdProvider = new LazyValue(new LicenseValueProvider(this, (byte) 2));
        this.languageProvider = new LazyValue(new LicenseValueProvider(this, (byte) 3));
    }

    /* Dernière paire (signature, code de version) jointe à une requête. */
    public static volatile Pair authHeaders;

    /** Langue de l'appareil si elle est prise en charge, sinon l'anglais. */
    public static String supportedLanguage() {
        // getLanguage returns only the language part of the locale, so a regional locale such as
        // fr_CA matches "fr". A code outside the eight listed, such as "it", falls back to "en".
        String language = Locale.getDefault().getLanguage();
        return CollectionUtils.asList(new String[]{"fr", "en", "ar", "de", "es", "pt", "tr", "zh"})
                .contains(language)
                ? language : "en";
    }

    /** Empreinte SHA-256 (hex) du certificat de signature du paquet installé. */
    public static final String getSigningHash(LicenseManager manager) {
        Context context = manager.context;
        try {
            PackageManager packageManager = context.getPackageManager();
            Signature[] signatures;
            // On Android 9 and later the certificates come from SigningInfo: with several signers
            // the current APK signers are used, otherwise the signing-certificate history. Older
            // releases use the deprecated signatures field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                SigningInfo signingInfo = packageManager.getPackageInfo(
                        context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
                if (signingInfo != null) {
                    signatures = signingInfo.hasMultipleSigners()
                            ? signingInfo.getApkContentsSigners()
                            : signingInfo.getSigningCertificateHistory();
                } else {
                    signatures = null;
                }
            } else {
                signatures = packageManager.getPackageInfo(
                        context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            }
            if (signatures != null && signatures.length > 0) {
                // The last array element is hashed; in a single-signer rotation history that is
                // the newest certificate. The result is 64 lowercase hex characters.
                return sha256Hex(signatures[signatures.length - 1].toByteArray());
            }
        } catch (Exception ignored) {
            // Inspection impossible : chaîne vide.
        }
        // Any exception during lookup or hashing, a null SigningInfo, or an empty signer list all
        // end here with "". Callers cannot tell these cases apart.
        return "";
    }

    /** Empreinte SHA-256 (hex) du certificat de signature lu dans l'APK installé (Android 9 et plus). */
    public final String getApkSigningHash() {
        try {
            // Below Android 9 nothing is inspected and "" is returned.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                // Parses the APK file at sourceDir with getPackageArchiveInfo instead of querying
                // the installed package. It then applies the same signer choice and last-element
                // hashing as getSigningHash.
                String apkPath = context.getApplicationInfo().sourceDir;
                PackageManager pm = context.getPackageManager();
                int flags = PackageManager.GET_SIGNING_CERTIFICATES;
                android.content.pm.PackageInfo info = pm.getPackageArchiveInfo(apkPath, flags);
                android.content.pm.SigningInfo signingInfo = info != null ? info.signingInfo : null;
                android.content.pm.Signature[] signatures = null;
                if (signingInfo != null) {
                    signatures = signingInfo.hasMultipleSigners()
                            ? signingInfo.getApkContentsSigners()
                            : signingInfo.getSigningCertificateHistory();
                }
                if (signatures != null && signatures.length > 0) {
                    return sha256Hex(signatures[signatures.length - 1].toByteArray());
                }
            }
        } catch (Throwable ignored) {
            // Inspection impossible : chaîne vide.
        }
        // Catches Throwable rather than Exception, so even errors raised while parsing the archive
        // give "".
        return "";
    }

    /** Empreinte SHA-256 (hex minuscule) d'un tableau d'octets. */
    public static String sha256Hex(byte[] bytes) throws IOException, NoSuchAlgorithmException {
        StringBuilder out = new StringBuilder();
        // Each digest byte becomes two hex digits through %02x, so the 32-byte SHA-256 output
        // gives a 64-character string. Negative bytes print as their unsigned value, for example
        // -1 gives "ff" and 0x0A gives "0a".
        for (byte singleByte : MessageDigest.getInstance("SHA-256").digest(bytes)) {
            out.append(String.format("%02x", singleByte));
        }
        return out.toString();
    }

    /** Vérifie une signature RSA (SHA256withRSA, en Base64) des champs joints par « | ». */
    public static boolean verifySignature(String signature, List fields) {
        try {
            // An empty signature returns false before any key work. A null signature throws inside
            // the try and also ends as false.
            if (signature.length() != 0) {
                // The verifying key is rebuilt on each call from the embedded Base64 X.509
                // public-key encoding.
                PublicKey key = KeyFactory.getInstance("RSA")
                        .generatePublic(new X509EncodedKeySpec(Base64.decode("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAn1n8f7093VrI90Ib+aVsGdwh6QGcKxpjJ+8JLkA/4mD2WZ7n0xcHAz7XCdM+YKFqDbLqFSA/oM5sAFgL7rf+g4zCtVncUCY9sEhi//R3iB4CjyS4TnKDA9i0rU58Mf0c09Q32JcDj8Dh0N1zMI5V2J2SdXhGeVsMYF0h2vLGmRerMC/hD7V6fd69bw6UWT4eXUmO+lfVgaCS2Qr6avqsvdKNHXyjGaJVa4DnGWFiKDZhBWkkbWfWpjK6/OyxBwGtxajKTwfB1IyU9zoGY9EmJ6jAkhB8yxBM9EOYEUbgjMd8duFCu1jNbC2UXs18ukn76Zz/41dQfI9n+gfcATw/7QIDAQAB",
                        Base64.DEFAULT)));
                java.security.Signature verifier = java.security.Signature.getInstance("SHA256withRSA");
                verifier.initVerify(key);
                // The signed bytes are the fields joined with a "|" separator and encoded with
                // Charsets.DEFAULT. For example, the fields "abc" and "12" are checked as
                // "abc|12", so the field order must match the order used by the signer.
                verifier.update(IterableUtils.joinToString(fields, "|", null, null, 62).getBytes(Charsets.DEFAULT));
                // Malformed Base64, key errors and verification exceptions are all caught below,
                // so callers only ever see true or false.
                return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
            }
        } catch (Exception ignored) {
            // Signature illisible ou invalide.
        }
        return false;
    }

    /** versionCode du paquet installé, 0 s'il est illisible. */
    public static final long getVersionCode(LicenseManager manager) {
        Context context = manager.context;
        int versionCode;
        try {
            // On Android 9 and later the full 64-bit long version code is returned. Earlier
            // releases return the int versionCode widened to long, and a failed lookup returns 0.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return packageInfo.getLongVersionCode();
            }
            versionCode = packageInfo.versionCode;
        } catch (Exception ignored) {
            return 0L;
        }
        return versionCode;
    }

    /** Identifiant stable de l'appareil, conservé dans les préférences. */
    public final String getDeviceId() {
        // A stored non-empty id is returned unchanged, so the value stays stable across calls even
        // when it came from a random UUID.
        String cached = prefs.getString(KEY_DEVICE_ID, null);
        if (!TextUtils.isEmpty(cached)) return cached;

        String deviceId = null;
        try {
            deviceId = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
            // ANDROID_ID inaccessible : repli sur un UUID interne
        }
        // A null or empty ANDROID_ID, or the one specific value listed, counts as unusable and is
        // replaced by a random UUID.
        boolean unstableId = TextUtils.isEmpty(deviceId)
                // Valeur d'ANDROID_ID écartée explicitement
                || "9774d56d682e549c".equals(deviceId);
        if (unstableId) {
            deviceId = UUID.randomUUID().toString();
        }
        // Whatever id is chosen is persisted, so later calls return it from the cache check above.
        prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        return deviceId;
    }

    /** Mot de passe distant généré au premier lancement. */
    public final String getRemotePassword() {
        // Normally set by the constructor. The network methods treat null or empty as "no
        // credentials" and skip the request.
        return prefs.getString(KEY_REMOTE_PASSWORD, null);
    }

    /**
     * Récupère les demandes de playlist en attente pour l'appareil.
     * onResult reçoit la liste (éventuellement vide), y compris en cas d'échec réseau.
     */
    public final void fetchRemotePlaylists(Function1 onResult) {
        // Without a password the callback gets an empty list immediately and no request is sent.
        String password = getRemotePassword();
        if (TextUtils.isEmpty(password)) {
            onResult.invoke(EmptyList.INSTANCE);
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("device_id", getDeviceId());
            json.put("password", password);
            MediaType contentType = null;
            try {
                // MediaType.get throws IllegalArgumentException on a malformed type string. The
                // fallback sends the body without a content type instead of failing.
                contentType = MediaType.get("application/json");
            } catch (IllegalArgumentException ignored) {
                // Type de contenu invalide : corps sans type
            }
            RequestBody body = RequestBody.create(json.toString(), contentType);
            RequestBuilder builder = new RequestBuilder();
            // The endpoint path is appended to ServerConfig.getBaseUrl(); the three other requests
            // in this class build their URLs the same way.
            builder.url(ServerConfig.getBaseUrl() + "/ibofast_license" + "/remote_playlist.php");
            builder.method("POST", body);
            // try-with-resources closes the response even when reading or parsing the body throws.
            try (HttpResponse response = sendRequest(
                    builder.build())) {
                // A response without a body is read as an empty string, which JSONObject fails to
                // parse, so this case ends in the catch below with an empty list.
                String responseBody = response.body != null
                        ? response.body.string() : "";
                JSONObject reply = new JSONObject(responseBody);
                // A reply without success set to true is handled like a failure: the callback gets
                // an empty list.
                if (!reply.optBoolean("success", false)) {
                    onResult.invoke(EmptyList.INSTANCE);
                    return;
                }
                // A missing requests array is treated as zero requests, so a successful reply can
                // still deliver an empty list.
                JSONArray requests = reply.optJSONArray("requests");
                if (requests == null) requests = new JSONArray();
                List<PlaylistEntry> playlists = new ArrayList<>();
                for (int index = 0; index < requests.length(); index++) {
                    JSONObject item = requests.getJSONObject(index);
                    // Missing item fields default to "", except mode, which defaults to "XTREAM".
                    // A non-object element makes getJSONObject throw, which discards the whole
                    // list through the catch below.
                    playlists.add(new PlaylistEntry(
                            Objects.requireNonNull(item.optString("name", "")),
                            Objects.requireNonNull(item.optString("mode", "XTREAM")),
                            Objects.requireNonNull(item.optString("m3u_url", "")),
                            Objects.requireNonNull(item.optString("server", "")),
                            Objects.requireNonNull(item.optString("user", "")),
                            Objects.requireNonNull(item.optString("pass", "")),
                            Objects.requireNonNull(item.optString("pin", ""))));
                }
                onResult.invoke(playlists);
            }
        } catch (Exception error) {
            // Hors-ligne, réponse illisible... : liste vide.
            Log.w("LicenseManager", "Récupération des playlists distantes impossible (serveur injoignable) : " + error.getMessage());
            // On any exception, whether offline, a non-JSON reply or a malformed item, the
            // callback gets an empty list, so callers always receive a list and never an
            // exception.
            onResult.invoke(EmptyList.INSTANCE);
        }
    }

    /**
     * Envoie (fire-and-forget) le mode et l'hôte d'une playlist pour les statistiques.
     * Ne lève jamais.
     */
    public final void logPlaylistStats(String mode, String serverHost) {
        // Unlike the other requests, this one sends no password and is not skipped when
        // credentials are missing; only the device id, mode and host are posted.
        try {
            JSONObject json = new JSONObject();
            json.put("device_id", getDeviceId());
            json.put("mode", mode);
            json.put("server_host", serverHost);
            MediaType contentType = null;
            try {
                contentType = MediaType.get("application/json");
            } catch (IllegalArgumentException ignored) {
                // Type de contenu invalide : corps sans type
            }
            RequestBody body = RequestBody.create(json.toString(), contentType);
            RequestBuilder builder = new RequestBuilder();
            builder.url(ServerConfig.getBaseUrl() + "/ibofast_license" + "/log_playlist.php");
            builder.method("POST", body);
            // Fire-and-forget : le corps de la réponse n'est pas lu.
            sendRequest(builder.build()).close();
        } catch (Exception error) {
            // The caller gets no signal of failure; network, SSL and JSON errors are only logged
            // at warn level.
            Log.w("LicenseManager", "Envoi des statistiques de playlist impossible (serveur injoignable) : " + error.getMessage());
        }
    }

    public final HttpResponse sendRequest(Request request) throws IOException {
        // Signing happens here, so every request from this class carries the X-App headers
        // regardless of how the caller built it.
        Request signed = signRequest(request);
        try {
            // Only the secure client is used. An SSL failure is logged and rethrown unchanged,
            // with no retry on the permissive client.
            HttpClient client = (HttpClient) secureClient.getValue();
            return new HttpCall(client, signed).execute();
        } catch (SSLException sslError) {
            Log.w("LicenseManager", "Certificat refuse sur cet appareil", sslError);
            throw sslError;
        }
    }

    /** Ajoute les en-têtes d'identité de la licence à une requête sortante. */
    public final Request signRequest(Request request) {
        /* Publie la paire (signature, code de version) courante, puis l'attache
           en en-têtes. */
        String signature = (String) signatureProvider.getValue();
        // Reading both lazy holders here triggers their first computation if it has not happened
        // yet.
        Long versionCode = ((Number) versionCodeProvider.getValue()).longValue();
        // authHeaders is static and volatile, so it holds the pair from the most recent request
        // signed by any instance on any thread.
        authHeaders = new Pair(signature, versionCode);

        Request.Builder builder = request.newBuilder();
        // Builder.header replaces an existing header of the same name, so signing an already
        // signed request does not duplicate the headers.
        builder.header("X-App-Sig", (String) signatureProvider.getValue());
        // The version code is sent as a decimal string, for example 1234 becomes "1234".
        builder.header("X-App-Vc", String.valueOf(((Number) versionCodeProvider.getValue()).longValue()));
        return builder.build();
    }

    /**
     * Demande au serveur le lien d'ajout direct du profil. Rappelle avec null
     * sans lien exploitable ; regenerate demande un nouveau lien.
     */
    public final void requestShareLink(boolean regenerate, Function1 onResult) {
        // Without a password the callback gets null at once and no request is made.
        String password = getRemotePassword();
        if (TextUtils.isEmpty(password)) {
            onResult.invoke(null);
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("device_id", getDeviceId());
            json.put("password", password);
            json.put("regenerate", regenerate);
            // lang is the device language if it is one of the eight supported codes, otherwise
            // "en".
            json.put("lang", supportedLanguage());
            MediaType contentType = null;
            try {
                contentType = MediaType.get("application/json");
            } catch (IllegalArgumentException ignored) {
                // Type de contenu invalide : corps sans type
            }
            RequestBody body = RequestBody.create(json.toString(), contentType);
            RequestBuilder builder = new RequestBuilder();
            builder.url(ServerConfig.getBaseUrl() + "/ibofast_license" + "/share_link.php");
            builder.method("POST", body);
            try (HttpResponse response = sendRequest(
                    builder.build())) {
                String responseBody = response.body != null
                        ? response.body.string() : "";
                JSONObject reply = new JSONObject(responseBody);
                String url = reply.optString("url", "");
                // A missing or empty url and a success value other than true both map to null, so
                // callers only handle a usable link or null.
                if (!reply.optBoolean("success", false) || url.length() <= 0) {
                    url = null;
                }
                onResult.invoke(url);
            }
        } catch (Exception error) {
            Log.w("LicenseManager", "Lien d'ajout indisponible : " + error.getMessage());
            // Any exception also reports null, so null covers "no password", "refused" and
            // "unreachable" alike.
            onResult.invoke(null);
        }
    }

    /** Déclare les playlists du profil auprès du serveur. Renvoie la réponse
        en cas de succès, sinon null. */
    public final JSONObject syncPlaylists(JSONArray playlists,
                                           boolean authoritative) {
        // Returns null without a request when no password is stored.
        String password = getRemotePassword();
        if (TextUtils.isEmpty(password)) return null;
        try {
            JSONObject json = new JSONObject();
            json.put("device_id", getDeviceId());
            json.put("password", password);
            json.put("authoritative", authoritative);
            // The playlists array is embedded as a nested JSON array, not as a string.
            json.put("playlists", playlists);
            MediaType contentType = null;
            try {
                contentType = MediaType.get("application/json");
            } catch (IllegalArgumentException ignored) {
                // Type de contenu invalide : corps sans type
            }
            RequestBody body = RequestBody.create(json.toString(), contentType);
            RequestBuilder builder = new RequestBuilder();
            builder.url(ServerConfig.getBaseUrl() + "/ibofast_license" + "/sync_playlists.php");
            builder.method("POST", body);
            try (HttpResponse response = sendRequest(
                    builder.build())) {
                String responseBody = response.body != null
                        ? response.body.string() : "";
                JSONObject reply = new JSONObject(responseBody);
                boolean ok = reply.optBoolean("success", false);
                // Unlike the callback methods, the result is returned directly: the full reply
                // object when success is true, otherwise null.
                return ok ? reply : null;
            }
        } catch (Exception error) {
            Log.w("LicenseManager", "Synchronisation des playlists impossible : " + error.getMessage());
        }
        return null;
    }

}
