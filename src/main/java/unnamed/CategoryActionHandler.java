/*
 * Runs the action picked from a category options menu, as a two-argument callback that receives
 * the dialog and the index chosen. The mode byte, fixed at construction, picks which menu's
 * indices apply. Mode 0 maps indices to move, sort, rename, option and delete actions for the live
 * list. Any other mode maps them to reordering, sort choice, hiding and deletion within the
 * category's content type. Each path dismisses the dialog first, writes any change to the
 * "IbofastPrefs" store, and then has the activity rebuild or refilter its categories so the change
 * shows at once.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Editable;
import android.view.Gravity;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.CategoryItem;
import com.example.ibofast.models.ContentType;
import com.ibofast.tv.R;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.functions.Function2;

/**
 * Holds the activity and the target category so one instance can serve either menu; invoke always
 * returns Unit.
 */
public final class CategoryActionHandler implements Function2 {
    /**
     * 0 selects the first menu's meaning of the indices; every other value selects the second
     * menu's meaning.
     */
    public final byte mode;
    public final MainActivity activity;
    public final CategoryItem category;

    public CategoryActionHandler(MainActivity activity, CategoryItem category, byte mode) {
        this.mode = mode;
        this.activity = activity;
        this.category = category;
    }

    @Override
    public final Object invoke(Object dialog, Object which) {
        switch (mode) {
            case 0: {
                DialogInterface dialog2 = (DialogInterface) dialog;
                int which2 = (Integer) which;
                // The menu is closed before any follow-up dialog opens, so the rename or delete
                // confirmation is shown on its own.
                dialog2.dismiss();
                switch (which2) {
                    case 0:
                        // Only records the id and shows a hint; the move itself is not performed
                        // by this handler.
                        activity.movingCategoryId = category.getId();
                        ToastUtils.show(activity, R.string.cat_move_hint, activity, Toast.LENGTH_LONG);
                        break;
                    case 1:
                        // fall through
                    case 2: {
                        SharedPreferences prefs = activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        String key = activity.liveCategorySortKey();
                        // Index 1 stores "az" and index 2 stores an empty string under the same
                        // live sort key, so both entries share one write path.
                        // rebuildVisibleCategories then applies the stored order.
                        String value = which2 == 1 ? "az" : "";
                        editor.putString(key, value).apply();
                        activity.rebuildVisibleCategories();
                        break;
                    }
                    case 3: {
                        MainActivity mainActivity = activity;
                        CategoryItem cat = category;
                        // The hint is the category's original name when originalCategoryNames has
                        // one for this id, else its current name. It becomes the placeholder text
                        // and is what the restore button applies.
                        String defaultHint = mainActivity.originalCategoryNames.get(cat.getId());
                        String hint = defaultHint != null ? defaultHint : cat.getName();

                        String title = mainActivity.getString(R.string.cat_rename_title);

                        String initial = cat.getName();
                        // One rename action is shared by the save and restore buttons below.
                        RenameCategoryAction onRename = new RenameCategoryAction(mainActivity, cat, (byte) 0);
                        float density = mainActivity.getResources().getDisplayMetrics().density;

                        EditText input = new EditText(mainActivity);
                        input.setText(initial);
                        // Puts the cursor after the prefilled name.
                        input.setSelection(input.getText().length());
                        // -1 is opaque white as an ARGB int.
                        input.setTextColor(-1);
                        input.setHintTextColor(Color.parseColor("#99FFFFFF"));
                        input.setTextSize(16f);


                        input.setSingleLine(true);
                        input.setHint(hint);
                        input.setBackgroundResource(R.drawable.search_cat_pill);

                        // Converts dp to pixels. At density 2.0 this gives 32 px of side padding
                        // and 20 px top and bottom; the int cast truncates fractions.
                        int padH = (int) (16 * density);
                        int padV = (int) (10 * density);
                        input.setPadding(padH, padV, padH, padV);


                        // The order is relied on below: index 0 is save, 1 is restore original, 2
                        // is cancel.
                        List<TextView> buttons = CollectionUtils.asList(
                            new TextView[]{
                                mainActivity.createDialogButton(mainActivity, mainActivity.getString(R.string.btn_save)),
                                mainActivity.createDialogButton(mainActivity, mainActivity.getString(R.string.rename_original)),
                                mainActivity.createDialogButton(mainActivity, mainActivity.getString(R.string.btn_cancel))
                            });

                        LinearLayout layout = new LinearLayout(mainActivity);

                        layout.setOrientation(LinearLayout.HORIZONTAL);
                        layout.setGravity(Gravity.CENTER);


                        for (TextView button : buttons) {
                            // A width of 0 with weight 1 makes the three buttons split the row
                            // equally; -2 is WRAP_CONTENT height.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);

                            int margin = (int) (6 * density);
                            layoutParams.setMarginStart(margin);
                            layoutParams.setMarginEnd(margin);

                            layout.addView(button, layoutParams);
                        }

                        // Vertical container that stacks the title, the input and then the button
                        // row.
                        LinearLayout layout2 = new LinearLayout(mainActivity);
                        layout2.setOrientation(LinearLayout.VERTICAL);
                        int hPad = (int) (24 * density);
                        layout2.setPadding(hPad, (int) (18 * density), hPad, (int) (8 * density));
                        layout2.addView(MainActivity.createGoldTitle(mainActivity, title));

                        // -1 is MATCH_PARENT, so the input spans the dialog width.
                        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
                        layoutParams2.bottomMargin = (int) (14 * density);
                        layout2.addView(input, layoutParams2);
                        layout2.addView(layout);

                        AlertDialog renameDialog = new AlertDialogBuilder(mainActivity).setView(layout2).create();
                        Window window = renameDialog.getWindow();
                        if (window != null) {
                            window.setBackgroundDrawableResource(R.drawable.bg_dialog);
                        }
                        // Save gets the input field, the dialog, the rename action and the hint.
                        // Restore gets the same without the field, and cancel only gets the
                        // dialog.
                        buttons.get(0).setOnClickListener(new RenameOriginalListener(input, renameDialog, onRename, hint, (byte) 2));
                        buttons.get(1).setOnClickListener(new ClickRouter(renameDialog, onRename, hint, (byte) 5));
                        buttons.get(2).setOnClickListener(new DialogButtonListener(renameDialog, (byte) 5));
                        renameDialog.show();
                        // The width is set after show(), because a dialog window's layout set
                        // before showing is normally replaced when it is shown. At 60 percent, a
                        // 1920 px wide screen gives a 1152 px dialog.
                        Window window2 = renameDialog.getWindow();
                        if (window2 != null) {
                            window2.setLayout((int) (mainActivity.getResources().getDisplayMetrics().widthPixels * 0.6f), -2);
                        }
                        input.requestFocus();
                        break;
                    }


                    case 4:
                        activity.applyCategoryOption(category);
                        break;


                    case 5:
                        // Deletion goes through a confirmation; CategoryDialogAction in mode 2 is
                        // what runs on confirm.
                        activity.confirmDelete(
                            category.getName(),
                            new CategoryDialogAction(activity, category, (byte) 2)
                        );
                        break;

                }

                return kotlin.Unit.INSTANCE;
            }

            default: {
                DialogInterface dialog3 = (DialogInterface) dialog;
                int which3 = (Integer) which;
                dialog3.dismiss();

                switch (which3) {
                    case 0:
                    case 1:
                    case 2: {
                        ContentType type = category.getType();
                        // Rebuilds the list as the user sees it: same content type, not blocked,
                        // visible, and sorted by the stored preferred order.
                        ArrayList allCategories = activity.allCategories;

                        ArrayList filteredCategories = new ArrayList();
                        for (Object element : allCategories) {
                            CategoryItem item = (CategoryItem) element;
                            if (item.getType() == type && !activity.isCategoryBlocked(item)) {
                                filteredCategories.add(element);
                            }
                        }

                        Iterable visibleCategories = activity.sortByPreferredOrder(
                            type,
                            activity.filterVisibleItems(filteredCategories)
                        );

                        ArrayList idList = new ArrayList(
                            CollectionUtils2.sizeOrDefault(visibleCategories, 10)
                        );

                        for (CategoryItem item : (Iterable<CategoryItem>) visibleCategories) {
                            idList.add(item.getId());
                        }

                        ArrayList mutableOrder = new ArrayList(idList);

                        // If the category is not in that visible list, the index is -1 and nothing
                        // is saved or refreshed.
                        int currentIndex = mutableOrder.indexOf(category.getId());

                        if (currentIndex >= 0) {
                            // After removal the later items shift down one place, so the insert
                            // index below is counted in the shorter list.
                            mutableOrder.remove(currentIndex);

                            int newIndex;
                            // Example with order a,b,c,d and moving c (index 2), which leaves
                            // a,b,d. Up inserts at 1 to give a,c,b,d. Down inserts at 3 to give
                            // a,b,d,c. Top gives c,a,b,d. Moving a up clamps -1 to 0, and moving d
                            // down clamps 4 to size 3, so each stays in place.
                            if (which3 == 0) {
                                // Move up
                                newIndex = currentIndex - 1;
                                if (newIndex < 0) newIndex = 0;
                            } else if (which3 == 1) {
                                // Move down
                                newIndex = currentIndex + 1;
                                if (newIndex > mutableOrder.size()) {
                                    newIndex = mutableOrder.size();
                                }
                            } else {
                                // Move to top
                                newIndex = 0;
                            }

                            mutableOrder.add(newIndex, category.getId());

                            MainActivity mainActivity = activity;

                            SharedPreferences using = mainActivity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE);
                            String key3 = mainActivity.categoryOrderKey(type);
                            // Saves the ids joined by newlines under the type's order key. This
                            // replaces any A to Z value stored there, so the custom order takes
                            // over.
                            String joined = ListUtils.joinToString(mutableOrder, "\n", null, null, 62);
                            using.edit().putString(key3, joined).apply();
                            // Refilters with the current search text so the list updates without
                            // clearing the search; a missing field or text counts as "".
                            EditText search = mainActivity.categorySearchInput;
                            String filter = null;
                            if (search != null) {
                                Editable text = search.getText();
                                if (text != null) {
                                    filter = text.toString();
                                }
                            }
                            if (filter == null) filter = "";
                            mainActivity.filterCategories(filter);
                        }

                        return kotlin.Unit.INSTANCE;
                    }

                    case 3:
                    case 4: {
                        MainActivity mainActivity = activity;
                        SharedPreferences prefs3 = mainActivity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor3 = prefs3.edit();
                        // Index 3 stores CATEGORY_ORDER_AZ and index 4 stores an empty string
                        // under the same key the manual order uses, so choosing a sort discards
                        // any saved custom order.
                        editor3.putString(
                            mainActivity.categoryOrderKey(category.getType()),
                            which3 == 3 ? mainActivity.CATEGORY_ORDER_AZ : ""
                        ).apply();
                        EditText search2 = mainActivity.categorySearchInput;
                        String filterText = null;
                        if (search2 != null) {
                            Editable text = search2.getText();
                            if (text != null) {
                                filterText = text.toString();
                            }
                        }
                        if (filterText == null) filterText = "";
                        mainActivity.filterCategories(filterText);
                        return kotlin.Unit.INSTANCE;
                    }

                    case 5:
                        activity.hideCategory(category);
                        return kotlin.Unit.INSTANCE;

                    // Every index above 5 falls here and asks to confirm deletion, with
                    // CategoryDialogAction in mode 1.
                    default:
                        activity.confirmDelete(
                            category.getName(),
                            new CategoryDialogAction(activity, category, (byte) 1)
                        );
                        return kotlin.Unit.INSTANCE;
                }
            }
        }
    }
}
