/*
 * Binds R.layout.ime_secondary_split_test_activity, a LinearLayout root holding a text field and a
 * button. inflate builds the tree and passes it to bind, which finds both children by id and
 * builds the binding from them. If either one is missing, bind throws a NullPointerException
 * naming the first id it could not find, in the order edit_text_id, hide_ime_id.
 */
package com.fenvezo.beichat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvezo.beichat.R;

public final class ImeSecondarySplitTestActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The text field in the layout, found by the id edit_text_id and typed as EditText.
   */
  @NonNull
  public final EditText editTextId;

  /**
   * Found by the id hide_ime_id and typed as a plain Button.
   */
  @NonNull
  public final Button hideImeId;

  private ImeSecondarySplitTestActivityBinding(@NonNull LinearLayout rootView,
      @NonNull EditText editTextId, @NonNull Button hideImeId) {
    this.rootView = rootView;
    this.editTextId = editTextId;
    this.hideImeId = hideImeId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImeSecondarySplitTestActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImeSecondarySplitTestActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so bind receives the layout root; with attachToParent true the parent
    // must be non-null for the addView below.
    View root = inflater.inflate(R.layout.ime_secondary_split_test_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImeSecondarySplitTestActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break out of this block keeps the id of the lookup that failed, so a missing edit_text_id
    // is reported before hide_ime_id is ever checked.
    missingId: {
      id = R.id.edit_text_id;
      EditText editTextId = ViewBindings.findChildViewById(rootView, id);
      if (editTextId == null) {
        break missingId;
      }

      id = R.id.hide_ime_id;
      Button hideImeId = ViewBindings.findChildViewById(rootView, id);
      if (hideImeId == null) {
        break missingId;
      }

      // Both views were found; the cast still requires the layout root to be a LinearLayout.
      return new ImeSecondarySplitTestActivityBinding((LinearLayout) rootView, editTextId,
          hideImeId);
    }
    // getResourceName turns the failing id into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
