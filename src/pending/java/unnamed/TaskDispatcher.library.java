// Library branches of unnamed.TaskDispatcher (src/main/java/unnamed/TaskDispatcher.java), moved
// here unchanged: the cases of run()'s switch on type, and the imports only they use. They are
// R8 lambda bodies and copies of library code that reach no public member: androidx.core's
// ActivityRecreator (0: its private reflective fields, here RecreateCompat, RecreationTracker,
// DualTaskDispatcher), media3 (1, 2, 7-10, 13, 20, 22, 23, 25, 28: R8-made statics such as
// AdsMediaSource.d or DefaultTimeBar.b, the package-private HlsSampleStreamWrapper, and
// AudioTrackAudioOutput and MetadataRetrieverInternal, which media3 1.8.0 lacks), material
// (3: CarouselLayoutManager.k0; 27: SideSheetBehavior's R8 field y), emoji2 (11: the
// FontRequestEmojiCompatConfig loader over its private FontLoader), androidx.lifecycle (26:
// ProcessLifecycleOwner's dispatcher over the obfuscated androidx.lifecycle.a) and libraries not
// identified (5 PendingRunnable, 6 Flusher, 12 ReadyCallback, 19 SelectionHolder). The app's code
// never builds a TaskDispatcher with these types. Type 4 (Activity.invalidateOptionsMenu) and 24
// (PlayerView.invalidate) reach public members and stay in the class.
import android.app.Application;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.MetadataRetrieverInternal;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.audio.AudioTrackAudioOutput;
import androidx.media3.exoplayer.audio.DefaultAudioSink;
import androidx.media3.exoplayer.hls.HlsSampleStreamWrapper;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager;
import androidx.media3.exoplayer.source.preload.PreCacheHelper;
import androidx.media3.exoplayer.video.PlaybackVideoGraphWrapper;
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView;
import androidx.media3.ui.DefaultTimeBar;
import androidx.media3.ui.PlayerControlView;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;

                /**
                 * Type 0 relaunches the activity unless it is already finishing; API 28 and above
                 * always use plain recreate, and lower levels first try a reflective relaunch.
                 */
                case 0: {
                    Activity activity = (Activity) obj;
                    if (!activity.isFinishing()) {
                        // The handler and relaunch method come from static fields of
                        // RecreateCompat, and the method is invoked only on API 26 and 27.
                        Handler handler = RecreateCompat.handler;
                        Method method = RecreateCompat.relaunchMethod;
                        int sdkInt = Build.VERSION.SDK_INT;
                        if (sdkInt >= 28) {
                            activity.recreate();
                        } else {
                            boolean relaunched = false;
                            // The reflective path needs the method on API 26 and 27 and at least
                            // one of the two fields on any level; for example API 26 with a null
                            // method goes straight to recreate, while API 25 with a null method
                            // but primaryField set goes on.
                            if ((sdkInt != 26 && sdkInt != 27 || method != null)
                                    && (RecreateCompat.primaryField != null || RecreateCompat.secondaryField != null)) {
                                try {
                                    // A null token or client leaves relaunched false, so the
                                    // fallback below runs a plain recreate.
                                    Object token = RecreateCompat.recordsField.get(activity);
                                    if (token != null) {
                                        Object client = RecreateCompat.clientField.get(activity);
                                        if (client != null) {
                                            Application application = activity.getApplication();
                                            // The tracker is registered before the relaunch call,
                                            // so lifecycle callbacks raised during that call reach
                                            // it.
                                            RecreationTracker tracker = new RecreationTracker(activity);
                                            application.registerActivityLifecycleCallbacks(tracker);
                                            handler.post(new DualTaskDispatcher(tracker, token, (byte) 2));
                                            try {
                                                if (sdkInt == 26 || sdkInt == 27) {
                                                    // API 26 and 27 relaunch through the method on the
                                                    // client with the token and fixed null, zero and
                                                    // false arguments.
                                                    method.invoke(client, token, null, null, 0, Boolean.FALSE, null, null,
                                                            Boolean.FALSE, Boolean.FALSE);
                                                } else {
                                                    activity.recreate();
                                                }
                                            } finally {
                                                // This post sits in finally, so the type 3 step with
                                                // the application and tracker is queued even when
                                                // the relaunch call throws.
                                                handler.post(new DualTaskDispatcher(application, tracker, (byte) 3));
                                            }
                                            // Reached only when the relaunch call returned; any
                                            // throw in the try, reflective or not, is caught below
                                            // and leaves relaunched false.
                                            relaunched = true;
                                        }
                                    }
                                } catch (Throwable th) {
                                    // any reflection failure falls back to a plain recreate
                                    relaunched = false;
                                }
                            }
                            // Every path that did not complete a relaunch ends here, so each
                            // non-finishing activity still gets a recreate attempt.
                            if (!relaunched) {
                                activity.recreate();
                            }
                        }
                    }
                    return;
                }
                /**
                 * Types 1 to 3, 7 to 10, 20, 22, 23, 25 and 28 only cast obj and hand it to one
                 * library member.
                 */
                case 1:
                    AdsMediaSource.d((AdsMediaSource) obj);
                    return;
                case 2:
                    AudioTrackAudioOutput.b((ListenerSet) obj);
                    return;
                case 3:
                    ((CarouselLayoutManager) obj).k0();
                    return;
                case 5: {
                    // The stored task is cleared once run returns, so a second dispatch finds null
                    // and does nothing.
                    PendingRunnable pendingRunnable = (PendingRunnable) obj;
                    Runnable runnable = pendingRunnable.task;
                    if (runnable != null) {
                        runnable.run();
                        pendingRunnable.task = null;
                    }
                    return;
                }
                case 6:
                    Flusher.flush((Flusher) obj);
                    return;
                case 7:
                    DefaultAnalyticsCollector.R((DefaultAnalyticsCollector) obj);
                    return;
                case 8:
                    DefaultAudioSink.b((DefaultAudioSink) obj);
                    return;
                case 9:
                    DefaultPreloadManager.m((DefaultPreloadManager) obj);
                    return;
                case 10:
                    DefaultTimeBar.b((DefaultTimeBar) obj);
                    return;
                case 11: {
                    FontLoader fontLoader = (FontLoader) obj;
                    // A null listener means nothing waits for the font, so the whole load is
                    // skipped; the check uses the lock shared with the callbacks.
                    synchronized (fontLoader.lock) {
                        if (fontLoader.listener == null) {
                            return;
                        }
                    }
                    Throwable failure;
                    try {
                        FontResult requestFonts = fontLoader.requestFonts();
                        int resultCode = requestFonts.resultCode;
                        if (resultCode == 2) {
                            // waits until no other thread holds the lock
                            synchronized (fontLoader.lock) {
                            }
                        }
                        // Any code but 0 becomes an exception that reaches the onFailed path
                        // below; for example code 1 fails with a message ending in (1).
                        if (resultCode != 0) {
                            throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                        }
                        EmojiMetadata metadata;
                        try {
                            int traceState = TraceSupport.state;
                            // The two trace sections nest, and each end call sits in a finally, so
                            // they close in reverse order even when building throws.
                            TraceConstants.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                            Typeface createTypeface = FontProviderHelper.instance.createTypeface(fontLoader.context,
                                    new FontResult[]{requestFonts}, 0);
                            MappedByteBuffer loadFontBuffer = ApiClientBuilder.loadFontBuffer(fontLoader.context,
                                    requestFonts.fileId);
                            // Both the typeface and the mapped font buffer are needed; either one
                            // being null fails the load.
                            if (loadFontBuffer == null || createTypeface == null) {
                                throw new RuntimeException("Unable to open file.");
                            }
                            try {
                                TraceConstants.beginSection("EmojiCompat.MetadataRepo.create");
                                metadata = new EmojiMetadata(createTypeface, ParcelWriter.readMetadata(loadFontBuffer));
                            } finally {
                                TraceConstants.endSection();
                            }
                        } finally {
                            TraceConstants.endSection();
                        }
                        // The listener is read again under the lock, so one cleared while the font
                        // was loading gets no callback.
                        synchronized (fontLoader.lock) {
                            FontLoadListener fontLoadListener = fontLoader.listener;
                            if (fontLoadListener != null) {
                                fontLoadListener.onLoaded(metadata);
                            }
                        }
                        // finish runs after onLoaded on success and after onFailed on failure, so
                        // both paths end with it.
                        fontLoader.finish();
                        return;
                    } catch (Throwable th) {
                        // Any throw from the try, including the result code check, a missing file
                        // or the onLoaded call itself, is kept here for onFailed.
                        failure = th;
                    }
                    synchronized (fontLoader.lock) {
                        FontLoadListener fontLoadListener2 = fontLoader.listener;
                        if (fontLoadListener2 != null) {
                            fontLoadListener2.onFailed(failure);
                        }
                    }
                    fontLoader.finish();
                    return;
                }
                /**
                 * Types 12, 13 and 19 act on obj directly: the first two call its ready or
                 * prepared callback, and 19 sets its selection to -1.
                 */
                case 12:
                    ((ReadyCallback) obj).onReady();
                    return;
                case 13:
                    ((HlsSampleStreamWrapper.Callback) obj).onPrepared();
                    return;
                case 19:
                    ((SelectionHolder) obj).selection = -1;
                    return;
                case 20:
                    MetadataRetrieverInternal.l((MetadataRetrieverInternal) obj);
                    return;
                case 22:
                    PlaybackVideoGraphWrapper.b((PlaybackVideoGraphWrapper) obj);
                    return;
                case 23:
                    PlayerControlView.b((PlayerControlView) obj);
                    return;
                case 25:
                    PreCacheHelper.a((PreCacheHelper) obj);
                    return;
                /**
                 * Type 26 dispatches events only for counters at zero; with both counters at 0 it
                 * sends ON_PAUSE and then ON_STOP.
                 */
                case 26: {
                    LifecycleDispatcher lifecycleDispatcher = (LifecycleDispatcher) obj;
                    androidx.lifecycle.a aVar = lifecycleDispatcher.registry;
                    if (lifecycleDispatcher.resumedCounter == 0) {
                        lifecycleDispatcher.isPaused = true;
                        aVar.d(LifecycleEvent.ON_PAUSE);
                    }
                    // isPaused may already be true from an earlier run, so ON_STOP can follow even
                    // when this run sent no ON_PAUSE; with resumedCounter 1, startedCounter 0 and
                    // isPaused false, nothing is sent.
                    if (lifecycleDispatcher.startedCounter == 0 && lifecycleDispatcher.isPaused) {
                        aVar.d(LifecycleEvent.ON_STOP);
                        lifecycleDispatcher.isStopped = true;
                    }
                    return;
                }
                case 27: {
                    SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) ((SideSheetHolder) obj).behavior;
                    byte state = sideSheetBehavior.y;
                    // Only state 2 is changed, to 0; every other value of y, including 0, is left
                    // as it is.
                    if (state == 2 && state != 0) {
                        sideSheetBehavior.y = 0;
                    }
                    return;
                }
                case 28:
                    SphericalGLSurfaceView.a((SphericalGLSurfaceView) obj);
                    return;
