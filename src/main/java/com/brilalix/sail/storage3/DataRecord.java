/*
 * Plain record with an id, a name and two integers, count and total, each of which can also be
 * supplied as text. The setRaw methods store unparsed strings; the matching getter parses the text
 * on its first call, caches the integer and discards the text.
 */
package com.brilalix.sail.storage3;

import com.brilalix.sail.logging.Logger2;

import strings.StringDecoder;

public class DataRecord {
        public int id;
        public String name;
        public int count;
        public String rawCount;
        public int total;
        public String rawTotal;




        public DataRecord(int id) {
            this.id = id;
        }

        public DataRecord() {
        }



        public String getName() {
            return name;
        }
        public void setCount(int count) { this.count = count; }
        public void setName(String name) {
            this.name = name;
        }
        /**
         * Pending raw text overrides any value given to setCount: after setRawCount("42") and
         * setCount(7), getCount returns 42 and clears the text. A parse failure is logged and
         * rethrown unchecked with the text kept, so every later call fails the same way.
         */
        public int getCount() {
            if (rawCount != null) {
                try {
                    this.count = Integer.parseInt(rawCount);
                } catch (Exception e) {
                    String prefix = StringDecoder.decode(5297);
                    String message = prefix + e.getMessage();
                    Logger2.logError(message);
                    throw new RuntimeException(message, e);
                }
                rawCount = null;
            }
            return count;
        }

        public void setTotal(int total) { this.total = total; }
        public void setRawCount(String rawCount) {
            this.rawCount = rawCount;
        }
        /**
         * Same lazy parse as getCount, applied to rawTotal.
         */
        public int getTotal() {
            if (rawTotal != null) {
                try {
                    this.total = Integer.parseInt(rawTotal);
                } catch (Exception e) {
                    String prefix = StringDecoder.decode(5298);
                    String message = prefix + e.getMessage();
                    Logger2.logError(message);
                    throw new RuntimeException(message, e);
                }
                rawTotal = null;
            }
            return total;
        }
        public void setRawTotal(String rawTotal) {
            this.rawTotal = rawTotal;
        }

        public int getId() {
            return id;
        }
    }
