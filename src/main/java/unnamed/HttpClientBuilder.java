/*
 * Wraps an OkHttp builder for Java callers. Timeouts go straight into the wrapped builder. Cache
 * and followRedirects are held as fields and are applied only by toOkHttpBuilder, so they must be
 * set before the HttpClient is built.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * okhttp3.OkHttpClient.Builder as the app's code uses it: timeouts in seconds, and the cache, the
 * interceptors and the redirect flag set as fields. The fields are handed to OkHttp when the
 * {@link HttpClient} is built.
 */
public final class HttpClientBuilder {
   public final OkHttpClient.Builder builder;
   /**
    * Null unless set or copied from a client, which leaves the built client without a cache.
    */
   public Cache cache;
   /** OkHttp's own list: interceptors added here are the client's. */
   public final List<Interceptor> interceptors;
   public boolean followRedirects;

   public HttpClientBuilder() {
      this.builder = new OkHttpClient.Builder();
      this.interceptors = this.builder.interceptors();
      // Only this constructor defaults redirects to on; the copying one takes the source client's
      // value.
      this.followRedirects = true;
   }

   /** A builder that starts from an existing client's settings, as OkHttpClient.newBuilder(). */
   public HttpClientBuilder(OkHttpClient client) {
      this.builder = client.newBuilder();
      this.interceptors = this.builder.interceptors();
      // The cache is read back so that toOkHttpBuilder does not replace the source client's cache
      // with null.
      this.cache = client.cache();
      this.followRedirects = client.followRedirects();
   }

   public final HttpClientBuilder connectTimeout(long seconds) {
      this.builder.connectTimeout(seconds, TimeUnit.SECONDS);
      return this;
   }

   public final HttpClientBuilder readTimeout(long seconds) {
      this.builder.readTimeout(seconds, TimeUnit.SECONDS);
      return this;
   }

   public final OkHttpClient.Builder toOkHttpBuilder() {
      // Writes the held cache and redirect flag onto the wrapped builder and returns that same
      // builder. Calling it again after changing the fields overwrites the earlier values.
      return this.builder.cache(this.cache).followRedirects(this.followRedirects);
   }
}
