/*
 * Gives typed access to the abc_action_bar_title_item layout. inflate builds the view tree and
 * passes its root to bind. bind finds the subtitle and title TextViews under that root and wraps
 * all three views in one immutable object. If either child is absent, binding stops with a
 * NullPointerException that names the missing resource.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

public final class AbcActionBarTitleItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actionBarSubtitle;

  @NonNull
  public final TextView actionBarTitle;

  private AbcActionBarTitleItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView actionBarSubtitle, @NonNull TextView actionBarTitle) {
    this.rootView = rootView;
    this.actionBarSubtitle = actionBarSubtitle;
    this.actionBarTitle = actionBarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the returned root is detached and gets no layout params from a
   * container.
   */
  @NonNull
  public static AbcActionBarTitleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent goes to the inflater only so it can build layout params; the view is attached
   * afterwards through addView, so parent must be non-null whenever attachToParent is true.
   */
  @NonNull
  public static AbcActionBarTitleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.abc_action_bar_title_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbcActionBarTitleItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each failed lookup leaves id set to the view it was seeking, e.g. a missing title leaves id
    // equal to R.id.action_bar_title.
    missingId: {
      id = R.id.action_bar_subtitle;
      TextView actionBarSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (actionBarSubtitle == null) {
        break missingId;
      }

      id = R.id.action_bar_title;
      TextView actionBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (actionBarTitle == null) {
        break missingId;
      }

      // Reached only when both children were found; a root that is not a LinearLayout fails this
      // cast with ClassCastException.
      return new AbcActionBarTitleItemBinding((LinearLayout) rootView, actionBarSubtitle,
          actionBarTitle);
    }
    // Converts the numeric id into its resource name so the exception message shows which view was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
