/*
 * Wraps the abc_action_menu_item_layout layout, whose root is itself an ActionMenuItemView, so the
 * binding holds only that root and looks up no children.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.viewbinding.ViewBinding;

import com.fenvezo.beichat.R;

public final class AbcActionMenuItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ActionMenuItemView rootView;

  private AbcActionMenuItemLayoutBinding(@NonNull ActionMenuItemView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ActionMenuItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static AbcActionMenuItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater receives parent only to build layout params; attachment happens through addView,
   * which requires a non-null parent when attachToParent is true.
   */
  @NonNull
  public static AbcActionMenuItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.abc_action_menu_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbcActionMenuItemLayoutBinding bind(@NonNull View rootView) {
    // A null root fails here with a message naming rootView, before the cast runs; a root of any
    // other class fails the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AbcActionMenuItemLayoutBinding((ActionMenuItemView) rootView);
  }
}
