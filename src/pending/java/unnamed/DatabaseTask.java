/*
 * A Task whose mode byte picks one of two queries on the holder's EventDatabase for a single
 * context key. Mode 0 answers whether any event row exists for that context, inside a write
 * transaction. Any other mode hands a TaggedActionDispatcher to the database's execute and returns
 * the result as an Iterable.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class DatabaseTask implements Task {
    public final byte mode;
    public final DatabaseHolder holder;
    public final ContextKey2 key;

    public DatabaseTask(DatabaseHolder databaseHolder, ContextKey2 contextKey2, byte b) {
        this.mode = b;
        this.holder = databaseHolder;
        this.key = contextKey2;
    }

    @Override
    public final Object query() {
        byte b = this.mode;
        ContextKey2 contextKey2 = this.key;
        DatabaseHolder databaseHolder = this.holder;
        switch (b) {
            case 0:
                EventDatabase eventDatabase = databaseHolder.eventDatabase;
                SQLiteDatabase transaction = eventDatabase.writableDatabase();
                // The context lookup and the event probe share one transaction.
                // setTransactionSuccessful is reached only when both finish, and endTransaction in
                // finally commits or rolls back.
                transaction.beginTransaction();
                Boolean hasRows;
                try {
                    Long contextId = EventDatabase.findContextId(transaction, contextKey2);
                    // An unknown context key answers false without touching the events table.
                    if (contextId == null) {
                        hasRows = Boolean.FALSE;
                    } else {
                        // SELECT 1 with LIMIT 1 stops at the first match, so moveToNext() is true
                        // exactly when at least one event exists; the id is bound as a string
                        // argument.
                        Cursor cursor = eventDatabase.writableDatabase().rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[]{contextId.toString()});
                        try {
                            hasRows = Boolean.valueOf(cursor.moveToNext());
                        } finally {
                            cursor.close();
                        }
                    }
                    transaction.setTransactionSuccessful();
                } finally {
                    transaction.endTransaction();
                }
                return hasRows;
            default:
                EventDatabase eventDatabase2 = databaseHolder.eventDatabase;
                eventDatabase2.getClass();
                return (Iterable) eventDatabase2.execute(new TaggedActionDispatcher(eventDatabase2, contextKey2, (byte) 18));
        }
    }
}
