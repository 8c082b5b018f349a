/*
 * Implements TlsSocketAdapter on top of the Conscrypt library. Each socket operation first checks
 * that the socket is a Conscrypt socket and otherwise returns null or does nothing, while
 * availability comes from the ConscryptSupport.available flag.
 */
package unnamed;

import java.util.List;

import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;

public final class ConscryptSocketAdapter implements TlsSocketAdapter {
    public static final ConscryptPlatform INSTANCE = new ConscryptPlatform();

    @Override // unnamed.TlsSocketAdapter
    public final boolean isConscryptSocket(SSLSocket socket) {
        return Conscrypt.isConscrypt(socket);
    }

    @Override // unnamed.TlsSocketAdapter
    public final boolean isAvailable() {
        boolean available = ConscryptSupport.available;
        return ConscryptSupport.available;
    }

    @Override // unnamed.TlsSocketAdapter
    public final String getApplicationProtocol(SSLSocket socket) {
        if (isConscryptSocket(socket)) {
            return Conscrypt.getApplicationProtocol(socket);
        }
        // A socket that is not a Conscrypt socket reports no negotiated protocol.
        return null;
    }

    @Override // unnamed.TlsSocketAdapter
    public final void setApplicationProtocols(SSLSocket socket, String str, List list) {
        if (isConscryptSocket(socket)) {
            // Session tickets are switched on together with the protocol list, and the list is
            // first converted to names by ApiClientFactory.protocolNames.
            Conscrypt.setUseSessionTickets(socket, true);
            TlsPlatform platform = TlsPlatform.INSTANCE;
            Conscrypt.setApplicationProtocols(socket, (String[]) ApiClientFactory.protocolNames(list).toArray(new String[0]));
        }
    }
}
