/*
 * Inflates or wraps the mtrl_calendar_day_of_week layout and binds its root, which must be a
 * TextView, with no child views looked up.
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
public final class MtrlCalendarDayOfWeekBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private MtrlCalendarDayOfWeekBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MtrlCalendarDayOfWeekBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment, so the root's layout_ attributes
    // are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtrlCalendarDayOfWeekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params; attachment is left to the addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.mtrl_calendar_day_of_week, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtrlCalendarDayOfWeekBinding bind(@NonNull View rootView) {
    // The explicit check throws with the message "rootView" even though the parameter is annotated
    // non-null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a TextView.
    return new MtrlCalendarDayOfWeekBinding((TextView) rootView);
  }
}
