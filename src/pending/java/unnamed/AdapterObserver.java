/*
 * DataSetObserver that serves two owners, chosen by kind. For kind 0 it mirrors data changes onto
 * a DataAdapter, setting its dataValid flag and passing on the matching notify call. For any other
 * kind it keeps a PopupController in step with its data. The target must be the class its kind
 * expects, or the cast throws ClassCastException.
 */
package unnamed;

import android.database.DataSetObserver;

public final class AdapterObserver extends DataSetObserver {
   public final byte kind;
   public final Object target;

   public AdapterObserver(Object target, byte kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onChanged() {
      byte kind = this.kind;
      Object target = this.target;
      switch (kind) {
         case 0:
            DataAdapter v = (DataAdapter) target;
            // The flag is set before notifying, so code reached by notifyDataSetChanged already
            // sees valid data.
            v.dataValid = true;
            v.notifyDataSetChanged();
            break;
         default:
            PopupController r = (PopupController) target;
            // Re-shows only a popup already on screen, so a data change never opens a hidden
            // popup.
            if (r.popup.isShowing()) {
               r.show();
            }
      }

   }

   @Override
   public final void onInvalidated() {
      byte kind = this.kind;
      Object target = this.target;
      switch (kind) {
         case 0:
            DataAdapter v = (DataAdapter) target;
            // The flag is cleared before notifying, so code reached by notifyDataSetInvalidated
            // already sees dataValid as false.
            v.dataValid = false;
            v.notifyDataSetInvalidated();
            break;
         default:
            ((PopupController) target).dismiss();
      }

   }
}
