package unnamed;

import android.widget.ListView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Extra action of a multi-select dialog, run on its list (and dialog), by kind: 20 inverts the
 * ticks of the rows shown.
 */
public final class MediaComponentAdapter implements Function2 {
    public final byte kind;

    public MediaComponentAdapter(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object list, Object dialog) {
        ListView listView = (ListView) list;
        for (int i = 0; i < listView.getCount(); i++) {
            listView.setItemChecked(i, !listView.isItemChecked(i));
        }
        return Unit.INSTANCE;
    }
}
