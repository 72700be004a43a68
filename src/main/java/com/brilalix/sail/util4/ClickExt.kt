@file:JvmName("ClickExt")

package com.brilalix.sail.util4

import android.view.View

// The Kotlin forms of ClickUtils that the screens call: a click listener that drops repeat
// clicks within the interval (1000 ms by default).

fun View.setDebouncedClickListener(interval: Int = 1000, onViewClick: (View) -> Unit) =
    ClickUtils.setDebouncedClickListener(this, interval, onViewClick)

fun View.setDebouncedClickListenerWithDefault(onViewClick: (View) -> Unit) =
    ClickUtils.setDebouncedClickListenerWithDefault(this, 0, onViewClick, 1, null)

fun View.clickNoDouble(onViewClick: (View) -> Unit) = setDebouncedClickListener(onViewClick = onViewClick)
