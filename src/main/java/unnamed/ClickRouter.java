/*
 * Routes a view click to one of several actions picked by kind, using three untyped slots that
 * each action casts to its own types. Category and chip rows update their adapter's selection and
 * pass the item on. A match click builds search keys from the match title and its competition or
 * country, then starts a background stream search. The remaining kinds forward to dialog helpers
 * in MainActivity or to a stream-card listener. The objects stored at construction must fit the
 * types the chosen kind casts to, or the click fails with a ClassCastException.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.CategoryItem;
import com.example.ibofast.models.ContentType;
import com.example.ibofast.models.StreamItem;
import com.ibofast.tv.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.text.MatchResult;

public final class ClickRouter implements View.OnClickListener {

    // Selects which click action onClick runs
    public final byte kind;
    /**
     * The three slots hold kind-specific objects: target is what the action works on, argument is
     * usually a view holder or dialog, and payload is the clicked item or the activity. onClick
     * casts them again on every click.
     */
    public final Object target;
    public final Object argument;
    public final Object payload;

    /**
     * Puts the holder in argument and the category item in payload; tag becomes kind.
     */
    public ClickRouter(Object callback, Object holder, CategoryItem item, byte tag) {
        this.kind = tag;
        this.target = callback;
        this.argument = holder;
        this.payload = item;
    }

    /**
     * Fills the same slots as the other constructor, but takes the item before the holder. Because
     * every parameter is Object, the dialog kinds can be built through it too.
     */
    public ClickRouter(Object callback, Object item, Object holder, byte tag) {
        this.kind = tag;
        this.target = callback;
        this.payload = item;
        this.argument = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                CategoryAdapter adapter = (CategoryAdapter) this.target;
                CategoryItem realItem = (CategoryItem) this.payload;
                CategoryViewHolder holder = (CategoryViewHolder) this.argument;
                // Stays -1 when the previous selection is not among the items, so only the clicked
                // row is redrawn.
                int oldSelectedPos = -1;
                String previousId = (String) adapter.speakerIcon;
                // The selected id is swapped before the scan, which searches with the saved
                // previous id so it finds the row that must lose its highlight.
                adapter.speakerIcon = realItem.getId();
                int i = 0;
                // The scan stops at the first item with the old id; if ids repeat, only that first
                // row is refreshed.
                for (CategoryItem next : (List<CategoryItem>) adapter.items) {
                    if (Checks.areEqual(next.getId(), previousId)) {
                        oldSelectedPos = i;
                        break;
                    }
                    i++;
                }
                if (oldSelectedPos >= 0) {
                    adapter.notifyItemChanged(oldSelectedPos);
                }
                adapter.notifyItemChanged(holder.getAdapterPosition());
                MainActionHandler onClick = (MainActionHandler) adapter.inflater;
                // Off the categories screen the click handler leaves the category to this caller:
                // the grid shows it (the adapter's focus handler, MainActionHandler 11), unless locked.
                if (!(Boolean) onClick.invoke(realItem) && !onClick.activity.isCategoryLocked(realItem)) {
                    ((MainActionHandler) adapter.tvIcon).invoke(realItem);
                }
                return;
            }
            case 1: {
                ChipViewHolder chipHolder = (ChipViewHolder) this.target;
                FocusHandler focusHandler = (FocusHandler) this.argument;
                CategoryItem realItem2 = (CategoryItem) this.payload;
                // A task may still be posted on the chip's view; it is removed before selecting so
                // it cannot run after this click.
                DeviceLinkTask deviceLinkTask = chipHolder.item;
                if (deviceLinkTask != null) {
                    chipHolder.itemView.removeCallbacks(deviceLinkTask);
                }
                focusHandler.selectItem(chipHolder, realItem2);
                return;
            }
            case 2: {
                CategoryAdapter2 categoryAdapter = (CategoryAdapter2) this.target;
                CategoryViewHolder viewHolder = (CategoryViewHolder) this.argument;
                CategoryItem realItem3 = (CategoryItem) this.payload;
                int oldSelectedPos3 = categoryAdapter.selectedPosition;
                int newPos = viewHolder.getAdapterPosition();
                // getAdapterPosition gives -1 when the holder has no position; the click is then
                // ignored, so this path never stores -1 as the selection.
                if (newPos != -1) {
                    categoryAdapter.selectedPosition = newPos;
                    // Both the old and the new row are redrawn, even when they are the same row,
                    // before the click callback receives the item.
                    categoryAdapter.notifyItemChanged(oldSelectedPos3);
                    categoryAdapter.notifyItemChanged(categoryAdapter.selectedPosition);
                    categoryAdapter.clickHandler.invoke(realItem3);
                    return;
                }
                return;
            }
            case 3: {
                MainActivity activity = (MainActivity) this.target;
                MatchItem match = (MatchItem) this.payload;
                String matchName = match.title;
                AlertDialog dialog = (AlertDialog) this.argument;
                String searchKey = match.competitionCode;
                List<String> brands;
                // The keyword list is chosen by the match's competition code, and several codes
                // share one list.
                switch (searchKey) {
                    case "ALG": brands = CollectionUtils.listOf(new String[]{"eptv", "algerie", "algérie"}); break;
                    case "ARAB": brands = CollectionUtils.listOf(new String[]{"al kass", "alkass", "ssc", "bein"}); break;
                    case "AFCON": brands = CollectionUtils.listOf(new String[]{"bein", "arryadia", "canal+", "new world"}); break;
                    case "AFCCL": brands = CollectionUtils.listOf(new String[]{"al kass", "alkass", "ssc", "bein"}); break;
                    case "BOTOLA": brands = CollectionUtils.listOf(new String[]{"arryadia", "al aoula", "2m", "bein"}); break;
                    case "WCU17": case "WCU20": brands = CollectionUtils.listOf(new String[]{"ssc", "al kass", "alkass", "shahid"}); break;
                    case "CAFCC": case "CAFCL": brands = CollectionUtils.listOf(new String[]{"bein", "arryadia", "canal+", "new world"}); break;
                    case "UAE": brands = CollectionUtils.listOf(new String[]{"ad sport", "abu dhabi", "dubai sport"}); break;
                    case "SA": brands = CollectionUtils.listOf(new String[]{"bein", "dazn", "sky sport"}); break;
                    case "TUN": brands = CollectionUtils.listOf(new String[]{"watania", "tunisie"}); break;
                    case "QSL": brands = CollectionUtils.listOf(new String[]{"al kass", "alkass", "ssc", "bein"}); break;
                    case "SPL": brands = CollectionUtils.listOf(new String[]{"ssc", "shahid", "bein"}); break;
                    case "EGY": brands = CollectionUtils.listOf(new String[]{"on time", "on sport", "bein"}); break;
                    case "EL": case "ECL": brands = CollectionUtils.listOf(new String[]{"bein", "canal+", "rmc sport", "sky sport", "dazn"}); break;
                    case "PL": brands = CollectionUtils.listOf(new String[]{"bein", "canal+", "sky sport"}); break;
                    case "PD": brands = CollectionUtils.listOf(new String[]{"bein", "dazn", "laliga", "movistar"}); break;
                    case "ELC": brands = CollectionUtils.listOf(new String[]{"sky sport", "bein"}); break;
                    case "FL1": brands = CollectionUtils.listOf(new String[]{"bein", "ligue 1", "dazn", "canal+"}); break;
                    case "BL1": brands = CollectionUtils.listOf(new String[]{"bein", "sky sport", "dazn"}); break;
                    case "CL": brands = CollectionUtils.listOf(new String[]{"bein", "canal+", "rmc sport", "sky sport", "dazn"}); break;
                    case "BSA": brands = CollectionUtils.listOf(new String[]{"premiere", "sportv", "globo", "espn"}); break;
                    case "DED": brands = CollectionUtils.listOf(new String[]{"ziggo", "espn", "bein"}); break;
                    case "PPL": brands = CollectionUtils.listOf(new String[]{"sport tv", "bein"}); break;
                    default:
                        // No known competition: fall back to the country
                        switch (match.country) {
                            case "Kowe\u00eft":
                            case "Jordanie":
                            case "Irak":
                            case "Oman":
                            case "Bahre\u00efn":
                                brands = CollectionUtils.listOf(new String[]{"ssc", "al kass", "alkass"});
                                break;
                            case "Maroc":
                                brands = CollectionUtils.listOf(new String[]{"arryadia", "al aoula", "2m"});
                                break;
                            case "Qatar":
                                brands = CollectionUtils.listOf(new String[]{"al kass", "alkass"});
                                break;
                            case "Tunisie":
                                brands = CollectionUtils.listOf(new String[]{"watania", "tunisie"});
                                break;
                            case "Arabie saoudite":
                                brands = CollectionUtils.listOf(new String[]{"ssc", "shahid"});
                                break;
                            case "Alg\u00e9rie":
                                brands = CollectionUtils.listOf(new String[]{"eptv", "algerie"});
                                break;
                            case "\u00c9mirats":
                                brands = CollectionUtils.listOf(new String[]{"ad sport", "abu dhabi", "dubai sport"});
                                break;
                            case "\u00c9gypte":
                                brands = CollectionUtils.listOf(new String[]{"on time", "on sport"});
                                break;
                            // Any other country gets a single keyword.
                            default:
                                brands = LifecycleScopes.singletonList("bein");
                                break;
                        }
                }
                // This list, extended with "sport", is what the search task receives as its
                // keyword list.
                ArrayList<String> sanitizedBrands = ListUtils.plus(brands, "sport");
                // Without live content there is nothing to search. The dialog is closed, and the
                // match title, or "sport" when the title is empty, goes into the live-channel
                // search box if that view exists.
                if (!activity.isTypeAvailable(ContentType.LIVE)) {
                    MainActivity.onDialogDismissed(dialog, activity, null);
                    EditText search = activity.findViewById(R.id.et_search_live_channels);
                    if (search != null) {
                        String searchText;
                        if (!matchName.isEmpty()) {
                            searchText = matchName;
                        } else {
                            searchText = "sport";
                        }
                        search.setText(searchText);
                        return;
                    }
                    return;
                }
                String sourceKey = activity.getSourceKey();
                ArrayList<CategoryItem> categories = activity.allCategories;
                // Live categories that are blocked or locked; their ids go to the search task as
                // blockedCategoryIds.
                ArrayList<CategoryItem> restrictedCategories = new ArrayList<>();
                for (CategoryItem catItem : categories) {
                    if (catItem.getType() == ContentType.LIVE && (activity.isCategoryBlocked(catItem) || activity.isCategoryLocked(catItem))) {
                        restrictedCategories.add(catItem);
                    }
                }
                ArrayList<String> restrictedIds = new ArrayList<>(CollectionUtils2.sizeOrDefault(restrictedCategories, 10));
                for (CategoryItem catItem2 : restrictedCategories) {
                    restrictedIds.add(catItem2.getId());
                }
                Set<String> blockedCategoryIds = ListUtils.toSet(restrictedIds);
                // The title is split on " / " so each team gets its own query; a title without
                // that separator yields one entry.
                List<String> teams = StringUtils.splitByDelimiters(matchName, new String[]{" / "});
                ArrayList<SearchQuery> teamKeys = new ArrayList<>();
                for (String team : teams) {
                    // Each team is normalised in these steps: lower-cased with the root locale;
                    // three fixed phrases replaced by Latin keywords; any character other than
                    // a-z, digits, plus and space turned into a space; quality tags removed; then
                    // trimmed with runs of spaces collapsed. For example, "Red Lions 2 FHD"
                    // becomes "red lions 2".
                    String lowerCase = team.toLowerCase(Locale.ROOT);
                    String normalized = StringChecks.replace(StringChecks.replace(StringChecks.replace(lowerCase, "\u0627\u0644\u0643\u0623\u0633", "alkass", false), "\u0623\u0628\u0648\u0638\u0628\u064a", "abu dhabi", false), "\u0627\u0644\u0631\u064a\u0627\u0636\u064a\u0629", "sport", false);
                    Pattern pattern = Pattern.compile("[^a-z0-9+ ]");
                    Matcher matcher = pattern.matcher(normalized);
                    String lettersOnly = matcher.replaceAll(" ");
                    Pattern pattern2 = Pattern.compile("\\b(hd|fhd|sd|uhd|4k)\\b");
                    Matcher matcher2 = pattern2.matcher(lettersOnly);
                    String clean = StringUtils.trim(matcher2.replaceAll(" ")).toString();
                    Pattern pattern3 = Pattern.compile("\\s+");
                    Matcher matcher3 = pattern3.matcher(clean);
                    String clean2 = matcher3.replaceAll(" ");
                    // Stays null, and the team is dropped, when nothing is left after cleaning.
                    SearchQuery result = null;
                    if (!clean2.isEmpty()) {
                        String addressStr = null;
                        // The first standalone number, such as "2" in "red lions 2", is kept
                        // apart; afterwards every standalone number is stripped from the words.
                        Pattern pattern4 = Pattern.compile("\\b\\d+\\b");
                        Matcher matcher4 = pattern4.matcher(clean2);
                        MatchResult found = ApiClientBuilder.findMatch(matcher4, 0, clean2);
                        if (found != null) {
                            addressStr = found.getValue();
                        }
                        Pattern pattern5 = Pattern.compile("\\b\\d+\\b");
                        String nbrs = pattern5.matcher(clean2).replaceAll(" ");
                        String trimmed = StringUtils.trim(nbrs).toString();
                        Pattern pattern6 = Pattern.compile("\\s+");
                        Matcher matcher5 = pattern6.matcher(trimmed);
                        String nbrs2 = matcher5.replaceAll(" ");
                        // A team made only of numbers ends here with no query; for example, "123"
                        // yields a number but no words.
                        if (!nbrs2.isEmpty()) {
                            Iterable<String> words = StringUtils.splitByChars(nbrs2, new char[]{' '});
                            ArrayList<String> wordsToMatch = new ArrayList<>(CollectionUtils2.sizeOrDefault(words, 10));
                            // Each word is cut to its first five characters, so "lions" stays and
                            // "sports" becomes "sport". The exact word alkass maps to kass
                            // instead.
                            for (String word : words) {
                                wordsToMatch.add(Checks.areEqual(word, "alkass") ? "kass" : StringUtils.take(5, word));
                            }
                            // The string was trimmed and its spaces collapsed, so there is at
                            // least one non-empty word and a last one exists.
                            String uniqueKey = ListUtils.last(wordsToMatch);

                            // The last cut word becomes the main key when it has at least four
                            // characters. For example, "red lions 2" gives (["red","lions"], "2",
                            // "lions"), while "fc zug" gets the key "fc zug" because "zug" is too
                            // short.
                            result = new SearchQuery(wordsToMatch, addressStr, uniqueKey.length() >= 4 ? uniqueKey : nbrs2);
                        }
                    }
                    if (result != null) {
                        teamKeys.add(result);
                    }
                }
                // Word stems handed to the search task alongside the keywords.
                List<String> exclusions = CollectionUtils.listOf(new String[]{"xtra", "max", "premi", "news", "globa", "plus"});
                // The search runs on the IO dispatcher in the activity's scope with every input
                // collected above, plus the match and the dialog; the click handler returns at
                // once.
                Checks.launch(LifecycleScopes.scopeOf(activity), Dispatchers.IO, (Function2) (scope, completion) -> StreamSearchTask.INSTANCE.execute(teamKeys, activity, sourceKey, blockedCategoryIds, sanitizedBrands, exclusions, match, dialog, (Continuation) completion), 2);
                return;
            }
            case 4:
                // Dialog kinds hand their slots to MainActivity helpers in the order each helper
                // expects.
                MainActivity.sendProblemReport((EditText) this.target, (MainActivity) this.payload, (AlertDialog) this.argument, view);
                return;
            case 5:
                MainActivity.confirmNameOverride((AlertDialog) this.target, (RenameCategoryAction) this.payload, (String) this.argument, null);
                return;
            // Every kind without its own case, not only one value, lands here as a stream-card
            // click.
            default: {
                ChannelSelectionListener listener = (ChannelSelectionListener) this.target;
                StreamItem item = (StreamItem) this.payload;
                CardViewHolder holder2 = (CardViewHolder) this.argument;
                listener.onStreamSelected.invoke(item);
                // The listener handles the stream first; then the card is refreshed with the
                // "state" payload.
                listener.notifyItemChanged(holder2.getAdapterPosition(), "state");
                return;
            }
        }
    }
}
