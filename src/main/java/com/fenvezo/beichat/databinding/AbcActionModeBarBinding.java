/*
 * Wraps the abc_action_mode_bar layout, whose single root is an ActionBarContextView; binding
 * checks the root for null, casts it and keeps it, without looking up any children.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.viewbinding.ViewBinding;

import com.fenvezo.beichat.R;

public final class AbcActionModeBarBinding implements ViewBinding {
  @NonNull
  private final ActionBarContextView rootView;

  private AbcActionModeBarBinding(@NonNull ActionBarContextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ActionBarContextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AbcActionModeBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets the inflater size the root for that container, while the false flag leaves
   * the attaching to addView, which requires parent to be non-null.
   */
  @NonNull
  public static AbcActionModeBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.abc_action_mode_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbcActionModeBarBinding bind(@NonNull View rootView) {
    // A null root stops here with a message naming rootView; a non-null root of the wrong class
    // fails the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AbcActionModeBarBinding((ActionBarContextView) rootView);
  }
}
