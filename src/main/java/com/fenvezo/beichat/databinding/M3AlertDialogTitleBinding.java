/*
 * Binds the m3_alert_dialog_title layout: a LinearLayout root containing a DialogTitle, an icon
 * ImageView, a Space divider and an inner LinearLayout title template. bind resolves the four
 * children by id in order and stops at the first missing one. topPanel is the root itself. The
 * inflate methods produce the view and pass it to bind.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.DialogTitle;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

public final class M3AlertDialogTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DialogTitle alertTitle;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final Space titleDividerNoCustom;

  @NonNull
  public final LinearLayout titleTemplate;

  @NonNull
  public final LinearLayout topPanel;

  private M3AlertDialogTitleBinding(@NonNull LinearLayout rootView,
      @NonNull DialogTitle alertTitle, @NonNull ImageView icon,
      @NonNull Space titleDividerNoCustom, @NonNull LinearLayout titleTemplate,
      @NonNull LinearLayout topPanel) {
    this.rootView = rootView;
    this.alertTitle = alertTitle;
    this.icon = icon;
    this.titleDividerNoCustom = titleDividerNoCustom;
    this.titleTemplate = titleTemplate;
    this.topPanel = topPanel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static M3AlertDialogTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static M3AlertDialogTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent is used only for layout parameters, and the view is added
    // below only on request. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.m3_alert_dialog_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static M3AlertDialogTitleBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.alertTitle;
      DialogTitle alertTitle = ViewBindings.findChildViewById(rootView, id);
      if (alertTitle == null) {
        break missingId;
      }

      // The icon uses the platform id android.R.id.icon, while the other children use the app's R.
      id = android.R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.titleDividerNoCustom;
      Space titleDividerNoCustom = ViewBindings.findChildViewById(rootView, id);
      if (titleDividerNoCustom == null) {
        break missingId;
      }

      // title_template is a second LinearLayout beneath the root. It is distinct from topPanel,
      // which is the root.
      id = R.id.title_template;
      LinearLayout titleTemplate = ViewBindings.findChildViewById(rootView, id);
      if (titleTemplate == null) {
        break missingId;
      }

      // topPanel is cast rather than looked up because the search skips the root. A root that is
      // not a LinearLayout throws ClassCastException.
      LinearLayout topPanel = (LinearLayout) rootView;

      // rootView and topPanel both receive the same LinearLayout.
      return new M3AlertDialogTitleBinding((LinearLayout) rootView, alertTitle, icon,
          titleDividerNoCustom, titleTemplate, topPanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
