// Library branches of unnamed.ActionRunnable (src/main/java/unnamed/ActionRunnable.java), moved here
// unchanged: R8 lambda bodies of media3 that call R8-made statics media3 does not publish. The app's
// code never builds these kinds.

import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.offline.DownloadHelper;
import androidx.media3.exoplayer.source.preload.PreCacheHelper;

// ---- 0: media3 AudioRendererEventListener.EventDispatcher lambda (calls EventDispatcher.a)
            case 0:
                /**
                 * The kind byte picks the library call. obj is cast to the type that call expects
                 * and z is passed through, so a kind set with the wrong object throws
                 * ClassCastException.
                 */
                AudioRendererEventListener.EventDispatcher.a((AudioRendererEventListener.EventDispatcher) obj, z);
                break;

// ---- 2: media3 DownloadHelper lambda (calls DownloadHelper.d)
            case 2:
                DownloadHelper.d((DownloadHelper) obj, z);
                break;

// ---- default: media3 PreCacheHelper lambda (calls PreCacheHelper.c)
            default:
                /**
                 * Every kind other than 0 and 2 ends here, so an unknown kind is treated as the
                 * PreCacheHelper case.
                 */
                PreCacheHelper.c((PreCacheHelper) obj, z);
                break;
