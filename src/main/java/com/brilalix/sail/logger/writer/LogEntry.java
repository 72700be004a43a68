/*
 * Mutable record for one queued log line. LogWriter.enqueue fills in its level, message, tag and
 * time, and WriteThread takes it from the shared queue to write it out.
 */
package com.brilalix.sail.logger.writer;

import decoder.StringDecoder;

public class LogEntry
{
    public String level;
    public String message;
    /**
     * Epoch milliseconds, set from System.currentTimeMillis when the entry is queued.
     */
    public long time;
    public String tag;

    public LogEntry()
    {
    }

    public void setLevel(String level)
    {
        this.level = level;
    }

    public String getLevel()
    {
        return level;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public long getTime()
    {
        return time;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }

    public String getTag()
    {
        return tag;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    @Override
    public String toString()
    {
        // The output covers level, message and time between decoded labels. The tag is not
        // included.
        return StringDecoder.decode(21543) + level + '\'' +
                StringDecoder.decode(21544) + message + '\'' +
                StringDecoder.decode(21545) + time + '\'' +
                '}';
    }
}
