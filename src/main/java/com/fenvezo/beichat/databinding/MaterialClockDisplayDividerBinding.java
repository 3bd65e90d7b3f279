/*
 * Wraps the material_clock_display_divider layout, a lone TextView root with no children to look
 * up, exposed only through getRoot.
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

public final class MaterialClockDisplayDividerBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private MaterialClockDisplayDividerBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialClockDisplayDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaterialClockDisplayDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters because attachToRoot is false. attachToParent
    // true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.material_clock_display_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialClockDisplayDividerBinding bind(@NonNull View rootView) {
    // This is the only check possible without child lookups: a null root throws with the message
    // "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root other than a TextView throws ClassCastException.
    return new MaterialClockDisplayDividerBinding((TextView) rootView);
  }
}
