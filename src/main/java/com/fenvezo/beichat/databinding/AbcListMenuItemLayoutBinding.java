/*
 * Binds a menu-item layout whose root is a ListMenuItemView holding two TextViews, shortcut and
 * title. The inflate overloads inflate the layout and hand the result to bind. bind looks up both
 * children by ID and throws as soon as one is absent, so a returned binding never holds a null
 * field.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.ListMenuItemView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

public final class AbcListMenuItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ListMenuItemView rootView;

  @NonNull
  public final TextView shortcut;

  @NonNull
  public final TextView title;

  private AbcListMenuItemLayoutBinding(@NonNull ListMenuItemView rootView,
      @NonNull TextView shortcut, @NonNull TextView title) {
    this.rootView = rootView;
    this.shortcut = shortcut;
    this.title = title;
  }

  @Override
  @NonNull
  public ListMenuItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static AbcListMenuItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbcListMenuItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.abc_list_menu_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbcListMenuItemLayoutBinding bind(@NonNull View rootView) {
    // id records the ID currently being looked up, so that a break out of the labeled block leaves
    // the failing ID behind for the message. For example, if shortcut is found but title is not,
    // id holds R.id.title at the break.
    int id;
    missingId: {
      id = R.id.shortcut;
      TextView shortcut = ViewBindings.findChildViewById(rootView, id);
      if (shortcut == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after both children are found, and a root that is not a
      // ListMenuItemView throws ClassCastException here.
      return new AbcListMenuItemLayoutBinding((ListMenuItemView) rootView, shortcut, title);
    }
    // getResourceName turns the numeric ID into its full resource name, so the exception says
    // which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
