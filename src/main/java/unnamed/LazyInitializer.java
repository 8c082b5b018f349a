/*
 * Lazy factory for ServerConfig's probe clients. Every kind gets a 6 s connect and an 8 s read
 * timeout, shorter than the clients in HttpClientFactory. Kind 7 also changes the connection
 * specs.
 */
package unnamed;

import java.util.Arrays;

import kotlin.jvm.functions.Function0;

import okhttp3.ConnectionSpec;

/**
 * Builds, on first use, the clients ServerConfig probes the hosts with: kind 6 the primary client,
 * kind 7 the fallback tried after a TLS failure, which also accepts the older TLS versions and
 * cipher suites.
 */
public final class LazyInitializer implements Function0<Object> {
   public final byte kind;

   public LazyInitializer(byte kind) {
      this.kind = kind;
   }

   @Override
   public final Object invoke() {
      HttpClientBuilder builder = new HttpClientBuilder().connectTimeout(6L).readTimeout(8L);
      if (this.kind == 7) {
         // Kind 6 and any other value keep MODERN_TLS and CLEARTEXT. Kind 7 uses COMPATIBLE_TLS
         // instead, so older servers can complete the handshake.
         builder.builder.connectionSpecs(Arrays.asList(ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT));
      }
      return new HttpClient(builder);
   }
}
