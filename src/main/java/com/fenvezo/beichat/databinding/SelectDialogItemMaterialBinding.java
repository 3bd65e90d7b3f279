/*
 * Wraps a layout whose root is a single TextView used as a dialog list item. inflate builds it
 * detached, adds it to parent when attachToParent is true, and then binds it. bind casts the root
 * once, so getRoot and text1 are the same view.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenvezo.beichat.R;

public final class SelectDialogItemMaterialBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Identical to rootView; the layout has no separate child.
   */
  @NonNull
  public final TextView text1;

  private SelectDialogItemMaterialBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectDialogItemMaterialBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is neither attached nor given a container's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectDialogItemMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; when attachToParent is true it must be non-null for
    // addView below.
    View root = inflater.inflate(R.layout.select_dialog_item_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectDialogItemMaterialBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another type throws ClassCastException.
    TextView text1 = (TextView) rootView;

    return new SelectDialogItemMaterialBinding((TextView) rootView, text1);
  }
}
