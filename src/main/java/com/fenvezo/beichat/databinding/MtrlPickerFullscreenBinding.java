/*
 * Binds the mtrl_picker_fullscreen layout: a LinearLayout root, also exposed as
 * mtrlPickerFullscreen, holding a FragmentContainerView for the calendar. bind makes just one
 * lookup, for the calendar frame, and throws NullPointerException naming its id if it is absent.
 * inflate builds the tree, attaches it on request and delegates to bind.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

/**
 * 日期选择器界面的view binding
 */
public final class MtrlPickerFullscreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * 日期选择器
   */
  @NonNull
  public final FragmentContainerView mtrlCalendarFrame;

  /**
   * Holds the same object as rootView.
   */
  @NonNull
  public final LinearLayout mtrlPickerFullscreen;

  private MtrlPickerFullscreenBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView mtrlCalendarFrame,
      @NonNull LinearLayout mtrlPickerFullscreen) {
    this.rootView = rootView;
    this.mtrlCalendarFrame = mtrlCalendarFrame;
    this.mtrlPickerFullscreen = mtrlPickerFullscreen;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtrlPickerFullscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtrlPickerFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; addView below does the attaching and throws
    // NullPointerException on a null parent.
    View root = inflater.inflate(R.layout.mtrl_picker_fullscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtrlPickerFullscreenBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The calendar frame is the only lookup, so a break from this block always means it was not
    // found.
    missingId: {
      id = R.id.mtrl_calendar_frame;
      // A view with this id that is not a FragmentContainerView throws ClassCastException here.
      FragmentContainerView mtrlCalendarFrame = ViewBindings.findChildViewById(rootView, id);
      if (mtrlCalendarFrame == null) {
        break missingId;
      }

      // The root is cast only after the frame is found; a root that is not a LinearLayout then
      // throws ClassCastException.
      LinearLayout mtrlPickerFullscreen = (LinearLayout) rootView;

      return new MtrlPickerFullscreenBinding((LinearLayout) rootView, mtrlCalendarFrame,
          mtrlPickerFullscreen);
    }
    // The message is always "Missing required view with ID:
    // com.fenvezo.beichat:id/mtrl_calendar_frame".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
