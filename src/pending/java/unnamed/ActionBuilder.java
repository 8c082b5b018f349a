/*
 * Collects the parts of a notification action (icon, title, PendingIntent, extras and two flags)
 * and turns them into a NotificationAction in build. Both flags start true and can be changed
 * through their public fields before build is called. The title passes through
 * CharSequenceCompat.limitLength when it is stored.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

import java.util.ArrayList;
import java.util.Iterator;

public final class ActionBuilder {
    public final PendingIntent actionIntent;
    public boolean allowGeneratedReplies;
    public final Bundle extras;
    public final IconCompat icon;
    /**
     * The constructor only ever sets this to null, so build always passes null as its remote-input
     * array.
     */
    public final ArrayList remoteInputs;
    public boolean showsUserInterface;
    public final CharSequence title;

    public ActionBuilder(IconCompat iconCompat, CharSequence charSequence, PendingIntent pendingIntent, Bundle bundle) {
        this.allowGeneratedReplies = true;
        this.showsUserInterface = true;
        this.icon = iconCompat;
        this.title = CharSequenceCompat.limitLength(charSequence);
        this.actionIntent = pendingIntent;
        this.extras = bundle;
        this.remoteInputs = null;
        this.allowGeneratedReplies = true;
        this.showsUserInterface = true;
    }

    public final NotificationAction build() {
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        ArrayList arrayList3 = this.remoteInputs;
        if (arrayList3 != null) {
            Iterator it = arrayList3.iterator();
            if (it.hasNext()) {
                throw ThrowHelpers.fromIterator(it);
            }
        }
        RemoteInputEntry[] remoteInputArr = null;
        // An empty list yields null rather than an empty array.
        if (!arrayList.isEmpty()) {
            RemoteInputEntry[] collectedInputArr = (RemoteInputEntry[]) arrayList.toArray(new RemoteInputEntry[arrayList.size()]);
        }
        if (!arrayList2.isEmpty()) {
            remoteInputArr = (RemoteInputEntry[]) arrayList2.toArray(new RemoteInputEntry[arrayList2.size()]);
        }
        return new NotificationAction(this.icon, this.title, this.actionIntent, this.extras, remoteInputArr, this.allowGeneratedReplies, this.showsUserInterface);
    }

    /**
     * A resource id of 0 means no icon, so the action gets a null icon; any other id becomes a
     * resource IconCompat. Extras start as a new empty Bundle.
     */
    public ActionBuilder(int i, String str, PendingIntent pendingIntent) {
        this(i != 0 ? IconCompat.createWithResource(null, "", i) : null, str, pendingIntent, new Bundle());
    }
}
