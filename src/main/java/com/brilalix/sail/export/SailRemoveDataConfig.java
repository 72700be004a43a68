/*
 * Carries the parameters of a data-removal request, set through a chained Builder and read back
 * through getters; the built object has no setters. build performs no validation, so any field
 * never set stays null or false and an instance is still created.
 */
package com.brilalix.sail.export;

import java.util.List;

public class SailRemoveDataConfig {
    private String groupId;

    private boolean isClearAll;

    private List<String> keys;

    private boolean memory;

    private SailRemoveDataConfig(Builder builder) {
        this.groupId = builder.groupId;
        this.isClearAll = builder.isClearAll;
        // Stores the caller's list reference, not a copy, so any change to that list after setKeys
        // shows through getKeys.
        this.keys = builder.keys;
        this.memory = builder.memory;
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean isClearAll() {
        return isClearAll;
    }

    public List<String> getKeys() {
        return keys;
    }

    public boolean isMemory() {
        return memory;
    }

    public static class Builder {
        private String groupId;

        private boolean isClearAll;

        private List<String> keys;

        private boolean memory;

        public Builder() {

        }

        public SailRemoveDataConfig build() {
            return new SailRemoveDataConfig(this);
        }

        public Builder setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder setClearAll(boolean clearAll) {
            this.isClearAll = clearAll;
            return this;
        }

        public Builder setKeys(List<String> keys) {
            this.keys = keys;
            return this;
        }

        public Builder setMemory(boolean memory) {
            this.memory = memory;
            return this;
        }
    }
}
