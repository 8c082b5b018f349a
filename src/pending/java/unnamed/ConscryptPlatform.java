/*
 * Socket platform for Conscrypt. It claims a socket only when Conscrypt support is available and
 * the socket is a Conscrypt socket, and it then supplies a new Conscrypt socket adapter.
 */
package unnamed;

import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;

public final class ConscryptPlatform implements SocketPlatform {
    @Override
    public final boolean isSupported(SSLSocket socket) {
        // The availability flag is tested first, so Conscrypt.isConscrypt is not reached when
        // support is absent.
        return ConscryptSupport.AVAILABLE && Conscrypt.isConscrypt(socket);
    }

    @Override
    public final SocketAdapter newPlatform(SSLSocket sslSocketFactory) {
        return new ConscryptSocketAdapter();
    }
}
