package com.fenvezo.beichat.ui.main

import com.fenvezo.beichat.data.space.SpacePost

// Maps a list index to the content type of the item at that index.
internal class CommunityTabItemsContentType(
  private val contentType: (SpacePost) -> Any?,
  private val items: List<SpacePost>,
) : Function1<Int, Any?> {
  /**
   * Index must lie within items; a null result is allowed and is shared as one content type.
   */
  public override operator fun invoke(index: Int): Any? = contentType(items[index])
}
