/*
 * Stores DataRecord rows in SQLite and migrates legacy rows whose count and total were kept as
 * Base64URL bytes needing a CipherFactory transform. Every database method takes the instance
 * lock, opens a writable database and closes it before releasing the lock, so calls through one
 * DbStore are serialized. Lookups build records with readRecord, leaving count and total as raw
 * text for DataRecord to parse; writes go through toContentValues.
 */
package com.brilalix.sail.storage3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.security2.ByteTransform;
import com.brilalix.sail.security2.CipherFactory;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import strings.StringDecoder;

public class DbStore extends DatabaseHelper implements RecordRepository {

    /**
     * Guards each open-use-close cycle; it belongs to this instance, so separate DbStore objects
     * do not exclude each other.
     */
    public ReentrantLock lock = new ReentrantLock();
    public Context context = null;


    @Override
    public void clearAll() {
        SQLiteDatabase database = null;
        try {
            lock.lock();
            database = getWritableDatabase();
            String TABLE = StringDecoder.decode(5857);
            // A null where clause deletes every row; the logged number is the count of rows
            // removed.
            int deleted = database.delete(TABLE,null, new String[0]);
            String prefix = StringDecoder.decode(5858);
            Logger2.logDebug(prefix + deleted);
        } finally {
            if (database != null) {
                database.close();
            }
            lock.unlock();
        }
    }


    /**
     * Resolves each column by its decoded name on every call and copies count and total as raw
     * text, so a non-numeric value fails only later, when the getter parses it.
     */
    public final DataRecord readRecord(Cursor cursor) {
        int idIndex = cursor.getColumnIndex(StringDecoder.decode(5853));
        DataRecord dataRecord = new DataRecord(cursor.getInt(idIndex));
        int nameIndex = cursor.getColumnIndex(StringDecoder.decode(5854));
        dataRecord.setName(cursor.getString(nameIndex));
        int countIndex = cursor.getColumnIndex(StringDecoder.decode(5855));
        String countText = cursor.getString(countIndex);
        dataRecord.setRawCount(countText);
        int totalIndex = cursor.getColumnIndex(StringDecoder.decode(5856));
        String totalText = cursor.getString(totalIndex);
        dataRecord.setRawTotal(totalText);
        return dataRecord;
    }

    public DbStore(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public DataRecord findByKey(String key) {
        List arrayList = new ArrayList();

        // The single placeholder is bound to key as a query argument, so the key is not spliced
        // into the SQL text.
        String query = StringDecoder.decode(5850) + "?" + StringDecoder.decode(5851);
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            lock.lock();
            database = getWritableDatabase();
            cursor = database.rawQuery(query, new String[]{key});
            if (cursor.moveToFirst()) {
                while (true) {
                    arrayList.add(readRecord(cursor));
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
            lock.unlock();
        } catch (Throwable e) {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
            lock.unlock();
            throw e;
        }
        // Zero rows return null, and more than one row throws with the key in the message; with
        // exactly one row, isEmpty is 0 and indexes that row.
        int isEmpty = 0 == arrayList.size() ? 1 : 0;
        int size = arrayList.size();
        int isSingle = 1;
        if (1 != size) {
            isSingle = 0;
        }
        if (isEmpty != 0) {
            return null;
        }
        if (isSingle == 0) {
            throw new RuntimeException(StringDecoder.decode(5852) + key);
        }
        return (DataRecord) arrayList.get(isEmpty);
    }

    @Override
    public boolean migrateLegacyRecords() {
        // Opening a writable database runs onCreate or onUpgrade first, and that is what may set
        // the upgraded flag checked below.
        lock.lock();
        try {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            if (writableDatabase != null)
                writableDatabase.close();
        } finally {
            lock.unlock();
        }

        // With no pending upgrade there is nothing to migrate, and no transform is created.
        if(!isUpgraded()){
            return false;
        }
        ByteTransform decoder = CipherFactory.create(getContext());
        try {
            // Each transformed row is written back by id through updateRecord, whose
            // toContentValues parses the text into integers before storing. Any exception stops
            // the loop and is logged with its stack trace, and the flag stays set, so a later call
            // retries the whole migration.
            DataRecord[] dataBaseRecords = readAllEncrypted(decoder);
            for (DataRecord dataBaseRecord : dataBaseRecords) {
                updateRecord(dataBaseRecord);
            }
            setUpgraded(false);
            return true;
        } catch (Exception ex) {
            String dbMigrationFail = StringDecoder.decode(5859);
            Logger2.logError(dbMigrationFail);
            Logger2.logError(Logger2.stackTraceToString(ex));
        }
        return false;
    }

    @Override
    public boolean updateRecord(DataRecord dataRecord) {
        ContentValues contentValues = toContentValues(dataRecord);
        String whereClause = StringDecoder.decode(5860);
        // The id only selects the row; toContentValues writes name, count and total, never the id.
        String idText = String.valueOf(dataRecord.getId());
        String[] whereArgs = {idText};
        SQLiteDatabase database = null;
        try {
            lock.lock();
            database = getWritableDatabase();
            String TABLE = StringDecoder.decode(5861);
            int updated = database.update(TABLE, contentValues, whereClause, whereArgs);
            return updated > 0;
        } finally {
            if (database != null) {
                database.close();
            }
            lock.unlock();
        }
    }

    @Override
    public boolean insertRecord(DataRecord dataRecord) {
        ContentValues contentValues = toContentValues(dataRecord);
        SQLiteDatabase database = null;
        try {
            this.lock.lock();
            database = getWritableDatabase();

            String TABLE = StringDecoder.decode(5862);
            // SQLiteDatabase.insert returns the new row ID, or -1 on error, so only a positive ID
            // counts as success.
            return database.insert(TABLE, null, contentValues) > 0;
        } finally {
            if (database != null) {
                database.close();
            }
            this.lock.unlock();
        }
    }

    public final DataRecord readEncryptedRecord(Cursor cursor, ByteTransform byteTransform) {
        int idIndex = cursor.getColumnIndex(StringDecoder.decode(5863));
        DataRecord dataRecord = new DataRecord(cursor.getInt(idIndex));
        int nameIndex = cursor.getColumnIndex(StringDecoder.decode(5864));
        dataRecord.setName(cursor.getString(nameIndex));
        int countIndex = cursor.getColumnIndex(StringDecoder.decode(5865));
        // The stored text is Base64URL-decoded, the bytes pass through the transform, and the
        // result becomes a string in the platform default charset before it is kept as raw text.
        String countText = new String(byteTransform.transform(UafMessageUtils.decodeBase64URL(cursor.getString(countIndex))));
        dataRecord.setRawCount(countText);
        int totalIndex = cursor.getColumnIndex(StringDecoder.decode(5866));
        String totalText = new String(byteTransform.transform(UafMessageUtils.decodeBase64URL(cursor.getString(totalIndex))));
        dataRecord.setRawTotal(totalText);
        return dataRecord;
    }

    public final DataRecord[] readAllEncrypted(ByteTransform byteTransform) {
        List arrayList = new ArrayList();
        String TABLE = StringDecoder.decode(5867);
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try
        {
            lock.lock();
            database = getWritableDatabase();
            // The decoded string runs as the whole query with no bound arguments; each returned
            // row is transformed in cursor order.
            cursor = database.rawQuery(TABLE, null);
            if (cursor.moveToFirst()) {
                do {
                    arrayList.add(readEncryptedRecord(cursor, byteTransform));
                } while (cursor.moveToNext());
            }
        } finally {
            if(cursor != null){
                cursor.close();
            }
            if(database != null){
                database.close();
            }
            lock.unlock();
        }

        return (DataRecord[]) arrayList.toArray(new DataRecord[arrayList.size()]);
    }



    public Context getContext() {
        return context;
    }

    public final ContentValues toContentValues(DataRecord dataRecord) {
        ContentValues values = new ContentValues();
        String name = dataRecord.getName();
        String nameKey = StringDecoder.decode(5868);
        values.put(nameKey, name);
        // Calling the getters here forces any pending raw text to be parsed, so an unparsable
        // count or total throws before the database is touched.
        String countText = new Integer(dataRecord.getCount()).toString();
        String countKey = StringDecoder.decode(5869);
        values.put(countKey, countText);
        String totalText = new Integer(dataRecord.getTotal()).toString();
        String totalKey = StringDecoder.decode(5870);
        values.put(totalKey, totalText);
        return values;
    }
}
