/*
 * Lazily builds one OkHttp client with an 8 s connect and a 15 s read timeout. Kind 1 also changes
 * the connection specs, and any other kind keeps OkHttp's defaults.
 */
package unnamed;

import java.util.Arrays;

import kotlin.jvm.functions.Function0;

import okhttp3.ConnectionSpec;

/**
 * Builds, on first use, LicenseManager's clients: kind 0 the default one its requests go through,
 * kind 1 the permissive one, which also accepts the older TLS versions and cipher suites.
 */
public final class HttpClientFactory implements Function0<Object> {
   public final byte kind;

   public HttpClientFactory(byte kind) {
      this.kind = kind;
   }

   @Override
   public final Object invoke() {
      HttpClientBuilder builder = new HttpClientBuilder().connectTimeout(8L).readTimeout(15L);
      if (this.kind == 1) {
         // Replaces OkHttp's default pair, MODERN_TLS and CLEARTEXT, with COMPATIBLE_TLS and
         // CLEARTEXT.
         builder.builder.connectionSpecs(Arrays.asList(ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT));
      }
      return new HttpClient(builder);
   }
}
