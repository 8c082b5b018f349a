/*
 * Runs one of three background jobs as a coroutine body, chosen by the kind byte. Kind 1 shows a
 * dialog with a backup code and its date, or an error toast when there is no code; kind 2 copies a
 * picked file into the app's "m3u" folder and keeps it only if it looks like a playlist; any other
 * kind asks the player session to purge entries not in a given set. invoke always builds a fresh
 * instance through create and runs invokeSuspend on it, and the receiver and argument types differ
 * per kind.
 */
package unnamed;

import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.example.ibofast.MainActivity;
import com.ibofast.tv.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlinx.coroutines.CoroutineScope;

public final class SaveCodeTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final byte kind;
    public final Object argument;
    public Object receiver;

    /**
     * The 2 given to SuspendLambda is the arity matching Function2; receiver and argument hold an
     * ObjectRef and MainActivity for kind 1, MainActivity and Uri for kind 2, and MainActivity and
     * HashSet otherwise.
     */
    public SaveCodeTask(Object receiver, Object argument, Continuation continuation, byte kind) {
        super(2, continuation);
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Any kind other than 1 or 2 yields a kind 3 instance, so kind 0 behaves like kind 3.
        switch (this.kind) {
            case 1:
                return new SaveCodeTask((ObjectRef) this.receiver, (MainActivity) this.argument, continuation, (byte) 1);
            case 2:
                return new SaveCodeTask((MainActivity) this.receiver, (Uri) this.argument, continuation, (byte) 2);
            default:
                return new SaveCodeTask((MainActivity) this.receiver, (HashSet) this.argument, continuation, (byte) 3);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 1:
                // Each branch runs the body on a new instance bound to the given continuation,
                // passing Unit as the start value.
                return ((SaveCodeTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((SaveCodeTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((SaveCodeTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i;
        File file = null;
        // Log tag shared by the import and purge branches.
        String str = "PlayerApp";
        switch (this.kind) {
            case 1: {
                MainActivity activity = (MainActivity) this.argument;
                ResultKt.throwOnFailure(obj);
                Pair pair = (Pair) ((ObjectRef) this.receiver).element;
                // A null pair, meaning no code was produced, shows the backup error toast instead
                // of the dialog.
                if (pair == null) {
                    ToastUtils.show(activity, R.string.backup_error, activity, Toast.LENGTH_LONG);
                } else {
                    Object code = pair.getFirst();
                    // The pair's second element is taken as seconds and multiplied by 1000 into
                    // the milliseconds Date expects, then formatted dd/MM/yyyy in the default
                    // locale.
                    Object[] formatArgs = {new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                            .format(new Date(((Number) pair.getSecond()).longValue() * 1000L))};
                    TextView textView = new TextView(activity);
                    // The code must have at least three characters, or substring(0, 3) throws; for
                    // example "ABC123" is shown as "ABC 123".
                    String codeText = (String) code;
                    // Shows the code split after its first three characters
                    textView.setText(new StringBuilder(codeText.substring(0, 3)).append(' ')
                            .append(codeText.substring(3)).toString());
                    textView.setTextSize(40.0F);
                    // Style 1 is Typeface.BOLD and gravity 17 is Gravity.CENTER.
                    textView.setTypeface(textView.getTypeface(), 1);
                    textView.setTextColor(Color.parseColor("#FFF2C94C"));
                    textView.setGravity(17);
                    textView.setLetterSpacing(0.15F);
                    // Converts 14 dp to pixels, truncated; at density 2.0 this gives 28 px on each
                    // side.
                    int padding = (int) (14.0F * textView.getResources().getDisplayMetrics().density);
                    textView.setPadding(padding, padding, padding, padding);
                    AlertDialogBuilder builder = new AlertDialogBuilder(activity)
                            .setTitle(activity.getString(R.string.backup_code_title))
                            .setView(textView);
                    String message = activity.getString(R.string.backup_code_msg, formatArgs);
                    // The message, with the formatted date as its argument, is stored in the
                    // builder's params before create builds the dialog.
                    builder.params.message = message;
                    AlertDialog dialog = builder.setPositiveButton(android.R.string.ok, null).create();
                    activity.showAppDialog(dialog);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                Uri uri = (Uri) this.argument;
                MainActivity activity = (MainActivity) this.receiver;
                ResultKt.throwOnFailure(obj);
                try {
                    // Only the display name column is read; "playlist.m3u" stays the name when the
                    // cursor is null, empty, or its name is null or blank.
                    Cursor query = activity.getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);
                    String str2 = "playlist.m3u";
                    if (query != null) {
                        try {
                            if (query.moveToFirst()) {
                                String name = query.getString(0);
                                if (name != null && !StringUtils.isBlank(name)) {
                                    str2 = name;
                                }
                            }
                        } catch (Throwable t) {
                            // On any error the cursor goes to closeFinally together with that
                            // error and the error is rethrown; otherwise it is closed after the
                            // read.
                            CloseableUtils.closeFinally(query, t);
                            throw t;
                        }
                        query.close();
                    }
                    // Every character other than ASCII letters, digits, dot, underscore, space and
                    // hyphen becomes "_", so "my:list?.m3u" becomes "my_list_.m3u"; the result is
                    // cut with take(60) and falls back to "playlist.m3u" if blank.
                    Pattern compile = Pattern.compile("[^A-Za-z0-9._ -]");
                    String replaceAll = compile.matcher(str2).replaceAll("_");
                    String str3 = "playlist.m3u";
                    String truncated = StringUtils.take(60, replaceAll);
                    if (!StringUtils.isBlank(truncated)) {
                        str3 = truncated;
                    }
                    // mkdirs also returns normally when the folder already exists, so its result
                    // is not needed here.
                    File file2 = new File(activity.getFilesDir(), "m3u");
                    file2.mkdirs();
                    File file3 = new File(file2, str3);
                    int i2 = 2;
                    // Picks a free name: base_2.ext, base_3.ext, ...
                    while (file3.exists()) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(StringUtils.baseName(str3));
                        sb.append("_");
                        sb.append(i2);
                        sb.append(".");
                        sb.append(StringUtils.substringAfterLast(str3, '.', "m3u"));
                        file3 = new File(file2, sb.toString());
                        i2++;
                    }
                    InputStream openInputStream = activity.getContentResolver().openInputStream(uri);
                    if (openInputStream == null) {
                        // A null stream raises an IOException that the catch below logs, leaving
                        // file null.
                        throw new IOException("lecture impossible");
                    }
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(file3);
                        try {
                            // The output stream is closed before the input stream; on a failure
                            // each is handed to closeFinally with the error, then the error is
                            // rethrown.
                            ResultKt.copy(openInputStream, fileOutputStream);
                        } catch (Throwable t) {
                            CloseableUtils.closeFinally(fileOutputStream, t);
                            throw t;
                        }
                        fileOutputStream.close();
                    } catch (Throwable t) {
                        CloseableUtils.closeFinally(openInputStream, t);
                        throw t;
                    }
                    openInputStream.close();
                    FileInputStream fileInputStream = new FileInputStream(file3);
                    String str5;
                    try {
                        // Only one read of up to 4096 bytes is checked, and a read may return
                        // fewer, so the playlist markers must appear in that first chunk; zero or
                        // -1 bytes leave an empty string.
                        byte[] bArr = new byte[4096];
                        int read = fileInputStream.read(bArr);
                        if (read > 0) {
                            str5 = new String(bArr, 0, read, Charsets.DEFAULT);
                        } else {
                            str5 = "";
                        }
                    } catch (Throwable t) {
                        CloseableUtils.closeFinally(fileInputStream, t);
                        throw t;
                    }
                    fileInputStream.close();
                    // Only keeps the copy if its start looks like an M3U playlist
                    if (!StringUtils.contains(str5, "#EXTINF", false) && !StringUtils.contains(str5, "#EXTM3U", false)) {
                        // A rejected copy is deleted and file stays null, so the UI step receives
                        // null.
                        file3.delete();
                    } else {
                        file = file3;
                    }
                } catch (Exception e) {
                    // Exceptions are logged and swallowed; the runnable below still runs, with
                    // file null.
                    Log.e(str, "Import fichier M3U", e);
                }
                // The kept file, or null on failure or rejection, is handed to the UI thread.
                activity.runOnUiThread(new TaskRunnable(file, activity, (byte) 23));
                return Unit.INSTANCE;
            }
            default:
                ResultKt.throwOnFailure(obj);
                try {
                    MainActivity mainActivity = (MainActivity) this.receiver;
                    // The returned count is logged only when above zero; an exception counts as
                    // zero removed.
                    i = mainActivity.getPlayerSession().purgeOrphans((HashSet) this.argument);
                } catch (Exception ignored) {
                    i = 0;
                }
                if (i > 0) {
                    Log.d(str, "Listes de " + i + " compte(s) sans playlist supprimees");
                }
                return Unit.INSTANCE;
        }
    }
}
