/*
 * Holds typed references to the three TextViews of the item_friend layout under a LinearLayout
 * root. inflate builds the tree and passes it to bind, which requires all three ids to be present
 * and throws a NullPointerException naming the first absent one.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

public final class ItemFriendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as a TextView, so the avatar is shown through text, not an image.
   */
  @NonNull
  public final TextView friendAvatar;

  @NonNull
  public final TextView friendId;

  @NonNull
  public final TextView friendName;

  private ItemFriendBinding(@NonNull LinearLayout rootView, @NonNull TextView friendAvatar,
      @NonNull TextView friendId, @NonNull TextView friendName) {
    this.rootView = rootView;
    this.friendAvatar = friendAvatar;
    this.friendId = friendId;
    this.friendName = friendName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFriendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only for layout params. Attaching is done separately below, so the
    // returned root is always the item view.
    View root = inflater.inflate(R.layout.item_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFriendBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // Checked in the order avatar, id, name. A missing friend_avatar hides whether the other two
      // exist.
      id = R.id.friend_avatar;
      TextView friendAvatar = ViewBindings.findChildViewById(rootView, id);
      if (friendAvatar == null) {
        break missingId;
      }

      id = R.id.friend_id;
      TextView friendId = ViewBindings.findChildViewById(rootView, id);
      if (friendId == null) {
        break missingId;
      }

      id = R.id.friend_name;
      TextView friendName = ViewBindings.findChildViewById(rootView, id);
      if (friendName == null) {
        break missingId;
      }

      // Only reached when all three lookups returned views. The root must itself be a
      // LinearLayout.
      return new ItemFriendBinding((LinearLayout) rootView, friendAvatar, friendId, friendName);
    }
    // The failing id is resolved to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
