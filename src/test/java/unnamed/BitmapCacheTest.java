/*
 * Checks under Robolectric that a BitmapCache built with 100 counts each 80x80 ARGB_8888 bitmap
 * (25,600 bytes) as 25, reaches 100 with four entries, and drops the oldest key "a" on a fifth put
 * while its size stays 100.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {
   @Test
   public void logoCacheCountsKilobytesAndEvictsTheOldest() {
      BitmapCache cache = new BitmapCache(100, (byte) 1);
      Bitmap logo = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888); // 25 KB
      cache.put("a", logo);
      cache.put("b", logo);
      cache.put("c", logo);
      cache.put("d", logo);
      assertEquals(100, cache.size());
      cache.put("e", logo);
      assertNull(cache.get("a"));
      assertEquals(100, cache.size());
   }
}
