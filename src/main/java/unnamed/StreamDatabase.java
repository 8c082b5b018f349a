/*
 * Keeps per-owner stream lists in an SQLite file, with one row per item in streams and one summary
 * row per (type, owner) in meta. replaceAll rewrites one owner's rows of one type in a single
 * transaction and records the count, time and a signature in meta. queryStreams and countStreams
 * share the WHERE clause from buildFilter, and readStream turns one cursor row, in the fixed
 * ten-column order the SELECTs use, into a StreamItem. The remaining methods look up one stream,
 * count per category, patch detail columns, or delete owners that are not in a given set.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.ibofast.models.ContentType;
import com.example.ibofast.models.StreamItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.EmptySet;
import kotlin.sequences.SequencesKt;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class StreamDatabase extends SQLiteOpenHelper {

    public static final int NO_FLAGS;
    /**
     * Matches a standalone four-digit number from 1900 to 2099; replaceAll stores the first match
     * in each name as yr, which sort mode 3 orders by.
     */
    public final Regex yearPattern = new Regex("\\b(19|20)\\d{2}\\b");

    static {
        NO_FLAGS = 0;
    }

    public StreamDatabase(Context context) {
        // The file is at schema version 5, so opening an older file runs onUpgrade.
        super(context, "streams.db", null, 5);
    }

    /**
     * Returns a Pair of the WHERE text and a String[] whose arguments follow the placeholder
     * order. A given categoryId limits rows to that one category and skips the locked-category
     * exclusion. For example, owner m, LIVE and category 7 give "owner = ? AND type = ? AND cat =
     * ?" with [m, LIVE, 7].
     */
    public static Pair buildFilter(String ownerMac, ContentType type, String categoryId,
                                        Set lockedCategories, String searchQuery, Set matchingCategories) {
        var where = new StringBuilder("owner = ? AND type = ?");
        var selArgs = new ArrayList<String>();
        selArgs.add(ownerMac);
        selArgs.add(type.name());
        if (categoryId != null) {
            where.append(" AND cat = ?");
            selArgs.add(categoryId);
        } else if (!lockedCategories.isEmpty()) {
            where.append(" AND cat NOT IN (");
            where.append(ListUtils.joinToString(lockedCategories, ",", null, new ItemTransform((byte) 16), 30));
            where.append(")");
            // The locked ids are added after the list text is joined, so their order follows the
            // set's iteration order.
            selArgs.addAll(lockedCategories);
        }
        // An empty query adds no name condition; otherwise the Locale.ROOT lowercase query,
        // wrapped in % wildcards, is matched against nl, which replaceAll fills with lowercase
        // names.
        if (searchQuery.length() > 0) {
            // At most 400 matching categories are used, which caps how many extra arguments the IN
            // list adds.
            List limitedCategories = ListUtils.take(matchingCategories, 400);
            if (limitedCategories.isEmpty()) {
                where.append(" AND nl LIKE ?");
                var lowered = searchQuery.toLowerCase(Locale.ROOT);
                lowered.getClass();
                selArgs.add("%" + lowered + "%");
            } else {
                // a name match or a category that matched the search
                where.append(" AND (nl LIKE ? OR cat IN (");
                where.append(ListUtils.joinToString(limitedCategories, ",", null, new ItemTransform((byte) 17), 30));
                where.append("))");
                var lowered = searchQuery.toLowerCase(Locale.ROOT);
                lowered.getClass();
                selArgs.add("%" + lowered + "%");
                // Arguments go in placeholder order: the LIKE pattern first, then the category
                // ids.
                selArgs.addAll(limitedCategories);
            }
        }
        var sql = where.toString();
        // The array's runtime type is String[], which is what callers cast getSecond() to.
        Object[] args = selArgs.toArray(new String[0]);
        return new Pair(sql, args);
    }

    /**
     * Reads columns by index, so it depends on the SELECT order id, name, url, icon, cat, ext,
     * arch, plot, rating, actors. id, name and url must be non-null, because getClass on a null
     * one throws NullPointerException. A null category, plot, rating or cast becomes an empty
     * string, and a null extension becomes ts for LIVE and mp4 for any other type. icon may stay
     * null, the sixth StreamItem argument is always empty and both boolean arguments are false.
     */
    public static StreamItem readStream(Cursor cursor, ContentType type) {
        var id = cursor.getString(0);
        id.getClass();
        var name = cursor.getString(1);
        name.getClass();
        var url = cursor.getString(2);
        url.getClass();
        var icon = cursor.getString(3);
        var rawCategory = cursor.getString(4);
        var category = rawCategory == null ? "" : rawCategory;
        var extension = cursor.getString(5);
        if (extension == null) {
            if (type == ContentType.LIVE) {
                extension = "ts";
            } else {
                extension = "mp4";
            }
        }
        var archiveDays = cursor.getInt(6);
        var rawPlot = cursor.getString(7);
        var plot = rawPlot == null ? "" : rawPlot;
        var rawRating = cursor.getString(8);
        var rating = rawRating == null ? "" : rawRating;
        var rawCast = cursor.getString(9);
        var cast = rawCast == null ? "" : rawCast;
        return new StreamItem(id, name, url, icon, category, "", type, extension, plot, cast, rating, false,
                archiveDays, false);
    }

    /**
     * Counts rows under the same filter queryStreams uses when there is no search, so the result
     * is the total across all pages of a browse query; it is 0 when the cursor has no row.
     */
    public final int countStreams(String ownerMac, ContentType type, String categoryId,
                                  Set<String> lockedCategories)
            throws IOException {
        type.getClass();

        var result = buildFilter(ownerMac, type, categoryId, lockedCategories, "", EmptySet.INSTANCE);
        var where = (String) result.getFirst();
        var selArgs = (String[]) result.getSecond();

        var sql = "SELECT COUNT(*) FROM streams WHERE " + where;

        var cursor = getReadableDatabase().rawQuery(sql, selArgs);
        int count;
        // On failure the cursor goes to closeFinally together with the original exception, which
        // is then rethrown; on success the cursor is closed after the block.
        try {
            count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Throwable e) {
            StreamUtils.closeFinally(cursor, e);
            throw e;
        }
        cursor.close();
        return count;
    }

    /**
     * Clears the owner from both tables for every content type at once.
     */
    public final void deleteOwner(String ownerMac) {
        ownerMac.getClass();
        try {
            var db = getWritableDatabase();
            db.delete("streams", "owner = ?", new String[]{ownerMac});
            db.delete("meta", "owner = ?", new String[]{ownerMac});
        } catch (Exception e) {
            // failures are ignored
        }
    }

    /**
     * Maps each category id to its row count for one owner and type. Rows with a null cat are
     * stored under the empty-string key, so if rows with an empty cat also exist, the group the
     * cursor returns later replaces the other's count.
     */
    public final HashMap countByCategory(ContentType type, String ownerMac) throws IOException {
        type.getClass();

        var counts = new HashMap<String, Integer>();
        var cursor = getReadableDatabase()
                .rawQuery("SELECT cat, COUNT(*) FROM streams WHERE owner = ? AND type = ? GROUP BY cat",
                        new String[]{ownerMac, type.name()});

        try {
            while (cursor.moveToNext()) {
                var category = cursor.getString(0);
                if (category == null)
                    category = "";

                var count = cursor.getInt(1);
                counts.put(category, count);
            }
        } catch (Throwable e) {
            StreamUtils.closeFinally(cursor, e);
            throw e;
        }
        cursor.close();

        return counts;
    }

    /**
     * Returns the first row that matches owner, type and id, or null when none does; because of
     * LIMIT 1, duplicate ids yield only one item.
     */
    public final StreamItem findStream(String ownerMac, ContentType type, String streamId)
            throws IOException {
        type.getClass();
        streamId.getClass();

        var cursor = getReadableDatabase()
                .rawQuery("SELECT id, name, url, icon, cat, ext, arch, plot, rating, actors FROM streams WHERE owner = ? AND type = ? AND id = ? LIMIT 1",
                        new String[]{ownerMac, type.name(), streamId});
        StreamItem item;
        try {
            item = cursor.moveToFirst() ? readStream(cursor, type) : null;
        } catch (Throwable e) {
            StreamUtils.closeFinally(cursor, e);
            throw e;
        }
        cursor.close();
        return item;
    }

    /**
     * Checks only that replaceAll has written a meta row for this (type, owner) pair, not what the
     * row holds; an exception while opening the database also yields false.
     */
    public final boolean hasMeta(ContentType type, String ownerMac) {
        type.getClass();
        ownerMac.getClass();
        try {
            var cursor = getReadableDatabase()
                    .rawQuery("SELECT 1 FROM meta WHERE type = ? AND owner = ?",
                            new String[]{type.name(), ownerMac});
            boolean found;
            try {
                found = cursor.moveToFirst();
            } catch (Throwable e) {
                StreamUtils.closeFinally(cursor, e);
                throw e;
            }
            StreamUtils.closeFinally(cursor, null);
            return found;
        } catch (Exception e) {
            // database errors count as no metadata
        }

        return false;
    }

    @Override
    public final void onConfigure(SQLiteDatabase db) {
        db.getClass();
        super.onConfigure(db);
        // Write-ahead logging is switched on for each configured connection, so reads can proceed
        // while replaceAll's transaction is writing.
        db.enableWriteAheadLogging();
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.getClass();
        // streams has no primary key, so nothing in the schema keeps (owner, type, id) unique;
        // replaceAll deletes before it inserts, and duplicate ids in its input are stored as
        // separate rows.
        db.execSQL("CREATE TABLE streams (owner TEXT NOT NULL, type TEXT NOT NULL, id TEXT NOT NULL, name TEXT, nl TEXT, url TEXT, icon TEXT, cat TEXT, ext TEXT, arch INTEGER, yr INTEGER, seq INTEGER NOT NULL, nid INTEGER, plot TEXT, rating TEXT, actors TEXT)");
        // Every index starts with owner and type to match the shared WHERE prefix, then covers one
        // filter or ORDER BY: cat and seq for category browsing, seq for the default order, nid
        // DESC for sort 1, nl for name sorting and LIKE, and yr DESC with seq for sort 3.
        db.execSQL("CREATE INDEX idx_owner_type_cat_seq ON streams(owner, type, cat, seq)");
        db.execSQL("CREATE INDEX idx_owner_type_seq ON streams(owner, type, seq)");
        db.execSQL("CREATE INDEX idx_owner_type_nid ON streams(owner, type, nid DESC)");
        db.execSQL("CREATE INDEX idx_owner_type_nl ON streams(owner, type, nl)");
        db.execSQL("CREATE INDEX idx_owner_type_yr ON streams(owner, type, yr DESC, seq)");
        // The (type, owner) primary key is what lets replaceAll's replace-on-conflict insert
        // overwrite the previous summary.
        db.execSQL("CREATE TABLE meta (type TEXT NOT NULL, owner TEXT NOT NULL, updated INTEGER, total INTEGER, sig TEXT, PRIMARY KEY (type, owner))");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        db.getClass();
        // Version 3 lacks sig and the three detail columns, and version 4 lacks only the detail
        // columns; any other old version has both tables dropped and rebuilt, which loses all
        // cached rows.
        if (oldV == 3) {
            db.execSQL("ALTER TABLE meta ADD COLUMN sig TEXT");
            db.execSQL("ALTER TABLE streams ADD COLUMN plot TEXT");
            db.execSQL("ALTER TABLE streams ADD COLUMN rating TEXT");
            db.execSQL("ALTER TABLE streams ADD COLUMN actors TEXT");
        } else if (oldV == 4) {
            db.execSQL("ALTER TABLE streams ADD COLUMN plot TEXT");
            db.execSQL("ALTER TABLE streams ADD COLUMN rating TEXT");
            db.execSQL("ALTER TABLE streams ADD COLUMN actors TEXT");
        } else {
            db.execSQL("DROP TABLE IF EXISTS streams");
            db.execSQL("DROP TABLE IF EXISTS meta");
            onCreate(db);
        }
    }

    /**
     * Collects every owner found in either table (UNION also removes duplicates), passes each one
     * not in validMacs to deleteOwner, then runs VACUUM to shrink the file. Returns how many
     * owners were passed to deleteOwner, or 0 when there were none or when anything throws.
     */
    public final int purgeOrphans(HashSet<String> validMacs) {
        try {
            var db = getWritableDatabase();
            var allInDb = new ArrayList<String>();
            var cursor = db
                    .rawQuery("SELECT DISTINCT owner FROM streams UNION SELECT DISTINCT owner FROM meta", null);
            try {
                while (cursor.moveToNext())
                    allInDb.add(cursor.getString(0));
            } catch (Throwable e) {
                StreamUtils.closeFinally(cursor, e);
                throw e;
            }
            cursor.close();

            var orphans = new ArrayList<String>();
            for (var entry : allInDb)
                if (!validMacs.contains(entry))
                    orphans.add(entry);

            if (!orphans.isEmpty()) {
                for (var entry : orphans)
                    deleteOwner(entry);

                // VACUUM fails inside an open transaction; none is open at this point.
                db.execSQL("VACUUM");
                return orphans.size();
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Returns one page of rows under buildFilter's conditions. sortMode 1 puts the highest numeric
     * id first, 2 sorts by name A to Z, 3 by year descending and then input order, 4 by name Z to
     * A, and any other value keeps input order.
     */
    public final ArrayList<StreamItem> queryStreams(String ownerMac, ContentType type,
                                                    String categoryId, Set<String> lockedCategories, String searchQuery, int sortMode,
                                                    int pageSize, int offset, Set<String> matchingCategories)
            throws IOException {
        type.getClass();
        lockedCategories.getClass();
        searchQuery.getClass();

        var result = buildFilter(ownerMac, type, categoryId, lockedCategories, searchQuery, matchingCategories);
        var where = (String) result.getFirst();
        var selArgs = (String[]) result.getSecond();

        String orderBy;
        switch (sortMode) {
            case 1:
                orderBy = "nid DESC";
                break;
            case 2:
                orderBy = "nl ASC";
                break;
            case 3:
                orderBy = "yr DESC, seq ASC";
                break;
            case 4:
                orderBy = "nl DESC";
                break;
            default:
                orderBy = "seq ASC";
                break;
        }

        // The list's starting capacity is capped at 1024 so a large pageSize does not allocate a
        // huge array up front; the list still grows beyond that. For example, pageSize 50 with
        // offset 100 returns rows 101 to 150 in the chosen order.
        var initialCap = Math.min(pageSize, 1024);
        var results = new ArrayList<StreamItem>(initialCap);
        var sql = "SELECT id, name, url, icon, cat, ext, arch, plot, rating, actors FROM streams WHERE " +
                where + " ORDER BY " + orderBy + " LIMIT " + pageSize + " OFFSET " + offset;
        var cursor = getReadableDatabase().rawQuery(sql, selArgs);

        try {
            while (cursor.moveToNext())
                results.add(readStream(cursor, type));
        } catch (Throwable e) {
            StreamUtils.closeFinally(cursor, e);
            throw e;
        }
        cursor.close();

        return results;
    }

    /**
     * Deletes and reinserts inside one transaction, so readers never see a half-written list. If
     * any step throws, endTransaction runs without setTransactionSuccessful, and the old rows and
     * meta stay as they were.
     */
    public final void replaceAll(ContentType type, String ownerMac, List<StreamItem> items) {
        type.getClass();
        ownerMac.getClass();

        var db = getWritableDatabase();
        db.beginTransaction();
        try {
            var deleteKey = new String[]{ownerMac, type.name()};
            db.delete("streams", "owner = ? AND type = ?", deleteKey);
            var stmt = db.compileStatement("INSERT INTO streams (owner, type, id, name, nl, url, icon, cat, ext, arch, yr, seq, nid, plot, rating, actors) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            // seq stores each item's position in the input list, starting at 0, and is the default
            // sort order.
            var rank = 0L;

            for (var item : items) {
                // Clearing matters because icon is bound only when present; without it, an item
                // with a null icon would reuse the previous item's icon.
                stmt.clearBindings();
                // bindString rejects null, so name, url, category, extension, plot, rating and
                // cast must all be non-null; icon is the only optional string.
                stmt.bindString(1, ownerMac);
                stmt.bindString(2, type.name());
                stmt.bindString(3, item.getId());
                stmt.bindString(4, item.getName());

                // nl holds the Locale.ROOT lowercase name, which the search LIKE matches and sort
                // modes 2 and 4 order by.
                var normalized = item.getName().toLowerCase(Locale.ROOT);
                normalized.getClass();
                stmt.bindString(5, normalized);
                stmt.bindString(6, item.getStreamUrl());

                if (item.getIconUrl() != null)
                    stmt.bindString(7, item.getIconUrl());

                stmt.bindString(8, item.getCategoryId());
                stmt.bindString(9, item.getContainerExtension());
                stmt.bindLong(10, item.getTvArchiveDays());

                // first year-like number in the name, 0 if none
                Object year;
                // For example, "Movie 2012 (1080p)" stores 2012, while "Show 1080" has no match
                // because 1080 does not start with 19 or 20, so it stores 0.
                var match = SequencesKt.firstOrNull(yearPattern.findAll(item.getName(), 0));

                if (match != null) {
                    year = StringsKt.toLongOrNull(match.getValue());
                } else {
                    year = 0L;
                }

                if (year == null) {
                    year = 0;
                }

                var value = ((Number) year).longValue();
                stmt.bindLong(11, value);
                stmt.bindLong(12, rank++);
                // The same variable is reused for nid, the id parsed as a long: "12345" gives
                // 12345, and "abc" gives 0.
                year = StringsKt.toLongOrNull(item.getId());
                if (year == null)
                    year = 0;
                stmt.bindLong(13, ((Number) year).longValue());
                stmt.bindString(14, item.getPlot());
                stmt.bindString(15, item.getRating());
                stmt.bindString(16, item.getCast());
                stmt.executeInsert();
            }

            var meta = new ContentValues();
            meta.put("type", type.name());
            meta.put("owner", ownerMac);
            // The update time is stored in milliseconds since the epoch.
            meta.put("updated", System.currentTimeMillis());
            meta.put("total", items.size());
            meta.put("sig", StreamSignatureKt.streamSignatureOf(items));
            // Conflict algorithm 5 is SQLiteDatabase.CONFLICT_REPLACE, so the existing (type,
            // owner) row is replaced.
            db.insertWithOnConflict("meta", null, meta, 5);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Overwrites plot, rating and actors on rows that match owner, type and id, and creates no row
     * when none matches. The next replaceAll for that owner and type rewrites these columns from
     * its input list.
     */
    public final void updateDetails(String ownerMac, ContentType type, String streamId, String plot,
                                    String rating, String cast) {
        type.getClass();
        streamId.getClass();
        plot.getClass();
        rating.getClass();
        cast.getClass();

        try {
            var values = new ContentValues();
            values.put("plot", plot);
            values.put("rating", rating);
            values.put("actors", cast);
            var where = new String[]{ownerMac, type.name(), streamId};
            getWritableDatabase().update("streams", values, "owner = ? AND type = ? AND id = ?", where);
        } catch (Exception e) {
            // failures are ignored
        }
    }

}
