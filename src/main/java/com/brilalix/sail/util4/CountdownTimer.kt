package com.brilalix.sail.util4

import android.os.Handler
import android.os.Looper

/**
 * One shared repeating timer on the main thread: after [schedule] it calls back every period
 * (in seconds) with the number of ticks so far, until [cancel].
 */
object CountdownTimer {
    private val handler = Handler(Looper.getMainLooper())
    private var task: Runnable? = null

    fun schedule(periodSeconds: Long, onTick: (Long) -> Unit) {
        cancel()
        var ticks = 0L
        val next = object : Runnable {
            override fun run() {
                onTick(++ticks)
                handler.postDelayed(this, periodSeconds * 1000)
            }
        }
        task = next
        handler.postDelayed(next, periodSeconds * 1000)
    }

    fun cancel() {
        task?.let { handler.removeCallbacks(it) }
        task = null
    }
}
