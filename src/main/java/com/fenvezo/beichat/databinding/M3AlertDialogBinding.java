/*
 * Binds the m3_alert_dialog layout: an AlertDialogLayout root holding content, custom and scroll
 * panels, a message TextView, two scroll indicators and two Space views for spacing. inflate
 * creates the layout and delegates to bind. bind fetches nine children by id, in field order, and
 * builds the instance only if none is missing. The ids come from three resource classes: the app's
 * R, the Material library's R for custom, and android.R for message. parentPanel is not looked up;
 * it is the root itself.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AlertDialogLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

public final class M3AlertDialogBinding implements ViewBinding {
  @NonNull
  private final AlertDialogLayout rootView;

  @NonNull
  public final FrameLayout contentPanel;

  @NonNull
  public final FrameLayout custom;

  @NonNull
  public final FrameLayout customPanel;

  @NonNull
  public final TextView message;

  @NonNull
  public final AlertDialogLayout parentPanel;

  @NonNull
  public final ImageView scrollIndicatorDown;

  @NonNull
  public final ImageView scrollIndicatorUp;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Space textSpacerNoButtons;

  @NonNull
  public final Space textSpacerNoTitle;

  private M3AlertDialogBinding(@NonNull AlertDialogLayout rootView,
      @NonNull FrameLayout contentPanel, @NonNull FrameLayout custom,
      @NonNull FrameLayout customPanel, @NonNull TextView message,
      @NonNull AlertDialogLayout parentPanel, @NonNull ImageView scrollIndicatorDown,
      @NonNull ImageView scrollIndicatorUp, @NonNull NestedScrollView scrollView,
      @NonNull Space textSpacerNoButtons, @NonNull Space textSpacerNoTitle) {
    this.rootView = rootView;
    this.contentPanel = contentPanel;
    this.custom = custom;
    this.customPanel = customPanel;
    this.message = message;
    this.parentPanel = parentPanel;
    this.scrollIndicatorDown = scrollIndicatorDown;
    this.scrollIndicatorUp = scrollIndicatorUp;
    this.scrollView = scrollView;
    this.textSpacerNoButtons = textSpacerNoButtons;
    this.textSpacerNoTitle = textSpacerNoTitle;
  }

  @Override
  @NonNull
  public AlertDialogLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static M3AlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so any layout parameters on the root element are
    // dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static M3AlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only shapes layout parameters. Adding happens below and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.m3_alert_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static M3AlertDialogBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.contentPanel;
      FrameLayout contentPanel = ViewBindings.findChildViewById(rootView, id);
      if (contentPanel == null) {
        break missingId;
      }

      // custom uses the Material library's R id and message uses the platform's android.R id. The
      // lookup matches on the integer id, whichever class it came from.
      id = com.google.android.material.R.id.custom;
      FrameLayout custom = ViewBindings.findChildViewById(rootView, id);
      if (custom == null) {
        break missingId;
      }

      id = R.id.customPanel;
      FrameLayout customPanel = ViewBindings.findChildViewById(rootView, id);
      if (customPanel == null) {
        break missingId;
      }

      id = android.R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // The root itself is parentPanel. The lookups search only beneath the root, so it is cast
      // instead, and a root of another type throws ClassCastException here.
      AlertDialogLayout parentPanel = (AlertDialogLayout) rootView;

      id = R.id.scrollIndicatorDown;
      ImageView scrollIndicatorDown = ViewBindings.findChildViewById(rootView, id);
      if (scrollIndicatorDown == null) {
        break missingId;
      }

      id = R.id.scrollIndicatorUp;
      ImageView scrollIndicatorUp = ViewBindings.findChildViewById(rootView, id);
      if (scrollIndicatorUp == null) {
        break missingId;
      }

      // A missing scrollView aborts the whole bind, as any other missing child does. There is no
      // partial binding with null fields.
      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.textSpacerNoButtons;
      Space textSpacerNoButtons = ViewBindings.findChildViewById(rootView, id);
      if (textSpacerNoButtons == null) {
        break missingId;
      }

      id = R.id.textSpacerNoTitle;
      Space textSpacerNoTitle = ViewBindings.findChildViewById(rootView, id);
      if (textSpacerNoTitle == null) {
        break missingId;
      }

      // All nine lookups succeeded; rootView and parentPanel are the same object.
      return new M3AlertDialogBinding((AlertDialogLayout) rootView, contentPanel, custom,
          customPanel, message, parentPanel, scrollIndicatorDown, scrollIndicatorUp, scrollView,
          textSpacerNoButtons, textSpacerNoTitle);
    }
    // getResourceName turns the integer id left by the failed lookup into its resource name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
