package com.brilalix.sail.logger.reader;

import java.io.File;
import java.util.List;

public interface LogReader
{
    /**
     * 按照分片大小读文件
     *
     * @param path      文件路径
     * @param chunkSize 分片大小
     * @return 分片结果
     */
    List<String> readChunks(String path, int chunkSize);

    /**
     * 获取日志文件列表，默认返回 null
     *
     * @return 文件列表
     */
    default List<File> listLogFiles()
    {
        // Returns null by default; callers that iterate the result need an implementation that
        // overrides this.
        return null;
    }
}
