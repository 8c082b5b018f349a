/*
 * A TLS platform backed by a Conscrypt provider. At class load it detects whether Conscrypt can be
 * used. It builds SSL contexts and socket factories from its own provider. On Conscrypt sockets it
 * enables session tickets, sets the ALPN protocol list and reads back the negotiated protocol.
 * Other sockets are left unchanged by configureProtocols and yield null from getSelectedProtocol.
 * The default trust manager it returns gets a hostname verifier installed through Conscrypt.
 */
package unnamed;

import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.conscrypt.Conscrypt;
import org.conscrypt.ConscryptHostnameVerifier;

public final class ConscryptPlatform2 extends TlsPlatform
{
    /**
     * True only if the Conscrypt Version class loads, Conscrypt reports itself available and
     * ConscryptSupport accepts the version; it is computed once, in the static block below.
     */
    public static final boolean conscryptAvailable;
    public final Provider provider;
    
    static {
        boolean available = false;
        try {
            // Loading the class without initialising it only probes for the library; if the class
            // is missing, the catch leaves the flag false.
            Class.forName("org.conscrypt.Conscrypt$Version", false, ConscryptSupport.class.getClassLoader());
            if (Conscrypt.isAvailable() && ConscryptSupport.isVersionSupported()) {
                available = true;
            }
        }
        catch (final NoClassDefFoundError | ClassNotFoundException ex) {}
        conscryptAvailable = available;
    }
    
    public ConscryptPlatform2() {
        // Each instance creates its own provider, and every SSLContext it builds uses that
        // provider.
        this.provider = Conscrypt.newProvider();
    }
    
    @Override
    public final void configureProtocols(final SSLSocket sslSocket, final String hostname, final List protocols) {
        if (Conscrypt.isConscrypt(sslSocket)) {
            Conscrypt.setUseSessionTickets(sslSocket, true);
            // HTTP_1_0 is dropped and the rest keep their order; for example, three protocols with
            // HTTP_1_0 first yield the ids of the last two, in order.
            final ArrayList filtered = new ArrayList<>();
            final Iterator iterator = protocols.iterator();
            while (iterator.hasNext()) {
                final Object next = iterator.next();
                if (next != HttpProtocol.HTTP_1_0) {
                    filtered.add(next);
                }
            }
            // The size helper only presizes the list; each remaining protocol adds its protocolId
            // string.
            final ArrayList names = new ArrayList<>(CollectionUtils2.collectionSizeOrDefault(filtered, 10));
            final int size = filtered.size();
            int i = 0;
            while (i < size) {
                final Object protocol = filtered.get(i);
                i++;
                names.add(((HttpProtocol)protocol).protocolId);
            }
            Conscrypt.setApplicationProtocols(sslSocket, (String[])names.toArray(new String[0]));
        }
    }
    
    @Override
    public final String getSelectedProtocol(final SSLSocket sslSocket) {
        if (Conscrypt.isConscrypt(sslSocket)) {
            return Conscrypt.getApplicationProtocol(sslSocket);
        }
        return null;
    }
    
    @Override
    public final SSLContext createSslContext() throws NoSuchAlgorithmException {
        final SSLContext instance = SSLContext.getInstance("TLS", this.provider);
        instance.getClass();
        return instance;
    }
    
    @Override
    public final SSLSocketFactory createSocketFactory(final X509TrustManager x509TrustManager) {
        try {
            final SSLContext sslContext = this.createSslContext();
            // Null key managers and a null random source leave those to the provider's defaults;
            // only the given trust manager is installed.
            sslContext.init(null, new TrustManager[] { x509TrustManager }, null);
            final SSLSocketFactory socketFactory = sslContext.getSocketFactory();
            socketFactory.getClass();
            return socketFactory;
        }
        catch (final Throwable thrown) {
            // Any failure, including a NoSuchAlgorithmException from createSslContext, leaves this
            // method as the original throwable.
            throw rethrow(thrown);
        }
    }
    
    @Override
    public final X509TrustManager defaultTrustManager() {
        try {
            final TrustManagerFactory instance = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            instance.init((KeyStore)null);
            final TrustManager[] trustManagers = instance.getTrustManagers();
            trustManagers.getClass();
            // Exactly one X509TrustManager is accepted; zero managers, several managers or another
            // kind of manager ends in an IllegalStateException that lists them.
            if (trustManagers.length == 1) {
                final TrustManager trustManager = trustManagers[0];
                if (trustManager instanceof X509TrustManager) {
                    trustManager.getClass();
                    final X509TrustManager x509TrustManager = (X509TrustManager)trustManager;
                    Conscrypt.setHostnameVerifier(x509TrustManager, (ConscryptHostnameVerifier)PlatformHostnameVerifier.INSTANCE);
                    return x509TrustManager;
                }
            }
            final String string = Arrays.toString(trustManagers);
            string.getClass();
            throw new IllegalStateException(("Unexpected default trust managers: " + string).toString());
        }
        catch (final Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    
    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T)thrown;
    }
}
