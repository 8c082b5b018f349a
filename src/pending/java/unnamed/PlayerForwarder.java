/*
 * A TypedHolder of kind 7 that forwards its idle and session-recovered callbacks to static
 * PlayerHost handlers, passing the owning host and the argument unchanged.
 */
package unnamed;

public final class PlayerForwarder extends TypedHolder {
    public final PlayerHost owner;

    public PlayerForwarder(PlayerHost host) {
        super(host, (byte)7);
        this.owner = host;
    }

    @Override  // unnamed.TypedHolder
    public final void onIdle(int serverSessionId) {
        PlayerHost.handleIdle(this.owner, serverSessionId);
    }

    @Override  // unnamed.TypedHolder
    public final void onSessionRecovered(int state) {
        PlayerHost.handleRecovered(this.owner, state);
    }
}
