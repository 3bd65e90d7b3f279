/*
 * Wraps a layout whose root is a single CheckableImageButton used as the picker header toggle.
 * inflate creates it from R.layout.mtrl_picker_header_toggle without attaching it, adds it to
 * parent only when attachToParent is true, and then binds it. bind casts that root once, and
 * stores the same instance as both getRoot and mtrlPickerHeaderToggle.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.internal.CheckableImageButton;
import com.fenvezo.beichat.R;

public final class MtrlPickerHeaderToggleBinding implements ViewBinding {
  @NonNull
  private final CheckableImageButton rootView;

  /**
   * Identical to rootView; exposing it under the id name lets callers treat it like any looked-up
   * child.
   */
  @NonNull
  public final CheckableImageButton mtrlPickerHeaderToggle;

  private MtrlPickerHeaderToggleBinding(@NonNull CheckableImageButton rootView,
      @NonNull CheckableImageButton mtrlPickerHeaderToggle) {
    this.rootView = rootView;
    this.mtrlPickerHeaderToggle = mtrlPickerHeaderToggle;
  }

  @Override
  @NonNull
  public CheckableImageButton getRoot() {
    return rootView;
  }

  @NonNull
  public static MtrlPickerHeaderToggleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtrlPickerHeaderToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only contributes layout params here. The later addView needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.mtrl_picker_header_toggle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtrlPickerHeaderToggleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup by id; a root of another type throws ClassCastException.
    CheckableImageButton mtrlPickerHeaderToggle = (CheckableImageButton) rootView;

    return new MtrlPickerHeaderToggleBinding((CheckableImageButton) rootView,
        mtrlPickerHeaderToggle);
  }
}
