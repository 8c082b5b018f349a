/*
 * Shows toasts from string resources and holds small string helpers. The resource is always read
 * from the first context, while the toast is made on toastContext, so the two may differ. Several
 * methods are aliases that call another one with the same arguments.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import java.util.Iterator;

/**
 * Toasts from string resources, and the small string helpers the build moved out of the callers
 * (concatenations, a data-class hash step, the failing cast of a removed type).
 */
public final class ToastUtils {

   private ToastUtils() {
   }

   /** Shows the string resId of context as a toast on toastContext, for duration. */
   public static void show(Context context, int resId, Context toastContext, int duration) {
      Toast.makeText(toastContext, context.getString(resId), duration).show();
   }

   public static void showToast(Context context, int resId, Context toastContext, int duration) {
      show(context, resId, toastContext, duration);
   }

   /** Shows the string resId formatted with args as a toast on toastContext, for duration. */
   public static void showFormatted(Context context, int resId, Object[] args, Context toastContext, int duration) {
      // getString formats the resource as String.format does: a pattern "%1$d of %2$d" with args
      // {3, 5} shows "3 of 5".
      Toast.makeText(toastContext, context.getString(resId, args), duration).show();
   }

   public static void showToast(Context context, int resId, Object[] args, Context toastContext, int duration) {
      showFormatted(context, resId, args, toastContext, duration);
   }

   public static void showFormattedToast(Context context, int resId, Object[] args, Context toastContext, int duration) {
      showFormatted(context, resId, args, toastContext, duration);
   }

   /** A builder that already holds first and then second, for a concatenation to go on. */
   public static StringBuilder newBuilder(String first, String second) {
      return new StringBuilder().append(first).append(second);
   }

   public static StringBuilder startBuilder(String first, String second) {
      return newBuilder(first, second);
   }

   public static String concat(String first, String second) {
      return first + second;
   }

   public static String concat(String first, String second, String third) {
      return first + second + third;
   }

   /** "Index:3, Size:2" style message: label, index, separator, size. */
   public static String formatLabeled(int index, int size, String label, String separator) {
      // formatLabeled(3, 2, "Index:", ", Size:") gives "Index:3, Size:2"; the label and separator
      // carry their own punctuation.
      return label + index + separator + size;
   }

   /** One step of a data-class hashCode: (hash + hash of value, 0 for null) times factor. */
   public static int hashCombine(int hash, int factor, Object value) {
      // Both steps wrap on overflow as int arithmetic. With hash 1, factor 31 and a value hashing
      // to 5, the result is (1 + 5) * 31 = 186.
      return (hash + (value == null ? 0 : value.hashCode())) * factor;
   }

   /**
    * Reads the next element of a list whose element type the build removed: casting it can only
    * fail, so the exception to throw is answered.
    */
   public static ClassCastException castFailure(Iterator iterator) {
      // next runs before the exception is built, so the iterator moves on by one element, and it
      // throws NoSuchElementException if none is left.
      iterator.next();
      return new ClassCastException();
   }

   public static ClassCastException failOnNext(Iterator iterator) {
      return castFailure(iterator);
   }
}
