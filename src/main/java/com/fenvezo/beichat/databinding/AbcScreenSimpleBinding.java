/*
 * Binds a screen layout whose root FitWindowsLinearLayout also serves as the action bar root, and
 * adds a ViewStubCompat placeholder for the action mode bar. inflate delegates to bind. bind casts
 * the root first and then looks up the stub, throwing NullPointerException with the stub's ID if
 * the stub is absent.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.FitWindowsLinearLayout;
import androidx.appcompat.widget.ViewStubCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

public final class AbcScreenSimpleBinding implements ViewBinding {
  @NonNull
  private final FitWindowsLinearLayout rootView;

  @NonNull
  public final FitWindowsLinearLayout actionBarRoot;

  @NonNull
  public final ViewStubCompat actionModeBarStub;

  private AbcScreenSimpleBinding(@NonNull FitWindowsLinearLayout rootView,
      @NonNull FitWindowsLinearLayout actionBarRoot, @NonNull ViewStubCompat actionModeBarStub) {
    this.rootView = rootView;
    this.actionBarRoot = actionBarRoot;
    this.actionModeBarStub = actionModeBarStub;
  }

  @Override
  @NonNull
  public FitWindowsLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AbcScreenSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbcScreenSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, and it is added to parent only when attachToParent
    // is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.abc_screen_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbcScreenSimpleBinding bind(@NonNull View rootView) {
    // actionBarRoot is the root itself, not a child lookup, so rootView and actionBarRoot are the
    // same object. This cast runs before the stub lookup, so a root of the wrong type fails with
    // ClassCastException before any missing-view check.
    FitWindowsLinearLayout actionBarRoot = (FitWindowsLinearLayout) rootView;

    int id;
    missingId: {
      id = R.id.action_mode_bar_stub;
      // The stub is the only required child. When it is missing, id still holds
      // R.id.action_mode_bar_stub for the error message.
      ViewStubCompat actionModeBarStub = ViewBindings.findChildViewById(rootView, id);
      if (actionModeBarStub == null) {
        break missingId;
      }

      return new AbcScreenSimpleBinding((FitWindowsLinearLayout) rootView, actionBarRoot,
          actionModeBarStub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
