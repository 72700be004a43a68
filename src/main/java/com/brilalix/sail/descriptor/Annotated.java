/*
 * Exposes a raw, untyped list of annotations for anything carrying them.
 */
package com.brilalix.sail.descriptor;

import java.util.List;

public interface Annotated {
    List getAnnotations();
}
