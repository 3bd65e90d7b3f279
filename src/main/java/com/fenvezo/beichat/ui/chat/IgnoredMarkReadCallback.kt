/*
 * Implements the mark-read callback by discarding both outcomes, so the caller proceeds the same
 * either way.
 */
package com.fenvezo.beichat.ui.chat

import com.fenvezo.beichat.data.repository.RepositoryCallback

/**
 * Both outcomes are ignored: the count and any error message are dropped.
 */
class IgnoredMarkReadCallback : RepositoryCallback<Int> {
    override fun onSuccess(value: Int) {
    }

    override fun onError(message: String) {}
}
