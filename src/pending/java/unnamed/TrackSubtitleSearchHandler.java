package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.media3.common.TrackGroup;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.EpisodeItem;
import com.example.ibofast.models.StreamItem;
import com.ibofast.tv.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The fields are typed Object because each constructor stores different kinds of value. create()
 * needs the trackSelector constructor, and onClick needs the list/activity constructor.
 */
public final class TrackSubtitleSearchHandler implements DefaultTrackSelector.TrackInfo.Factory, Function2 {
    public final Object tracks;
    public final Object activity;
    public final boolean fromFilter;
    public final Object titles;

    public TrackSubtitleSearchHandler(DefaultTrackSelector trackSelector, DefaultTrackSelector.Parameters parameters, boolean insideAdaptiveGroup, int[] trackIndices) {
        this.tracks = trackSelector;
        this.activity = parameters;
        this.fromFilter = insideAdaptiveGroup;
        this.titles = trackIndices;
    }

    @Override
    public List create(int rendererIndex, TrackGroup group, int[] supported) {
        return DefaultTrackSelector.a((DefaultTrackSelector) this.tracks,
                (DefaultTrackSelector.Parameters) this.activity,
                this.fromFilter,
                (int[]) this.titles,
                rendererIndex,
                group,
                supported);
    }

    @Override
    public final Object onClick(Object dialog, Object which) {
        ArrayList tracks = (ArrayList) this.tracks;
        MainActivity activity = (MainActivity) this.activity;
        ArrayList configuredLanguages = (ArrayList) this.titles;
        DialogInterface dialogInterface = (DialogInterface) dialog;
        int position = (Integer) which;

        Set supportedLanguages = MainActivity.SUPPORTED_LANGUAGES;

        dialogInterface.dismiss();

        // Positions beyond the track list belong to an extra trailing entry, which opens the key
        // dialog instead of searching.
        if (position >= tracks.size()) {
            activity.showSubdlKeyDialog();

        } else {

            Object selected = configuredLanguages.get(position);
            selected.getClass();
            String languagesString = (String) selected;

            StreamItem currentStream = activity.currentStream;
            if (currentStream != null) {
                boolean episode = currentStream.isEpisode();
                Integer year = null;
                EpisodeItem episodeItem;
                if (episode) {
                    int index = activity.currentEpisodeIndex;
                    episodeItem = (EpisodeItem) ListUtils.getOrNull(index, activity.episodes);
                } else {
                    episodeItem = null;
                }

                Lazy clientProvider = SubdlApi.clientProvider;
                StreamItem seriesStream;
                String baseName;
                // For episodes, the series stream's name is preferred. The current stream's name
                // is used when there is no episode, no series stream or no series name.
                if (episodeItem == null || (seriesStream = activity.currentStream2) == null || (baseName = seriesStream.getName()) == null) {
                    baseName = currentStream.getName();
                }
                baseName.getClass();
                String trimmedName = StringUtils.trim(baseName).toString();

                // Reduce the title to a search query: drop prefixes, year, quality tags and separators.
                Pattern countryPrefix = Pattern.compile("^[A-Z]{2,3}\\s*[-|:]\\s*");
                String withoutCountry = countryPrefix.matcher(trimmedName).replaceAll("");
                Pattern pipePrefix = Pattern.compile("^\\|[^|]*\\|\\s*");
                String withoutPipes = pipePrefix.matcher(withoutCountry).replaceAll("");

                // The year is read before it is stripped below. Only the first match counts; for
                // example, "Show (2019) 1080p" gives 2019.
                YearMatch match = (YearMatch) Sequences.firstOrNull(ObjectRef.findAll(new ObjectRef("[(\\[]?((19|20)\\d{2})[)\\]]?"), withoutPipes));
                if (match != null) {
                    String yearStr = (String) ((GroupOrReversedList) match.groupValues()).get(1);
                    if (yearStr != null) {
                        year = IdLookup.toIntOrNull(yearStr);
                    }
                }

                Pattern yearPattern = Pattern.compile("[(\\[]?(19|20)\\d{2}[)\\]]?");
                String withoutYear = yearPattern.matcher(withoutPipes).replaceAll(" ");
                // Tags are matched whole-word and case-insensitively, so "HD" is removed but "HDR"
                // is kept.
                Pattern tagPattern = Pattern.compile("(?i)\\b(vostfr|vost|multi|truefrench|french|4k|uhd|fhd|hd|sd|1080p|720p|hevc|x265|x264|cam)\\b");
                String withoutTags = tagPattern.matcher(withoutYear).replaceAll(" ");
                Pattern separatorPattern = Pattern.compile("[\\[\\]()|_.]+");
                String withoutSeparators = separatorPattern.matcher(withoutTags).replaceAll(" ");
                Pattern whitespacePattern = Pattern.compile("\\s+");
                // Each removal step leaves a space, so whitespace is collapsed last to keep a
                // single space between words.
                String collapsed = whitespacePattern.matcher(withoutSeparators).replaceAll(" ");
                String searchTitle = StringUtils.trim(collapsed).toString();

                Toast.makeText(activity, activity.getString(R.string.subs_online_searching), 0).show();

                activity.getHttpClient().getClass();

                String licenseUrl = ServerConfig.baseUrl().concat("/app_license");
                File subsDir = new File(activity.getCacheDir(), "subs");
                // The search runs on a background dispatcher tied to the activity's lifecycle, so
                // it is cancelled when the activity is destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), Dispatchers.background,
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
