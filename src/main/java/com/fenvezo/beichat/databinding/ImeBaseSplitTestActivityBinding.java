/*
 * Gives a binding for R.layout.ime_base_split_test_activity that exposes only its LinearLayout
 * root, with no child lookups. inflate builds the tree and bind wraps it.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenvezo.beichat.R;

public final class ImeBaseSplitTestActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only the root is kept, so callers reach any children through getRoot.
   */
  private ImeBaseSplitTestActivityBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImeBaseSplitTestActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImeBaseSplitTestActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ime_base_split_test_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImeBaseSplitTestActivityBinding bind(@NonNull View rootView) {
    // Without this check a null would pass the cast below and yield a binding whose root is null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout root must be a LinearLayout, or this cast throws a ClassCastException.
    return new ImeBaseSplitTestActivityBinding((LinearLayout) rootView);
  }
}
