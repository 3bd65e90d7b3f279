/*
 * Wraps the m3_auto_complete_simple_item layout, whose root is a single TextView with no child
 * views to look up.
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

public final class M3AutoCompleteSimpleItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private M3AutoCompleteSimpleItemBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static M3AutoCompleteSimpleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static M3AutoCompleteSimpleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout parameters. attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.m3_auto_complete_simple_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static M3AutoCompleteSimpleItemBinding bind(@NonNull View rootView) {
    // With no child lookups that could fail, a null root is the only missing view detected, and it
    // is reported as "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException.
    return new M3AutoCompleteSimpleItemBinding((TextView) rootView);
  }
}
