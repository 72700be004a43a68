package com.brilalix.sail.listener;

/**
 * Told when an input field gains or loses focus (InputRectBgView calls it after restyling).
 */
public interface OnEditFocusListener {
    void onFocusChanged(boolean hasFocus);
}
