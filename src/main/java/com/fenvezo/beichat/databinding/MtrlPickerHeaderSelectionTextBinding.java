/*
 * Wraps a layout whose root is a single TextView. inflate builds it from
 * R.layout.mtrl_picker_header_selection_text without attaching it and may then add it to parent.
 * bind casts the root, so getRoot and mtrlPickerHeaderSelectionText return the same view.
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

public final class MtrlPickerHeaderSelectionTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Same object as rootView, exposed under the layout's id name.
   */
  @NonNull
  public final TextView mtrlPickerHeaderSelectionText;

  private MtrlPickerHeaderSelectionTextBinding(@NonNull TextView rootView,
      @NonNull TextView mtrlPickerHeaderSelectionText) {
    this.rootView = rootView;
    this.mtrlPickerHeaderSelectionText = mtrlPickerHeaderSelectionText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MtrlPickerHeaderSelectionTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtrlPickerHeaderSelectionTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to inflate. parent only supplies layout params here, and the
    // view is added by hand below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.mtrl_picker_header_selection_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtrlPickerHeaderSelectionTextBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is needed; a root that is not a TextView fails here with ClassCastException.
    TextView mtrlPickerHeaderSelectionText = (TextView) rootView;

    return new MtrlPickerHeaderSelectionTextBinding((TextView) rootView,
        mtrlPickerHeaderSelectionText);
  }
}
