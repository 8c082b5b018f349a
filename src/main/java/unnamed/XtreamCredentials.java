/*
 * Immutable value holding a server, user name and password, compared on all three fields.
 */
package unnamed;

public final class XtreamCredentials {
    public final String server;
    public final String user;
    public final String pass;

    public XtreamCredentials(String server, String user, String pass) {
        this.server = server;
        this.user = user;
        this.pass = pass;
    }

    @Override
    public final boolean equals(Object other) {
        // server is compared with equals and must be non-null here, while user and pass are
        // compared through Checks.equal.
        return other == this
                || other instanceof XtreamCredentials otherCreds
                && server.equals(otherCreds.server)
                && Checks.equal(user, otherCreds.user)
                && Checks.equal(pass, otherCreds.pass);
    }

    @Override
    public final int hashCode() {
        // The server hash is scaled by 31 and combined with user through ToastUtils.hashCombine,
        // then the hash of pass is added.
        int hashForServer = server.hashCode();
        return ToastUtils.hashCombine(hashForServer * 31, 31, user) + pass.hashCode();
    }

    @Override
    public final String toString() {
        return "XtreamCredentials(server=" + server + ", user=" + user + ", pass=" + pass + ")";
    }
}
