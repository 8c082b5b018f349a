// An app branch of unnamed.SocketAcceptLoop (src/main/java/unnamed/SocketAcceptLoop.java) that waits for another
// area's class; it goes back, as it is here, where its note says once what it needs is in the
// build. The owner of the class that brings the missing name in puts it back (or tells playlists).

// ---- 0: goes back in run(), the switch on itemCount, before default (the Cast relay's accept loop).
// Waits for CastRelayServer (cast), still in src/pending, and TaskRunnable 8 (its request handler,
// in TaskRunnable.waiting.java).
            case 0:
                // The loop ends when the socket is closed; accept then throws and the method
                // returns.
                while (!serverSocket.isClosed()) {
                    Socket socket;
                    try {
                        socket = serverSocket.accept();
                    } catch (Exception e) {
                        // Any accept failure ends the loop for good; there is no retry.
                        return;
                    }
                    CastRelayServer.workerPool.execute(new TaskRunnable(socket, serverSocket, (byte) 8));
                }
                return;
