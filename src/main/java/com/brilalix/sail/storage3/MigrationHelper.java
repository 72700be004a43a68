/*
 * SQLite helper for a second database at schema version 4. Its upgrade path depends on the version
 * found on disk, and it raises a static upgraded flag for stored versions 2 and 3.
 */
package com.brilalix.sail.storage3;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import strings.StringDecoder;

public abstract class MigrationHelper extends SQLiteOpenHelper {

    public static boolean upgraded = false;

    static {
        StringDecoder.register(MigrationHelper.class, 381);
    }

    public static boolean isUpgraded() {
        return upgraded;
    }

    public MigrationHelper(Context context) {
        super(context, StringDecoder.decode(5913), null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        String TABLE = StringDecoder.decode(5914);
        database.execSQL(TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // onUpgrade runs once with the stored version, and each case returns without falling
        // through. From 1, three statements run and the flag stays false. From 2, the flag is set
        // and only the statement that version 1 runs last is executed. From 3, only the flag is
        // set.
        switch (oldVersion) {
            case 1:
                String UPGRADE_SQL_1 = StringDecoder.decode(5916);
                database.execSQL(UPGRADE_SQL_1);
                String UPGRADE_SQL_2 = StringDecoder.decode(5917);
                database.execSQL(UPGRADE_SQL_2);
                String UPGRADE_SQL_3 = StringDecoder.decode(5915);
                database.execSQL(UPGRADE_SQL_3);
                return;
            case 2:
                upgraded = true;
                String UPGRADE_SQL_4 = StringDecoder.decode(5915);
                database.execSQL(UPGRADE_SQL_4);
                return;
            case 3:
                upgraded = true;
                return;
            default:
                return;
        }
    }
}
