/*
 * Links serialization contexts into a chain from each nested value back to the root, and turns
 * that chain into a cached path string.
 */
package com.brilalix.sail.json;

import java.lang.reflect.Type;

import decoder.StringDecoder;

public class SerialContext {

  public transient String path; // cached
  public final SerialContext parent;
  public Object object;
  public Type type;
  public final Object fieldName;
  public final int depth;

  public SerialContext(SerialContext parent, Object object, Object fieldName) {
    super();
    this.parent = parent;
    this.object = object;
    this.fieldName = fieldName;
    // Depth counts the links to the root: the root is 0, its child 1 and a grandchild 2.
    this.depth = parent == null ? 0 : parent.depth + 1;
  }
  @Override
  public String toString() {
    if (path == null) {
      if (parent == null) {
        path = StringDecoder.decode(16686);
      } else if (fieldName instanceof Integer) {
        path = parent.toString()
            + StringDecoder.decode(16687) + fieldName + StringDecoder.decode(16688);
      } else {
        path = parent.toString()
            + StringDecoder.decode(16689) + fieldName;
      }
    }
    return path;
  }
}
