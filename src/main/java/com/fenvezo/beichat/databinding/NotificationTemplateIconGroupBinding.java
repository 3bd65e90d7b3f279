/*
 * Binds the notification icon group, a FrameLayout root holding two ImageViews. inflate creates
 * R.layout.notification_template_icon_group detached, adds it to parent only when asked, and then
 * binds it. bind looks up icon, casts the root as iconGroup, and then looks up right_icon. Any
 * missing child stops binding with a NullPointerException naming its resource id.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

public final class NotificationTemplateIconGroupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView icon;

  /**
   * The root itself, cast rather than looked up, so it is the same object as rootView.
   */
  @NonNull
  public final FrameLayout iconGroup;

  @NonNull
  public final ImageView rightIcon;

  private NotificationTemplateIconGroupBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView icon, @NonNull FrameLayout iconGroup, @NonNull ImageView rightIcon) {
    this.rootView = rootView;
    this.icon = icon;
    this.iconGroup = iconGroup;
    this.rightIcon = rightIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationTemplateIconGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationTemplateIconGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only. The addView below requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.notification_template_icon_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationTemplateIconGroupBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id left in `id`.
    int id;
    missingId: {
      // Because icon is searched before the root cast, a missing icon is reported even when the
      // root is not a FrameLayout. Only after icon is found can a wrong root type surface as
      // ClassCastException.
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // id keeps R.id.icon here, but it is used only on a break, and the next lookup replaces it
      // first.
      FrameLayout iconGroup = (FrameLayout) rootView;

      id = R.id.right_icon;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      return new NotificationTemplateIconGroupBinding((FrameLayout) rootView, icon, iconGroup,
          rightIcon);
    }
    // getResourceName gives the readable name of whichever id caused the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
