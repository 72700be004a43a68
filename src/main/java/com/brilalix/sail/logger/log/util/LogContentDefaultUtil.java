/*
 * Builds JSON header lines that describe the device, the app and the logger setup, and manages log
 * files under the LogWriter log path, where folders named from a formatted date hold files named
 * from a formatted time. createLogFile picks the file to append to and reuses the newest one until
 * it nears the size limit. checkLogDirMaxSize deletes the oldest files once free space drops below
 * one file's size. Both order files through getFileCreateTime, which parses a time from each name.
 * Device and version data come from Build and Logger.getLoggerConfig(), and error messages go
 * through SailLogUtil.d.
 */
package com.brilalix.sail.logger.log.util;

import android.os.Build;

import com.brilalix.sail.common.language.SailAppendUA;
import com.brilalix.sail.logger.log.Logger;
import com.brilalix.sail.logger.writer.LogWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import decoder.StringDecoder;

import org.json.JSONObject;

public class LogContentDefaultUtil {

    private static final String TAG = null;

    static {
        StringDecoder.initFields(LogContentDefaultUtil.class, 422);
    }

    public static String appendCrashLog() {
        StringBuilder result = new StringBuilder();
        JSONObject jsonObject = new JSONObject();
        // Any exception stops filling the object, but the keys already put are still appended
        // below, so the line can be partial.
        try {
            jsonObject.put(StringDecoder.decode(17729), StringDecoder.decode(17730));
            jsonObject.put(StringDecoder.decode(17731), Build.MODEL);
            jsonObject.put(StringDecoder.decode(17732), android.os.Process.myPid());
            jsonObject.put(StringDecoder.decode(17733), Logger.getLoggerConfig().getDeviceNo());
            jsonObject.put(StringDecoder.decode(17734), Logger.getLoggerConfig().getAppVersion());
            jsonObject.put(StringDecoder.decode(17735), Logger.getLoggerConfig().getHybridSdkVersion());
            jsonObject.put(StringDecoder.decode(17736), Build.VERSION.RELEASE);


        } catch (Exception e) {
            String msg = StringDecoder.decode(17737) + e;
            SailLogUtil.d(StringDecoder.decode(17738), msg);
        }
        // The JSON object's text is followed by a fixed suffix string.
        result.append(jsonObject).append(StringDecoder.decode(17739));
        return result.toString();
    }

    public static String appendLog() {
        // String concatenation turns the JSON object into its text before the fixed suffix is
        // added.
        return generalFirstLineLog() + StringDecoder.decode(17740);
    }

    public static void checkLogDirMaxSize() {
        //目录达到上限大小，开始删除旧的内容
        List<File> files = getLogFiles();

        // getLogFiles flattens one level, so this list holds the entries inside each folder plus
        // any loose entries in the root.
        if (!files.isEmpty()) {
            // Remaining room is the configured directory maximum minus the summed File.length of
            // the listed entries.
            long spaceInMb = Logger.getLoggerConfig().getDirMaxSize() - getFolderSize(files);

            // Trimming starts only when less room is left than one full log file needs.
            if (spaceInMb < Logger.getLoggerConfig().getFileMaxSize()) {

                //根据文件名时间升序排序,越早的日期越在前面
                Collections.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        long b1 = getFileCreateTime(o1.getName());
                        long b2 = getFileCreateTime(o2.getName());

                        // Using the sign of the long difference avoids the overflow that casting
                        // it to int could cause. Names that fail to parse count as time 0 and sort
                        // first.
                        long value = b1 - b2;
                        if (value > 0) {
                            return 1;
                        } else if (value < 0) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });


                // Each file's length is credited back before the file is deleted. Example: with a
                // maximum of 100 and 105 used, room is -5; deleting an oldest file of 3 leaves -2,
                // and the next file of 4 gives 2, which is above 0 and stops the loop.
                for (File file : files) {
                    spaceInMb = spaceInMb + file.length();
                    file.delete();
                    File parentFile = file.getParentFile();
                    // A folder emptied by this deletion is removed as well.
                    if (parentFile != null
                            && (parentFile.listFiles() == null || parentFile.listFiles().length == 0)) {
                        parentFile.delete();
                    }
                    if (spaceInMb > 0) {
                        break;
                    }
                }
            }
        }
    }

    public static void copyDirectory(File sourceLocation, File targetLocation) throws IOException {
        // A missing target folder is created, then the source tree is walked recursively, copying
        // files and recreating subfolders under the same names.
        if (!targetLocation.exists()) {
            targetLocation.mkdirs();
        }
        // listFiles returns null when the source is not a readable directory, and then nothing is
        // copied.
        File[] files = sourceLocation.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    copyFile(file, new File(targetLocation, file.getName()));
                } else if (file.isDirectory()) {
                    copyDirectory(file, new File(targetLocation, file.getName()));
                }
            }
        }
    }

    //从源文件到目标文件的拷贝
    public static void copyFile(File source, File destination) throws IOException {
        // try-with-resources closes both channels and both streams in reverse order, even when the
        // transfer throws.
        try (FileInputStream inputStream = new FileInputStream(source);
             FileOutputStream outputStream = new FileOutputStream(destination);
             FileChannel sourceChannel = inputStream.getChannel();
             FileChannel destinationChannel = outputStream.getChannel()) {
            sourceChannel.transferTo(0, sourceChannel.size(), destinationChannel);
        }
    }


    public static File createLogFile(String root, long fileMaxSize) {
        long now = System.currentTimeMillis();
        // The first piece of the split formatted time names the folder under root, and the second
        // pattern gives the name of any new file.
        String[] fileNames = DateUtil.formatBJZoneDateStr(now, StringDecoder.decode(17741)).split(StringDecoder.decode(17742));
        String subFileName = DateUtil.formatBJZoneDateStr(now, StringDecoder.decode(17743));
        File fileDir = new File(root, fileNames[0]);


        if (!fileDir.exists()) {
            if (!fileDir.mkdirs()) {
                // Null tells the caller that no file could be prepared; the same result comes at
                // the end when creating the file fails.
                return null;
            }
        }
        File[] files = fileDir.listFiles();
        //排序，时间倒序
        if (files != null && files.length != 0) {
            // Sorted newest first by the time parsed from each name, so index 0 is the latest
            // file.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    long b1 = getFileCreateTime(o1.getName());
                    long b2 = getFileCreateTime(o2.getName());

                    long value = b1 - b2;
                    if (value > 0) {
                        return -1;
                    } else if (value < 0) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });

            // Example with fileMaxSize 1024: a newest file of 1019 bytes gives 1023, still below
            // the limit, so it is reused; at 1020 bytes the sum is 1024 and a new file is made.
            File newestFile = files[0];

            //未超过文件大小，继续使用最新的文件
            if (newestFile.length() + 4 < fileMaxSize) {
                return newestFile;
            }

            //超过分配的最大值，新建文件
            File subFile = new File(fileDir, subFileName);
            try {
                // createNewFile returns false when a file with that name already exists, and the
                // method then falls through to return null.
                if (subFile.createNewFile()) {
                    return subFile;
                }
            } catch (IOException e) {
                SailLogUtil.d(StringDecoder.decode(17744), e.toString());
            }

        } else {
            // The folder is empty, so its first file is created.
            File file = new File(fileDir, subFileName);
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException e) {
                SailLogUtil.d(StringDecoder.decode(17744), e.toString());
            }
        }
        return null;
    }

    public static JSONObject generalFirstLineLog() {
        JSONObject jsonObject = new JSONObject();
        // As in appendCrashLog, an exception keeps the fields already put and the partial object
        // is still returned.
        try {
            jsonObject.put(StringDecoder.decode(17745), StringDecoder.decode(17746));
            jsonObject.put(StringDecoder.decode(17747), Build.MODEL);
            jsonObject.put(StringDecoder.decode(17748), android.os.Process.myPid());
            jsonObject.put(StringDecoder.decode(17749), Logger.getLoggerConfig().getDeviceNo());
            jsonObject.put(StringDecoder.decode(17750), Logger.getLoggerConfig().getAppVersion());
            jsonObject.put(StringDecoder.decode(17751), Logger.getLoggerConfig().getHybridSdkVersion());
            jsonObject.put(StringDecoder.decode(17752), Build.VERSION.RELEASE);

            // Added after the fixed fields; putUA handles its own failures, so they do not stop
            // the custom header below.
            putUA(jsonObject);

            // The custom header is nested as one JSON object under a single key, and only when it
            // has entries.
            if (Logger.getCustomFileHeader() != null && !Logger.getCustomFileHeader().isEmpty()) {
                JSONObject customHeader = new JSONObject();

                // Each lookup calls Logger.getCustomFileHeader() again, so the map has to stay the
                // same during the loop.
                for (String key : Logger.getCustomFileHeader().keySet()) {
                    customHeader.put(key, Logger.getCustomFileHeader().get(key));
                }
                jsonObject.put(StringDecoder.decode(17753), customHeader);
            }
        } catch (Exception e) {
            String msg = StringDecoder.decode(17754) + e;
            SailLogUtil.d(StringDecoder.decode(17755), msg);
        }
        return jsonObject;
    }

    private static void putUA(JSONObject jsonObject) {
        try {
            // The method is found by name among the declared methods through reflection, and the
            // first match is used.
            Class sailAppendUAClass = SailAppendUA.class;
            Method[] methodArray = sailAppendUAClass.getDeclaredMethods();
            for (Method method : methodArray) {
                if (StringDecoder.decode(17758).equals(method.getName())) {
                    // The call passes a null receiver and one null argument, so it works only for
                    // a static method with one parameter; anything else throws into the catch and
                    // the UA field is left out.
                    String ua = (String) method.invoke(null, new Object[]{null});
                    jsonObject.put(StringDecoder.decode(17759), ua);
                    return;
                }
            }
        } catch (Exception e) {
            String msg = StringDecoder.decode(17760) + e;
            SailLogUtil.d(StringDecoder.decode(17761), msg);
        }
    }


    public static long getFileCreateTime(String fileName) {
        // A new SimpleDateFormat on each call keeps its mutable state from being shared across
        // threads. DateFormat.parse reads from the start of the name and can ignore trailing text.
        DateFormat df = new SimpleDateFormat(StringDecoder.decode(17756), Locale.getDefault());
        try {
            return df.parse(fileName).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // A name that cannot be parsed maps to 0, the earliest possible time in the sorts
            // above.
            return 0;
        }
    }

    public static long getFolderSize(List<File> files) {
        long size = 0;
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    // A file adds its length, and a directory adds the size of its contents
                    // recursively; empty or unlistable directories add nothing.
                    size = size + file.length();
                } else if (file.listFiles() != null && file.listFiles().length > 0) {
                    size = size + getFolderSize(Arrays.asList(file.listFiles()));
                }
            }
        }
        return size;
    }

    public static List<File> getLogFiles() {
        // A missing or unlistable root gives an empty list, never null.
        File logFolder = new File(LogWriter.getInstance().getLogPath());
        if (!logFolder.exists()) {
            return new ArrayList<>(0);
        }

        File[] files = logFolder.listFiles();
        if (files == null) {
            return new ArrayList<>(0);
        }

        List<File> list = new ArrayList<>();
        for (File dirChild : files) {
            // Only one level is flattened: a folder's entries are added as they are, so nested
            // folders stay in the list and getFolderSize still recurses into them.
            if (dirChild.isDirectory() && dirChild.listFiles() != null) {
                list.addAll(Arrays.asList(dirChild.listFiles()));
            } else {
                // Loose files, and folders whose listing fails, are added as they are.
                list.add(dirChild);
            }
        }

        return list;
    }

    public static boolean isFileOverDay(File file) {
        DateFormat df = new SimpleDateFormat(StringDecoder.decode(17757), Locale.getDefault());
        try {
            // Parsing uses the default time zone, the same zone the Date getters below use, so the
            // day comparison is consistent.
            Date fileDate = df.parse(file.getName());
            Date date = new Date();
            // Year, month and day of month are compared separately, and any difference means the
            // file is from another day.
            if (fileDate.getYear() != date.getYear() ||
                    fileDate.getMonth() != date.getMonth() ||
                    fileDate.getDate() != date.getDate()) {
                return true;
            }
        } catch (ParseException e) {
            // A name that cannot be parsed is treated as not over a day.
            return false;
        }
        return false;
    }

    public static void moveFilesTo(File sourceLocation, File targetLocation) throws IOException {
        if (!targetLocation.exists()) {
            targetLocation.mkdirs();
        }
        File[] files = sourceLocation.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    File src = file.getParentFile();
                    // Files are moved by rename, and their source folder is deleted as soon as a
                    // move leaves it empty.
                    file.renameTo(new File(targetLocation, file.getName()));
                    if (src != null && src.isDirectory()
                            && (src.listFiles() == null || src.listFiles().length == 0)) {
                        src.delete();
                    }
                } else if (file.isDirectory()) {
                    // Subfolders are moved recursively into a folder of the same name under the
                    // target.
                    moveFilesTo(file, new File(targetLocation, file.getName()));
                }
            }
        }
    }
}
