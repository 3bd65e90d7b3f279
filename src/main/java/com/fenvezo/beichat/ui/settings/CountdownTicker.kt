package com.fenvezo.beichat.ui.settings

import android.os.Handler
import androidx.compose.runtime.MutableIntState

internal class CountdownTicker(
    private val handler: Handler,
    private val countdown: MutableIntState,
) : Runnable {
    // Ticks the countdown down once a second until it reaches zero.
    override fun run() {
        countdown.intValue--
        // Stops rescheduling at zero or below; from 60 it runs 60 times, about a minute.
        if (countdown.intValue > 0) {
            handler.postDelayed(this, 1000L)
        }
    }
}
