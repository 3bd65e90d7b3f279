/*
 * Wraps a layout that is just a RadioButton, exposing it both as the root and as the radio field.
 * The inflate overloads inflate the layout and pass it to bind, so the two references always point
 * to the same instance.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenvezo.beichat.R;

public final class AbcListMenuItemRadioBinding implements ViewBinding {
  @NonNull
  private final RadioButton rootView;

  @NonNull
  public final RadioButton radio;

  private AbcListMenuItemRadioBinding(@NonNull RadioButton rootView, @NonNull RadioButton radio) {
    this.rootView = rootView;
    this.radio = radio;
  }

  @Override
  @NonNull
  public RadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static AbcListMenuItemRadioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbcListMenuItemRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached, and addView runs only when attachToParent is true. If
    // parent is null in that case, the call throws NullPointerException.
    View root = inflater.inflate(R.layout.abc_list_menu_item_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbcListMenuItemRadioBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no child search here. A root of any type other than RadioButton makes this cast
    // throw ClassCastException.
    RadioButton radio = (RadioButton) rootView;

    return new AbcListMenuItemRadioBinding((RadioButton) rootView, radio);
  }
}
