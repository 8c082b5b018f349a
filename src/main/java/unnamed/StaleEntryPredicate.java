/*
 * Captures one now value at construction, so every entry checked by one instance is measured
 * against the same instant; cutWindowMs is read from the activity on each call.
 */
package unnamed;

import com.example.ibofast.MainActivity;

import kotlin.jvm.functions.Function1;

/**
 * True for an error time of a stream's history that is older than the activity's window of
 * frequent cuts, counted back from now.
 */
public final class StaleEntryPredicate implements Function1<Long, Boolean> {
   public final long now;
   public final MainActivity activity;

   public StaleEntryPredicate(long now, MainActivity activity) {
      this.now = now;
      this.activity = activity;
   }

   @Override
   public final Boolean invoke(Long time) {
      // Example: with now 100000 and a 60000 ms window, a time of 30000 is 70000 old and stale;
      // exactly 60000 old is not, since the test is strict.
      return this.now - time.longValue() > this.activity.cutWindowMs;
   }
}
