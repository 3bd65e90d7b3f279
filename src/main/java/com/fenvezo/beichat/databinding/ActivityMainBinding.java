/*
 * Binds the main screen's layout to two fields, a bottom navigation view and a frame container,
 * through inflate or bind. Unlike the other screens here, the root and mainBottomNavigation are
 * kept as plain View, so bind casts neither and accepts any view class for them.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Typed as View, so callers must cast it themselves to use any navigation-specific API.
   */
  @NonNull
  public final View mainBottomNavigation;

  @NonNull
  public final FrameLayout mainContainer;

  private ActivityMainBinding(@NonNull View rootView, @NonNull View mainBottomNavigation,
      @NonNull FrameLayout mainContainer) {
    this.rootView = rootView;
    this.mainBottomNavigation = mainBottomNavigation;
    this.mainContainer = mainContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Both lookups must succeed. If main_bottom_navigation is absent, the exception names it even
    // when main_container is missing too, since checking stops at the first failure.
    missingId: {
      id = R.id.main_bottom_navigation;
      View mainBottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (mainBottomNavigation == null) {
        break missingId;
      }

      id = R.id.main_container;
      FrameLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      // rootView passes through uncast, so any root type is accepted.
      return new ActivityMainBinding(rootView, mainBottomNavigation, mainContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
