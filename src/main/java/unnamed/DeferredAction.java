package unnamed;

import com.example.ibofast.MainActivity;

/**
 * Work put off on one of the activity's handlers (or run by TaskDispatcher 15), picked by kind: 25
 * takes the skip-intro button away (PlayerStateListener, 12 s after it shows).
 */
public final class DeferredAction implements Runnable {
   public final MainActivity activity;
   public final byte kind;

   public DeferredAction(MainActivity activity, byte kind) {
      this.activity = activity;
      this.kind = kind;
   }

   @Override
   public final void run() {
      perform();
   }

   public final Object perform() {
      switch (this.kind) {
         case 1:
            this.activity.searchLiveChannels(this.query);
            return kotlin.Unit.INSTANCE;
         case 2:
            this.activity.filterStreams(this.query);
            return kotlin.Unit.INSTANCE;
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

   public DeferredAction(MainActivity activity, String query, byte kind) {
      this.activity = activity;
      this.query = query;
      this.kind = kind;
   }
}
