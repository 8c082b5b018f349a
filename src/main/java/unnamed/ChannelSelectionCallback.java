package unnamed;

import java.util.concurrent.CountDownLatch;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/**
 * Answer callbacks, by kind. 0: the user's answer to a device asking to link (a Boolean) is kept
 * in the BooleanRef and the waiting link server is released through the latch.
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
            case 0:
                ((Ref.BooleanRef) this.first).element = ((Boolean) result).booleanValue();
                ((CountDownLatch) this.second).countDown();
                break;
        }
        return Unit.INSTANCE;
    }
}
