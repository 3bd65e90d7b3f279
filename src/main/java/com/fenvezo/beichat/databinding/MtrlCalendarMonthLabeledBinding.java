package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

/**
 * 日期选择器界面的view binding
 */
public final class MtrlCalendarMonthLabeledBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * 显示年月
   */
  @NonNull
  public final TextView monthTitle;

  private MtrlCalendarMonthLabeledBinding(@NonNull LinearLayout rootView,
      @NonNull TextView monthTitle) {
    this.rootView = rootView;
    this.monthTitle = monthTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtrlCalendarMonthLabeledBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtrlCalendarMonthLabeledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.mtrl_calendar_month_labeled, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtrlCalendarMonthLabeledBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id always holds the ID being looked up, so the exception after this block can name it.
    missingId: {
      id = R.id.month_title;
      // month_title must be a descendant of the root, because a root carrying that ID is not
      // matched.
      TextView monthTitle = ViewBindings.findChildViewById(rootView, id);
      if (monthTitle == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout or this cast throws.
      return new MtrlCalendarMonthLabeledBinding((LinearLayout) rootView, monthTitle);
    }
    // The message reads, for example, "Missing required view with ID:
    // com.fenvezo.beichat:id/month_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
