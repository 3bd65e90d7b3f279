package com.fenvezo.beichat.ui.contact

/** Default [contentType] for lazy items; always null. */
object DefaultContentType : (Any?) -> Any? {
    /**
     * Returns null for every item, so all items share one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
