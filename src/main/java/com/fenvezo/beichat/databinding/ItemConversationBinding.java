/*
 * Holds typed references to the seven child views of the item_conversation layout: one ImageView
 * avatar and six TextViews. The inflate overloads create the tree and hand its root to bind, which
 * resolves each id in turn and throws on the first one missing. A returned binding therefore
 * always has every field set, and getRoot exposes the LinearLayout root for a list or container to
 * use.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

public final class ItemConversationBinding implements ViewBinding {
  /**
   * The same view that was passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only non-text view here. The badge, pinned, subtitle, time, title and unread fields are
   * all TextViews.
   */
  @NonNull
  public final ImageView chatItemAvatar;

  @NonNull
  public final TextView chatItemAvatarBadge;

  @NonNull
  public final TextView chatItemPinned;

  @NonNull
  public final TextView chatItemSubtitle;

  @NonNull
  public final TextView chatItemTime;

  @NonNull
  public final TextView chatItemTitle;

  @NonNull
  public final TextView chatItemUnread;

  /**
   * Plain field assignment, because bind has already rejected any null view.
   */
  private ItemConversationBinding(@NonNull LinearLayout rootView, @NonNull ImageView chatItemAvatar,
      @NonNull TextView chatItemAvatarBadge, @NonNull TextView chatItemPinned,
      @NonNull TextView chatItemSubtitle, @NonNull TextView chatItemTime,
      @NonNull TextView chatItemTitle, @NonNull TextView chatItemUnread) {
    this.rootView = rootView;
    this.chatItemAvatar = chatItemAvatar;
    this.chatItemAvatarBadge = chatItemAvatarBadge;
    this.chatItemPinned = chatItemPinned;
    this.chatItemSubtitle = chatItemSubtitle;
    this.chatItemTime = chatItemTime;
    this.chatItemTitle = chatItemTitle;
    this.chatItemUnread = chatItemUnread;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConversationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no parent layout params apply and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the returned view as the item root instead of parent, so bind sees the
    // right tree.
    View root = inflater.inflate(R.layout.item_conversation, parent, false);
    // A true flag with a null parent would call addView on null, so callers must pass a parent
    // whenever they attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConversationBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.chat_item_avatar;
      // Lookups run in field order: avatar, avatar badge, pinned, subtitle, time, title, unread.
      // If both chat_item_pinned and chat_item_unread are absent, only chat_item_pinned is
      // reported.
      ImageView chatItemAvatar = ViewBindings.findChildViewById(rootView, id);
      if (chatItemAvatar == null) {
        break missingId;
      }

      id = R.id.chat_item_avatar_badge;
      TextView chatItemAvatarBadge = ViewBindings.findChildViewById(rootView, id);
      if (chatItemAvatarBadge == null) {
        break missingId;
      }

      id = R.id.chat_item_pinned;
      TextView chatItemPinned = ViewBindings.findChildViewById(rootView, id);
      if (chatItemPinned == null) {
        break missingId;
      }

      id = R.id.chat_item_subtitle;
      TextView chatItemSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (chatItemSubtitle == null) {
        break missingId;
      }

      id = R.id.chat_item_time;
      TextView chatItemTime = ViewBindings.findChildViewById(rootView, id);
      if (chatItemTime == null) {
        break missingId;
      }

      id = R.id.chat_item_title;
      TextView chatItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (chatItemTitle == null) {
        break missingId;
      }

      // Last check; passing it means all seven views exist under the root.
      id = R.id.chat_item_unread;
      TextView chatItemUnread = ViewBindings.findChildViewById(rootView, id);
      if (chatItemUnread == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ItemConversationBinding((LinearLayout) rootView, chatItemAvatar,
          chatItemAvatarBadge, chatItemPinned, chatItemSubtitle, chatItemTime, chatItemTitle,
          chatItemUnread);
    }
    // id still holds the lookup that failed, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
