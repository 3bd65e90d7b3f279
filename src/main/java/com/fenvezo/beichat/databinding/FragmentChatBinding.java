/*
 * Holds typed references to the views of the chat screen, whose LinearLayout root contains a
 * header, shortcut rows, an avatar, a list and an included empty-state block. Both inflate
 * overloads build the tree from R.layout.fragment_chat and pass it to bind. bind looks up each
 * required child by id and hands them to the private constructor, so every instance has all
 * references filled. bind also accepts a tree inflated elsewhere, as long as it carries the same
 * ids and a LinearLayout root.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

public final class FragmentChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton chatAddButton;

  @NonNull
  public final LinearLayout chatGroupShortcut;

  @NonNull
  public final TextView chatHeaderName;

  @NonNull
  public final ImageView chatProfileAvatar;

  @NonNull
  public final LinearLayout chatSearchShortcut;

  /**
   * A nested binding over the included empty-state layout rather than a plain view; bind creates
   * it with ViewEmptyStateBinding.bind.
   */
  @NonNull
  public final ViewEmptyStateBinding chatsEmptyState;

  @NonNull
  public final RecyclerView chatsList;

  private FragmentChatBinding(@NonNull LinearLayout rootView, @NonNull ImageButton chatAddButton,
      @NonNull LinearLayout chatGroupShortcut, @NonNull TextView chatHeaderName,
      @NonNull ImageView chatProfileAvatar, @NonNull LinearLayout chatSearchShortcut,
      @NonNull ViewEmptyStateBinding chatsEmptyState, @NonNull RecyclerView chatsList) {
    this.rootView = rootView;
    this.chatAddButton = chatAddButton;
    this.chatGroupShortcut = chatGroupShortcut;
    this.chatHeaderName = chatHeaderName;
    this.chatProfileAvatar = chatProfileAvatar;
    this.chatSearchShortcut = chatSearchShortcut;
    this.chatsEmptyState = chatsEmptyState;
    this.chatsList = chatsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater build layout params for that
    // parent while still returning the layout's own root, which bind needs; attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so a break leaves id naming the first absent view
    // in this order, and later views go unchecked.
    missingId: {
      id = R.id.chat_add_button;
      ImageButton chatAddButton = ViewBindings.findChildViewById(rootView, id);
      if (chatAddButton == null) {
        break missingId;
      }

      id = R.id.chat_group_shortcut;
      LinearLayout chatGroupShortcut = ViewBindings.findChildViewById(rootView, id);
      if (chatGroupShortcut == null) {
        break missingId;
      }

      id = R.id.chat_header_name;
      TextView chatHeaderName = ViewBindings.findChildViewById(rootView, id);
      if (chatHeaderName == null) {
        break missingId;
      }

      id = R.id.chat_profile_avatar;
      ImageView chatProfileAvatar = ViewBindings.findChildViewById(rootView, id);
      if (chatProfileAvatar == null) {
        break missingId;
      }

      id = R.id.chat_search_shortcut;
      LinearLayout chatSearchShortcut = ViewBindings.findChildViewById(rootView, id);
      if (chatSearchShortcut == null) {
        break missingId;
      }

      id = R.id.chats_empty_state;
      View chatsEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (chatsEmptyState == null) {
        break missingId;
      }
      // The included view is wrapped at once in its own binding, which resolves the views inside
      // it.
      ViewEmptyStateBinding binding_chatsEmptyState = ViewEmptyStateBinding.bind(chatsEmptyState);

      id = R.id.chats_list;
      RecyclerView chatsList = ViewBindings.findChildViewById(rootView, id);
      if (chatsList == null) {
        break missingId;
      }

      // Every lookup has succeeded by now; the cast still throws a ClassCastException if the
      // layout root is not a LinearLayout.
      return new FragmentChatBinding((LinearLayout) rootView, chatAddButton, chatGroupShortcut,
          chatHeaderName, chatProfileAvatar, chatSearchShortcut, binding_chatsEmptyState, chatsList);
    }
    // The message carries the full resource name, for example "com.fenvezo.beichat:id/chats_list".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
