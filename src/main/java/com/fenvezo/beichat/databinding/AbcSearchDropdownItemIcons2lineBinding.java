/*
 * Binds a two-line search suggestion row: a RelativeLayout holding an edit-query ImageView, two
 * icon ImageViews and two TextViews. bind looks up the app's edit_query ID first and then four
 * platform IDs, android.R.id.icon1, icon2, text1 and text2, so the layout must use those framework
 * IDs for these views. Any absent child stops bind with a NullPointerException naming that ID.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

public final class AbcSearchDropdownItemIcons2lineBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView editQuery;

  @NonNull
  public final ImageView icon1;

  @NonNull
  public final ImageView icon2;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  private AbcSearchDropdownItemIcons2lineBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView editQuery, @NonNull ImageView icon1, @NonNull ImageView icon2,
      @NonNull TextView text1, @NonNull TextView text2) {
    this.rootView = rootView;
    this.editQuery = editQuery;
    this.icon1 = icon1;
    this.icon2 = icon2;
    this.text1 = text1;
    this.text2 = text2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AbcSearchDropdownItemIcons2lineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbcSearchDropdownItemIcons2lineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached, and addView adds it only when attachToParent is true, which
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.abc_search_dropdown_item_icons_2line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbcSearchDropdownItemIcons2lineBinding bind(@NonNull View rootView) {
    // id is updated before each of the five lookups, so after a break it names the first missing
    // view. For example, if edit_query and icon1 are found but icon2 is not, text1 and text2 are
    // never searched and the message names icon2.
    int id;
    missingId: {
      id = R.id.edit_query;
      ImageView editQuery = ViewBindings.findChildViewById(rootView, id);
      if (editQuery == null) {
        break missingId;
      }

      // From here on the IDs come from android.R rather than the app's R. A missing one is
      // therefore reported under its framework resource name.
      id = android.R.id.icon1;
      ImageView icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      id = android.R.id.icon2;
      ImageView icon2 = ViewBindings.findChildViewById(rootView, id);
      if (icon2 == null) {
        break missingId;
      }

      id = android.R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = android.R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only once all five children exist, and a root of another
      // type throws ClassCastException here.
      return new AbcSearchDropdownItemIcons2lineBinding((RelativeLayout) rootView, editQuery, icon1,
          icon2, text1, text2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
