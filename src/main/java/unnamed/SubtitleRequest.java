/*
 * An immutable value of three strings, all set once by the constructor and never checked, so each
 * holds whatever the caller passed, null included.
 */
package unnamed;

/**
 * The subtitle added last to the stream that plays (MainActivity.lastSubtitle): the file it
 * came as (subtitleUrl, also the id of its track), its language and its label. The offset dialog
 * shifts a copy of that file.
 */
public final class SubtitleRequest {
    public final String subtitleUrl;
    public final String languageCode;
    public final String displayName;

    public SubtitleRequest(String subtitleUrl, String languageCode, String displayName) {
        this.subtitleUrl = subtitleUrl;
        this.languageCode = languageCode;
        this.displayName = displayName;
    }
}
