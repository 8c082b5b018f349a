/*
 * Finds one subtitle through the subdl.com HTTP API, downloads its zip archive and stores one
 * subtitle from it as a UTF-8 file. searchSubtitles runs the search, picks one listed subtitle,
 * extracts the archive's subtitle entries in memory and picks one by episode pattern or size. It
 * returns a SearchSuccess with the file and title, or a SearchFailure typed by cause. decodeText
 * turns the chosen bytes into text. loadConfig fills the shared static user agent and key fields,
 * and every request uses the client from createClient.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Pair;
import kotlin.io.FilesKt;

public abstract class SubdlApi {

    /**
     * Sent with every request of this class and replaced by loadConfig when the config has a "ua"
     * value; volatile, so a write on one thread is seen by the others.
     */
    public static volatile String userAgent = "Mediabox v1.0";
    /**
     * Both stay null until loadConfig reads them, and while either is null each loadConfig call
     * fetches the config again.
     */
    public static volatile String apiKey;
    public static volatile String downloadKey;

    public static final LazyValue clientProvider = new LazyValue(new ClientFactory((byte) 5));

    /**
     * Decodes strictly as UTF-8 first, since REPORT makes bad input throw instead of inserting
     * replacement characters, and drops a leading byte-order mark. Only when that throws is a
     * Windows code page chosen from the language code, e.g. "el" uses windows-1253 and "en" falls
     * to windows-1252; the String constructor replaces undecodable bytes rather than throwing.
     */
    public static String decodeText(String language, byte[] bytes) {
        CharsetDecoder decoder = Charsets.UTF_8.newDecoder();
        decoder.onMalformedInput(CodingErrorAction.REPORT);
        decoder.onUnmappableCharacter(CodingErrorAction.REPORT);
        try {
            return StringUtils.stripPrefix(decoder.decode(ByteBuffer.wrap(bytes)).toString(), "\ufeff");
        } catch (Exception e) {
            // not valid UTF-8: fall back to the legacy code page of the language
            String charsetName;
            switch (language) {
                case "ar" -> charsetName = "windows-1256";
                case "el" -> charsetName = "windows-1253";
                case "tr" -> charsetName = "windows-1254";
                default -> charsetName = "windows-1252";
            }
            return new String(bytes, Charset.forName(charsetName));
        }
    }

    /**
     * Season and episode must both be non-null to search as TV; otherwise it searches movies, and
     * year narrows the query. Any Exception on the way, including a failed file write, ends as a
     * NETWORK failure.
     */
    public static SearchError searchSubtitles(String apiKey, String filmName, Integer year, String language, Integer season, Integer episode, File directory) {
        try {
            StringBuilder url = new StringBuilder("https://api.subdl.com/api/v1/subtitles");

            url.append("?api_key=").append(URLEncoder.encode(apiKey, "UTF-8"));
            url.append("&film_name=").append(URLEncoder.encode(filmName, "UTF-8"));
            // Only the query value is uppercased, e.g. "en" becomes "EN"; the language as passed
            // is kept for decodeText and the file name.
            String isoLang = language.toUpperCase(Locale.ROOT);
            url.append("&languages=").append(isoLang);
            url.append("&subs_per_page=30");

            if (season != null && episode != null) {
                url.append("&type=tv&season_number=").append(season).append("&episode_number=").append(episode);
            } else {
                url.append("&type=movie");
                if (year != null) {
                    url.append("&year=").append(year);
                }
            }

            RequestBuilder req = new RequestBuilder();
            req.url(url.toString());
            req.header("User-Agent", userAgent);
            req.header("Accept", "application/json");

            HttpResponse response = new HttpCall(createClient(), req.build()).execute();
            String resString = response.body != null ? response.body.string() : "";
            int code = response.code;
            response.close();

            if (code == 401 || code == 403) {
                return new SearchFailure(FetchErrorType.NOT_CONFIGURED);
            } else if (code == 429) {
                return new SearchFailure(FetchErrorType.QUOTA);
            } else if (code < 200 || code >= 300) {
                return new SearchFailure(FetchErrorType.NETWORK);
            }

            JSONObject json = new JSONObject(resString);
            // A 2xx reply can still report failure through "status", and a missing flag counts as
            // failure; the error text is sorted by keyword, e.g. "Invalid API key" maps to
            // NOT_CONFIGURED and text with neither keyword to NOT_FOUND.
            boolean status = json.optBoolean("status", false);
            if (!status) {
                String err = json.optString("error", "");
                String lower = err.toLowerCase(Locale.ROOT);
                if (StringUtils.contains(lower, "key", false)) {
                    return new SearchFailure(FetchErrorType.NOT_CONFIGURED);
                } else if (StringUtils.contains(lower, "limit", false)) {
                    return new SearchFailure(FetchErrorType.QUOTA);
                }
                return new SearchFailure(FetchErrorType.NOT_FOUND);
            }

            JSONArray subs = json.optJSONArray("subtitles");
            if (subs == null || subs.length() == 0) {
                return new SearchFailure(FetchErrorType.NOT_FOUND);
            }

            JSONObject bestMatch = null;
            // Entries without a url are skipped. With an episode, the first entry whose "episode"
            // equals it wins, else the first usable entry is kept; without one, the first usable
            // entry is taken at once. Example: episode 3 with entries for episodes 2 and 3 picks
            // the second.
            for (int i = 0; i < subs.length(); i++) {
                JSONObject sub = subs.optJSONObject(i);
                if (sub == null) continue;
                String subUrl = sub.optString("url");
                if (subUrl.length() == 0) continue;

                if (episode != null) {
                    int subEp = sub.optInt("episode", -1);
                    if (subEp == episode) {
                        bestMatch = sub;
                        break;
                    }
                    if (bestMatch == null) {
                        bestMatch = sub;
                    }
                } else {
                    bestMatch = sub;
                    break;
                }
            }

            if (bestMatch == null) {
                return new SearchFailure(FetchErrorType.NOT_FOUND);
            }

            String dlRelativeUrl = bestMatch.optString("url");

            String dlBase = "https://dl.subdl.com";
            String fullUrl = StringChecks.startsWith(dlRelativeUrl, "/", false) ? dlBase + dlRelativeUrl : dlBase + "/" + dlRelativeUrl;

            RequestBuilder dlReq = new RequestBuilder();
            dlReq.url(fullUrl);
            dlReq.header("User-Agent", userAgent);

            response = new HttpCall(createClient(), dlReq.build()).execute();
            byte[] bytes = response.body != null ? response.body.bytes() : null;
            code = response.code;
            response.close();

            // Only 429 is mapped from the download status; any other code goes on to the body
            // checks.
            if (code == 429) {
                return new SearchFailure(FetchErrorType.QUOTA);
            } else if (bytes == null || bytes.length == 0) {
                return new SearchFailure(FetchErrorType.NETWORK);
            }

            List<Pair> srtFiles = new ArrayList<>();
            long totalSize = 0;
            // Extraction stops at 60 kept entries or when the summed size passes 20,000,000 bytes;
            // the entry that crosses the limit is read but dropped, e.g. entries of 15 MB then 8
            // MB keep only the first.
            long maxSizeBytes = 20000000L;
            ZipInputStream zipIn = new ZipInputStream(new ByteArrayInputStream(bytes));
            try {
                ZipEntry entry = zipIn.getNextEntry();
                while (entry != null && srtFiles.size() < 60) {
                    String name = entry.getName();
                    String lowerName = name.toLowerCase(Locale.ROOT);
                    // Only entries ending in .srt, .vtt, .ass or .ssa, in any letter case, are
                    // read into memory; directories and other entries are passed over.
                    if (!entry.isDirectory() && (StringChecks.endsWith(lowerName, ".srt", false) || StringChecks.endsWith(lowerName, ".vtt", false)
                            || StringChecks.endsWith(lowerName, ".ass", false) || StringChecks.endsWith(lowerName, ".ssa", false))) {
                        byte[] fileBytes = ResultKt.readAllBytes(zipIn);
                        long totalSize1 = totalSize + (long) fileBytes.length;
                        totalSize = totalSize1;
                        if (totalSize1 > maxSizeBytes) {
                            break;
                        }
                        String name2 = entry.getName();
                        srtFiles.add(new Pair(name2, fileBytes));
                    }
                    entry = zipIn.getNextEntry();
                }
                zipIn.close();

                if (srtFiles.isEmpty()) {
                    return new SearchFailure(FetchErrorType.NOT_FOUND);
                }

                Pair bestSrt = null;
                if (season != null && episode != null) {
                    // For season 1 episode 5 this matches "S01E05", "s1x5", "1x05" or "E05";
                    // (?!\d) keeps it from matching "E51" or "E050", and (^|\D) keeps "11x05" from
                    // matching season 1. The first match in archive order wins, else the first
                    // extracted file.
                    String pattern = "(?i)(s0*" + season + "\\s*[ex]0*" + episode + "(?!\\d))|((^|\\D)" + season + "x0*" + episode + "(?!\\d))|(e0*" + episode + "(?!\\d))";
                    Pattern compiledPattern = Pattern.compile(pattern);
                    for (Pair srt : srtFiles) {
                        if (compiledPattern.matcher((CharSequence) srt.getFirst()).find()) {
                            bestSrt = srt;
                            break;
                        }
                    }
                    if (bestSrt == null) {
                        bestSrt = ListUtils.first(srtFiles);
                    }
                } else {
                    // no episode given: take the largest file
                    Iterator<Pair> it = srtFiles.iterator();
                    Pair maxElem = null;
                    if (it.hasNext()) {
                        Pair elem = it.next();
                        if (it.hasNext()) {
                            // Only a strictly larger size replaces elem, so ties keep the earlier
                            // file, and a lone file is taken without comparing.
                            int maxSize = ((byte[]) elem.getSecond()).length;
                            do {
                                Pair next = it.next();
                                int nextSize = ((byte[]) next.getSecond()).length;
                                if (maxSize < nextSize) {
                                    elem = next;
                                    maxSize = nextSize;
                                }
                            } while (it.hasNext());
                        }
                        maxElem = elem;
                    }
                    bestSrt = maxElem;
                    if (bestSrt == null) {
                        bestSrt = ListUtils.first(srtFiles);
                    }
                }

                // Takes the text after the last dot, or "srt" when the name has none, lowercased;
                // "ssa" is saved as "ass", e.g. "Ep5.SSA" gives "ass".
                String extension = StringUtils.substringAfterLast((String) bestSrt.getFirst(), '.', "srt").toLowerCase(Locale.ROOT);
                if (extension.equals("ssa")) {
                    extension = "ass";
                }
                // The mkdirs result is not checked; if the file still cannot be written, writeText
                // throws and the outer catch returns NETWORK.
                directory.mkdirs();

                // unsigned hex form of the subtitle url's hash
                int urlHashCode = bestMatch.optString("url").hashCode();
                ResultKt.checkRadix(16);
                // Masking to 32 bits reads the hash as unsigned, so the hex has no minus sign,
                // e.g. hashCode -1 gives "ffffffff".
                long unsignedHash = urlHashCode & 0xFFFFFFFFL;
                String urlHash;
                if (unsignedHash >= 0L) {
                    ResultKt.checkRadix(16);
                    urlHash = Long.toString(unsignedHash, 16);
                } else {
                    long quotient = (unsignedHash >>> 1) / 16L << 1;
                    long remainder = unsignedHash - quotient * 16L;
                    if (remainder >= 16L) {
                        remainder -= 16L;
                        quotient += 1L;
                    }
                    ResultKt.checkRadix(16);
                    String high = Long.toString(quotient, 16);
                    ResultKt.checkRadix(16);
                    String low = Long.toString(remainder, 16);
                    urlHash = high.concat(low);
                }
                // The name depends only on the language and the subtitle url, e.g.
                // "subdl_en_1a2b3c4d.srt", so fetching the same subtitle again overwrites the
                // earlier file.
                String subFileName = "subdl_" + language + '_' + urlHash + '.' + extension;
                File outputFile = new File(directory, subFileName);

                String decodedText = decodeText(language, (byte[]) bestSrt.getSecond());
                FilesKt.writeText(outputFile, decodedText, Charsets.UTF_8);

                String title = bestMatch.optString("release_name", bestMatch.optString("name", ""));
                return new SearchSuccess(outputFile, title);
            } catch (Throwable th) {
                // Closes the zip stream with the pending throwable and rethrows it, so Exceptions
                // still reach the outer catch as NETWORK while Errors go to the caller.
                try {
                    throw th;
                } finally {
                    CloseUtil.closeFinally(zipIn, th);
                }
            }
        } catch (Exception e) {
            return new SearchFailure(FetchErrorType.NETWORK);
        }
    }

    public static HttpClient createClient() {
        return (HttpClient) clientProvider.getValue();
    }

    /**
     * Returns at once when both keys are set. Otherwise it reads "ua", "key" and "subdl" from
     * baseUrl + "/subs_config.php", keeping the current user agent when "ua" is missing. Any
     * exception is swallowed and leaves the fields as they were, and callers on two threads at
     * once may both fetch.
     */
    public static void loadConfig(String baseUrl) {
        if (apiKey != null && downloadKey != null) {
            return;
        }
        try {
            RequestBuilder req = new RequestBuilder();
            req.url(baseUrl.concat("/subs_config.php"));

            Pair sig = LicenseManager.authHeaders;
            // The signature headers are sent only when LicenseManager.authHeaders is set, with its
            // second value sent as a decimal long.
            if (sig != null) {
                req.header("X-App-Sig", (String) sig.getFirst());
                req.header("X-App-Vc", String.valueOf(((Number) sig.getSecond()).longValue()));
            }

            HttpResponse conn = new HttpCall(createClient(), req.build()).execute();
            JSONObject json = new JSONObject(conn.body != null ? conn.body.string() : "{}");
            conn.close();

            String ua = json.optString("ua", userAgent);
            userAgent = ua;
            // Missing fields stay null, so a later call fetches again.
            apiKey = json.optString("key", null);
            downloadKey = json.optString("subdl", null);
        } catch (Exception e) {
            // ignore exception
        }
    }
}
