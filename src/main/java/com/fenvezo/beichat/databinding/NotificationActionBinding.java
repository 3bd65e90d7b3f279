/*
 * Binds a notification action row whose root is a LinearLayout holding an image and a text child.
 * inflate builds the layout detached, optionally appends it to parent, and then binds it. bind
 * casts the root and looks up action_image, then action_text. The first one missing ends binding
 * with a NullPointerException naming its resource; otherwise all three views are stored in final
 * fields.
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

public final class NotificationActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, exposed under the container's id name.
   */
  @NonNull
  public final LinearLayout actionContainer;

  @NonNull
  public final ImageView actionImage;

  @NonNull
  public final TextView actionText;

  private NotificationActionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout actionContainer, @NonNull ImageView actionImage,
      @NonNull TextView actionText) {
    this.rootView = rootView;
    this.actionContainer = actionContainer;
    this.actionImage = actionImage;
    this.actionText = actionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that parent only provides layout params; it is attached below only when
    // asked, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.notification_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationActionBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id left in `id`.
    int id;
    missingId: {
      // The root is the container itself, so it needs no lookup and no id. A root of another type
      // fails with ClassCastException before any child is checked.
      LinearLayout actionContainer = (LinearLayout) rootView;

      // The id is set before each search so that a break reports the failing one. For example, if
      // action_text is absent, action_image is found, id becomes R.id.action_text, and that name
      // appears in the message.
      id = R.id.action_image;
      ImageView actionImage = ViewBindings.findChildViewById(rootView, id);
      if (actionImage == null) {
        break missingId;
      }

      id = R.id.action_text;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      return new NotificationActionBinding((LinearLayout) rootView, actionContainer, actionImage,
          actionText);
    }
    // Reached only by a break, never after a successful return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
