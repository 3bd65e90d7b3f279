package com.fenvezo.beichat.ui.group

// Default per-item lookup: yields null for every item.
object GroupMembersNoContentType : (Any?) -> Nothing? {
    /**
     * A Nothing? return type lets this serve wherever any nullable-result lookup is expected.
     */
    override fun invoke(item: Any?): Nothing? = null
}
