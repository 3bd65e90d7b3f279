/*
 * Wraps the abc_expanded_menu_layout layout, whose root is an ExpandedMenuView. The menu view is
 * the root itself, so binding casts the root once and keeps it in both fields.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.ExpandedMenuView;
import androidx.viewbinding.ViewBinding;

import com.fenvezo.beichat.R;

public final class AbcExpandedMenuLayoutBinding implements ViewBinding {
  @NonNull
  private final ExpandedMenuView rootView;

  /**
   * Same object as rootView; no child lookup is made for it.
   */
  @NonNull
  public final ExpandedMenuView expandedMenu;

  private AbcExpandedMenuLayoutBinding(@NonNull ExpandedMenuView rootView,
      @NonNull ExpandedMenuView expandedMenu) {
    this.rootView = rootView;
    this.expandedMenu = expandedMenu;
  }

  @Override
  @NonNull
  public ExpandedMenuView getRoot() {
    return rootView;
  }

  @NonNull
  public static AbcExpandedMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets parent only to build layout params; attachment is a separate addView call,
   * so a true attachToParent needs a non-null parent.
   */
  @NonNull
  public static AbcExpandedMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.abc_expanded_menu_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbcExpandedMenuLayoutBinding bind(@NonNull View rootView) {
    // A null root fails with a message naming rootView, before the cast can throw.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not an ExpandedMenuView fails this cast with ClassCastException, so the
    // constructor call is never reached.
    ExpandedMenuView expandedMenu = (ExpandedMenuView) rootView;

    return new AbcExpandedMenuLayoutBinding((ExpandedMenuView) rootView, expandedMenu);
  }
}
