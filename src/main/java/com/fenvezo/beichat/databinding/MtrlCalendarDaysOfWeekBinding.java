/*
 * Binds the mtrl_calendar_days_of_week layout, whose root is a GridView that also serves as the
 * one named view. inflate builds the view, attaches it only on request and hands it to bind, which
 * null-checks and casts it.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenvezo.beichat.R;

/**
 * 日期选择器界面的view binding
 */
public final class MtrlCalendarDaysOfWeekBinding implements ViewBinding {
  @NonNull
  private final GridView rootView;

  /**
   * Holds the same object as rootView, so no child search is made for it.
   */
  @NonNull
  public final GridView mtrlCalendarDaysOfWeek;

  private MtrlCalendarDaysOfWeekBinding(@NonNull GridView rootView,
      @NonNull GridView mtrlCalendarDaysOfWeek) {
    this.rootView = rootView;
    this.mtrlCalendarDaysOfWeek = mtrlCalendarDaysOfWeek;
  }

  @Override
  @NonNull
  public GridView getRoot() {
    return rootView;
  }

  @NonNull
  public static MtrlCalendarDaysOfWeekBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtrlCalendarDaysOfWeekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.mtrl_calendar_days_of_week, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtrlCalendarDaysOfWeekBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Casting here and again below yields the same reference for both fields; a root that is not a
    // GridView throws ClassCastException.
    GridView mtrlCalendarDaysOfWeek = (GridView) rootView;

    return new MtrlCalendarDaysOfWeekBinding((GridView) rootView, mtrlCalendarDaysOfWeek);
  }
}
