package com.fenvezo.beichat.ui.main

// Default content type for list items: none.
internal object CommunityTabDefaultContentType : Function1<Any?, Nothing?> {
  /**
   * Returns null for every row, so all rows share one content type.
   */
  public override operator fun invoke(row: Any?): Nothing? = null
}
