package com.fenvezo.beichat.ui.space

// Default content type: none
private class NullContentType : Function1<Any?, Any?> {
    /**
     * Every item gets the same null content type, so any item's composition may be reused for any
     * other.
     */
    override fun invoke(item: Any?): Any? = null
}
