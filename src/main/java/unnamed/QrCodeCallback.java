/*
 * Receives a string and passes a result to MainActivity's UI thread as an ActionTask. With
 * switchingId 0 the string is passed on unchanged. Otherwise it is turned into a bitmap by
 * MainActivity.generateQrCode with 700 as the first argument and saved as a PNG named
 * qr_ajout_playlist.png in the app's files directory. The saved file, or null if a step fails, is
 * passed on.
 */
package unnamed;

import android.graphics.Bitmap;

import com.example.ibofast.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import kotlin.jvm.functions.Function1;

public final class QrCodeCallback implements Function1<Object, Object> {
    public final MainActivity activity;
    public final MainActivity hostActivity;
    public final byte switchingId;

    @Override
    public final Object invoke(Object obj) {

        byte switchingId = this.switchingId;
        MainActivity mainActivity = this.activity;
        MainActivity mainActivity2 = this.hostActivity;

        switch(switchingId){
            case 0:
                String str = (String)obj;
                mainActivity.runOnUiThread(new ActionTask(str, mainActivity2, mainActivity, (byte) 12));
                return kotlin.Unit.INSTANCE;
            default:
                String str2 = (String) obj;
                // A null string skips rendering, so a null file is passed on.
                Bitmap qrBitmap = str2 != null ? MainActivity.generateQrCode(700, str2) : null;
                File file = null;
                if (qrBitmap != null) {
                    try {
                        File file2 = new File(mainActivity.getFilesDir(), "qr_ajout_playlist.png");
                        FileOutputStream fileOutputStream = new FileOutputStream(file2);
                        try {
                            // The quality value 100 is ignored for PNG, which is lossless.
                            qrBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        } catch (Throwable th) {
                            try {
                                throw th;
                            } finally {
                                // The original error is rethrown after closeFinally; if it is an
                                // Exception, the outer catch swallows it and file stays null.
                                CloseUtil.closeFinally(fileOutputStream, th);
                            }
                        }
                        fileOutputStream.close();
                        // Set only after the write and close both succeed, so a partly written
                        // file is never passed on.
                        file = file2;
                    } catch (Exception e2) {
                    }
                }

                mainActivity.runOnUiThread(new ActionTask(file, mainActivity2, mainActivity, (byte) 14));
                return kotlin.Unit.INSTANCE;
        }
    }

    public QrCodeCallback(MainActivity activity, MainActivity activity2, byte b) {
        this.switchingId = b;
        this.activity = activity;
        this.hostActivity = activity2;
    }
}
