// Library branches of unnamed.DeviceLinkTask (src/main/java/unnamed/DeviceLinkTask.java), moved
// here unchanged: kinds 0 and 1 of run() and the imports only they use. They are R8 lambda bodies
// of media3's BasePreloadManager (the R8-made statics BasePreloadManager.i and .j and the
// obfuscated media3 type pp0, none of them published). The app's code never builds a
// DeviceLinkTask with these kinds.
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.preload.BasePreloadManager;
import androidx.media3.exoplayer.source.preload.PreloadException;


            /**
             * Kinds 0 and 1 pass the four stored fields, in order, to a BasePreloadManager static:
             * the manager, a media item or source, a pp0 value and the preload exception. A kind
             * set with fields of other types throws ClassCastException.
             */
            case 0:
                BasePreloadManager.i((BasePreloadManager) this.first, (MediaItem) this.second, (pp0) this.third, (PreloadException) this.fourth);
                return;
            case 1:
                BasePreloadManager.j((BasePreloadManager) this.first, (MediaSource) this.second, (pp0) this.third, (PreloadException) this.fourth);
                return;
