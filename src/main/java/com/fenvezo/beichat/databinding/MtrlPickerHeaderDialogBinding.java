/*
 * Inflates the mtrl_picker_header_dialog layout straight into a caller-supplied parent and binds
 * the header LinearLayout and the title-and-selection FrameLayout found under it. Unlike the other
 * bindings, inflate has no detached form. The parent becomes the binding's root, so getRoot
 * returns the parent rather than a view from the layout.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

/**
 * 日期选择器界面的view binding
 */
public final class MtrlPickerHeaderDialogBinding implements ViewBinding {
  /**
   * Typed as View because it is whatever view was passed to bind, not a fixed layout root.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout mtrlPickerHeader;

  /**
   * 标题和标题框
   */
  @NonNull
  public final FrameLayout mtrlPickerHeaderTitleAndSelection;

  private MtrlPickerHeaderDialogBinding(@NonNull View rootView,
      @NonNull LinearLayout mtrlPickerHeader,
      @NonNull FrameLayout mtrlPickerHeaderTitleAndSelection) {
    this.rootView = rootView;
    this.mtrlPickerHeader = mtrlPickerHeader;
    this.mtrlPickerHeaderTitleAndSelection = mtrlPickerHeaderTitleAndSelection;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MtrlPickerHeaderDialogBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check fails with the message "parent" before any inflation takes place.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent, so the lookups in bind find
    // them by searching under parent.
    inflater.inflate(R.layout.mtrl_picker_header_dialog, parent);
    return bind(parent);
  }

  @NonNull
  public static MtrlPickerHeaderDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The header is looked up first, then the title-and-selection frame; only the first missing
    // one is reported.
    missingId: {
      id = R.id.mtrl_picker_header;
      LinearLayout mtrlPickerHeader = ViewBindings.findChildViewById(rootView, id);
      if (mtrlPickerHeader == null) {
        break missingId;
      }

      id = R.id.mtrl_picker_header_title_and_selection;
      FrameLayout mtrlPickerHeaderTitleAndSelection = ViewBindings.findChildViewById(rootView, id);
      if (mtrlPickerHeaderTitleAndSelection == null) {
        break missingId;
      }

      // rootView is passed without a cast, so any View can serve as the root as long as both ids
      // are found under it.
      return new MtrlPickerHeaderDialogBinding(rootView, mtrlPickerHeader,
          mtrlPickerHeaderTitleAndSelection);
    }
    // A missing header, for example, gives "com.fenvezo.beichat:id/mtrl_picker_header".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
