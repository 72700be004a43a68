package com.brilalix.sail.ve;

/**
 * 说明：验证时间存储接口。
 */
public interface ValidationTimeStore {
    /**
     * 持久化日期/时间。
     */
    void save();
}
