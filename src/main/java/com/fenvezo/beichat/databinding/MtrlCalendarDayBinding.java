/*
 * Inflates or wraps the mtrl_calendar_day layout, whose root must itself be a TextView, and keeps
 * that TextView as the only bound view.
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
public final class MtrlCalendarDayBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private MtrlCalendarDayBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MtrlCalendarDayBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not applied and the view is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtrlCalendarDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so attachment happens only through addView below;
    // attachToParent true with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.mtrl_calendar_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtrlCalendarDayBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView fails here with ClassCastException.
    return new MtrlCalendarDayBinding((TextView) rootView);
  }
}
