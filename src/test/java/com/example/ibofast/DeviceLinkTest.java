package com.example.ibofast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.ibofast.tv.R;

import unnamed.Action;
import unnamed.AnswerCancelHandler;
import unnamed.AnswerChoiceHandler;
import unnamed.AnswerTimeout;
import unnamed.DeviceLinkTask;
import unnamed.DismissHandler;
import unnamed.FocusOnShowListener;
import unnamed.LinkSearchTask;
import unnamed.PlaybackController;
import unnamed.ReconnectTask;
import unnamed.RefHandler;

@RunWith(RobolectricTestRunner.class)
public class DeviceLinkTest {
   private final List<String> peerLog = Collections.synchronizedList(new ArrayList<>());
   private final List<Object> imported = new ArrayList<>();
   private ServerSocket peerServer;
   private MainActivity activity;
   private LinearLayout rows;
   private TextView message;

   @After
   public void tearDown() throws Exception {
      if (peerServer != null) peerServer.close();
      if (activity != null && activity.playbackController != null) activity.playbackController.release();
   }

   @Test
   public void findsThePeerLinksFetchesAndUnlinks() throws Exception {
      startPeer();
      activity = Robolectric.buildActivity(MainActivity.class).setup().get();
      openLinkDialog(new JSONArray("[{\"name\":\"Ma liste\"}]"));
      waitFor(() -> rows.getChildCount() == 1);
      assertEquals("Salon", ((TextView) rows.getChildAt(0)).getText().toString());

      ((TextView) rows.getChildAt(0)).performClick();   // not linked: the peer is asked, and refuses
      waitFor(() -> message.getText().toString().startsWith("Liaison refusée"));
      assertEquals("Liaison refusée (refusée sur l'autre appareil)", message.getText().toString());
      ((TextView) rows.getChildAt(0)).performClick();   // asked again, it allows
      waitFor(() -> "Appareil lié : peer-tv".equals(ShadowToast.getTextOfLatestToast()));
      assertEquals(List.of("link dev-self", "link dev-self"), peerLog);
      assertEquals("Salon ✓ lié", ((TextView) rows.getChildAt(0)).getText().toString());

      clickRow(latestDialog(), 1);                      // the linked device's menu: get
      waitFor(() -> "2 playlist(s) reçue(s) de Salon".equals(ShadowToast.getTextOfLatestToast()));
      assertEquals("[{\"name\":\"A\"},{\"name\":\"B\"}]", imported.get(0).toString());

      ((TextView) rows.getChildAt(0)).performClick();   // unlink
      clickRow(latestDialog(), 2);
      waitFor(() -> peerLog.contains("unlink dev-self:tok"));
      assertEquals("Salon", ((TextView) rows.getChildAt(0)).getText().toString());
      assertEquals("Salon n'est plus lié.", message.getText().toString());
   }

   @Test
   public void theServerRefusesWithoutTheLinkAndOnDenyOrTimeout() throws Exception {
      activity = Robolectric.buildActivity(MainActivity.class).setup().get();
      PlaybackController controller = newController(new JSONArray("[{\"name\":\"Liste TV\"}]"), null);
      controller.start(false);
      int port = controller.serverSocket.getLocalPort();

      assertEquals(403, call(port, "GET", "/playlists", null, null).code);
      assertEquals(403, call(port, "GET", "/playlists", null, "intrus:faux").code);
      assertEquals(403, call(port, "POST", "/unlink", "{}", null).code);
      assertEquals(404, call(port, "GET", "/autre", null, null).code);

      Reply denied = askToLink(port, 1);            // the user denies
      assertEquals(403, denied.code);
      Reply timedOut = askToLink(port, -1);         // nobody answers for 2 minutes
      assertEquals(403, timedOut.code);
      Reply allowed = askToLink(port, 0);
      assertEquals(200, allowed.code);
      String link = "phone-1:" + new JSONObject(allowed.body).getString("token");

      Reply playlists = call(port, "GET", "/playlists", null, link);
      assertEquals("[{\"name\":\"Liste TV\"}]", playlists.body);
      assertEquals("{\"added\":1}", call(port, "POST", "/playlists", "[{\"name\":\"Du téléphone\"}]", link).body);
      assertEquals("[{\"name\":\"Du téléphone\"}]", imported.get(0).toString());
      assertEquals(200, call(port, "POST", "/unlink", "{}", link).code);
      assertEquals(403, call(port, "GET", "/playlists", null, link).code);
   }

   /** The link dialog as ClickActionHandler 9 builds it: device rows, retry, close, and its controller, started. */
   private void openLinkDialog(JSONArray exported) {
      float sd = 1f;
      message = new TextView(activity);
      ProgressBar pb = new ProgressBar(activity);
      rows = new LinearLayout(activity);
      LinearLayout root = new LinearLayout(activity);
      root.addView(pb);
      root.addView(message);
      root.addView(rows);
      Ref.ObjectRef<Object> results = new Ref.ObjectRef<>();
      results.element = new ArrayList<>();
      Ref.BooleanRef searching = new Ref.BooleanRef();
      searching.element = true;
      Ref.ObjectRef<Object> task = new Ref.ObjectRef<>(), link = new Ref.ObjectRef<>(), dialogRef = new Ref.ObjectRef<>(),
            closeRow = new Ref.ObjectRef<>(), search = new Ref.ObjectRef<>();
      search.element = new LinkSearchTask(results, link, rows, message, task, activity, searching, pb, search, sd);
      root.addView(MainActivity.createDialogButton(activity, sd, "retry", new ReconnectTask(searching, task, link, search, dialogRef, results)));
      closeRow.element = MainActivity.createDialogButton(activity, sd, "close", new RefHandler(dialogRef, (byte) 0));
      root.addView((View) closeRow.element);
      link.element = newController(exported, new RefHandler(search, (byte) 1));
      AlertDialog dialog = new AlertDialog.Builder(activity).setView(root).create();
      dialogRef.element = dialog;
      dialog.setOnDismissListener(new DismissHandler(link, activity, (byte) 2));
      dialog.setOnShowListener(new FocusOnShowListener(closeRow));
      dialog.show();
      ((PlaybackController) link.element).start(true);
      new Handler(Looper.getMainLooper()).postDelayed(new DeviceLinkTask(dialogRef, results, searching, search, (byte) 5), 10000L);
   }

   /** A link controller of the activity, asking the user as ClickActionHandler 25 does. */
   private PlaybackController newController(JSONArray exported, Action searchTrigger) {
      Action export = () -> exported;
      Function1<Object, Object> importer = array -> { imported.add(array); return ((JSONArray) array).length(); };
      Function2<Object, Object, Object> askAllow = (name, callback) -> {
         Ref.BooleanRef handled = new Ref.BooleanRef();
         AlertDialog ask = activity.showOptionsDialog(activity.getString(R.string.link_ask_title),
               new String[]{activity.getString(R.string.link_allow), activity.getString(R.string.link_deny)},
               activity.getString(R.string.link_ask_msg, name), new AnswerChoiceHandler(handled, (Function1) callback, (byte) 1));
         ask.setOnCancelListener(new AnswerCancelHandler(handled, (Function1) callback, (byte) 1));
         ask.setOnDismissListener(new DismissHandler(handled, callback, (byte) 1));
         new Handler(Looper.getMainLooper()).postDelayed(new AnswerTimeout(handled, (Function1) callback, ask, (byte) 1), 120000L);
         return kotlin.Unit.INSTANCE;
      };
      activity.playbackController = new PlaybackController(activity, "dev-self", "Téléphone", export, importer, askAllow, searchTrigger);
      return activity.playbackController;
   }

   /** POST /link as another device; answer is the row the user picks (-1: no answer for 2 min). */
   private Reply askToLink(int port, int answer) throws Exception {
      AtomicReference<Reply> reply = new AtomicReference<>();
      Thread requester = new Thread(() -> {
         try {
            reply.set(call(port, "POST", "/link", "{\"id\":\"phone-1\",\"name\":\"Téléphone de Léa\"}", null));
         } catch (Exception e) {
            reply.set(new Reply(-1, e.toString()));
         }
      });
      requester.start();
      waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
            && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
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
      list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
      shadowOf(Looper.getMainLooper()).idle();
   }

   private static void waitFor(BooleanSupplier condition) throws InterruptedException {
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
      c.setReadTimeout(150000);
      if (link != null) c.setRequestProperty("x-link", link);
      if (body != null) {
         c.setDoOutput(true);
         try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
         }
      }
      int code = c.getResponseCode();
      InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
      String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
      return new Reply(code, text);
   }

   /** The other device's side: a link server on the first free link port; it refuses the first link. */
   private void startPeer() throws Exception {
      for (int port = PlaybackController.FIRST_PORT; peerServer == null; port++) {
         try {
            peerServer = new ServerSocket(port);
         } catch (IOException taken) {
            // the next port
         }
      }
      Thread peer = new Thread(() -> {
         while (!peerServer.isClosed()) {
            try (Socket s = peerServer.accept()) {
               InputStream in = s.getInputStream();
               String[] head = PlaybackController.readRequest(in).split("\r\n");
               String route = head[0].substring(0, head[0].lastIndexOf(' '));
               String xlink = null;
               int length = 0;
               for (String line : head) {
                  String lower = line.toLowerCase();
                  if (lower.startsWith("x-link:")) xlink = line.substring(7).trim();
                  if (lower.startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
               }
               String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
               boolean linked = "dev-self:tok".equals(xlink);
               if (route.equals("POST /link") && !body.contains("\"id\"")) {
                  PlaybackController.sendResponse(s, 200, "{\"id\":\"peer-tv\",\"name\":\"Salon\"}");
               } else if (route.equals("POST /link")) {
                  peerLog.add("link " + new JSONObject(body).getString("id"));
                  if (peerLog.size() == 1) PlaybackController.sendResponse(s, 403, "{\"error\":\"refusée sur l'autre appareil\"}");
                  else PlaybackController.sendResponse(s, 200, "{\"id\":\"peer-tv\",\"name\":\"Salon\",\"token\":\"tok\"}");
               } else if (route.equals("POST /playlists") && linked) {
                  peerLog.add("receive " + xlink + " " + body);
                  PlaybackController.sendResponse(s, 200, "{\"added\":" + new JSONArray(body).length() + "}");
               } else if (route.equals("GET /playlists") && linked) {
                  PlaybackController.sendResponse(s, 200, "[{\"name\":\"A\"},{\"name\":\"B\"}]");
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
      peer.setDaemon(true);
      peer.start();
   }
}
