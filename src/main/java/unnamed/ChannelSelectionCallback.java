/*
 * A Function1 whose two Object fields are interpreted by kind. Kind 0 expects a BooleanRef and a
 * CountDownLatch; kind 3 expects the MainActivity and the list of offered channels. The casts
 * throw if a kind is paired with the wrong objects, and any other kind does nothing but return
 * Unit.
 */
package unnamed;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.StreamItem;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/**
 * Answer callbacks, by kind. 0: the user's answer to a device asking to link (a Boolean) is kept
 * in the BooleanRef and the waiting link server is released through the latch. 3: the channels
 * ticked in the "hide channels" list (a boolean[] over the channels offered) are hidden.
 */
public final class ChannelSelectionCallback implements Function1 {
    public final byte kind;
    public final Object first;
    public final Object second;

    public ChannelSelectionCallback(Object first, Object second, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object result) {
        switch (this.kind) {
            // The answer is stored before countDown, so the thread released by the latch finds it
            // already set. A null result would throw when it is unboxed, and the latch would not
            // be released.
            case 0:
                ((Ref.BooleanRef) this.first).element = ((Boolean) result).booleanValue();
                ((CountDownLatch) this.second).countDown();
                break;
            case 3: {
                MainActivity activity = (MainActivity) this.first;
                List<StreamItem> candidates = (List<StreamItem>) this.second;
                boolean[] checked = (boolean[]) result;
                // A LinkedHashSet keeps the ids in tick order and drops repeats.
                Set<String> ids = new LinkedHashSet<>();
                // The loop stops at whichever is shorter, the ticks or the candidates. Example:
                // ticks [true, false, true] over channels A, B and C hide A and C.
                for (int i = 0; i < checked.length && i < candidates.size(); i++) {
                    if (checked[i]) {
                        ids.add(candidates.get(i).getId());
                    }
                }
                activity.hideChannels(ids);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
