/*
 * Splits one text file into chunks that hold whole entries and are bounded by a byte budget. An
 * entry ends when a line starting with a decoded prefix is read, or when the file ends. Entries
 * are then packed into a chunk until the running UTF-8 byte total would reach the capacity.
 * readChunks simply forwards to the static readChunksBySize.
 */
package com.brilalix.sail.logger.reader;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import decoder.StringDecoder;

/**
 * 按文本大小读文件
 */
public class FileLogReader implements LogReader
{
    /**
     * @param filePath  文件路径
     * @param chunkSize 按照指定分块大小
     * @return 分块结果
     */
    @Override
    public List<String> readChunks(String filePath, int chunkSize)
    {
        return readChunksBySize(filePath, chunkSize);
    }

    /**
     * @param filePath 文件路径
     * @param capacity 读取数据容量
     * @return 分块结果
     */
    public static List<String> readChunksBySize(String filePath, long capacity)
    {
        //1M
        if (capacity <= 0)
        {
            // Zero or negative capacity falls back to 1024 * 1024 = 1048576 bytes.
            capacity = 1024 * 1024;
        }
        List<String> chunks = new ArrayList<>();
        // A null or empty path, and a missing file below, both yield an empty list.
        if (TextUtils.isEmpty(filePath))
        {
            return chunks;
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        FileInputStream in = null;
        try
        {
            File file = new File(filePath);
            if (!file.exists())
            {
                return chunks;
            }
            in = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(in));
            // entryText holds this marker value whenever no entry is pending, and the loop
            // condition compares against it to tell when to stop.
            String lineOrigin = StringDecoder.decode(18095);
            String entryText = lineOrigin;
            int lineTempSize = 0;
            String line;
            // The end of the file flushes the text gathered after the last start line, as a start
            // line would; the loop ends once nothing is left to flush.
            while ((line = reader.readLine()) != null || !entryText.equals(lineOrigin))
            {
                if (line != null && !line.startsWith(StringDecoder.decode(18096)))
                {
                    // 累积到下一个起始行为止
                    entryText = entryText + line + StringDecoder.decode(18097);
                    continue;
                }
                // Size is counted in UTF-8 bytes, so capacity is a byte limit, not a character
                // count.
                int entrySize = entryText.getBytes(StandardCharsets.UTF_8).length;
                lineTempSize = lineTempSize + entrySize;
                // Example with capacity 100 and entries of 60 then 50 bytes: the first entry
                // brings the total to 60, under 100, so it is appended. The second brings it to
                // 110, so the 60-byte chunk is emitted and the 50-byte entry starts a new one with
                // the total set to 50. An entry is never split, and an empty buffer always accepts
                // it, so a single entry over capacity becomes its own oversized chunk.
                if (lineTempSize < capacity || sb.length() == 0)
                {
                    sb.append(entryText);
                }
                else
                {
                    chunks.add(sb.toString());
                    sb.setLength(0);
                    sb.append(entryText);
                    lineTempSize = entrySize;
                }
                // Resetting to the marker is what lets the loop stop after the end-of-file flush.
                entryText = lineOrigin;
            }
            // Remaining text forms the last chunk; an empty file yields an empty list.
            if (!TextUtils.isEmpty(sb.toString()))
            {
                chunks.add(sb.toString());
            }
        }
        catch (Exception e)
        {
            // ignore
        }
        finally
        {
            // The reader is closed before the underlying stream, and close failures are ignored.
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    // ignore
                }
            }
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    // ignore
                }
            }
        }
        // If an exception is swallowed, the chunks completed before it are returned and the text
        // still in the buffer is dropped.
        return chunks;
    }
}
