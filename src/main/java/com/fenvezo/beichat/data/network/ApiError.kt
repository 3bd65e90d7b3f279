package com.fenvezo.beichat.data.network

/** A failed request: [message] is readable Chinese text, shown to the user as it is. */
class ApiError(override val message: String) : Exception(message)
