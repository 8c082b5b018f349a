/*
 * View helpers that accept a missing view; setLayerType passes no Paint, so the layer uses default
 * compositing.
 */
package unnamed;

import android.view.View;

/** Small view helpers the code calls on views that may be absent. */
public final class ViewUtils {
   private ViewUtils() {
   }

   /** Gives view a layer of type (View.LAYER_TYPE_*); nothing when there is no view. */
   public static void setLayerType(View view, int type) {
      if (view != null) {
         view.setLayerType(type, null);
      }
   }
}
