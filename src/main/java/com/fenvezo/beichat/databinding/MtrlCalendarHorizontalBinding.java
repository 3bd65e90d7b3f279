/*
 * Binds the mtrl_calendar_horizontal layout: a LinearLayout root holding a day selector
 * LinearLayout, a selection FrameLayout and a year selector RecyclerView. inflate creates the
 * tree, optionally adds it to the parent and passes it to bind. bind finds the three children by
 * id and fails on the first one that is missing.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

/**
 * 日期选择器界面的view binding
 */
public final class MtrlCalendarHorizontalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout mtrlCalendarDaySelectorFrame;

  @NonNull
  public final FrameLayout mtrlCalendarSelectionFrame;

  @NonNull
  public final RecyclerView mtrlCalendarYearSelectorFrame;

  private MtrlCalendarHorizontalBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout mtrlCalendarDaySelectorFrame,
      @NonNull FrameLayout mtrlCalendarSelectionFrame,
      @NonNull RecyclerView mtrlCalendarYearSelectorFrame) {
    this.rootView = rootView;
    this.mtrlCalendarDaySelectorFrame = mtrlCalendarDaySelectorFrame;
    this.mtrlCalendarSelectionFrame = mtrlCalendarSelectionFrame;
    this.mtrlCalendarYearSelectorFrame = mtrlCalendarYearSelectorFrame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtrlCalendarHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtrlCalendarHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent's layout params apply while leaving
    // attachment to the explicit addView, which requires a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.mtrl_calendar_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtrlCalendarHorizontalBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the missing
    // resource, so one throw site below serves all three lookups.
    missingId: {
      // Lookups run in a fixed order: day selector, then selection frame, then year selector. Only
      // the first missing id is reported, even if later ones are missing as well.
      id = R.id.mtrl_calendar_day_selector_frame;
      // findChildViewById returns null when no descendant has this id. Its generic result is
      // assigned straight to the declared type, so a view of the wrong class throws
      // ClassCastException instead of coming back null.
      LinearLayout mtrlCalendarDaySelectorFrame = ViewBindings.findChildViewById(rootView, id);
      if (mtrlCalendarDaySelectorFrame == null) {
        break missingId;
      }

      id = R.id.mtrl_calendar_selection_frame;
      FrameLayout mtrlCalendarSelectionFrame = ViewBindings.findChildViewById(rootView, id);
      if (mtrlCalendarSelectionFrame == null) {
        break missingId;
      }

      id = R.id.mtrl_calendar_year_selector_frame;
      RecyclerView mtrlCalendarYearSelectorFrame = ViewBindings.findChildViewById(rootView, id);
      if (mtrlCalendarYearSelectorFrame == null) {
        break missingId;
      }

      // The root is cast only after all three children are found, so a missing child is reported
      // before a wrong root type.
      return new MtrlCalendarHorizontalBinding((LinearLayout) rootView, mtrlCalendarDaySelectorFrame,
          mtrlCalendarSelectionFrame, mtrlCalendarYearSelectorFrame);
    }
    // Reached only through a break. A missing year selector, for example, yields
    // "com.fenvezo.beichat:id/mtrl_calendar_year_selector_frame".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
