package com.example.ibofast;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import android.view.View;
import com.example.ibofast.models.ContentType;
import com.example.ibofast.models.StreamItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayProbeTest {
  static void run(long ms) throws Exception { long end = System.currentTimeMillis() + ms; while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); Thread.sleep(50); } }
  @Test
  public void probe() throws Exception {
    Stubs.start();
    MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
    StreamItem ch = new StreamItem("101", "FR: Info 24 HD", "http://127.0.0.1:8089/live/demo/demo123/101.m3u8", null, "1", "", ContentType.LIVE, "m3u8", "", "", "", false, 0, false);
    a.setScreen(unnamed.ContentSection.LIVE);
    a.selectStream(ch, a.playerView, 0L);
    run(3000);
    System.out.println("PROBE layer=" + a.playerContainer.getVisibility() + " state=" + a.player.getPlaybackState() + " item=" + a.player.getCurrentMediaItem().localConfiguration.uri + " pwr=" + a.player.getPlayWhenReady() + " view=" + (a.playerView.getPlayer() == a.player) + " tracks=" + a.player.getCurrentTracks().getGroups().size());
    a.scheduleReconnect("x");
    run(1500);
    System.out.println("PROBE reconnect count=" + a.frameRateMode + " status=" + a.statusView.getText() + " events=" + a.eventLog);
  }
}
