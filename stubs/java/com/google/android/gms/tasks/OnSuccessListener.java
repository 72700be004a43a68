/*
 * Stand-in for Google Play services' task success listener (Play services are not on this host).
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
