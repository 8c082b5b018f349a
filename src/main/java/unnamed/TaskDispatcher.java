/*
 * Runs one of several deferred UI actions, or serves one local HTTP request, chosen by a type byte
 * passed in with the object to act on. The byte decides how the target is cast: focus requests on
 * views, menu invalidation, a player view redraw, a DeferredAction call, and for any other value a
 * Socket treated as a one-shot HTTP relay. The relay reads a request line and answers /play with a
 * redirect to a stream link or /playlist with an audio/x-mpegurl playlist, both from
 * StalkerPortalHelper, then closes the socket. Any throwable escaping run is rethrown unchecked.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.ArrayList;

public final class TaskDispatcher implements Runnable {

    /**
     * Selects the branch of run; values without their own case fall to the socket branch.
     */
    public final byte type;

    /**
     * Cast in run to the type the chosen branch expects; a mismatch throws ClassCastException,
     * which run rethrows.
     */
    public final Object target;

    public TaskDispatcher(Object obj, byte b) {
        this.type = b;
        this.target = obj;
    }

    @Override
    public final void run() {
        try {
            byte b = this.type;
            Object obj = this.target;
            switch (b) {
                case 4:
                    ((Activity) obj).invalidateOptionsMenu();
                    return;
                case 14: {
                    View view = (View) obj;
                    view.requestFocus();
                    return;
                }
                case 15: {
                    DeferredAction action = (DeferredAction) obj;
                    action.perform();
                    return;
                }
                case 16: {
                    RecyclerView recyclerView = (RecyclerView) obj;
                    // Returns null while position 0 has no bound holder, for example when the list
                    // is empty or not yet laid out, and focus is then skipped.
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
                    if (holder != null) {
                        View itemView = holder.itemView;
                        if (itemView != null) {
                            itemView.requestFocus();
                        }
                    }
                    return;
                }
                case 17: {
                    View view = (Button) obj;
                    view.requestFocus();
                    return;
                }
                case 18: {
                    ViewGroup group = (LinearLayout) obj;
                    // getChildAt(0) returns null for an empty layout, so nothing is focused then.
                    View childAt = group.getChildAt(0);
                    if (childAt != null) {
                        childAt.requestFocus();
                    }
                    return;
                }
                case 21: {
                    MultiViewController multiViewController = (MultiViewController) obj;
                    multiViewController.tileViews.get(multiViewController.selectedIndex).requestFocus();
                    return;
                }
                case 24:
                    ((PlayerView) obj).invalidate();
                    return;
                // Any type byte other than the cases above lands here, and the target is treated
                // as an accepted client socket.
                default: {
                    Socket socket = (Socket) obj;
                    ThreadLocal threadLocal = StalkerPortalHelper.logBuffer;
                    // Stays empty unless a /play request carries a cmd parameter.
                    String command = "";
                    try {
                        serve:
                        try {
                            // A read that blocks for 60000 ms throws, and the catch below turns
                            // that into a dropped connection.
                            socket.setSoTimeout(60000);
                            InputStream inputStream = socket.getInputStream();
                            BufferedReader bufferedReader = new BufferedReader(
                                    new InputStreamReader(inputStream, Charsets.charset), 8192);
                            // The request line, e.g. "GET /play?portal=p&mac=m&cmd=c HTTP/1.1";
                            // end of stream before it means no response is written.
                            String strReadLine = bufferedReader.readLine();
                            if (strReadLine == null) {
                                break serve;
                            }
                            // skip the request headers up to the blank line
                            String strReadLine2;
                            do {
                                strReadLine2 = bufferedReader.readLine();
                            } while (strReadLine2 != null && strReadLine2.length() != 0);
                            // Element 1 of the space-split request line is the request target,
                            // "/play?portal=p&mac=m&cmd=c" in the example above; a line with no
                            // second token yields null and no response.
                            String str = ListUtils.getOrNull(1, StringUtils.split(strReadLine, new String[]{" "}));
                            if (str == null) {
                                break serve;
                            }
                            // Prefixing a scheme and host lets the target parse as a full URI so
                            // its path and query parameters can be read; the host itself is never
                            // used.
                            Uri uriParse = Uri.parse("http://127.0.0.1" + str);
                            String str2 = uriParse.getQueryParameter("portal");
                            // Missing portal or mac parameters become empty strings and are passed
                            // on as such.
                            if (str2 == null) {
                                str2 = "";
                            }
                            String str3 = uriParse.getQueryParameter("mac");
                            if (str3 == null) {
                                str3 = "";
                            }
                            OutputStream outputStream = socket.getOutputStream();
                            String path = uriParse.getPath();
                            if (path != null && path.equals("/play")) {
                                String cmd = uriParse.getQueryParameter("cmd");
                                if (cmd != null) {
                                    command = cmd;
                                }
                                StalkerPortalHelper.beginLogSession("lien de lecture (relais)", str2, str3);
                                String streamLink;
                                try {
                                    streamLink = StalkerPortalHelper.resolveStreamLink(str2, str3, command);
                                } catch (Exception playException) {
                                    Log.w("StalkerBridge", "play", playException);
                                    StalkerPortalHelper.logResult("erreur", playException);
                                    streamLink = null;
                                }
                                // A non-null log buffer value means a log session is still open: a
                                // missing link is logged as a result, while a found link clears
                                // the buffer without logging.
                                if (threadLocal.get() != null) {
                                    if (streamLink == null) {
                                        StalkerPortalHelper.logResult("aucun lien de lecture", null);
                                    } else {
                                        threadLocal.set(null);
                                    }
                                }
                                if (streamLink == null) {
                                    StalkerPortalHelper.writeHttpResponse(outputStream, 502, "Lien indisponible");
                                } else {
                                    // The resolved link goes out unchanged as the Location of a
                                    // 302, so the client fetches the stream itself; Content-Length
                                    // 0 and Connection close match the socket closing after this
                                    // one response.
                                    byte[] bytes = ("HTTP/1.1 302 Found\r\nLocation: " + streamLink
                                            + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                                            .getBytes(Charsets.charset);
                                    outputStream.write(bytes);
                                    outputStream.flush();
                                }
                            } else if (path != null && path.equals("/playlist")) {
                                StalkerPortalHelper.beginLogSession("chargement de la liste", str2, str3);
                                PortalPlaylist playlist;
                                try {
                                    playlist = StalkerPortalHelper.buildPlaylist(str2, str3);
                                } catch (Throwable th) {
                                    Log.w("StalkerBridge", "playlist", th);
                                    StalkerPortalHelper.logResult("erreur", th);
                                    playlist = null;
                                }
                                // With a session open the outcome is logged, e.g. "OK : 120
                                // chaines" for a playlist of 120 channels.
                                if (threadLocal.get() != null) {
                                    StalkerPortalHelper.logResult(playlist == null ? "echec (aucune chaine)"
                                            : "OK : " + playlist.channels.size() + " chaines", null);
                                }
                                if (playlist == null) {
                                    StalkerPortalHelper.writeHttpResponse(outputStream, 502,
                                            "Portail injoignable ou MAC refusee");
                                } else {
                                    // Status line and headers go straight to the socket stream
                                    // before the body is written through a separate 64 KiB
                                    // buffered writer on that same stream.
                                    byte[] bytes2 = "HTTP/1.1 200 OK\r\nContent-Type: audio/x-mpegurl; charset=utf-8\r\nConnection: close\r\n\r\n"
                                            .getBytes(Charsets.charset);
                                    outputStream.write(bytes2);
                                    StalkerPortalHelper.writePlaylist(new BufferedWriter(
                                            new OutputStreamWriter(outputStream, Charsets.charset), 65536),
                                            playlist, str2, str3);
                                    outputStream.flush();
                                }
                            } else {
                                StalkerPortalHelper.writeHttpResponse(outputStream, 404, "Not found");
                            }
                        } catch (Exception ignored) {
                            // a failed request only drops the connection
                        }
                    } catch (Throwable th2) {
                        // Only throwables that are not Exceptions get here, since the inner catch
                        // takes every Exception; the socket is closed with the throwable before it
                        // propagates.
                        try {
                            throw th2;
                        } finally {
                            CloseUtil.closeWith(socket, th2);
                        }
                    }
                    // Both the normal path and swallowed exceptions end here, so the socket is
                    // closed once per request.
                    socket.close();
                    return;
                }
            }
        } catch (Throwable thrown) {
            // Lets run pass on checked and unchecked throwables alike although Runnable.run
            // declares none.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so no throws clause is needed, and
        // the erased cast lets the original throwable pass unchanged; the return type only lets
        // callers write throw.
        throw (T) thrown;
    }
}
