/*
 * A plain OkHttpClient subclass whose settings all come from the builder's toOkHttpBuilder result.
 */
package unnamed;

import okhttp3.OkHttpClient;

/**
 * okhttp3.OkHttpClient under the app's name, built from an {@link HttpClientBuilder}.
 */
public class HttpClient extends OkHttpClient {

   public HttpClient(HttpClientBuilder builder) {
      super(builder.toOkHttpBuilder());
   }
}
