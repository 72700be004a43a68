/*
 * Stores Item records in an SQLite table behind the ItemDao interface. The query, insert, update
 * and delete methods each take the shared ReentrantLock, open the writable database, run one
 * statement, and then close the cursor (if any) and the database in a finally block before
 * unlocking. Queries bind their String arguments to the ? placeholders of SQL text built from
 * StringDecoder entries, and map each row through readRecord; insertItem and updateItem go the
 * other way through toContentValues. After a schema upgrade, hasItems runs a one-off pass:
 * readAllEncrypted reads every row through readEncryptedRecord, which deciphers two text fields,
 * and updateItem writes each Item back.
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
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import strings.StringDecoder;

public class RecordDatabase extends MigrationHelper implements ItemDao {
    /**
     * Serializes every database open and close in this class. Being reentrant, it lets a thread
     * that already holds it call another locking method without deadlock.
     */
    public ReentrantLock lock = new ReentrantLock();
    public Context context;

    /**
     * The Context is kept for getContext, which hasItems hands to CipherFactory when building the
     * cipher for the upgrade pass.
     */
    public RecordDatabase(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Item[] queryByKey(String key) {
        List<Item> items = new ArrayList<>();
        // The SQL text has a single ? placeholder that rawQuery fills with key, so key is bound as
        // an argument and never spliced into the statement.
        String query = StringDecoder.decode(5961) + "?" + StringDecoder.decode(5962);
        Cursor cursor = null;

        SQLiteDatabase db = null;
        try {
            // The lock is taken inside the try, so the finally block always unlocks. If
            // getWritableDatabase throws, db stays null and only the unlock runs.
            lock.lock();
            db = getWritableDatabase();
            cursor = db.rawQuery(query, new String[]{key});

            // moveToFirst returns false on an empty result, so no rows yields a zero-length array
            // rather than null.
            if (cursor.moveToFirst()) {
                do {
                    Item record = readRecord(cursor);
                    items.add(record);
                }
                while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                // The database is closed after every call, so each later method reopens it through
                // getWritableDatabase.
                db.close();
            }

            lock.unlock();
        }
        return items.toArray(new Item[items.size()]);
    }

    @Override
    public Item[] listAll() {
        List<Item> items = new ArrayList<>();
        // The statement has no placeholder, so rawQuery gets null selection arguments.
        String query = StringDecoder.decode(5968);
        Cursor cursor = null;

        SQLiteDatabase db = null;
        try {
            lock.lock();
            db = getWritableDatabase();
            cursor = db.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    Item record = readRecord(cursor);
                    items.add(record);
                }
                while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }

            lock.unlock();
        }
        return items.toArray(new Item[items.size()]);
    }

    @Override
    public Item[] queryByPair(String key, String count) {
        List<Item> items = new ArrayList<>();
        // The two placeholders are filled in order, first with key and then with count; count is
        // passed as text, not as a number.
        String query = StringDecoder.decode(5978)+ "?" + StringDecoder.decode(5979) + StringDecoder.decode(5980)
                + StringDecoder.decode(5981) + "?" + StringDecoder.decode(5982) + StringDecoder.decode(5983)
                + StringDecoder.decode(5984);
        Cursor cursor = null;

        SQLiteDatabase db = null;
        try {
            lock.lock();
            db = getWritableDatabase();
            cursor = db.rawQuery(query, new String[]{key, count});

            if (cursor.moveToFirst()) {
                do {
                    Item Item = readRecord(cursor);
                    items.add(Item);
                }
                while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }

            lock.unlock();
        }
        return items.toArray(new Item[items.size()]);
    }

    @Override
    public Item[] queryByKeys(String key, String value) {
        List<Item> items = new ArrayList<>();
        // Binds key to the first placeholder and value to the second.
        String query = StringDecoder.decode(5963)+ "?" + StringDecoder.decode(5964) + StringDecoder.decode(5965)
                + StringDecoder.decode(5966) + "?" + StringDecoder.decode(5967);
        Cursor cursor = null;

        SQLiteDatabase db = null;
        try {
            lock.lock();
            db = getWritableDatabase();
            cursor = db.rawQuery(query, new String[]{key, value});

            if (cursor.moveToFirst()) {
                do {
                    Item Item = readRecord(cursor);
                    items.add(Item);
                }
                while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }

            lock.unlock();
        }
        return items.toArray(new Item[items.size()]);
    }

    @Override
    public Item[] queryByFields(String keyLeft, String keyRight, String value) {
        List<Item> items = new ArrayList<>();
        // Three placeholders are filled in order with keyLeft, keyRight and value; the argument
        // array must stay in that order to match the assembled text.
        String query = StringDecoder.decode(5969)+ "?" + StringDecoder.decode(5970) + StringDecoder.decode(5971)
                + StringDecoder.decode(5972) + "?" + StringDecoder.decode(5970) + StringDecoder.decode(5973)
                + StringDecoder.decode(5972) + "?" + StringDecoder.decode(5974) + StringDecoder.decode(5975)
                + StringDecoder.decode(5976);
        Cursor cursor = null;

        SQLiteDatabase db = null;
        try {
            lock.lock();
            db = getWritableDatabase();
            cursor = db.rawQuery(query, new String[]{keyLeft, keyRight, value});

            if (cursor.moveToFirst()) {
                do {
                    Item Item = readRecord(cursor);
                    items.add(Item);
                }
                while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }

            lock.unlock();
        }
        return items.toArray(new Item[items.size()]);
    }

    /**
     * Returns true only when the upgrade flag was set and every record was reread and rewritten
     * without an exception. Returns false when no upgrade is pending or when the pass fails.
     */
    @Override
    public boolean hasItems() {
        // The database is opened and closed once under the lock before isUpgraded() is read, so
        // whatever runs when it opens has finished before the flag is checked.
        lock.lock();
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db != null) {
                db.close();
            }
        } finally {
            lock.unlock();
        }

        // After an upgrade, every record is read back with decryption and written again
        if (MigrationHelper.isUpgraded()) {
            // The cipher is built once and used for every row read in readAllEncrypted.
            ByteTransform cipher = CipherFactory.create(getContext());

            try {
                // readAllEncrypted takes and releases the lock on its own, and each updateItem
                // then takes it again. Other threads can therefore run between the rewrites of
                // individual rows.
                Item[] items = readAllEncrypted(cipher);
                for (Item item : items) {
                    this.updateItem(item);
                }
            } catch (Exception e) {
                // On any exception the message and stack trace are logged and false is returned
                // without clearing the flag. Rows already rewritten before the failure stay
                // rewritten.
                Logger2.logError(StringDecoder.decode(5977));
                Logger2.logError(Logger2.stackTraceToString(e));
                return false;
            }

            // The flag is cleared only after every item has been passed to updateItem.
            DatabaseHelper.setUpgraded(false);
            return true;
        }

        return false;
    }

    @Override
    public void deleteAll() {
        SQLiteDatabase db = null;
        try {
            lock.lock();
            db = getWritableDatabase();
            // A null where clause deletes every row of the table; the number of deleted rows is
            // logged.
            int rows = db.delete(StringDecoder.decode(5959), null, new String[] {});
            Logger2.logDebug(StringDecoder.decode(5960) + rows);
        } finally {
            if (db != null) {
                db.close();
            }

            lock.unlock();
        }
    }

    @Override
    public void setValue(String key, String value) {
        SQLiteDatabase db = null;
        try {
            lock.lock();
            db = getWritableDatabase();
            // Deletes the rows that match the decoded where clause, with key and value bound to it
            // in that order, and writes nothing; the deleted count is logged.
            int rows = db.delete(StringDecoder.decode(5985), StringDecoder.decode(5986),
                    new String[] { key, value });
            Logger2.logDebug(StringDecoder.decode(5987) + rows);
        } finally {
            if (db != null) {
                db.close();
            }

            lock.unlock();
        }
    }

    /**
     * Matches the row by Item.getId() rendered as decimal text, for example id 7 becomes "7".
     * Returns true when at least one row changed; the id is not among the written values, so it
     * stays the same.
     */
    @Override
    public boolean updateItem(Item Item) {
        ContentValues values = toContentValues(Item);
        String where = StringDecoder.decode(5988);
        String[] whereArgs = { Integer.toString(Item.getId()) };

        SQLiteDatabase db = null;
        try {
            lock.lock();
            db = getWritableDatabase();
            return db.update(StringDecoder.decode(5989), values, where, whereArgs) > 0;
        } finally {
            if (db != null) {
                db.close();
            }

            lock.unlock();
        }
    }

    /**
     * toContentValues carries no id, so the database assigns one. SQLiteDatabase.insert returns
     * the new row id, or -1 on error, so a positive result means the row was added.
     */
    @Override
    public boolean insertItem(Item Item) {
        ContentValues values = toContentValues(Item);

        SQLiteDatabase db = null;
        try {
            lock.lock();
            db = this.getWritableDatabase();
            return db.insert(StringDecoder.decode(5990), null, values) > 0;
        } finally {
            if (db != null) {
                db.close();
            }

            lock.unlock();
        }
    }

    /**
     * Returns null when no row matches. Throws a RuntimeException naming key and value when more
     * than one row matches, so callers rely on the pair being unique.
     */
    @Override
    public Item findOne(String key, String value) {
        List<Item> items = new ArrayList<>();
        String query = StringDecoder.decode(5991)+ "?" + StringDecoder.decode(5992) + StringDecoder.decode(5993)
                + StringDecoder.decode(5994) + "?" + StringDecoder.decode(5995);
        Cursor cursor = null;

        SQLiteDatabase db = null;
        try {
            lock.lock();
            db = getWritableDatabase();
            cursor = db.rawQuery(query, new String[]{key, value});

            if (cursor.moveToFirst()) {
                do {
                    Item Item = readRecord(cursor);
                    items.add(Item);
                }
                while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }

            lock.unlock();
        }

        if (items.size() == 0) {
            return null;
        }

        if (items.size() > 1) {
            throw new RuntimeException(StringDecoder.decode(5996) + key + StringDecoder.decode(5997) + value);
        }

        return items.get(0);
    }

    /**
     * Reads the cursor's current row without moving it, looking up each column index by its
     * decoded name. The date comes back from epoch milliseconds, and count and total stay as text
     * through setCountText and setTotalText.
     */
    public final Item readRecord(Cursor cursor) {
        Item Item = new Item(cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(5998))));
        Item.setValue(cursor.getString(cursor.getColumnIndex(StringDecoder.decode(5999))));
        Item.setNote(cursor.getString(cursor.getColumnIndex(StringDecoder.decode(6000))));
        Item.setKey(cursor.getString(cursor.getColumnIndex(StringDecoder.decode(6001))));
        Item.setCategory(cursor.getString(cursor.getColumnIndex(StringDecoder.decode(6002))));
        Item.setDate(new Date(cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(6003)))));
        Item.setCountText(cursor.getString(cursor.getColumnIndex(StringDecoder.decode(6004))));
        Item.setTotalText(cursor.getString(cursor.getColumnIndex(StringDecoder.decode(6005))));
        Item.setTitle(cursor.getString(cursor.getColumnIndex(StringDecoder.decode(6006))));

        return Item;
    }

    /**
     * Same mapping as readRecord, except the two text columns for count and total. Each is decoded
     * from base64url, passed through cipher.transform, and turned into a String with the platform
     * default charset.
     */
    public final Item readEncryptedRecord(Cursor cursor, ByteTransform cipher) {
        Item Item = new Item(cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(6007))));
        Item.setValue(cursor.getString(cursor.getColumnIndex(StringDecoder.decode(6008))));
        Item.setNote(cursor.getString(cursor.getColumnIndex(StringDecoder.decode(6009))));
        Item.setKey(cursor.getString(cursor.getColumnIndex(StringDecoder.decode(6010))));
        Item.setCategory(cursor.getString(cursor.getColumnIndex(StringDecoder.decode(6011))));
        Item.setDate(new Date(cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(6012)))));
        Item.setTitle(cursor.getString(cursor.getColumnIndex(StringDecoder.decode(6013))));

        String countTextEncoded = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(6014)));
        Item.setCountText(
                new String(cipher.transform(UafMessageUtils.decodeBase64URL(countTextEncoded))));

        String totalTextEncoded = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(6015)));
        Item.setTotalText(
                new String(cipher.transform(UafMessageUtils.decodeBase64URL(totalTextEncoded))));

        return Item;
    }

    /**
     * Walks every row like listAll, but through readEncryptedRecord. An exception from decoding or
     * the cipher still closes the cursor and database and unlocks before it propagates to
     * hasItems.
     */
    public final Item[] readAllEncrypted(ByteTransform cipher) {
        List<Item> items = new ArrayList<>();
        String query = StringDecoder.decode(6016);
        Cursor cursor = null;

        SQLiteDatabase db = null;
        try {
            lock.lock();
            db = this.getWritableDatabase();
            cursor = db.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    Item Item = readEncryptedRecord(cursor, cipher);
                    items.add(Item);
                }
                while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }

            lock.unlock();
        }
        return items.toArray(new Item[items.size()]);
    }

    /**
     * No id is written, which lets insertItem get a generated id and keeps updateItem from
     * changing it. The date is stored as getTime() milliseconds, for example 1000L, and count and
     * total are stored as decimal strings, for example 42 becomes "42", which readRecord reads
     * back as text.
     */
    public final ContentValues toContentValues(Item Item) {
        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode(6017), Item.getValue());
        values.put(StringDecoder.decode(6018), Item.getKey());
        values.put(StringDecoder.decode(6019), Item.getNote());
        values.put(StringDecoder.decode(6020), Item.getCategory());
        values.put(StringDecoder.decode(6021), Item.getDate().getTime());
        values.put(StringDecoder.decode(6022), new Integer(Item.getCount()).toString());
        values.put(StringDecoder.decode(6023), new Integer(Item.getTotal()).toString());
        values.put(StringDecoder.decode(6024), Item.getTitle());

        return values;
    }

    /**
     * Returns the Context passed to the constructor.
     */
    public Context getContext() {
        return context;
    }
}
