/*
 * Binds the mtrl_picker_dialog layout: a LinearLayout root with a FragmentContainerView for the
 * calendar and a main pane LinearLayout. bind finds the calendar frame, then the main pane, and
 * stops at the first one missing with a NullPointerException naming its id. inflate just builds
 * the tree, optionally attaches it and delegates to bind.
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
public final class MtrlPickerDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * 选择器
   */
  @NonNull
  public final FragmentContainerView mtrlCalendarFrame;

  /**
   * Found by id under the root, unlike the views in other bindings here that are the root itself.
   */
  @NonNull
  public final LinearLayout mtrlCalendarMainPane;

  private MtrlPickerDialogBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView mtrlCalendarFrame,
      @NonNull LinearLayout mtrlCalendarMainPane) {
    this.rootView = rootView;
    this.mtrlCalendarFrame = mtrlCalendarFrame;
    this.mtrlCalendarMainPane = mtrlCalendarMainPane;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtrlPickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtrlPickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attachment happens through addView below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.mtrl_picker_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtrlPickerDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A failed lookup breaks out with id holding the missing resource, so the throw below reports
    // exactly that one.
    missingId: {
      id = R.id.mtrl_calendar_frame;
      // A view with this id of another class throws ClassCastException on assignment rather than
      // being treated as missing.
      FragmentContainerView mtrlCalendarFrame = ViewBindings.findChildViewById(rootView, id);
      if (mtrlCalendarFrame == null) {
        break missingId;
      }

      id = R.id.mtrl_calendar_main_pane;
      LinearLayout mtrlCalendarMainPane = ViewBindings.findChildViewById(rootView, id);
      if (mtrlCalendarMainPane == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a missing child is reported before a
      // wrong root type.
      return new MtrlPickerDialogBinding((LinearLayout) rootView, mtrlCalendarFrame,
          mtrlCalendarMainPane);
    }
    // A missing main pane, for example, gives "com.fenvezo.beichat:id/mtrl_calendar_main_pane".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
