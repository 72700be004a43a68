/*
 * Holds a task name and a threshold, copied from the nested Builder by the private constructor;
 * Lombok's @Getter generates getTaskName and getThreshold. A Builder with no setters called gives
 * a null name and a threshold of 0, which is what SailExecutor's default config gets.
 */
package com.brilalix.sail.base.executor;

import com.brilalix.sail.listener.OverTimeListener;

import lombok.Getter;

@Getter
public class SailExecutorConfig {

    private final String taskName;
    private final long threshold;

    /**
     * Values are copied once, so later Builder changes do not reach a config that is already
     * built.
     */
    private SailExecutorConfig(Builder builder) {
        this.taskName = builder.getTaskName();
        this.threshold = builder.getThreshold();
    }

    public OverTimeListener getOverTimeListener() {
        return null;
    }

    public static class Builder {
        private String mTaskName;
        private long mThreshold;

        public String getTaskName() {
            return mTaskName;
        }

        public long getThreshold() {
            return mThreshold;
        }

        private OverTimeListener mOverTimeListener;

        public OverTimeListener getOverTimeListener() {
            return null;
        }

        public Builder() {
        }

        public Builder setTaskName(String taskName) {
            this.mTaskName = taskName;
            return this;
        }

        public Builder setThreshold(long threshold) {
            this.mThreshold = threshold;
            return this;
        }

        public Builder setTaskOverTimeListener(OverTimeListener overTimeListener) {
            return this;
        }

        /**
         * Each call creates a new config from the Builder's current values, so one Builder can
         * produce several configs.
         */
        public SailExecutorConfig build() {
            return new SailExecutorConfig(this);
        }
    }

}
