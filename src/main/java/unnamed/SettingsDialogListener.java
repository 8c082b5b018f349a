/*
 * Handles a click in the app's settings and picker dialogs. actionId chooses which branch of
 * invoke runs, and items holds the list the dialog was built from, read at the clicked position.
 * Several branches write the chosen value to the IbofastPrefs SharedPreferences before calling a
 * MainActivity method to apply it, so the value is stored before the activity acts on it. Other
 * branches open a further dialog, handing new callback objects shared state such as the hidden or
 * locked category keys, or play the chosen stream. The element type of items differs by branch, so
 * each listener must be built with a list that matches its actionId.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.CategoryItem;
import com.example.ibofast.models.ContentType;
import com.example.ibofast.models.StreamItem;
import com.ibofast.tv.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import kotlin.Pair;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import org.json.JSONObject;

/**
 * Implements the two-argument Kotlin function type so dialog code can call it with the dialog and
 * the clicked position; both arrive as Object and are cast inside each branch.
 */
public final class SettingsDialogListener implements Function2 {
    /**
     * Selects the branch in invoke; any value other than 0 to 8 falls through to the default
     * branch, which plays a StreamItem.
     */
    public final byte actionId;
    public final MainActivity activity;
    /**
     * Element type depends on actionId: Numbers for 0 and 4, Pairs for 1, 2, 3, 5, 6, 7 and 8,
     * StreamItems for the default branch.
     */
    public final List items;

    /**
     * Same effect as the other constructor; the two differ only in parameter order.
     */
    public SettingsDialogListener(List list, MainActivity mainActivity, byte b) {
        this.actionId = b;
        this.items = list;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object dialogArg, Object positionArg) {
        switch (this.actionId) {
            case 0: {
                DialogInterface dialog = (DialogInterface) dialogArg;
                // The clicked Number becomes the stored column count, and labels and grid are
                // refreshed only after the write. For example, with items [2, 3, 4] and position
                // 1, pref_poster_columns becomes 3.
                this.activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit().putInt("pref_poster_columns", ((Number) this.items.get(((Integer) positionArg).intValue())).intValue()).apply();
                this.activity.refreshSettingsLabels();
                this.activity.updateGridColumns();
                dialog.dismiss();
                return UnitValue.INSTANCE;
            }
            case 1: {
                DialogInterface dialog = (DialogInterface) dialogArg;
                // Positions below items.size() are subtitle scales; the next three positions open
                // the font dialog, open the color dialog or toggle the background, in that order.
                int intValue = ((Integer) positionArg).intValue();
                dialog.dismiss();
                if (intValue == this.items.size()) {
                    SharedPreferences sharedPreferences = this.activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE);
                    final MainActivity mainActivity = this.activity;
                    // The stored font index goes through clamp with bounds 0 and 5 before it is
                    // compared with list indices, so the check mark can only fall on one of the
                    // first six names.
                    int currentFont = MathUtils.clamp(sharedPreferences.getInt("pref_sub_font", 0), 0, 5);
                    Iterable fontNames = mainActivity.fontStyleNames;
                    ArrayList fontLabels = new ArrayList(CollectionUtils.sizeOrDefault(fontNames, 10));
                    int i = 0;
                    for (Object fontName : fontNames) {
                        int next = i + 1;
                        // The counter starts at 0 and only increments, so a negative value can
                        // only mean int overflow.
                        if (i < 0) {
                            CollectionUtils.throwIndexOverflow();
                            throw null;
                        }
                        String str = (String) fontName;
                        StringBuilder sb = new StringBuilder();
                        // Prefixes a check mark to the entry whose index equals the current font;
                        // with currentFont 2, the third name is the one marked.
                        sb.append(i == currentFont ? "✓ " : "");
                        sb.append(str);
                        fontLabels.add(sb.toString());
                        i = next;
                    }
                    String[] fontOptions = (String[]) fontLabels.toArray(new String[0]);
                    mainActivity.showOptionsDialog("🔤 Police des sous-titres", fontOptions, null, new ClickActionHandler(mainActivity, (byte) 26));
                } else if (intValue == this.items.size() + 1) {
                    SharedPreferences sharedPreferences = this.activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE);
                    final MainActivity mainActivity = this.activity;
                    int currentColor = sharedPreferences.getInt("pref_sub_color", 0);
                    Iterable colors = mainActivity.subtitleColors;
                    ArrayList colorLabels = new ArrayList(CollectionUtils.sizeOrDefault(colors, 10));
                    Iterator iterator = colors.iterator();
                    while (iterator.hasNext()) {
                        // Each entry pairs a color name with its int value; the mark goes on the
                        // entry whose value equals the stored color, which is 0 when nothing is
                        // stored.
                        Pair httpHeader = (Pair) iterator.next();
                        String colorName = (String) httpHeader.getFirst();
                        colorLabels.add((((Number) httpHeader.getSecond()).intValue() == currentColor ? "✓ " : "") + colorName);
                    }
                    String[] colorOptions = (String[]) colorLabels.toArray(new String[0]);
                    mainActivity.showOptionsDialog("🎨 Couleur des sous-titres", colorOptions, null, new ClickActionHandler(mainActivity, (byte) 24));
                } else if (intValue == this.items.size() + 2) {
                    SharedPreferences.Editor editor = this.activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit();
                    // The flag is read before the write so the stored value is its negation, then
                    // read again after applySubtitleStyle to choose the toast text.
                    boolean isSubtitleBackgroundEnabled = this.activity.isSubtitleBackgroundEnabled();
                    editor.putBoolean("pref_sub_bg", !isSubtitleBackgroundEnabled).apply();
                    this.activity.applySubtitleStyle();
                    Toast.makeText(this.activity, this.activity.isSubtitleBackgroundEnabled() ? "Fond noir activé" : "Fond noir retiré (contour autour des lettres)", Toast.LENGTH_SHORT).show();
                } else {
                    // Items here are label and scale pairs; the scale is saved and applied before
                    // the track checks, so it takes effect whether or not a toast follows.
                    float scale = ((Number) ((Pair) this.items.get(intValue)).getSecond()).floatValue();
                    this.activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit().putFloat("pref_subtitle_scale", scale).apply();
                    this.activity.applySubtitleStyle();
                    // Track type 3 is text.
                    boolean hasTextTracks = false;
                    // First pass only records whether any text track group exists, selected or
                    // not; a null player or an empty group list leaves the flag false.
                    Player player = this.activity.player;
                    if (player != null) {
                        Tracks currentTracks = player.getCurrentTracks();
                        if (currentTracks != null) {
                            ImmutableList groups = currentTracks.getGroups();
                            if (groups != null && !groups.isEmpty()) {
                                int size = groups.size();
                                for (int k = 0; k < size; k++) {
                                    if (((Tracks.Group) groups.get(k)).getType() == 3) {
                                        hasTextTracks = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Second pass: a selected text group ends the call early, with no toast,
                    // unless text is among the disabled track types, in which case the loop stops
                    // and execution continues.
                    Player player2 = this.activity.player;
                    if (player2 != null) {
                        Tracks currentTracks2 = player2.getCurrentTracks();
                        if (currentTracks2 != null) {
                            ImmutableList groups2 = currentTracks2.getGroups();
                            if (groups2 != null && !groups2.isEmpty()) {
                                int size = groups2.size();
                                for (int k = 0; k < size; k++) {
                                    Tracks.Group group = (Tracks.Group) groups2.get(k);
                                    if (group.getType() == 3 && group.isSelected()) {
                                        // Stop here unless text rendering is disabled in the track selection.
                                        Player player3 = this.activity.player;
                                        TrackSelectionParameters trackSelectionParameters;
                                        ImmutableSet disabledTrackTypes;
                                        if (player3 == null
                                                || (trackSelectionParameters = player3.getTrackSelectionParameters()) == null
                                                || (disabledTrackTypes = trackSelectionParameters.disabledTrackTypes) == null
                                                || !disabledTrackTypes.contains(3)) {
                                            return UnitValue.INSTANCE;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // The toast is shown only when the media has no text track groups at all; if
                    // text groups exist but none is selected, nothing further happens.
                    if (!hasTextTracks) {
                        // Finds the first item whose scale equals the saved one, to get its label;
                        // the scale came from items so a match exists, and with duplicate scales
                        // the earlier label is used.
                        Iterator iterator = this.items.iterator();
                        Pair match;
                        do {
                            if (!iterator.hasNext()) {
                                throw new NoSuchElementException("Collection contains no element matching the predicate.");
                            }
                            match = (Pair) iterator.next();
                        } while (((Number) match.getSecond()).floatValue() != scale);
                        ToastUtils.showFormattedToast(this.activity, R.string.subtitle_size_toast_burned, new Object[]{match.getFirst()}, this.activity, Toast.LENGTH_LONG);
                    }
                }
                return UnitValue.INSTANCE;
            }
            case 2: {
                DialogInterface dialog = (DialogInterface) dialogArg;
                int position = ((Integer) positionArg).intValue();
                // The Pair's first value is the mode number, saved before applyFrameRateMode and
                // refreshSettingsLabels run.
                this.activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit().putInt("pref_frame_rate_mode", ((Number) ((Pair) this.items.get(position)).getFirst()).intValue()).apply();
                this.activity.applyFrameRateMode();
                this.activity.refreshSettingsLabels();
                dialog.dismiss();
                return UnitValue.INSTANCE;
            }
            case 3: {
                DialogInterface dialog = (DialogInterface) dialogArg;
                int position = ((Integer) positionArg).intValue();
                dialog.dismiss();
                // The Pair's first value is the content type whose categories are listed.
                ContentType type = (ContentType) ((Pair) this.items.get(position)).getFirst();
                MainActivity mainActivity = this.activity;
                // Both dialog callbacks below receive this same set object, and it also sets the
                // initial checked state.
                Set hiddenKeys = IterableUtils.toMutableSet(mainActivity.getHiddenCategories());
                ArrayList allCategories = mainActivity.allCategories;
                ArrayList matching = new ArrayList();
                int size = allCategories.size();
                int i = 0;
                // Keeps only categories of the chosen type, in allCategories order, before
                // sorting.
                while (i < size) {
                    Object element = allCategories.get(i);
                    i++;
                    if (((CategoryItem) element).getType() == type) {
                        matching.add(element);
                    }
                }
                // The comparator also receives the hidden keys and the activity; the resulting
                // order is the one shown in the dialog and the one that indexes checked and names.
                List sorted = IterableUtils.sortedWith(matching, new CategoryComparator(hiddenKeys, mainActivity));
                // With no categories of this type, a toast is shown instead of the dialog.
                if (sorted.isEmpty()) {
                    ToastUtils.showToast(mainActivity, R.string.hide_cats_empty, mainActivity, Toast.LENGTH_SHORT);
                } else {
                    int count = sorted.size();
                    boolean[] checked = new boolean[count];
                    for (int k = 0; k < count; k++) {
                        // checked[k] pairs with sorted[k]; a category starts checked when its key
                        // is in the hidden set.
                        checked[k] = hiddenKeys.contains(MainActivity.categoryKey((CategoryItem) sorted.get(k)));
                    }
                    StringBuilder builder = new StringBuilder()
                            .append(mainActivity.getString(R.string.settings_hide_categories)).append(" - ");
                    int typeLabel;
                    // The switch map turns the enum ordinal into a case number; cases 1 and 3 get
                    // their own labels and every other value gets the series label.
                    switch (ContentTypeSwitchMap.$SwitchMap$com$example$ibofast$models$ContentType[type.ordinal()]) {
                        case 1:
                            typeLabel = R.string.hide_cats_movies;
                            break;
                        case 3:
                            typeLabel = R.string.hide_cats_live;
                            break;
                        default:
                            typeLabel = R.string.hide_cats_series;
                            break;
                    }
                    String title = builder.append(mainActivity.getString(typeLabel)).toString();
                    // Names follow the sorted order, so each row lines up with checked and with
                    // the list the callbacks receive.
                    ArrayList names = new ArrayList(CollectionUtils.sizeOrDefault(sorted, 10));
                    Iterator iterator = sorted.iterator();
                    while (iterator.hasNext()) {
                        names.add(((CategoryItem) iterator.next()).getName());
                    }
                    String saveLabel = mainActivity.getString(R.string.btn_save);
                    String showAllLabel = mainActivity.getString(R.string.hide_cats_show_all);
                    // Both callbacks get sorted, so a row index in the dialog maps to the same
                    // CategoryItem in each of them.
                    mainActivity.showMultiChoiceDialog(title, names, checked, saveLabel, showAllLabel,
                            new CategoryDialogAction(sorted, mainActivity, hiddenKeys, (byte) 6),
                            new CategorySelectionAction(sorted, mainActivity, hiddenKeys, (byte) 1));
                }
                return UnitValue.INSTANCE;
            }
            case 4: {
                DialogInterface dialog = (DialogInterface) dialogArg;
                int position = ((Integer) positionArg).intValue();
                dialog.dismiss();
                // The clicked Number is the view count; items [1, 2, 4] with position 2 give 4.
                int viewCount = ((Number) this.items.get(position)).intValue();
                // Built before the check, so the same object serves both the direct launch and the
                // warning dialog's positive button.
                ActivityIntAction launch = new ActivityIntAction(this.activity, viewCount, (byte) 1);
                String maxCons = this.activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).getString("pref_max_cons", "");
                String trimmed;
                Integer maxConnections;
                // An empty, blank or non-numeric pref_max_cons parses to null, which skips the
                // warning.
                if (maxCons != null && (trimmed = StringUtils.trim(maxCons).toString()) != null) {
                    maxConnections = StringsKt.toIntOrNull(trimmed);
                } else {
                    maxConnections = null;
                }
                // Warns only when a limit is set and is below the requested count, e.g. limit 2
                // with 4 views; a limit of 4 or more, or a view count of 0, launches at once.
                if (viewCount > 0 && maxConnections != null && maxConnections.intValue() < viewCount) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(this.activity).setTitle(this.activity.getString(R.string.multiview_dialog_title));
                    String message = this.activity.getString(R.string.multiview_connections_warning, maxConnections.toString(),
                            Integer.valueOf(viewCount));
                    builder.params.message = message;
                    builder.setPositiveButton(this.activity.getString(R.string.multiview_continue), new ActionDialogListener(launch, (byte) 1));
                    // Cancel has no listener, so choosing it leaves launch unrun.
                    builder.setNegativeButton(this.activity.getString(R.string.multiview_cancel), null);
                    builder.show();
                } else {
                    launch.run();
                }
                return UnitValue.INSTANCE;
            }
            case 5: {
                DialogInterface dialog = (DialogInterface) dialogArg;
                int position = ((Integer) positionArg).intValue();
                // The Pair's second value is the language code to store; recreate then rebuilds
                // the activity.
                String language = (String) ((Pair) this.items.get(position)).getSecond();
                this.activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit().putString("pref_app_language", language).apply();
                this.activity.recreate();
                dialog.dismiss();
                return UnitValue.INSTANCE;
            }
            case 6: {
                DialogInterface dialog = (DialogInterface) dialogArg;
                int position = ((Integer) positionArg).intValue();
                dialog.dismiss();
                // The Pair's second value is the set of content types whose history entries are
                // cleared.
                Set types = (Set) ((Pair) this.items.get(position)).getSecond();
                ArrayList recent = this.activity.recentlyWatched;
                ArrayList removed = new ArrayList();
                int size = recent.size();
                int i = 0;
                while (i < size) {
                    Object element = recent.get(i);
                    i++;
                    if (types.contains(((StreamItem) element).getType())) {
                        removed.add(element);
                    }
                }
                // Removes the matched entries from the activity's recentlyWatched list in place,
                // before that list is serialized.
                recent.removeAll(IterableUtils.toSet(removed));
                SharedPreferences sharedPreferences = this.activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE);
                // History is stored under the key returned by appendSessionKey, while the VOD
                // positions below use a fixed key.
                sharedPreferences.edit().putString(this.activity.appendSessionKey("pref_recently_watched"), MainActivity.streamListToJson(recent)).apply();
                // Each removed item's id is dropped from the saved playback positions so they do
                // not outlive the history entry; ids with no saved position are simply absent.
                JSONObject positions = this.activity.loadVodPositions();
                int removedCount = removed.size();
                int k = 0;
                while (k < removedCount) {
                    Object element = removed.get(k);
                    k++;
                    positions.remove(((StreamItem) element).getId());
                }
                sharedPreferences.edit().putString("pref_vod_positions", positions.toString()).apply();
                this.activity.refreshRecentlyWatched();
                // The count shown is the number removed; three matching entries give "(3)".
                Toast.makeText(this.activity, "Historique effacé (" + removed.size() + ")", Toast.LENGTH_SHORT).show();
                return UnitValue.INSTANCE;
            }
            case 7: {
                DialogInterface dialog = (DialogInterface) dialogArg;
                int position = ((Integer) positionArg).intValue();
                // The Pair's second value is the resize mode number, saved before applyResizeMode
                // runs.
                this.activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit().putInt("pref_video_resize_mode", ((Number) ((Pair) this.items.get(position)).getSecond()).intValue()).apply();
                this.activity.applyResizeMode();
                dialog.dismiss();
                return UnitValue.INSTANCE;
            }
            case 8: {
                DialogInterface dialog = (DialogInterface) dialogArg;
                int position = ((Integer) positionArg).intValue();
                dialog.dismiss();
                ContentType type = (ContentType) ((Pair) this.items.get(position)).getFirst();
                MainActivity mainActivity = this.activity;
                // isLocked wraps the locked keys and the activity; it drives the sort, the initial
                // checked state and which other-type categories are kept.
                Set lockedKeys = mainActivity.getLockedCategoryKeys();
                CategoryLockCheck isLocked = new CategoryLockCheck(lockedKeys, mainActivity, (byte) 4);
                ArrayList allCategories = mainActivity.allCategories;
                ArrayList matching = new ArrayList();
                int size = allCategories.size();
                int i = 0;
                while (i < size) {
                    Object element = allCategories.get(i);
                    i++;
                    if (((CategoryItem) element).getType() == type) {
                        matching.add(element);
                    }
                }
                List sorted = IterableUtils.sortedWith(matching, new CategoryComparator(isLocked, (byte) 1));
                if (sorted.isEmpty()) {
                    ToastUtils.showToast(mainActivity, R.string.hide_cats_empty, mainActivity, Toast.LENGTH_SHORT);
                } else {
                    // Locked categories of the other content types are kept as they are.
                    HashSet otherLockedKeys = new HashSet();
                    // Filled from allCategories with the same lock check, then reduced to keys in
                    // otherLockedKeys.
                    ArrayList otherLocked = new ArrayList();
                    int allCount = allCategories.size();
                    int k = 0;
                    while (k < allCount) {
                        Object element = allCategories.get(k);
                        k++;
                        CategoryItem item = (CategoryItem) element;
                        if (item.getType() != type && (Boolean) isLocked.invoke(item)) {
                            otherLocked.add(element);
                        }
                    }
                    int otherCount = otherLocked.size();
                    int m = 0;
                    while (m < otherCount) {
                        Object element = otherLocked.get(m);
                        m++;
                        otherLockedKeys.add(MainActivity.categoryKey((CategoryItem) element));
                    }
                    int count = sorted.size();
                    boolean[] checked = new boolean[count];
                    for (int n = 0; n < count; n++) {
                        // checked[n] pairs with sorted[n] and mirrors the category's current lock
                        // state.
                        checked[n] = (Boolean) isLocked.invoke(sorted.get(n));
                    }
                    StringBuilder builder = new StringBuilder().append(mainActivity.getString(R.string.parental_pick_option))
                            .append(" - ");
                    int typeLabel;
                    switch (ContentTypeSwitchMap.$SwitchMap$com$example$ibofast$models$ContentType[type.ordinal()]) {
                        case 1:
                            typeLabel = R.string.hide_cats_movies;
                            break;
                        case 3:
                            typeLabel = R.string.hide_cats_live;
                            break;
                        default:
                            typeLabel = R.string.hide_cats_series;
                            break;
                    }
                    String title = builder.append(mainActivity.getString(typeLabel)).toString();
                    ArrayList names = new ArrayList(CollectionUtils.sizeOrDefault(sorted, 10));
                    Iterator iterator = sorted.iterator();
                    while (iterator.hasNext()) {
                        names.add(((CategoryItem) iterator.next()).getName());
                    }
                    String saveLabel = mainActivity.getString(R.string.btn_save);
                    String lockAllLabel = mainActivity.getString(R.string.parental_lock_all);
                    // The second callback receives only the other types' locked keys, not
                    // lockedKeys, while the first gets just the sorted list.
                    mainActivity.showMultiChoiceDialog(title, names, checked, saveLabel, lockAllLabel,
                            new CategoryListAction(sorted, (byte) 0),
                            new CategorySelectionAction(sorted, mainActivity, otherLockedKeys, (byte) 3));
                }
                return UnitValue.INSTANCE;
            }
            default: {
                DialogInterface dialog = (DialogInterface) dialogArg;
                int position = ((Integer) positionArg).intValue();
                dialog.dismiss();
                // Default branch: items are StreamItems; LIVE items go to playLive and every other
                // type to playVod, after the dialog is closed.
                StreamItem item = (StreamItem) this.items.get(position);
                if (item.getType() == ContentType.LIVE) {
                    this.activity.playLive(item);
                } else {
                    this.activity.playVod(item);
                }
                return UnitValue.INSTANCE;
            }
        }
    }

    /**
     * Same effect as the first constructor, with the parameters in a different order.
     */
    public SettingsDialogListener(MainActivity mainActivity, List list, byte b) {
        this.actionId = b;
        this.activity = mainActivity;
        this.items = list;
    }
}
