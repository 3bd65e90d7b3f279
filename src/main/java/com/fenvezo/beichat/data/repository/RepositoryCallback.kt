/*
 * Receives a repository call's outcome, as either a typed value or an error message.
 */
package com.fenvezo.beichat.data.repository

interface RepositoryCallback<T> {
    fun onSuccess(value: T)
    fun onError(message: String)
}
