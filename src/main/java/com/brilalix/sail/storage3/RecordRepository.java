/*
 * Record storage contract implemented by DbStore: keyed lookup, clearing, legacy migration, update
 * and insert.
 */
package com.brilalix.sail.storage3;

public interface RecordRepository {

    DataRecord findByKey(String key);

    void clearAll();

    boolean migrateLegacyRecords();

    boolean updateRecord(DataRecord dataRecord);

    boolean insertRecord(DataRecord dataRecord);
}
