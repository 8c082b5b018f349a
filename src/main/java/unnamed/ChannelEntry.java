/*
 * An immutable value: the constructor copies its four strings into final fields in the order name,
 * cmd, genreId, logo.
 */
package unnamed;

/** A channel of a Stalker portal: its name, its command (what create_link turns into a link), genre and logo. */
public final class ChannelEntry {
    public final String name;
    public final String cmd;
    public final String genreId;
    public final String logo;

    public ChannelEntry(String name, String cmd, String genreId, String logo) {
        this.name = name;
        this.cmd = cmd;
        this.genreId = genreId;
        this.logo = logo;
    }
}
