/*
 * Deferred action on one stream, with the kind byte choosing the step. Kinds 0 and 1 open the
 * activity's edit dialog prefilled with the first or second value of the pair. Any other kind
 * saves the first value as the stream's override and then resubmits the search.
 */
package unnamed;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.StreamItem;

import kotlin.Pair;

public final class StreamDialogAction implements Action {
    public final byte kind;
    public final MainActivity activity;
    public final Pair data;
    public final StreamItem item;

    public StreamDialogAction(MainActivity mainActivity, StreamItem streamItem, Pair httpHeader, byte b) {
        this.kind = b;
        this.activity = mainActivity;
        this.item = streamItem;
        this.data = httpHeader;
    }

    @Override // unnamed.Action
    public final Object execute() {
        String strL;
        String strL2;
        int i = this.kind;
        StreamItem streamItem = this.item;
        Pair httpHeader = this.data;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                String str = "";
                // A null pair or a null first value prefills the dialog with an empty string; the
                // second kind does the same with the second value.
                if (httpHeader != null && (strL2 = (String) httpHeader.getFirst()) != null) {
                    str = strL2;
                }
                mainActivity.showStreamEditDialog(streamItem, "Lien de la chaîne (m3u8 / ts)", str, true);
                return kotlin.Unit.INSTANCE;
            case 1:
                String str2 = "";
                if (httpHeader != null && (strL = (String) httpHeader.getSecond()) != null) {
                    str2 = strL;
                }
                mainActivity.showStreamEditDialog(streamItem, "Lien de l'image du logo (png / jpg)", str2, false);
                return kotlin.Unit.INSTANCE;
            default:
                // This branch reads the pair without a null check, so it requires a non-null pair.
                // The search is resubmitted only after the override is saved.
                mainActivity.saveEntryOverride(streamItem.getId(), (String) httpHeader.getFirst(), null);
                mainActivity.submitSearchQuery();
                return kotlin.Unit.INSTANCE;
        }
    }
}
