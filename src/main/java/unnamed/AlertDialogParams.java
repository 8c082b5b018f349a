/*
 * A mutable holder read only at create() time. Every field starts as null or false, which create()
 * treats as not set.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * The AlertController.AlertParams fields that the app's code sets directly on an
 * {@link AlertDialogBuilder}; they are given to the dialog when it is created.
 */
public final class AlertDialogParams {
   public CharSequence message;
   public CharSequence[] items;
   public boolean[] checkedItems;
   public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
   public boolean isMultiChoice;
}
