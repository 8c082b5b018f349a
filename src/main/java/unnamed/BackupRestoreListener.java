/*
 * Maps a dialog button to its action by kind, runs that action at once and returns what it
 * returns.
 */
package unnamed;

import com.example.ibofast.MainActivity;

/**
 * What a backup dialog's button starts, by kind. 4: restores the backup [payload] found
 * (MainActionTask 4: the settings it holds replace this device's, then the app starts again).
 */
public final class BackupRestoreListener implements Action {
    public final byte kind;
    public final MainActivity activity;
    public final byte[] payload;

    public BackupRestoreListener(MainActivity activity, byte[] payload, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public Object execute() {
        // Only kind 4 has an action. Every other kind returns Unit with no side effect.
        switch (kind) {
            case 4:
                return new MainActionTask(activity, payload, (byte) 4).run();
        }
        return kotlin.Unit.INSTANCE;
    }
}
