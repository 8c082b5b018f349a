package unnamed;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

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
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ibofast.MainActivity;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.Socket;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Set;

public final class TaskDispatcher implements Runnable {

    public final byte type;

    public final Object target;

    public TaskDispatcher(Object obj, byte b) {
        this.type = b;
        this.target = obj;
    }

    @Override
    public final void run() {
        try {
            byte b = this.type;
            Object obj = this.target;
            switch (b) {
                case 0: {
                    Activity activity = (Activity) obj;
                    if (!activity.isFinishing()) {
                        Handler handler = RecreateCompat.handler;
                        Method method = RecreateCompat.relaunchMethod;
                        int sdkInt = Build.VERSION.SDK_INT;
                        if (sdkInt >= 28) {
                            activity.recreate();
                        } else {
                            boolean relaunched = false;
                            if ((sdkInt != 26 && sdkInt != 27 || method != null)
                                    && (RecreateCompat.primaryField != null || RecreateCompat.secondaryField != null)) {
                                try {
                                    Object token = RecreateCompat.recordsField.get(activity);
                                    if (token != null) {
                                        Object client = RecreateCompat.clientField.get(activity);
                                        if (client != null) {
                                            Application application = activity.getApplication();
                                            RecreationTracker tracker = new RecreationTracker(activity);
                                            application.registerActivityLifecycleCallbacks(tracker);
                                            handler.post(new DualTaskDispatcher(tracker, token, (byte) 2));
                                            try {
                                                if (sdkInt == 26 || sdkInt == 27) {
                                                    method.invoke(client, token, null, null, 0, Boolean.FALSE, null, null,
                                                            Boolean.FALSE, Boolean.FALSE);
                                                } else {
                                                    activity.recreate();
                                                }
                                            } finally {
                                                handler.post(new DualTaskDispatcher(application, tracker, (byte) 3));
                                            }
                                            relaunched = true;
                                        }
                                    }
                                } catch (Throwable th) {
                                    // any reflection failure falls back to a plain recreate
                                    relaunched = false;
                                }
                            }
                            if (!relaunched) {
                                activity.recreate();
                            }
                        }
                    }
                    return;
                }
                case 1:
                    AdsMediaSource.d((AdsMediaSource) obj);
                    return;
                case 2:
                    AudioTrackAudioOutput.b((ListenerSet) obj);
                    return;
                case 3:
                    ((CarouselLayoutManager) obj).k0();
                    return;
                case 4:
                    ((BaseActivity) obj).invalidateOptionsMenu();
                    return;
                case 5: {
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
                        if (resultCode != 0) {
                            throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                        }
                        EmojiMetadata metadata;
                        try {
                            int traceState = TraceSupport.state;
                            TraceConstants.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                            Typeface createTypeface = FontProviderHelper.instance.createTypeface(fontLoader.context,
                                    new FontResult[]{requestFonts}, 0);
                            MappedByteBuffer loadFontBuffer = ApiClientBuilder.loadFontBuffer(fontLoader.context,
                                    requestFonts.fileId);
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
                        synchronized (fontLoader.lock) {
                            FontLoadListener fontLoadListener = fontLoader.listener;
                            if (fontLoadListener != null) {
                                fontLoadListener.onLoaded(metadata);
                            }
                        }
                        fontLoader.finish();
                        return;
                    } catch (Throwable th) {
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
                case 12:
                    ((ReadyCallback) obj).onReady();
                    return;
                case 13:
                    ((HlsSampleStreamWrapper.Callback) obj).onPrepared();
                    return;
                case 14: {
                    View view = (View) obj;
                    Set sharedKeys = MainActivity.sharedKeys;
                    view.requestFocus();
                    return;
                }
                case 15: {
                    DeferredAction action = (DeferredAction) obj;
                    Set sharedKeys = MainActivity.sharedKeys;
                    action.perform();
                    return;
                }
                case 16: {
                    RecyclerView recyclerView = (RecyclerView) obj;
                    Set sharedKeys = MainActivity.sharedKeys;
                    RecyclerView.ViewHolder holder = recyclerView.D(0);
                    if (holder != null) {
                        View itemView = holder.itemView;
                        if (itemView != null) {
                            itemView.requestFocus();
                        }
                    }
                    return;
                }
                case 17: {
                    View view = (Button) obj;
                    Set sharedKeys = MainActivity.sharedKeys;
                    view.requestFocus();
                    return;
                }
                case 18: {
                    ViewGroup group = (LinearLayout) obj;
                    Set sharedKeys = MainActivity.sharedKeys;
                    View childAt = group.getChildAt(0);
                    if (childAt != null) {
                        childAt.requestFocus();
                    }
                    return;
                }
                case 19:
                    ((SelectionHolder) obj).selection = -1;
                    return;
                case 20:
                    MetadataRetrieverInternal.l((MetadataRetrieverInternal) obj);
                    return;
                case 21: {
                    MultiViewController multiViewController = (MultiViewController) obj;
                    ((View) multiViewController.tileViews.get(multiViewController.selectedIndex)).requestFocus();
                    return;
                }
                case 22:
                    PlaybackVideoGraphWrapper.b((PlaybackVideoGraphWrapper) obj);
                    return;
                case 23:
                    PlayerControlView.b((PlayerControlView) obj);
                    return;
                case 24:
                    ((PlayerView) obj).invalidate();
                    return;
                case 25:
                    PreCacheHelper.a((PreCacheHelper) obj);
                    return;
                case 26: {
                    LifecycleDispatcher lifecycleDispatcher = (LifecycleDispatcher) obj;
                    androidx.lifecycle.a aVar = lifecycleDispatcher.registry;
                    if (lifecycleDispatcher.resumedCounter == 0) {
                        lifecycleDispatcher.isPaused = true;
                        aVar.d(LifecycleEvent.ON_PAUSE);
                    }
                    if (lifecycleDispatcher.startedCounter == 0 && lifecycleDispatcher.isPaused) {
                        aVar.d(LifecycleEvent.ON_STOP);
                        lifecycleDispatcher.isStopped = true;
                    }
                    return;
                }
                case 27: {
                    SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) ((SideSheetHolder) obj).behavior;
                    byte state = sideSheetBehavior.y;
                    if (state == 2 && state != 0) {
                        sideSheetBehavior.y = 0;
                    }
                    return;
                }
                case 28:
                    SphericalGLSurfaceView.a((SphericalGLSurfaceView) obj);
                    return;
                default: {
                    Socket socket = (Socket) obj;
                    StalkerPortalHelper stalkerPortalHelper = StalkerPortalHelper.INSTANCE;
                    ThreadLocal threadLocal = StalkerPortalHelper.logBuffer;
                    String command = "";
                    try {
                        serve:
                        try {
                            socket.setSoTimeout(60000);
                            InputStream inputStream = socket.getInputStream();
                            BufferedReader bufferedReader = new BufferedReader(
                                    new InputStreamReader(inputStream, Charsets.charset), 8192);
                            String strReadLine = bufferedReader.readLine();
                            if (strReadLine == null) {
                                break serve;
                            }
                            // skip the request headers up to the blank line
                            String strReadLine2;
                            do {
                                strReadLine2 = bufferedReader.readLine();
                            } while (strReadLine2 != null && strReadLine2.length() != 0);
                            String str = (String) ListUtils.getOrNull(1, StringUtils.split(strReadLine, new String[]{" "}));
                            if (str == null) {
                                break serve;
                            }
                            Uri uriParse = Uri.parse("http://127.0.0.1" + str);
                            String str2 = uriParse.getQueryParameter("portal");
                            if (str2 == null) {
                                str2 = "";
                            }
                            String str3 = uriParse.getQueryParameter("mac");
                            if (str3 == null) {
                                str3 = "";
                            }
                            OutputStream outputStream = socket.getOutputStream();
                            String path = uriParse.getPath();
                            if (path != null && path.equals("/play")) {
                                String cmd = uriParse.getQueryParameter("cmd");
                                if (cmd != null) {
                                    command = cmd;
                                }
                                StalkerPortalHelper.beginLogSession("lien de lecture (relais)", str2, str3);
                                String streamLink;
                                try {
                                    streamLink = StalkerPortalHelper.resolveStreamLink(str2, str3, command);
                                } catch (Exception playException) {
                                    Log.w("StalkerBridge", "play", playException);
                                    StalkerPortalHelper.logResult("erreur", playException);
                                    streamLink = null;
                                }
                                if (threadLocal.get() != null) {
                                    if (streamLink == null) {
                                        StalkerPortalHelper.logResult("aucun lien de lecture", null);
                                    } else {
                                        threadLocal.set(null);
                                    }
                                }
                                if (streamLink == null) {
                                    StalkerPortalHelper.writeHttpResponse(outputStream, 502, "Lien indisponible");
                                } else {
                                    byte[] bytes = ("HTTP/1.1 302 Found\r\nLocation: " + streamLink
                                            + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                                            .getBytes(Charsets.charset);
                                    outputStream.write(bytes);
                                    outputStream.flush();
                                }
                            } else if (path != null && path.equals("/playlist")) {
                                StalkerPortalHelper.beginLogSession("chargement de la liste", str2, str3);
                                PortalPlaylist playlist;
                                try {
                                    playlist = StalkerPortalHelper.buildPlaylist(str2, str3);
                                } catch (Throwable th) {
                                    Log.w("StalkerBridge", "playlist", th);
                                    StalkerPortalHelper.logResult("erreur", th);
                                    playlist = null;
                                }
                                if (threadLocal.get() != null) {
                                    StalkerPortalHelper.logResult(playlist == null ? "echec (aucune chaine)"
                                            : "OK : " + ((ArrayList) playlist.entries).size() + " chaines", null);
                                }
                                if (playlist == null) {
                                    StalkerPortalHelper.writeHttpResponse(outputStream, 502,
                                            "Portail injoignable ou MAC refusee");
                                } else {
                                    byte[] bytes2 = "HTTP/1.1 200 OK\r\nContent-Type: audio/x-mpegurl; charset=utf-8\r\nConnection: close\r\n\r\n"
                                            .getBytes(Charsets.charset);
                                    outputStream.write(bytes2);
                                    StalkerPortalHelper.writePlaylist(new BufferedWriter(
                                            new OutputStreamWriter(outputStream, Charsets.charset), 65536),
                                            playlist, str2, str3);
                                    outputStream.flush();
                                }
                            } else {
                                StalkerPortalHelper.writeHttpResponse(outputStream, 404, "Not found");
                            }
                        } catch (Exception ignored) {
                            // a failed request only drops the connection
                        }
                    } catch (Throwable th2) {
                        try {
                            throw th2;
                        } finally {
                            CloseUtil.closeWith(socket, th2);
                        }
                    }
                    socket.close();
                    return;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
