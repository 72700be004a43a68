package com.brilalix.sail.uaf;

/**
 * Base interface for checking Authenticator entries for a particular facet ID.
 */
public interface EntryChecker {

    /**
     * See whether the facet is currently allowed. All entries for the corresponding
     * facet ID are examined to find at least one usable entry.
     *
     * @param facetId The facetID to check entries from.
     * @return True if there are no entries or at least one entry is usable.
     */
    boolean isFacetAllowed(final String facetId);

    /**
     * See whether there is an AAID entry that is currently allowed (for a given facet ID).
     *
     * @param facetId The facet ID to check for.
     * @param aaid The AAID to check for.
     * @return True if there are no matching entries or at least one is usable, false otherwise.
     */
    boolean isKeyAllowed(final String facetId, final String aaid);

    /**
     * Retrieves all AAID entries for a facet ID that match a particular AAID.
     *
     * @param facetId The facet ID to filter for.
     * @param aaid The AAID that is being search.
     * @return List of entries that match the filter.
     */
    EntryList findEntries(final String facetId, final String aaid);

    /**
     * Retrieves all AAID entries for a facet ID.
     *
     * @param facetId The facet ID to filter for.
     * @return An {@link EntryList} of AAID entries.
     */
    EntryList listEntries(final String facetId);
}
