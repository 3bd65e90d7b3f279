package com.fenvezo.beichat.ui.main

import com.fenvezo.beichat.data.space.SpacePost

// Maps a list index to the key of the item at that index.
internal class CommunityTabItemsKey(
  private val key: (SpacePost) -> Any,
  private val items: List<SpacePost>,
) : Function1<Int, Any> {
  /**
   * Index must lie within items; each post must yield a key unique within the list.
   */
  public override operator fun invoke(index: Int): Any = key(items[index])
}
