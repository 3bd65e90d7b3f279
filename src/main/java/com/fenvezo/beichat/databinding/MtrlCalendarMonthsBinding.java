/*
 * Binds the mtrl_calendar_months layout, whose root is a RecyclerView exposed both through getRoot
 * and as mtrlCalendarMonths. inflate creates the view, attaches it only on request and passes it
 * to bind, which null-checks and casts it.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fenvezo.beichat.R;

/**
 * 日期选择器界面的view binding
 */
public final class MtrlCalendarMonthsBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Holds the same RecyclerView as rootView.
   */
  @NonNull
  public final RecyclerView mtrlCalendarMonths;

  private MtrlCalendarMonthsBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView mtrlCalendarMonths) {
    this.rootView = rootView;
    this.mtrlCalendarMonths = mtrlCalendarMonths;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static MtrlCalendarMonthsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtrlCalendarMonthsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mtrl_calendar_months, parent, false);
    // attachToParent true needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtrlCalendarMonthsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class throws ClassCastException here.
    RecyclerView mtrlCalendarMonths = (RecyclerView) rootView;

    return new MtrlCalendarMonthsBinding((RecyclerView) rootView, mtrlCalendarMonths);
  }
}
