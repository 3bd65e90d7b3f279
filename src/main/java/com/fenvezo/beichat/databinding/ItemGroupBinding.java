/*
 * Holds typed references to the four TextViews of the item_group layout beneath a LinearLayout
 * root. inflate builds the tree, optionally adds it to a parent, and then calls bind. bind
 * resolves avatar, members, name and number in that order and throws on the first one absent, so a
 * returned binding has all four fields filled.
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

public final class ItemGroupBinding implements ViewBinding {
  /**
   * The item root handed to bind and returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like the other three fields, this is a TextView, so the avatar here is text, not an image.
   */
  @NonNull
  public final TextView groupItemAvatar;

  @NonNull
  public final TextView groupItemMembers;

  @NonNull
  public final TextView groupItemName;

  @NonNull
  public final TextView groupItemNumber;

  /**
   * Assigns the four views checked by bind.
   */
  private ItemGroupBinding(@NonNull LinearLayout rootView, @NonNull TextView groupItemAvatar,
      @NonNull TextView groupItemMembers, @NonNull TextView groupItemName,
      @NonNull TextView groupItemNumber) {
    this.rootView = rootView;
    this.groupItemAvatar = groupItemAvatar;
    this.groupItemMembers = groupItemMembers;
    this.groupItemName = groupItemName;
    this.groupItemNumber = groupItemNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form passes a null parent and false, so the root is neither attached nor
    // given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the item root as the result. Attaching happens only
    // through the explicit addView below.
    View root = inflater.inflate(R.layout.item_group, parent, false);
    // Requires a non-null parent when true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a failed lookup leaves the new root already inside parent.
    return bind(root);
  }

  @NonNull
  public static ItemGroupBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      // Lookups follow field order. If group_item_members and group_item_number are both missing,
      // only group_item_members is named.
      id = R.id.group_item_avatar;
      TextView groupItemAvatar = ViewBindings.findChildViewById(rootView, id);
      if (groupItemAvatar == null) {
        break missingId;
      }

      id = R.id.group_item_members;
      TextView groupItemMembers = ViewBindings.findChildViewById(rootView, id);
      if (groupItemMembers == null) {
        break missingId;
      }

      id = R.id.group_item_name;
      TextView groupItemName = ViewBindings.findChildViewById(rootView, id);
      if (groupItemName == null) {
        break missingId;
      }

      // Last lookup. Success here means all four views exist.
      id = R.id.group_item_number;
      TextView groupItemNumber = ViewBindings.findChildViewById(rootView, id);
      if (groupItemNumber == null) {
        break missingId;
      }

      // Succeeds only when the root itself is a LinearLayout, otherwise it throws
      // ClassCastException.
      return new ItemGroupBinding((LinearLayout) rootView, groupItemAvatar, groupItemMembers,
          groupItemName, groupItemNumber);
    }
    // Converts the failed id to its full name, of the form package:id/entry, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
