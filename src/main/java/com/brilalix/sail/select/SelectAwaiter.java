/*
 * Joins SelectContinuation and SelectScope into one type and declares nothing of its own.
 */
package com.brilalix.sail.select;

import com.brilalix.sail.coroutines.SelectScope;

public interface SelectAwaiter extends SelectContinuation, SelectScope {
}
