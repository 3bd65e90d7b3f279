/*
 * Binds the overlay variant of the simple screen layout: a FitWindowsFrameLayout root, exposed a
 * second time as actionBarRoot, and a ViewStubCompat for the action mode bar. Both inflate
 * overloads end in bind. bind casts the root up front and then searches for the stub, throwing
 * NullPointerException with the stub's resource name when it is absent.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.FitWindowsFrameLayout;
import androidx.appcompat.widget.ViewStubCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

public final class AbcScreenSimpleOverlayActionModeBinding implements ViewBinding {
  @NonNull
  private final FitWindowsFrameLayout rootView;

  @NonNull
  public final FitWindowsFrameLayout actionBarRoot;

  @NonNull
  public final ViewStubCompat actionModeBarStub;

  private AbcScreenSimpleOverlayActionModeBinding(@NonNull FitWindowsFrameLayout rootView,
      @NonNull FitWindowsFrameLayout actionBarRoot, @NonNull ViewStubCompat actionModeBarStub) {
    this.rootView = rootView;
    this.actionBarRoot = actionBarRoot;
    this.actionModeBarStub = actionModeBarStub;
  }

  @Override
  @NonNull
  public FitWindowsFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AbcScreenSimpleOverlayActionModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbcScreenSimpleOverlayActionModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and attached by addView only on request. Asking for attachment
    // with a null parent raises NullPointerException.
    View root = inflater.inflate(R.layout.abc_screen_simple_overlay_action_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbcScreenSimpleOverlayActionModeBinding bind(@NonNull View rootView) {
    // No lookup is done for actionBarRoot: it is the root cast to FitWindowsFrameLayout, so the
    // two fields share one object. A root of any other type throws ClassCastException here, before
    // the stub is checked.
    FitWindowsFrameLayout actionBarRoot = (FitWindowsFrameLayout) rootView;

    int id;
    missingId: {
      id = R.id.action_mode_bar_stub;
      // The stub is searched for among the root's descendants. A null result breaks out with id
      // still set to action_mode_bar_stub, which becomes part of the exception text.
      ViewStubCompat actionModeBarStub = ViewBindings.findChildViewById(rootView, id);
      if (actionModeBarStub == null) {
        break missingId;
      }

      return new AbcScreenSimpleOverlayActionModeBinding((FitWindowsFrameLayout) rootView,
          actionBarRoot, actionModeBarStub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
