/*
 * Wraps a layout consisting of a single ImageView that is both the root and the exposed icon
 * field. Both inflate overloads funnel into bind, so getRoot and icon always return the same
 * ImageView object.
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

public final class AbcListMenuItemIconBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView icon;

  private AbcListMenuItemIconBinding(@NonNull ImageView rootView, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.icon = icon;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static AbcListMenuItemIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbcListMenuItemIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and is added to parent only when attachToParent is true.
    // That combination with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.abc_list_menu_item_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbcListMenuItemIconBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast takes the place of an ID lookup, so any root type other than ImageView fails here
    // with ClassCastException.
    ImageView icon = (ImageView) rootView;

    return new AbcListMenuItemIconBinding((ImageView) rootView, icon);
  }
}
