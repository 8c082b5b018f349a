package unnamed;

import java.util.List;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.collections.CollectionsKt;

/**
 * Stands for androidx.lifecycle's lifecycleScope (coroutines cancelled when the owner is
 * destroyed) and for Kotlin's one-element listOf.
 */
public abstract class LifecycleScopes {
   public static LifecycleCoroutineScope lifecycleScope(LifecycleOwner owner) {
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
      return CollectionsKt.listOf(element);
   }

   public static <T> List<T> singletonList(T element) {
      return CollectionsKt.listOf(element);
   }
}
