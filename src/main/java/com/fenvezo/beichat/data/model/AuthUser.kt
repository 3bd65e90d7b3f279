package com.fenvezo.beichat.data.model

import com.fenvezo.beichat.data.repository.UserSummary

/** The signed-in user as the auth endpoints return it: the same summary that AuthSession holds. */
typealias AuthUser = UserSummary
