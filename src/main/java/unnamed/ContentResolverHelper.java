/*
 * Opens a file descriptor through the ContentResolver call that takes a CancellationSignal, so the
 * caller can abort the open. A missing file surfaces as FileNotFoundException.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

public abstract class ContentResolverHelper {
    public static ParcelFileDescriptor openFileDescriptor(
            ContentResolver resolver, Uri uri, String mode, CancellationSignal cancellationSignal)
            throws FileNotFoundException {
        return resolver.openFileDescriptor(uri, mode, cancellationSignal);
    }
}
