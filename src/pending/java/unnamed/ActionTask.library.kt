// Library branches of unnamed.ActionTask (R8 lambdas of media3, datatransport, emoji2 and Guava),
// moved here unchanged: they call R8-made statics and internal types no public library API has,
// and the app never reaches them. Not compiled (README, "What stays out of the build").
package unnamed

import android.media.AudioTrack
import android.os.Handler
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.Timeline
import androidx.media3.common.util.ListenerSet
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioTrackAudioOutput
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.drm.KeyRequestInfo
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ads.ServerSideAdInsertionMediaSource
import androidx.media3.exoplayer.source.preload.BasePreloadManager
import androidx.media3.exoplayer.video.VideoRendererEventListener
import java.util.concurrent.ThreadPoolExecutor

// class ActionTask(...) : Runnable {
    constructor(b: EventScheduler, c: BackendContext, se: ScheduleCallback, d: TransportEvent) : this(b, c, d, 5)
            /**
             * Each branch casts the three stored values to what its call expects. The kind chosen
             * at construction must match them, or the cast throws ClassCastException.
             */
            0 -> AudioRendererEventListener.EventDispatcher.i((targetObject as AudioRendererEventListener.EventDispatcher), (firstArg as Format), (secondArg as DecoderReuseEvaluation))
            1 -> AudioTrackAudioOutput.a((targetObject as AudioTrack), (firstArg as Handler), (secondArg as ListenerSet<*>))
            2 -> BasePreloadManager.e((targetObject as BasePreloadManager<*>), (firstArg as MediaItem), (secondArg as MediaSource))
            3 -> BasePreloadManager.c((targetObject as BasePreloadManager<*>), (firstArg as MediaItem), (secondArg as PreloadListener))
            /**
             * Kind 5 is the only branch with logic of its own: it looks up the event's backend by
             * name and passes the decorated event on.
             */
            5 -> {
                // The values arrive in the order the kind-5 constructor passes them: scheduler,
                // backend context, event.
                val bus = targetObject as EventScheduler
                val event = firstArg as BackendContext
                val activity = secondArg as TransportEvent
                val transportName = event.backendName
                // The scheduler class's shared logger receives both warnings of this branch.
                val logger = EventScheduler.LOGGER
                try {
                    // An unknown backend name is logged and the event is dropped. The built
                    // exception is never thrown, so the catch block below is not reached for this
                    // case.
                    val transport = bus.backendRegistry.get(transportName)
                    if (transport == null) {
                        // For a backend name "x" missing from the registry, the warning reads:
                        // Transport backend 'x' is not registered.
                        val error = "Transport backend '$transportName' is not registered"
                        logger.warning(error)
                        IllegalArgumentException(error)
                    } else {
                        // decorate is given the event itself. The cast throws ClassCastException
                        // for any other backend class, and the catch below logs it.
                        val blob = (transport as DefaultEventBackend).decorate(activity)
                        // The decorated event is handed to the guard instead of being scheduled
                        // directly.
                        bus.guard.runGuarded(SchedulerTask((bus), (event), (blob), 0))
                    }
                } catch (e: Exception)  {
                    // Any Exception from lookup, decoration or hand-off is logged with its message
                    // and not rethrown, so this branch returns normally.
                    logger.warning("Error scheduling event ${e.message}")
                }
            }
            /**
             * The DRM and ad-insertion branches only cast and forward, so the order of
             * targetObject, firstArg and secondArg must match each call's parameters.
             */
            7 -> DrmSessionEventListener.EventDispatcher.d( (targetObject as DrmSessionEventListener.EventDispatcher), (firstArg as DrmSessionEventListener), (secondArg as Exception) )
            8 -> DrmSessionEventListener.EventDispatcher.f( (targetObject as DrmSessionEventListener.EventDispatcher), (firstArg as DrmSessionEventListener), (secondArg as KeyRequestInfo) )
            9 -> {
                // Kind 9 starts emoji font metadata loading with the supplied executor and reports
                // the outcome to callback.
                val helper = targetObject as BackgroundEmojiLoader
                val callback = firstArg as EmojiLoadCallback
                val executor = secondArg as ThreadPoolExecutor
                try {
                    // Any failure, including a missing font provider, is reported through
                    // onFailed, and the executor is shut down so its threads do not linger.
                    val process = ViewUtils.createEmojiConfig(helper.context) ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val initializer = ((process.metadataLoader as FontMetadataLoader)).lock
                    // The executor is assigned under the loader's own lock, matching how the
                    // loader reads it.
                    synchronized(initializer) { ((process.metadataLoader as FontMetadataLoader)).executor = executor }
                    (process.metadataLoader).load(ExecutorLoadCallback((callback), (executor)))
                } catch (throwable: Throwable) {
                    // On success nothing is reported here and the executor stays running, handed
                    // with callback to the loader's callback wrapper.
                    callback.onFailed(throwable)
                    // shutdown lets queued tasks finish but accepts no new ones, as
                    // ThreadPoolExecutor defines.
                    executor.shutdown()
                }
            }
            16 -> ServerSideAdInsertionMediaSource.a( (targetObject as ServerSideAdInsertionMediaSource), firstArg as AdStateMap, secondArg as Timeline)
            17 -> Util.c((targetObject as FutureInput), firstArg as FutureOutput, secondArg as FutureTransform)
            /**
             * secondArg in kind 18 is passed without a cast. Kinds not listed, such as 4, 6 or 10
             * to 15, fall to the last branch and are cast as video decoder event values.
             */
            18 -> Util.a((targetObject as FutureOutput), firstArg as Runnable, secondArg)
            else -> VideoRendererEventListener.EventDispatcher.h((targetObject as VideoRendererEventListener.EventDispatcher), (firstArg as Format), (secondArg as DecoderReuseEvaluation))
// }
