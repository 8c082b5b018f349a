package unnamed;

import android.content.DialogInterface;

import com.example.ibofast.MainActivity;

/**
 * Button of a confirmation dialog, by kind; 0 turns the football matches on despite the warning
 * about a weak device.
 */
public final class MatchesEnableListener implements DialogInterface.OnClickListener {
    public final byte kind;
    public final MainActivity activity;

    public MatchesEnableListener(MainActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity.setMatchesEnabled(this.activity, true);
    }
}
