/*
 * Mutable item with id, key, value, category, note, title and date fields, plus count and total
 * integers that can be set directly or as text parsed on demand. getCount and getTotal parse
 * pending text once, cache the integer and clear the text; every other accessor reads or writes
 * its field directly.
 */
package com.brilalix.sail.storage3;

import com.brilalix.sail.logging.Logger2;

import strings.StringDecoder;

public class Item {
    public int id;
    public String key;
    public String value;
    public String category;
    public String note;
    public int count;
    /**
     * Pending text for count; while it is non-null it takes precedence over the value from
     * setCount at the next getCount.
     */
    public String countText;
    public int total;
    public String totalText;
    public String title;
    public java.util.Date date;


    public Item() {

    }

    public Item(int id) {
        this.id = id;
    }

    public String getTitle() {
            return this.title;
        }

    public String getKey() {
        return this.key;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public void setCategory(String cat) {
        this.category = cat;
    }
    public void setTotal(int amount) {
            this.total = amount;
        }
    public void setNote(String note) {
        this.note = note;
    }
    /**
     * Example: setTotalText("15") followed by getTotal returns 15 and nulls totalText, so later
     * calls skip parsing. Text such as "1.5" is logged and rethrown unchecked, and totalText stays
     * set, so each retry fails again.
     */
    public int getTotal() {
        if (this.totalText != null) {
            try {
                this.total = Integer.parseInt(this.totalText);
            } catch (Exception e) {
                String message = StringDecoder.decode(5884) + e.getMessage();
                Logger2.logError(message);
                throw new RuntimeException(message, e);
            }
            this.totalText = null;
        }
        return this.total;
    }
    public void setValue(String value) {
        this.value = value;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCategory() {
        return this.category;
    }

    public java.util.Date getDate() {
        return this.date;
    }

    public String getValue() {
        return this.value;
    }
    /**
     * Same one-shot parse as getTotal, applied to countText.
     */
    public int getCount() {
        if (this.countText != null) {
            try {
                this.count = Integer.parseInt(this.countText);
            } catch (Exception e) {
                String message = StringDecoder.decode(5883) + e.getMessage();
                Logger2.logError(message);
                throw new RuntimeException(message, e);
            }
            this.countText = null;
        }
        return this.count;
    }

    public void setTotalText(String totalText) {
        this.totalText = totalText;
    }

    public void setCountText(String countText) {
        this.countText = countText;
    }

    public int getId() {
        return this.id;
    }

    public String getNote() {
        return this.note;
    }

}
