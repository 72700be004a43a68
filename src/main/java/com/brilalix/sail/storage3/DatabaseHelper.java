/*
 * Base SQLite helper for the record database at schema version 2. A fresh database is created with
 * one decoded statement. An upgrade from version 1 sets the static upgraded flag, which
 * DbStore.migrateLegacyRecords reads and clears after a successful migration.
 */
package com.brilalix.sail.storage3;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import strings.StringDecoder;

public abstract class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Static, so it is shared by every helper instance in the process and stays set until cleared
     * explicitly.
     */
    public static boolean upgraded = false;

    static {
        StringDecoder.register(DatabaseHelper.class, 377);
    }

    public static void setUpgraded(boolean value) {
        upgraded = value;
    }

    public static boolean isUpgraded() {
        return upgraded;
    }


    public DatabaseHelper(Context context) {
        super(context, StringDecoder.decode(5292), null, 2);
    }

    @Override
    public void onCreate( SQLiteDatabase database) {
        String TABLE = StringDecoder.decode(5293);
        database.execSQL(TABLE);
    }

    @Override
    public void onUpgrade( SQLiteDatabase database, int oldVersion, int newVersion) {
        // Data from version 1 is migrated later by the store
        if (oldVersion == 1) {
            upgraded = true;
        }
    }
}
