/*
 * Describes a select clause as a target object with registration, selection and cancellation
 * callbacks.
 */
package com.brilalix.sail.select;

import com.brilalix.sail.functions.ExtensionSetter;

public interface ClauseBase {
    ExtensionSetter getRegFunc();

    Object getObject();

    ExtensionSetter getOnCancellation();

    ExtensionSetter getOnSelected();
}
