/*
 * Binds the abc_alert_dialog_material layout, whose root is an AlertDialogLayout. bind looks up
 * nine required children under that root: content and custom frames, the message text, the scroll
 * indicators and view, and two spacers. It also reuses the root as parentPanel. The first child
 * that cannot be found aborts binding with a NullPointerException naming its resource. A root of
 * the wrong class fails with ClassCastException.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AlertDialogLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

public final class AbcAlertDialogMaterialBinding implements ViewBinding {
  @NonNull
  private final AlertDialogLayout rootView;

  @NonNull
  public final FrameLayout contentPanel;

  @NonNull
  public final FrameLayout custom;

  @NonNull
  public final FrameLayout customPanel;

  @NonNull
  public final TextView message;

  /**
   * Same object as rootView; the layout's outer panel is the root rather than a separate child.
   */
  @NonNull
  public final AlertDialogLayout parentPanel;

  @NonNull
  public final ImageView scrollIndicatorDown;

  @NonNull
  public final ImageView scrollIndicatorUp;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Space textSpacerNoButtons;

  @NonNull
  public final Space textSpacerNoTitle;

  private AbcAlertDialogMaterialBinding(@NonNull AlertDialogLayout rootView,
      @NonNull FrameLayout contentPanel, @NonNull FrameLayout custom,
      @NonNull FrameLayout customPanel, @NonNull TextView message,
      @NonNull AlertDialogLayout parentPanel, @NonNull ImageView scrollIndicatorDown,
      @NonNull ImageView scrollIndicatorUp, @NonNull NestedScrollView scrollView,
      @NonNull Space textSpacerNoButtons, @NonNull Space textSpacerNoTitle) {
    this.rootView = rootView;
    this.contentPanel = contentPanel;
    this.custom = custom;
    this.customPanel = customPanel;
    this.message = message;
    this.parentPanel = parentPanel;
    this.scrollIndicatorDown = scrollIndicatorDown;
    this.scrollIndicatorUp = scrollIndicatorUp;
    this.scrollView = scrollView;
    this.textSpacerNoButtons = textSpacerNoButtons;
    this.textSpacerNoTitle = textSpacerNoTitle;
  }

  @Override
  @NonNull
  public AlertDialogLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AbcAlertDialogMaterialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater uses parent only for layout params; the root is attached afterwards with addView,
   * so parent must not be null when attachToParent is true.
   */
  @NonNull
  public static AbcAlertDialogMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.abc_alert_dialog_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbcAlertDialogMaterialBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run in a fixed order, and the first one missing decides the message; e.g. with both
    // message and scrollView absent, the exception names message.
    missingId: {
      id = R.id.contentPanel;
      FrameLayout contentPanel = ViewBindings.findChildViewById(rootView, id);
      if (contentPanel == null) {
        break missingId;
      }

      // This id comes from the material library's R class and the next one from android.R, while
      // the other ids come from the app's R.
      id = com.google.android.material.R.id.custom;
      FrameLayout custom = ViewBindings.findChildViewById(rootView, id);
      if (custom == null) {
        break missingId;
      }

      id = R.id.customPanel;
      FrameLayout customPanel = ViewBindings.findChildViewById(rootView, id);
      if (customPanel == null) {
        break missingId;
      }

      id = android.R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // This cast runs partway through the checks, so a root of another class throws
      // ClassCastException even when some later children are missing.
      AlertDialogLayout parentPanel = (AlertDialogLayout) rootView;

      id = R.id.scrollIndicatorDown;
      ImageView scrollIndicatorDown = ViewBindings.findChildViewById(rootView, id);
      if (scrollIndicatorDown == null) {
        break missingId;
      }

      id = R.id.scrollIndicatorUp;
      ImageView scrollIndicatorUp = ViewBindings.findChildViewById(rootView, id);
      if (scrollIndicatorUp == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.textSpacerNoButtons;
      Space textSpacerNoButtons = ViewBindings.findChildViewById(rootView, id);
      if (textSpacerNoButtons == null) {
        break missingId;
      }

      id = R.id.textSpacerNoTitle;
      Space textSpacerNoTitle = ViewBindings.findChildViewById(rootView, id);
      if (textSpacerNoTitle == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed, so every non-null field holds a view.
      return new AbcAlertDialogMaterialBinding((AlertDialogLayout) rootView, contentPanel, custom,
          customPanel, message, parentPanel, scrollIndicatorDown, scrollIndicatorUp, scrollView,
          textSpacerNoButtons, textSpacerNoTitle);
    }
    // id still holds the lookup that broke out, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
