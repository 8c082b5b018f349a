/*
 * Action that saves an EditText's text into the IbofastPrefs shared preferences. Which constructor
 * is used decides the kind: the (EditText, MainActivity) order saves a trimmed SubDL key, shows a
 * toast and posts follow-up work. The (MainActivity, EditText) order stores parental keywords
 * exactly as typed. Both paths return true.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.ibofast.MainActivity;

public final class SubDlKeySaveCallable implements Action {
    public final byte kind;
    public final EditText editText;
    public final MainActivity activity;

    public SubDlKeySaveCallable(EditText editText, MainActivity mainActivity) {
        this.kind = (byte)0;
        this.editText = editText;
        this.activity = mainActivity;
    }

    @Override // unnamed.Action
    public final Object execute() {
        byte kind = this.kind;
        EditText editText = this.editText;
        MainActivity mainActivity = this.activity;
        switch (kind) {
            case 0:
                // After trimming, whitespace-only input becomes an empty string.
                String key = StringUtils.trim(editText.getText().toString()).toString();
                // An empty key is stored as "" rather than removed. apply writes asynchronously.
                mainActivity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit().putString("pref_subdl_key", key).apply();
                // The toast reports removal when the trimmed key is empty and success otherwise.
                Toast.makeText(mainActivity, key.length() == 0 ? "Clé SubDL retirée" : "Clé SubDL enregistrée ✅", Toast.LENGTH_SHORT).show();
                if (key.length() > 0) {
                    View viewFindViewById = mainActivity.findViewById(android.R.id.content);
                    if (viewFindViewById != null) {
                        // A DeferredAction of kind 23 is posted to the content view's message
                        // queue, so it runs after this call returns. It is skipped if the content
                        // view is not found.
                        viewFindViewById.post(new DeferredAction(mainActivity, (byte)23));
                    }
                }
                return true;
            default:
                // The text is stored without trimming, unlike the key path.
                mainActivity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit().putString("pref_parental_keywords", editText.getText().toString()).apply();
                return true;
        }
    }

    public SubDlKeySaveCallable(MainActivity mainActivity, EditText editText) {
        this.kind = (byte)1;
        this.activity = mainActivity;
        this.editText = editText;
    }

}
