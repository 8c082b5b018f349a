/*
 * Sizes LruCache entries either in bytes or in whole kilobytes, chosen by sizeUnit, so maxSize
 * must be given in that same unit.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapCache extends LruCache {
    // 0 表示按字节计算大小，其他值按 KB 计算
    public final byte sizeUnit;
    
    public BitmapCache(final int maxSize, final byte sizeUnit) {
        super(maxSize);
        this.sizeUnit = sizeUnit;
    }
    
    @Override
    public final int sizeOf(final Object key, final Object value) {
        final int sizeUnit = this.sizeUnit;
        int byteCount = 0;
        int kilobytes = 0;
        switch (sizeUnit) {
            default: {
                final String keyString = (String)key;
                final Bitmap bitmap = (Bitmap)value;
                keyString.getClass();
                bitmap.getClass();
                // Integer division truncates. A 100x100 ARGB_8888 bitmap is 40000 bytes and counts
                // as 39; anything under 1024 bytes counts as 0.
                kilobytes = bitmap.getByteCount() / 1024;
                break;
            }
            case 0: {
                final String keyString = (String)key;
                final Bitmap bitmap = (Bitmap)value;
                keyString.getClass();
                bitmap.getClass();
                byteCount = bitmap.getByteCount();
                break;
            }
        }
        int size = 0;
        switch (this.sizeUnit) {
            default: {
                size = kilobytes;
                break;
            }
            case 0: {
                size = byteCount;
                break;
            }
        }
        return size;
    }
}
