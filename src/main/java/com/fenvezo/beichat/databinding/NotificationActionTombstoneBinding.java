/*
 * Binds the tombstone variant of the notification action row, a LinearLayout root with an image
 * and a text child. inflate creates R.layout.notification_action_tombstone detached, adds it to
 * parent when attachToParent is true, and then binds it. bind casts the root as the container and
 * looks up action_image and action_text in that order. It returns a binding only when both are
 * present and otherwise throws a NullPointerException naming the first missing id.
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

public final class NotificationActionTombstoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the root itself, not to a separate child.
   */
  @NonNull
  public final LinearLayout actionContainer;

  @NonNull
  public final ImageView actionImage;

  @NonNull
  public final TextView actionText;

  private NotificationActionTombstoneBinding(@NonNull LinearLayout rootView,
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
  public static NotificationActionTombstoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationActionTombstoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; attaching happens below and requires parent to be
    // non-null in that case.
    View root = inflater.inflate(R.layout.notification_action_tombstone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationActionTombstoneBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id left in `id`.
    int id;
    missingId: {
      // No id is recorded for the root because it is cast, not looked up; a wrong root type throws
      // ClassCastException rather than the missing-view error.
      LinearLayout actionContainer = (LinearLayout) rootView;

      // Lookups run in field order. If action_image is missing, the break happens with id still
      // equal to R.id.action_image, and action_text is never searched.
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

      return new NotificationActionTombstoneBinding((LinearLayout) rootView, actionContainer,
          actionImage, actionText);
    }
    // getResourceName turns the numeric id left by the break into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
