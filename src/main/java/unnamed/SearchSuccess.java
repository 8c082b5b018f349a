/*
 * Holds a file and a title, both final and set only by the constructor; neither is checked for
 * null.
 */
package unnamed;

import java.io.File;

/** A subtitle file written to the cache, with the release name it was made for. */
public final class SearchSuccess extends SearchError {
    public final File file;
    public final String title;

    public SearchSuccess(File file, String title) {
        this.file = file;
        this.title = title;
    }
}
