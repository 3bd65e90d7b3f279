/*
 * Binds the abc_alert_dialog_title_material layout, whose root is a LinearLayout. bind finds the
 * dialog title, the icon, a divider spacer and the title template under the root. It stores the
 * root both as the binding root and as topPanel. Lookups run in that order, and the first one
 * missing aborts with a NullPointerException naming its resource.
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

public final class AbcAlertDialogTitleMaterialBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DialogTitle alertTitle;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final Space titleDividerNoCustom;

  /**
   * Holds the child whose resource id is title_template; the field name is derived from that id.
   */
  @NonNull
  public final LinearLayout titleTemplate;

  /**
   * Same object as rootView, not a separate child.
   */
  @NonNull
  public final LinearLayout topPanel;

  private AbcAlertDialogTitleMaterialBinding(@NonNull LinearLayout rootView,
      @NonNull DialogTitle alertTitle, @NonNull ImageView icon, @NonNull Space titleDividerNoCustom,
      @NonNull LinearLayout titleTemplate, @NonNull LinearLayout topPanel) {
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
  public static AbcAlertDialogTitleMaterialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only shapes the layout params; attaching is done by addView, which needs a non-null
   * parent if attachToParent is true.
   */
  @NonNull
  public static AbcAlertDialogTitleMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.abc_alert_dialog_title_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbcAlertDialogTitleMaterialBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.alertTitle;
      DialogTitle alertTitle = ViewBindings.findChildViewById(rootView, id);
      if (alertTitle == null) {
        break missingId;
      }

      // The icon uses the platform's android.R id, while the other three lookups use the app's R
      // ids.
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

      // The id spelling title_template differs from the field name titleTemplate, so keep both in
      // step if the layout id is renamed.
      id = R.id.title_template;
      LinearLayout titleTemplate = ViewBindings.findChildViewById(rootView, id);
      if (titleTemplate == null) {
        break missingId;
      }

      // The cast comes after every lookup, so a missing child is reported before a wrong root
      // class would throw ClassCastException.
      LinearLayout topPanel = (LinearLayout) rootView;

      return new AbcAlertDialogTitleMaterialBinding((LinearLayout) rootView, alertTitle, icon,
          titleDividerNoCustom, titleTemplate, topPanel);
    }
    // id names whichever of the four lookups broke out, e.g. R.id.titleDividerNoCustom when only
    // the spacer is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
