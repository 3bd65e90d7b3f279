/*
 * Wraps a layout whose root view is itself a CheckBox and gives typed access to it. Callers either
 * use one of the two inflate overloads, which both end in bind, or pass an existing view to bind.
 * In every case getRoot and checkbox refer to the same CheckBox instance.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenvezo.beichat.R;

public final class AbcListMenuItemCheckboxBinding implements ViewBinding {
  @NonNull
  private final CheckBox rootView;

  @NonNull
  public final CheckBox checkbox;

  private AbcListMenuItemCheckboxBinding(@NonNull CheckBox rootView, @NonNull CheckBox checkbox) {
    this.rootView = rootView;
    this.checkbox = checkbox;
  }

  @Override
  @NonNull
  public CheckBox getRoot() {
    return rootView;
  }

  @NonNull
  public static AbcListMenuItemCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbcListMenuItemCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached, so that addView below adds it only when asked. Passing
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.abc_list_menu_item_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbcListMenuItemCheckboxBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is cast directly with no child lookup, so bind throws ClassCastException when given
    // any view that is not a CheckBox.
    CheckBox checkbox = (CheckBox) rootView;

    return new AbcListMenuItemCheckboxBinding((CheckBox) rootView, checkbox);
  }
}
