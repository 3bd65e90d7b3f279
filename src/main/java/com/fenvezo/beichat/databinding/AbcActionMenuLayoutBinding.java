/*
 * Wraps the abc_action_menu_layout layout, whose root is an ActionMenuView; there are no child
 * views to find, so binding is only a null check and a cast of the root.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ActionMenuView;
import androidx.viewbinding.ViewBinding;

import com.fenvezo.beichat.R;

public final class AbcActionMenuLayoutBinding implements ViewBinding {
  @NonNull
  private final ActionMenuView rootView;

  private AbcActionMenuLayoutBinding(@NonNull ActionMenuView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ActionMenuView getRoot() {
    return rootView;
  }

  @NonNull
  public static AbcActionMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches directly; when attachToParent is true the root is added to parent
   * afterwards, so parent must not be null in that case.
   */
  @NonNull
  public static AbcActionMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.abc_action_menu_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbcActionMenuLayoutBinding bind(@NonNull View rootView) {
    // Null is rejected with a message naming rootView; a non-null root of another class fails the
    // cast below instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AbcActionMenuLayoutBinding((ActionMenuView) rootView);
  }
}
