/*
 * Wraps the design_menu_item_action_area layout, whose FrameLayout root has no child views
 * referenced by id, so the binding holds only that root. inflate builds the root and may add it to
 * a parent; bind checks it and casts it.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenvezo.beichat.R;

public final class DesignMenuItemActionAreaBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private DesignMenuItemActionAreaBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DesignMenuItemActionAreaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DesignMenuItemActionAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.design_menu_item_action_area, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DesignMenuItemActionAreaBinding bind(@NonNull View rootView) {
    // With no child lookups that could fail, a null root is the only case checked. A root that is
    // not a FrameLayout fails at the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DesignMenuItemActionAreaBinding((FrameLayout) rootView);
  }
}
