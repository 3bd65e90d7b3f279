/*
 * Binds the design_navigation_menu_item layout after its views are inflated directly into a
 * caller-given parent. That parent becomes the root returned by getRoot. The binding exposes a
 * CheckedTextView for the item text and a ViewStub placeholder for an action area. bind finds both
 * by id, the stub first, and throws naming the first one missing.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

public final class DesignNavigationMenuItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * A ViewStub replaces itself in the hierarchy once it is inflated. After that, this reference no
   * longer points at a view in the tree.
   */
  @NonNull
  public final ViewStub designMenuItemActionAreaStub;

  @NonNull
  public final CheckedTextView designMenuItemText;

  private DesignNavigationMenuItemBinding(@NonNull View rootView,
      @NonNull ViewStub designMenuItemActionAreaStub,
      @NonNull CheckedTextView designMenuItemText) {
    this.rootView = rootView;
    this.designMenuItemActionAreaStub = designMenuItemActionAreaStub;
    this.designMenuItemText = designMenuItemText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DesignNavigationMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because the views have nowhere to go without a parent, and bind is then
    // run on parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the layout's views to parent, which is why bind receives parent rather than a
    // returned view.
    inflater.inflate(R.layout.design_navigation_menu_item, parent);
    return bind(parent);
  }

  @NonNull
  public static DesignNavigationMenuItemBinding bind(@NonNull View rootView) {
    int id;
    // If the stub is missing, the search stops at once and the error names the stub's id, not the
    // text view's.
    missingId: {
      id = R.id.design_menu_item_action_area_stub;
      ViewStub designMenuItemActionAreaStub = ViewBindings.findChildViewById(rootView, id);
      if (designMenuItemActionAreaStub == null) {
        break missingId;
      }

      id = R.id.design_menu_item_text;
      CheckedTextView designMenuItemText = ViewBindings.findChildViewById(rootView, id);
      if (designMenuItemText == null) {
        break missingId;
      }

      return new DesignNavigationMenuItemBinding(rootView, designMenuItemActionAreaStub,
          designMenuItemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
