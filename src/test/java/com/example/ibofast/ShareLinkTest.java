package com.example.ibofast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ContentSection;

/** J20: the share link's QR code, shared as a PNG from the playlists screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkTest {
   @Test
   public void theShareLinksQrCodeIsSharedAsAPng() throws Exception {
      Stubs.start();
      MainActivity activity = StubXtreamStartKt.firstStart();
      activity.findViewById(com.ibofast.tv.R.id.home_change_playlist).performClick();
      assertEquals(ContentSection.PLAYLISTS, activity.currentScreen2);

      activity.findViewById(com.ibofast.tv.R.id.btn_share_qr).performClick();
      Intent chooser = null;
      for (int i = 0; i < 100 && chooser == null; i++) {
         Thread.sleep(100);
         shadowOf(Looper.getMainLooper()).idle();
         chooser = shadowOf(activity).getNextStartedActivity();
      }
      assertNotNull("no share sheet", chooser);
      Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
      assertEquals(Intent.ACTION_SEND, share.getAction());
      assertEquals("image/png", share.getType());
      Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
      assertEquals("content://com.ibofast.tv.fileprovider/files/qr_ajout_playlist.png", uri.toString());
      assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
      Bitmap png = BitmapFactory.decodeFile(new File(activity.getFilesDir(), "qr_ajout_playlist.png").getPath());
      assertEquals(700, png.getWidth());
   }
}
