/*
 * Runs one of several startup jobs chosen by taskType: presetting app locales, or a chain that
 * writes the profile installer's profile. The initializer constructor starts the chain at type 1,
 * which posts type 2 on the main looper after a delay. Type 2 hands type 3 to a one-thread
 * executor, and type 3 (any value other than 0 to 2) calls ProfileWriter.writeProfile with a
 * DirectExecutor. Each step runs in a new StartupTask that carries the same context.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;

import androidx.profileinstaller.ProfileInstallerInitializer;

import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class StartupTask implements Runnable {
    public final Context context;
    public final byte taskType;

    /**
     * The initializer argument is not stored; this constructor always starts at type 1.
     */
    public StartupTask(ProfileInstallerInitializer initializer, Context appContext) {
        this.taskType = 1;
        this.context = appContext;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                presetAutomaticAppLocales(context);
                break;
            case 1:
                scheduleProfileWrite(context);
                break;
            case 2:
                writeProfileInBackground(context);
                break;
            default:
                ProfileWriter.writeProfile(context, new DirectExecutor((byte) 0), ProfileWriter.diagnostics, false);
                break;
        }
    }

    private void presetAutomaticAppLocales(Context context) {
        if (Build.VERSION.SDK_INT >= 33) {
            ComponentName componentName = new ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
            PackageManager packageManager = context.getPackageManager();
            // On API 33 and newer, a state other than 1 (COMPONENT_ENABLED_STATE_ENABLED) means
            // the locale holder service has not been enabled yet.
            if (packageManager.getComponentEnabledSetting(componentName) != 1) {
                if (getApplicationLocales(context).wrapper.localeList.isEmpty()) {
                    // Only when the app has no locales set are the tags from
                    // LifecycleScopes.readLocales applied through the locale service.
                    String languageTags = LifecycleScopes.readLocales(context);
                    Object object = context.getSystemService("locale");
                    if (object != null) {
                        Object localeManager = object;
                        LocaleList localeList = LocaleListParser.forLanguageTags(languageTags);
                        LocaleManagerCalls.setApplicationLocales(localeManager, localeList);
                    }
                }

                PackageManager pm = context.getPackageManager();
                // Enabling the component with DONT_KILL_APP makes later runs skip this block while
                // it stays enabled.
                pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }
        }
        // The flag is set on every API level, whether or not any locales were applied.
        CompatDelegate.localesSynced = true;
    }

    private void scheduleProfileWrite(Context context) {
        Handler mainHandler;
        Looper mainLooper = Looper.getMainLooper();
        if (Build.VERSION.SDK_INT >= 28) {
            // Both handlers run on the main looper; on API 28 and newer the handler comes from
            // AsyncHandlers.createAsync.
            Handler handler = AsyncHandlers.createAsync(mainLooper);
            mainHandler = handler;
        } else {
            mainHandler = new Handler(mainLooper);
        }

        // Wait five seconds plus up to one second of random jitter
        Random random = new Random();
        int bound = Math.max(1000, 1);
        int randomDelay = random.nextInt(bound);

        StartupTask nextTask = new StartupTask(context, (byte) 2);
        // The delay ranges from 5000 to 5999 ms, since nextInt(1000) returns 0 to 999.
        long totalDelay = 5000 + (long) randomDelay;

        mainHandler.postDelayed(nextTask, totalDelay);
    }

    private void writeProfileInBackground(Context context) {
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
        TimeUnit unit = TimeUnit.MILLISECONDS;
        // With zero core threads and an unbounded queue, the executor starts a single worker for
        // the task. The zero keep-alive lets that thread end once it is idle.
        new ThreadPoolExecutor(0, 1, 0L, unit, queue).execute(new StartupTask(context, (byte) 3));
    }

    public StartupTask(Context context, byte taskType) {
        this.taskType = taskType;
        this.context = context;
    }

    private AppLocales getApplicationLocales(Context context) {
        // On T and newer, the locales come from the locale service of the first live delegate with
        // a context; if that service is null or no delegate qualifies, the default is returned.
        // Below T, requestedAppLocales is used, or the default when it is unset.
        if (SdkChecks.isAtLeastT()) {
            CompactSet activeDelegates = CompatDelegate.activeDelegates;

            IndexedIterator iterator = new IndexedIterator(activeDelegates);
            // Only the first live delegate with a context is asked for the locale service
            while (iterator.hasNext()) {
                    CompatDelegate delegate = (CompatDelegate) ((WeakReference) iterator.next()).get();
                    if (delegate == null) continue;
                    Context delegateContext = ((CompatDelegateImpl) delegate).context;
                    if (delegateContext == null) continue;
                    Object localeManagerSystemService = delegateContext.getSystemService("locale");
                    if (localeManagerSystemService != null) {
                        return new AppLocales(new LocaleListWrapper(LocaleManagerCalls.getApplicationLocales(localeManagerSystemService)));
                    }
                    break;
            }
            return AppLocales.defaultLocales;
        } else {
            AppLocales temp = CompatDelegate.requestedAppLocales;
            if (temp == null) {
                temp = AppLocales.defaultLocales;
            }
            return temp;
        }
    }
}
