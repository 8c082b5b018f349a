/*
 * Handles picking a stream from a dialog list. It dismisses the dialog, then passes the stored
 * AlertDialog, the activity and the chosen stream's id to MainActivity.onDialogDismissed. Both
 * kind branches behave the same.
 */
package unnamed;

import android.content.DialogInterface;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.StreamItem;

import java.util.List;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.functions.Function2;

public final class StreamChoiceListener implements Function2 {

    public final byte kind;
    public final List streams;
    public final AlertDialog callbackTarget;
    public final MainActivity activity;

    public StreamChoiceListener(List list, AlertDialog progressDialog, MainActivity mainActivity, byte b) {
        this.kind = b;
        this.streams = list;
        this.callbackTarget = progressDialog;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        byte kind = this.kind;
        MainActivity activity = this.activity;
        AlertDialog callbackTarget = this.callbackTarget;
        List streams = this.streams;
        DialogInterface dialogInterface = (DialogInterface) obj;
        // The clicked position indexes streams directly, so it must lie within the list. The list
        // must hold StreamItem objects, or the cast throws.
        int intValue = (Integer) obj2;
        switch (kind) {
            case 0:
                dialogInterface.dismiss();
                MainActivity.onDialogDismissed(callbackTarget, activity, ((StreamItem) streams.get(intValue)).getId());
                return kotlin.Unit.INSTANCE;
            default:
                dialogInterface.dismiss();
                MainActivity.onDialogDismissed(callbackTarget, activity, ((StreamItem) streams.get(intValue)).getId());
                return kotlin.Unit.INSTANCE;
        }
    }
}
