/*
 * Handles a tap in the online subtitle language list. The dialog is dismissed first. A position at
 * or past the size of tracks opens the key dialog, and any other position takes its entry from
 * titles as the language string. For the playing stream, or for its series when an episode is
 * found, it reduces the name to a search query and an optional year, shows a searching toast and
 * launches the search with the subs cache folder and the license endpoint. The result is always
 * Unit.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.EpisodeItem;
import com.example.ibofast.models.StreamItem;
import com.ibofast.tv.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.SequencesKt;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

/**
 * The language list of the online subtitle search: a language row starts the search for what
 * plays, the last row opens the SubDL key dialog. (Its media3 TrackInfo.Factory branch stays out:
 * TrackSubtitleSearchHandler.library.java.)
 */
public final class TrackSubtitleSearchHandler implements Function2 {
    /**
     * Only its size is read, to tell the language rows apart from the trailing key row.
     */
    public final Object tracks;
    public final Object activity;
    public final boolean fromFilter;
    /**
     * Read at the tapped position, so it must hold at least tracks.size() entries or get throws.
     */
    public final Object titles;

    @Override
    public final Object invoke(Object dialog, Object which) {
        ArrayList tracks = (ArrayList) this.tracks;
        MainActivity activity = (MainActivity) this.activity;
        ArrayList configuredLanguages = (ArrayList) this.titles;
        DialogInterface dialogInterface = (DialogInterface) dialog;
        int position = (Integer) which;

        dialogInterface.dismiss();

        if (position >= tracks.size()) {
            activity.showSubdlKeyDialog();

        } else {

            Object selected = configuredLanguages.get(position);
            // Throws NullPointerException here if the chosen entry is null, before the cast.
            selected.getClass();
            String languagesString = (String) selected;

            StreamItem currentStream = activity.currentStream;
            // With nothing playing, the tap only closes the dialog and no search starts.
            if (currentStream != null) {
                boolean episode = currentStream.isEpisode();
                Integer year = null;
                EpisodeItem episodeItem;
                if (episode) {
                    int index = activity.currentEpisodeIndex;
                    episodeItem = ListUtils.getOrNull(index, activity.episodes);
                } else {
                    episodeItem = null;
                }

                StreamItem seriesStream;
                String baseName;
                // The series name is used only when an episode item, a current series and that
                // series' name are all non-null; otherwise the stream's own name is searched.
                if (episodeItem == null || (seriesStream = activity.currentSeries) == null || (baseName = seriesStream.getName()) == null) {
                    baseName = currentStream.getName();
                }
                baseName.getClass();
                String trimmedName = StringUtils.trim(baseName).toString();

                // Reduce the title to a search query: drop prefixes, year, quality tags and separators.
                Pattern countryPrefix = Pattern.compile("^[A-Z]{2,3}\\s*[-|:]\\s*");
                // Strips a leading upper-case code of two or three letters before -, | or :, e.g.
                // "FR - Movie.Name (2019) 1080p" becomes "Movie.Name (2019) 1080p"; lower-case
                // codes are kept.
                String withoutCountry = countryPrefix.matcher(trimmedName).replaceAll("");
                Pattern pipePrefix = Pattern.compile("^\\|[^|]*\\|\\s*");
                String withoutPipes = pipePrefix.matcher(withoutCountry).replaceAll("");

                // The first 19xx or 20xx run, optionally bracketed, sets the year: in the example
                // group 1 is "2019", so year is 2019; with no match year stays null.
                MatchResult match = SequencesKt.firstOrNull(new Regex("[(\\[]?((19|20)\\d{2})[)\\]]?").findAll(withoutPipes, 0));
                if (match != null) {
                    String yearStr = (String) ((List) match.getGroupValues()).get(1);
                    if (yearStr != null) {
                        year = StringsKt.toIntOrNull(yearStr);
                    }
                }

                Pattern yearPattern = Pattern.compile("[(\\[]?(19|20)\\d{2}[)\\]]?");
                // Every year run is replaced, not just the first. Then tags, and runs of brackets,
                // pipes, underscores or dots, become spaces, so the example collapses and trims to
                // "Movie Name".
                String withoutYear = yearPattern.matcher(withoutPipes).replaceAll(" ");
                Pattern tagPattern = Pattern.compile("(?i)\\b(vostfr|vost|multi|truefrench|french|4k|uhd|fhd|hd|sd|1080p|720p|hevc|x265|x264|cam)\\b");
                String withoutTags = tagPattern.matcher(withoutYear).replaceAll(" ");
                Pattern separatorPattern = Pattern.compile("[\\[\\]()|_.]+");
                String withoutSeparators = separatorPattern.matcher(withoutTags).replaceAll(" ");
                Pattern whitespacePattern = Pattern.compile("\\s+");
                String collapsed = whitespacePattern.matcher(withoutSeparators).replaceAll(" ");
                String searchTitle = StringUtils.trim(collapsed).toString();

                Toast.makeText(activity, activity.getString(R.string.subs_online_searching), Toast.LENGTH_SHORT).show();

                activity.getHttpClient().getClass();

                String licenseUrl = ServerConfig.getBaseUrl().concat("/app_license");
                File subsDir = new File(activity.getCacheDir(), "subs");
                // Query, year, languages, episode, subs folder, license URL and fromFilter travel
                // together in one TrackInfo, run on the background dispatcher within the
                // activity's lifecycle scope.
                Checks.launch(LifecycleOwnerKt.getLifecycleScope(activity), Dispatchers.background,
                        new TrackInfo(subsDir, this.fromFilter, licenseUrl, activity, searchTitle, year, languagesString, episodeItem, null), 2);
            }
        }

        return Unit.INSTANCE;
    }

    public TrackSubtitleSearchHandler(ArrayList tracks, MainActivity activity, ArrayList titles, boolean fromFilter) {
        this.tracks = tracks;
        this.activity = activity;
        this.titles = titles;
        this.fromFilter = fromFilter;
    }
}
