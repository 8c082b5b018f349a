package com.example.ibofast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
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

import com.ibofast.tv.R;

import unnamed.Action;
import unnamed.AnswerCancelHandler;
import unnamed.AnswerChoiceHandler;
import unnamed.AnswerTimeout;
import unnamed.DismissHandler;
import unnamed.PlaybackController;

@RunWith(RobolectricTestRunner.class)
public class DeviceLinkTest {
   private MainActivity activity;

   @After
   public void tearDown() throws Exception {
      if (activity != null && activity.playbackController != null) activity.playbackController.release();
   }

   @Test
   public void theServerRefusesWithoutTheLinkAndOnDenyOrTimeout() throws Exception {
      activity = Robolectric.buildActivity(MainActivity.class).setup().get();
      List<Object> imported = new ArrayList<>();
      int port = startController(new JSONArray("[{\"name\":\"Liste TV\"}]"), imported).serverSocket.getLocalPort();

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

   /** A link controller of the activity, as the link dialog starts it, asking the user as ClickActionHandler 25 does. */
   private PlaybackController startController(JSONArray exported, List<Object> imported) {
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
      activity.playbackController = new PlaybackController(activity, "dev-self", "Téléphone", export, importer, askAllow, null);
      activity.playbackController.start(true);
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
}
