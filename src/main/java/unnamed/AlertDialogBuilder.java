/*
 * Collects the message and the multi-choice settings in a separate params object. These become
 * builder calls only at create() time, so they take effect whatever order they were set in
 * relative to other builder calls.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * androidx.appcompat AlertDialog.Builder under the app's name. setTitle and setView answer this
 * class so that chained calls keep it, and the fields set on {@link #params} are applied in
 * create() (show() goes through create()).
 */
public class AlertDialogBuilder extends AlertDialog.Builder {
   public final AlertDialogParams params = new AlertDialogParams();

   public AlertDialogBuilder(Context context) {
      super(context);
   }

   @Override
   public AlertDialogBuilder setTitle(CharSequence title) {
      super.setTitle(title);
      return this;
   }

   @Override
   public AlertDialogBuilder setView(View view) {
      super.setView(view);
      return this;
   }

   @Override
   public AlertDialog create() {
      AlertDialogParams params = this.params;
      // A null message leaves in place any message set earlier through setMessage.
      if (params.message != null) {
         setMessage(params.message);
      }
      // The items, checked states and listener are applied together, and only when isMultiChoice
      // is true. All three must therefore be filled before create().
      if (params.isMultiChoice) {
         setMultiChoiceItems(params.items, params.checkedItems, params.multiChoiceListener);
      }
      return super.create();
   }
}
