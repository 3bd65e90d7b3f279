/*
 * Binds the design_text_input_end_icon layout, whose only view is its root, a
 * CheckableImageButton. inflate builds that view, adds it to a parent when asked, and passes it to
 * bind, which checks and casts it.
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

public final class DesignTextInputEndIconBinding implements ViewBinding {
  @NonNull
  private final CheckableImageButton rootView;

  /**
   * Same object as rootView, exposed under its id-based name.
   */
  @NonNull
  public final CheckableImageButton textInputEndIcon;

  private DesignTextInputEndIconBinding(@NonNull CheckableImageButton rootView,
      @NonNull CheckableImageButton textInputEndIcon) {
    this.rootView = rootView;
    this.textInputEndIcon = textInputEndIcon;
  }

  @Override
  @NonNull
  public CheckableImageButton getRoot() {
    return rootView;
  }

  @NonNull
  public static DesignTextInputEndIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DesignTextInputEndIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only; the view is attached below when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.design_text_input_end_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DesignTextInputEndIconBinding bind(@NonNull View rootView) {
    // Only a null root is checked, because there are no child lookups that could go missing.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child search is needed: the layout's one view is the root, so the field and the root are
    // the same view. The cast fails with ClassCastException if the root is any other type.
    CheckableImageButton textInputEndIcon = (CheckableImageButton) rootView;

    return new DesignTextInputEndIconBinding((CheckableImageButton) rootView, textInputEndIcon);
  }
}
