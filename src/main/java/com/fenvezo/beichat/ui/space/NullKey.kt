package com.fenvezo.beichat.ui.space

// Default item key: none
private class NullKey : Function1<Any?, Any?> {
    /**
     * A null key makes the lazy list key each item by its position.
     */
    override fun invoke(item: Any?): Any? = null
}
