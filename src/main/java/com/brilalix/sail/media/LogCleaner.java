package com.brilalix.sail.media;

import android.util.Log;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import decoder.StringDecoder;

/**
 *  title: 清理目录中按文件名日期判断已超过 7 天的文件
 *
 */
public abstract class LogCleaner {
    /**
     * Deletes regular files whose name starts with the expected prefix and whose embedded date is
     * more than seven days old. All other files are left alone.
     */
    public static void deleteOldFiles(String directoryPath) {
        File directory = new File(directoryPath);
        String tag = StringDecoder.decode(582);
        if (!directory.exists() || !directory.isDirectory()) {
            String message = StringDecoder.decode(581) + directoryPath;
            Log.d(tag, message);
            return;
        }

        File[] files = directory.listFiles();
        // listFiles returns null on an I/O error, and then nothing is deleted.
        if (files == null) {
            return;
        }

        SimpleDateFormat hBuilderx = new SimpleDateFormat(StringDecoder.decode(579));
        // The cutoff is exactly 604,800,000 ms (7 × 24 hours) before now.
        long sevenDaysAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7);

        for (File file : files) {
            if (file.isDirectory()) continue;

            String fileName = file.getName();
            if (!fileName.startsWith(StringDecoder.decode(580))) continue;

            // Text from index 12 onward is taken as the date. A shorter name throws here, outside
            // the parse handler.
            String datePart = fileName.substring(12);

            Date fileDate = parseFileDate(hBuilderx, datePart);

            // Names whose date cannot be parsed give null, and those files are kept.
            if (fileDate != null && fileDate.getTime() < sevenDaysAgo) {
                deleteFileLogged(file);
            }
        }
    }

    private static Date parseFileDate(SimpleDateFormat format, String datePart) {
        try {
            String referenceText = StringDecoder.decode(572);
            // Only as many leading characters as the reference text has after the replaceAll are
            // parsed, so anything after the date is ignored.
            int targetLength = referenceText.replaceAll(StringDecoder.decode(573), StringDecoder.decode(574)).length();
            int sliceLength = Math.min(targetLength, datePart.length());
            String validDatePortion = datePart.substring(0, sliceLength);
            return format.parse(validDatePortion);
        } catch (ParseException | StringIndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Missing files are skipped. Whether the delete succeeded is only logged, never thrown.
     */
    private static void deleteFileLogged(File file) {
        if (!file.exists()) {
            return;
        }

        String tag = StringDecoder.decode(576);
        String message = StringDecoder.decode(575) + file.getAbsolutePath();
        Log.d(tag, message);

        if (file.delete()) {
            Log.d(tag, StringDecoder.decode(577));
        } else {
            Log.d(tag, StringDecoder.decode(578));
        }
    }
}
