/*
 * Connects Bouncy Castle JSSE sockets to the app's ALPN interface. It reports availability from
 * BcSupport and reads the protocol negotiated on a BCSSLSocket.
 */
package unnamed;

import java.util.List;

import javax.net.ssl.SSLSocket;

import org.bouncycastle.jsse.BCSSLParameters;
import org.bouncycastle.jsse.BCSSLSocket;

public final class BcAlpnAdapter implements AlpnSupport {
   public static final BcAlpnAdapterCompanion Companion = new BcAlpnAdapterCompanion();

   @Override
   public final boolean isEnabled() {
      return BcSupport.isSupported;
   }

   @Override
   public final String getApplicationProtocol2(SSLSocket socket) {
      // The socket is cast to BCSSLSocket, so passing any other kind of SSLSocket throws
      // ClassCastException.
      String protocol = ((BCSSLSocket)socket).getApplicationProtocol();
      // An empty protocol means none was negotiated
      return (protocol == null || protocol.equals("")) ? null : protocol;
   }

   @Override
   public final boolean supportsAlpn(SSLSocket socket) {
      return false;
   }

   @Override
   public final void setApplicationProtocols(SSLSocket socket, String hostname, List protocols) {
      if (this.supportsAlpn(socket)) {
         BCSSLSocket bcSocket = (BCSSLSocket)socket;
         // Inside the guard, the protocol list is copied and turned into the String array that
         // BCSSLParameters.setApplicationProtocols takes, and the parameters are then set back on
         // the socket.
         BCSSLParameters parameters = bcSocket.getParameters();
         PlatformCompanion platform = PlatformCompanion.INSTANCE;
         List protocolNames = ApiClientFactory.copyList(protocols);
         String[] protocolArray = (String[])protocolNames.toArray(new String[0]);
         parameters.setApplicationProtocols(protocolArray);
         bcSocket.setParameters(parameters);
      }
   }
}
