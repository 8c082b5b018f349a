/*
 * Accepts connections on a server socket until the socket is closed, dispatching each one by a
 * mode byte. Mode 0 queues the socket on CastRelayServer's shared worker pool; any other value
 * gives each connection its own thread. Closing the server socket from another thread makes accept
 * throw, which ends the loop.
 */
package unnamed;

import java.net.ServerSocket;
import java.net.Socket;

public final class SocketAcceptLoop implements Runnable {
    public final byte itemCount;
    public final ServerSocket serverSocket;

    public SocketAcceptLoop(ServerSocket serverSocket, byte itemCount) {
        this.itemCount = itemCount;
        this.serverSocket = serverSocket;
    }

    @Override
    public final void run() {
        byte itemCount = this.itemCount;
        ServerSocket serverSocket = this.serverSocket;
        switch (itemCount) {
            case 0:
                while (!serverSocket.isClosed()) {
                    Socket socket;
                    try {
                        socket = serverSocket.accept();
                    } catch (Exception e) {
                        return;
                    }
                    CastRelayServer.workerPool.execute(new TaskRunnable(socket, serverSocket, (byte) 8));
                }
                return;
            default:
                while (!serverSocket.isClosed()) {
                    Socket socket;
                    try {
                        socket = serverSocket.accept();
                    } catch (Exception e) {
                        return;
                    }
                    // Marked as a daemon thread so that open request threads do not keep the
                    // process alive.
                    Thread thread = new Thread(new TaskDispatcher(socket, (byte) 29), "StalkerBridge-req");
                    thread.setDaemon(true);
                    thread.start();
                }
                return;
        }
    }
}
