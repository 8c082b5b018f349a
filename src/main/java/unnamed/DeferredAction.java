/*
 * Runnable that holds a MainActivity, a kind byte and, for search work, a query string. run calls
 * perform, which dispatches on kind and returns Unit. Kinds 1 and 2 read query, kinds 12 and 21
 * recompute the live layout, and every other kind clears the hint view.
 */
package unnamed;

import com.example.ibofast.MainActivity;

/**
 * Work put off on one of the activity's handlers (or run by TaskDispatcher 15), picked by kind: 25
 * takes the skip-intro button away (PlayerStateListener, 12 s after it shows); 12 and 21 apply the
 * live layout after a layout pass (LayoutChangeHandler).
 */
public final class DeferredAction implements Runnable {
   public final MainActivity activity;
   public final byte kind;

   /**
    * This constructor leaves query null, so it fits only kinds that do not read it.
    */
   public DeferredAction(MainActivity activity, byte kind) {
      this.activity = activity;
      this.kind = kind;
   }

   @Override
   public final void run() {
      perform();
   }

   /**
    * perform keeps no state beyond the fields, so running the same instance twice repeats the same
    * branch.
    */
   public final Object perform() {
      switch (this.kind) {
         case 1:
            this.activity.searchLiveChannels(this.query);
            return kotlin.Unit.INSTANCE;
         case 2:
            this.activity.filterStreams(this.query);
            return kotlin.Unit.INSTANCE;
         case 12:
            // The live screen was laid out with a width (LayoutChangeHandler 0): the live layout
            // (split, modern or full) is worked out for it; it stays as it is when it is the one
            // applied last.
            new LivePreviewLayoutListener(this.activity).onPreDraw();
            return kotlin.Unit.INSTANCE;
         case 21:
            // The player container changed width (LayoutChangeHandler 1): the layout applied last
            // was worked out for the old width, so it is worked out anew.
            this.activity.appliedLiveLayout = null;
            // A fresh listener is made and its onPreDraw called directly; it is not registered on
            // any view tree here.
            new LivePreviewLayoutListener(this.activity).onPreDraw();
            return kotlin.Unit.INSTANCE;
         // Kind 25, and every kind without its own case, ends here.
         default:
            this.activity.clearHintView();
            return kotlin.Unit.INSTANCE;
      }
   }

   /**
    * The searches the search fields put off until the typing stops (SearchTextWatcher 0 and 2, run
    * by TaskDispatcher 15): kind 1 searches [query] among all the live channels, kind 2 filters
    * the list shown with it.
    */
   public String query;

   /**
    * Constructor for kinds 1 and 2, the only branches that read query.
    */
   public DeferredAction(MainActivity activity, String query, byte kind) {
      this.activity = activity;
      this.query = query;
      this.kind = kind;
   }
}
