package com.brilalix.sail.uaf;

/**
 * Allows usage tracking for existing local AAID entries.
 */
public interface UsageRecorder {

    /**
     * Records usage of a given key id for a given AAID and facet ID combination.
     *
     * @param aaid The AAID to update count/total values.
     * @param keyId The key id to update count/total values.
     * @param facetId The facet ID to update count/total values.
     */
    void recordUsage(String aaid, String keyId, String facetId);
}
