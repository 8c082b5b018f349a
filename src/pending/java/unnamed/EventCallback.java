/*
 * Abstract callback with a single handle method that takes an Event.
 */
package unnamed;

public abstract class EventCallback {
   public abstract void handle(Event event);
}
