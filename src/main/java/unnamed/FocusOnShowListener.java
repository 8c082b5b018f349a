package unnamed;

import android.content.DialogInterface;
import android.widget.TextView;

import com.example.ibofast.MainActivity;

import java.util.Set;

import kotlin.jvm.internal.Ref.ObjectRef;

public final class FocusOnShowListener implements DialogInterface.OnShowListener {

    public final ObjectRef holder;

    public FocusOnShowListener(ObjectRef holder) {
        this.holder = holder;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        Set languages = MainActivity.SUPPORTED_LANGUAGES;
        if (this.holder.element == null) {
            Checks.throwUninitialized("closeRow");
            throw null;
        } else {
            ((TextView) this.holder.element).requestFocus();
        }
    }
}
