/*
 * Mutable holder that the portal exchange fills step by step; every field starts as an empty
 * string rather than null.
 */
package unnamed;

/**
 * A session with a Stalker portal: the API address (its load.php), the referer the portal wants,
 * the MAC it knows the box by, and the token of the handshake ("" before it).
 */
public final class PortalSession {
    public String apiUrl = "";
    public String referer = "";
    public String mac = "";
    public String token = "";
}
