package com.brilalix.sail.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.brilalix.sail.app.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import decoder.StringDecoder;

/**
 *  title: 日志文件的写入与导出
 *
 */
public class FileExporter {
    /**
     * Created in the constructor, and saveLog relies on it being non-null.
     */
    private JsonFileWriter writer = null;

    /**
     * shareFile and exportFile both find their file through this name.
     */
    public static String buildFileName(String fileName) {
        return String.format(StringDecoder.decode(529), StringDecoder.decode(528), fileName);
    }

    public String formatTimestamp(Date date) {
        return String.format(StringDecoder.decode(544), StringDecoder.decode(543),
                new SimpleDateFormat(StringDecoder.decode(542)).format(date));
    }

    /**
     * Throws if the file is missing. The receiving app is granted read access to the URI only.
     */
    public static void shareFile(Context context, String filename) throws Exception {
        File sourceFile = new File(AppContext.getRootDir() + File.separator + StringDecoder.decode(535),
                buildFileName(filename));
        if (!sourceFile.exists()) {
            throw new Exception(StringDecoder.decode(541));
        }

        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + StringDecoder.decode(536), sourceFile);
        Intent intent = new Intent(StringDecoder.decode(537));
        intent.setType(StringDecoder.decode(538));
        intent.putExtra(StringDecoder.decode(539), uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, StringDecoder.decode(540)));
    }

    /**
     * Old logs are pruned before every write. The file name comes from the current time, so
     * entries with the same formatted timestamp go into one file.
     */
    public synchronized void saveLog(String logData) throws IOException {
        cleanOldLogs();

        String dirName = StringDecoder.decode(546);
        File file = new File(AppContext.getRootDir() + File.separator + dirName, formatTimestamp(new Date()));
        writer.appendJsonEntry(file, logData);
    }

    /**
     * Replaces any file with the same name in the public Downloads directory. If the old file
     * cannot be deleted, this throws before copying.
     */
    public static void copyToDownloads(Context context, File file) throws Exception {
        //该路径：手机存储/Download/
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!downloadDir.exists()) downloadDir.mkdirs();

        File destFile = new File(downloadDir, file.getName());
        if (destFile.exists() && !destFile.delete()) {
            throw new Exception(StringDecoder.decode(524));
        }

        try (FileInputStream is = new FileInputStream(file);
             FileOutputStream os = new FileOutputStream(destFile)) {
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = is.read(buffer)) > 0) {
                os.write(buffer, 0, bytesRead);
            }
        }
    }

    /**
     * Inserts a MediaStore download entry with the flag at 1, writes the bytes, then sets the flag
     * to 0. MediaStore.Downloads exists only from API 29. If insert returns null, nothing is
     * written and no error is raised.
     */
    public static void insertDownload(Context context, File file)
            throws IOException {
        String filename = file.getName();
        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode(530), filename);
        values.put(StringDecoder.decode(531), StringDecoder.decode(532));
        String flagKey = StringDecoder.decode(533);
        // 写入前置 1，写入完成后改为 0
        values.put(flagKey, 1);

        ContentResolver resolver = context.getContentResolver();
        Uri downUri = resolver.insert(MediaStore.Downloads.getContentUri(StringDecoder.decode(534)), values);

        if (downUri != null) {
            try (OutputStream os = resolver.openOutputStream(downUri)) {
                try (FileInputStream fis = new FileInputStream(file)) {

                    // A null output stream returns early and leaves the entry's flag at 1.
                    if (os == null) return;

                    byte[] buf = new byte[4096];
                    int len;

                    while ((len = fis.read(buf)) != -1) {
                        os.write(buf, 0, len);
                    }
                    // Cleared so that the update changes only the flag.
                    values.clear();

                    values.put(flagKey, 0);
                    resolver.update(downUri, values, null, null);
                }
            }
        }
    }

    /**
     * A missing source throws before anything is inserted. The toast is shown only after the copy
     * completes.
     */
    public static void exportFile(Context context, String filename) throws Exception {
        File sourceFile = new File(AppContext.getRootDir() + File.separator + StringDecoder.decode(525),
                buildFileName(filename));

        if (!sourceFile.exists()) {
            throw new Exception(StringDecoder.decode(527));
        }

        insertDownload(context, sourceFile);
        Toast.makeText(context, StringDecoder.decode(526), Toast.LENGTH_SHORT).show();
    }

    public void cleanOldLogs() {
        LogCleaner.deleteOldFiles(AppContext.getRootDir() + File.separator + StringDecoder.decode(545));
    }

    public FileExporter() {
        writer = new JsonFileWriter();
    }
}
