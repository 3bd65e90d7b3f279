/*
 * Binds the toolbar screen layout rooted at an ActionBarOverlayLayout. It exposes a Toolbar, an
 * ActionBarContainer and an ActionBarContextView found by ID, plus decorContentParent, which is
 * the root itself. Inflation ends in bind, which checks the three children in order and throws
 * NullPointerException naming the first one that is missing.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ActionBarContainer;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.ActionBarOverlayLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

public final class AbcScreenToolbarBinding implements ViewBinding {
  @NonNull
  private final ActionBarOverlayLayout rootView;

  @NonNull
  public final Toolbar actionBar;

  @NonNull
  public final ActionBarContainer actionBarContainer;

  @NonNull
  public final ActionBarContextView actionContextBar;

  @NonNull
  public final ActionBarOverlayLayout decorContentParent;

  private AbcScreenToolbarBinding(@NonNull ActionBarOverlayLayout rootView,
      @NonNull Toolbar actionBar, @NonNull ActionBarContainer actionBarContainer,
      @NonNull ActionBarContextView actionContextBar,
      @NonNull ActionBarOverlayLayout decorContentParent) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.actionBarContainer = actionBarContainer;
    this.actionContextBar = actionContextBar;
    this.decorContentParent = decorContentParent;
  }

  @Override
  @NonNull
  public ActionBarOverlayLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AbcScreenToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbcScreenToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching and added to parent only when attachToParent is
    // true, so that flag needs a non-null parent.
    View root = inflater.inflate(R.layout.abc_screen_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbcScreenToolbarBinding bind(@NonNull View rootView) {
    // id tracks which lookup is in progress. For example, if action_bar and action_bar_container
    // are found but action_context_bar is absent, the break leaves id at R.id.action_context_bar
    // and the message names that view.
    int id;
    missingId: {
      id = R.id.action_bar;
      Toolbar actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.action_bar_container;
      ActionBarContainer actionBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionBarContainer == null) {
        break missingId;
      }

      id = R.id.action_context_bar;
      ActionBarContextView actionContextBar = ViewBindings.findChildViewById(rootView, id);
      if (actionContextBar == null) {
        break missingId;
      }

      // Unlike the three children, decorContentParent is the root cast rather than a lookup, and
      // it is taken only after the children are confirmed. The cast throws ClassCastException for
      // a root of another type, and rootView and decorContentParent end up as the same object.
      ActionBarOverlayLayout decorContentParent = (ActionBarOverlayLayout) rootView;

      return new AbcScreenToolbarBinding((ActionBarOverlayLayout) rootView, actionBar,
          actionBarContainer, actionContextBar, decorContentParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
