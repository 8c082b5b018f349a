/*
 * Line-by-line handler for an M3U playlist, called once per line, with state carried between calls
 * in the Ref holders passed in. An #EXTINF line sets the current group, logo, name, content type
 * and category id, and registers the category. The next non-blank line that does not start with #
 * is taken as a stream URL and added as a stream with those values. Lines must therefore arrive in
 * file order.
 */
package unnamed;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.CategoryItem;
import com.example.ibofast.models.ContentType;
import com.example.ibofast.models.StreamItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class PlaylistParser implements Function1 {
    public final ObjectRef categoryId;
    public final LinkedHashMap categories;
    public final BooleanRef categoryAdded;
    public final ObjectRef contentType;
    public final ArrayList streams;
    public final ObjectRef groupTitle;
    public final ObjectRef streamName;
    public final ObjectRef logo;

    public PlaylistParser(ObjectRef objectRef, MainActivity mainActivity, ObjectRef objectRef2, ObjectRef objectRef3, ObjectRef objectRef4, ObjectRef objectRef5, LinkedHashMap linkedHashMap, BooleanRef booleanRef, ArrayList arrayList) {
        this.groupTitle = objectRef;
        this.logo = objectRef2;
        this.streamName = objectRef3;
        this.contentType = objectRef4;
        this.categoryId = objectRef5;
        this.categories = linkedHashMap;
        this.categoryAdded = booleanRef;
        this.streams = arrayList;
    }

    @Override // unnamed.Function1
    public final Object invoke(Object obj) {
        String line = (String) obj;
        line.getClass();
        String strZ0 = StringUtils.trim(line).toString();
        if (StringChecks.startsWith(strZ0, "#EXTINF:", false)) {
            String strExtractAttribute = MainActivity.extractAttribute(strZ0, "group-title");
            // A missing group-title attribute falls back to the default group name.
            this.groupTitle.element = strExtractAttribute == null ? "Général" : strExtractAttribute;
            this.logo.element = MainActivity.extractAttribute(strZ0, "tvg-logo");
            // The display name is the trimmed text after the comma in the #EXTINF line.
            this.streamName.element = StringUtils.trim(StringUtils.substringAfterDelimiter(strZ0, ",", "Chaîne")).toString();
            // Case-insensitive checks on the group title pick the type. MOVIE, FILM or VOD give
            // movie, otherwise SERIE gives series, and anything else is live. For example, "Films
            // HD" is a movie, "Series FR" is a series and "Sports" is live.
            this.contentType.element = (StringUtils.contains((CharSequence) this.groupTitle.element, "MOVIE", true) || StringUtils.contains((CharSequence) this.groupTitle.element, "FILM", true) || StringUtils.contains((CharSequence) this.groupTitle.element, "VOD", true)) ? ContentType.MOVIE : StringUtils.contains((CharSequence) this.groupTitle.element, "SERIE", true) ? ContentType.SERIES : ContentType.LIVE;
            String strLowerCase = ((String) this.groupTitle.element).toLowerCase(Locale.ROOT);
            strLowerCase.getClass();
            // The category id is the lower-cased title with spaces turned into underscores, so
            // "Sports HD" becomes "sports_hd". Locale.ROOT keeps this result the same whatever the
            // device locale.
            this.categoryId.element = StringChecks.replace(strLowerCase, " ", "_", false);
            LinkedHashMap linkedHashMap = this.categories;
            Object objB = this.categoryId.element;
            // putIfAbsent keeps the first CategoryItem for an id. A repeated group does not
            // replace it, and titles that map to the same id share one category.
            linkedHashMap.putIfAbsent(objB, new CategoryItem((String) objB, (String) this.groupTitle.element, (ContentType) this.contentType.element, 0));
            this.categoryAdded.element = true;
        } else if (strZ0.length() > 0 && !StringChecks.startsWith(strZ0, "#", false)) {
            // Handles a URL line seen while the flag is still false, such as before any #EXTINF
            // when the caller starts it false. The category is then built from whatever the Refs
            // currently hold.
            if (!this.categoryAdded.element) {
                LinkedHashMap linkedHashMap2 = this.categories;
                Object objB2 = this.categoryId.element;
                linkedHashMap2.putIfAbsent(objB2, new CategoryItem((String) objB2, (String) this.groupTitle.element, (ContentType) this.contentType.element, 0));
                this.categoryAdded.element = true;
            }
            // The stream id is the stream's position in the list, so ids run "0", "1", "2" in file
            // order; the trimmed URL line becomes the stream URL.
            this.streams.add(new StreamItem(String.valueOf(this.streams.size()), (String) this.streamName.element, strZ0, (String) this.logo.element, (String) this.categoryId.element, (String) this.groupTitle.element, (ContentType) this.contentType.element, "ts", "", "", "", false, 0, false));
        }
        return Unit.INSTANCE;
    }
}
