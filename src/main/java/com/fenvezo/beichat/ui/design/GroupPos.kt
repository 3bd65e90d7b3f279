package com.fenvezo.beichat.ui.design

/** Where a row sits inside a grouped inset list. */
enum class GroupPos { Single, First, Middle, Last }
