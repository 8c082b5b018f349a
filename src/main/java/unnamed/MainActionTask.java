/*
 * Runs one deferred action chosen by kind, casting target and argument to the types that branch
 * expects. Most branches act on MainActivity as target: they start voice search, centre a home
 * button, switch content type or profile, or restore a backup and restart the process. The default
 * branch instead treats target as text and argument as a Regex and returns a match result. Every
 * other branch returns Unit.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.ContentType;
import com.ibofast.tv.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.text.Regex;

public final class MainActionTask implements Action {
    public final byte kind;
    /**
     * Object-typed so the fields can hold either the activity and its argument, or text and a
     * Regex for the default branch; the two constructors differ only in parameter order.
     */
    public final Object target;
    public final Object argument;

    public MainActionTask(MainActivity mainActivity, Object argument, byte kind) {
        this.kind = kind;
        this.target = mainActivity;
        this.argument = argument;
    }

    public MainActionTask(Object argument, Object target, byte kind) {
        this.kind = kind;
        this.argument = argument;
        this.target = target;
    }

    @Override
    public final Object execute() {
        Intent launchIntentForPackage;
        kotlin.Unit kotlinUnit = kotlin.Unit.INSTANCE;
        byte kind = this.kind;
        Object target = this.target;
        Object argument = this.argument;
        switch (kind) {
            case 0: {
                AlertDialog baseDialog = (AlertDialog) argument;
                MainActivity mainActivity = (MainActivity) target;
                // The dialog is dismissed before the recogniser is launched, so it is gone even
                // when the launch fails.
                baseDialog.dismiss();
                Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
                intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                intent.putExtra("android.speech.extra.LANGUAGE", MainActivity.resolveAppLanguage(mainActivity));
                intent.putExtra("android.speech.extra.PROMPT", mainActivity.getString(R.string.search_voice_prompt));
                // If no speech recogniser can handle the intent, the exception is caught and a
                // long toast is shown instead. The request code is mainActivity.voiceSearchRequestCode.
                try {
                    mainActivity.startActivityForResult(intent, mainActivity.voiceSearchRequestCode);
                    return kotlinUnit;
                } catch (Exception unused) {
                    ToastUtils.showToast(mainActivity, R.string.search_voice_unavailable, mainActivity, Toast.LENGTH_LONG);
                    return kotlinUnit;
                }
            }
            case 1: {
                MainActivity mainActivity = (MainActivity) target;
                View view = (View) argument;
                // Nothing moves unless centreHomeButtons is set and the view already has a
                // non-zero width.
                if (mainActivity.centreHomeButtons && view.getWidth() > 0) {
                    int[] location = new int[2];
                    view.getLocationInWindow(location);
                    // Centre the view horizontally within the decor view
                    view.setTranslationX((mainActivity.getWindow().getDecorView().getWidth() / 2.0f) - (((view.getWidth() / 2.0f) + location[0]) - view.getTranslationX()));
                    return kotlinUnit;
                }
                return kotlinUnit;
            }
            case 2: {
                MainActivity mainActivity = (MainActivity) target;
                ContentType contentType = (ContentType) argument;
                mainActivity.selectContentType(contentType);
                return kotlinUnit;
            }
            case 3: {
                MainActivity mainActivity = (MainActivity) target;
                ProfileEntry profileEntry = (ProfileEntry) argument;
                // The chosen profile id is stored first. Then the user lists are reloaded and the
                // merged stream cache is cleared, after which the home screen is shown and the
                // profile name goes into the toast.
                mainActivity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit().putString("pref_current_profile", profileEntry.id).apply();
                mainActivity.loadUserLists();
                mainActivity.mergedStreams = null;
                mainActivity.setScreen(ContentSection.HOME);
                ToastUtils.showFormattedToast(mainActivity, R.string.profile_switched, new Object[]{profileEntry.name}, mainActivity, Toast.LENGTH_SHORT);
                return kotlinUnit;
            }
            case 4: {
                MainActivity mainActivity = (MainActivity) target;
                byte[] backupData = (byte[]) argument;
                boolean restored = false;
                try {
                    Context applicationContext = mainActivity.getApplicationContext();
                    applicationContext.getClass();
                    // A thrown exception is logged and leaves restored false, so it ends in the
                    // same wrong-code toast as a rejected backup.
                    restored = BackupManager.restore(applicationContext, mainActivity.backupAppId, backupData);
                } catch (Exception e) {
                    Log.e("Ibofast", "Restauration impossible", e);
                }
                if (restored) {
                    Intent packageLaunchIntent = mainActivity.getPackageManager().getLaunchIntentForPackage(mainActivity.getPackageName());
                    // A relaunch is started only if the package manager returns a launch intent;
                    // either way the activities are finished and the process exits with status 0.
                    if (!(packageLaunchIntent == null || (launchIntentForPackage = packageLaunchIntent.addFlags(268468224)) == null)) {
                        mainActivity.startActivity(launchIntentForPackage);
                    }
                    mainActivity.finishAffinity();
                    Runtime.getRuntime().exit(0);
                } else {
                    ToastUtils.showToast(mainActivity, R.string.backup_wrong_code, mainActivity, Toast.LENGTH_LONG);
                }
                return kotlinUnit;
            }
            default: {
                CharSequence charSequence = (CharSequence) target;
                Regex compiledRegex = (Regex) argument;
                compiledRegex.getClass();
                Matcher matcher = compiledRegex.toPattern().matcher(charSequence);
                matcher.getClass();
                // Searches the target text with the compiled pattern from index 0 and returns the
                // result of ApiClientBuilder.findMatch as is.
                return ApiClientBuilder.findMatch(matcher, 0, charSequence);
            }
        }
    }
}
