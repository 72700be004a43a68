/*
 * Declares a filter that takes a raw list and returns a filtered list.
 */
package com.brilalix.sail.authselect;

import java.util.List;

public interface ListFilter {

    List filterList(List methods);

}
