package net.tsz.afinal;

// Stand-in for afinal's FinalDb: a small working replacement; not the library's code.
// Only opens (creating if needed) the named SQLite database.

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class FinalDb {
    private final SQLiteDatabase db;

    private FinalDb(SQLiteDatabase db) {
        this.db = db;
    }

    public static FinalDb create(Context context, String dbName, boolean debug) {
        return new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }
}
