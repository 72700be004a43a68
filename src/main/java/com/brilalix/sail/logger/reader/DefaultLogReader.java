/*
 * Gathers log text for upload-style reading: it walks the directory given by LogWriter's log path
 * and reads every file found one level down, inside each subfolder, into a single string per file.
 * File listing is handed to LogContentDefaultUtil.
 */
package com.brilalix.sail.logger.reader;

import com.brilalix.sail.logger.log.util.IOUtils;
import com.brilalix.sail.logger.log.util.LogContentDefaultUtil;
import com.brilalix.sail.logger.log.util.SailLogUtil;
import com.brilalix.sail.logger.writer.LogWriter;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import decoder.StringDecoder;

public class DefaultLogReader implements LogReader
{
    public static final String logTag = null;

    static
    {
        // Runs once at class initialization, so it comes before the decode calls in the catch
        // block.
        StringDecoder.init(DefaultLogReader.class, 428);
    }

    @Override
    public List<String> readChunks(String filePath, int chunkSize)
    {
        File folder = new File(LogWriter.getInstance().getLogPath());
        List<String> resultList = new ArrayList<>();
        try
        {
            // A missing or unlistable log directory skips the whole block and the method returns
            // null rather than an empty list.
            if (folder.exists() && folder.listFiles() != null)
            {
                File[] listFiles = folder.listFiles();
                for (File file : Objects.requireNonNull(listFiles))
                {
                    // Top-level entries that are plain files list as null and are skipped. Each
                    // file inside a subfolder becomes one whole string, not split by size.
                    if (file.listFiles() != null)
                    {
                        File[] itemFiles = file.listFiles();
                        for (File itemFile : Objects.requireNonNull(itemFiles))
                        {
                            resultList.add(IOUtils.toString(new FileInputStream(itemFile)));
                        }
                    }
                }
                return resultList;
            }
        }
        catch (Exception e)
        {
            // Any failure while reading discards everything gathered so far. The failure is logged
            // and the method then returns null.
            String msg = StringDecoder.decode(18023) + e.toString();
            SailLogUtil.d(StringDecoder.decode(18024), msg);
        }
        return null;
    }

    @Override
    public List<File> listLogFiles()
    {
        return LogContentDefaultUtil.getLogFiles();
    }
}
