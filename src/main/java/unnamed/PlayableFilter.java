/*
 * A single Comparator whose kind byte selects one of many unrelated orderings. Each ordering casts
 * both arguments to the type it expects, so using a kind on the wrong collection fails with
 * ClassCastException. The three shared instances use kinds 0 to 2, which all sort MediaRouter
 * routes by name, ignoring case. Other kinds order strings past a prefix, codecs, program entries,
 * files, seasons, episodes, kotlin Pairs by their first value, stream types and link requests, and
 * by default streams by numeric id. Cases that pass second before first to CompareUtils give the
 * reverse of that helper's order.
 */
package unnamed;

import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.mediarouter.media.MediaRouter;

import com.example.ibofast.models.ContentType;
import com.example.ibofast.models.EpisodeItem;
import com.example.ibofast.models.SeasonItem;
import com.example.ibofast.models.StreamItem;

import java.io.File;
import java.util.Comparator;

import kotlin.Pair;
import kotlin.text.StringsKt;

public final class PlayableFilter implements Comparator {
    /**
     * Kinds 0, 1 and 2 compare identically.
     */
    public static final PlayableFilter byName = new PlayableFilter((byte) 0);
    public static final PlayableFilter byTitle = new PlayableFilter((byte) 1);
    public static final PlayableFilter byTitleAlt = new PlayableFilter((byte) 2);

    // selects which comparison compare() performs
    public final byte kind;

    public PlayableFilter(byte kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 0:
                return ((MediaRouter.RouteInfo) first).getName().compareToIgnoreCase(((MediaRouter.RouteInfo) second).getName());
            case 1:
                return ((MediaRouter.RouteInfo) first).getName().compareToIgnoreCase(((MediaRouter.RouteInfo) second).getName());
            case 2:
                return ((MediaRouter.RouteInfo) first).getName().compareToIgnoreCase(((MediaRouter.RouteInfo) second).getName());
            case 3: {
                // compares from the fifth character on, then by length
                String s1 = (String) first;
                String s2 = (String) second;
                int minLength = Math.min(s1.length(), s2.length());
                // Starting at index 4 skips the first four characters. For example, "cat-b" vs
                // "cat-a" differ at index 4 and give 1, while "abcdX" vs "abcdXY" match through
                // the shorter string and give -1 by length. Strings of four or fewer characters
                // compare only by length.
                int index = 4;

                while (index < minLength) {
                    char c1 = s1.charAt(index);
                    char c2 = s2.charAt(index);
                    if (c1 != c2) {
                        // Differing characters are ranked by Checks.compareChars, and the result
                        // is reduced to -1 or 1.
                        if (Checks.compareChars(c1, c2) < 0) {
                            return -1;
                        }

                        return 1;
                    }

                    ++index;
                }

                int length1 = s1.length();
                int length2 = s2.length();
                if (length1 == length2) {
                    return 0;
                } else {
                    return length1 < length2 ? -1 : 1;
                }
            }
            case 6:
                // Arguments are swapped, so codecs are ordered by softwareOnly in reverse.
                return CompareUtils.compare(((MediaCodecInfo) second).softwareOnly, ((MediaCodecInfo) first).softwareOnly);
            case 7:
                return CompareUtils.compare(((ProgramEntry) first).startEpoch, ((ProgramEntry) second).startEpoch);
            case 8:
                // Files are compared by lastModified with the arguments swapped, which reverses
                // CompareUtils' order.
                return CompareUtils.compare(((File) second).lastModified(), ((File) first).lastModified());
            case 9:
                return CompareUtils.compare(((SeasonItem) first).getSeasonNumber(), ((SeasonItem) second).getSeasonNumber());
            case 10:
                return CompareUtils.compare(((EpisodeItem) first).getEpisodeNum(), ((EpisodeItem) second).getEpisodeNum());
            case 11:
                // Kinds 11 and 14 compare the Pair first values as strings in argument order.
                // Kinds 12 and 15 (Long) and 13 and 16 (Integer) swap the arguments and so sort in
                // reverse.
                return CompareUtils.compare((String) ((Pair) first).getFirst(), (String) ((Pair) second).getFirst());
            case 12:
                return CompareUtils.compare((Long) ((Pair) second).getFirst(), (Long) ((Pair) first).getFirst());
            case 13:
                return CompareUtils.compare((Integer) ((Pair) second).getFirst(), (Integer) ((Pair) first).getFirst());
            case 14:
                return CompareUtils.compare((String) ((Pair) first).getFirst(), (String) ((Pair) second).getFirst());
            case 15:
                return CompareUtils.compare((Long) ((Pair) second).getFirst(), (Long) ((Pair) first).getFirst());
            case 16:
                return CompareUtils.compare((Integer) ((Pair) second).getFirst(), (Integer) ((Pair) first).getFirst());
            case 17:
                // Kinds 10, 17 and 18 all compare episodes by number.
                return CompareUtils.compare(((EpisodeItem) first).getEpisodeNum(), ((EpisodeItem) second).getEpisodeNum());
            case 18:
                return CompareUtils.compare(((EpisodeItem) first).getEpisodeNum(), ((EpisodeItem) second).getEpisodeNum());
            // Streams are grouped LIVE, then MOVIE, then SERIES through ranks 0, 1 and 2; any
            // other type throws.
            case 19: {
                ContentType firstType = ((StreamItem) first).getType();
                Integer firstOrder;
                switch (firstType) {
                    case LIVE:
                        firstOrder = 0;
                        break;
                    case MOVIE:
                        firstOrder = 1;
                        break;
                    case SERIES:
                        firstOrder = 2;
                        break;
                    default:
                        throw new UnreachableStateError();
                }

                ContentType secondType = ((StreamItem) second).getType();
                Integer secondOrder;
                switch (secondType) {
                    case LIVE:
                        secondOrder = 0;
                        break;
                    case MOVIE:
                        secondOrder = 1;
                        break;
                    case SERIES:
                        secondOrder = 2;
                        break;
                    default:
                        throw new UnreachableStateError();
                }

                return CompareUtils.compare(firstOrder, secondOrder);
            }
            case 20:
                return CompareUtils.compare(((DeviceLinkRequest) first).priority, ((DeviceLinkRequest) second).priority);
            // Kinds 4 and 5, negative kinds and any kind above 20 land here; both arguments must
            // be StreamItems.
            default: {
                StreamItem secondItem = (StreamItem) second;
                Long secondId = StringsKt.toLongOrNull(secondItem.getId());
                // An id that does not parse as a long counts as 0, so "abc" and "0" tie.
                Long secondValue = secondId != null ? secondId.longValue() : 0L;

                StreamItem firstItem = (StreamItem) first;
                Long firstId = StringsKt.toLongOrNull(firstItem.getId());
                Long firstValue = firstId != null ? firstId.longValue() : 0L;

                // Second comes before first, so this reverses CompareUtils' order on the parsed
                // ids.
                return CompareUtils.compare(secondValue, firstValue);
            }
        }
    }
}
