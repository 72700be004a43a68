package com.brilalix.sail.select;

/**
 * Marker type that keeps timeout clauses apart from select clauses; it adds no members.
 */
public interface TimeoutClause extends ClauseBase {
}
