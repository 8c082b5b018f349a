/*
 * A Runnable whose kind byte selects one of many unrelated jobs to run against target, which is
 * cast to the type that kind expects; a mismatched target throws ClassCastException. The jobs
 * include an auto-scroll frame loop, dialog and view state resets, an animator fade, a task-queue
 * drain loop, connection and report handling, and a feature-usage report throttled to one upload
 * per one or two days. The jobs share no state beyond what their targets hold.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;

public final class MultiTaskRunnable implements Runnable {
    public final byte kind;
    public final Object target;

    public MultiTaskRunnable(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The host argument is not stored; this constructor fixes kind to 17 and keeps only the
     * handle.
     */
    public MultiTaskRunnable(ServiceBinderHost host, PendingTaskHandle handle) {
        this.kind = 17;
        this.target = handle;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ScrollableView scrollableView;
        byte kind = this.kind;
        Object target = this.target;
        // Kinds 22 and above, and negative kinds, reach the default branch.
        switch (kind) {
            case 0:
                ScrollState scrollState = (ScrollState) target;
                scrollableView = scrollState.view;
                FadeEnvelope fadeEnvelope = scrollState.envelope;
                if (scrollState.running) {
                    // On the first frame the envelope's timestamps are set to now. This also makes
                    // releaseTime non-zero, which the guard below relies on.
                    if (scrollState.firstFrame) {
                        scrollState.firstFrame = false;
                        long jCurrentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        fadeEnvelope.startTime = jCurrentAnimationTimeMillis;
                        fadeEnvelope.sustainStart = -1L;
                        fadeEnvelope.releaseTime = jCurrentAnimationTimeMillis;
                        fadeEnvelope.sustainLevel = 0.5f;
                    }
                    // The loop continues while no release has started, or the release is still
                    // inside releaseDuration, and the state allows scrolling. Otherwise it stops
                    // and clears running, so the runnable is not reposted.
                    if ((fadeEnvelope.sustainStart <= 0 || AnimationUtils.currentAnimationTimeMillis() <= fadeEnvelope.sustainStart + fadeEnvelope.releaseDuration) && scrollState.shouldContinue()) {
                        // A single ACTION_CANCEL event, action 3, is fed to the view so it drops
                        // any touch gesture it was tracking before the scroll begins. The event is
                        // recycled right after use.
                        if (scrollState.needsCancel) {
                            scrollState.needsCancel = false;
                            long jUptimeMillis = SystemClock.uptimeMillis();
                            MotionEvent motionEventObtain = MotionEvent.obtain(jUptimeMillis, jUptimeMillis, 3, 0.0f, 0.0f, 0);
                            scrollableView.onTouchEvent(motionEventObtain);
                            motionEventObtain.recycle();
                        }
                        if (fadeEnvelope.releaseTime == 0) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long jCurrentAnimationTimeMillis2 = AnimationUtils.currentAnimationTimeMillis();
                        float fVolumeAt = fadeEnvelope.volumeAt(jCurrentAnimationTimeMillis2);
                        long j = jCurrentAnimationTimeMillis2 - fadeEnvelope.releaseTime;
                        fadeEnvelope.releaseTime = jCurrentAnimationTimeMillis2;
                        // The delta is (-4v² + 4v) times the elapsed milliseconds times endVolume.
                        // Example: v = 0.5 gives 1.0; with 16 ms elapsed and endVolume 0.5, that
                        // is 8, and the cast to int truncates any fraction. releaseTime is moved
                        // to now first, so the next frame measures only its own interval.
                        ScrollUtils.applyScroll(scrollState.scrollTarget, (int) (((((-4.0f) * fVolumeAt) * fVolumeAt) + (fVolumeAt * 4.0f)) * j * fadeEnvelope.endVolume));
                        WeakHashMap weakHashMap = ViewPropertyRegistry.animatorMap;
                        // The runnable reposts itself for the next animation frame, which makes
                        // this one object the whole frame loop.
                        ViewPoster.postOnAnimation(scrollableView, this);
                        break;
                    } else {
                        scrollState.running = false;
                        return;
                    }
                }
                break;
            case 1:
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) ((TypedHolder) target).value;
                // G is reset to 0 only when it holds 2.
                int i = bottomSheetBehavior.G;
                if (i == 2 && i != 0) {
                    bottomSheetBehavior.G = 0;
                }
                break;
            case 2:
                try {
                    // Only two failures are swallowed, each matched on its exact message text:
                    // acting after onSaveInstanceState, and a null FragmentHostCallback. Any other
                    // exception, or the same type with different text, is rethrown.
                    androidx.activity.a.f((androidx.activity.a) target);
                } catch (IllegalStateException e) {
                    if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e;
                    }
                } catch (NullPointerException e2) {
                    if (!TextUtils.equals(e2.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        throw e2;
                    }
                }
                break;
            case 3:
                DialogHolder dialogHolder = (DialogHolder) target;
                dialogHolder.dismissListener.onDismiss(dialogHolder.dialog);
                break;
            case 4:
                scrollableView = (ScrollableView) target;
                scrollableView.pendingBackground = null;
                // pendingBackground is cleared before the state refresh, so the refresh does not
                // see it.
                scrollableView.drawableStateChanged();
                break;
            case 5:
                ToggleAnimator toggleAnimator = (ToggleAnimator) target;
                ValueAnimator valueAnimator = toggleAnimator.animator;
                byte b2 = toggleAnimator.animationState;
                // State 1 cancels the running animator before the fade-out. State 2 goes straight
                // to the fade, and every other state leaves the animator alone.
                if (b2 == 1) {
                    valueAnimator.cancel();
                } else if (b2 != 2) {
                    break;
                }
                toggleAnimator.animationState = (byte) 3;
                // The fade starts from the current animated value and runs to 0 over 500 ms, with
                // the state set to 3 first.
                valueAnimator.setFloatValues((Float) valueAnimator.getAnimatedValue(), 0.0f);
                valueAnimator.setDuration(500L);
                valueAnimator.start();
                break;
            case 6:
                ((ProgressController) target).setBusy(true);
                break;
            case 7:
                ListHost listHost = (ListHost) target;
                listHost.refreshState(true);
                listHost.listView.requestLayout();
                // The LayoutListener of kind 3 is registered after requestLayout, so it observes
                // the layout pass that request triggers.
                listHost.listView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(listHost, (byte) 3));
                break;
            case 8:
                ListHost listHost2 = ((HostHolder) target).host;
                // pendingTask is cleared before dispatching, so a stale or repeated post finds it
                // null and does nothing.
                if (listHost2.pendingTask != null) {
                    listHost2.pendingTask = null;
                    if (listHost2.shouldDispatch) {
                        listHost2.dispatchPending(listHost2.pendingArgument);
                    }
                }
                break;
            case 9:
                ((Flusher) target).flush();
                break;
            case 10:
                // Exceptions from the wrapped runnable are logged under the
                // TransportRuntime.Executor tag and are not rethrown. Errors still propagate.
                try {
                    ((Runnable) target).run();
                } catch (Exception e3) {
                    Log.e("TransportRuntime.Executor", "Background execution failure.", e3);
                }
                break;
            case 11:
                ((StaggeredGridLayoutManager) target).x0();
                break;
            case 12:
                // Drains the runner's queue on this thread, returning once nextTask yields null.
                while (true) {
                    TaskRunner taskRunner = (TaskRunner) target;
                    ScheduledTask task;
                    // Only taking the next task is done under the runner's lock; the task itself
                    // runs outside it.
                    synchronized (taskRunner) {
                        task = taskRunner.nextTask();
                    }
                    if (task == null) {
                        return;
                    }
                    TaskMetadata taskMetadata = task.meta;
                    // Calling getClass fails fast with a NullPointerException if the task has no
                    // metadata.
                    taskMetadata.getClass();
                    TaskRunner taskRunner2 = (TaskRunner) target;
                    // Timing is taken and logged only when FINE logging is on; startNanos stays -1
                    // otherwise and is then never read.
                    boolean loggable = TaskRunner.LOGGER.isLoggable(Level.FINE);
                    long startNanos = -1;
                    if (loggable) {
                        long nanoTime = System.nanoTime();
                        TaskLog.log(task, taskMetadata, "starting");
                        startNanos = nanoTime;
                    }
                    try {
                        taskRunner2.runTask(task);
                    } catch (Throwable e) {
                        // Hand the loop over to the executor before rethrowing
                        try {
                            ((ThreadPoolExecutor) taskRunner2.backend.executor).execute(this);
                            // The original throwable is rethrown after resubmission, and the
                            // finally block still logs the failed run's duration.
                            throw e;
                        } finally {
                            if (loggable) {
                                TaskLog.log(task, taskMetadata, "failed a run in ".concat(TaskLog.formatDuration(System.nanoTime() - startNanos)));
                            }
                        }
                    }
                    if (loggable) {
                        TaskLog.log(task, taskMetadata, "finished run in ".concat(TaskLog.formatDuration(System.nanoTime() - startNanos)));
                    }
                }
            case 13:
                // Reads Toolbar field a, then that object's field t, and calls refreshMenu only
                // when both are non-null.
                ActionMenuView actionMenuView = ((Toolbar) target).a;
                if (actionMenuView != null) {
                    MenuPresenter menuPresenter = actionMenuView.t;
                    if (menuPresenter != null) {
                        menuPresenter.refreshMenu();
                    }
                }
                break;
            case 14:
                ((ClientConnection) target).connect();
                break;
            case 15:
                ServiceConnectionMarker serviceConnectionMarker = ((ClientConnection) ((ClientHolder) target).client).logger;
                // The logged line is the logger's own class name followed by the sign-out text.
                serviceConnectionMarker.log(serviceConnectionMarker.getClass().getName().concat(" disconnecting because it was signed out."));
                break;
            case 16:
                ((SignInServiceImpl) target).dispatcher.dispatch(new AccountInfo(4));
                break;
            case 17:
                throw null;
            case 18:
                DelayedCancel delayedCancel = (DelayedCancel) target;
                // The pending check and the cancel, with code 15, happen under the shared static
                // LOCK, so another holder of that lock cannot act between them.
                synchronized (DelayedCancel.LOCK) {
                    if (delayedCancel.isPending()) {
                        delayedCancel.cancelWithCode(15);
                    }
                }
                break;
            case 19:
                List list = ((ConnectivityMonitor) target).networks;
                if (list != null) {
                    list.isEmpty();
                }
                throw null;
            case 20:
                ReportWorker reportWorker = (ReportWorker) target;
                PendingReport pendingReport = reportWorker.pending;
                // A pending report is encoded and logged with code 223 only if present, while
                // flushPending runs in either case.
                if (pendingReport != null) {
                    ReportEncoder reportEncoder = reportWorker.encoder;
                    reportWorker.logger.log((ReportMessage) reportEncoder.encode(pendingReport).build(), 223);
                }
                reportWorker.flushPending();
                break;
            case 21: {
                FeatureUsageReporter reporter = (FeatureUsageReporter) target;
                HashSet detectedFeatures = reporter.detectedFeatures;
                SharedPreferences prefs = reporter.prefs;
                HashSet reportedFeatures = reporter.reportedFeatures;
                // Nothing is sent when no features were detected, and lastReportTime stays
                // untouched.
                if (!detectedFeatures.isEmpty()) {
                    // Report daily while the feature set changes, otherwise every two days
                    long interval = !reportedFeatures.equals(detectedFeatures) ? 86400000L : 172800000L;
                    long currentTimeMillis = System.currentTimeMillis();
                    long lastReportTime = reporter.lastReportTime;
                    // A zero lastReportTime means no report has been sent yet, so one goes out at
                    // once. Example: with unchanged sets and 40 hours since the last report, 40
                    // hours is below the 48-hour interval, so nothing is sent.
                    if (lastReportTime == 0L || currentTimeMillis - lastReportTime >= interval) {
                        FeatureUsageReporter.LOG.debug("Upload the feature usage report.");
                        ProtoBuilder sourceBuilder = UsageSource.newBuilder();
                        String sourceId = FeatureUsageReporter.SOURCE_ID;
                        // In protobuf-lite builders, copyOnWrite makes the builder's instance a
                        // private copy before each setter mutates it.
                        sourceBuilder.copyOnWrite();
                        UsageSource.setSourceId((UsageSource) sourceBuilder.instance, sourceId);
                        String clientId = reporter.clientId;
                        sourceBuilder.copyOnWrite();
                        UsageSource.setClientId((UsageSource) sourceBuilder.instance, clientId);
                        UsageSource source = (UsageSource) sourceBuilder.build();
                        ArrayList features = new ArrayList<>();
                        // The set is copied into a list, so the event's feature order follows the
                        // HashSet's iteration order.
                        features.addAll(detectedFeatures);
                        ProtoBuilder eventBuilder = FeatureUsageEvent.newBuilder();
                        eventBuilder.copyOnWrite();
                        FeatureUsageEvent.addAllFeatures((FeatureUsageEvent) eventBuilder.instance, features);
                        eventBuilder.copyOnWrite();
                        FeatureUsageEvent.setSource((FeatureUsageEvent) eventBuilder.instance, source);
                        FeatureUsageEvent event = (FeatureUsageEvent) eventBuilder.build();
                        ProtoBuilder messageBuilder = ReportMessage.newBuilder();
                        messageBuilder.copyOnWrite();
                        ReportMessage.setFeatureUsage((ReportMessage) messageBuilder.instance, event);
                        ReportMessage message = (ReportMessage) messageBuilder.build();
                        // The finished ReportMessage is logged with code 243.
                        reporter.logger.log(message, 243);
                        SharedPreferences.Editor editor = prefs.edit();
                        if (!reportedFeatures.equals(detectedFeatures)) {
                            reportedFeatures.clear();
                            reportedFeatures.addAll(detectedFeatures);
                            // Move each feature's timestamp to its "reported" key
                            for (Feature feature : (HashSet<Feature>) reportedFeatures) {
                                String featureId = Integer.toString(feature.id);
                                String oldKey = ToastUtils.concat("feature_usage_timestamp_reported_feature_", featureId);
                                // If a reported key already exists, oldKey equals reportedKey and
                                // nothing moves. Otherwise the detected timestamp moves to the
                                // reported key, and a zero or missing value is dropped. Example:
                                // feature 7 with only a detected timestamp ends up under the
                                // reported key for 7.
                                if (!prefs.contains(oldKey)) {
                                    oldKey = ToastUtils.concat("feature_usage_timestamp_detected_feature_", featureId);
                                }
                                String reportedKey = ToastUtils.concat("feature_usage_timestamp_reported_feature_", featureId);
                                if (!TextUtils.equals(oldKey, reportedKey)) {
                                    long timestamp = prefs.getLong(oldKey, 0L);
                                    editor.remove(oldKey);
                                    if (timestamp != 0L) {
                                        editor.putLong(reportedKey, timestamp);
                                    }
                                }
                            }
                        }
                        // The in-memory time and the stored time are updated together. apply
                        // writes the editor's key moves and this time in one asynchronous commit.
                        reporter.lastReportTime = currentTimeMillis;
                        editor.putLong("feature_usage_last_report_time", currentTimeMillis).apply();
                    }
                }
                return;
            }
            // Calls refresh(false) on the TaskTarget.
            default:
                ((TaskTarget) target).refresh(false);
                break;
        }
    }
}
