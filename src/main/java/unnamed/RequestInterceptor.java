/*
 * Rewrites every request of the client it is added to before passing it down the chain. It sets
 * one fixed User-Agent header, replacing any the request already had. It also sets a Cache-Control
 * with max-stale of seven days, so OkHttp's cache may answer from a stored response up to a week
 * past its expiry instead of going to the network.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * OkHttp interceptor of the image client (MainActivityAction 7; kind 2 is the only one made): sends
 * the user agent IPTV servers expect, and takes a logo or poster from the client's cache for up to
 * a week without asking the server again.
 */
public final class RequestInterceptor implements Interceptor {
   public final byte kind;

   public RequestInterceptor(byte kind) {
      this.kind = kind;
   }

   @Override
   public final okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
      Request request = chain.request().newBuilder()
            .header("User-Agent", "VLC/3.0.18")
            .cacheControl(new CacheControl.Builder().maxStale(7, TimeUnit.DAYS).build())
            .build();
      return chain.proceed(request);
   }
}
