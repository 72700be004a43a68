/*
 * Callback contract for a tip page. Only dismiss must be implemented; the scroll, action, loading
 * and error hooks default to doing nothing.
 */
package com.brilalix.sail.tip;

import android.widget.FrameLayout;

import com.welmenix.sail.tippage.entity.ErrorEnum;

public interface TipPageCallback {

    void dismiss();

    default void onScrolled(int dx, int dy) {
    }

    default void setAction(String text, TipAction action) {
    }

    default void setLoading(boolean isLoading) {
    }

    default void showError(ErrorEnum errorEnum, String message, FrameLayout container) {
    }
}
