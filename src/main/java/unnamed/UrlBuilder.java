package unnamed;

import okhttp3.HttpUrl;

/**
 * okhttp3.HttpUrl.Builder used to resolve a link against a base URL; parse throws
 * IllegalArgumentException when the link cannot be resolved, as OkHttp's own parse does.
 */
public final class UrlBuilder {
   public HttpUrl.Builder builder;

   public final UrlBuilder parse(HttpUrl base, String link) {
      HttpUrl.Builder resolved = base.newBuilder(link);
      if (resolved == null) {
         throw new IllegalArgumentException("Invalid URL: " + link);
      }
      this.builder = resolved;
      return this;
   }

   public final HttpUrl build() {
      return this.builder.build();
   }
}
