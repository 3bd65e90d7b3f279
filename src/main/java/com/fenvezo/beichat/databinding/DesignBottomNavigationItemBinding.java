/*
 * Binds the views of the design_bottom_navigation_item layout. Its contents are inflated straight
 * into a caller-supplied parent rather than under a root of their own. inflate therefore needs a
 * non-null parent: it adds the layout's views to that parent and binds the parent itself, so
 * getRoot returns it. bind looks up six views in order: the active indicator, icon container,
 * icon, label group, large label and small label. It throws naming the first absent id. rootView
 * is kept as a plain View with no cast, so any view that holds these children can be bound.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.internal.BaselineLayout;
import com.fenvezo.beichat.R;

public final class DesignBottomNavigationItemBinding implements ViewBinding {
  /**
   * Typed as View because the root is whatever parent the views were inflated into.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final View navigationBarItemActiveIndicatorView;

  @NonNull
  public final FrameLayout navigationBarItemIconContainer;

  @NonNull
  public final ImageView navigationBarItemIconView;

  @NonNull
  public final BaselineLayout navigationBarItemLabelsGroup;

  @NonNull
  public final TextView navigationBarItemLargeLabelView;

  @NonNull
  public final TextView navigationBarItemSmallLabelView;

  private DesignBottomNavigationItemBinding(@NonNull View rootView,
      @NonNull View navigationBarItemActiveIndicatorView,
      @NonNull FrameLayout navigationBarItemIconContainer,
      @NonNull ImageView navigationBarItemIconView,
      @NonNull BaselineLayout navigationBarItemLabelsGroup,
      @NonNull TextView navigationBarItemLargeLabelView,
      @NonNull TextView navigationBarItemSmallLabelView) {
    this.rootView = rootView;
    this.navigationBarItemActiveIndicatorView = navigationBarItemActiveIndicatorView;
    this.navigationBarItemIconContainer = navigationBarItemIconContainer;
    this.navigationBarItemIconView = navigationBarItemIconView;
    this.navigationBarItemLabelsGroup = navigationBarItemLabelsGroup;
    this.navigationBarItemLargeLabelView = navigationBarItemLargeLabelView;
    this.navigationBarItemSmallLabelView = navigationBarItemSmallLabelView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * This class has no parentless inflate, because the layout's views need a parent to be placed
   * in.
   */
  @NonNull
  public static DesignBottomNavigationItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation alone does not stop a null at run time, so this check fails early and names
    // the parameter.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, so the layout's views become children of
    // parent. The returned view is not kept, and bind then finds the views under parent.
    inflater.inflate(R.layout.design_bottom_navigation_item, parent);
    return bind(parent);
  }

  @NonNull
  public static DesignBottomNavigationItemBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each search, so after a break it names the view that was not found.
    missingId: {
      id = R.id.navigation_bar_item_active_indicator_view;
      View navigationBarItemActiveIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (navigationBarItemActiveIndicatorView == null) {
        break missingId;
      }

      id = R.id.navigation_bar_item_icon_container;
      FrameLayout navigationBarItemIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (navigationBarItemIconContainer == null) {
        break missingId;
      }

      id = R.id.navigation_bar_item_icon_view;
      ImageView navigationBarItemIconView = ViewBindings.findChildViewById(rootView, id);
      if (navigationBarItemIconView == null) {
        break missingId;
      }

      id = R.id.navigation_bar_item_labels_group;
      BaselineLayout navigationBarItemLabelsGroup = ViewBindings.findChildViewById(rootView, id);
      if (navigationBarItemLabelsGroup == null) {
        break missingId;
      }

      id = R.id.navigation_bar_item_large_label_view;
      TextView navigationBarItemLargeLabelView = ViewBindings.findChildViewById(rootView, id);
      if (navigationBarItemLargeLabelView == null) {
        break missingId;
      }

      id = R.id.navigation_bar_item_small_label_view;
      TextView navigationBarItemSmallLabelView = ViewBindings.findChildViewById(rootView, id);
      if (navigationBarItemSmallLabelView == null) {
        break missingId;
      }

      // rootView is passed without a cast, so this step cannot fail on the root's type.
      return new DesignBottomNavigationItemBinding(rootView, navigationBarItemActiveIndicatorView,
          navigationBarItemIconContainer, navigationBarItemIconView,
          navigationBarItemLabelsGroup, navigationBarItemLargeLabelView,
          navigationBarItemSmallLabelView);
    }
    // Reached only through a break. The message carries the resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
