/*
 * Single-method callback that receives the fragment when a page pop is triggered.
 */
package com.brilalix.sail.feature.container.fragment;

import androidx.fragment.app.Fragment;

/**
 * pop  触发监听
 */
public interface PopPageListener {
    void pop(Fragment fragment);
}
