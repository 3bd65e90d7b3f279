/*
 * Binds a popup menu item row rooted at a ListMenuItemView with five children: a LinearLayout
 * content container, a group divider ImageView, shortcut and title TextViews and a submenu arrow
 * ImageView. Both inflate overloads inflate the layout unattached, optionally add it to the
 * parent, and then call bind. bind checks the children in a fixed order and stops at the first
 * absent one. The error therefore reports only that first missing ID, even if several are missing.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.ListMenuItemView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

public final class AbcPopupMenuItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ListMenuItemView rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ImageView groupDivider;

  @NonNull
  public final TextView shortcut;

  @NonNull
  public final ImageView submenuarrow;

  @NonNull
  public final TextView title;

  private AbcPopupMenuItemLayoutBinding(@NonNull ListMenuItemView rootView,
      @NonNull LinearLayout content, @NonNull ImageView groupDivider, @NonNull TextView shortcut,
      @NonNull ImageView submenuarrow, @NonNull TextView title) {
    this.rootView = rootView;
    this.content = content;
    this.groupDivider = groupDivider;
    this.shortcut = shortcut;
    this.submenuarrow = submenuarrow;
    this.title = title;
  }

  @Override
  @NonNull
  public ListMenuItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static AbcPopupMenuItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbcPopupMenuItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view, so addView below is the only point
    // where the view joins parent.
    View root = inflater.inflate(R.layout.abc_popup_menu_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbcPopupMenuItemLayoutBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so after a break it holds the ID that failed. For
    // example, if content and group_divider are present but shortcut is absent, the message names
    // shortcut, and submenuarrow and title are never searched.
    int id;
    missingId: {
      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.group_divider;
      ImageView groupDivider = ViewBindings.findChildViewById(rootView, id);
      if (groupDivider == null) {
        break missingId;
      }

      id = R.id.shortcut;
      TextView shortcut = ViewBindings.findChildViewById(rootView, id);
      if (shortcut == null) {
        break missingId;
      }

      id = R.id.submenuarrow;
      ImageView submenuarrow = ViewBindings.findChildViewById(rootView, id);
      if (submenuarrow == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All five children are non-null at this point, which backs the NonNull annotations on the
      // public fields. The root cast throws ClassCastException when the root has another type.
      return new AbcPopupMenuItemLayoutBinding((ListMenuItemView) rootView, content, groupDivider,
          shortcut, submenuarrow, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
