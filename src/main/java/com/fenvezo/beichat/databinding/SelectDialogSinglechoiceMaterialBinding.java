/*
 * Wraps a layout whose root is a single CheckedTextView used as a single-choice dialog row.
 * inflate creates R.layout.select_dialog_singlechoice_material without attaching it, adds it to
 * parent only when asked, and then binds it. bind casts the root, so getRoot and text1 refer to
 * the same view.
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

public final class SelectDialogSinglechoiceMaterialBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  /**
   * The root itself under its id name, not a separate child.
   */
  @NonNull
  public final CheckedTextView text1;

  private SelectDialogSinglechoiceMaterialBinding(@NonNull CheckedTextView rootView,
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
  public static SelectDialogSinglechoiceMaterialBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the row stays detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectDialogSinglechoiceMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params here. A true attachToParent with a null parent fails at
    // addView below.
    View root = inflater.inflate(R.layout.select_dialog_singlechoice_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectDialogSinglechoiceMaterialBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException before the binding is built.
    CheckedTextView text1 = (CheckedTextView) rootView;

    return new SelectDialogSinglechoiceMaterialBinding((CheckedTextView) rootView, text1);
  }
}
