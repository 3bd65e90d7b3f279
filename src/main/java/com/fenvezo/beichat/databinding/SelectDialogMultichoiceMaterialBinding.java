/*
 * Wraps a layout whose root is a single CheckedTextView used as a multiple-choice dialog row.
 * inflate builds R.layout.select_dialog_multichoice_material detached, appends it to parent on
 * request, and then binds it. bind casts the root, and that one view backs both getRoot and text1.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenvezo.beichat.R;

public final class SelectDialogMultichoiceMaterialBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  /**
   * Same instance as rootView, exposed under the layout's id name.
   */
  @NonNull
  public final CheckedTextView text1;

  private SelectDialogMultichoiceMaterialBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectDialogMultichoiceMaterialBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached row with no parent layout params, for callers that add it themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectDialogMultichoiceMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view; addView below does, and it needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.select_dialog_multichoice_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectDialogMultichoiceMaterialBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup by id; a root that is not a CheckedTextView fails with ClassCastException.
    CheckedTextView text1 = (CheckedTextView) rootView;

    return new SelectDialogMultichoiceMaterialBinding((CheckedTextView) rootView, text1);
  }
}
