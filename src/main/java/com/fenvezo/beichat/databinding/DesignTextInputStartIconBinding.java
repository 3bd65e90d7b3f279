/*
 * Binds the design_text_input_start_icon layout, whose single view is the root itself, a
 * CheckableImageButton. inflate creates that view, attaches it to a parent if requested, and hands
 * it to bind, which checks it for null and casts it.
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

public final class DesignTextInputStartIconBinding implements ViewBinding {
  @NonNull
  private final CheckableImageButton rootView;

  /**
   * Refers to the same object as rootView, under the name taken from its id.
   */
  @NonNull
  public final CheckableImageButton textInputStartIcon;

  private DesignTextInputStartIconBinding(@NonNull CheckableImageButton rootView,
      @NonNull CheckableImageButton textInputStartIcon) {
    this.rootView = rootView;
    this.textInputStartIcon = textInputStartIcon;
  }

  @Override
  @NonNull
  public CheckableImageButton getRoot() {
    return rootView;
  }

  @NonNull
  public static DesignTextInputStartIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DesignTextInputStartIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only supplies layout params; the view is added to parent by hand when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.design_text_input_start_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DesignTextInputStartIconBinding bind(@NonNull View rootView) {
    // Only a null root is checked, since there are no children to look up.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the whole layout, so the cast view serves as both field and root. A root of
    // another type fails here with ClassCastException.
    CheckableImageButton textInputStartIcon = (CheckableImageButton) rootView;

    return new DesignTextInputStartIconBinding((CheckableImageButton) rootView,
        textInputStartIcon);
  }
}
