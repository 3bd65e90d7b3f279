/*
 * Binds the abc_cascading_menu_item_layout layout, whose root is a ListMenuItemView. bind requires
 * five children under that root: a content container, a group divider, shortcut and title texts,
 * and a submenu arrow. It wraps them together with the root. The first child not found aborts
 * binding with a NullPointerException naming its resource.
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

public final class AbcCascadingMenuItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ListMenuItemView rootView;

  /**
   * Every child field is non-null after construction because bind creates the object only when all
   * five lookups succeed.
   */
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

  private AbcCascadingMenuItemLayoutBinding(@NonNull ListMenuItemView rootView,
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
  public static AbcCascadingMenuItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater receives parent only to build layout params; attaching is done by addView, so
   * parent must be non-null when attachToParent is true.
   */
  @NonNull
  public static AbcCascadingMenuItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.abc_cascading_menu_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbcCascadingMenuItemLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Checks run in the order content, group_divider, shortcut, submenuarrow, title; with both
    // shortcut and title missing, the message names shortcut.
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

      // The root is cast only here, after all lookups, so a root of another class throws
      // ClassCastException only when every child exists.
      return new AbcCascadingMenuItemLayoutBinding((ListMenuItemView) rootView, content,
          groupDivider, shortcut, submenuarrow, title);
    }
    // Converts the id of the lookup that broke out into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
