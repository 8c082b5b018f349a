/*
 * Holds a Context and uses it in two ways: initialize starts loading on a background executor, and
 * createGraph wires a graph of providers around that context. The context must be set before
 * createGraph, either through the two-argument constructor or by assigning the field; otherwise
 * createGraph throws IllegalStateException.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ContextInitializer implements Loader
{
    public Context context;
    
    @Override
    public void initialize(final LoadCallback callback) {
        final NamedThreadFactory threadFactory = new NamedThreadFactory("EmojiCompatInitializer", (byte)0);
        // With zero core threads, at most one worker and a 15-second keep-alive, the single thread
        // ends after 15 idle seconds, so the pool holds no thread once loading is done.
        final ThreadPoolExecutor e = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), threadFactory);
        e.allowCoreThreadTimeOut(true);
        e.execute(new ActionTask(this, callback, e, (byte)9));
    }
    
    public ComponentGraph createGraph() {
        final Context context = this.context;
        if (context != null) {
            final ComponentGraph graph = new ComponentGraph();
            // The same storeProvider instance is handed to Playlist, RequestBuilder and
            // PortalSession, and to three slots of the bundle.
            graph.baseProvider = DoubleCheckProvider.wrap(ApiClientBuilder.DEFAULT_PROVIDER);
            final ContextHolder holder = new ContextHolder(context);
            graph.contextHolder = holder;
            graph.registryProvider = DoubleCheckProvider.wrap(new ApiSpec(holder, new TypedHolder(holder, (byte)12), (byte)17, false));
            final ContextHolder contextHolder = graph.contextHolder;
            final ValueProvider storeProvider = DoubleCheckProvider.wrap(new ApiSpec(new ContextValueProvider(contextHolder, (byte)1), new ContextValueProvider(contextHolder, (byte)0), (byte)21, false));
            graph.storeProvider = storeProvider;
            final TextMatcher matcher = new TextMatcher(0);
            final ContextHolder holder2 = graph.contextHolder;
            final Playlist playlist = new Playlist(holder2, storeProvider, matcher, (byte)13);
            final ValueProvider baseProvider = graph.baseProvider;
            final ValueProvider registryProvider = graph.registryProvider;
            final RequestBuilder requestBuilder = new RequestBuilder(baseProvider, registryProvider, playlist, storeProvider, storeProvider);
            final ComponentBundle bundle = new ComponentBundle();
            bundle.contextHolder = holder2;
            bundle.registryProvider = registryProvider;
            bundle.storeProvider = storeProvider;
            bundle.playlist = playlist;
            bundle.baseProvider = baseProvider;
            bundle.secondStoreProvider = storeProvider;
            bundle.thirdStoreProvider = storeProvider;
            final PortalSession portalSession = new PortalSession(baseProvider, storeProvider, playlist, storeProvider);
            // The root provider combines the request builder, the bundle and the portal session;
            // the graph is returned with all four provider fields and contextHolder set.
            graph.rootProvider = DoubleCheckProvider.wrap(new Playlist(requestBuilder, bundle, portalSession, (byte)17));
            return graph;
        }
        throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
    }
    
    public ContextInitializer() {
    }
    
    public ContextInitializer(final Context context, final byte variant) {
        // Variant 2 keeps the given context as it is; any other value stores its application
        // context instead.
        switch (variant) {
            default: {
                this.context = context.getApplicationContext();
                return;
            }
            case 2: {
                this.context = context;
                return;
            }
        }
    }
}
