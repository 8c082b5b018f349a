/*
 * Turns clicks on menu, settings and toolbar buttons into actions on the main activity. The byte
 * code fixed at construction picks the action. Most codes build a list of option labels and mark
 * the current setting with a leading check mark, read from the activity or from the app's private
 * preferences file. They then pass the labels to showOptionsDialog or showChoiceDialog, together
 * with a second listener that receives the user's pick and carries its own code. A few codes
 * change a preference directly, build and show a dialog, or forward to one activity method. Any
 * code without its own case toggles the player controls.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.CategoryItem;
import com.example.ibofast.models.ContentType;
import com.ibofast.tv.R;

import androidx.core.text.HtmlCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * One class serves every button. Which branch of onClick runs depends only on actionId, so two
 * listeners built with the same code behave the same.
 */
public final class MenuClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick. Values 0 to 28 have their own case, and every other value,
     * including negative bytes, falls to the default branch.
     */
    public final byte actionId;

    /**
     * Activity whose dialogs, preferences and views every branch reads or changes. Every branch
     * dereferences it, so a null activity would fail on the first click.
     */
    public final MainActivity activity;

    /**
     * Stores both values without checks. The listener stays bound to this activity and code for
     * its whole life.
     */
    public MenuClickListener(MainActivity activity, byte actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Each case returns right after its work, so no case falls through into the next one.
        switch (this.actionId) {
            case 0:
                MainActivity activity = this.activity;
                // Without a parental PIN, the click only starts PIN creation and the lock menu is
                // not shown. Only a later click, once a PIN exists, reaches the options list.
                if (!activity.hasParentalPin()) {
                    activity.promptNewPin(new DialogCallback(activity, (byte) 1));
                    return;
                }
                // The six options go in a fixed order, so the handler created with code 16 must
                // read the picked index by this same position.
                String string = activity.getString(R.string.parental_lock_disable_option);
                String string2 = activity.getString(R.string.parental_lock_change_option);
                String string3 = activity.getString(R.string.parental_lock_edit_keywords_option);
                String string4 = activity.getString(R.string.parental_pick_option);
                // Unlike its neighbours, this label is a literal rather than a string resource, so
                // it stays the same whatever the app language.
                String string5 = "Verrouiller des chaînes";
                String string6 = activity.getString(R.string.lock_buttons_option);
                activity.showOptionsDialog(activity.getString(R.string.parental_lock_dialog_title), new String[]{string, string2, string3, string4, string5, string6}, null, new ClickActionHandler(activity, (byte) 16));
                return;
            case 1:
                MainActivity activity2 = this.activity;
                // Each choice pairs a label with the delay in milliseconds as a Float; for
                // example, the 20 second row carries 20000.0f. The current value from
                // getOverlayDelayMs is passed as the dialog's third argument.
                activity2.showChoiceDialog(activity2.getString(R.string.dialog_overlay_delay_title), CollectionsKt.listOf(new Pair(activity2.getString(R.string.overlay_delay_seconds, 10), Float.valueOf(10000.0f)), new Pair(activity2.getString(R.string.overlay_delay_seconds, 20), Float.valueOf(20000.0f)), new Pair(activity2.getString(R.string.overlay_delay_seconds, 30), Float.valueOf(30000.0f)), new Pair(activity2.getString(R.string.overlay_delay_seconds, 60), Float.valueOf(60000.0f))), activity2.getOverlayDelayMs(), new MainActionHandler(activity2, (byte) 29));
                return;
            case 2:
                MainActivity activity3 = this.activity;
                // The attempt limit is stored as an int and defaults to 0, which matches the
                // unlimited row whose value is 0.0f. The three finite rows carry 10, 20 and 30.
                activity3.showChoiceDialog(activity3.getString(R.string.dialog_reconnect_title), CollectionsKt.listOf(new Pair(activity3.getString(R.string.status_unlimited), Float.valueOf(0.0f)), new Pair(activity3.getString(R.string.reconnect_attempts, 10), Float.valueOf(10.0f)), new Pair(activity3.getString(R.string.reconnect_attempts, 20), Float.valueOf(20.0f)), new Pair(activity3.getString(R.string.reconnect_attempts, 30), Float.valueOf(30.0f))), activity3.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).getInt("pref_reconnect_max_attempts", 0), new DialogCallback(activity3, (byte) 0));
                return;
            case 3:
                MainActivity activity4 = this.activity;
                activity4.showAboutDialog(true, null);
                return;
            case 4:
                MainActivity activity5 = this.activity;
                activity5.getHttpClient();
                String shareUrl = ServerConfig.getBaseUrl().concat("/dl.php");
                View inflate = activity5.getLayoutInflater().inflate(R.layout.dialog_share_app, null);
                ((TextView) inflate.findViewById(R.id.tv_share_step_downloader)).setText(HtmlCompat.fromHtml(activity5.getString(R.string.share_step_downloader), 0));
                ((TextView) inflate.findViewById(R.id.tv_share_step_code)).setText(activity5.getString(R.string.share_step_code));
                ((TextView) inflate.findViewById(R.id.tv_share_code)).setText("");
                ((TextView) inflate.findViewById(R.id.tv_share_step_url)).setText(activity5.getString(R.string.share_step_url));
                ((TextView) inflate.findViewById(R.id.tv_share_url)).setText(StringsKt.removePrefix(StringsKt.removePrefix(shareUrl, "http://"), "https://"));
                // The downloader and code steps are hidden, so the dialog shows
                // only the URL step and the QR code.
                inflate.findViewById(R.id.tv_share_step_downloader).setVisibility(View.GONE);
                inflate.findViewById(R.id.tv_share_step_code).setVisibility(View.GONE);
                inflate.findViewById(R.id.tv_share_code).setVisibility(View.GONE);
                ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_share_qr);
                // The QR bitmap is built from the full link, including its scheme, and is
                // requested at size 500.
                Bitmap generateQrCode = MainActivity.generateQrCode(500, shareUrl);
                // When QR generation returns null, the image view is hidden rather than left
                // blank, so the dialog still shows the link text.
                if (generateQrCode != null) {
                    imageView.setImageBitmap(generateQrCode);
                } else {
                    imageView.setVisibility(View.GONE);
                }
                // The dialog has only a negative close button with no listener, so pressing it
                // just dismisses the dialog.
                AlertDialogBuilder view2 = new AlertDialogBuilder(activity5).setTitle(activity5.getString(R.string.share_dialog_title)).setView(inflate);
                view2.setNegativeButton(activity5.getString(R.string.share_link_close), null);
                view2.show();
                return;
            case 5:
                MainActivity activity6 = this.activity;
                // Both labels test the same boolean with opposite sense, so exactly one of the two
                // rows gets the check mark. Row 0 is the internal player and row 1 is the external
                // player.
                boolean useExternalPlayer = activity6.useExternalPlayer();
                String string8 = (!useExternalPlayer ? "✓ " : "") + activity6.getString(R.string.external_player_internal);
                String string9 = (useExternalPlayer ? "✓ " : "") + activity6.getString(R.string.external_player_external);
                activity6.showOptionsDialog(activity6.getString(R.string.external_player_dialog_title), new String[]{string8, string9}, null, new ClickActionHandler(activity6, (byte) 22));
                return;
            case 6:
                MainActivity activity7 = this.activity;
                // Each content type is paired with its label resource. The same list goes to the
                // pick listener, so a row's position identifies its content type there.
                List typeLabels = CollectionsKt.listOf(new Pair(ContentType.LIVE, Integer.valueOf(R.string.hide_cats_live)), new Pair(ContentType.MOVIE, Integer.valueOf(R.string.hide_cats_movies)), new Pair(ContentType.SERIES, Integer.valueOf(R.string.hide_cats_series)));
                Set<String> hiddenCategories = activity7.getHiddenCategories();
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(typeLabels, 10));
                Iterator it = typeLabels.iterator();
                while (it.hasNext()) {
                    Pair entry = (Pair) it.next();
                    ContentType type = (ContentType) entry.getFirst();
                    int intValue = ((Number) entry.getSecond()).intValue();
                    int i = 0;
                    // Counts the categories of this type whose key is in the hidden set. The
                    // negative check stops the int counter from silently wrapping past
                    // Integer.MAX_VALUE.
                    for (Object category : activity7.allCategories) {
                        CategoryItem categoryItem = (CategoryItem) category;
                        if (categoryItem.getType() == type && hiddenCategories.contains(MainActivity.categoryKey(categoryItem))) {
                            i++;
                            if (i < 0) {
                                throw new ArithmeticException("Count overflow has happened.");
                            }
                        }
                    }
                    // A row gets a count suffix only when at least one category of its type is
                    // hidden. For example, two hidden movie categories give the movie label, two
                    // spaces and the formatted count in parentheses; zero hidden gives the bare
                    // label.
                    arrayList.add(activity7.getString(intValue) + (i > 0 ? "  (" + activity7.getString(R.string.hide_cats_count, Integer.valueOf(i)) + ")" : ""));
                }
                String[] array = (String[]) arrayList.toArray(new String[0]);
                activity7.showOptionsDialog(activity7.getString(R.string.settings_hide_categories), array, null, new SettingsDialogListener(activity7, typeLabels, (byte) 3));
                return;
            case 7:
                MainActivity activity8 = this.activity;
                // The first two rows are fixed literals showing sample times, and the third row
                // leads to the clock position setting. No row gets a check mark in this menu.
                String[] strArr = {"24 heures  (20:45)", "12 heures  (08:45 PM)", activity8.getString(R.string.home_clock_pos_title)};
                activity8.showOptionsDialog("Format de l'heure", strArr, null, new ClickActionHandler(activity8, (byte) 14));
                return;
            case 8:
                MainActivity activity9 = this.activity;
                // Font keys are internal identifiers, and their visible labels come from
                // getFontLabel. The check mark goes to the key equal to the stored app font, so an
                // unknown stored font marks no row.
                List fontKeys = CollectionsKt.listOf("standard", "light", "condensed", "serif", "casual");
                String appFont = activity9.getAppFont();
                ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(fontKeys, 10));
                for (String str : (List<String>) fontKeys) {
                    arrayList2.add((Intrinsics.areEqual(str, appFont) ? "✓ " : "") + activity9.getFontLabel(str));
                }
                String[] array2 = (String[]) arrayList2.toArray(new String[0]);
                // The listener receives the key list and the font active when the dialog opened,
                // so it can map a picked row back to its key.
                activity9.showOptionsDialog(activity9.getString(R.string.settings_app_font), array2, null, new CategoryCheckListener(fontKeys, appFont, activity9, (byte) 4));
                return;
            case 9:
                MainActivity activity10 = this.activity;
                // The screen count defaults to 0, which is shown as the disabled row. A stored
                // value other than 0, 2 or 4 leaves every row unmarked.
                int i2 = activity10.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).getInt("pref_multiview_screens", 0);
                List screenCounts = CollectionsKt.listOf(0, 2, 4);
                ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(screenCounts, 10));
                Iterator it2 = screenCounts.iterator();
                while (it2.hasNext()) {
                    int intValue2 = ((Number) it2.next()).intValue();
                    arrayList3.add((intValue2 == i2 ? "✓ " : "") + (intValue2 == 0 ? activity10.getString(R.string.status_disabled_m) : activity10.getString(R.string.multiview_screens, Integer.valueOf(intValue2))));
                }
                String[] array3 = (String[]) arrayList3.toArray(new String[0]);
                activity10.showOptionsDialog(activity10.getString(R.string.multiview_dialog_title), array3, null, new SettingsDialogListener(screenCounts, activity10, (byte) 4));
                return;
            case 10:
                MainActivity activity11 = this.activity;
                int frameRateMode = activity11.getFrameRateMode();
                // Mode numbers 0, 1 and 2 are paired with labels, and the check goes to the pair
                // whose number equals getFrameRateMode. This is the only branch here that passes a
                // hint string resource as the third dialog argument.
                List frameRateModes = CollectionsKt.listOf(new Pair(0, activity11.getString(R.string.frame_rate_auto)), new Pair(1, activity11.getString(R.string.frame_rate_always)), new Pair(2, activity11.getString(R.string.status_disabled_f)));
                ArrayList arrayList4 = new ArrayList(CollectionsKt.collectionSizeOrDefault(frameRateModes, 10));
                for (Pair entry2 : (List<Pair>) frameRateModes) {
                    arrayList4.add((((Number) entry2.getFirst()).intValue() == frameRateMode ? "✓ " : "") + ((String) entry2.getSecond()));
                }
                String[] array4 = (String[]) arrayList4.toArray(new String[0]);
                activity11.showOptionsDialog(activity11.getString(R.string.frame_rate_dialog_title), array4, activity11.getString(R.string.frame_rate_dialog_hint), new SettingsDialogListener(activity11, frameRateModes, (byte) 2));
                return;
            case 11:
                MainActivity activity12 = this.activity;
                int liveFormat = activity12.getLiveFormat();
                // The row position is the format number (0 auto, 1 TS, 2 HLS), so the check goes
                // to the row whose index equals getLiveFormat. An out-of-range stored format marks
                // nothing.
                List formatLabels = CollectionsKt.listOf("Auto (réglage de la playlist)", "TS (MPEG-TS)", "HLS (m3u8)");
                ArrayList arrayList5 = new ArrayList(CollectionsKt.collectionSizeOrDefault(formatLabels, 10));
                int i3 = 0;
                for (Object obj : formatLabels) {
                    int i4 = i3 + 1;
                    // This negative index test guards indexed iteration against int overflow, and
                    // it cannot trigger with three labels.
                    if (i3 < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    arrayList5.add((i3 == liveFormat ? "✓ " : "") + ((String) obj));
                    i3 = i4;
                }
                activity12.showOptionsDialog("Format du flux (direct)", (String[]) arrayList5.toArray(new String[0]),
                        "Certaines playlists ne marchent qu'en TS, d'autres qu'en HLS. Essayez l'autre format si une chaîne ne démarre pas.",
                        new ClickActionHandler(activity12, (byte) 10));
                return;
            case 12:
                MainActivity activity13 = this.activity;
                // Each row carries the set of content types it clears. The last row holds all
                // three types, so a single pick clears every history.
                List historyOptions = CollectionsKt.listOf(new Pair("Historique des chaînes", SetsKt.setOf(ContentType.LIVE)), new Pair("Historique des films", SetsKt.setOf(ContentType.MOVIE)), new Pair("Historique des séries", SetsKt.setOf(ContentType.SERIES)), new Pair("Tout effacer", SetsKt.setOf(ContentType.LIVE, ContentType.MOVIE, ContentType.SERIES)));
                ArrayList arrayList6 = new ArrayList(CollectionsKt.collectionSizeOrDefault(historyOptions, 10));
                Iterator it3 = historyOptions.iterator();
                while (it3.hasNext()) {
                    arrayList6.add((String) ((Pair) it3.next()).getFirst());
                }
                // Only the first element of each pair becomes a row label; the listener receives
                // the full pairs, so it can read the type set for the picked position.
                activity13.showOptionsDialog("Effacer l'historique", (String[]) arrayList6.toArray(new String[0]), null, new SettingsDialogListener(activity13, historyOptions, (byte) 6));
                return;
            case 13:
                MainActivity activity14 = this.activity;
                activity14.checkForUpdates(true);
                return;
            case 14:
                MainActivity activity15 = this.activity;
                String string15 = activity15.getString(R.string.backup_title);
                String string16 = activity15.getString(R.string.backup_save);
                String string17 = activity15.getString(R.string.backup_restore);
                // The two rows are save then restore, and the handler created with code 21
                // receives the picked position.
                activity15.showOptionsDialog(string15, new String[]{string16, string17}, null, new ClickActionHandler(activity15, (byte) 21));
                return;
            case 15:
                MainActivity activity16 = this.activity;
                String currentColor = CursorColors.getCurrent(activity16);
                // KEYS and LABELS are paired by position: the check mark compares a key to the
                // current colour, while the shown text comes from LABELS at the same index, so
                // both must keep the same order.
                Iterable<String> iterable = CursorColors.KEYS;
                ArrayList arrayList7 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                int i5 = 0;
                for (String str3 : iterable) {
                    int i6 = i5 + 1;
                    if (i5 < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    arrayList7.add((Intrinsics.areEqual(str3, currentColor) ? "✓ " : "") + CursorColors.LABELS.get(i5));
                    i5 = i6;
                }
                // The listener receives the colour key that was active when the dialog opened.
                activity16.showOptionsDialog("Couleur du curseur", (String[]) arrayList7.toArray(new String[0]), null, new TintChoiceListener(currentColor, activity16, (byte) 0));
                return;
            case 16:
                MainActivity activity17 = this.activity;
                // This action only turns video stats on, never off. It then refreshes the settings
                // labels so they reflect the new value, and confirms with a short toast.
                activity17.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit().putBoolean("pref_show_video_stats", true).apply();
                activity17.refreshSettingsLabels();
                ToastUtils.show(activity17, R.string.video_stats_on_toast, activity17, Toast.LENGTH_SHORT);
                return;
            case 17:
                MainActivity activity18 = this.activity;
                boolean failoverEnabled = activity18.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).getBoolean("pref_auto_failover", false);
                // Reads the failover flag (default false) and writes its inverse. The toast picks
                // its message from the new value, so switching from off to on shows the on message
                // for a long duration.
                activity18.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit().putBoolean("pref_auto_failover", !failoverEnabled).apply();
                activity18.refreshSettingsLabels();
                ToastUtils.show(activity18, !failoverEnabled ? R.string.failover_on_toast : R.string.failover_off_toast, activity18, Toast.LENGTH_LONG);
                return;
            case 18:
                MainActivity activity19 = this.activity;
                // The stored sort is clamped into 0..2 before mapping. For example, a stored 5
                // becomes 2 and marks the Z to A row, while a stored -1 becomes 0 and falls back
                // to isRecentFirstOrder for row 0 or 1.
                int liveSort = MathUtils.clamp(activity19.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).getInt("pref_live_sort", 0), 0, 2);
                // Sort mode 1 -> A-Z row, 2 -> Z-A row, otherwise recent-first or playlist order
                int selectedIndex = liveSort != 1 ? liveSort != 2 ? (activity19.isRecentFirstOrder() ? 0 : 1) : 3 : 2;
                // The label order must match the indexes chosen above: 0 recent, 1 playlist, 2 A
                // to Z, 3 Z to A.
                List sortLabels = CollectionsKt.listOf("Récents en tête", "Ordre de la playlist", "Chaînes A → Z", "Chaînes Z → A");
                ArrayList arrayList8 = new ArrayList(CollectionsKt.collectionSizeOrDefault(sortLabels, 10));
                int i7 = 0;
                for (Object obj2 : sortLabels) {
                    int i8 = i7 + 1;
                    if (i7 < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    String str4 = (String) obj2;
                    arrayList8.add((i7 == selectedIndex ? "✓ " : "") + str4);
                    i7 = i8;
                }
                activity19.showOptionsDialog("Classement", (String[]) arrayList8.toArray(new String[0]),
                        "Récents en tête : ce que tu regardes remonte en haut. A → Z et Z → A trient les chaînes en direct.",
                        new ClickActionHandler(activity19, (byte) 15));
                return;
            case 19:
                MainActivity activity20 = this.activity;
                // Column counts are 4, 5 and 6. A count returned by getPosterColumns outside these
                // leaves every row unmarked.
                int i9 = activity20.getPosterColumns();
                List columnCounts = CollectionsKt.listOf(4, 5, 6);
                ArrayList arrayList9 = new ArrayList(CollectionsKt.collectionSizeOrDefault(columnCounts, 10));
                Iterator it4 = columnCounts.iterator();
                while (it4.hasNext()) {
                    int intValue3 = ((Number) it4.next()).intValue();
                    arrayList9.add((intValue3 == i9 ? "✓ " : "") + activity20.getString(R.string.poster_columns_value, Integer.valueOf(intValue3)));
                }
                String[] array5 = (String[]) arrayList9.toArray(new String[0]);
                activity20.showOptionsDialog(activity20.getString(R.string.poster_columns_dialog_title), array5, null, new SettingsDialogListener(activity20, columnCounts, (byte) 0));
                return;
            case 20:
                MainActivity activity21 = this.activity;
                // Forcing software decoding overrides tunneling: when it is forced, tunneling
                // counts as off even if its preference is true. At most one of the three rows is
                // marked. For example, software false and tunneling true marks only the tunnel
                // row, and both false marks hardware.
                boolean forceSoftware = activity21.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).getBoolean("pref_force_software_hevc", false);
                boolean tunneling = !forceSoftware && activity21.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).getBoolean("pref_video_tunneling", false);
                StringBuilder sb = new StringBuilder();
                sb.append(forceSoftware || tunneling ? "" : "✓ ");
                sb.append(activity21.getString(R.string.hevc_decode_hardware));
                String hardwareLabel = sb.toString();
                StringBuilder sb3 = new StringBuilder();
                sb3.append(!tunneling ? "" : "✓ ");
                sb3.append(activity21.getString(R.string.video_decode_tunnel));
                String tunnelLabel = sb3.toString();
                String softwareLabel = (forceSoftware ? "✓ " : "") + activity21.getString(R.string.hevc_decode_software);
                activity21.showOptionsDialog(activity21.getString(R.string.hevc_decode_dialog_title), new String[]{hardwareLabel, tunnelLabel, softwareLabel}, null, new ClickActionHandler(activity21, (byte) 17));
                return;
            case 21:
                MainActivity activity22 = this.activity;
                // The device row carries an empty code, and the other rows carry two-letter
                // language codes. The listener receives these pairs, so it maps a picked row back
                // to its code by position.
                List languages = CollectionsKt.listOf(new Pair(activity22.getString(R.string.language_device), ""), new Pair(activity22.getString(R.string.language_french), "fr"), new Pair(activity22.getString(R.string.language_english), "en"), new Pair(activity22.getString(R.string.language_arabic), "ar"), new Pair(activity22.getString(R.string.language_chinese), "zh"), new Pair(activity22.getString(R.string.language_spanish), "es"), new Pair(activity22.getString(R.string.language_portuguese), "pt"), new Pair(activity22.getString(R.string.language_german), "de"), new Pair(activity22.getString(R.string.language_turkish), "tr"));
                // A null from getString is replaced with an empty string, so the membership test
                // and comparisons below never see null.
                String string20 = activity22.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).getString("pref_app_language", "");
                if (string20 == null) {
                    string20 = "";
                }
                // A stored code that is not in SUPPORTED_LANGUAGES is treated as "", so the
                // device-language row gets the check mark and exactly one row is always marked.
                String str5 = MainActivity.SUPPORTED_LANGUAGES.contains(string20) ? string20 : "";
                ArrayList arrayList10 = new ArrayList(CollectionsKt.collectionSizeOrDefault(languages, 10));
                // Only the row whose code equals the normalised stored code is prefixed with the
                // check mark, through ToastUtils.concat.
                for (Pair entry3 : (List<Pair>) languages) {
                    String label = (String) entry3.getFirst();
                    boolean equal = Intrinsics.areEqual((String) entry3.getSecond(), str5);
                    if (equal) {
                        label = ToastUtils.concat("✓ ", label);
                    }
                    arrayList10.add(label);
                }
                String[] array6 = (String[]) arrayList10.toArray(new String[0]);
                activity22.showOptionsDialog(activity22.getString(R.string.settings_language_title), array6, null, new SettingsDialogListener(activity22, languages, (byte) 5));
                return;
            case 22:
                MainActivity activity23 = this.activity;
                activity23.showSettingsMenu();
                return;
            case 23:
                MainActivity activity24 = this.activity;
                activity24.showNotice(activity24.activePlaylistId);
                return;
            case 24:
                MainActivity activity25 = this.activity;
                // Reloads the list for the active playlist, passing a true flag along with its id.
                activity25.refreshList(true, activity25.activePlaylistId);
                return;
            case 25:
                MainActivity activity26 = this.activity;
                EditText editText = activity26.portalUrlInput;
                Editable portalText;
                // A missing input view or missing text becomes an empty string, and the portal
                // value is trimmed of surrounding whitespace.
                String portal = editText != null && (portalText = editText.getText()) != null ? StringsKt.trim(portalText.toString()).toString() : null;
                if (portal == null) {
                    portal = "";
                }
                EditText editText2 = activity26.macAddressInput;
                Editable macText;
                String mac = editText2 != null && (macText = editText2.getText()) != null ? StringsKt.trim(macText.toString()).toString() : null;
                // The MAC is trimmed and upper-cased with the root locale, so the result does not
                // depend on device language rules. Dashes then become colons: aa-bb-cc-dd-ee-ff
                // ends as AA:BB:CC:DD:EE:FF, joined to the portal after a fixed prefix and a pipe.
                String macUpper = (mac != null ? mac : "").toUpperCase(Locale.ROOT);
                String source = "stalker:" + portal + "|" + StringChecks.replace(macUpper, "-", ":", false);
                // A null parse result means the combined string is rejected, and a long toast
                // names the expected portal and MAC formats. Only a parsed string is written into
                // the source field, and only then does showNotice run.
                if (StalkerPortalHelper.parseStalkerUri(source) == null) {
                    Toast.makeText(activity26, "Adresse du portail (http://...) et MAC (00:1A:79:AA:BB:CC) requises", Toast.LENGTH_LONG).show();
                } else {
                    TextView sourceView = activity26.urlInput;
                    if (sourceView != null) {
                        sourceView.setText(source);
                    }
                    activity26.showNotice(activity26.activePlaylistId);
                }
                return;
            case 26:
                MainActivity activity28 = this.activity;
                // When the search field is absent, the click does nothing.
                EditText editText9 = activity28.streamSearchInput;
                if (editText9 != null) {
                    // Hiding the field clears its text and
                    // returns focus to the clicked button, so focus does not stay on a gone view.
                    if (editText9.getVisibility() == View.VISIBLE) {
                        editText9.setText("");
                        editText9.setVisibility(View.GONE);
                        view.requestFocus();
                    } else {
                        // Showing the field makes it visible first and then passes it to
                        // focusEditText, with its earlier text already cleared on the last hide.
                        editText9.setVisibility(View.VISIBLE);
                        activity28.focusEditText(editText9);
                    }
                    return;
                }
                return;
            case 27:
                MainActivity activity29 = this.activity;
                activity29.handleBack();
                return;
            case 28:
                MainActivity activity30 = this.activity;
                activity30.showQuitDialog();
                return;
            default:
                MainActivity activity31 = this.activity;
                // Any code without its own case, including all negative bytes, ends here and
                // toggles the controls.
                activity31.toggleControls();
                return;
        }
    }
}
