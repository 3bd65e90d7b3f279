/*
 * Wraps a layout whose root is a single Chronometer. inflate builds
 * R.layout.notification_template_part_chronometer detached and attaches it to parent only when
 * attachToParent is true. bind casts that root, so getRoot and the chronometer field return the
 * same view.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenvezo.beichat.R;

public final class NotificationTemplatePartChronometerBinding implements ViewBinding {
  @NonNull
  private final Chronometer rootView;

  /**
   * The same Chronometer as rootView; the layout has no child to look up.
   */
  @NonNull
  public final Chronometer chronometer;

  private NotificationTemplatePartChronometerBinding(@NonNull Chronometer rootView,
      @NonNull Chronometer chronometer) {
    this.rootView = rootView;
    this.chronometer = chronometer;
  }

  @Override
  @NonNull
  public Chronometer getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationTemplatePartChronometerBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is left detached for the caller
    // to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationTemplatePartChronometerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is not done by the inflater. It is done by addView below, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.notification_template_part_chronometer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationTemplatePartChronometerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a Chronometer throws ClassCastException here, before the binding exists.
    Chronometer chronometer = (Chronometer) rootView;

    return new NotificationTemplatePartChronometerBinding((Chronometer) rootView, chronometer);
  }
}
