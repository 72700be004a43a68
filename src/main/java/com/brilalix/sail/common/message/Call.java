/*
 * Generic callback that takes an action name and a payload whose type the implementer chooses.
 */
package com.brilalix.sail.common.message;

public interface Call<T> {

    void onCall(String action, T data);
}
