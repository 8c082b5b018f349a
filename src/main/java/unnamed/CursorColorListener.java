package unnamed;

import android.content.DialogInterface;

import com.example.ibofast.MainActivity;

import kotlin.jvm.functions.Function2;

/**
 * Row click of an options dialog (MainActivity.showOptionsDialog), by kind. 1: the type of a new
 * profile (row 0 normal, row 1 kids): the profile named [value] is added and becomes the current
 * one. 2: the update offer (row 0 "update now" downloads the release at [value]).
 */
public final class CursorColorListener implements Function2<DialogInterface, Integer, Object> {
    public final byte kind;
    public final MainActivity activity;
    public final String value;

    public CursorColorListener(String name, MainActivity activity, byte kind) {
        this.kind = kind;
        this.value = name;
        this.activity = activity;
    }

    public CursorColorListener(MainActivity activity, String url, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.value = url;
    }

    @Override
    public Object invoke(DialogInterface dialog, Integer which) {
        switch (kind) {
            case 1: {
                ProfileEntry profile = activity.addProfile(value, which == 1);
                new MainActionTask(activity, profile, (byte) 3).run();
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
