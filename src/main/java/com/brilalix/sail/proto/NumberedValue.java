package com.brilalix.sail.proto;

/**
 * Implemented by values that expose a single integer number.
 */
public interface NumberedValue {

  int getNumber();
}
