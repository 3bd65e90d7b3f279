/*
 * Binds the abc_alert_dialog_button_bar_material layout. bind looks up three framework-id buttons
 * under the root and one optional spacer, then wraps them. The root doubles as the button panel. A
 * missing button stops binding with a NullPointerException naming its resource id. A missing
 * spacer only leaves that field null.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

public final class AbcAlertDialogButtonBarMaterialBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button button1;

  @NonNull
  public final Button button2;

  @NonNull
  public final Button button3;

  /**
   * Refers to the same view as rootView; the root is stored unchanged, so any View class is
   * accepted.
   */
  @NonNull
  public final View buttonPanel;

  /**
   * The only nullable field; callers must check it because the layout may omit the spacer.
   */
  @Nullable
  public final Space spacer;

  private AbcAlertDialogButtonBarMaterialBinding(@NonNull View rootView, @NonNull Button button1,
      @NonNull Button button2, @NonNull Button button3, @NonNull View buttonPanel,
      @Nullable Space spacer) {
    this.rootView = rootView;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.buttonPanel = buttonPanel;
    this.spacer = spacer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AbcAlertDialogButtonBarMaterialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used only to build layout params during inflation; attaching is done by addView, so
   * a true attachToParent needs a non-null parent.
   */
  @NonNull
  public static AbcAlertDialogButtonBarMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.abc_alert_dialog_button_bar_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbcAlertDialogButtonBarMaterialBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The buttons use the platform's android.R ids, not the app's own R class.
      id = android.R.id.button1;
      Button button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = android.R.id.button2;
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      // Buttons are checked in the order 1, 2, 3, so if both button2 and button3 are absent, the
      // reported id is button2.
      id = android.R.id.button3;
      Button button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      // The spacer is optional in this layout.
      Space spacer = ViewBindings.findChildViewById(rootView, R.id.spacer);

      // rootView is passed twice, once as the root and once as buttonPanel, and is never cast
      // here.
      return new AbcAlertDialogButtonBarMaterialBinding(rootView, button1, button2,
          button3, rootView, spacer);
    }
    // Only a required button can lead here, since the spacer lookup never breaks out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
