/*
 * Holds one remotely entered playlist as seven immutable strings fixed by the constructor.
 */
package unnamed;

/**
 * A playlist entered for this device on the share-link page, as the app server's
 * remote_playlist.php hands it over: it fills the add-playlist form.
 */
public final class PlaylistEntry {
   public final String name;
   /** "XTREAM", "M3U" or "STALKER". */
   public final String type;
   public final String url;
   public final String server;
   public final String username;
   public final String password;
   public final String pin;

   /**
    * All parameters are strings, so swapped arguments still compile and fill the wrong form
    * fields.
    */
   public PlaylistEntry(String name, String type, String url, String server, String username, String password, String pin) {
      this.name = name;
      this.type = type;
      this.url = url;
      this.server = server;
      this.username = username;
      this.password = password;
      this.pin = pin;
   }
}
