/*
 * Static helpers for Java callers. Four methods return the same owner's lifecycleScope, and two
 * build a one-element list. A pair reads and extends the watched-id set in the IbofastPrefs shared
 * preferences, and onPlaybackFinished goes through getWatchedIds so both use the same file and
 * key.
 */
package unnamed;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.content.Context;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.collections.CollectionsKt;

/**
 * Stands for androidx.lifecycle's lifecycleScope (coroutines cancelled when the owner is
 * destroyed) and for Kotlin's one-element listOf; also keeps the ids of the films and episodes
 * watched to the end (the episode list marks them).
 */
public abstract class LifecycleScopes {
   public static LifecycleCoroutineScope lifecycleScope(LifecycleOwner owner) {
      // Repeated calls for one owner return the same scope. Work launched through any of the four
      // methods is therefore cancelled together when the owner is destroyed.
      return LifecycleOwnerKt.getLifecycleScope(owner);
   }

   public static LifecycleCoroutineScope scopeOf(LifecycleOwner owner) {
      return LifecycleOwnerKt.getLifecycleScope(owner);
   }

   public static LifecycleCoroutineScope of(LifecycleOwner owner) {
      return LifecycleOwnerKt.getLifecycleScope(owner);
   }

   public static LifecycleCoroutineScope getLifecycleScope(LifecycleOwner owner) {
      return LifecycleOwnerKt.getLifecycleScope(owner);
   }

   public static <T> List<T> singletonOf(T element) {
      // The list is immutable, so adding to it throws.
      return CollectionsKt.listOf(element);
   }

   public static <T> List<T> singletonList(T element) {
      return CollectionsKt.listOf(element);
   }

   /** The ids of the films and episodes played to their end ("pref_watched_ids" in IbofastPrefs). */
   public static HashSet<String> getWatchedIds(Context context) {
      Set<String> stored = context.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).getStringSet("pref_watched_ids", null);
      // A copy is returned because the set from getStringSet must not be changed in place. A
      // missing key gives a new empty set.
      return stored == null ? new HashSet<>() : new HashSet<>(stored);
   }

   /** A film or episode played to its end: its id joins the watched ones. */
   public static void onPlaybackFinished(Context context, String id) {
      HashSet<String> watched = getWatchedIds(context);
      // add returns false for an id already stored, so a repeated ending writes nothing. apply
      // updates the in-memory preferences at once and writes to disk in the background.
      if (watched.add(id)) {
         context.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit().putStringSet("pref_watched_ids", watched).apply();
      }
   }
}
