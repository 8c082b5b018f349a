package com.example.ibofast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.example.ibofast.models.ContentType;
import com.example.ibofast.models.StreamItem;
import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.internal.zzar;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.ibofast.tv.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.HttpUrl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.CastRelayServer;
import unnamed.StreamTiming;
import unnamed.TypedHolder;

/** Cast through MainActivity: a Cast session plays the current stream through the local relay. */
@RunWith(RobolectricTestRunner.class)
public class CastTest {
   /**
    * Live channel on the Stubs origin; its URL, percent-encoded, is what the relay URL assertions
    * below expect after u=.
    */
   private static final StreamItem CHANNEL = new StreamItem("101", "FR: Info 24 HD", "http://127.0.0.1:8089/live/demo/demo123/101.m3u8",
         null, "1", "FR | Actualites", ContentType.LIVE, "m3u8", "", "", "", false, 3, false);

   /** The Cast device's side: what its media client is asked to load, answered with a status. */
   private static final class Device extends RemoteMediaClient {
      /**
       * Each load request is kept in call order, so index 0 is the channel and index 1 the film
       * later in the test.
       */
      final ArrayList<MediaLoadRequestData> loaded = new ArrayList<>();
      /**
       * 0 is the success code of the Status class; any other value makes load report a failure, as
       * the refusing device below uses.
       */
      final int statusCode;

      Device(int statusCode) {
         // Only load is overridden; any other call reaches the base client built here.
         super(new zzar(null));
         this.statusCode = statusCode;
      }

      @Override
      public PendingResult<MediaChannelResult> load(MediaLoadRequestData request) {
         loaded.add(request);
         Status status = new Status(statusCode);
         // The result is already complete when returned, so whatever the activity does with it
         // needs no device; custom data and media error are null.
         return PendingResults.immediatePendingResult((MediaChannelResult) new MediaChannelResult() {
            public Status getStatus() { return status; }
            public JSONObject getCustomData() { return null; }
            public MediaError getMediaError() { return null; }
         });
      }
   }

   private static String get(String url) throws Exception {
      HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
      try (InputStream in = connection.getInputStream()) {
         // getInputStream throws for error statuses, so this check only ever sees successful
         // answers.
         assertEquals(200, connection.getResponseCode());
         // ISO-8859-1 maps each byte to exactly one char, which lets a caller test a raw byte with
         // charAt.
         return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
      }
   }

   @Test
   public void aCastSessionPlaysTheStreamThroughTheRelayUntilItEnds() throws Exception {
      Stubs.start();
      MainActivity activity = StubXtreamStartKt.firstStart();
      // Selecting the channel and draining the main looper makes it the activity's current stream
      // before any session exists.
      activity.selectStream(CHANNEL, activity.getPlayerView(), 0L);
      shadowOf(Looper.getMainLooper()).idle();

      // A session runs (its media client is the device's side): the stream goes to it.
      Device device = new Device(0);
      // With castMediaClient set, playStream hands the stream to the device rather than the local
      // player.
      activity.castMediaClient = device;
      activity.playStream(0L, CHANNEL.getStreamUrl());
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(1, device.loaded.size());
      String relayUrl = device.loaded.get(0).getMediaInfo().getContentId();
      // The relay URL is /p.m3u8 on any dotted address and port, with the origin URL
      // percent-encoded in u.
      assertTrue(relayUrl, relayUrl.matches("http://[0-9.]+:\\d+/p\\.m3u8\\?u=http%3A%2F%2F127\\.0\\.0\\.1%3A8089%2Flive%2Fdemo%2Fdemo123%2F101\\.m3u8"));
      assertEquals(View.VISIBLE, activity.statusBox.getVisibility());
      assertEquals(activity.getString(R.string.cast_playing, CHANNEL.getName()), activity.statusView.getText().toString());

      // The device reads the list from the relay: its segments point at the relay, which serves them.
      String playlist = get(relayUrl);
      String[] lines = playlist.split("\n");
      // The last line of the playlist is its last segment URI, already rewritten to the relay's
      // /p.ts path with the origin's /hls/ segment URL encoded in u.
      String segment = lines[lines.length - 1];
      assertTrue(playlist, segment.startsWith(relayUrl.substring(0, relayUrl.indexOf("/p.m3u8")) + "/p.ts?u=http%3A%2F%2F127.0.0.1%3A8089%2Fhls%2Fdemo%2Fdemo123%2F101%2F"));
      // 0x47 is the MPEG transport stream sync byte, so the relay passed real TS bytes through.
      assertEquals(0x47, get(segment).charAt(0));
      // A link the relay did not hand out is not fetched.
      HttpURLConnection other = (HttpURLConnection) new URL(relayUrl.substring(0, relayUrl.indexOf("/p.m3u8")) + "/p.ts?u=" + URLEncoder.encode("http://127.0.0.1:8089/movie/demo/demo123/201.mp4", "UTF-8")).openConnection();
      // The relay fetches only URLs it wrote into a playlist itself; this film URL was never
      // handed out, so the answer is 404.
      assertEquals(404, other.getResponseCode());

      // A film goes to the device with the type the relay serves it as.
      activity.selectStream(new StreamItem("201", "Le Train de Nuit (2021)", "http://127.0.0.1:8089/movie/demo/demo123/201.mp4",
            null, "2", "Films", ContentType.MOVIE, "mp4", "", "", "", false, 0, false), activity.getPlayerView(), 0L);
      shadowOf(Looper.getMainLooper()).idle();
      // The film's relay URL is opened to read the Content-Type the relay answers with, which must
      // equal the MediaInfo type sent to the device.
      HttpURLConnection film = (HttpURLConnection) new URL(device.loaded.get(1).getMediaInfo().getContentId()).openConnection();
      assertEquals(film.getContentType(), device.loaded.get(1).getMediaInfo().getContentType());
      film.disconnect();

      // Ending the session stops the relay and the player, and the status box goes.
      new TypedHolder(activity, (byte) 1).onSessionEnded(null, 0);
      // Ending the session clears the media client and the relay's static socket, so castStream
      // now returns false.
      assertNull(activity.castMediaClient);
      assertNull(CastRelayServer.serverSocket);
      assertEquals(View.GONE, activity.statusBox.getVisibility());
      assertFalse(activity.castStream(0L, CHANNEL.getStreamUrl()));

      // A load the device refuses, or a session that ends with an error, says so.
      Device refusing = new Device(2100);
      activity.castMediaClient = refusing;
      activity.playStream(0L, CHANNEL.getStreamUrl());
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(activity.getString(R.string.cast_error), ShadowToast.getTextOfLatestToast());
      // Stops the relay this load started so it does not outlive the test.
      CastRelayServer.INSTANCE.stop(activity);
   }

   @Test
   public void theRelayRewritesListsFixesDurationsAndStopsWhenIdle() throws Exception {
      HttpUrl base = HttpUrl.get("http://origin.example/live/list.m3u8?token=1");
      String rewritten = CastRelayServer.rewritePlaylist("#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\"\n#EXTINF:4.0,\nseg1.ts\n#EXTINF:4.0,\nhttp://cdn.example/seg2.ts\nvariant/low.m3u8\n", base, "10.0.0.2", 5000);
      assertEquals(Arrays.asList("#EXTM3U",
            "#EXT-X-KEY:METHOD=AES-128,URI=\"http://10.0.0.2:5000/p.ts?u=http%3A%2F%2Forigin.example%2Flive%2Fkey.bin\"",
            "#EXTINF:4.0,", "http://10.0.0.2:5000/p.ts?u=http%3A%2F%2Forigin.example%2Flive%2Fseg1.ts",
            "#EXTINF:4.0,", "http://10.0.0.2:5000/p.ts?u=http%3A%2F%2Fcdn.example%2Fseg2.ts",
            "http://10.0.0.2:5000/p.m3u8?u=http%3A%2F%2Forigin.example%2Flive%2Fvariant%2Flow.m3u8"), Arrays.asList(rewritten.split("\n")));

      // Durations from the segments' timestamps (90 kHz): 6.006 s between the first two, the last by its frames.
      CastRelayServer.segmentStats.put("http://o/a.ts", new StreamTiming(900_000L, 1_350_000L, 151));
      CastRelayServer.segmentStats.put("http://o/b.ts", new StreamTiming(1_440_540L, 1_800_000L, 121));
      String fixed = CastRelayServer.fixDurations("#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4.000,\nhttp://o/a.ts\n#EXTINF:4.000,\nhttp://o/b.ts\n",
            new ArrayList<>(Arrays.asList("http://o/a.ts", "http://o/b.ts")));
      assertEquals("#EXTM3U\n#EXT-X-TARGETDURATION:7\n#EXTINF:6.006,\nhttp://o/a.ts\n#EXTINF:4.027,\nhttp://o/b.ts\n", fixed);

      // Two minutes without a request stop the relay (its watchdog looks every 15 s).
      assertTrue(CastRelayServer.start(RuntimeEnvironment.getApplication()));
      // Backdating startedAt by 121 s puts the relay past the two-minute limit as if no request
      // had come since.
      CastRelayServer.startedAt = System.currentTimeMillis() - 121_000L;
      // Polls every 200 ms for up to 20 s, longer than one 15 s watchdog period, until the
      // watchdog nulls serverSocket.
      for (long end = System.currentTimeMillis() + 20_000; CastRelayServer.serverSocket != null && System.currentTimeMillis() < end; ) {
         Thread.sleep(200);
      }
      assertNull(CastRelayServer.serverSocket);
   }
}
