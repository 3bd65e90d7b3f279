/*
 * Binds a layout whose views are placed into a caller-supplied parent, and exposes the
 * ContentFrameLayout found among them. Because the layout is added straight into that container,
 * inflate requires a parent, and the binding's root is the parent itself rather than a view
 * created by the inflate call.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ContentFrameLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

public final class AbcScreenContentIncludeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ContentFrameLayout actionBarActivityContent;

  private AbcScreenContentIncludeBinding(@NonNull View rootView,
      @NonNull ContentFrameLayout actionBarActivityContent) {
    this.rootView = rootView;
    this.actionBarActivityContent = actionBarActivityContent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AbcScreenContentIncludeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is required here, unlike the other bindings. Without one the inflated views would
    // have nothing to go into, and bind would have no view to search.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the inflated views to parent. bind is
    // therefore run on parent and finds the content view among its descendants.
    inflater.inflate(R.layout.abc_screen_content_include, parent);
    return bind(parent);
  }

  @NonNull
  public static AbcScreenContentIncludeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.action_bar_activity_content;
      ContentFrameLayout actionBarActivityContent = ViewBindings.findChildViewById(rootView, id);
      if (actionBarActivityContent == null) {
        break missingId;
      }

      // rootView keeps the plain View type because the parent can be any container.
      return new AbcScreenContentIncludeBinding(rootView, actionBarActivityContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
