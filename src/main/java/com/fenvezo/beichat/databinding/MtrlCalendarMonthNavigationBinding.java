/*
 * Binds the mtrl_calendar_month_navigation layout, a LinearLayout navigation bar holding three
 * MaterialButtons: the year/month toggle, next and previous. bind casts the root first, then looks
 * up the buttons in that order and throws NullPointerException naming the first one not found. The
 * inflate overloads only create the view and route it through bind.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenvezo.beichat.R;

/**
 * 切换年月导航的view
 */
public final class MtrlCalendarMonthNavigationBinding implements ViewBinding {
  /**
   * Holds the same object as monthNavigationBar.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * 月导航
   */
  @NonNull
  public final LinearLayout monthNavigationBar;

  /**
   * 切换年月的按钮
   */
  @NonNull
  public final MaterialButton monthNavigationFragmentToggle;

  /**
   * 切换下一个的按钮
   */
  @NonNull
  public final MaterialButton monthNavigationNext;

  /**
   * 切换前一个的按钮
   */
  @NonNull
  public final MaterialButton monthNavigationPrevious;

  private MtrlCalendarMonthNavigationBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout monthNavigationBar,
      @NonNull MaterialButton monthNavigationFragmentToggle,
      @NonNull MaterialButton monthNavigationNext,
      @NonNull MaterialButton monthNavigationPrevious) {
    this.rootView = rootView;
    this.monthNavigationBar = monthNavigationBar;
    this.monthNavigationFragmentToggle = monthNavigationFragmentToggle;
    this.monthNavigationNext = monthNavigationNext;
    this.monthNavigationPrevious = monthNavigationPrevious;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtrlCalendarMonthNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtrlCalendarMonthNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done by addView below, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.mtrl_calendar_month_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtrlCalendarMonthNavigationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A failed lookup breaks out of this block with id set to the missing button, so the single
    // throw below names it.
    missingId: {
      // The bar is the root itself, so it is cast rather than searched for. A root that is not a
      // LinearLayout throws ClassCastException here, before any button lookup.
      LinearLayout monthNavigationBar = (LinearLayout) rootView;

      id = R.id.month_navigation_fragment_toggle;
      // A view with this id that is not a MaterialButton throws ClassCastException on assignment
      // rather than being reported as missing.
      MaterialButton monthNavigationFragmentToggle = ViewBindings.findChildViewById(rootView, id);
      if (monthNavigationFragmentToggle == null) {
        break missingId;
      }

      id = R.id.month_navigation_next;
      MaterialButton monthNavigationNext = ViewBindings.findChildViewById(rootView, id);
      if (monthNavigationNext == null) {
        break missingId;
      }

      id = R.id.month_navigation_previous;
      MaterialButton monthNavigationPrevious = ViewBindings.findChildViewById(rootView, id);
      if (monthNavigationPrevious == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as monthNavigationBar.
      return new MtrlCalendarMonthNavigationBinding((LinearLayout) rootView, monthNavigationBar,
          monthNavigationFragmentToggle, monthNavigationNext, monthNavigationPrevious);
    }
    // A missing next button, for example, gives "com.fenvezo.beichat:id/month_navigation_next".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
