/*
 * Storage contract for Item objects: inserts and updates report success as booleans, lookups
 * return single items or arrays, and hasItems and deleteAll act on everything stored.
 */
package com.brilalix.sail.storage3;

public interface ItemDao {
    boolean insertItem(Item item);

    boolean updateItem(Item item);

    void deleteAll();

    Item[] listAll();

    Item findOne(String key, String value);

    Item[] queryByFields(String key, String value, String option);

    Item[] queryByKey(String key);

    Item[] queryByPair(String key, String value);

    Item[] queryByKeys(String key, String value);

    boolean hasItems();

    void setValue(String key, String value);
}
