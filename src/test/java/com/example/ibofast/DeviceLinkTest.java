/*
 * Tests device linking over loopback in both directions. In the first test, a peer thread plays
 * the other device's link server, and the activity's link dialog finds it, is refused once, links,
 * fetches playlists and unlinks. In the second, the test sends raw HTTP to the activity's own link
 * server and answers its asking dialog. The test thread drives the dialogs by idling the main
 * looper while background threads block on network calls, so fields shared between threads are
 * synchronized or volatile. An x-link header of id:token authorises every linked route.
 */
package com.example.ibofast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.ibofast.models.PlaylistProfile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.PlaybackController;

/**
 * The device link: this app against another device on loopback (the test plays its link
 * server), then the rules of this app's link server. The link dialog is ClickActionHandler 9's; the
 * asking dialog is ClickActionHandler 25.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLinkTest {
   /**
    * Written by the peer thread and read by the test thread: one entry per link or unlink request
    * the peer receives, in arrival order.
    */
   private final List<String> peerLog = Collections.synchronizedList(new ArrayList<>());
   private ServerSocket peerServer;
   private MainActivity activity;
   private LinearLayout rows;
   private TextView message;
   /** This device's id, as the peer sees it in its link requests. */
   private volatile String selfId = "dev-self";

   @After
   public void tearDown() throws Exception {
      // Closing the peer's socket makes its accept throw, which ends the peer loop. Releasing
      // playbackController covers the controller that holds this app's link server socket.
      if (peerServer != null) peerServer.close();
      if (activity != null && activity.playbackController != null) activity.playbackController.release();
   }

   @Test
   public void findsThePeerLinksFetchesAndUnlinks() throws Exception {
      // The peer is bound before the app starts, so it is already listening when the link dialog
      // looks for devices.
      startPeer();
      activity = StubXtreamStartKt.firstStart();
      openLinkDialog();
      // One row appears, named from the peer's answer to a POST /link without an id.
      waitFor(() -> rows.getChildCount() == 1);
      assertEquals("Salon", ((TextView) rows.getChildAt(0)).getText().toString());

      ((TextView) rows.getChildAt(0)).performClick();   // not linked: the peer is asked, and refuses
      // The peer refuses because its log holds one entry; its error text appears inside the
      // refusal message.
      waitFor(() -> message.getText().toString().startsWith("Liaison refusée"));
      assertEquals("Liaison refusée (refusée sur l'autre appareil)", message.getText().toString());
      ((TextView) rows.getChildAt(0)).performClick();   // asked again, it allows
      // This request is the peer's second log entry, so it answers 200 with token tok, and the
      // toast names the peer's id.
      waitFor(() -> "Appareil lié : peer-tv".equals(ShadowToast.getTextOfLatestToast()));
      assertEquals(List.of("link " + selfId, "link " + selfId), peerLog);
      assertEquals("Salon ✓ lié", ((TextView) rows.getChildAt(0)).getText().toString());

      // Row 1 of the linked device's menu asks for its playlists using x-link selfId:tok; the two
      // playlists returned are saved.
      clickRow(latestDialog(), 1);                      // the linked device's menu: get its playlists
      waitFor(() -> "2 playlist(s) reçue(s) de Salon".equals(ShadowToast.getTextOfLatestToast()));
      assertEquals("[A, B]", activity.loadPlaylists().stream().map(PlaylistProfile::getName).toList().toString());

      ((TextView) rows.getChildAt(0)).performClick();   // linked: the menu at once; unlink
      // Row 2 unlinks. The peer logs the x-link it received, which must be this device's id joined
      // to the token.
      clickRow(latestDialog(), 2);
      waitFor(() -> peerLog.contains("unlink " + selfId + ":tok"));
      assertEquals("Salon", ((TextView) rows.getChildAt(0)).getText().toString());
      assertEquals("Salon n'est plus lié.", message.getText().toString());
   }

   @Test
   public void theServerRefusesWithoutTheLinkAndOnDenyOrTimeout() throws Exception {
      activity = StubXtreamStartKt.firstStart();
      activity.savePlaylists(List.of(new PlaylistProfile("p1", "Liste TV", "M3U", "http://tv/get.php", "", "", "", "")));
      activity.showPlaylists();
      openLinkDialog();
      int port = activity.playbackController.serverSocket.getLocalPort();

      // Without a valid x-link, every route but /link is refused with 403, a malformed link value
      // included; an unknown path gets 404 even without one.
      assertEquals(403, call(port, "GET", "/playlists", null, null).code);
      assertEquals(403, call(port, "GET", "/playlists", null, "intrus:faux").code);
      assertEquals(403, call(port, "POST", "/unlink", "{}", null).code);
      assertEquals(404, call(port, "GET", "/autre", null, null).code);

      assertEquals(403, askToLink(port, 1).code);          // the user denies
      // -1 lets two minutes of main-looper time pass with no answer, which also ends in 403.
      assertEquals(403, askToLink(port, -1).code);         // nobody answers for 2 minutes
      Reply allowed = askToLink(port, 0);
      assertEquals(200, allowed.code);
      // The link header is the requester's id and the token from the reply, joined by a colon.
      String link = "phone-1:" + new JSONObject(allowed.body).getString("token");

      assertEquals("Liste TV", new JSONArray(call(port, "GET", "/playlists", null, link).body).getJSONObject(0).getString("name"));
      // The link server adds what arrives on its own thread; the playlists screen shows it.
      assertEquals("{\"added\":1}", call(port, "POST", "/playlists", "[{\"name\":\"Du téléphone\",\"mode\":\"M3U\",\"m3u_url\":\"http://tel/get.php\"}]", link).body);
      LinearLayout list = activity.findViewById(com.ibofast.tv.R.id.playlists_list);
      // The reply counts the playlists added; waitFor then idles the main looper until a row
      // starting with the new name shows.
      waitFor(() -> {
         for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().startsWith("Du téléphone")) return true;
         }
         return false;
      });
      assertEquals(200, call(port, "POST", "/unlink", "{}", link).code);
      // After unlinking, the same header is refused, so the token no longer grants access.
      assertEquals(403, call(port, "GET", "/playlists", null, link).code);
   }

   /** The link dialog, opened as the user does: the link menu, then "link a device" (ClickActionHandler 9). */
   private void openLinkDialog() {
      // selfId is read before any request because the peer checks link bodies and x-link values
      // against it.
      selfId = activity.getHttpClient().getDeviceId();
      activity.showLinkModeDialog();
      clickRow(latestDialog(), 1);
      // The dialog's views are found through its ProgressBar. Its parent's child 2 is the message,
      // and child 3 wraps the row list as its first child. Reordering those views breaks these
      // casts.
      LinearLayout root = (LinearLayout) find(latestDialog().getWindow().getDecorView(), ProgressBar.class).getParent();
      message = (TextView) root.getChildAt(2);
      rows = (LinearLayout) ((ViewGroup) root.getChildAt(3)).getChildAt(0);
   }

   /**
    * Searches the view tree depth first and returns the first view of the given type, or null.
    */
   private static View find(View view, Class<?> type) {
      if (type.isInstance(view)) return view;
      if (view instanceof ViewGroup) {
         for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
         }
      }
      return null;
   }

   /** POST /link as another device; answer is the row the user picks (-1: no answer for 2 min). */
   private Reply askToLink(int port, int answer) throws Exception {
      AtomicReference<Reply> reply = new AtomicReference<>();
      // The request blocks until the user answers, so it runs on its own thread while this one
      // drives the dialog; an exception comes back as code -1.
      Thread requester = new Thread(() -> {
         try {
            reply.set(call(port, "POST", "/link", "{\"id\":\"phone-1\",\"name\":\"Téléphone de Léa\"}", null));
         } catch (Exception e) {
            reply.set(new Reply(-1, e.toString()));
         }
      });
      requester.start();
      // The asking dialog counts as shown once a showing AlertDialog has a list view; the toast
      // naming the requester is checked next.
      waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
            && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
      assertEquals("« Téléphone de Léa » demande à se lier à cet appareil.", ShadowToast.getTextOfLatestToast());
      if (answer >= 0) clickRow(latestDialog(), answer);
      else shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
      waitFor(() -> reply.get() != null);
      return reply.get();
   }

   private static AlertDialog latestDialog() {
      shadowOf(Looper.getMainLooper()).idle();
      return (AlertDialog) ShadowDialog.getLatestDialog();
   }

   private static void clickRow(AlertDialog dialog, int row) {
      ListView list = dialog.getListView();
      // getView builds a row so the click has a view to pass; the row index serves as both
      // position and id.
      list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
      shadowOf(Looper.getMainLooper()).idle();
   }

   private static void waitFor(BooleanSupplier condition) throws InterruptedException {
      // 1000 rounds of idle, check and a 20 ms sleep, about 20 s.
      for (int i = 0; i < 1000; i++) {
         shadowOf(Looper.getMainLooper()).idle();
         if (condition.getAsBoolean()) return;
         Thread.sleep(20);
      }
      throw new AssertionError("condition not met in 20 s");
   }

   private static final class Reply {
      final int code;
      final String body;

      Reply(int code, String body) {
         this.code = code;
         this.body = body;
      }
   }

   private static Reply call(int port, String method, String path, String body, String link) throws Exception {
      HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
      c.setRequestMethod(method);
      // A 150 s read timeout, longer than the two minutes a link request can wait for its answer.
      c.setReadTimeout(150000);
      if (link != null) c.setRequestProperty("x-link", link);
      if (body != null) {
         c.setDoOutput(true);
         try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
         }
      }
      int code = c.getResponseCode();
      // For codes of 400 and up, HttpURLConnection throws from getInputStream, so the body comes
      // from getErrorStream; that stream can be null, which gives an empty body.
      InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
      String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
      return new Reply(code, text);
   }

   /** The other device's side: a link server on the first free link port; it refuses the first link. */
   private void startPeer() throws Exception {
      // Tries ports upward from FIRST_PORT until one binds; a taken port throws and the loop moves
      // to the next.
      for (int port = PlaybackController.FIRST_PORT; peerServer == null; port++) {
         try {
            peerServer = new ServerSocket(port);
         } catch (IOException taken) {
            // the next port
         }
      }
      Thread peer = new Thread(() -> {
         while (!peerServer.isClosed()) {
            // One request per connection: the socket closes after the response.
            try (Socket s = peerServer.accept()) {
               InputStream in = s.getInputStream();
               String[] head = PlaybackController.readRequest(in).split("\r\n");
               // The route is the request line without its protocol, e.g. POST /link HTTP/1.1
               // becomes POST /link.
               String route = head[0].substring(0, head[0].lastIndexOf(' '));
               String xlink = null;
               int length = 0;
               for (String line : head) {
                  String lower = line.toLowerCase();
                  // Header names match without regard to case; the substrings skip the 7 chars of
                  // x-link: and the 15 of content-length:.
                  if (lower.startsWith("x-link:")) xlink = line.substring(7).trim();
                  if (lower.startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
               }
               // Reads exactly Content-Length bytes; with no such header, length stays 0 and the
               // body is empty.
               String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
               boolean linked = (selfId + ":tok").equals(xlink);
               // A POST /link whose body has no id only gets the peer's id and name. One with an
               // id is logged, refused while it is the first entry, and allowed with token tok
               // after that.
               if (route.equals("POST /link") && !body.contains("\"id\"")) {
                  PlaybackController.sendResponse(s, 200, "{\"id\":\"peer-tv\",\"name\":\"Salon\"}");
               } else if (route.equals("POST /link")) {
                  peerLog.add("link " + new JSONObject(body).getString("id"));
                  if (peerLog.size() == 1) PlaybackController.sendResponse(s, 403, "{\"error\":\"refusée sur l'autre appareil\"}");
                  else PlaybackController.sendResponse(s, 200, "{\"id\":\"peer-tv\",\"name\":\"Salon\",\"token\":\"tok\"}");
               } else if (route.equals("GET /playlists") && linked) {
                  PlaybackController.sendResponse(s, 200, "[{\"name\":\"A\",\"mode\":\"M3U\",\"m3u_url\":\"http://a/get.php\"},"
                        + "{\"name\":\"B\",\"mode\":\"M3U\",\"m3u_url\":\"http://b/get.php\"}]");
               } else if (route.equals("POST /unlink") && linked) {
                  peerLog.add("unlink " + xlink);
                  PlaybackController.sendResponse(s, 200, "{\"ok\":true}");
               } else {
                  PlaybackController.sendResponse(s, 403, "{}");
               }
            } catch (Exception closed) {
               // the test is over
            }
         }
      });
      // A daemon thread, so a peer still waiting in accept cannot keep the test JVM running.
      peer.setDaemon(true);
      peer.start();
   }
}
