/*
 * Binds the abc_dialog_title_material layout, whose root is a FitWindowsLinearLayout. bind looks
 * up one required title TextView under it and wraps both views. If the title is absent, binding
 * fails with a NullPointerException naming R.id.title.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.FitWindowsLinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

public final class AbcDialogTitleMaterialBinding implements ViewBinding {
  @NonNull
  private final FitWindowsLinearLayout rootView;

  @NonNull
  public final TextView title;

  private AbcDialogTitleMaterialBinding(@NonNull FitWindowsLinearLayout rootView,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public FitWindowsLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AbcDialogTitleMaterialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent feeds only the layout params during inflation; the root is attached with addView
   * afterwards, so parent must be non-null if attachToParent is true.
   */
  @NonNull
  public static AbcDialogTitleMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.abc_dialog_title_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbcDialogTitleMaterialBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // With a single lookup, the only way to the error path is a missing title, so id is always
    // R.id.title there.
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast after the title is found; a root of another class throws
      // ClassCastException here.
      return new AbcDialogTitleMaterialBinding((FitWindowsLinearLayout) rootView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
