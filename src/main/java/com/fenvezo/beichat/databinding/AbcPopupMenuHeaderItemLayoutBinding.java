/*
 * Binds a popup menu header layout: a FrameLayout root with a single TextView. The TextView is
 * found by the platform ID android.R.id.title, not by an app ID. Inflation delegates to bind,
 * which either returns a binding with a non-null title or throws NullPointerException naming the
 * missing ID.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

public final class AbcPopupMenuHeaderItemLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView title;

  private AbcPopupMenuHeaderItemLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AbcPopupMenuHeaderItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbcPopupMenuHeaderItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.abc_popup_menu_header_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbcPopupMenuHeaderItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the framework ID, so the title view in the layout must carry the platform title
      // ID. A view tagged with the app's own R.id.title is a different ID and would not match.
      id = android.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The FrameLayout cast is reached only after the title is found. A root of another type
      // throws ClassCastException here.
      return new AbcPopupMenuHeaderItemLayoutBinding((FrameLayout) rootView, title);
    }
    // On a miss, id still holds android.R.id.title, and its resource name is put into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
