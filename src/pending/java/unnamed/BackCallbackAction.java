/*
 * Runs an action chosen by kind against a held dispatcher and always returns KotlinUnit.UNIT. Kind
 * 0 and any kind other than 1 call dispatcher.b(). Kind 1 clears field c, and when c is already
 * null it first scans deque b from its end.
 */
package unnamed;

import java.util.ListIterator;

public final class BackCallbackAction extends LambdaBase implements Action {
    public final byte kind;
    public final androidx.activity.b dispatcher;

    public BackCallbackAction(androidx.activity.b dispatcher, byte kind) {
        super(0);
        this.kind = kind;
        this.dispatcher = dispatcher;
    }

    @Override
    public final Object performAction() {
        Object obj;
        byte b = this.kind;
        androidx.activity.b dispatcher = this.dispatcher;
        switch (b) {
            case 0:
                dispatcher.b();
                return KotlinUnit.UNIT;
            case 1:
                if (dispatcher.c == null) {
                    ArrayDequeList deque = dispatcher.b;
                    // Starting the iterator at size puts it after the last element, so hasPrevious
                    // walks back to front; an empty deque leaves obj null.
                    ListIterator listIterator = deque.listIterator(deque.size);
                    // Looks up the last enabled callback; the result is not used
                    while (true) {
                        if (listIterator.hasPrevious()) {
                            obj = listIterator.previous();
                            if (((BackNavigationCallback) obj).isEnabled) {
                                break;
                            }
                        } else {
                            obj = null;
                            break;
                        }
                    }
                    BackNavigationCallback callback = (BackNavigationCallback) obj;
                }
                // c ends up null on every kind-1 call, whether or not it was set before.
                dispatcher.c = null;
                return KotlinUnit.UNIT;
            default:
                dispatcher.b();
                return KotlinUnit.UNIT;
        }
    }
}
