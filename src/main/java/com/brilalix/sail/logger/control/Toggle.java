package com.brilalix.sail.logger.control;

/**
 * Switches a feature on or off; the call reports no result back.
 */
public interface Toggle
{
    /**
     * 切换开关
     *
     * @param isEnable 是否开启
     */
    void setEnabled(boolean isEnable);
}
