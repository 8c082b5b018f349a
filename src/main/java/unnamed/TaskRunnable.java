/*
 * Runs one of several unrelated small jobs chosen by a byte id, with the two constructor slots
 * cast to whatever that job needs. The jobs include chaining tasks on a SerialExecutor, confirming
 * a focused category row as selected, an idle watchdog and a per-request HTTP proxy for the cast
 * relay, an accept loop and request handler for the device-link server, and several UI updates on
 * MainActivity. The relay jobs share static state in CastRelayServer. startedAt is refreshed while
 * requests are handled and read by the watchdog, while relayedUrls, prefetchTasks and segmentCache
 * decide what is proxied and from where. The device-link accept loop (id 10) spawns one id 12 task
 * per accepted connection on the controller's executor. Any Throwable leaving run is rethrown
 * unchanged.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.Format;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.CategoryItem;
import com.example.ibofast.models.ContentType;
import com.ibofast.tv.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.functions.Function1;

import okhttp3.ResponseBody;
import kotlin.text.StringsKt;

/**
 * Carries a one-byte job selector plus two untyped slots. Each id fixes which concrete types
 * target and argument must hold, and a mismatch only shows up as a ClassCastException when run
 * executes.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run(), so whoever builds a task must pair each id with the types that
     * branch casts to.
     */
    public final byte id;
    /**
     * Main object of the job; for example a Socket for ids 8 and 12, a ServerSocket for id 7, or a
     * MainActivity for ids 19 and 24.
     */
    public final Object target;
    /**
     * Second object of the job; for example the owning ServerSocket for id 8 or the accepted
     * Socket for id 12.
     */
    public final Object argument;

    /**
     * Parameter order (target, argument, id) differs from field order. Nothing is validated here,
     * so a wrong pairing surfaces only when run executes.
     */
    public TaskRunnable(Object target, Object argument, byte id) {
        this.id = id;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Id 21: target is a Context and argument the MainActivity. Builds a JSON save command of kind
     * device, whose id is a hash of the device name under the backup key and whose data is the
     * encrypted backup bytes, then hands it to postBackup. Any exception from the backup, the
     * encryption or the JSON is logged as a warning and swallowed, so a failed auto-save never
     * reaches the caller.
     */
    private final void autoSaveDevice() {
        Context context = (Context) this.target;
        MainActivity mainActivity = (MainActivity) this.argument;
        String deviceName = mainActivity.deviceName;
        try {
            context.getClass();
            // The snapshot is taken for the activity's backupAppId; backupKey() is then read
            // twice, once for the hash and once for encryption.
            byte[] deviceData = BackupManager.backup(context, mainActivity.backupAppId);
            JSONObject command = new JSONObject();
            command.put("action", "save");
            command.put("kind", "device");
            command.put("id", BackupManager.hashKey(deviceName, "device", mainActivity.backupKey()));
            command.put("data", BackupManager.encrypt(mainActivity.backupKey(), deviceData));
            mainActivity.postBackup(command);
        } catch (Exception e) {
            Log.w("MediaApp", "Sauvegarde automatique impossible", e);
        }
    }

    /**
     * Id 22: target must be a MainActivity and argument the EditText that should receive input.
     */
    private final void showSoftKeyboard() {
        Context context = (MainActivity) this.target;
        EditText editText = (EditText) this.argument;
        Object systemService = context.getSystemService("input_method");
        // If the input_method service is missing or of another type, the request is silently
        // skipped.
        InputMethodManager manager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
        if (manager != null) {
            // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
            manager.showSoftInput(editText, 1);
        }
    }

    private final void applyM3uFile() {
        File file = (File) this.target;
        MainActivity mainActivity = (MainActivity) this.argument;
        if (file == null) {
            ToastUtils.show(mainActivity, R.string.m3u_file_invalid, mainActivity, Toast.LENGTH_LONG);
            return;
        }
        TextView urlView = mainActivity.urlInput;
        if (urlView != null) {
            urlView.setText("file://" + file.getAbsolutePath());
        }
        EditText nameInput = mainActivity.nameInput;
        Editable text = nameInput != null ? nameInput.getText() : null;
        // The name is filled only when the field is absent or blank, so a name the user already
        // typed survives picking a file.
        if (text == null || Texts.isBlank(text)) {
            TextView nameView = mainActivity.nameInput;
            if (nameView != null) {
                String name = file.getName();
                name.getClass();
                nameView.setText(Texts.removeExtension(name));
            }
        }
        ToastUtils.show(mainActivity, R.string.m3u_file_ready, mainActivity, Toast.LENGTH_LONG);
        // Focus moves to save so a remote-control user can confirm with one press.
        View saveButton = mainActivity.saveButton;
        if (saveButton != null) {
            saveButton.requestFocus();
        }
    }

    /**
     * Id 24: target is the MainActivity and argument the media3 Format of the new track.
     * pendingFrameRate is cleared and any queued frameRateCheck is cancelled first, so at most one
     * check stays posted. A positive format.frameRate is applied at once through switchFrameRate.
     */
    private final void applyFrameRate() {
        MainActivity mainActivity = (MainActivity) this.target;
        Format format = (Format) this.argument;
        mainActivity.pendingFrameRate = 0.0F;
        Handler handler = mainActivity.frameRateHandler;
        FrameRateCheck frameRateCheck = mainActivity.frameRateCheck;
        handler.removeCallbacks(frameRateCheck);
        float frameRate = format.frameRate;
        if (frameRate > 0.0F) {
            mainActivity.switchFrameRate(frameRate);
            return;
        }
        // Frame rate not known yet: check again later
        mainActivity.reconnectCount = -1;
        // Because removeCallbacks ran above, repeated calls keep only the latest check, due 3000
        // ms after this call.
        handler.postDelayed(frameRateCheck, 3000L);
    }

    /**
     * Each case casts target and argument to its own types. Runnable.run cannot declare checked
     * exceptions, so any Throwable, such as an IOException from the socket cases, passes through
     * sneakyThrow unchanged. An id without a case falls out of the switch and does nothing.
     */
    @Override
    public final void run() {
        try {
            switch (this.id) {
                // The finally asks the SerialExecutor to start its next queued task even when the
                // wrapped task throws, so the queue keeps draining; the exception still propagates
                // after scheduleNext.
                case 2: {
                    SerialExecutor serialExecutor = (SerialExecutor) this.target;
                    Runnable runnable = (Runnable) this.argument;
                    try {
                        runnable.run();
                        return;
                    } finally {
                        serialExecutor.scheduleNext();
                    }
                }
                // Clearing pendingTask first marks this delayed job as consumed. The selection
                // moves only if the holder still has a position (not -1, RecyclerView's
                // NO_POSITION), its view still has focus, and it is not already the selected row.
                case 9: {
                    CategoryAdapter2 categoryAdapter2 = (CategoryAdapter2) this.target;
                    CategoryViewHolder categoryViewHolder = (CategoryViewHolder) this.argument;
                    categoryAdapter2.pendingTask = null;
                    int position = categoryViewHolder.getAdapterPosition();
                    if (position != -1 && categoryViewHolder.itemView.hasFocus() && position != categoryAdapter2.selectedPosition) {
                        CategoryItem categoryItem = (CategoryItem) ListHelpers.getOrNull(position, categoryAdapter2.items);
                        // A missing item at that index, or focusHandler returning false, vetoes
                        // the change and leaves the selection untouched.
                        if (categoryItem == null || !((Boolean) categoryAdapter2.focusHandler.invoke(categoryItem)).booleanValue()) {
                            return;
                        }
                        int previousPosition = categoryAdapter2.selectedPosition;
                        categoryAdapter2.selectedPosition = position;
                        // Old and new rows are both refreshed with payload sel, so the adapter can
                        // rebind only the selection state; moving from row 3 to row 5 notifies 3
                        // then 5.
                        categoryAdapter2.notifyItemChanged(previousPosition, "sel");
                        categoryAdapter2.notifyItemChanged(position, "sel");
                        return;
                    }
                    return;
                }
                case 7: {
                    // Stops the relay after two minutes without activity
                    ServerSocket serverSocket = (ServerSocket) this.target;
                    Context context = (Context) this.argument;
                    // Wakes every 15 s while the socket is open. startedAt is refreshed by case 8
                    // on each request head and each copied chunk, so the 120000 ms limit counts
                    // from the latest activity. A relay last used at time t stops at the first
                    // wake after t+120 s, up to about 135 s later. An interrupt ends the loop
                    // without stopping the relay.
                    while (!serverSocket.isClosed()) {
                        try {
                            Thread.sleep(15000L);
                            if (System.currentTimeMillis() - CastRelayServer.startedAt > 120000) {
                                CastRelayServer.INSTANCE.stop(context);
                                return;
                            }
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    return;
                }
                case 8: {
                    // One request to the local relay: the upstream URL comes in the "u" query parameter, one of the links that buildRelayUrl handed out
                    Socket clientSocket = (Socket) this.target;
                    ServerSocket serverSocket = (ServerSocket) this.argument;
                    CastRelayServer relay = CastRelayServer.INSTANCE;
                    clientSocket.getClass();
                    // The relay's own port, used later so rewritten playlist entries point back at
                    // this server.
                    int port = serverSocket.getLocalPort();
                    try {
                        try {
                            // A 30 s read timeout keeps a silent client from holding this worker
                            // forever. Disabling Nagle and asking for a 512 KiB send buffer favour
                            // streaming throughput; if either setting fails, that failure is
                            // ignored.
                            clientSocket.setSoTimeout(30000);
                            try {
                                clientSocket.setTcpNoDelay(true);
                                clientSocket.setSendBufferSize(524288);
                            } catch (Exception ignored) {
                            }
                            InputStream inputStream = clientSocket.getInputStream();
                            inputStream.getClass();
                            // Only the request line and the header block are read, in up to
                            // 8192-char chunks.
                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, CharsetConstants.requestCharset), 8192);
                            String requestLine = bufferedReader.readLine();
                            // The client closed before sending a line, so there is nothing to
                            // answer; the finally still closes the socket.
                            if (requestLine == null) {
                                return;
                            }
                            LinkedHashMap headers = new LinkedHashMap();
                            while (true) {
                                String headerLine = bufferedReader.readLine();
                                // The header block ends at the first empty line or at end of
                                // stream.
                                if (headerLine == null || headerLine.length() == 0) {
                                    break;
                                }
                                // Names are trimmed and lower-cased, so lookups such as range
                                // ignore case. Lines with no colon, or starting with one, are
                                // dropped, and a repeated header keeps its last value.
                                int colonIndex = Texts.indexOfChar(headerLine, ':', 0, 6);
                                if (colonIndex > 0) {
                                    String name = Texts.trim(headerLine.substring(0, colonIndex)).toString();
                                    String lowerCase = name.toLowerCase(Locale.ROOT);
                                    lowerCase.getClass();
                                    headers.put(lowerCase, Texts.trim(headerLine.substring(colonIndex + 1)).toString());
                                }
                            }
                            // Marks relay activity for the case 7 watchdog as soon as a full
                            // header block has arrived.
                            CastRelayServer.startedAt = System.currentTimeMillis();
                            // For example, GET /p.m3u8?u=http%3A%2F%2Fh%2Fa.m3u8 HTTP/1.1 yields
                            // method GET and that path; a line without a second token returns
                            // without a reply.
                            List parts = Texts.splitOnChars(requestLine, new char[]{' '});
                            String method = (String) ListHelpers.getOrNull(0, parts);
                            if (method == null) {
                                return;
                            }
                            String path = (String) ListHelpers.getOrNull(1, parts);
                            if (path == null) {
                                return;
                            }
                            OutputStream outputStream = clientSocket.getOutputStream();
                            // A CORS preflight is answered locally with an empty 204 and never
                            // reaches upstream.
                            if (method.equals("OPTIONS")) {
                                byte[] bytes = "HTTP/1.1 204 No Content\r\nAccess-Control-Allow-Origin: *\r\nAccess-Control-Allow-Methods: GET, HEAD, OPTIONS\r\nAccess-Control-Allow-Headers: *\r\nAccess-Control-Expose-Headers: *\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(CharsetConstants.headerCharset);
                                bytes.getClass();
                                outputStream.write(bytes);
                                outputStream.flush();
                                return;
                            }
                            // A path without ?u= gives an empty string. Only decoded URLs already
                            // in relayedUrls are proxied; anything else gets an empty 404.
                            String encodedUrl = Texts.substringAfter(path, "?u=", "");
                            if (encodedUrl.length() == 0 || !CastRelayServer.relayedUrls.contains(URLDecoder.decode(encodedUrl, "UTF-8"))) {
                                byte[] bytes = "HTTP/1.1 404 Not Found\r\nAccess-Control-Allow-Origin: *\r\nAccess-Control-Allow-Methods: GET, HEAD, OPTIONS\r\nAccess-Control-Allow-Headers: *\r\nAccess-Control-Expose-Headers: *\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(CharsetConstants.headerCharset);
                                bytes.getClass();
                                outputStream.write(bytes);
                                outputStream.flush();
                                return;
                            }
                            String url = URLDecoder.decode(encodedUrl, "UTF-8");
                            HttpClient httpClient = CastRelayServer.httpClient;
                            // No client means the relay is not running, so the connection is just
                            // closed by the finally.
                            if (httpClient == null) {
                                return;
                            }
                            System.currentTimeMillis();
                            TextMatching.startsWith(path, "/p.ts", false);
                            // A plain GET without Range may be served from a prefetch started
                            // earlier for this exact URL. It waits up to 20 s for that result, and
                            // any failure or timeout falls back to a live upstream fetch below. A
                            // hit is sent as video/mp2t with its exact length.
                            if (headers.get("range") == null && method.equals("GET")) {
                                Future future = (Future) CastRelayServer.prefetchTasks.get(url);
                                if (future != null) {
                                    future.isDone();
                                }
                                byte[] prefetched;
                                if (future != null) {
                                    try {
                                        prefetched = (byte[]) future.get(20L, TimeUnit.SECONDS);
                                    } catch (Exception e) {
                                        prefetched = null;
                                    }
                                } else {
                                    prefetched = null;
                                }
                                if (prefetched != null) {
                                    System.currentTimeMillis();
                                    byte[] bytes = ("HTTP/1.1 200 OK\r\nAccess-Control-Allow-Origin: *\r\nAccess-Control-Allow-Methods: GET, HEAD, OPTIONS\r\nAccess-Control-Allow-Headers: *\r\nAccess-Control-Expose-Headers: *\r\nContent-Type: video/mp2t\r\nContent-Length: " + prefetched.length + "\r\nConnection: close\r\n\r\n").getBytes(CharsetConstants.headerCharset);
                                    bytes.getClass();
                                    outputStream.write(bytes);
                                    outputStream.write(prefetched);
                                    outputStream.flush();
                                    return;
                                }
                            }
                            // The local address the client reached, used as the host in rewritten
                            // playlist entries so the receiver calls back on the same interface.
                            String hostAddress = clientSocket.getLocalAddress().getHostAddress();
                            if (hostAddress == null) {
                                return;
                            }
                            // For playlist paths, segmentCache maps a registered URL to the last
                            // redirected URL seen, and that one is tried first. On a non-success
                            // answer the entry is dropped and the registered URL is fetched
                            // instead.
                            boolean isPlaylistRequest = TextMatching.startsWith(path, "/p.m3u8", false);
                            String cachedUrl = isPlaylistRequest ? (String) CastRelayServer.segmentCache.get(url) : null;
                            String requestUrl = cachedUrl == null ? url : cachedUrl;
                            requestUrl.getClass();
                            HttpResponse response = CastRelayServer.sendRequest(headers, httpClient, method, requestUrl);
                            if (cachedUrl != null && !response.isSuccessful()) {
                                response.close();
                                CastRelayServer.segmentCache.remove(url);
                                url.getClass();
                                response = CastRelayServer.sendRequest(headers, httpClient, method, url);
                            }
                            // When a successful playlist fetch ended at another URL after
                            // redirects, that final URL is recorded for next time. The map is
                            // written only when the value changes.
                            if (isPlaylistRequest && response.isSuccessful()) {
                                String finalUrl = response.request.url().toString();
                                if (!finalUrl.equals(url)) {
                                    ConcurrentHashMap cache = CastRelayServer.segmentCache;
                                    if (!Equality.areEqual(cache.get(url), finalUrl)) {
                                        cache.put(url, finalUrl);
                                        String sourceUrl = response.request.url().toString();
                                    }
                                }
                            }
                            // On any failure the response is closed through CloseUtil with the
                            // pending throwable and the throwable is rethrown to the outer catch.
                            // The normal path closes the response after the writes.
                            try {
                                ResponseBody body = response.body;
                                String contentType = HttpResponse.header(response, "Content-Type");
                                if (contentType == null) {
                                    contentType = "";
                                }
                                boolean isPlaylistBody;
                                if (!Texts.contains(contentType, "mpegurl", true)) {
                                    url.getClass();
                                    String lowerCase = Texts.substringBeforeString(url, "?").toLowerCase(Locale.ROOT);
                                    lowerCase.getClass();
                                    isPlaylistBody = TextMatching.endsWith(lowerCase, ".m3u8", false);
                                } else {
                                    isPlaylistBody = true;
                                }
                                if (!response.isSuccessful() && !CastRelayServer.running) {
                                    CastRelayServer.running = true;
                                }
                                // A playlist is buffered whole so its lines can be rewritten and
                                // Content-Length computed from the rewritten bytes rather than
                                // upstream's.
                                if (isPlaylistBody && body != null) {
                                    String playlist = body.string();
                                    if (!CastRelayServer.running) {
                                        CastRelayServer.running = true;
                                        TextMatching.startsWith(Texts.trimStart(playlist).toString(), "#EXTM3U", false);
                                    }
                                    // Only text starting with #EXTM3U after leading whitespace is
                                    // rewritten. Entries are resolved against the final request
                                    // URL and pointed at hostAddress and port; any other text is
                                    // passed through unchanged.
                                    String output = TextMatching.startsWith(Texts.trimStart(playlist).toString(), "#EXTM3U", false)
                                            ? CastRelayServer.rewritePlaylist(playlist, response.request.url(), hostAddress, port) : playlist;
                                    Charset headerCharset = CharsetConstants.headerCharset;
                                    byte[] playlistBytes = output.getBytes(headerCharset);
                                    playlistBytes.getClass();
                                    // The upstream status code is echoed with the reason phrase
                                    // OK. no-cache makes the receiver refetch live playlists
                                    // instead of reusing a stale copy.
                                    byte[] headerBytes = ("HTTP/1.1 " + response.code + " OK\r\nAccess-Control-Allow-Origin: *\r\nAccess-Control-Allow-Methods: GET, HEAD, OPTIONS\r\nAccess-Control-Allow-Headers: *\r\nAccess-Control-Expose-Headers: *\r\nContent-Type: application/vnd.apple.mpegurl\r\nCache-Control: no-cache\r\nContent-Length: " + playlistBytes.length + "\r\nConnection: close\r\n\r\n").getBytes(headerCharset);
                                    headerBytes.getClass();
                                    outputStream.write(headerBytes);
                                    // HEAD gets the same headers, including the length, but no
                                    // body.
                                    if (!method.equals("HEAD")) {
                                        outputStream.write(playlistBytes);
                                    }
                                    outputStream.flush();
                                } else {
                                    Texts.isBlank(contentType);
                                    HttpResponse.header(response, "Content-Length");
                                    // A missing, blank or octet-stream type is reported as
                                    // video/mp2t; any other type is forwarded as is.
                                    String outputType = Texts.isBlank(contentType) || Texts.contains(contentType, "octet-stream", true) ? "video/mp2t" : contentType;
                                    StringBuilder sb = new StringBuilder("HTTP/1.1 " + response.code + " OK\r\n");
                                    sb.append("Access-Control-Allow-Origin: *\r\nAccess-Control-Allow-Methods: GET, HEAD, OPTIONS\r\nAccess-Control-Allow-Headers: *\r\nAccess-Control-Expose-Headers: *\r\n");
                                    sb.append("Content-Type: " + outputType + "\r\n");
                                    // Length, range and accept-ranges headers are forwarded only
                                    // when upstream sent them, so a partial answer to a Range
                                    // request keeps its meaning.
                                    String contentLength = HttpResponse.header(response, "Content-Length");
                                    if (contentLength != null) {
                                        sb.append("Content-Length: " + contentLength + "\r\n");
                                    }
                                    String contentRange = HttpResponse.header(response, "Content-Range");
                                    if (contentRange != null) {
                                        sb.append("Content-Range: " + contentRange + "\r\n");
                                    }
                                    String acceptRanges = HttpResponse.header(response, "Accept-Ranges");
                                    if (acceptRanges != null) {
                                        sb.append("Accept-Ranges: " + acceptRanges + "\r\n");
                                    }
                                    byte[] headerBytes = sb.append("Connection: close\r\n\r\n").toString().getBytes(CharsetConstants.headerCharset);
                                    headerBytes.getClass();
                                    outputStream.write(headerBytes);
                                    if (!method.equals("HEAD") && body != null) {
                                        InputStream bodyStream = body.source().inputStream();
                                        // The body is streamed in 32 KiB chunks. Refreshing
                                        // startedAt per chunk keeps a long transfer from tripping
                                        // the idle watchdog.
                                        byte[] buffer = new byte[32768];
                                        while (true) {
                                            int read = bodyStream.read(buffer);
                                            if (read < 0) {
                                                break;
                                            }
                                            outputStream.write(buffer, 0, read);
                                            CastRelayServer.startedAt = System.currentTimeMillis();
                                        }
                                    }
                                    outputStream.flush();
                                }
                            } catch (Throwable th) {
                                CloseUtil.close(response, th);
                                throw th;
                            }
                            response.close();
                        } catch (Exception e) {
                            // Failures such as client disconnects, timeouts or upstream errors are
                            // logged and swallowed here, so one broken request does not end the
                            // relay.
                            Log.w("CastRelay", "Requete relais interrompue : " + e.getMessage());
                            StringBuilder summary = new StringBuilder().append(e.getClass().getSimpleName()).append(' ');
                            String message = e.getMessage();
                            Texts.take(60, summary.append(message != null ? message : "").toString());
                        }
                    } finally {
                        // Runs on every path, including the early returns above, so each accepted
                        // client socket is closed exactly here.
                        try {
                            clientSocket.close();
                        } catch (Exception ignored) {
                        }
                    }
                    return;
                }
                case 10: {
                    PlaybackController playbackController = (PlaybackController) this.target;
                    ServerSocket serverSocket = (ServerSocket) this.argument;
                    // Each connection goes to the controller's executor as an id 12 task, so a
                    // slow client does not block further accepts. Errors are logged only while
                    // running is true, so closing the server socket at shutdown ends the loop
                    // quietly once running is false.
                    while (playbackController.running) {
                        try {
                            Socket accept = serverSocket.accept();
                            playbackController.executor.execute(new TaskRunnable(playbackController, accept, (byte) 12));
                        } catch (Exception e) {
                            if (playbackController.running) {
                                Log.w("DeviceLink", "Connexion entrante : " + e.getMessage());
                            }
                        }
                    }
                    return;
                }
                case 11:
                    ((Function1) this.target).invoke((JSONArray) this.argument);
                    return;
                case 12: {
                    PlaybackController playbackController = (PlaybackController) this.target;
                    Socket socket = (Socket) this.argument;
                    socket.getClass();
                    // break handling skips straight to socket.close() after this block when the
                    // request is empty or malformed, with no response sent. The outer catch closes
                    // the socket through CloseUtil before rethrowing anything that escapes.
                    handling:
                    try {
                        // A 140 s read timeout bounds how long an idle peer can hold this worker.
                        socket.setSoTimeout(140000);
                        try {
                            InputStream inputStream = socket.getInputStream();
                            inputStream.getClass();
                            String request = PlaybackController.readRequest(inputStream);
                            // A null request ends handling with no response.
                            if (request == null) {
                                break handling;
                            }
                            List lines = Texts.split(request, new String[]{"\r\n"});
                            List requestLine = Texts.split((CharSequence) lines.get(0), new String[]{" "});
                            // The request line needs at least a method and a target. The query
                            // part of the target is cut at ?, so /playlists?x=1 routes as
                            // /playlists.
                            if (requestLine.size() < 2) {
                                break handling;
                            }
                            String method = (String) requestLine.get(0);
                            String path = Texts.substringBefore((String) requestLine.get(1), '?');
                            HashMap headers = new HashMap();
                            for (String line : (List<String>) ListHelpers.drop(lines, 1)) {
                                int colonIndex = Texts.indexOfChar(line, ':', 0, 6);
                                if (colonIndex > 0) {
                                    String name = Texts.trim(line.substring(0, colonIndex)).toString();
                                    String lowerCase = name.toLowerCase(Locale.ROOT);
                                    lowerCase.getClass();
                                    headers.put(lowerCase, Texts.trim(line.substring(colonIndex + 1)).toString());
                                }
                            }
                            String lengthHeader = (String) headers.get("content-length");
                            // Body length comes from Content-Length, or 0 when it is missing or
                            // not a number. It is clamped to 0..2097152 (2 MiB), so -5 becomes 0
                            // and 5000000 becomes 2097152, capping the buffer size.
                            Integer length = StringsKt.toIntOrNull(lengthHeader == null ? "0" : lengthHeader);
                            int contentLength = length != null ? MathUtils.coerceIn(length, 0, 2097152) : 0;
                            String payload = "";
                            if (contentLength > 0) {
                                byte[] buffer = new byte[contentLength];
                                int offset = 0;
                                // read may return fewer bytes than requested, so it loops until
                                // the buffer is full. An early end of stream keeps only the bytes
                                // received, since copyOf trims to offset.
                                while (offset < contentLength) {
                                    int read = inputStream.read(buffer, offset, contentLength - offset);
                                    if (read < 0) {
                                        break;
                                    }
                                    offset += read;
                                }
                                byte[] copyOf = Arrays.copyOf(buffer, offset);
                                Charset charset = StandardCharsets.UTF_8;
                                charset.getClass();
                                payload = new String(copyOf, charset);
                            }
                            // POST /link goes to handleLink with no x-link check. The playlists
                            // and unlink routes require isLinkAllowed on the x-link header,
                            // otherwise they fall through to 403. Any other path gets 404.
                            if (Equality.areEqual(method, "POST") && path.equals("/link")) {
                                playbackController.handleLink(socket, payload);
                            } else if (Equality.areEqual(method, "GET") && path.equals("/playlists") && playbackController.isLinkAllowed((String) headers.get("x-link"))) {
                                // GET /playlists returns the provider's JSON array as the 200
                                // body.
                                String playlists = ((JSONArray) playbackController.playlistsProvider.invoke()).toString();
                                playlists.getClass();
                                PlaybackController.sendResponse(socket, 200, playlists);
                            } else if (Equality.areEqual(method, "POST") && path.equals("/playlists") && playbackController.isLinkAllowed((String) headers.get("x-link"))) {
                                // The body must be a JSON array; it is passed to the importer, and
                                // the returned count is sent back, for example {"added":3}.
                                int intValue = ((Number) playbackController.playlistImporter.invoke(new JSONArray(payload))).intValue();
                                JSONObject jSONObject = new JSONObject();
                                jSONObject.put("added", intValue);
                                String result = jSONObject.toString();
                                result.getClass();
                                PlaybackController.sendResponse(socket, 200, result);
                            } else if (Equality.areEqual(method, "POST") && path.equals("/unlink") && playbackController.isLinkAllowed((String) headers.get("x-link"))) {
                                // Only the part of x-link before its first colon is passed to
                                // unlinkPlaylist, so a header of abc:123 unlinks abc.
                                Object link = headers.get("x-link");
                                link.getClass();
                                playbackController.unlinkPlaylist(Texts.substringBefore((String) link, ':'));
                                PlaybackController.sendResponse(socket, 200, "{\"ok\":true}");
                            } else if (path.equals("/playlists") || path.equals("/unlink")) {
                                PlaybackController.sendResponse(socket, 403, "{\"error\":\"non autorise\"}");
                            } else {
                                PlaybackController.sendResponse(socket, 404, "{}");
                            }
                        } catch (Exception e) {
                            Log.w("DeviceLink", "Requete refusee : " + e.getMessage());
                            try {
                                PlaybackController.sendResponse(socket, 400, "{}");
                            } catch (Exception ignored) {
                            }
                        }
                    } catch (Throwable th) {
                        CloseUtil.close(socket, th);
                        throw th;
                    }
                    // The normal path, including the break handling exits, closes the socket here.
                    socket.close();
                    return;
                }
                case 13:
                    ((Function1) this.target).invoke((Integer) this.argument);
                    return;
                case 17: {
                    List list = (List) this.target;
                    MainActivity mainActivity = (MainActivity) this.argument;
                    // The list must be non-empty. On an empty list firstOrNull gives null, and the
                    // field reads below would then throw.
                    PlaylistEntry playlistEntry = (PlaylistEntry) ListHelpers.firstOrNull(list);
                    TextView textView = mainActivity.nameInput;
                    if (textView != null) {
                        textView.setText(playlistEntry.name);
                    }
                    TextView textView2 = mainActivity.pinInput;
                    if (textView2 != null) {
                        textView2.setText(playlistEntry.pin);
                    }
                    // M3U entries fill the URL field, switch the mode and clear the notice. Any
                    // other type is treated as Xtream: server, user and password are filled and
                    // the list is refreshed.
                    if (playlistEntry.type.equals("M3U")) {
                        TextView textView3 = mainActivity.urlInput;
                        if (textView3 != null) {
                            textView3.setText(playlistEntry.url);
                        }
                        mainActivity.applyPlaylistMode("M3U");
                        mainActivity.showNotice(null);
                        return;
                    }
                    TextView textView4 = mainActivity.xtreamServerInput;
                    if (textView4 != null) {
                        textView4.setText(playlistEntry.server);
                    }
                    TextView textView5 = mainActivity.userInput;
                    if (textView5 != null) {
                        textView5.setText(playlistEntry.username);
                    }
                    TextView textView6 = mainActivity.passwordInput;
                    if (textView6 != null) {
                        textView6.setText(playlistEntry.password);
                    }
                    mainActivity.applyPlaylistMode("XTREAM");
                    mainActivity.refreshList(true, null);
                    return;
                }
                case 18: {
                    ConcurrentHashMap counts = (ConcurrentHashMap) this.target;
                    MainActivity mainActivity = (MainActivity) this.argument;
                    // Each count comes from the shared map, with a missing type read as 0, and is
                    // formatted into the splash text as movies, series, live.
                    Integer movies = (Integer) counts.get(ContentType.MOVIE);
                    int movieCount = movies != null ? movies.intValue() : 0;
                    Integer series = (Integer) counts.get(ContentType.SERIES);
                    int seriesCount = series != null ? series.intValue() : 0;
                    Integer live = (Integer) counts.get(ContentType.LIVE);
                    int liveCount = live != null ? live.intValue() : 0;
                    TextView statusText = mainActivity.splashStatusText;
                    if (statusText != null) {
                        statusText.setText(mainActivity.getString(R.string.splash_preparing_counts, Integer.valueOf(movieCount), Integer.valueOf(seriesCount), Integer.valueOf(liveCount)));
                        return;
                    }
                    return;
                }
                case 19: {
                    MainActivity mainActivity = (MainActivity) this.target;
                    ContentSection contentSection = (ContentSection) this.argument;
                    // The two steps sit in separate try blocks, so a failure applying the
                    // background still lets the clock update. The clock is switched on only for
                    // the HOME section.
                    try {
                        mainActivity.applyHomeBackground(contentSection);
                    } catch (Throwable ignored) {
                    }
                    try {
                        mainActivity.updateClock(contentSection == ContentSection.HOME);
                        return;
                    } catch (Throwable ignored) {
                        return;
                    }
                }
                case 20: {
                    Dialog dialog = (AlertDialog) this.target;
                    View button = (Button) this.argument;
                    // Focus is moved only if the dialog is still showing when this posted task
                    // runs, since it may already have been dismissed.
                    if (dialog.isShowing()) {
                        button.requestFocus();
                        return;
                    }
                    return;
                }
                case 21:
                    // Ids 21 to 24 delegate to the private helpers above, which read target and
                    // argument themselves.
                    autoSaveDevice();
                    return;
                case 22:
                    showSoftKeyboard();
                    return;
                case 23:
                    applyM3uFile();
                    return;
                case 24:
                    applyFrameRate();
                    return;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows the original throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable escapes as is. The
        // declared RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
