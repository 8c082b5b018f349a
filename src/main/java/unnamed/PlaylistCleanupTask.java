package unnamed;

import com.example.ibofast.MainActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * Background cleanup after the account sync changed a playlist (ActionTask 15): kind 0 the playlist
 * was deleted on the server, kind 1 its source or credentials changed. Either way the lists stored
 * under its key in streams.db are stale and go; the next load fetches them again.
 */
public final class PlaylistCleanupTask implements Function2<Object, Object, Object> {
   public final MainActivity activity;
   public final String key;
   public final byte kind;

   public PlaylistCleanupTask(MainActivity activity, String key, Continuation continuation, byte kind) {
      this.activity = activity;
      this.key = key;
      this.kind = kind;
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      // A playlist unknown here (no key) has nothing stored.
      if (this.key != null) {
         this.activity.getPlayerSession().deleteOwner(this.key);
      }
      return Unit.INSTANCE;
   }
}
