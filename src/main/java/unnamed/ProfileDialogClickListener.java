/*
 * Handles the positive button of two dialogs, chosen by kind. Kind 0 confirms a new profile name
 * and opens a second dialog that asks for the profile type. Any other kind reads a backup code: if
 * it has exactly six digits, it hashes the code and starts a background load; otherwise it shows
 * an error toast.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.example.ibofast.MainActivity;
import com.ibofast.tv.R;

public final class ProfileDialogClickListener implements DialogInterface.OnClickListener {
    public final byte kind;
    public final MainActivity input1;
    public final EditText input2;

    public ProfileDialogClickListener(EditText editText, MainActivity mainActivity, byte b3) {
        this.kind = b3;
        this.input2 = editText;
        this.input1 = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i3) {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = this.input1;
                // Leading and trailing whitespace are removed, so a name made only of spaces
                // counts as blank.
                String name = StringUtils.trim(this.input2.getText().toString()).toString();
                if (name.length() == 0) {
                    // A blank name becomes a numbered default. With two profiles already saved, it
                    // is the profile_main string followed by " 3".
                    name = mainActivity.getString(R.string.profile_main) + " " + (mainActivity.loadProfiles().size() + 1);
                }
                // The chosen name goes into the listener of the next dialog, which then receives
                // the user's pick of normal or kids.
                mainActivity.showOptionsDialog(mainActivity.getString(R.string.profile_type_title), new String[]{mainActivity.getString(R.string.profile_type_normal), mainActivity.getString(R.string.profile_type_kids)}, null, new CursorColorListener(name, mainActivity, (byte) 1));
                return;
            default:
                String input = this.input2.getText().toString();
                StringBuilder builder = new StringBuilder();
                int length = input.length();
                // Keeps only digit characters, so "12 34-56" becomes "123456". Digit counts are
                // checked after this filter, not on the raw input.
                for (int i4 = 0; i4 < length; i4++) {
                    char charAt = input.charAt(i4);
                    if (Character.isDigit(charAt)) {
                        builder.append(charAt);
                    }
                }
                String code = builder.toString();
                // Exactly six digits are required. Any other count, including none, shows the
                // wrong-code toast and stops.
                if (code.length() != 6) {
                    ToastUtils.show(this.input1, R.string.backup_wrong_code, this.input1, Toast.LENGTH_LONG);
                    return;
                }
                MainActivity mainActivity2 = this.input1;
                String hashed;
                try {
                    // A hashing failure is rethrown unchecked, so no load starts.
                    hashed = BackupManager.hashKey(mainActivity2.backupAppId, "code", code);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                // The load runs on the IO dispatcher, inside the activity's lifecycle scope.
                Checks.launch(LifecycleScopes.scopeOf(mainActivity2), Dispatchers.IO, new StreamLoader(mainActivity2, "code", hashed, code, null, null, (byte) 3), 2);
                return;
        }
    }
}
