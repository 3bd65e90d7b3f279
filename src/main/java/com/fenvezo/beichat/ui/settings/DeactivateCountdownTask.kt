/*
 * Decrements the activity's deactivate countdown, reposting itself after one second while the
 * count stays positive.
 */
package com.fenvezo.beichat.ui.settings

class DeactivateCountdownTask(
    private val activity: SettingsActivity,
) : Runnable {
    override fun run() {
        activity.deactivateCountdown--
        if (activity.deactivateCountdown > 0) activity.deactivateHandler.postDelayed(this, 1_000)
    }
}
