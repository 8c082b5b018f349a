/*
 * Relays HLS streams through a local HTTP socket. buildRelayUrl turns an upstream link into a
 * local p.m3u8 or p.ts address and records it in relayedUrls. rewritePlaylist resolves a
 * playlist's URIs, queues its last segments for background download and, when enabled, lets
 * fixDurations replace EXTINF durations with ones measured from the StreamTiming values in
 * segmentStats, which findStreamTiming derives from MPEG-TS bytes. start opens a socket on a free
 * port, clears the cache and link set, launches its tasks on the shared pool and starts the
 * service, and stop closes the socket and stops the service.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.example.ibofast.CastRelayService;

import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import okhttp3.HttpUrl;
import okhttp3.Request;

public final class CastRelayServer {

    /**
     * Set by start; stop closes it when it is not null and then sets it to null.
     */
    public static ServerSocket serverSocket;
    /**
     * Wall-clock milliseconds at the latest successful socket open in start.
     */
    public static volatile long startedAt;
    public static volatile boolean running;
    public static HttpClient httpClient;

    /**
     * Only needed to call the instance method stop; every other member is static.
     */
    public static final CastRelayServer INSTANCE = new CastRelayServer();

    /**
     * Unbounded cached pool that runs the accept loop and the second startup task from start, plus
     * one SegmentFetchTask per prefetched segment.
     */
    public static final ExecutorService workerPool = Executors.newCachedThreadPool();

    /**
     * Sent as the User-Agent of every request built by sendRequest.
     */
    public static String userAgent = "Mozilla/5.0";

    // cache partage + prefetch automatique des segments
    public static final ConcurrentHashMap prefetchTasks;
    /**
     * Segment URLs in the order they were queued, while prefetchTasks maps each URL to its Future;
     * rewritePlaylist trims this queue to 20 entries, oldest first, and drops those URLs from
     * prefetchTasks and segmentStats.
     */
    public static final ConcurrentLinkedQueue prefetchQueue;
    /**
     * Cleared on every start; the prefetch eviction in rewritePlaylist leaves it untouched.
     */
    public static final ConcurrentHashMap segmentCache;
    // the upstream links handed out by buildRelayUrl: the only ones the relay fetches
    public static final Set<String> relayedUrls = ConcurrentHashMap.newKeySet();

    // ========== DUREE DES SEGMENTS ==========
    // On regarde les PTS du flux : entre la premiere image d'un segment et celle du
    // suivant, la difference donne la duree du segment. La duree corrigee est
    // reinjectee dans la playlist envoyee au lecteur. Si impossible a lire,
    // on garde la duree d'origine du serveur.
    public static final ConcurrentHashMap segmentStats;   // url segment -> [pts premiere image, pts derniere image, nb images]

    public static volatile boolean durationFixEnabled;  // reglage : correction des durees

    static {
        new ConcurrentLinkedQueue<>();
        // Duration correction starts enabled, since durationFixEnabled is set to true at the end
        // of this block.
        prefetchTasks = new ConcurrentHashMap<>();
        prefetchQueue = new ConcurrentLinkedQueue<>();
        segmentCache = new ConcurrentHashMap<>();
        segmentStats = new ConcurrentHashMap<>();
        durationFixEnabled = true;
    }

    /**
     * Takes the playlist text and its resolved segment URIs in playlist order, computes a measured
     * duration for each URI that has a StreamTiming, then rewrites the matching EXTINF lines;
     * returns the text unchanged when no URI yields a usable duration.
     */
    public static String fixDurations(String str, ArrayList list) {
        HashMap map = new HashMap();
        Iterator iterator = list.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            index++;
            String str2 = (String) iterator.next();
            ConcurrentHashMap stats = segmentStats;
            StreamTiming streamTiming = (StreamTiming) stats.get(str2);
            if (streamTiming == null) {
                continue;
            }
            long j2 = streamTiming.firstPts;
            // index was already incremented, so this fetches the segment after the current one, or
            // null for the last.
            String str3 = (String) CollectionUtils.getOrNull(index, list);
            StreamTiming streamTiming2 = str3 != null ? (StreamTiming) stats.get(str3) : null;
            double dMin = -1.0d;
            // PTS run on a 90 kHz clock: if this segment starts at 900000 and the next at 1440000,
            // d = 540000 / 90000 = 6.0 seconds.
            double d = streamTiming2 != null ? (streamTiming2.firstPts - j2) / 90000.0d : -1.0d;
            // A missing successor, a PTS jump or a wrap falls back to extrapolating from this
            // segment's own frames.
            if (d < 0.5d || d > 60.0d) {
                int count = streamTiming.frameCount;
                if (count >= 2) {
                    // The first-to-last span covers count - 1 intervals, so span * count / (count
                    // - 1) adds one more: 3 PES headers spanning 2 seconds give 3.0 seconds.
                    double span = ((streamTiming.lastPts - j2) / 90000.0d) * count;
                    count--;
                    dMin = span / count;
                }
                d = dMin;
            }
            // Only values in [0.5, 60] seconds are kept; anything else leaves the server's
            // duration for that segment.
            if (0.5d <= d && d <= 60.0d) {
                map.put(str2, d);
            }
        }
        if (map.isEmpty()) {
            return str;
        }
        List listK0 = StringUtils.lines(str);
        ArrayList arrayList = new ArrayList(listK0.size());
        ArrayList arrayList2 = new ArrayList();
        ArrayList arrayList3 = new ArrayList();
        double dMax = 0.0d;
        int segmentIndex = 0;
        for (Object e : listK0) {
            String str4 = (String) e;
            // The nth EXTINF line is paired with the nth URI of list, so tags and URIs must appear
            // in the same order.
            if (StringMatchUtils.startsWith(str4, "#EXTINF:", false)) {
                int i2 = segmentIndex + 1;
                String str5 = (String) CollectionUtils.getOrNull(segmentIndex, list);
                // Takes the text between the first ":" and the first ",", so "#EXTINF:5.97,title"
                // gives "5.97".
                String durationText = StringUtils.trim(StringUtils.substringBefore(StringUtils.substringAfter(str4, ":", str4), ",")).toString();
                Double dN;
                try {
                    if (StringsKt.toDoubleOrNull(durationText) != null) {
                        dN = Double.parseDouble(durationText);
                    } else {
                        dN = null;
                    }
                } catch (NumberFormatException ex) {
                    dN = null;
                }
                Double dH = str5 != null ? (Double) map.get(str5) : null;
                if (dH != null) {
                    // Rewrites with three decimals and keeps the title after the comma, e.g.
                    // "#EXTINF:6.000,title".
                    arrayList.add("#EXTINF:" + String.format(Locale.US, "%.3f", Arrays.copyOf(new Object[]{dH}, 1)) + "," + StringUtils.substringAfter(str4, ",", ""));
                    arrayList2.add(dN != null ? String.format(Locale.US, "%.1f", Arrays.copyOf(new Object[]{Double.valueOf(dN.doubleValue())}, 1)) : "?");
                    arrayList3.add(String.format(Locale.US, "%.1f", Arrays.copyOf(new Object[]{dH}, 1)));
                    dMax = Math.max(dMax, dH.doubleValue());
                } else {
                    arrayList.add(str4);
                    // Unmatched segments still count toward dMax with their original duration, or
                    // 0 when it is unreadable.
                    dMax = Math.max(dMax, dN != null ? dN.doubleValue() : 0.0d);
                }
                segmentIndex = i2;
            } else {
                arrayList.add(str4);
            }
        }
        CollectionUtils.joinToString(arrayList2, "/", null, null, 62);
        CollectionUtils.joinToString(arrayList3, "/", null, null, 62);
        // Each line goes through LineLimitFunction, which receives the longest duration rounded
        // up, e.g. 6.2 seconds becomes 7.
        return CollectionUtils.joinToString(arrayList, "\n", null, new LineLimitFunction((int) Math.ceil(dMax)), 30);
    }

    /**
     * Builds one upstream request with the fixed User-Agent and Accept headers and runs it
     * synchronously on client; any method other than "HEAD" leaves the builder's method unset.
     */
    public static final HttpResponse sendRequest(LinkedHashMap headers, HttpClient client, String method, String url) throws java.io.IOException {
        RequestBuilder builder = new RequestBuilder();
        builder.url(url);
        builder.header("User-Agent", userAgent);
        builder.header("Accept", "*/*");
        // Only the client's Range header is forwarded, and it is looked up under the lowercase
        // key, so headers must hold lowercased names.
        String range = (String) headers.get("range");
        if (range != null) {
            builder.header("Range", range);
        }
        if (method.equals("HEAD")) {
            builder.method("HEAD", null);
        }
        Request request = builder.build();
        return new HttpCall(client, request).execute();
    }

    // Parcourt les paquets TS (188 octets) et releve les PTS des en-tetes PES
    public static StreamTiming findStreamTiming(byte[] bArr) {
        // Three maps keyed by PID hold the lowest PTS, highest PTS and number of PES headers
        // carrying a PTS; the result is for one PID, or null when nothing usable is found.
        HashMap hashMap = new HashMap();
        HashMap hashMap2 = new HashMap();
        HashMap hashMap3 = new HashMap();
        HashSet videoPids = new HashSet();
        int i = 0;
        // Skips leading bytes up to the first 0x47 sync byte.
        while (i < bArr.length && bArr[i] != 71) {
            i++;
        }
        while (true) {
            int i2 = i + 188;
            if (i2 > bArr.length) {
                break;
            }
            // On a lost sync the scan advances one byte at a time until a packet start is found
            // again.
            if (bArr[i] != 71) {
                i++;
                continue;
            }
            byte flags = bArr[i + 1];
            boolean payloadStart = (flags & 0x40) != 0;
            // PID is the low 5 bits of byte 1 plus byte 2; adaptation field control is bits 4-5 of
            // byte 3.
            int i4 = (flags & 0x1f) << 8 | bArr[i + 2] & 0xff;
            int i5 = bArr[i + 3] >> 4 & 3;
            i += 4;
            // Control value 3 means an adaptation field precedes the payload, and its first byte
            // is its length.
            if (i5 == 3) {
                i += (bArr[i] & 0xff) + 1;
            }
            int i8 = i;
            // Requires a payload unit start, a payload, a PES start code 00 00 01 and the 14
            // header bytes inside this packet.
            if (payloadStart && (i5 == 1 || i5 == 3) && i + 14 <= i2 && bArr[i] == 0 && bArr[i + 1] == 0 && bArr[i + 2] == 1) {
                int i9 = bArr[i + 3] & 0xff;
                boolean z = 224 <= i9 && i9 < 240;
                // Stream ids 0xE0-0xEF are video, 0xC0-0xDF audio and 0xBD private stream 1; only
                // video PIDs are recorded as video.
                if (z || (192 <= i9 && i9 < 224 || i9 == 189)) {
                    i += 7;
                    // Bit 0x80 of the PES flags byte signals that a PTS is present.
                    if ((bArr[i] & 0x80) != 0) {
                        // Reassembles the 33-bit PTS from bytes 9 to 13, dropping the marker bits.
                        long j5 = ((bArr[i8 + 9] & 0xffL) >> 1 & 7L) << 30 | (bArr[i8 + 10] & 0xffL) << 22
                                | (bArr[i8 + 11] & 0xffL) >> 1 << 15 | (bArr[i8 + 12] & 0xffL) << 7
                                | (bArr[i8 + 13] & 0xffL) >> 1;
                        if (z) {
                            videoPids.add(i4);
                        }
                        Long l = (Long) hashMap.get(i4);
                        hashMap.put(i4, Math.min(l != null ? l.longValue() : j5, j5));
                        Long l2 = (Long) hashMap2.get(i4);
                        hashMap2.put(i4, Math.max(l2 != null ? l2.longValue() : j5, j5));
                        Integer num = (Integer) hashMap3.get(i4);
                        hashMap3.put(i4, (num != null ? num.intValue() : 0) + 1);
                    }
                }
            }
            i = i2;
        }
        Iterator pidIterator = videoPids.iterator();
        // With several video PIDs, whichever the set's iterator yields first is used.
        Integer num2 = pidIterator.hasNext() ? (Integer) pidIterator.next() : null;
        if (num2 == null) {
            // pas de piste video : on prend la piste la plus frequente
            Iterator iterator = hashMap3.entrySet().iterator();
            Object best;
            // Ties keep the first entry met, since the candidate must have a strictly larger
            // count.
            if (!iterator.hasNext()) {
                best = null;
            } else {
                best = iterator.next();
                if (iterator.hasNext()) {
                    int bestCount = ((Number) ((Map.Entry) best).getValue()).intValue();
                    do {
                        Object candidate = iterator.next();
                        int candidateCount = ((Number) ((Map.Entry) candidate).getValue()).intValue();
                        if (bestCount < candidateCount) {
                            best = candidate;
                            bestCount = candidateCount;
                        }
                    } while (iterator.hasNext());
                }
            }
            Map.Entry entry = (Map.Entry) best;
            num2 = entry != null ? (Integer) entry.getKey() : null;
            if (num2 == null) {
                return null;
            }
        }
        Long l3 = (Long) hashMap.get(num2);
        if (l3 == null) {
            return null;
        }
        long jLongValue = l3.longValue();
        Long l4 = (Long) hashMap2.get(num2);
        if (l4 == null) {
            return null;
        }
        long jLongValue2 = l4.longValue();
        // A span over 5400000 ticks, 60 seconds at 90 kHz, is rejected.
        if (jLongValue2 - jLongValue > 5400000L) {
            return null;
        }
        Integer num3 = (Integer) hashMap3.get(num2);
        return new StreamTiming(jLongValue, jLongValue2, num3 != null ? num3.intValue() : 0);
    }

    /**
     * Returns a local relay address whose path is p.m3u8 when the link's path, query excluded and
     * compared case-insensitively, ends in .m3u8, and p.ts otherwise; the link is URL-encoded as
     * the u parameter.
     */
    public static String buildRelayUrl(String str, int port, String host) {
        try {
            String lowerCase = StringUtils.substringBefore(str, "?").toLowerCase(Locale.ROOT);
            relayedUrls.add(str);
            return "http://" + host + ":" + port + "/" + (StringMatchUtils.endsWith(lowerCase, ".m3u8", false) ? "p.m3u8" : "p.ts") + "?u=" + URLEncoder.encode(str, "UTF-8");
        } catch (Throwable th) {
            // Rethrows the checked encoding exception unchanged without declaring it.
            throw sneakyThrow(th);
        }
    }

    /**
     * Resolves every URI line against baseUrl, queues prefetches, optionally corrects durations,
     * then passes each line of the resulting text through PlaylistLineTransform with the URI="..."
     * attribute pattern, host, port and base.
     */
    public static String rewritePlaylist(String str, HttpUrl baseUrl, String host, int port) {
        Regex uriPattern = new Regex("URI=\"([^\"]+)\"");
        List listK0 = StringUtils.lines(str);
        ArrayList arrayList = new ArrayList();
        for (Object e : listK0) {
            String str2 = (String) e;
            // URI lines are those that are neither blank nor start with "#".
            if (!StringUtils.isBlank(str2) && !StringMatchUtils.startsWith(str2, "#", false)) {
                arrayList.add(e);
            }
        }
        ArrayList arrayList2 = new ArrayList(CollectionUtils2.collectionSizeOrDefault(arrayList, 10));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            String line = (String) it.next();
            String target = StringUtils.trim(line).toString();
            UrlBuilder builder;
            try {
                builder = new UrlBuilder();
                builder.parse(baseUrl, target);
            } catch (IllegalArgumentException ex) {
                builder = null;
            }
            HttpUrl resolved = builder != null ? builder.build() : null;
            // A line that cannot be parsed as a URL is kept in its original, untrimmed form.
            arrayList2.add(resolved != null ? resolved.toString() : line);
        }
        ArrayList arrayList3 = new ArrayList();
        for (Object e2 : arrayList2) {
            String lowerCase = StringUtils.substringBefore((String) e2, "?").toLowerCase(Locale.ROOT);
            // Nested playlists are excluded, so only media segments are prefetched.
            if (!StringMatchUtils.endsWith(lowerCase, ".m3u8", false)) {
                arrayList3.add(e2);
            }
        }
        // prefetch des 6 derniers segments
        int size = arrayList3.size();
        Iterable lastSegments;
        // With six or fewer segments all are prefetched; otherwise only the last six, which in a
        // live playlist are the newest.
        if (6 >= size) {
            lastSegments = CollectionUtils.toList(arrayList3);
        } else {
            ArrayList tail = new ArrayList(6);
            for (int idx = size - 6; idx < size; idx++) {
                tail.add(arrayList3.get(idx));
            }
            lastSegments = tail;
        }
        for (Object segment : lastSegments) {
            String str3 = (String) segment;
            ConcurrentLinkedQueue concurrentLinkedQueue = prefetchQueue;
            // A URL that already has a task is neither resubmitted nor requeued.
            if (!prefetchTasks.containsKey(str3)) {
                prefetchTasks.put(str3, workerPool.submit(new SegmentFetchTask(str3)));
                concurrentLinkedQueue.add(str3);
                // Evicted downloads are cancelled with interruption and their timing stats are
                // dropped.
                while (concurrentLinkedQueue.size() > 20) {
                    String str4 = (String) concurrentLinkedQueue.poll();
                    if (str4 != null) {
                        Future future = (Future) prefetchTasks.remove(str4);
                        if (future != null) {
                            future.cancel(true);
                        }
                        segmentStats.remove(str4);
                    }
                }
            }
        }
        // Correction runs only when every URI is a segment, so master playlists are skipped, and
        // any failure keeps the original text.
        if (durationFixEnabled && !arrayList3.isEmpty() && arrayList3.size() == arrayList2.size() && StringUtils.contains(str, "#EXTINF:", false)) {
            try {
                str = fixDurations(str, arrayList2);
            } catch (Throwable ignored) {
            }
        }
        return CollectionUtils.joinToString(StringUtils.lines(str), "\n", null, new PlaylistLineTransform(uriPattern, host, port, baseUrl), 30);
    }

    /**
     * Returns true once the socket is open and both tasks are submitted, even when the service
     * fails to start; returns false if opening the socket fails.
     */
    public static boolean start(Context context) {
        boolean started = false;
        try {
            // Port 0 lets the system choose a free port.
            ServerSocket socket = new ServerSocket(0);
            serverSocket = socket;
            startedAt = System.currentTimeMillis();
            segmentCache.clear();
            // Links handed out before this start are no longer in relayedUrls.
            relayedUrls.clear();
            ExecutorService executorService = workerPool;
            executorService.execute(new SocketAcceptLoop(socket, (byte) 0));
            executorService.execute(new TaskRunnable(socket, context, (byte) 7));
            try {
                Intent intent = new Intent(context, CastRelayService.class);
                // From API 26 a service started from the background must use
                // startForegroundService.
                if (Build.VERSION.SDK_INT >= 26) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            } catch (Throwable th) {
                Log.w("CastRelay", "Service d'arriere-plan non demarre", th);
            }
            started = true;
        } catch (Exception ex) {
            Log.e("CastRelay", "Demarrage impossible", ex);
        }
        return started;
    }

    /**
     * Leaves the caches and prefetch tasks as they are; the next start clears segmentCache and
     * relayedUrls.
     */
    public final synchronized void stop(Context context) {
        try {
            ServerSocket socket = CastRelayServer.serverSocket;
            if (socket != null) {
                socket.close();
            }
        } catch (Exception ignored) {
        }
        // Cleared even when close failed, so a later stop has nothing to close.
        CastRelayServer.serverSocket = null;
        try {
            context.stopService(new Intent(context, CastRelayService.class));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Lets a checked exception escape a method that doesn't declare it, by an unchecked generic
     * cast.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
