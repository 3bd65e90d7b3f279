/*
 * Wraps the abc_action_mode_close_item_material layout, whose root is a single ImageView. The
 * close button is that root, so binding casts the root once and stores it in both fields.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenvezo.beichat.R;

public final class AbcActionModeCloseItemMaterialBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  /**
   * Same object as rootView; it is exposed publicly because getRoot is the only other way to reach
   * it.
   */
  @NonNull
  public final ImageView actionModeCloseButton;

  private AbcActionModeCloseItemMaterialBinding(@NonNull ImageView rootView,
      @NonNull ImageView actionModeCloseButton) {
    this.rootView = rootView;
    this.actionModeCloseButton = actionModeCloseButton;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static AbcActionModeCloseItemMaterialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater uses parent only for layout params; the root is then added with addView, so a
   * true attachToParent needs a non-null parent.
   */
  @NonNull
  public static AbcActionModeCloseItemMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.abc_action_mode_close_item_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbcActionModeCloseItemMaterialBinding bind(@NonNull View rootView) {
    // A null root fails with a message naming rootView before either cast is attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the button itself, so no child lookup is made; a root that is not an ImageView
    // throws ClassCastException here.
    ImageView actionModeCloseButton = (ImageView) rootView;

    return new AbcActionModeCloseItemMaterialBinding((ImageView) rootView, actionModeCloseButton);
  }
}
