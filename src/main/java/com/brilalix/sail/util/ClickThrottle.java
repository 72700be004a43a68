/*
 * Rate-limits actions: isTooFrequent returns false and records the time only when at least 500 ms
 * have passed since the last allowed call, so calls at 0, 300 and 600 ms give false, true, false.
 */
package com.brilalix.sail.util;

public class ClickThrottle {
    private long lastTime = 0;// 记录上次点击时间
    private final long intervalMillis;// 间隔阈值（ms）

    // 构造：默认阈值500ms
    public ClickThrottle() {
        this.intervalMillis = 500;
    }

    /**
     * 判断是否要拦截当前点击
     * @return true=拦截（太快）false=放行（可正常执行）
     */
    public boolean isTooFrequent() {
        long currentTime = System.currentTimeMillis();
        // 和上次时间差小于阈值，直接拦截！
        if (currentTime - lastTime < intervalMillis) {
            return true;
        }
        // 超过阈值，更新上次时间，放行！
        lastTime = currentTime;
        return false;
    }
}
