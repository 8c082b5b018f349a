/*
 * A Function0 that builds a new HttpClient on every call to invoke, so any reuse of a client has
 * to happen in the caller.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * Builds an HTTP client on first use; kind 5 is the client of the online subtitle searches
 * (SubdlApi.clientProvider): 10 s to connect, 20 s without data.
 */
public final class ClientFactory implements Function0<Object> {
    public final byte kind;

    public ClientFactory(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        return new HttpClient(new HttpClientBuilder().connectTimeout(10L).readTimeout(20L));
    }
}
