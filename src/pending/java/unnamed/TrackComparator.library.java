// Library branches of unnamed.TrackComparator (src/main/java/unnamed/TrackComparator.java), moved
// here unchanged with the imports only they use: the cases 0, 1, 3 and 4 of compare's switch on
// kind. They are R8 lambda bodies of media3 that media3 does not publish: BaseTrackSelection.a (the
// private decreasing-bitrate order), DefaultTrackSelector.e (a private Ordering),
// HlsMediaPlaylist.Interstitial.a (private) and LeastRecentlyUsedCacheEvictor.a (its private
// compare). Kind 2 (androidx core FontProvider's byte-array order) and the default (media3
// SlowMotionData.Segment.BY_START_THEN_END_THEN_DIVISOR) stay in the class. No code of the app
// builds a TrackComparator.
import androidx.media3.common.Format;
import androidx.media3.datasource.cache.CacheSpan;
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist;
import androidx.media3.exoplayer.trackselection.BaseTrackSelection;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

            /**
             * Compares two objects with the ordering chosen by kind. Each case casts both objects
             * to the element type that ordering expects and returns the static helper's int
             * unchanged, so sorting with one of these kinds follows that helper alone.
             */
            case 0:
                return BaseTrackSelection.a((Format) obj, (Format) obj2);
            case 1:
                return DefaultTrackSelector.e((Integer) obj, (Integer) obj2);
            case 3:
                return HlsMediaPlaylist.Interstitial.a((HlsMediaPlaylist.ClientDefinedAttribute) obj, (HlsMediaPlaylist.ClientDefinedAttribute) obj2);
            case 4:
                /**
                 * Both objects must be of the case's type. A mixed pair, or a kind whose type does
                 * not match the elements, throws ClassCastException at the cast before any
                 * comparison.
                 */
                return LeastRecentlyUsedCacheEvictor.a((CacheSpan) obj, (CacheSpan) obj2);
