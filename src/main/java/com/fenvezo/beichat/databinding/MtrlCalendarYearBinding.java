/*
 * Inflates or wraps the mtrl_calendar_year layout and binds its root, which must be a TextView,
 * with no child views looked up.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenvezo.beichat.R;

/**
 * 日期选择器界面的view binding
 */
public final class MtrlCalendarYearBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private MtrlCalendarYearBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MtrlCalendarYearBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params from a parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtrlCalendarYearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes layout params; addView below attaches, and it throws
    // NullPointerException on a null parent.
    View root = inflater.inflate(R.layout.mtrl_calendar_year, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtrlCalendarYearBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a TextView.
    return new MtrlCalendarYearBinding((TextView) rootView);
  }
}
