/*
 * Routes many UI callbacks to the main activity through one Function1 class, with the branch fixed
 * by an action id given at construction. Each call casts its argument to the type that action
 * expects: a stream, category, playlist, episode, id string, list position or slider value. It
 * then reads or changes fields shared on the activity, such as pendingMultiViewTile,
 * favoriteChannelIds and the handler tasks waiting to run. Several actions debounce work by
 * removing the runnable stored on the activity before posting a new one after a delay. Multiview
 * picking takes two calls: action 1 records a tile slot, and a later stream selection under action
 * 4 fills that tile.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.common.Player;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.CategoryItem;
import com.example.ibofast.models.ContentType;
import com.example.ibofast.models.EpisodeItem;
import com.example.ibofast.models.PlaylistProfile;
import com.example.ibofast.models.StreamItem;
import com.ibofast.tv.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Implements the raw Function1, so argument and return types depend entirely on actionId; passing
 * an argument of the wrong type for the chosen action fails with ClassCastException.
 */
public final class MainActionHandler implements Function1 {
    /**
     * Ids 0 to 28 have their own cases; any other value, including negative bytes, falls to the
     * default branch, which expects a Float.
     */
    public final byte actionId;
    public final MainActivity activity;

    public MainActionHandler(MainActivity mainActivity, byte id) {
        this.actionId = id;
        this.activity = mainActivity;
    }

    /**
     * Returns Unit.INSTANCE for actions with no result; cases 0, 5, 12, 14, 19, 25 and 28 return a value
     * instead.
     */
    @Override
    public final Object invoke(Object obj) {
        String categoryOrderKey;
        String checkCircle;
        // The byte is widened to int for the switch, and case order has no effect, so case 16
        // sitting after 18 changes nothing.
        switch (this.actionId) {
            case 0:
                JSONArray playlists = (JSONArray) obj;
                return this.activity.importPlaylists(playlists);
            case 1:
                Integer slotValue = (Integer) obj;
                // Unboxing throws NullPointerException if the callback passes null, and this
                // happens before any state changes.
                int slot = slotValue;
                // Storing the slot here puts the activity into multiview picking mode; case 4 and
                // case 27 both branch on pendingMultiViewTile being non-null.
                this.activity.pendingMultiViewTile = slotValue;
                this.activity.setScreen(ContentSection.LIVE);
                // The live list is shown so the user can pick the stream for the tile; livePanel
                // may be null, in which case only the screen switch happens.
                View view = this.activity.livePanel;
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
                this.activity.cancelPendingUpdate();
                this.activity.scrollToSelectedStream();
                // Slots are zero-based in pendingMultiViewTile but shown one-based, so slot 0 is
                // formatted into the toast as 1.
                ToastUtils.showToast(this.activity, R.string.multiview_pick_toast, new Object[]{Integer.valueOf(slot + 1)}, this.activity, Toast.LENGTH_SHORT);
                return Unit.INSTANCE;
            case 2:
                CategoryItem categoryItem = (CategoryItem) obj;
                this.activity.incrementCategoryVisits(categoryItem.getId());
                this.activity.selectCategory(categoryItem, false);
                this.activity.scheduleIdleCheck();
                return Unit.INSTANCE;
            case 3:
                StreamItem streamItem = (StreamItem) obj;
                Set set = this.activity.favoriteChannelIds;
                String id = streamItem.getId();
                MainActivity mainActivity = this.activity;
                // Ids outside customPrefix get the seven-entry menu and custom ids the four-entry
                // menu; each menu gets its own listener mode byte, 2 or 3, because the positions
                // of the entries differ between the two lists.
                if (!StringChecks.startsWith(id, mainActivity.customPrefix, false)) {
                    String[] options = new String[7];
                    // The first entry toggles, so its label follows current membership in
                    // favoriteChannelIds.
                    options[0] = this.activity.getString(set.contains(streamItem.getId()) ? R.string.fav_option_remove : R.string.fav_option_add);
                    options[1] = mainActivity.getString(R.string.channel_guide_option);
                    options[2] = "🙈 Masquer / supprimer…";
                    options[3] = "↕ Déplacer cette chaîne";
                    options[4] = mainActivity.getString(R.string.rename_channel_option);
                    options[5] = "✏️ Modifier la chaîne (lien, logo…)";
                    options[6] = "➕ Ajouter une chaîne";
                    mainActivity.showOptionsDialog(streamItem.getName(), (CharSequence[]) options, null, new ChannelActionListener(mainActivity, streamItem, (byte) 2));
                } else {
                    String[] customOptions = new String[4];
                    customOptions[0] = this.activity.getString(set.contains(streamItem.getId()) ? R.string.fav_option_remove : R.string.fav_option_add);
                    customOptions[1] = "✏️ Modifier (nom, lien, logo)";
                    customOptions[2] = "🗑 Supprimer cette chaîne";
                    customOptions[3] = "➕ Ajouter une chaîne";
                    mainActivity.showOptionsDialog(streamItem.getName(), (CharSequence[]) customOptions, null, new ChannelActionListener(mainActivity, streamItem, (byte) 3));
                }
                return Unit.INSTANCE;
            case 4:
                StreamItem streamItem2 = (StreamItem) obj;
                Integer pendingMultiViewTile = this.activity.pendingMultiViewTile;
                // A non-null slot means action 1 started a multiview pick, so the stream fills
                // that tile instead of playing in the main player.
                if (pendingMultiViewTile != null) {
                    int tile = pendingMultiViewTile.intValue();
                    this.activity.setScreen(ContentSection.MULTIVIEW);
                    // multiView is read again before each call and every use checks for null, so a
                    // missing controller just skips that step.
                    MultiViewController multiView = this.activity.multiView;
                    if (multiView != null) {
                        multiView.setStream(tile, streamItem2);
                    }
                    MultiViewController multiView2 = this.activity.multiView;
                    if (multiView2 != null) {
                        multiView2.selectTile(tile);
                    }
                    MultiViewController multiView3 = this.activity.multiView;
                    if (multiView3 != null) {
                        multiView3.requestFocusSelected();
                    }
                } else {
                    // indexOf matches by equals and gives -1 when the stream is not in
                    // visibleStreams.
                    this.activity.currentIndex = this.activity.visibleStreams.indexOf(streamItem2);
                    StreamItem currentStream = this.activity.currentStream;
                    // The current stream is compared by id, so a different object for the same
                    // channel still counts as already selected.
                    if (Intrinsics.areEqual(currentStream != null ? currentStream.getId() : null, streamItem2.getId())) {
                        Player player = this.activity.player;
                        // Media3 state 1 is STATE_IDLE. A loaded current stream that is not idle,
                        // or no player at all, hides the list and shows the info overlay instead
                        // of reloading; an idle player restarts playback.
                        if (player == null || player.getPlaybackState() != 1) {
                            View view2 = this.activity.livePanel;
                            if (view2 != null) {
                                view2.setVisibility(View.GONE);
                            }
                            this.activity.cancelPendingUpdate();
                            this.activity.showStreamInfo(streamItem2);
                        } else {
                            // Starts the stream in playerView at position 0, then refreshes the
                            // preview and idle and focus handling, matching the branch for a
                            // different stream below.
                            this.activity.selectStream(streamItem2, this.activity.playerView, 0L);
                            this.activity.updateLivePreview(streamItem2);
                            this.activity.scheduleIdleCheck();
                            this.activity.restoreFocusIfIdle(true);
                        }
                    } else {
                        this.activity.selectStream(streamItem2, this.activity.playerView, 0L);
                        this.activity.updateLivePreview(streamItem2);
                        this.activity.scheduleIdleCheck();
                        this.activity.restoreFocusIfIdle(true);
                    }
                }
                return Unit.INSTANCE;
            case 5:
                StreamItem streamItem3 = (StreamItem) obj;
                // Builds the label for a resumable item from the position stored under its id,
                // with formatDuration producing the time text.
                return "Repris à " + MainActivity.formatDuration(this.activity.getLongPref(streamItem3.getId()));
            case 6:
                StreamItem streamItem4 = (StreamItem) obj;
                // The saved position is removed before refreshHomeContent, so the rebuilt home
                // content no longer reads it.
                this.activity.removeVodPosition(streamItem4.getId());
                this.activity.refreshHomeContent();
                Toast.makeText(this.activity, this.activity.getString(R.string.toast_removed_continue), Toast.LENGTH_SHORT).show();
                return Unit.INSTANCE;
            case 7:
                StreamItem streamItem5 = (StreamItem) obj;
                this.activity.playWithResume(streamItem5);
                return Unit.INSTANCE;
            case 8:
                StreamItem streamItem6 = (StreamItem) obj;
                // detailsOpenedFrom stores an origin tag and the item id; actions 8 and 9 differ
                // in the tag, and 9 also sets openedToPlayChannel and opens the live section on
                // that id.
                this.activity.detailsOpenedFrom = new Pair("discover", streamItem6.getId());
                this.activity.showItemDetails(streamItem6);
                return Unit.INSTANCE;
            case 9:
                StreamItem streamItem7 = (StreamItem) obj;
                this.activity.detailsOpenedFrom = new Pair("channels", streamItem7.getId());
                this.activity.openedToPlayChannel = true;
                this.activity.showLiveSection(streamItem7.getId());
                return Unit.INSTANCE;
            case 10:
                // Position checks are debounced: the waiting runnable is removed and a new one
                // posted after 200 ms. Scrolling over five rows within that window runs a single
                // check, for the last position.
                int position = (Integer) obj;
                MainActivity mainActivity2 = this.activity;
                Handler handler = mainActivity2.positionCheckHandler;
                ListAdapter2 listAdapter2 = mainActivity2.pendingPositionCheck;
                if (listAdapter2 != null) {
                    handler.removeCallbacks(listAdapter2);
                }
                MainActivity mainActivity3 = this.activity;
                mainActivity3.pendingPositionCheck = new ListAdapter2(mainActivity3, position, 3);
                handler.postDelayed(this.activity.pendingPositionCheck, 200L);
                return Unit.INSTANCE;
            case 11:
                CategoryItem categoryItem2 = (CategoryItem) obj;
                this.activity.incrementCategoryVisits(categoryItem2.getId());
                this.activity.selectCategory(categoryItem2, false);
                return Unit.INSTANCE;
            case 12:
                CategoryItem categoryItem3 = (CategoryItem) obj;
                boolean handled = true;
                // Acts only for unlocked categories while the categories screen is current; either
                // failing condition returns false and selects nothing.
                if (this.activity.isCategoryLocked(categoryItem3) || this.activity.currentScreen != ContentSection.CATEGORIES) {
                    handled = false;
                } else {
                    this.activity.selectCategory(categoryItem3, true);
                }
                return Boolean.valueOf(handled);
            case 13:
                CategoryItem categoryItem4 = (CategoryItem) obj;
                // The four built-in pseudo-categories (all, favorites, recently watched, locked)
                // get no options menu, so the call returns without effect.
                if (!Intrinsics.areEqual(categoryItem4.getId(), "cat_all") && !Intrinsics.areEqual(categoryItem4.getId(), "cat_favorites") && !Intrinsics.areEqual(categoryItem4.getId(), "cat_recently_watched") && !Intrinsics.areEqual(categoryItem4.getId(), "cat_locked")) {
                    // The sort mode is stored per content type under the key from
                    // categoryOrderKey; a missing entry reads as empty, and the null check covers
                    // getString's nullable result.
                    String sortOrder = this.activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).getString(this.activity.categoryOrderKey(categoryItem4.getType()), "");
                    if (sortOrder == null) {
                        sortOrder = "";
                    }
                    String string = this.activity.getString(R.string.vod_cat_move_up);
                    String string2 = this.activity.getString(R.string.vod_cat_move_down);
                    String string3 = this.activity.getString(R.string.vod_cat_move_top);
                    // A check mark goes in front of the active sort option: CATEGORY_ORDER_AZ
                    // marks A–Z, an empty value marks automatic, and any other stored value marks
                    // neither.
                    if (sortOrder.equals(this.activity.CATEGORY_ORDER_AZ)) {
                        checkCircle = "✓ ";
                    }else {
                       checkCircle = "";
                    }
                    String string4 = new StringBuilder(checkCircle).append(this.activity.getString(R.string.vod_cat_sort_az)).toString();
                    String string5 = new StringBuilder((sortOrder.length() == 0 ? "✓ " : "")).append(this.activity.getString(R.string.cat_sort_auto)).toString();
                    String string6 = this.activity.getString(R.string.hide_cat_quick_option);
                    String string7 = this.activity.getString(R.string.cat_hide_option);
                    MainActivity mainActivity4 = this.activity;
                    // The order of the array fixes the index each entry has when the dialog
                    // reports a choice to the handler built with mode 1.
                    mainActivity4.showOptionsDialog(categoryItem4.getName(), (CharSequence[]) new String[]{string, string2, string3, string4, string5, string6, string7}, null, new CategoryActionHandler(mainActivity4, categoryItem4, (byte) 1));
                }
                return Unit.INSTANCE;
            case 14:
                String str = (String) obj;
                // Tests favorite membership by raw id; case 25 returns the same Boolean.
                return Boolean.valueOf(this.activity.favoriteChannelIds.contains(str));
            case 15:
                StreamItem streamItem8 = (StreamItem) obj;
                this.activity.toggleFavorite(streamItem8);
                return Unit.INSTANCE;
            case 17:
                StreamItem streamItem10 = (StreamItem) obj;
                this.activity.toggleFavorite(streamItem10);
                // The catalog adapter is told the id as well, so its row can update; cases 15 and
                // 26 toggle without this notification.
                ChannelSelectionListener channelSelectionListener = this.activity.catalogStreamAdapter;
                if (channelSelectionListener != null) {
                    channelSelectionListener.notifyFavoriteChanged(streamItem10.getId());
                }
                return Unit.INSTANCE;
            case 18:
                StreamItem streamItem11 = (StreamItem) obj;
                this.activity.showItemDetails(streamItem11);
                return Unit.INSTANCE;
            case 16:
                StreamItem streamItem9 = (StreamItem) obj;
                MainActivity mainActivity5 = this.activity;
                Handler handler2 = mainActivity5.focusHandler;
                // Every call first cancels the series prefetch waiting to run and clears the
                // field, so moving focus away stops the earlier request from firing.
                SeriesInfoTask seriesInfoTask = mainActivity5.pendingSeriesPrefetch;
                if (seriesInfoTask != null) {
                    handler2.removeCallbacks(seriesInfoTask);
                }
                mainActivity5.pendingSeriesPrefetch = null;
                // A prefetch is scheduled only for a series title, not an episode, while the
                // streams screen lists series and Xtream is configured.
                if (streamItem9.getType() == ContentType.SERIES && !streamItem9.isEpisode() && mainActivity5.currentScreen == ContentSection.STREAMS && mainActivity5.currentContentType == ContentType.SERIES && mainActivity5.isXtreamConfigured()) {
                    String serverUrl = mainActivity5.serverUrl();
                    // The cache key joins the server URL, "|SERIES|" and the series id; server S
                    // and id 42 give "S|SERIES|42". Ids already cached or already being awaited
                    // are skipped, so no duplicate request is made.
                    String str2 = ToastUtils.startBuilder(serverUrl, "|SERIES|").append(streamItem9.getId()).toString();
                    if (!mainActivity5.seriesDetailsCache.containsKey(str2) && !mainActivity5.seriesDetailsWaiters.containsKey(str2)) {
                        SharedPreferences sharedPreferences = mainActivity5.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE);
                        String str3 = sharedPreferences.getString("pref_xtream_server", "");
                        if (str3 == null) {
                            str3 = "";
                        }
                        String normalizedServer = MainActivity.normalizeHttpUrl(str3);
                        String user = sharedPreferences.getString("pref_xtream_user", "");
                        String userName = user != null ? user : "";
                        String pass = sharedPreferences.getString("pref_xtream_pass", "");
                        String password = pass != null ? pass : "";
                        // All three credentials must be non-empty; otherwise nothing is posted and
                        // pendingSeriesPrefetch stays null.
                        if (normalizedServer.length() != 0 && userName.length() != 0 && password.length() != 0) {
                            mainActivity5.pendingSeriesPrefetch = new SeriesInfoTask(mainActivity5, serverUrl, normalizedServer, userName, password, streamItem9);
                            // The 700 ms delay means details load only if focus stays on the
                            // series that long, because a newer focus event cancels the task
                            // above.
                            handler2.postDelayed(mainActivity5.pendingSeriesPrefetch, 700L);
                        }
                    }
                }
                return Unit.INSTANCE;
            case 19:
                CategoryItem categoryItem5 = (CategoryItem) obj;
                boolean opened = true;
                // A locked category returns false and leaves selection and timers untouched.
                if (this.activity.isCategoryLocked(categoryItem5)) {
                    opened = false;
                } else {
                    // Sets lastFocusTime 4000 ms past the current uptime, ahead of selecting the
                    // category.
                    this.activity.lastFocusTime = SystemClock.uptimeMillis() + 4000L;
                    this.activity.selectCategory(categoryItem5, false);
                    this.activity.scheduleIdleCheck();
                }
                return Boolean.valueOf(opened);
            case 20:
                PlaylistProfile playlistProfile = (PlaylistProfile) obj;
                this.activity.showPlaylistOptions(playlistProfile);
                return Unit.INSTANCE;
            case 21:
                PlaylistProfile playlistProfile2 = (PlaylistProfile) obj;
                // verifyPlaylistPin receives the follow-up handler, built with mode 0, and decides
                // whether it runs.
                this.activity.verifyPlaylistPin(playlistProfile2, new PlaylistActionHandler(this.activity, playlistProfile2, (byte) 0));
                return Unit.INSTANCE;
            case 22:
                PlaylistProfile playlistProfile3 = (PlaylistProfile) obj;
                this.activity.showPlaylistOptions(playlistProfile3);
                return Unit.INSTANCE;
            case 23:
                EpisodeItem episodeItem = (EpisodeItem) obj;
                // Linear search by episode id; i ends as the match's index, or -1 when the episode
                // is not in the activity's list.
                Iterator it = this.activity.episodes.iterator();
                int i = 0;
                while (true) {
                    if (it.hasNext()) {
                        Object next = it.next();
                        if (Intrinsics.areEqual(((EpisodeItem) next).getId(), episodeItem.getId())) {
                            break;
                        }
                        i++;
                    } else {
                        i = -1;
                        break;
                    }
                }
                this.activity.currentEpisodeIndex = i;
                String id2 = episodeItem.getId();
                StreamItem series = this.activity.currentSeries;
                String seriesName;
                // Falls back to the label "Série" when no series is loaded or it has no name;
                // series "Show" and episode title "Pilot" give "Show - Pilot".
                if (series == null || (seriesName = series.getName()) == null) {
                    seriesName = "Série";
                }
                String string8 = new StringBuilder().append(seriesName).append(" - ").append(episodeItem.getTitle()).toString();
                String streamUrl = episodeItem.getStreamUrl();
                StreamItem stream = this.activity.currentSeries;
                // Wraps the episode as a SERIES StreamItem with the "ts" extension and the series
                // icon; the episode id becomes the item id passed to playWithResume.
                this.activity.playWithResume(new StreamItem(id2, string8, streamUrl, stream != null ? stream.getIconUrl() : null, "", "", ContentType.SERIES, "ts", "", "", "", true, 0, false));
                return Unit.INSTANCE;
            case 24:
                CategoryItem categoryItem6 = (CategoryItem) obj;
                // The cat_custom entry opens a blank stream editor instead of a menu.
                if (!Intrinsics.areEqual(categoryItem6.getId(), "cat_custom")) {
                    ArrayList arrayList = this.activity.liveCategories;
                    Iterator it2 = arrayList.iterator();
                    int i2 = 0;
                    while (true) {
                        if (it2.hasNext()) {
                            Object next2 = it2.next();
                            if (Intrinsics.areEqual(((CategoryItem) next2).getId(), categoryItem6.getId())) {
                                break;
                            }
                            i2++;
                        } else {
                            i2 = -1;
                            break;
                        }
                    }
                    // Categories in the leading hidden block get no menu; an id not found gives
                    // -1, which fails this test whenever the count is zero or more.
                    if (i2 >= this.activity.countLeadingHiddenItems()) {
                        SharedPreferences sharedPreferences2 = this.activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE);
                        String liveCategorySortKey = this.activity.liveCategorySortKey();
                        categoryOrderKey = sharedPreferences2.getString(liveCategorySortKey, "");
                        String string9 = this.activity.getString(R.string.cat_move_option);
                        String string10 = this.activity.getString(R.string.cat_rename_option);
                        String string11 = this.activity.getString(R.string.hide_cat_quick_option);
                        String string12 = this.activity.getString(R.string.cat_hide_option);
                        // Live sort mode is compared with the literal "az" rather than
                        // CATEGORY_ORDER_AZ; a null or empty value marks the automatic entry.
                        String str4 = Intrinsics.areEqual(categoryOrderKey, "az") ? "✓ " : null;
                        String string13 = this.activity.getString(R.string.cat_sort_az);
                        String azPrefix = str4;
                        if (azPrefix == null) {
                            azPrefix = "";
                        }
                        MainActivity mainActivity7 = this.activity;
                        // The six entries are in the order move, A–Z, automatic, rename, quick
                        // hide, hide, and that order fixes the index the mode 0 handler receives.
                        mainActivity7.showOptionsDialog(categoryItem6.getName(), (CharSequence[]) new String[]{string9, new StringBuilder(azPrefix).append(string13).toString(), new StringBuilder(((categoryOrderKey == null || categoryOrderKey.length() == 0) ? "✓ " : "")).append(mainActivity7.getString(R.string.cat_sort_auto)).toString(), string10, string11, string12}, null, new CategoryActionHandler(mainActivity7, categoryItem6, (byte) 0));
                    }
                } else {
                    this.activity.showStreamEditDialog(null);
                }
                return Unit.INSTANCE;
            case 25:
                String str5 = (String) obj;
                return Boolean.valueOf(this.activity.favoriteChannelIds.contains(str5));
            case 26:
                StreamItem streamItem12 = (StreamItem) obj;
                this.activity.toggleFavorite(streamItem12);
                return Unit.INSTANCE;
            case 27:
                StreamItem streamItem13 = (StreamItem) obj;
                Handler handler3 = this.activity.focusHandler;
                // Previews are debounced and limited to live streams, when navigation is allowed
                // or the modern theme is on, and no multiview pick is waiting.
                if ((this.activity.isNavigationAllowed() || this.activity.isModernTheme()) && this.activity.pendingMultiViewTile == null && streamItem13.getType() == ContentType.LIVE) {
                    PlaybackCheckTask task = this.activity.pendingPreview;
                    if (task != null) {
                        handler3.removeCallbacks(task);
                    }
                    if (streamItem13.getType() == ContentType.LIVE) {
                        // The preview name updates at once, so it follows focus while the playback
                        // check waits 300 ms.
                        TextView tvPreviewName2 = this.activity.findViewById(R.id.tv_live_preview_name);
                        if (tvPreviewName2 != null) {
                            tvPreviewName2.setText(streamItem13.getName());
                        }
                    }
                    MainActivity mainActivity8 = this.activity;
                    mainActivity8.pendingPreview = new PlaybackCheckTask(mainActivity8, streamItem13, (byte) 1);
                    handler3.postDelayed(this.activity.pendingPreview, 300L);
                }
                return Unit.INSTANCE;
            case 28:
                String str6 = (String) obj;
                // Now-on-air entries count as stale once 300000 ms (five minutes) old. An entry
                // stamped six minutes ago returns null, as does an id with no entry.
                CacheEntryInfo cacheEntryInfo = this.activity.nowOnAirById.get(str6);
                if (cacheEntryInfo != null) {
                    if (System.currentTimeMillis() - cacheEntryInfo.timestamp >= 300000) {
                        cacheEntryInfo = null;
                    }
                    if (cacheEntryInfo != null) {
                        categoryOrderKey = cacheEntryInfo.title;
                    } else {
                        categoryOrderKey = null;
                    }
                } else {
                    categoryOrderKey = null;
                }
                return categoryOrderKey;
            default:
                // The slider value is taken as milliseconds and truncated to long, so 2500.9 is
                // saved as 2500; apply writes to disk in the background.
                float delayValue = (Float) obj;
                long delayMs = (long) delayValue;
                this.activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit().putLong("pref_overlay_delay_ms", delayMs).apply();
                TextView tvBannerSubtitle = this.activity.overlayDelayValue;
                if (tvBannerSubtitle != null) {
                    // The label shows whole seconds by integer division, so 2500 ms is displayed
                    // as 2.
                    tvBannerSubtitle.setText(this.activity.getString(R.string.overlay_delay_seconds, Integer.valueOf((int) (delayMs / 1000L))));
                }
                return Unit.INSTANCE;
        }
    }
}
