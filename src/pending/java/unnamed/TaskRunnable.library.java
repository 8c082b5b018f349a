// Library branches of unnamed.TaskRunnable (src/main/java/unnamed/TaskRunnable.java), moved here
// unchanged: the cases of run()'s switch on id, and the imports only they use. They are R8 lambda
// bodies of media3 (AdsMediaSource, AudioManagerCompat, AudioRendererEventListener.EventDispatcher,
// BackgroundThreadStateHandler, DownloadHelper, MediaCodecRenderer, MediaMetricsListener: R8-made
// statics such as AdsMediaSource.c or MediaMetricsListener.b that media3 does not publish), of
// datatransport (JobInfoSchedulerService: the R8 field JobInfoSchedulerService.a) and of an
// unknown library (ChangeListener.onChange(IntSet)). The app's code never builds a TaskRunnable
// with these ids. Id 2 (SerialExecutor's task wrapper) stays in the class.
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import androidx.media3.common.Timeline;
import androidx.media3.common.audio.AudioManagerCompat;
import androidx.media3.common.util.BackgroundThreadStateHandler;
import androidx.media3.common.util.ConditionVariable;
import androidx.media3.exoplayer.CodecParameters;
import androidx.media3.exoplayer.FormatHolder;
import androidx.media3.exoplayer.analytics.MediaMetricsListener;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer;
import androidx.media3.exoplayer.offline.DownloadHelper;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

                /**
                 * Runs one stored call chosen by id. Each case casts the held target and argument
                 * to the two types that call needs, passes them on, then returns at once so no
                 * case falls into the next. Most cases hand both objects to a static helper of the
                 * target's own class, with the target first. Case 1 alone calls a method on the
                 * target. The cast is the only check, so a runnable whose target or argument does
                 * not match its id throws ClassCastException when it runs, not when it is built.
                 */
                case 0:
                    AdsMediaSource.c((AdsMediaSource) this.target, (Timeline) this.argument);
                    return;
                /**
                 * Here the target is the listener itself, so its own onChange is called with the
                 * argument as the set.
                 */
                case 1:
                    ((ChangeListener) this.target).onChange((IntSet) this.argument);
                    return;
                case 3:
                    AudioManagerCompat.a((Context) this.target, (ConditionVariable) this.argument);
                    return;
                /**
                 * Cases 4 and 5 share one target type and differ only in the argument, a
                 * CodecParameters in one and a String in the other, so the id alone picks which
                 * helper gets the dispatcher.
                 */
                case 4:
                    AudioRendererEventListener.EventDispatcher.e((AudioRendererEventListener.EventDispatcher) this.target, (CodecParameters) this.argument);
                    return;
                case 5:
                    AudioRendererEventListener.EventDispatcher.n((AudioRendererEventListener.EventDispatcher) this.target, (String) this.argument);
                    return;
                case 6:
                    BackgroundThreadStateHandler.a((BackgroundThreadStateHandler) this.target, (Function) this.argument);
                    return;
                case 14:
                    DownloadHelper.b((DownloadHelper) this.target, (IOException) this.argument);
                    return;
                case 15:
                    DownloadHelper.e((DownloadHelper) this.target, (DownloadHelper.Callback) this.argument);
                    return;
                /**
                 * Ends the job through JobService.jobFinished. Passing false asks the system not
                 * to reschedule it, so it runs again only if it is scheduled anew.
                 */
                case 16: {
                    JobService jobInfoSchedulerService = (JobInfoSchedulerService) this.target;
                    JobParameters jobParameters = (JobParameters) this.argument;
                    int schedulerFlag = JobInfoSchedulerService.a;
                    jobInfoSchedulerService.jobFinished(jobParameters, false);
                    return;
                }
                case 25:
                    MediaCodecRenderer.a((MediaCodecRenderer) this.target, (FormatHolder) this.argument);
                    return;
                case 26:
                    MediaMetricsListener.b((MediaMetricsListener) this.target, (PlaybackMetrics) this.argument);
                    return;
                case 27:
                    MediaMetricsListener.e((MediaMetricsListener) this.target, (PlaybackStateEvent) this.argument);
                    return;
                case 28:
                    MediaMetricsListener.d((MediaMetricsListener) this.target, (TrackChangeEvent) this.argument);
                    return;
                /**
                 * Every id without its own case ends here, including ids not listed anywhere, so
                 * such an id still needs a MediaMetricsListener target and a NetworkEvent
                 * argument.
                 */
                default:
                    MediaMetricsListener.c((MediaMetricsListener) this.target, (NetworkEvent) this.argument);
                    return;
