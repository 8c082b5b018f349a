/*
 * Handles a request by sending "launchApplication" through the owner's client when mode is 0, and
 * "joinApplication" for any other mode, passing the given close guard along.
 */
package unnamed;

public final class SessionActionHandler implements RequestHandler {
    public final byte mode;
    public final PlayerHolder owner;

    public SessionActionHandler(PlayerHolder playerHolder, byte b) {
        this.mode = b;
        this.owner = playerHolder;
    }

    @Override
    public final void onRequest(CloseGuard closeGuard) {
        switch (mode) {
            case 0:
                ApplicationClient.sendRequest((ApplicationClient) this.owner.client, "launchApplication", closeGuard);
                return;
            default:
                ApplicationClient.sendRequest((ApplicationClient) this.owner.client, "joinApplication", closeGuard);
                return;
        }
    }
}
