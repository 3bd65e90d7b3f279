/*
 * Wraps a layout whose root is a single TextView for the picker title. inflate builds it from
 * R.layout.mtrl_picker_header_title_text detached, appends it to parent only on request, and then
 * bind casts the root. As a result, getRoot and mtrlPickerTitleText refer to one view.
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

public final class MtrlPickerHeaderTitleTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * The same object as rootView; the layout has no separate child to look up.
   */
  @NonNull
  public final TextView mtrlPickerTitleText;

  private MtrlPickerHeaderTitleTextBinding(@NonNull TextView rootView,
      @NonNull TextView mtrlPickerTitleText) {
    this.rootView = rootView;
    this.mtrlPickerTitleText = mtrlPickerTitleText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MtrlPickerHeaderTitleTextBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtrlPickerHeaderTitleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand below rather than by the inflater, so a true attachToParent with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.mtrl_picker_header_title_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtrlPickerHeaderTitleTextBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException before the binding is built.
    TextView mtrlPickerTitleText = (TextView) rootView;

    return new MtrlPickerHeaderTitleTextBinding((TextView) rootView, mtrlPickerTitleText);
  }
}
