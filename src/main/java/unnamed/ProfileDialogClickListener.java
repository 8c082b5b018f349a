package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.example.ibofast.MainActivity;
import com.ibofast.tv.R;

import java.util.Set;

/**
 * Dialog button handler: kind 0 names a new profile, and any other kind restores a backup from a
 * typed code.
 */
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
        Set set = MainActivity.SUPPORTED_LANGUAGES;
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = this.input1;
                String name = StringUtils.trim(this.input2.getText().toString()).toString();
                // An empty or blank name becomes the main-profile label plus the next count, e.g.
                // three saved profiles give "... 4".
                if (name.length() == 0) {
                    name = mainActivity.getString(R.string.profile_main) + " " + (mainActivity.loadProfiles().size() + 1);
                }
                mainActivity.showOptionsDialog(mainActivity.getString(R.string.profile_type_title), new String[]{mainActivity.getString(R.string.profile_type_normal), mainActivity.getString(R.string.profile_type_kids)}, null, new CursorColorListener(name, mainActivity, (byte) 1));
                return;
        }
    }
}
