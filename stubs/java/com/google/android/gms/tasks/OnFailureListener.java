/*
 * Stand-in for Google Play services' task failure listener (Play services are not on this host).
 */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
