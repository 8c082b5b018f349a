/*
 * Runs one MainActivity task picked by the kind byte fixed at construction, returning either a
 * newly built object or kotlin.Unit for actions that only change the screen or open a dialog.
 * Builder cases create a media player, HTTP clients, a license manager, a stream database or a
 * preferences handle from the activity; other cases reset the add-playlist form, open menus and
 * build parental-control dialogs. Dialog cases pass the activity and their data lists to listener
 * objects that act on the user's choice later. Any kind not listed falls to the backup-restore
 * offer.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import okhttp3.Cache;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.datasource.okhttp.OkHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;
import androidx.media3.extractor.DefaultExtractorsFactory;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.CategoryItem;
import com.example.ibofast.models.ContentType;
import com.ibofast.tv.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;

public final class MainActivityAction implements Action {
    public final byte kind;
    public final MainActivity activity;

    public MainActivityAction(MainActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object execute() {
        byte kind = this.kind;
        // Loop counter used only by case 16.
        int i = 0;
        MainActivity activity = this.activity;
        switch (kind) {
            case 0: {
                // Kinds 0 and 17 both return the data field of the export result.
                ExportResult exportResult = activity.exportProfiles();
                return exportResult.data;
            }
            case 1: {
                activity.removeOverlayView();
                return kotlin.Unit.INSTANCE;
            }
            case 2: {
                // Requests carry a fixed user-agent string, set through setUserAgent and again in
                // the default request headers below, along with an Accept header for any type.
                OkHttpDataSource.Factory dataSourceFactory = new OkHttpDataSource.Factory(activity.httpClientProvider.getValue()).setUserAgent("VLC/3.0.18");
                Pair[] headers = {new Pair("User-Agent", "VLC/3.0.18"), new Pair("Accept", "*/*")};
                Map headerMap = MapsKt.mapOf(headers);
                dataSourceFactory.setDefaultRequestProperties(headerMap);
                dataSourceFactory.getClass();
                DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(activity, new DefaultExtractorsFactory()).setDataSourceFactory(dataSourceFactory);
                // The constructor argument is the minimum retry count for a failed load, so a load
                // is retried at least 4 times before the error is reported.
                DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy(4);
                mediaSourceFactory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy);
                mediaSourceFactory.getClass();
                DefaultTrackSelector trackSelector = new DefaultTrackSelector(activity);
                // Playback favors the lowest bitrate and caps video at 1280x720, keeping bandwidth
                // and decoding load low.
                trackSelector.setParameters(trackSelector.buildUponParameters().setForceLowestBitrate(true).setMaxVideoSize(1280, 720).build());
                // Buffer sizes in milliseconds: at least 3000 and at most 10000 buffered, playback
                // starts once 500 are buffered, and after a stall it resumes once 1500 are
                // buffered.
                DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(3000, 10000, 500, 1500).build();
                loadControl.getClass();
                // Decoder fallback lets playback try another decoder when the first one fails to
                // initialise; the media source factory, track selector and load control built
                // above are all wired into this player.
                ExoPlayer player = new ExoPlayer.Builder(activity, new DefaultRenderersFactory(activity).setEnableDecoderFallback(true).setExtensionRendererMode(1).forceEnableMediaCodecAsynchronousQueueing()).setMediaSourceFactory(mediaSourceFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
                player.getClass();
                return player;
            }
            case 3: {
                // A new LicenseManager is made on each execute call with this kind.
                return new LicenseManager(activity);
            }
            case 4: {
                // Backup state lives in its own private preferences file, apart from IbofastPrefs.
                return activity.getSharedPreferences("app_backup_state", Context.MODE_PRIVATE);
            }
            case 5: {
                ContentSection contentSection = activity.currentScreen;
                // previousScreen is only overwritten when leaving HOME or PLAYLISTS; coming from
                // any other screen it keeps its earlier value.
                if (contentSection == ContentSection.HOME || contentSection == ContentSection.PLAYLISTS) {
                    activity.previousScreen = contentSection;
                }
                // The active playlist id and every form field below are cleared before the form is
                // shown; each input is null-checked, so one that is not bound is skipped.
                activity.activePlaylistId = null;
                TextView textView = activity.nameInput;
                if (textView != null) {
                    textView.setText("");
                }
                TextView textView2 = activity.pinInput;
                if (textView2 != null) {
                    textView2.setText("");
                }
                TextView textView3 = activity.urlInput;
                if (textView3 != null) {
                    textView3.setText("");
                }
                TextView textView4 = activity.xtreamServerInput;
                if (textView4 != null) {
                    textView4.setText("");
                }
                TextView textView5 = activity.userInput;
                if (textView5 != null) {
                    textView5.setText("");
                }
                TextView textView6 = activity.passwordInput;
                if (textView6 != null) {
                    textView6.setText("");
                }
                // XTREAM mode is applied before switching to ADD_PLAYLIST, so the form appears in
                // that mode.
                activity.applyPlaylistMode("XTREAM");
                activity.setScreen(ContentSection.ADD_PLAYLIST);
                return kotlin.Unit.INSTANCE;
            }
            case 6: {
                HttpClientBuilder builder = new HttpClientBuilder(activity.getSessionStore());
                // Connect timeout 8 and read timeout 15 are set on the builder before the client
                // is built from it.
                builder.connectTimeout(8L);
                builder.readTimeout(15L);
                return new HttpClient(builder);
            }
            case 7: {
                HttpClientBuilder builder = new HttpClientBuilder(activity.getSessionStore());
                // Responses are cached in an images folder under the app cache directory, capped
                // at 50 * 1024 * 1024 = 52,428,800 bytes.
                builder.cache = new Cache(new File(activity.getCacheDir(), "images"), 50L * 1024 * 1024);
                // The kind-2 interceptor is added to this builder's list before the client is made
                // from it.
                RequestInterceptor interceptor = new RequestInterceptor((byte) 2);
                builder.interceptors.add(interceptor);
                return new HttpClient(builder);
            }
            case 8: {
                activity.showSettingsMenu();
                return kotlin.Unit.INSTANCE;
            }
            case 9: {
                // requireNonNull throws NullPointerException if the application context is null,
                // instead of passing null to StreamDatabase.
                return new StreamDatabase(Objects.requireNonNull(activity.getApplicationContext()));
            }
            case 11: {
                // Removing the stored PIN turns the parental lock off; apply writes the change
                // asynchronously, and then the status label and a toast reflect it.
                activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit().remove("pref_parental_pin").apply();
                TextView textView7 = activity.parentalControlValue;
                if (textView7 != null) {
                    textView7.setText(activity.getString(R.string.status_disabled_m));
                }
                ToastUtils.show(activity, R.string.parental_lock_disabled_toast, activity, Toast.LENGTH_SHORT);
                return kotlin.Unit.INSTANCE;
            }
            case 12: {
                activity.promptNewPin(new DialogCallback(activity, (byte) 7));
                return kotlin.Unit.INSTANCE;
            }
            case 13: {
                MainActivity mainActivity = this.activity;
                // When no keywords are stored, the editor starts with ADULT,XXX,+18 as a
                // comma-separated default.
                String keywords = mainActivity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).getString("pref_parental_keywords", "ADULT,XXX,+18");
                EditText editText = new EditText(mainActivity);
                editText.setText(keywords);
                editText.setHint(mainActivity.getString(R.string.parental_keywords_hint));
                String title = mainActivity.getString(R.string.parental_keywords_title);
                title.getClass();
                String message = mainActivity.getString(R.string.parental_keywords_message);
                String saveLabel = mainActivity.getString(R.string.btn_save);
                saveLabel.getClass();
                // The save callable is given the same EditText that the dialog shows.
                mainActivity.showInputDialog(title, message, editText, saveLabel, new SubDlKeySaveCallable(mainActivity, editText));
                return kotlin.Unit.INSTANCE;
            }
            case 14: {
                // Each option pairs a content type with the string resource for its label.
                Pair[] options = {new Pair(ContentType.LIVE, Integer.valueOf(R.string.hide_cats_live)), new Pair(ContentType.MOVIE, Integer.valueOf(R.string.hide_cats_movies)), new Pair(ContentType.SERIES, Integer.valueOf(R.string.hide_cats_series))};
                List optionList = CollectionUtils.listOf(options);
                ArrayList labels = new ArrayList(CollectionUtils2.collectionSizeOrDefault(optionList, 10));
                Iterator it = optionList.iterator();
                while (it.hasNext()) {
                    // Labels are built in optionList order, so picked index 1 matches
                    // optionList.get(1), the MOVIE pair, and optionList is also what the listener
                    // receives.
                    labels.add(activity.getString(((Number) ((Pair) it.next()).getSecond()).intValue()));
                }
                activity.showOptionsDialog(activity.getString(R.string.parental_pick_option), (CharSequence[]) labels.toArray(new String[0]), null, new SettingsDialogListener(activity, optionList, (byte) 8));
                return kotlin.Unit.INSTANCE;
            }
            case 15: {
                ArrayList categories = activity.allCategories;
                ArrayList liveCategories = new ArrayList<>();
                int size = categories.size();
                int index = 0;
                while (index < size) {
                    Object obj = categories.get(index);
                    index++;
                    CategoryItem categoryItem = (CategoryItem) obj;
                    // Only LIVE categories are kept and the cat_all entry is dropped; for example,
                    // [cat_all LIVE, News LIVE, Action MOVIE] leaves just News.
                    if (categoryItem.getType() == ContentType.LIVE && !Checks.areEqual(categoryItem.getId(), "cat_all")) {
                        liveCategories.add(obj);
                    }
                }
                // With no live categories, a toast is shown and no dialog opens.
                if (liveCategories.isEmpty()) {
                    ToastUtils.show(activity, R.string.hide_cats_empty, activity, Toast.LENGTH_SHORT);
                } else {
                    ArrayList names = new ArrayList(CollectionUtils2.sizeOrDefault(liveCategories, 10));
                    int liveCount = liveCategories.size();
                    int nameIndex = 0;
                    while (nameIndex < liveCount) {
                        Object obj2 = liveCategories.get(nameIndex);
                        nameIndex++;
                        // Names are added in liveCategories order, so a chosen index lines up with
                        // the list passed to the listener.
                        names.add(((CategoryItem) obj2).getName());
                    }
                    activity.showOptionsDialog("Verrouiller des chaînes - catégorie", (CharSequence[]) names.toArray(new String[0]), null, new CategoryChoiceListener((byte) 1, activity, liveCategories));
                }
                return kotlin.Unit.INSTANCE;
            }
            case 16: {
                List list = activity.lockableHomeButtons;
                SharedPreferences sharedPreferences = activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE);
                String prefKey = activity.lockedHomeButtonsKey;
                Set lockedButtons = kotlin.collections.EmptySet.INSTANCE;
                // Locked buttons are stored per playlist, keyed by lockedHomeButtonsKey. The default set is
                // used when nothing is stored yet.
                Set<String> stringSet = sharedPreferences.getStringSet(prefKey, lockedButtons);
                if (stringSet != null) {
                    lockedButtons = stringSet;
                }
                CharSequence[] labels = {activity.getString(R.string.tab_live), activity.getString(R.string.tab_movies), activity.getString(R.string.tab_series), activity.getString(R.string.home_change_playlist), activity.getString(R.string.home_account), activity.getString(R.string.home_color_button)};
                int size = list.size();
                // The checked flags are sized from lockableHomeButtons while six labels are shown.
                // The checks line up with labels by index.
                boolean[] checked = new boolean[size];
                while (i < size) {
                    // A box is checked when its entry from lockableHomeButtons is in the stored
                    // set; with nothing stored, every box starts unchecked.
                    checked[i] = lockedButtons.contains(list.get(i));
                    i++;
                }
                AlertDialogBuilder builder = new AlertDialogBuilder(activity).setTitle(activity.getString(R.string.lock_buttons_option));
                // The same checked array goes to the click listener, the dialog params and the
                // save listener, so all three share one set of flags.
                CheckedItemListener checkedItemListener = new CheckedItemListener(checked);
                AlertDialogParams controller = builder.params;
                controller.items = labels;
                controller.multiChoiceListener = checkedItemListener;
                controller.checkedItems = checked;
                controller.isMultiChoice = true;
                // OK hands the preferences and the shared checked flags to
                // LockedButtonsSaveListener; Cancel has no listener.
                builder.setPositiveButton("OK", new LockedButtonsSaveListener(activity, sharedPreferences, checked));
                builder.setNegativeButton(activity.getString(R.string.btn_cancel), null);
                androidx.appcompat.app.AlertDialog dialog = builder.create();
                dialog.getClass();
                // The built dialog is passed to focusDialogButton rather than shown here.
                activity.focusDialogButton(dialog);
                return kotlin.Unit.INSTANCE;
            }
            case 10: {
                activity.showAccountMenu();
                return kotlin.Unit.INSTANCE;
            }
            case 17: {
                ExportResult exportResult = activity.exportProfiles();
                return exportResult.data;
            }
            case 18: {
                activity.showPlaylists();
                return kotlin.Unit.INSTANCE;
            }
            default: {
                // Any kind without a case, such as 19 or a negative byte, offers backup restore.
                activity.offerBackupRestore();
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
