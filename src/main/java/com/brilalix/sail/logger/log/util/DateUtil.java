/*
 * Formats epoch milliseconds as date-time text at the fixed UTC+8 offset, caching one
 * DateTimeFormatter per pattern string in a map shared across threads. formatBJZoneDate turns that
 * text into a long, and getCurrentBJDate applies it to the current time. A second cache keeps one
 * SimpleDateFormat per pattern for each thread.
 */
package com.brilalix.sail.logger.log.util;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import decoder.StringDecoder;

public class DateUtil {

    public static final String PATTERN_DAY = null;
    public static final String PATTERN1 = null;

    static {
        StringDecoder.initFields(DateUtil.class, 331);
    }

    private static final Object lockObj = new Object();
    private static final Map<String, ThreadLocal<SimpleDateFormat>> sdfMap = new HashMap<>();
    private static final Map<String, DateTimeFormatter> dtfMap = new HashMap<>();


    public static long formatBJZoneDate(long time) {
        // The offset is fixed at +8 hours, so the result does not follow the device time zone.
        LocalDateTime localDateTime = Instant.ofEpochMilli(time).atZone(ZoneOffset.ofHours(8)).toLocalDateTime();
        // Long.parseLong throws NumberFormatException unless the formatted text is all digits, so
        // this pattern must produce only digits.
        return Long.parseLong(getDateTimeFormatter(StringDecoder.decode(18519)).format(localDateTime));
    }

    public static String formatBJZoneDateStr(long time, String pattern) {
        LocalDateTime localDateTime = Instant.ofEpochMilli(time).atZone(ZoneOffset.ofHours(8)).toLocalDateTime();
        return getDateTimeFormatter(pattern).format(localDateTime);
    }

    public static long getCurrentBJDate() {
        return formatBJZoneDate(System.currentTimeMillis());
    }

    /**
     * Synchronized on the class because the backing HashMap is not thread-safe; a
     * DateTimeFormatter is immutable and can be shared once cached.
     */
    private static synchronized DateTimeFormatter getDateTimeFormatter(String pattern) {
        DateTimeFormatter dateTimeFormatter = DateUtil.dtfMap.get(pattern);
        if (dateTimeFormatter == null) {
            dateTimeFormatter = DateTimeFormatter.ofPattern(pattern);
            dtfMap.put(pattern, dateTimeFormatter);
        }
        return dateTimeFormatter;
    }

    private static SimpleDateFormat getSimpleDateFormat(final String pattern) {
        ThreadLocal<SimpleDateFormat> threadLocal = sdfMap.get(pattern);
        if (threadLocal == null) {
            synchronized (lockObj) {
                threadLocal = sdfMap.get(pattern);
                if (threadLocal == null) {
                    // SimpleDateFormat keeps mutable parse state, so the ThreadLocal builds a
                    // separate instance for each thread, using the China locale.
                    threadLocal = new ThreadLocal<SimpleDateFormat>() {
                        @Override
                        public SimpleDateFormat initialValue() {
                            return new SimpleDateFormat(pattern, Locale.CHINA);
                        }
                    };
                    sdfMap.put(pattern, threadLocal);
                }
            }
        }
        return threadLocal.get();
    }


}
