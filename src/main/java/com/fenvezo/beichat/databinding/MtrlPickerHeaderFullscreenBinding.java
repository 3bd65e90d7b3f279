/*
 * Binds the fullscreen picker header's views. inflate adds the layout's views straight into a
 * caller-supplied parent and then binds that parent, so the parent itself becomes the root. bind
 * looks up six children by id in a fixed order and passes them to the private constructor, which
 * stores them in final fields. A binding is built only when all six are found. The first id with
 * no matching child is turned into its resource name and thrown as a NullPointerException, so no
 * partial binding is ever returned.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenvezo.beichat.R;

public final class MtrlPickerHeaderFullscreenBinding implements ViewBinding {
  /**
   * The view passed to bind. After inflate, this is the parent ViewGroup, not a view created from
   * the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final MaterialButton confirmButton;

  @NonNull
  public final LinearLayout fullscreenHeader;

  @NonNull
  public final TextView mtrlPickerHeaderSelectionText;

  @NonNull
  public final FrameLayout mtrlPickerHeaderTitleAndSelection;

  @NonNull
  public final TextView mtrlPickerTitleText;

  /**
   * Only bind calls this, and only after every lookup has returned a non-null view.
   */
  private MtrlPickerHeaderFullscreenBinding(@NonNull View rootView,
      @NonNull MaterialButton cancelButton, @NonNull MaterialButton confirmButton,
      @NonNull LinearLayout fullscreenHeader, @NonNull TextView mtrlPickerHeaderSelectionText,
      @NonNull FrameLayout mtrlPickerHeaderTitleAndSelection,
      @NonNull TextView mtrlPickerTitleText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.fullscreenHeader = fullscreenHeader;
    this.mtrlPickerHeaderSelectionText = mtrlPickerHeaderSelectionText;
    this.mtrlPickerHeaderTitleAndSelection = mtrlPickerHeaderTitleAndSelection;
    this.mtrlPickerTitleText = mtrlPickerTitleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MtrlPickerHeaderFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required here, unlike the three-argument inflate of the other bindings. The
    // two-argument inflate attaches the layout's views to parent, and bind then searches parent
    // for them.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The returned view is ignored. With a non-null parent, LayoutInflater.inflate attaches and
    // returns parent itself, so binding parent directly gives the same root.
    inflater.inflate(R.layout.mtrl_picker_header_fullscreen, parent);
    return MtrlPickerHeaderFullscreenBinding.bind(parent);
  }

  @NonNull
  public static MtrlPickerHeaderFullscreenBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id left in `id`.
    int id;
    missingId: {
      // Each lookup stores its id before searching, so a break carries exactly the id that failed.
      // For example, if confirm_button is absent, cancel_button is found first, id then holds
      // R.id.confirm_button, and the message names that resource.
      id = R.id.cancel_button;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.fullscreen_header;
      LinearLayout fullscreenHeader = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenHeader == null) {
        break missingId;
      }

      id = R.id.mtrl_picker_header_selection_text;
      TextView mtrlPickerHeaderSelectionText = ViewBindings.findChildViewById(rootView, id);
      if (mtrlPickerHeaderSelectionText == null) {
        break missingId;
      }

      id = R.id.mtrl_picker_header_title_and_selection;
      FrameLayout mtrlPickerHeaderTitleAndSelection = ViewBindings.findChildViewById(rootView, id);
      if (mtrlPickerHeaderTitleAndSelection == null) {
        break missingId;
      }

      id = R.id.mtrl_picker_title_text;
      TextView mtrlPickerTitleText = ViewBindings.findChildViewById(rootView, id);
      if (mtrlPickerTitleText == null) {
        break missingId;
      }

      return new MtrlPickerHeaderFullscreenBinding(rootView, cancelButton, confirmButton,
          fullscreenHeader, mtrlPickerHeaderSelectionText, mtrlPickerHeaderTitleAndSelection,
          mtrlPickerTitleText);
    }
    // Reached only through a break. getResourceName turns the numeric id into a readable name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
