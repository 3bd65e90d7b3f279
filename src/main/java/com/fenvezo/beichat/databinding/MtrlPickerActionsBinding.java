/*
 * Binds the mtrl_picker_actions layout, a LinearLayout root holding the cancel and confirm
 * Buttons. bind looks up cancel, then confirm, and throws NullPointerException naming the first
 * one missing. Only after both are found does it cast the root, which also serves as
 * datePickerActions.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

/**
 * 日期选择器界面的view binding
 */
public final class MtrlPickerActionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  /**
   * Holds the same object as rootView.
   */
  @NonNull
  public final LinearLayout datePickerActions;

  private MtrlPickerActionsBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton,
      @NonNull Button confirmButton, @NonNull LinearLayout datePickerActions) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.datePickerActions = datePickerActions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtrlPickerActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtrlPickerActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; addView below attaches, so attachToParent true needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.mtrl_picker_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtrlPickerActionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The block exits by break with id naming the missing button, which leads to the single throw
    // below.
    missingId: {
      id = R.id.cancel_button;
      // If a view with this id exists but is not a Button, the assignment throws
      // ClassCastException instead of reporting it missing.
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // The cast comes after both lookups, so a root of the wrong class surfaces only when both
      // buttons exist; otherwise the missing-view error is thrown first.
      LinearLayout datePickerActions = (LinearLayout) rootView;

      return new MtrlPickerActionsBinding((LinearLayout) rootView, cancelButton, confirmButton,
          datePickerActions);
    }
    // A missing confirm button, for example, gives "com.fenvezo.beichat:id/confirm_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
