/*
 * A Kotlin one-argument predicate that reports whether a StreamItem has the same id as the target
 * item, compared with Checks.areEqual. Both mode branches run the same test, so the mode byte
 * never changes the result.
 */
package unnamed;

import com.example.ibofast.models.StreamItem;

import kotlin.jvm.functions.Function1;

public final class StreamIdPredicate implements Function1 {
    public final byte mode;
    public final StreamItem target;

    public StreamIdPredicate(StreamItem streamItem, byte b) {
        this.mode = b;
        this.target = streamItem;
    }

    @Override
    public final Object invoke(Object obj) {
        byte b = this.mode;
        StreamItem streamItem = this.target;
        StreamItem it = (StreamItem) obj;
        boolean z;
        switch (b) {
            case 0:
                it.getClass();
                z = Checks.areEqual(it.getId(), streamItem.getId());
                break;
            default:
                it.getClass();
                z = Checks.areEqual(it.getId(), streamItem.getId());
                break;
        }
        return Boolean.valueOf(z);
    }
}
