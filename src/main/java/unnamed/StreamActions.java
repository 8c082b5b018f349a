/*
 * Holds two callbacks, both fixed at construction; whoever binds a row uses one for its button and
 * the other for the row itself, and this class calls neither.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * The two actions of a stream row with a button of its own: onItemAction for the button,
 * onItemClick for the row (StreamClickHandler kinds 0 and 1).
 */
public final class StreamActions {
    public final Function1 onItemAction;
    public final Function1 onItemClick;

    public StreamActions(Function1 onItemAction, Function1 onItemClick) {
        this.onItemAction = onItemAction;
        this.onItemClick = onItemClick;
    }
}
