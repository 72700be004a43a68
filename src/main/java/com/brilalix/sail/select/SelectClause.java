/*
 * Marker subtype of ClauseBase that invokeClause accepts; it adds no members.
 */
package com.brilalix.sail.select;

public interface SelectClause extends ClauseBase {
}
